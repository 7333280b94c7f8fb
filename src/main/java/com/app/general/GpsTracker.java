package com.app.general;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

/**
 * Position of the device for the transaction forms, which send it with each request. On creation
 * it reads the last known fix of the GPS provider, or of the network provider when GPS has none,
 * and asks the enabled provider for one fresh fix that replaces it when it arrives.
 * canGetLocation() is false when location permission is missing or both providers are off; the
 * forms then call showSettingsAlert().
 */
public class GpsTracker implements LocationListener {

	private final Context mContext;
	private boolean canGetLocation = false;
	private Location location;
	private double latitude = 0;
	private double longitude = 0;

	public GpsTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	private void getLocation() {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		boolean permitted = mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (!permitted) {
			return;
		}
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled) {
			return;
		}
		canGetLocation = true;

		String provider = gpsEnabled ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		location = locationManager.getLastKnownLocation(provider);
		if (location == null && gpsEnabled && networkEnabled) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Tells the user location is off and offers to open the location settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Pengaturan GPS");
		alertDialog.setMessage("GPS tidak aktif. Buka pengaturan lokasi untuk mengaktifkannya?");
		alertDialog.setPositiveButton("Pengaturan", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				mContext.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
