package com.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import com.app.sys.GlobalVar;
import com.app.sys.StringUtils;

import java.io.File;

public class DatabaseHandler extends SQLiteOpenHelper {
	public static String DB_PATH ;

	private static final int DATABASE_VERSION = 8;  
	public DatabaseHandler(Context context, String pathnew) {
		super(context, cekpathDb(context, pathnew) + GlobalVar.sess.get("db_use"),
				null, DATABASE_VERSION);
		DataBaseisExist();
	}

	public static String cekpath(Context context, String pathnew) {
		String path = "";
		String DIR = Environment.getExternalStorageDirectory().getPath()+ pathnew;
		if (StringUtils.isSDCardPresent()) {
			File dir = new File(DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			path = DIR + "/";
		} else {
			if (Build.VERSION.SDK_INT >= 30) {
				if(pathnew.equalsIgnoreCase("/Android/data/com.mobile.ussi")){
					path =  "/data/data/" 	+ context.getApplicationContext().getPackageName() ;
				}else{
					path =  "/data/data/" 	+ context.getApplicationContext().getPackageName() + pathnew;
				}				
			} else {
				if(pathnew.equalsIgnoreCase("/Android/data/com.mobile.ussi")){
					path =  "/data/data/" 	+ context.getApplicationContext().getPackageName() ;
				}else{
					path = Environment.getExternalStorageDirectory().getPath() + pathnew;
				}
			}
			File dir = new File(DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			path = path + "/";
		}
		
		DB_PATH = path;
		return path;
	}
	
	public static String cekpathKeystore(Context context, String pathnew) {
		String path = "";
		String DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ "/Android/";
		if (StringUtils.isSDCardPresent()) {
			File dir = new File(DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			path = DIR + "/";
		} else {
			if (Build.VERSION.SDK_INT >= 30) {
				path =  DIR+pathnew;							
			} else {
				if(pathnew.equalsIgnoreCase("/Android/data/com.mobile.ussi")){
					path =  "/data/data/" 	+ context.getApplicationContext().getPackageName() ;
				}else{
					path = Environment.getExternalStorageDirectory().getPath() + pathnew;
				}
			}
			File dir = new File(DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			path = path + "/";
		}
		
		DB_PATH = path;
		return path;
	}
	
	public static String cekpathDb(Context context, String pathnew) {
		String path = "";		
		String DIR = "";
		if (Build.VERSION.SDK_INT >= 30) {
			DIR = "/storage/emulated/0/Documents"+"/Android/System/cache/log/file";
		} else {
			DIR = "/Android/data/com.android.data/cache/log/file";
		}
		if (StringUtils.isSDCardPresent()) {
			File dir = new File(DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			path = DIR + "/";
		} else {
			path =  "/data/data/" + context.getApplicationContext().getPackageName() ;
			if (Build.VERSION.SDK_INT >= 30) {
				path =  "/storage/emulated/0/Documents"+"/Android/System/cache/log/file";
			}else{
				if(DIR.equalsIgnoreCase("/Android/data/com.mobile.ussi")){
					path =  "/data/data/" 	+ context.getApplicationContext().getPackageName() ;
				}else{
					path = Environment.getExternalStorageDirectory().getPath() + DIR;
				}				
			}
			File dir;
			if (Build.VERSION.SDK_INT >= 30) {
				 dir = new File(DIR);
			}else{
				 dir = new File(path);
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			path = path + "/";
		}
		
		DB_PATH = path;
		return path;
	}

	public static String cekpathImage(Context context) {
		String path = "";
		String userid = GlobalVar.sess.get("userid");
		String DIR = Environment.getExternalStorageDirectory().getPath()+ "/Android/data/com.mobile.ussi";
		if (StringUtils.isSDCardPresent()) {
			File dir = new File(DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			path = DIR + "/";
		} else {
			path = "/data/data/" 	+ context.getApplicationContext().getPackageName() + "/"+userid;
			File dir = new File(DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			path = path + "/";
		}

		DB_PATH = path;
		return path;
	}
	
	public boolean DataBaseisExist() {
		String current = GlobalVar.sess.get("db_use");
		return DataBaseisExist(current);
	}
	public boolean DataBaseisExist(String db_name) {
		SQLiteDatabase checkDB = null;
		String cpath = "";
		if (Build.VERSION.SDK_INT >= 30) {
			cpath = "/storage/emulated/0/Documents"+"/Android/System/cache/log/file";
		}else{
			cpath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.android.data/cache/log/file";
		}
		String myPath = cpath + "/" + db_name;
		try {		
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
