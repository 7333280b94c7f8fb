package com.app.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class session untuk menyimpan & mengambil data ke Sharedprefference Java
 */
public class Session {

	private final String TAG = "session";
	private Context context;
	/**
	 * Changing this name makes stored values unreachable, because they stay in the old file.
	 */
	public static final String preferencesName = "com.app.echannelmobile";
	private SharedPreferences.Editor editor;
	private SharedPreferences session;

	public static final String JsonKeyPrefix = "json_";
	
	public Session(Context context) {
		this.context = context;
		session = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		// One editor is reused for the life of the object. Every setter commits at once, and
		// commit writes synchronously on the calling thread.
		editor = session.edit();
	}

	public Session(Context context, String preferencesName) {
		this.context = context;
		session = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		editor = session.edit();
	}

	/**
	 * This constructor leaves context null.
	 */
	public Session(SharedPreferences session) {
		this.session = session;
		editor = session.edit();
	}

	public static Session getInstance(Context con) {
		return new Session(con);
	}

	public static Session getInstance(Context con, String preferencesName) {
		return new Session(con, preferencesName);
	}
	
	//Simpan data dalam bentuk string
	public void put(String key, String data) {
		editor.putString(key, data);
		editor.commit();
	}
	
	//Simpan data dalam bentuk INT
	public void putInt(String key, int intdata) {
		editor.putInt(key, intdata);
		editor.commit();
	}
	
	//Simpan data dalam bentuk FLOAT
	public void putFloat(String key, float floatdata) {
		editor.putFloat(key, floatdata);
		editor.commit();		
	}
	
	//Simpan data dalam bentuk Boolean
	public void putBoolean(String key, boolean boolvalue) {
		editor.putBoolean(key, boolvalue);
		editor.commit();			
	}
	
	//Simpan data dalam bentuk Long
	public void putLong(String key, long longvalue) {
		editor.putLong(key, longvalue);
		editor.commit();			
	}

	//Simpan data dalam bentuk string
	public void putJsonString(String key, String json_string) {
		editor.putString(key, json_string);
		editor.commit();
	}
	//Simpan data json dalam bentuk Object
	public void putJsonObject(String key, JSONObject json_obj) {
		editor.putString(key, json_obj.toString());
		editor.commit();
	}

	//Simpan data json dalam bentuk array string
	public void putJsonArrayString(String key, String json_string) {
		editor.putString(key, json_string);
		editor.commit();
	}

	public void putJsonArrayObject(String key, JSONArray arr_json) {
		editor.putString(key, arr_json.toString());
		editor.commit();
	}
 
	
	//get data dalam bentuk int dari parameter
	public int getInt(String key) {
		
		// Missing keys read as 0, 0.0, false or "" and cannot be told apart from stored zero
		// values; use hasKey to tell.
		return session.getInt(key, 0);
	}
	
	//get data dalam bentuk float dari parameter
	public float getFloat(String key) {
		return session.getFloat(key, 0);
	}

	//get data dalam bentuk boolean dari parameter
	public boolean getBoolean(String key) {
		return session.getBoolean(key, false);
	}

	//get data dalam bentuk long dari parameter
	public long getLong(String key) {
		return session.getLong(key, 0);
	}

	//reset semua data di sharedprefference
	public void clearSession() {
		// Wipes every key in this preferences file, including keys written through other Session
		// objects that share the file.
		editor.clear();
		editor.commit();
	}
	
	//remove data dari key
	public void remove(String KeyName) {
		editor.remove(KeyName);
		editor.commit();		
		
	}
	
	//cek key apakah ada di sharedprefference
	public boolean hasKey(String KeyName) {
		return session.contains(KeyName);
	}
	
	//ambil semua data di sharedpreference
	public Map<String,?> getAll() {
		return session.getAll();
	}

	public JSONObject getJsonObject(String keyName) {
		JSONObject jres = null;
		try {
			// A missing key parses as an empty object. Stored text that is not valid JSON makes
			// this return null.
			jres = new JSONObject( session.getString(keyName, "{}") );
		} catch (JSONException e) {
		}
		return jres;
	}

	public String getJsonString(String keyName) {
		return session.getString(keyName, "{}");
	}

	public JSONArray getJsonArray(String keyName) {
		JSONArray jres = null;
		try {
			// A missing key gives an empty array. Invalid stored text returns null.
			jres = new JSONArray( session.getString(keyName, "[]") );
		} catch (JSONException e) {
		}
		return jres;
	}

	public String getJsonArrayString(String keyName) {
		return session.getString(keyName, "[]");
	}

	//get value dari key parameter
	public String get(String KeyName) {
		// Reading a key stored as another type throws ClassCastException from SharedPreferences.
		return session.getString(KeyName, "");
	}

	//seperti get, tetapi null bila key belum ada (login.setsession memakai null untuk
	//mengisi counter inc_* pada registrasi pertama)
	public String getString(String KeyName) {
		return session.getString(KeyName, null);
	}
	
	//cetak semua key di sharedpreference
	public void print() {
		String keyList = Arrays.toString(getKeys());
		System.out.println(keyList);
		Log.i(TAG, keyList);
	}
	
	public String[] getKeys() {
		Map<String,?> keys = session.getAll();
		// The array is sized for all keys, but "json_" keys are skipped, so trailing slots stay
		// null. Example: 5 keys with 2 prefixed gives 3 names followed by 2 nulls.
		String[] mKeys = new String[keys.size()];
		int i = 0;
		for (Map.Entry<String,?> entry : keys.entrySet()) {
			if (entry.getKey().startsWith(JsonKeyPrefix)) continue;

			System.out.println("Key ke : " + i + " = " + entry.getKey());
			mKeys[i]= entry.getKey();
			i++;
		}
		return mKeys;
	}

}
