/*
 * Screen for a credit analysis of a customer, in two steps. Income fields use money-text watchers,
 * and each edit calls hitungTotal, which sums the parsed amounts into total_gaji. The analyse
 * button checks the inputs, puts them into the shared json object and posts it to a calculation
 * endpoint on the session host; the results are shown and the send button appears. The send button
 * adds credentials and the results to that same json and sends it over HTTPS on a worker thread.
 * The worker reports back through closeHandler, whose dialog closes the activity when accepted.
 */
package com.app.form;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.ContentBrowserDialog;
import com.app.general.CustomAdapter;
import com.app.general.Session;
import com.app.http.AjaxJsonQuery;
import com.app.http.AjaxStatus;
import com.app.http.CallbackHandler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.StringUtils;
import com.db.helper.DBComboOption;
import com.db.helper.MoneyTextWatcher;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.ScreenInfoSetoran;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalisaKredit extends BaseActivityIdle{
	private EditText edtstwaktu;
	private Spinner spinNominal;
	Context context;
	private EditText edtidnas_tab,gaji_pokok,rate,total_pinjaman,total_angs_lama,total_gaji;

	private LinearLayout liEntryJmlAngsur;
	private LinearLayout layhsilanalisa;
	ImageButton btnCancelNominal;
	EditText txtjmlsetor,edt_id_analisa,thn_angkat,tunj_bpk,tunj_transport,tunj_lokasi,tunj_jabatan,uang_makan;
	private EditText tunj_kompetensi;
	/**
	 * Choices for the loan term spinner. Each has a label and a month count; the last one has
	 * count 0 and means the user types the term by hand.
	 */
	private itemNominal[] items;
	private itemNominal[] itemstgl;
	private TextView TextTotGajih,TextAngLama,TextAngBaru,Text35TotGajih,textSisaAngs,textCashRasio;
	/**
	 * Customer id. Only a pick in but_showcomboidnas sets it. While it is empty, the analyse
	 * button stops with a message.
	 */
	private String idx_nasid = "";
	Button btn_analisaKredit,btn_kirimAnalisaKredit;
	String idkwt = "";
	/**
	 * One object shared by both requests. The analyse click fills the input keys, and the send
	 * click adds its keys to the same object, so the send request also carries the last analysis
	 * inputs.
	 */
	JSONObject json = new JSONObject();
	Session session;
	protected ProgressDialog pdialog;
	private String datamsg="";
	Dialog dialog;

	/**
	 * Text of the last successful analysis response. The result labels are built from these, and
	 * kirimAnalisa sends some of them back.
	 */
	String TotalGajih = "";
	String AngLama = "";
	String AngBaru = "";
	String TotGajih35 = "";
	String CashRasio = "";
	String SisaAng = "";

	double total = 0L;

	///variable untuk send analisa
	private double gajihPokok = 0.0;
	/**
	 * Amounts parsed by hitungTotal. The fields from gajihPokok to tunKopetensi are reset to 0 on
	 * each call. totPinjaman and totalangslama are only used to fill the loan fields when the
	 * screen starts.
	 */
	private double tunJanganJbtn = 0.0;
	private double tunLokasi = 0.0;
	private double tunTransport = 0.0;
	private double uangMakan = 0.0;
	private double tunBpk = 0.0;
	private double tunKopetensi = 0.0;
	private double totPinjaman = 0.0;
	private double totalangslama = 0.0;


	/**
	 * Called by every MoneyTextWatcher after its field changes, so total_gaji follows each edit of
	 * the income and loan fields.
	 */
	private MoneyTextWatcher.AfterTextChangeListener afterChange = new MoneyTextWatcher.AfterTextChangeListener(){

		public void onTextChange() {
			hitungTotal();
		}

	};

	/**
	 * Builds the screen and keeps the result area and send button hidden until an analysis
	 * succeeds. The fields get their starting text before the watchers are attached, so those
	 * setText calls do not fire afterChange. The explicit hitungTotal call then fills the first
	 * total.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analisa_kredit);
		context = this;
		session = new Session(this);

		TextTotGajih = (TextView) findViewById(R.id.TextTotGajih);
		TextAngLama = (TextView) findViewById(R.id.TextAngLama);
		TextAngBaru = (TextView) findViewById(R.id.TextAngBaru);
		Text35TotGajih = (TextView) findViewById(R.id.Text35TotGajih);
		textCashRasio = (TextView) findViewById(R.id.textCashRasio);
		textSisaAngs = (TextView) findViewById(R.id.textSisaAngs);
		edtstwaktu = (EditText) findViewById(R.id.text_kdstwaktu_kre);
		gaji_pokok = (EditText) findViewById(R.id.gaji_pokok);
		txtjmlsetor = (EditText) findViewById(R.id.txtjmlsetor);
		edt_id_analisa = (EditText) findViewById(R.id.edt_id_analisa);
		btnCancelNominal = (ImageButton) findViewById(R.id.btnCancelNominal);
		edtidnas_tab = (EditText) findViewById(R.id.text_idnas_tab);
		btn_analisaKredit = (Button) findViewById(R.id.btn_analisaKredit);
		btn_kirimAnalisaKredit = (Button) findViewById(R.id.btn_kirimAnalisaKredit);

		tunj_jabatan = (EditText) findViewById(R.id.tunj_jabatan);
		tunj_lokasi = (EditText) findViewById(R.id.tunj_lokasi);
		tunj_transport = (EditText) findViewById(R.id.tunj_transport);
		uang_makan = (EditText) findViewById(R.id.uang_makan);
		tunj_bpk = (EditText) findViewById(R.id.tunj_bpk);
		tunj_kompetensi = (EditText) findViewById(R.id.tunj_kompetensi);
		total_gaji = (EditText) findViewById(R.id.total_gaji);
		rate = (EditText) findViewById(R.id.rate);
		total_pinjaman = (EditText) findViewById(R.id.total_pinjaman);
		total_angs_lama = (EditText) findViewById(R.id.total_angs_lama);
		thn_angkat = (EditText) findViewById(R.id.thn_angkat);

		layhsilanalisa = (LinearLayout) findViewById(R.id.LayMaster);

		btnCancelNominal.setOnClickListener(btncancel_click);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		final ActionBar ab=getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.logo));
		ab.setTitle(("Analisa "+GlobalVar.sess.get("label_kredit")));

		//tanggal
		int ntgl =31;
		itemstgl = new itemNominal[ntgl];
		for(int i=0;i<ntgl;i++)itemstgl[i] = new itemNominal(String.valueOf(i+1), i+1);

		//periode jangka waktu
		items = new itemNominal[5];
		items[0] = new itemNominal("12 Bulan",12);
		items[1] = new itemNominal("24 Bulan",24);
		items[2] = new itemNominal("36 Bulan",36);
		items[3] = new itemNominal("48 Bulan",48);
		// Label "Lainnya" with value 0. spinNominalSelected watches for this last position to
		// switch to typed entry.
		items[4] = new itemNominal("Lainnya",0);

		spinNominal = (Spinner)findViewById(R.id.spinNom);
		CustomAdapter<itemNominal> adapter = new CustomAdapter<>(
				this,android.R.layout.simple_spinner_item,items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinNominal.setAdapter(adapter);
		spinNominal.setOnItemSelectedListener(spinNominalSelected);

		liEntryJmlAngsur = (LinearLayout) findViewById(R.id.liEntryJmlAngsuran);
		liEntryJmlAngsur.setVisibility(View.GONE);

		btn_kirimAnalisaKredit.setVisibility(View.GONE);
		layhsilanalisa.setVisibility(View.GONE);

		btn_analisaKredit.setOnClickListener(analisa);

		// A fresh analysis id for each opening of the screen. It is shown in edt_id_analisa and
		// read back from there as id_analisa.
		idkwt = GlobalUtility.createnumbertimestamp();
		edt_id_analisa.setText(idkwt);

		btn_kirimAnalisaKredit.setOnClickListener(kirimAnalisa);

		// Each zero is formatted as "%.0f", giving "0", and formatAmount turns that into "0".
		gaji_pokok.setText(formatAmount(String.format("%.0f", gajihPokok)));

		tunj_jabatan.setText(formatAmount(String.format("%.0f",tunJanganJbtn)));
		tunj_lokasi.setText(formatAmount(String.format("%.0f",tunLokasi)));
		tunj_transport.setText(formatAmount(String.format("%.0f",tunTransport)));
		uang_makan.setText(formatAmount(String.format("%.0f",uangMakan)));
		tunj_bpk.setText(formatAmount(String.format("%.0f",tunBpk)));
		tunj_kompetensi.setText(formatAmount(String.format("%.0f",tunKopetensi)));
		total_pinjaman.setText(formatAmount(String.format("%.0f",totPinjaman)));
		total_angs_lama.setText(formatAmount(String.format("%.0f",totalangslama)));

		hitungTotal();


		gaji_pokok.addTextChangedListener(new MoneyTextWatcher(gaji_pokok, afterChange));
		tunj_jabatan.addTextChangedListener(new MoneyTextWatcher(tunj_jabatan, afterChange));
		tunj_lokasi.addTextChangedListener(new MoneyTextWatcher(tunj_lokasi, afterChange));
		tunj_transport.addTextChangedListener(new MoneyTextWatcher(tunj_transport, afterChange));
		uang_makan.addTextChangedListener(new MoneyTextWatcher(uang_makan, afterChange));
		tunj_bpk.addTextChangedListener(new MoneyTextWatcher(tunj_bpk, afterChange));
		tunj_kompetensi.addTextChangedListener(new MoneyTextWatcher(tunj_kompetensi, afterChange));
		total_pinjaman.addTextChangedListener(new MoneyTextWatcher(total_pinjaman, afterChange));
		total_angs_lama.addTextChangedListener(new MoneyTextWatcher(total_angs_lama, afterChange));

	}

	/**
	 * Parses a plain number and shows it with '.' for groups and ',' for decimals. Commas are
	 * first turned into dots so that Double.parseDouble accepts them. Example: "1234567" becomes
	 * "1.234.567", and "1234,5" becomes "1.234,5". Text that is not a number throws
	 * NumberFormatException.
	 */
	private String formatAmount(String cleanString) {
		double parsed = Double.parseDouble(cleanString.toString().replaceAll("[,]", "."));
		DecimalFormatSymbols otherSymbols;
		otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator(',');
		otherSymbols.setGroupingSeparator('.');
		DecimalFormat df = new DecimalFormat("#,###,###.##", otherSymbols);
		String formatted = df.format(parsed);
		return formatted;
	}

	/**
	 * Shows the progress dialog on the UI thread, then runs the blocking HTTPS call on a new
	 * thread. The result comes back through closeHandler.
	 */
	private void startRequest(final JSONObject json){
		pdialog = ProgressDialog.show(this,"Send request, please wait...");
		new Thread(new Runnable(){
			@Override
			public void run() {
				inqPengajuanKre(json);
			}

		}).start();
	}

	/**
	 * Runs on the worker thread. It sends the json as the "data" parameter to the gateway built
	 * from session host, port and path, using the keystore read from assets. A result of "00" or
	 * "0000" posts message 5 with the response message. Any other result posts message 3 with the
	 * returned text. An IOException also posts message 3, with a fixed failure text.
	 */
	public void inqPengajuanKre(JSONObject params){
		Map<String, String> mParams = new HashMap<>();
		mParams.put("data", params.toString());
		String url = "https://"+GlobalVar.sess.get("public_gateway_addr")+":"+
				GlobalVar.sess.get("public_gateway_port")+GlobalVar.sess.get("holder");

		try {
			InputStream keyStoreStream = context.getAssets().open("iclient.bks");
			String hasil = GlobalUtility.sendHttpsRequest(mParams, url, keyStoreStream,GlobalVar.key_public);
			if(hasil.equals("00") || hasil.equals("0000")){
				@SuppressWarnings("unused")
				JSONObject jisi = GlobalUtility.jisi;
				datamsg = GlobalUtility.response_msg+"\n";
				closeHandler.sendEmptyMessage(5);
			}else{
				datamsg = hasil+"\n";
				closeHandler.sendEmptyMessage(3);
			}

		} catch (IOException e) {
			datamsg = "Transaksi Gagal!";
			closeHandler.sendEmptyMessage(3);
		}

	}

	/**
	 * Created while the activity is built, so its messages are handled on the main thread. It
	 * first dismisses the progress dialog, then acts on msg.what. Codes 0 and 1 open an info
	 * screen with the JSON string in msg.obj. Code 3 shows a snackbar. Code 5 falls to default.
	 * For every code, it then shows a modal dialog with datamsg.
	 */
	private Handler closeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){

			if(pdialog !=null)pdialog.dismiss();
			switch (msg.what){
				case 0:
					Intent screeninfo = new Intent(context, ScreenInfo.class);
					String jsonbundle = (String)msg.obj;
					screeninfo.putExtra("jsondata", jsonbundle);
					startActivity(screeninfo);
					break;
				case 1:
					Intent screeninfosetoran = new Intent(context, ScreenInfoSetoran.class);
					String jsonbundle2 = (String)msg.obj;
					screeninfosetoran.putExtra("jsondata", jsonbundle2);
					startActivity(screeninfosetoran);
					break;
				case 3:
					SnackBar snb = new SnackBar(AnalisaKredit.this, datamsg, "OK", true);
					snb.show();
					break;
				default:

			}

			// This runs after the switch for every code, so code 3 shows both the snackbar and
			// this dialog. Accepting the dialog finishes the activity.
			dialog = new Dialog(context,"Informasi", datamsg, 3);
			dialog.setOnAcceptButtonClickListener(onPositiveButtonClickk);
			dialog.setCancelable(false);
			dialog.show();
		}
	};

	private View.OnClickListener onPositiveButtonClickk = new View.OnClickListener(){

		public void onClick(View v) {
			finish();
		}

	};

	/**
	 * Visible only after a successful analysis, because the success callback makes it visible. It
	 * adds session credentials, device data and processing code "126" to the shared json, along
	 * with four analysis results. It then starts the HTTPS send.
	 */
	View.OnClickListener kirimAnalisa = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try {
				json.put("username", GlobalVar.sess.get("user"));
				json.put("userpwd",GlobalVar.sess.get("pass"));
				json.put("processing_code", "126");
				json.put("device_id", GlobalVar.sess.get("id_device"));
				json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
				json.put("uid",GlobalVar.sess.get("userid"));

				// String.replace works on the literal two-character text "[]", not on a regex, so
				// only that exact pair is removed.
				String newTotGaji = AngBaru.replace("[]","");
				String newSisaAngs = SisaAng.replace("[]","");

				json.put("angsuran_baru",newTotGaji);
				json.put("sisa_angsuran",newSisaAngs);
				json.put("cash_ratio",CashRasio);
				json.put("x35_pendapatan",TotGajih35);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			startRequest(json);
		}

	};

	/**
	 * Works out the term in months, checks the required fields in a fixed order and stops at the
	 * first empty one with a snackbar. It then posts the form as JSON to the calculation endpoint.
	 */
	View.OnClickListener analisa = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			itemNominal item = items[spinNominal.getSelectedItemPosition()];
			String jkwkt = String.valueOf(item.getValue());

			// Value 0 is the "Lainnya" choice, so the term comes from the typed field. Example:
			// choosing "24 Bulan" gives "24", while "Lainnya" with "18" typed gives "18".
			if(item.getValue()==0) {
				String nom = txtjmlsetor.getText().toString().trim();
				if (nom.equals("")) {
					SnackBar sb = new SnackBar(AnalisaKredit.this, "Harap memasukan jangka waktu!", "OK", true);
					sb.show();
					return;
				}
				jkwkt = nom;
			}

			if(idx_nasid.equalsIgnoreCase("")){
				SnackBar sb = new SnackBar(AnalisaKredit.this, "Nasabah Id kosong, request dibatalkan!", "OK", true);
				sb.show();
				return;
			}

			if(jkwkt.equalsIgnoreCase("")){
				SnackBar sb = new SnackBar(AnalisaKredit.this, "Jangka Waktu kosong, request dibatalkan!", "OK", true);
				sb.show();
				return;
			}

			if(rate.getText().toString().equalsIgnoreCase("")){
				SnackBar sb = new SnackBar(AnalisaKredit.this, "Rate kosong, request dibatalkan!", "OK", true);
				sb.show();
				return;
			}

			if(gaji_pokok.getText().toString().equalsIgnoreCase("")){
				SnackBar sb = new SnackBar(AnalisaKredit.this, "Gajih Pokok kosong, request dibatalkan!", "OK", true);
				sb.show();
				return;
			}

			if(total_gaji.getText().toString().equalsIgnoreCase("")){
				SnackBar sb = new SnackBar(AnalisaKredit.this, "Total Gaji kosong, request dibatalkan!", "OK", true);
				sb.show();
				return;
			}

			if(total_pinjaman.getText().toString().equalsIgnoreCase("")){
				SnackBar sb = new SnackBar(AnalisaKredit.this, "Total Pinjaman kosong, request dibatalkan!", "OK", true);
				sb.show();
				return;
			}

			if(total_angs_lama.getText().toString().equalsIgnoreCase("")){
				SnackBar sb = new SnackBar(AnalisaKredit.this, "Total lama angsuran kosong, request dibatalkan!", "OK", true);
				sb.show();
				return;
			}

			HashMap<String, String> mParams = new HashMap<>();

			// The amount fields hold '.' group separators, so those are stripped. Example:
			// "5.000.000" is sent as "5000000".
			try {
				json.put("id_analisa", edt_id_analisa.getText().toString());
				json.put("nasabah_id",idx_nasid);
				json.put("pendapatan_bulanan",String.valueOf(gaji_pokok.getText().toString().replaceAll("[.]","")));
				json.put("pendapatan1",String.valueOf(tunj_jabatan.getText().toString().replaceAll("[.]","")));
				json.put("pendapatan2",String.valueOf(tunj_lokasi.getText().toString().replaceAll("[.]","")));
				json.put("pendapatan3",String.valueOf(tunj_transport.getText().toString().replaceAll("[.]","")));
				json.put("pendapatan4",String.valueOf(uang_makan.getText().toString().replaceAll("[.]","")));
				json.put("pendapatan5",String.valueOf(tunj_bpk.getText().toString().replaceAll("[.]","")));
				json.put("pendapatan6",String.valueOf(tunj_kompetensi.getText().toString().replaceAll("[.]","")));
				// total_gaji is filled by StringUtils.formatCurrency and not by the watchers, so
				// commas are stripped here instead of dots.
				json.put("total_pendapatan",String.valueOf(total_gaji.getText().toString()).replaceAll("[,]",""));
				json.put("rate",rate.getText().toString());
				json.put("total_pinjaman",String.valueOf(total_pinjaman.getText().toString().replaceAll("[.]","")));
				json.put("jangka_waktu", jkwkt);
				json.put("total_angs_lama",String.valueOf(total_angs_lama.getText().toString().replaceAll("[.]","")));
				json.put("thn_angkat",thn_angkat.getText().toString());
				json.put("status","0");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			mParams.put("data",json.toString());

			AjaxJsonQuery ajaxJsonQuery = new AjaxJsonQuery();
			// The request lives in the host held in the session under ip_addr, on port 88. pdialog
			// is created in onStart, and both onSuccess and onFailed dismiss it.
			ajaxJsonQuery.post("http://"+session.get("ip_addr")+":88/analisa-kredit/analisa/hitung", 30000, mParams, new CallbackHandler() {

				@Override
				public void onSuccess(int errcode, JSONObject json) {
					pdialog.dismiss();

					try {
						String responseCode = json.getString("response_code");
						String responseMessage = "";
						if(responseCode.equalsIgnoreCase("00")){
							System.out.print(responseCode);
							responseMessage = json.getString("response_message");

							JSONArray jsonMainNode = json.getJSONArray("response_data");

							double angkaGetLama;
							double angkaAngBaru;
							double angkaSisaAngs;

							// Each element overwrites the six fields, so when there are several
							// rows the last one wins.
							for (int i = 0; i < jsonMainNode.length(); i++) {
								JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

								TotalGajih = jsonChildNode.getString("total_gaji");
								AngLama = jsonChildNode.getString("angs_lama");
								AngBaru = jsonChildNode.getString("angs_baru");
								TotGajih35 = jsonChildNode.getString("x35_x25");
								CashRasio = jsonChildNode.getString("cash_ratio");
								SisaAng = jsonChildNode.getString("sisa_angs");
							}

							// The amounts are parsed and rounded to whole units by "%.0f" before
							// grouping. Example: "1500000.4" shows as "Rp. 1.500.000". The cash
							// ratio is shown as received, with "%" appended.
							double angkaTotalGajih = Double.valueOf(TotalGajih);
							double angkaGetTotalGajih = Double.valueOf(TotGajih35);
							angkaGetLama = Double.valueOf(AngLama);
							angkaAngBaru = Double.valueOf(AngBaru);
							angkaSisaAngs = Double.valueOf(SisaAng);

							TextTotGajih.setText("Rp. "+formatAmountdefult(String.format("%.0f", angkaTotalGajih)));
							TextAngLama.setText("Rp. "+formatAmountdefult(String.format("%.0f", angkaGetLama)));
							TextAngBaru.setText("Rp. "+formatAmountdefult(String.format("%.0f", angkaAngBaru)));
							Text35TotGajih.setText("Rp. "+formatAmountdefult(String.format("%.0f", angkaGetTotalGajih)));
							textCashRasio.setText(CashRasio+"%");
							textSisaAngs.setText("Rp. "+formatAmountdefult(String.format("%.0f", angkaSisaAngs)));

							// Showing the result area and the send button here means kirimAnalisa
							// can only be used after a "00" response.
							btn_analisaKredit.setVisibility(View.VISIBLE);
							btn_kirimAnalisaKredit.setVisibility(View.VISIBLE);
							layhsilanalisa.setVisibility(View.VISIBLE);
						}else{
							// optString is used on this path, so a missing message gives an empty
							// snackbar instead of an exception.
							responseMessage = json.optString("response_message");
							SnackBar sb = new SnackBar(AnalisaKredit.this, responseMessage, "OK", true);
							sb.show();
							return;
						}
					} catch (JSONException e) {
						SnackBar sb = new SnackBar(AnalisaKredit.this, e.getMessage() , "OK", true);
						sb.show();
						return;
					}
				}

				@Override
				public void onStart() {
					pdialog = ProgressDialog.show(AnalisaKredit.this, "Send request, please wait...");
				}

				@Override
				public void onFailed(AjaxStatus status) {
					pdialog.dismiss();

					SnackBar sb = new SnackBar(AnalisaKredit.this, status.getContent(), "OK", true);
					sb.show();
					return;
				}
			});
		}
	};

	/**
	 * Choosing the last item hides the spinner and shows the typed-entry row. Any other item keeps
	 * the spinner shown.
	 */
	private AdapterView.OnItemSelectedListener spinNominalSelected =
			new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
			// The last index is 4 with the current five items, so the check follows the array if
			// items are added.
			int lastIndex = items.length-1;
			if(position==lastIndex)setNominalVisibility(View.GONE);
			else setNominalVisibility(View.VISIBLE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Leaves typed entry. It shows the spinner again, selects the first term, 12 months, and
	 * clears the typed value.
	 */
	private View.OnClickListener btncancel_click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			setNominalVisibility(View.VISIBLE);
			spinNominal.setSelection(0);
			txtjmlsetor.setText("");
		}
	};



	/**
	 * The up arrow closes the screen. Ids 10 and 11 are consumed without any action. Anything else
	 * is left to other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case 10:
				return true;
			case 11:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Same formatting as formatAmount, but it expects an input with no commas, such as the "%.0f"
	 * output used for the result labels.
	 */
	private String formatAmountdefult(String cleanString) {
		double parsed = Double.parseDouble(cleanString);
		DecimalFormatSymbols otherSymbols;
		otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator(',');
		otherSymbols.setGroupingSeparator('.');
		DecimalFormat df = new DecimalFormat("#,###,###.##", otherSymbols);
		String formatted = df.format(parsed);
		return formatted;
	}

	/**
	 * Adds base salary and the six allowances into total. Each field is stripped of '.' group
	 * separators and parsed on its own. A field that fails to parse, for example when empty, stays
	 * 0. Example: "5.000.000" plus "500.000", with every other field "0", gives 5500000. Loan
	 * amounts are not part of this sum.
	 */
	private void hitungTotal() {

		gajihPokok = 0.0;
		tunJanganJbtn = 0.0;
		tunLokasi = 0.0;
		tunTransport = 0.0;
		uangMakan = 0.0;
		tunBpk = 0.0;
		tunKopetensi = 0.0;

		try{
			// Only a failure in the base salary field is logged; the other fields fail silently.
			gajihPokok	= Double.parseDouble(gaji_pokok.getText().toString().replaceAll("[.]",""));
		}catch(Exception e){
			Log.e("m", e.getMessage());
		}
		try{
			tunJanganJbtn	= Double.parseDouble(tunj_jabatan.getText().toString().replaceAll("[.]",""));
		}catch(Exception e){}
		try{
			tunLokasi	= Double.parseDouble(tunj_lokasi.getText().toString().replaceAll("[.]","") );
		}catch(Exception e){}
		try{
			tunTransport	= Double.parseDouble(tunj_transport.getText().toString().replaceAll("[.]",""));
		}catch(Exception e){}
		try{
			uangMakan	= Double.parseDouble(uang_makan.getText().toString().replaceAll("[.]",""));
		}catch(Exception e){}
		try{
			tunBpk	= Double.parseDouble(tunj_bpk.getText().toString().replaceAll("[.]",""));
		}catch(Exception e){}
		try{
			tunKopetensi	= Double.parseDouble(tunj_kompetensi.getText().toString().replaceAll("[.]",""));
		}catch(Exception e){}



		total = gajihPokok+tunJanganJbtn+tunLokasi+tunTransport+uangMakan+tunBpk+tunKopetensi;

		total_gaji.setText(StringUtils.formatCurrency(String.valueOf(total)));
	}

	/**
	 * Spinner entry. toString gives the text the adapter shows, and getValue gives the month
	 * count, where 0 means typed entry.
	 */
	private class itemNominal {
		String sText;
		int iValue;

		public itemNominal(String text, int value){
			sText = text;
			iValue = value;
		}

		public int getValue(){return iValue;}

		public String toString(){
			return sText;
		}

	}

	/**
	 * The argument names the spinner state, not the entry row. VISIBLE shows the spinner and hides
	 * the typed-entry row, and anything else does the reverse.
	 */
	private void setNominalVisibility(int id){
		if(id==View.VISIBLE){
			liEntryJmlAngsur.setVisibility(View.GONE);
			spinNominal.setVisibility(View.VISIBLE);
		}else{
			liEntryJmlAngsur.setVisibility(View.VISIBLE);
			spinNominal.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens a picker over data_register_nasabah. It shows id, name and address, limited to rows
	 * whose kode_kantor equals the session id_lkm.
	 */
	public void but_showcomboidnas(View v){
		String[] content = {"nasabah_id","nama_nasabah","alamat"};
		String title = "Pilih ID Nasabah";
		String[] valwhere = {GlobalVar.sess.get("id_lkm")};
		String strwhere = "kode_kantor = ?";

		DBComboOption option = new DBComboOption();
		option.setTableName(String.valueOf("data_register_nasabah"));
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);
		ContentBrowserDialog bd = new ContentBrowserDialog(this);
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected(){

			@Override
			public void onSelected(ComboSpinner result) {
				// The code goes into idx_nasid for the request, and only the name is shown in the
				// field.
				idx_nasid = result.getKode();
				edtidnas_tab.setText(result.getNama());
			}

		});
		bd.show();
	}

}
