package com.app.sys;

import android.content.Context;
import android.os.Build;

import com.app.general.Session;
import com.db.helper.DatabaseHandler;

import java.io.File;

/**
 * Process-wide state: the shared session, the online/offline switch, the login flags, the
 * processing codes sent to the gateway, the truststore password of iclient.bks, and the device
 * and printer settings read back from the session.
 */
public class GlobalVar {

	// Set by login (and TransSetorTunai) before any other screen reads it.
	public static Session sess;

	// 0 = offline (local database), 1 = online (gateway). Switched by AB.ConnectionMode.
	public static int ConnectionMode;

	public static boolean isAdmin;
	public static boolean isLogin;

	// Host of the "download data master" server (port 1020). It comes from the string resource
	// host_offline; nothing in this class assigns it.
	public static String HostOfflineAddr = null;

	// Password of the iclient.bks truststore.
	public static String key_public = "ussipublic";

	// processing_code of the gateway requests
	public static String code_login = "001";
	public static String code_registrasi = "002";
	public static String code_sendnasabah = "110";
	public static String code_sendtabungan = "111";
	public static String code_sendkredit = "112";

	// Printer font type chosen in the printer setting (position in its list, 0 = Type 1).
	public static int getDeviceType() {
		return sess.getInt("dType");
	}

	// Printer connect mode (0 = Mode 1, three connect attempts).
	public static int getDeviceMode() {
		return sess.getInt("dMode");
	}

	// Print copies as stored by the setting: 0 = 1 copy, 1 = 2 copies.
	public static int getPrintCopies() {
		return sess.getInt("dPrint");
	}

	public static String getDeviceID() {
		return sess.get("id_device");
	}

	public static String getUser() {
		return sess.get("userid");
	}

	/**
	 * Looks for the master database named by session db_use in the database folder of path, the
	 * same way login.cek_isidb does. Returns its full path, or "" when it is not there.
	 */
	public static String cekdb(Context context, String path) {
		String dbName = sess.get("db_use");
		File file;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			file = new File(DatabaseHandler.cekpathDb(context, path) + dbName);
		} else {
			file = new File(DatabaseHandler.cekpath(context, path) + dbName);
		}
		if (dbName.length() > 0 && file.isFile()) {
			return file.getPath();
		}
		return "";
	}
}
