/*
 * Runs the customer registration form: it collects personal and identity fields, checks them, and
 * saves the record either to a local SQLite table or through an HTTPS gateway. The send button
 * validates on the UI thread, then processRegistrasi runs on a worker thread. In connection mode 0
 * it stores the record locally with flag 0. Otherwise it posts a JSON request, and on reply code
 * "00" it stores the server's echoed copy locally with flag 1. Every outcome returns to the UI
 * through closeHandler as message 1, 3 or 5, with the text in datamsg. On devices whose
 * mpos_device resource is "1", an ID card reader pre-fills the form and supplies the photo
 * payload.
 */
package com.app.form;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.app.constant.AB;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.JaminanAdapter;
import com.app.mposlib.readktp.KTP;
import com.app.mposlib.readktp.ParseKTP;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.SystemUtils;
import com.db.crud.CRUDRegNasabah;
import com.db.helper.DatabaseHandler;
import com.db.helper.ImageJaminanItem;
import com.db.helper.RecordRegistrasiNas;
import com.mobile.ussi.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMasterNasabah extends BaseActivityIdle {

	private Button simpan_mnas;
	private CircleImageView ivFoto;
	private EditText edtidnas, edtnoalt,edtnamanas, edtaliasnas, edtnmibunas, edtalamatnas, edttptlahirnas, edttgllahirnas, edtnojidnas;
	private RadioGroup radioGroup;
	private RadioButton radioButton1, radioButton2;
	private LinearLayout layoutphoto, layPhotoNasabah;
	private TextView tv_nasabahid,tv_namanasabah, tv_foto_jaminan, tv_alamatnas;
	/**
	 * strmonth and strday hold the zero-padded month and day written by both date setters. idkwt
	 * is a timestamp number that prefills the ID and alternate-number fields and titles each photo
	 * item.
	 */
	private String strmonth, strday, idkwt;
	Bitmap bitmap = null;
	GridView listfotojaminan;
	private ProgressDialog pdialog;
	/**
	 * Reset from GlobalVar.code_sendnasabah at the start of each request and sent as the request's
	 * processing_code.
	 */
	public String processing_code;
	/**
	 * Rebuilt from an empty array on every photo save, so it only ever holds the entries of the
	 * latest rebuild.
	 */
	JSONArray jsonArrayJaminan;
	private static final String IMAGE_DIRECTORY = "/Android/data/com.mobile.ussi/";
	ImageJaminanItem imageItem;
	JaminanAdapter jaminanAdapter;
	private EditText edtPhoneNumber;
	private Context context;
	JSONObject jsonbundle = null;
	JSONObject json = null;
	/**
	 * Result code of the last local insert: "0000" after a successful insert, "1001" when
	 * addRegNasabah returned -1. The result routing in simpanOffline reads it.
	 */
	private String RC = "";
	/**
	 * Message text built by the worker thread and shown by closeHandler. simpanOnline fills it
	 * before calling simpanOffline, which appends the local-save outcome with +=.
	 */
	private String datamsg = "";
	/**
	 * When true, but_SendClick refuses to send in connection mode 0, and a failed online reply is
	 * never saved locally.
	 */
	boolean isVipProfile = false;
	/**
	 * Request codes for photo results. The card reader is started with request code 0, but its
	 * results are recognised by resultCode 10, not by request code.
	 */
	private int GALLERY = 1, CAMERA = 2;
	//Multiple Photo
	ArrayList<ImageJaminanItem> photojaminan = new ArrayList<ImageJaminanItem>();
	/**
	 * JSON array text of {file, filename} objects sent as nasabah_foto in the online request; it
	 * stays empty until a photo is taken or read from a card.
	 */
	private String phJaminan = "";
	/**
	 * Copied from the session in onCreate; names the subfolder of IMAGE_DIRECTORY where captured
	 * photos are written.
	 */
	private String userId = "";


	/**
	 * Created as a field of the activity, so handleMessage runs on the main thread; this lets the
	 * worker thread report results and touch views. Every message, whatever its code, first
	 * advances the session counter inc_mnas by one. Example: "7" becomes "8".
	 */
	@SuppressLint("SimpleDateFormat")
	private Handler closeHandler = new Handler() {
		@Override public void handleMessage(Message msg) {

			// Failures while dismissing the progress dialog are ignored so that the result dialog
			// is still shown.
			try {pdialog.dismiss();} catch (Exception e) { }

			Integer n = Integer.parseInt(GlobalVar.sess.get("inc_mnas"));
			n += 1;
			GlobalVar.sess.put("inc_mnas", n.toString());

			String prompt = null;
			// Code 1 means the local save succeeded, and the form is cleared for the next entry.
			// Code 3 is a failure, and the entries stay for a retry. Code 5 comes from
			// simpanOffline when a server-confirmed record (status 1) was not stored locally; the
			// form is still cleared, and the server's nasabah_id is shown first.
			switch (msg.what) {
				case 1:
					clearform();
					prompt = datamsg;
					Dialog dialog = new Dialog(context,"Informasi", prompt, 1);
					dialog.show();
					break;
				case 3 :
					prompt = datamsg;
					dialog = new Dialog(context,"Informasi", prompt, 1);
					dialog.show();
					break;
				case 5 :
					clearform();
					try {
						JSONObject jisi = GlobalUtility.jisi;
						String nasId = jisi.getString("nasabah_id");
						prompt = "ID.Nasabah : "+nasId+"\n";
						prompt = prompt + datamsg;
					} catch (JSONException e) {
						prompt = datamsg;
					}
					dialog = new Dialog(context,"Informasi", prompt, 1);
					dialog.show();
					break;
			}
		}
	};

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog to build the birth-date picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Stores the picked date in year, month and day, and writes it to the birth-date field as
	 * yyyy-MM-dd. DatePicker months are zero-based, so a month index of 2 with day 5 gives "03"
	 * and "05", producing Y-03-05.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear; month = selectedMonth; day = selectedDay;

			if(Integer.toString(month+1).length() < 2){
				strmonth = "0" + Integer.toString(month+1);
			}else{
				strmonth = Integer.toString(month+1);
			}
			if(Integer.toString(day).length() < 2){
				strday = "0" + Integer.toString(day);
			}else{
				strday = Integer.toString(day);
			}

			edttgllahirnas.setText(Integer.toString(year)+"-"+strmonth+"-"+strday);
		}
	};

	/**
	 * The last date set, seeded with today by setCurrentDateOnView; onCreateDialog uses it as the
	 * picker's initial date.
	 */
	private int year;
	private int month;
	private int day;


	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_m_nasabah);
		LinearLayout layout = (LinearLayout) findViewById(R.id.llPhone);
		//Secara default aplikasi portrait (potret/vertikal)
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.logo));
		ab.setTitle(getString(R.string.m_reg_nasabah));

		edtidnas		= (EditText) findViewById(R.id.text_idregnas);
		edtnoalt		= (EditText) findViewById(R.id.text_noaltnas);
		edtnamanas		= (EditText) findViewById(R.id.text_namanas);
		edtaliasnas 	= (EditText) findViewById(R.id.text_aliasnas);
		edtnmibunas		= (EditText) findViewById(R.id.text_namaibunas);
		edtalamatnas	= (EditText) findViewById(R.id.text_alamatnas);
		edttptlahirnas	= (EditText) findViewById(R.id.text_tptlahirnas);
		edttgllahirnas	= (EditText) findViewById(R.id.text_tgllahirnas);
		edtnojidnas		= (EditText) findViewById(R.id.text_noidnas);
		radioGroup 		= (RadioGroup)findViewById(R.id.rg_kelaminnas);
		radioButton1 	= (RadioButton)findViewById(R.id.radioB1);
		radioButton2 	= (RadioButton)findViewById(R.id.radioB2);
		layoutphoto 	= (LinearLayout)findViewById(R.id.layoutphoto);
		layPhotoNasabah = (LinearLayout)findViewById(R.id.layPhotoNasabah);
		ivFoto 			= (CircleImageView) findViewById(R.id.ivFoto);
		listfotojaminan = (GridView)findViewById(R.id.listfotojaminan);
		tv_nasabahid	= (TextView) findViewById(R.id.tv_nasabahid);
		tv_namanasabah	= (TextView) findViewById(R.id.tv_namanasabah);
		tv_foto_jaminan	= (TextView) findViewById(R.id.tv_foto_jaminan);
		tv_alamatnas	= (TextView) findViewById(R.id.tv_alamatnas);
		edtPhoneNumber	= (EditText) findViewById(R.id.edtPhoneNumber);

		simpan_mnas	= (Button) findViewById(R.id.simpan_mnas);

		// Field labels are built from the session value label_nasabah, so the same layout serves
		// whatever term the session provides.
		tv_nasabahid.setText("ID "+ GlobalVar.sess.get("label_nasabah"));
		tv_namanasabah.setText("Nama "+ GlobalVar.sess.get("label_nasabah"));
		tv_foto_jaminan.setText("Photo "+ GlobalVar.sess.get("label_nasabah"));
		tv_alamatnas.setText("Alamat "+ GlobalVar.sess.get("label_nasabah"));
		simpan_mnas.setText("Simpan Registrasi "+ GlobalVar.sess.get("label_nasabah"));

		// A fresh timestamp number pre-fills both the ID and alternate number; clearform generates
		// a new one after each completed entry.
		idkwt = GlobalUtility.createnumbertimestamp();
		edtidnas.setText(idkwt);
		edtnoalt.setText(idkwt);
		radioButton1.setChecked(true);
		edtnamanas.requestFocus();

		userId = GlobalVar.sess.get("userid");

		// On card-reader devices the reader starts right away. Its result comes back through
		// onActivityResult, which then treats every result as coming from the reader.
		if (getResources().getString(R.string.mpos_device).equalsIgnoreCase("1")){
			Intent intent = new Intent(this, ReadKTPActivity.class);
			intent.putExtra("formCall", 1);
			startActivityForResult(intent, 0);
		}

		// These must run after the views are bound. The birth-date field defaults to today, and
		// the identity spinner has to exist before but_SendClick or clearform read spinjidnas.
		setCurrentDateOnView();
		createSpinnerIdentitas();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// The only added item uses id 1, which onOptionsItemSelected handles as the
		// connection-mode toggle.
		menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.ab_switch_connection_mode))
				.setIcon(AB.ConnectionMode.getIcon())
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				return true;
			case 1:
				// After the toggle, the photo section is hidden in mode 0. The local record built
				// by simpanOffline carries no photo; only the online JSON sends nasabah_foto.
				AB.ConnectionMode.setConnectionMode(context,item);
				final int vConnMode = GlobalVar.ConnectionMode;
				String vNetMode = GlobalVar.sess.get("NetworkMode");
				if(vConnMode == 0){
					layoutphoto.setVisibility(View.GONE);
				}else{
					layoutphoto.setVisibility(View.VISIBLE);
				}
				return true;
		}
		// Returning false leaves any other item unhandled here.
		return false;
	}

	/**
	 * Checks run in a fixed order, and the first failure shows a SnackBar, usually moves focus to
	 * that field, and stops. Alias and phone number are optional. startRequest runs only when
	 * every check passes.
	 */
	@SuppressWarnings("unchecked")
	public void but_SendClick(View v){
		int jid = spinjidnas.getSelectedItemPosition();

		// When the system check fails, the click returns without sending anything.
		if(!SystemUtils.authorizedSyCheck(context)){
			return;
		}
		if(isVipProfile && GlobalVar.ConnectionMode == 0){
			String msg = "Lembaga terintegrasi dengan VipMobile tidak mendukung mode Offline";
			SnackBar sb = new SnackBar(this,msg,"OK",true);
			sb.show();
			return;
		}
		if(edtidnas.getText().toString().equals("")){
			String msg = "ID Nasabah kosong, request dibatalkan!";
			SnackBar sb = new SnackBar(this,msg,"OK",true);
			sb.show();
			edtidnas.requestFocus();
			return;
		}
		if(edtnoalt.getText().toString().equals("")){
			String msg = "No. Alternatif kosong, request dibatalkan!";
			SnackBar sb = new SnackBar(this,msg,"OK",true);
			sb.show();
			edtnoalt.requestFocus();
			return;
		}
		if(edtnamanas.getText().toString().equals("")){
			String msg = "Nama nasabah kosong, request dibatalkan!";
			SnackBar sb = new SnackBar(this,msg,"OK",true);
			sb.show();
			edtnamanas.requestFocus();
			return;
		}
		if(edtnmibunas.getText().toString().equals("")){
			String msg = "Nama ibu kandung kosong, request dibatalkan!";
			SnackBar sb = new SnackBar(this,msg,"OK",true);
			sb.show();
			edtnmibunas.requestFocus();
			return;
		}
		if(edtalamatnas.getText().toString().equals("")){
			String msg = "Alamat kosong, request dibatalkan!";
			SnackBar sb = new SnackBar(this,msg,"OK",true);
			sb.show();
			return;
		}
		if(edttptlahirnas.getText().toString().equals("")){
			String msg = "Tempat lahir kosong, request dibatalkan!";
			SnackBar sb = new SnackBar(this,msg,"OK",true);
			sb.show();
			edttptlahirnas.requestFocus();
			return;
		}
		if(edttgllahirnas.getText().toString().equals("")){
			String msg = "Tgl. lahir kosong, request dibatalkan!";
			SnackBar sb = new SnackBar(this,msg,"OK",true);
			sb.show();
			edttgllahirnas.requestFocus();
			return;
		}
		// The Spinner reports -1 when it has no selection, for example when the jenis_identitas
		// table is empty and the spinner has no items.
		if(jid < 0) {
			String msg = "Jenis identitas belum dipilih, request dibatalkan!";
			SnackBar sb = new SnackBar(this, msg, "OK", true);
			sb.show();
			spinjidnas.requestFocus();
			return;
		}
		if(edtnojidnas.getText().toString().equals("")){
			String msg = "No Identitas Kosong, request dibatalkan!";
			SnackBar sb = new SnackBar(this,msg,"OK",true);
			sb.show();
			edtnojidnas.requestFocus();
			return;
		}

		startRequest();
	}

	public void but_CancelClick(View v){clearform();}


	/**
	 * Shows the progress dialog before the worker starts; closeHandler is the one that dismisses
	 * it, so every path in processRegistrasi must end by sending it a message.
	 */
	private void startRequest(){
		pdialog	=  ProgressDialog.show(context, "Send request, please wait...");
		new Thread(new Runnable() {
			public void run() {
				processRegistrasi();
			}
		}).start();
	}

	@SuppressWarnings("static-access") @SuppressLint("SimpleDateFormat")
	private void processRegistrasi() {
		// Cleared first because simpanOffline appends to it; otherwise text from the previous
		// request would be shown again.
		datamsg = "";
		// Registration date as yyyyMMdd, taken from the device clock when the request is built.
		SimpleDateFormat pdateFormat = new SimpleDateFormat("yyyyMMdd");
		processing_code = GlobalVar.code_sendnasabah;
		Date    date 		= new Date();

		final String idnas        	= edtidnas.getText().toString();
		final String noalt        	= edtnoalt.getText().toString();
		final String namanas        = edtnamanas.getText().toString();
		final String aliasnas       = edtaliasnas.getText().toString();
		final String nmibunas      	= edtnmibunas.getText().toString();
		final String alamatnas    	= edtalamatnas.getText().toString();
		String tptlahirnas  = edttptlahirnas.getText().toString();
		String tgllahirnas  = edttgllahirnas.getText().toString();
		final String nojidnas     	= edtnojidnas.getText().toString();
		final String tglregsend 	= pdateFormat.format(date);
		final String kdkantor     	= GlobalVar.sess.get("id_lkm");
		final String id_user     	= GlobalVar.sess.get("userid");

		// Removing dashes turns the picker's yyyy-MM-dd into the yyyyMMdd form that both the local
		// record and the JSON request use.
		tgllahirnas = tgllahirnas.replaceAll("-","");
		String jk ;
		// radioB1 maps to "P" and any other choice to "W"; showDataForm checks radioButton1 when
		// the card says "Laki-Laki".
		if (radioGroup.getCheckedRadioButtonId() == R.id.radioB1){
			jk = "P";
		}else{
			jk = "W";
		}
		// The spinner position is zero-based but the code sent is one-based: the first label,
		// position 0, goes out as "1", so the label order from getAllLabels decides each code.
		int jid = spinjidnas.getSelectedItemPosition();
		jid +=1;

		// The keys here are the ones simpanOffline reads; the map is kept for the local save in
		// mode 0 and for the offline fallback in simpanOnline.
		Map<String, String> dParams = new HashMap<String, String>();
		dParams.put("idnas"			,idnas);
		dParams.put("noalt"			,noalt);
		dParams.put("namanas"		,namanas);
		dParams.put("aliasnas"		,aliasnas);
		dParams.put("nmibunas"		,nmibunas);
		dParams.put("alamatnas"		,alamatnas);
		dParams.put("tptlahirnas"	,tptlahirnas);
		dParams.put("tgllahirnas"	,tgllahirnas);
		dParams.put("nojidnas"		,nojidnas);
		dParams.put("tglreg"		,tglregsend);
		dParams.put("id_lkm"		,kdkantor);
		dParams.put("id_user"		,id_user);
		dParams.put("jk"			,jk);
		dParams.put("jid"			,String.valueOf(jid));
		dParams.put("phone_number"	,edtPhoneNumber.getText().toString());

		// Mode 0 never contacts the server; the record is stored with flag 0.
		if(GlobalVar.ConnectionMode == 0){
			simpanOffline(dParams,0);
		}else{
			JSONObject jParams = new JSONObject();
			try {
				// The JSON uses the gateway's field names and adds the session credentials, device
				// identifiers, app version code and the photo payload to the same form values.
				jParams.put("username"			, GlobalVar.sess.get("user"));
				jParams.put("userpwd"				, GlobalVar.sess.get("pass"));
				jParams.put("processing_code"	,processing_code);
				jParams.put("device_id"			,GlobalVar.sess.get("id_device"));

				String version = String.valueOf(GlobalVar.sess.getInt("version"));
				jParams.put("app_version_code"	, version);
				jParams.put("uid"				,id_user);
				jParams.put("nasabah_id"		,idnas);
				jParams.put("no_alt"			,noalt);
				jParams.put("nama_nasabah"		,namanas);
				jParams.put("nama_alias"		,aliasnas);
				jParams.put("jns_kelamin"		,jk);
				jParams.put("alamat"			,alamatnas);
				jParams.put("nama_ibu"			,nmibunas);
				jParams.put("tempat_lhr"		,tptlahirnas.replaceAll("-",""));
				jParams.put("tgl_lhr"			,tgllahirnas);
				jParams.put("jns_id"			,String.valueOf(jid));
				jParams.put("no_id"				,nojidnas);
				jParams.put("kd_kantor"			,kdkantor);
				jParams.put("tgl_reg"			,tglregsend);
				jParams.put("nasabah_foto"		,phJaminan);
				jParams.put("no_device"			,GlobalVar.sess.get("no_device"));
				// Sends the next counter value without storing it; closeHandler stores the
				// increment once a result arrives. Example: with inc_mnas at "7", this request
				// sends 8, and the handler then saves "8".
				jParams.put("no_inc"			,Integer.parseInt(GlobalVar.sess.get("inc_mnas"))+1); //incremental regnas
				jParams.put("phone_number"		,edtPhoneNumber.getText().toString());
			}catch (JSONException e) {
				e.printStackTrace();
				datamsg = "Transaksi Gagal !";
				closeHandler.sendEmptyMessage(3);
			}
			simpanOnline(dParams,jParams);
		}
	}

	/**
	 * status becomes the record's flag: 0 for records saved without server confirmation, 1 for
	 * records copied from a "00" server reply. status also picks which failure message is sent.
	 */
	public void simpanOffline(Map<String, String> params, int status){

		try{
			RecordRegistrasiNas ts = new RecordRegistrasiNas();
			ts.setRflag(status);
			ts.setRidnas(params.get("idnas"));
			ts.setRnoalt(params.get("noalt"));
			ts.setRnamanas(params.get("namanas"));
			ts.setRaliasnas(params.get("aliasnas"));
			ts.setRnmibunas(params.get("nmibunas"));
			ts.setRalamatnas(params.get("alamatnas"));
			ts.setRtptlahirnas(params.get("tptlahirnas"));
			ts.setRtgllahirnas(params.get("tgllahirnas"));
			ts.setRnojidnas(params.get("nojidnas"));
			ts.setRtglreg(params.get("tglreg"));
			ts.setRid_lkm(params.get("id_lkm"));
			ts.setRid_user(params.get("id_user"));
			ts.setRjk(params.get("jk"));
			// Integer.parseInt throws on a missing or non-numeric jid, and the catch below turns
			// that into a "gagal #2" message.
			ts.setRjid(Integer.parseInt(params.get("jid")));
			ts.setRnohp(params.get("phone_number"));

			CRUDRegNasabah dbtrans = new CRUDRegNasabah(context);
			// A return of -1 from addRegNasabah is treated as a failed insert and gives RC "1001";
			// any other value counts as stored.
			long res = dbtrans.addRegNasabah(ts);
			dbtrans.close();
			if(res == -1){
				datamsg += "Simpan internal gagal #1!";
				RC = "1001";
			}else{
				datamsg += "Simpan internal sukses !";
				RC = "0000";
			}
		}catch (Exception e) {
			datamsg += "Simpan internal gagal #2 : "+e.getMessage();
			if (status ==  1) {
				closeHandler.sendEmptyMessage(5);
			}else {
				closeHandler.sendEmptyMessage(3);
			}
			return;
		}

		// A status-1 record that was not stored gives message 5, any stored record gives 1, and
		// every other case gives 3.
		if (!RC.equals("0000") && status ==  1) {
			String RM = RC + " : " + datamsg;
			datamsg = RM;
			closeHandler.sendEmptyMessage(5);
		}else if (RC.equals("0000")) {
			closeHandler.sendEmptyMessage(1);
		} else {
			closeHandler.sendEmptyMessage(3);
		}

	}

	/**
	 * lParams holds the local-format fields for the fallback save, and params is the JSON request.
	 * The JSON text goes out as the single form field "data" to the https URL built from the
	 * session's gateway address, port and holder.
	 */
	public void simpanOnline(Map<String, String> lParams, JSONObject params){

		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("data", params.toString());

		String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");

		try {
			// Opens iclient.bks under the path from DatabaseHandler.cekpath and passes its stream
			// to sendHttpsRequest. A missing file raises an IOException, which ends up in the
			// "Transaksi Gagal" branch.
			String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi");
			path += "iclient.bks";
			FileInputStream fis = new FileInputStream(new File(path));
			String hasil = GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public);
			// After the call, the outcome is read from GlobalUtility.response_code and
			// GlobalUtility.jisi. On "00", the server's echoed values are mapped back to local
			// keys, so the stored copy matches the server, including any ID it assigned.
			if (GlobalUtility.response_code.equals("00")) {
				JSONObject jisi = GlobalUtility.jisi;
				Map<String, String> dParams = new HashMap<String, String>();
				try {
					dParams.put("idnas", jisi.getString("nasabah_id"));
					dParams.put("noalt", jisi.getString("no_alt"));
					dParams.put("namanas", jisi.getString("nama_nasabah"));
					dParams.put("aliasnas", jisi.getString("nama_alias"));
					dParams.put("nmibunas", jisi.getString("nama_ibu"));
					dParams.put("alamatnas", jisi.getString("alamat"));
					dParams.put("tptlahirnas", jisi.getString("tempat_lhr"));
					dParams.put("tgllahirnas", jisi.getString("tgl_lhr"));
					dParams.put("nojidnas", jisi.getString("no_id"));
					dParams.put("tglreg", jisi.getString("tgl_reg"));
					dParams.put("id_lkm", jisi.getString("kd_kantor"));
					dParams.put("id_user", jisi.getString("uid"));
					dParams.put("jk", jisi.getString("jns_kelamin"));
					dParams.put("jid", jisi.getString("jns_id"));
					dParams.put("phone_number", jisi.getString("phone_number"));
				}catch (JSONException e) {
					e.printStackTrace();
				}
				// The server message comes first so that simpanOffline can append the outcome of
				// the local save after it.
				datamsg = GlobalUtility.response_msg +"\n";
				simpanOffline(dParams, 1);

			}else{

				// On any other reply code, the returned text becomes the message. The form-format
				// fields are saved locally with flag 0 only when the profile is not VIP and the
				// session NetworkMode is "offline".
				datamsg = hasil + "\n";
				if (isVipProfile) {
					closeHandler.sendEmptyMessage(3);
				}else {
					if (GlobalVar.sess.get("NetworkMode").equalsIgnoreCase("offline")){
						simpanOffline(lParams, 0);
					}else {
						closeHandler.sendEmptyMessage(3);
					}
				}

			}
		} catch (IOException e) {
			// Covers network errors and a missing certificate file alike; the entries stay in the
			// form because message 3 does not clear it.
			datamsg = "Transaksi Gagal !";
			closeHandler.sendEmptyMessage(3);
		}

	}

	/**
	 * Saves straight to the local table in mode 0, with a record that differs from
	 * processRegistrasi. tglreg has the form "yyyy-MM-dd hh:mm:ss", jid is the raw zero-based
	 * spinner position, no phone number is set, and gender comes from the checked child's index.
	 * It needs pdialog to exist already and touches views, so it belongs on the main thread. In
	 * other modes it only shows a success dialog.
	 */
	@SuppressLint("SimpleDateFormat")
	public void ClientThread(){
		if(GlobalVar.ConnectionMode == 0){

			pdialog.show();

			int flag = 0;
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				Date    date 		= new Date();

				final String idnas        	= edtidnas.getText().toString();
				final String noalt        	= edtnoalt.getText().toString();
				final String namanas        = edtnamanas.getText().toString();
				final String aliasnas       = edtaliasnas.getText().toString();
				final String nmibunas      	= edtnmibunas.getText().toString();
				final String alamatnas    	= edtalamatnas.getText().toString();
				final String tptlahirnas  	= edttptlahirnas.getText().toString();
				final String tgllahirnas  	= edttgllahirnas.getText().toString();
				final String nojidnas     	= edtnojidnas.getText().toString();
				final String tglreg 		= dateFormat.format(date);
				final String id_lkm      	= GlobalVar.sess.get("id_lkm");
				final String id_user      	= GlobalVar.sess.get("userid");

				int radioButtonID = radioGroup.getCheckedRadioButtonId();
				View radioButton = radioGroup.findViewById(radioButtonID);
				// The first child of the radio group, index 0, maps to "P"; any other index maps
				// to "W".
				int idx = radioGroup.indexOfChild(radioButton);
				final String jk = (idx == 0)?"P":"W";
				final int jid = spinjidnas.getSelectedItemPosition();

				RecordRegistrasiNas ts = new RecordRegistrasiNas();
				ts.setRflag(flag);
				ts.setRidnas(idnas);
				ts.setRnoalt(noalt);
				ts.setRnamanas(namanas);
				ts.setRaliasnas(aliasnas);
				ts.setRnmibunas(nmibunas);
				ts.setRalamatnas(alamatnas);
				ts.setRtptlahirnas(tptlahirnas);
				ts.setRtgllahirnas(tgllahirnas);
				ts.setRnojidnas(nojidnas);
				ts.setRtglreg(tglreg);
				ts.setRid_lkm(id_lkm);
				ts.setRid_user(id_user);
				ts.setRjk(jk);
				ts.setRjid(jid);

				CRUDRegNasabah dbtrans = new CRUDRegNasabah(context);
				long res = dbtrans.addRegNasabah(ts);
				dbtrans.close();
				if(res == -1){
					datamsg = "Transaksi gagal #1 : Unkown Error!";
					RC = "1001";
				}else{
					datamsg = "Transaksi Sukses !";
					RC = "0000";
					// A successful insert also advances inc_mnas here, and closeHandler advances
					// it again when it handles message 1.
					Integer n = Integer.parseInt(GlobalVar.sess.get("inc_mnas"));
					n += 1;
					GlobalVar.sess.put("inc_mnas", n.toString());
				}
			}catch (Exception e) {
				datamsg = "Transaksi gagal #2 : "+e.getMessage();
			}

			if (!RC.equals("0000")) {
				String RM = RC + " : " + datamsg;
				datamsg =  RM;
			}else{

				closeHandler.sendEmptyMessage(1);
			}
		}else{

			Dialog dialog = new Dialog(context,"Informasi", "Registrasi berhasil!", 1);
			dialog.show();
		}
	}

	/**
	 * Puts the form back in its opening state: new timestamp ID and alternate number, today's
	 * birth date, the first identity type and the first gender. It also detaches the photo grid
	 * adapter.
	 */
	public void clearform(){

		edtnojidnas.setText("");
		edtidnas.setText("");
		edtnoalt.setText("");
		edtnamanas.setText("");
		edtaliasnas.setText("");
		edtnmibunas.setText("");
		edtalamatnas.setText("");
		edttptlahirnas.setText("");
		edttgllahirnas.setText("");
		edtnojidnas.setText("");
		// Choosing position 0 means the identity-type check in but_SendClick passes after a clear,
		// as long as the table has rows.
		spinjidnas.setSelection(0);
		radioButton1.setChecked(true);
		edtidnas.requestFocus();
		idkwt = GlobalUtility.createnumbertimestamp();
		setCurrentDateOnView();
		edtidnas.setText(idkwt);
		edtnoalt.setText(idkwt);
		listfotojaminan.setAdapter(null);
		photojaminan.clear();
		phJaminan = "";
		edtPhoneNumber.setText("");
	}

	/**
	 * Returns column 1 of every jenis_identitas row in cursor order; that order fixes the
	 * position-to-code mapping used when sending. An empty table gives an empty list and an empty
	 * spinner.
	 */
	public List<String> getAllLabels(){
		List<String> labels = new ArrayList<String>();
		String TABLE_LABELS = "jenis_identitas";
		String selectQuery = "SELECT  * FROM " + TABLE_LABELS;
		DatabaseHandler dbHelper = new DatabaseHandler(this,"/Android/data/com.android.data/cache/log/file");
		SQLiteDatabase dbIbs = dbHelper.getReadableDatabase();
		Cursor cursor = dbIbs.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				labels.add(cursor.getString(1)); // Indeks kolom 1
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbIbs.close();
		return labels;
	}

	private Spinner spinjidnas;
	/**
	 * The selection listener does nothing; the chosen position is only read when sending or set by
	 * clearform.
	 */
	public void createSpinnerIdentitas(){
		spinjidnas = (Spinner) findViewById(R.id.spinnasjid);
		List<String> lables = getAllLabels();
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lables);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

		spinjidnas.setAdapter(dataAdapter);
		spinjidnas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Puts today into year, month and day so the picker opens on it, and writes today into the
	 * birth-date field, padded the same way as the picker listener.
	 */
	public void setCurrentDateOnView() {
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR); month = c.get(Calendar.MONTH); day = c.get(Calendar.DAY_OF_MONTH);

		if(Integer.toString(month+1).length() < 2){
			strmonth = "0" + Integer.toString(month+1);
		}else{
			strmonth = Integer.toString(month+1);
		}
		if(Integer.toString(day).length() < 2){
			strday = "0" + Integer.toString(day);
		}else{
			strday = Integer.toString(day);
		}

		String nt = Integer.toString(year)+"-"+strmonth+"-"+strday;
		try {
			// Exceptions while setting the field text are ignored.
			edttgllahirnas.setText(nt);
		} catch (Exception e) {}
	}

	/**
	 * Uses the activity-managed dialog API, which calls onCreateDialog with DATE_DIALOG_ID to
	 * build the picker.
	 */
	public void but_tgllahirnas(View v) { showDialog(DATE_DIALOG_ID); }

	@SuppressWarnings("deprecation")

	@Override protected android.app.Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, datePickerListener, year, month,day);
		}
		return null;
	}
	@Override public void onBackPressed() {
		// Closes the form directly.
		super.finish();
	}

	public void image_foto_jaminan(View v){showPictureDialog();}

	/**
	 * The list has a single item, so which is always 0 and the camera opens; case 1 can never be
	 * chosen from it.
	 */
	private void showPictureDialog(){
		AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
		pictureDialog.setTitle("Select Action");
		String[] pictureDialogItems = {"Capture photo from camera"};
		pictureDialog.setItems(pictureDialogItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						takePhotoFromCamera();
						break;
					case 1:
						takePhotoFromCamera();
						break;
				}
			}
		});
		pictureDialog.show();
	}

	/**
	 * Images picked here return under the GALLERY request code, where only data.getData(), a
	 * single URI, is read.
	 */
	public void choosePhotoFromGallary() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK);
		galleryIntent.setType("image/*");
		galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		startActivityForResult(galleryIntent, GALLERY);
	}

	private void takePhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, CAMERA);
	}

	/**
	 * On card-reader devices, the photo area is swapped for the card photo view. Only resultCode
	 * 10 is acted on: a "result" of "4" closes the form, and any other value parses the card data
	 * into the form. On other devices the result is handled by its request code, gallery or
	 * camera.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (getResources().getString(R.string.mpos_device).equalsIgnoreCase("1")){
			layPhotoNasabah.setVisibility(View.GONE);
			ivFoto.setVisibility(View.VISIBLE);

			if(resultCode == 10) {
				if(data.getStringExtra("result").equalsIgnoreCase("4")) {
					finish();
				}else {
					ParseKTP parseKtp = new ParseKTP();
					KTP dataKtp = (KTP) data.getSerializableExtra("ktp");
					Bitmap bmp = parseKtp.getPhoto(data.getStringExtra("photoKtp"));

					showDataForm(dataKtp, bmp);
				}
			}
		}else {

			// A cancelled pick or capture changes nothing.
			if (resultCode == RESULT_CANCELED) return;

			if (requestCode == GALLERY) {
				if (data != null) {
					Uri contentURI = data.getData();

					try {

						bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
						saveImage(bitmap);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
					}
				}

			} else if (requestCode == CAMERA) {

				// When ACTION_IMAGE_CAPTURE is used without an output URI, it returns a small
				// bitmap in the "data" extra, and that bitmap is what gets stored.
				bitmap = (Bitmap) data.getExtras().get("data");
				saveImage(bitmap);
				Toast.makeText(this, "Image Saved!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Copies the card's name, address, birthplace, NIK and birth date into the form. "Laki-Laki"
	 * selects the first gender button, and anything else selects the second. The card photo is
	 * shown and becomes the photo payload.
	 */
	private void showDataForm(KTP dataKtp, Bitmap bitmap) {
		edtnamanas.setText(dataKtp.getNama());
		edtalamatnas.setText(dataKtp.getAlamat());
		edttptlahirnas.setText(dataKtp.getTempatLahir());
		edtnojidnas.setText(dataKtp.getNik());
		edttgllahirnas.setText(dataKtp.getTglLahir());
		ivFoto.setImageBitmap(bitmap);
		saveImageMpos(bitmap);

		if (dataKtp.getJenisKelamin().equalsIgnoreCase("Laki-Laki")){
			radioButton1.setChecked(true);
			radioButton2.setChecked(false);
		}else {
			radioButton2.setChecked(true);
			radioButton1.setChecked(false);
		}
	}

	/**
	 * Replaces phJaminan with a one-element array holding only this photo, JPEG at quality 90,
	 * base64 with default flags. Its filename is the current alternate number plus ".jpg". The
	 * item is still added to photojaminan.
	 */
	private void saveImageMpos(Bitmap bitmap) {
		jsonArrayJaminan = new JSONArray();
		imageItem = new ImageJaminanItem();

		imageItem.setImage(bitmap);
		imageItem.setTitle(idkwt);
		photojaminan.add(imageItem);
		//Membuat Objek JSON
		String noalt = edtnoalt.getText().toString();
		//Convert Bitmap to base64
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] imageBytes = baos.toByteArray();
		String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

		JSONObject jsonObjectJaminan = new JSONObject();
		try {
			jsonObjectJaminan.put("file", encodedImage);
			jsonObjectJaminan.put("filename", noalt+".jpg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonArrayJaminan.put(jsonObjectJaminan);
		phJaminan = jsonArrayJaminan.toString();
	}

	/**
	 * Adds an item built from the bitmap field, rebinds the grid, and rebuilds phJaminan from
	 * every photo in photojaminan. It then writes myBitmap as a JPEG under external storage and
	 * returns the file path, or "" if writing fails.
	 */
	public String saveImage(Bitmap myBitmap) {
		jsonArrayJaminan = new JSONArray();
		imageItem = new ImageJaminanItem();

		imageItem.setImage(bitmap);
		imageItem.setTitle(idkwt);
		photojaminan.add(imageItem);

		jaminanAdapter = new JaminanAdapter(this,photojaminan);
		listfotojaminan.setAdapter(jaminanAdapter);

		listfotojaminan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a grid cell passes its position to the adapter's getremove, and the photo
				// at that position leaves the payload too.
				jaminanAdapter.getremove(position);
				jsonArrayJaminan.remove(position);
				phJaminan = jsonArrayJaminan.toString();
			}
		});

		// Each entry is a base64 JPEG at quality 90. Every entry gets the same filename, the
		// current alternate number plus ".jpg".
		for (int i = 0; i < jaminanAdapter.getCount(); i++){
			//Membuat Objek JSON
			JSONObject jsonObjectJaminan = new JSONObject();

			//Convert Bitmap to base64
			Bitmap photo = photojaminan.get(i).getImage();
			String title = photojaminan.get(i).getTitle();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			byte[] imageBytes = baos.toByteArray();
			String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

			String noalt = edtnoalt.getText().toString();
			try {
				jsonObjectJaminan.put("file", encodedImage);
				jsonObjectJaminan.put("filename", noalt+".jpg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArrayJaminan.put(jsonObjectJaminan);
			phJaminan = jsonArrayJaminan.toString();
		}


		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		File wallpaperDirectory = new File(
				Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY + userId);

		// mkdirs also creates any missing parent folders of the per-user directory.
		if (!wallpaperDirectory.exists()) {
			wallpaperDirectory.mkdirs();
		}
		try {
			// The current time in milliseconds names the file, so repeated saves get different
			// file names.
			File f = new File(wallpaperDirectory, Calendar.getInstance().getTimeInMillis() + ".jpg");
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			// Asks the media scanner to index the new JPEG.
			MediaScannerConnection.scanFile(this,new String[]{f.getPath()},new String[]{"image/jpeg"},null);
			fo.close();
			Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());
			return f.getAbsolutePath();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return "";
	}

}
