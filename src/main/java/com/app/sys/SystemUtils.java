package com.app.sys;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.app.general.Constant;
import com.app.general.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Storage paths, file copy and the device authorisation check that gates login and every
 * transaction.
 */
public class SystemUtils {

	/**
	 * A device is authorised once its registration has completed: the registration reply gave
	 * it a device number (session no_device, stored by login.setsession) and its registration id
	 * was accepted by the auth service (session IdIsRegistered, stored by
	 * login.activationProcess). Returns response_code "00" then, otherwise "01" with the reason in
	 * response_message.
	 */
	public static Map<String, String> authorizedSystem(Context context) {
		Session session = new Session(context);
		Map<String, String> map = new HashMap<String, String>();
		if (session.get("no_device").length() == 0) {
			map.put("response_code", Constant.ResponseCode.Failed);
			map.put("response_message", "Perangkat belum terdaftar, silahkan lakukan registrasi perangkat!");
		} else if (!session.getBoolean("IdIsRegistered")) {
			map.put("response_code", Constant.ResponseCode.Failed);
			map.put("response_message", "Aktivasi perangkat belum selesai, silahkan lakukan registrasi perangkat kembali!");
		} else {
			map.put("response_code", Constant.ResponseCode.Success);
			map.put("response_message", "Perangkat terdaftar");
		}
		return map;
	}

	/**
	 * authorizedSystem as a yes/no for the forms; on no it shows the reason itself.
	 */
	public static boolean authorizedSyCheck(Context context) {
		Map<String, String> map = authorizedSystem(context);
		if (map.get("response_code").equals(Constant.ResponseCode.Success)) {
			return true;
		}
		MessageBox.Show(context, map.get("response_message"), "Informasi", Toast.LENGTH_LONG, 1);
		return false;
	}

	// Root of the external storage, e.g. /storage/emulated/0
	public static String getExternalPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
