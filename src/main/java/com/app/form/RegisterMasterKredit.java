/*
 * Collects a credit (loan) registration on a form, checks it, and stores it either only in the
 * local database or after sending it to a gateway. Lookup buttons open a ContentBrowserDialog over
 * local tables. Each stores the chosen code in an idx_* field and shows the chosen name in the
 * matching EditText. but_SendClick checks the fields in a fixed order, then startRequest runs
 * processRegistrasi on a worker thread. That method builds a parameter map and goes to
 * simpanOffline directly or through simpanOnline, depending on GlobalVar.ConnectionMode. Every
 * path ends by posting a code to closeHandler, which shows the text gathered in the shared datamsg
 * field.
 */
package com.app.form;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.constant.AB;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.ContentBrowserDialog;
import com.app.general.CustomAdapter;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.db.crud.CRUDRegKredit;
import com.db.helper.DBComboOption;
import com.db.helper.DatabaseHandler;
import com.db.helper.RecordRegistrasiKre;
import com.mobile.ussi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity for one credit registration; the idle behaviour comes from BaseActivityIdle.
 */
public class RegisterMasterKredit extends BaseActivityIdle{
	
	ListViewAdapter adapter_lv;
	ArrayList<ComboSpinner> arraylist;
	ListView list1;
	public static android.app.Dialog listDialog;
	
	DatabaseHandler dbHelper;
	
	/**
	 * Request id passed to showDialog by but_tgljtempo and matched in onCreateDialog to build the
	 * date picker.
	 */
	final static int DATE_DIALOG_ID=999;
	/**
	 * Date last shown in edttgljtempo, with month zero-based as in Calendar; the date picker also
	 * takes its starting date from these fields.
	 */
	private int year,day,month;
	private String strday,strmonth;
	
	private TextView tv_nasabahid;
	private TextView tv_skbunga;
	private EditText edtidnas_kre,edttgljtempo,edtjmlpinjam,edtskbunga,edtperiode;
	private EditText edtadmlain,edtkdproduk,edtint,edtgroup1,edtnoalt,edtidnas;
	private EditText edtgroup3;
	public static EditText edtgroup2;
	private EditText edtkdtype,edtstwaktu,txtjmlsetor,text_jmlprovisi;
	private ImageButton btncancel;
	
	
	/**
	 * The idx_* fields hold lookup codes from the browse dialogs, and an empty string means
	 * nothing was picked. but_SendClick requires all of them except the three group codes. idkwt
	 * is the timestamp number used as both account number and alternative number.
	 */
	private String idx_stwkt="",idkwt;
	private String idx_nasid="",idx_type="",idx_gr3="";
	private String idx_produk="",idx_int="",idx_gr1="",idx_gr2="";
	private Context context;

	private LinearLayout liEntryJmlAngsur;
	private Spinner spinNominal;
	private Spinner spinTagih;
	/**
	 * items holds the preset installment counts, and its last entry, with value 0, switches to
	 * manual entry; itemstgl holds billing days 1 to 31.
	 */
	private itemNominal[] items;
	private itemNominal[] itemstgl;
	public Button cbproduk;
	private ProgressDialog pdialog;
	
	/**
	 * Set from GlobalVar.code_sendkredit in processRegistrasi and sent as processing_code in the
	 * JSON request.
	 */
	public String processing_code;
	/**
	 * Request values copied from the form and session by processRegistrasi; the JSON body sent
	 * online is built from these fields.
	 */
	String 	no_rekening, 
			no_alternatif,nasabah_id,
			kdkantor,tglreg,type,kdproduk,
			kdintegrasi,kdgr1,kdgr2,kdgr3,satuanwkt,tgljtempo,tgltagih,jmlpinjam,
			skbunga,periode,admlain,id_user,valid_date,valid_time,
			tgl_realisasi,value,provisi;
	
	/**
	 * Message text that closeHandler shows. simpanOffline appends to it with +=, so text set
	 * earlier, such as a gateway reply, stays in front.
	 */
	private String datamsg="";
	/**
	 * Result code of the last local insert: "0000" for success, "1001" when the insert returned
	 * -1. It decides which message code simpanOffline posts.
	 */
	private String RC ="";

	/**
	 * Installment count as text, taken from the preset spinner or from txtjmlsetor when "Lainnya"
	 * is chosen.
	 */
	String currentnom="0";
	 
	
	/**
	 * Inflates the form, locks portrait orientation, and fills two labels from the session keys
	 * label_nasabah and label_suku_bunga. It then sets up the action bar with an up arrow.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_m_kredit);
		LinearLayout layout = (LinearLayout)findViewById(R.id.llPhone);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		tv_nasabahid =  ((TextView) findViewById(R.id.tv_nasabahid));
		tv_skbunga = ((TextView) findViewById(R.id.tv_skbunga));
		tv_nasabahid.setText(GlobalVar.sess.get("label_nasabah"));
		tv_skbunga.setText(GlobalVar.sess.get("label_suku_bunga"));
		
		ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setIcon(getResources().getDrawable(R.drawable.logo));
        
        // Must run after setContentView, because initWidget looks up every view by id.
        initWidget();
		
		
	}

	/**
	 * Returns installment input to preset mode: hides the manual row, selects the first preset
	 * (12) and clears any typed count.
	 */
	private View.OnClickListener btncancel_click = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			setNominalVisibility(0);
			spinNominal.setSelection(0);
			txtjmlsetor.setText("");			
			
		}
	};
	
	/**
	 * Adds one action item with id 1, always on the bar, whose icon reflects the current
	 * connection mode.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.ab_switch_connection_mode))
			.setIcon(AB.ConnectionMode.getIcon())
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Id 1 toggles the online/offline mode through AB.ConnectionMode, and the home arrow closes
	 * the screen. Any other item returns false so default handling continues.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				AB.ConnectionMode.setConnectionMode(context, item);
				return true;
			case android.R.id.home:
				finish();
				return true;
		}
		return false;
	}
	
	/**
	 * Opens a browser over data_register_nasabah, limited to rows whose kode_kantor equals the
	 * session's id_lkm. The picked code goes to idx_nasid and its name to the customer field.
	 */
	public void but_showcomboidnas(View v){
		String[] content={"nasabah_id","nama_nasabah","alamat"};
		String title="Pilih ID Nasabah";
		String[] valwhere={GlobalVar.sess.get("id_lkm")};
		String strwhere="kode_kantor = ?";
		String tablename="data_register_nasabah";

		DBComboOption option = new DBComboOption();
		option.setTableName(String.valueOf(tablename));
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);

		ContentBrowserDialog bd = new ContentBrowserDialog(context);
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() {
			public void onSelected(ComboSpinner result) {
				idx_nasid = result.getKode();
				edtidnas_kre.setText(result.getNama());
			}
		});
		bd.show();

	}
	
	/**
	 * Opens a browser over daftar_kre_produk with no filter; the picked code is stored in
	 * idx_produk and the name shown in edtkdproduk.
	 */
	public void but_showcomboprod(View v){
		String[] content={"kode_produk","deskripsi_produk"};
		String title="Pilih Jenis Produk";
		String[] valwhere=null;
		String strwhere=null;
		
		DBComboOption option = new DBComboOption();
		option.setTableName(String.valueOf("daftar_kre_produk"));
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);
		
		ContentBrowserDialog bd = new ContentBrowserDialog(context); 
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() { 
		    public void onSelected(ComboSpinner result) {
		    	idx_produk = result.getKode();
		    	edtkdproduk.setText(result.getNama());
		    	
			}
		});
		bd.show();
		
		
	}
	/**
	 * Same lookup pattern over daftar_type_kredit; the picked code becomes idx_type, which is
	 * required before sending.
	 */
	public void but_showcombotype(View v){
		String[] content={"kode_type","deskripsi_type"};
		String title="Pilih Type";
		String[] valwhere=null;
		String strwhere=null;
		
		DBComboOption option = new DBComboOption();
		option.setTableName(String.valueOf("daftar_type_kredit"));
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);
		
		ContentBrowserDialog bd = new ContentBrowserDialog(context); 
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() { 
		    public void onSelected(ComboSpinner result) {
		    	idx_type = result.getKode();
		    	edtkdtype.setText(result.getNama());
		    	
			}
		});
		bd.show();
		
		
	}

	/**
	 * Lookup over kre_kode_satuan_waktu for the time unit; the code goes to idx_stwkt. The preset
	 * spinner labels are not rebuilt from this choice.
	 */
	public void but_showcombostwaktu(View v){
		String[] content={"kode_satuan_waktu","deskripsi"};
		String title="Pilih Satuan";
		String[] valwhere=null;
		String strwhere=null;
		
		DBComboOption option = new DBComboOption();
		option.setTableName(String.valueOf("kre_kode_satuan_waktu"));
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);
		
		ContentBrowserDialog bd = new ContentBrowserDialog(context); 
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() { 
		    public void onSelected(ComboSpinner result) {
		    	idx_stwkt = result.getKode();
		    	edtstwaktu.setText(result.getNama());
		    	
			}
		});
		bd.show();
		
		
	}

	/**
	 * Lookup over kre_integrasi, storing the code in idx_int, which is required before sending.
	 */
	public void but_showcomboint(View v){
		String[] content={"kode_integrasi","deskripsi"};
		String title="Pilih Integrasi";
		String[] valwhere=null;
		String strwhere=null;
		
		DBComboOption option = new DBComboOption();
		option.setTableName(String.valueOf("kre_integrasi"));
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);
		
		ContentBrowserDialog bd = new ContentBrowserDialog(context); 
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() { 
		    public void onSelected(ComboSpinner result) {
		    	idx_int = result.getKode();
		    	edtint.setText(result.getNama());
		    	
			}
		});
		bd.show();
		
	}
	
	/**
	 * Lookup over kre_kode_group1; idx_gr1 is optional and sent as empty when never picked.
	 */
	public void but_showcombogr1(View v){
		String[] content={"kode_group1","deskripsi"};
		String title="Pilih Group 1";
		
		String[] valwhere=null;
		
		String strwhere=null;
		
		DBComboOption option = new DBComboOption();  
		option.setTableName(String.valueOf("kre_kode_group1"));
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);
		
		ContentBrowserDialog bd = new ContentBrowserDialog(context); 
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() { 
		    public void onSelected(ComboSpinner result) {
			
		    	idx_gr1 = result.getKode();
		    	edtgroup1.setText(result.getNama());
			}
		});
		bd.show();
		
	}
	/**
	 * Lookup over kre_kode_group2, written to idx_gr2 and to the static edtgroup2 field.
	 */
	public void but_showcombogr2(View v){
		String[] content={"kode_group2","deskripsi"};
		String title="Pilih Group 2";
		String[] valwhere=null;
		String strwhere=null;
		
		DBComboOption option = new DBComboOption();
		option.setTableName(String.valueOf("kre_kode_group2"));
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);
		
		ContentBrowserDialog bd = new ContentBrowserDialog(context); 
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() { 
		    public void onSelected(ComboSpinner result) {
		    	idx_gr2 = result.getKode();
		    	edtgroup2.setText(result.getNama());
		    	
			}
		});
		bd.show();
		
		
	}
	
	/**
	 * Lookup over kre_kode_group3; idx_gr3 is optional like the other group codes.
	 */
	public void but_showcombogr3(View v){
		String[] content={"kode_group3","deskripsi"};
		String[] valwhere=null;
		String strwhere=null;
		String title="Pilih Group 3";
		
		DBComboOption option = new DBComboOption();  
		option.setTableName(String.valueOf("kre_kode_group3"));
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);
		
		ContentBrowserDialog bd = new ContentBrowserDialog(context); 
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() { 
		    public void onSelected(ComboSpinner result) {
		    	idx_gr3 = result.getKode();
		    	edtgroup3.setText(result.getNama());
			}
		});
		bd.show();
		
		
	}
	
	/**
	 * Binds every view, builds both spinners, sets today as the default due date and generates a
	 * new idkwt. It also stores context, which the dialogs and handlers below use.
	 */
	private void initWidget(){
		
		context = this;

		edtidnas_kre = (EditText)findViewById(R.id.text_idnas_kre);
		edttgljtempo = (EditText)findViewById(R.id.text_tgljtempo);
		edtjmlpinjam = (EditText)findViewById(R.id.text_jmlpinjam);
		edtskbunga = (EditText)findViewById(R.id.text_skbunga_kre);
		edtperiode = (EditText)findViewById(R.id.text_periode_kre);
		edtadmlain = (EditText)findViewById(R.id.text_admlain_kre);
		edtkdtype = (EditText)findViewById(R.id.text_kdtype_kre);
		edtidnas = (EditText)findViewById(R.id.edt_id_analisa);
		edtnoalt  = (EditText)findViewById(R.id.text_noalternatif);
		edtkdproduk = (EditText)findViewById(R.id.text_kdproduk_kre);
		// The product text cannot be typed; it is filled only by but_showcomboprod or
		// setComboProduk.
		edtkdproduk.setEnabled(false);
		edtint = (EditText)findViewById(R.id.text_kdint_kre);
		edtgroup1 = (EditText)findViewById(R.id.text_kdgroup1_kre);
		edtgroup2 = (EditText)findViewById(R.id.text_kdgroup2_kre);
		edtgroup3 = (EditText)findViewById(R.id.text_kdgroup3_kre);
		txtjmlsetor =  (EditText) findViewById(R.id.txtjmlsetor);

		cbproduk = (Button)findViewById(R.id.but_combogroupprod);
		cbproduk.setVisibility(View.GONE);		
		
		// Position p holds day p+1, for example position 0 is "1" and position 30 is "31".
		// processRegistrasi relies on this when it sends position+1 as tgltagih.
		itemstgl = new itemNominal[31];
		
		for(int i=0;i<31;i++){
			itemstgl[i] = new itemNominal(String.valueOf(i+1), i+1);
		}
	
		spinTagih = (Spinner)findViewById(R.id.spintgltagih);
		CustomAdapter<itemNominal> adaptertgl=new CustomAdapter<itemNominal>(this,  android.R.layout.simple_spinner_item, itemstgl);
		adaptertgl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinTagih.setAdapter(adaptertgl);	
		
		btncancel = (ImageButton) findViewById(R.id.btnCancelNominal);
		btncancel.setOnClickListener(btncancel_click);
		
		edtstwaktu = (EditText)findViewById(R.id.text_kdstwaktu_kre);
		
		// The labels read edtstwaktu's text once, here, so later time-unit picks do not relabel
		// them. The last entry, "Lainnya" with value 0, is the manual-entry choice that
		// spinNominalSelected and but_SendClick test for.
		items = new itemNominal[5];
		
		items[0] = new itemNominal("12 "+edtstwaktu.getText(), 12);
		items[1] = new itemNominal("24 "+edtstwaktu.getText(), 24);
		items[2] = new itemNominal("36 "+edtstwaktu.getText(), 36);
		items[3] = new itemNominal("48 "+edtstwaktu.getText(), 48);
		items[4] = new itemNominal("Lainnya", 0);
		
		spinNominal = (Spinner)findViewById(R.id.spinNom);
		text_jmlprovisi = (EditText) findViewById(R.id.text_jmlprovisi);
		

		CustomAdapter<itemNominal> adapter=new CustomAdapter<itemNominal>(this,  android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinNominal.setAdapter(adapter);	
		spinNominal.setOnItemSelectedListener(spinNominalSelected);		
		
		// The manual installment row starts hidden, so the preset spinner is the first input
		// shown.
		liEntryJmlAngsur = (LinearLayout)findViewById(R.id.liEntryJmlAngsuran);
		liEntryJmlAngsur.setVisibility(View.GONE);
		
		setCurrentDateOnView();
			
		
		// The same timestamp number is put in both the id field and the alternative number field;
		// clearform makes a new one after each save.
		idkwt  = GlobalUtility.createnumbertimestamp();
		edtidnas.setText(idkwt);
		edtnoalt.setText(idkwt);
	
	}
	
	/**
	 * Passes View constants into setNominalVisibility, which only tests for 0. Choosing position
	 * 4, the last item, passes View.GONE (8), which is non-zero and shows the manual row. Any
	 * other position passes View.VISIBLE (0) and keeps the spinner.
	 */
	private AdapterView.OnItemSelectedListener spinNominalSelected=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			int lastIndex = items.length - 1;
			if (position == lastIndex)
				setNominalVisibility(View.GONE);
			else 
				setNominalVisibility(View.VISIBLE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
			
		}		
	};
	
	// 0 shows the preset spinner, any other value shows the manual entry field
	private void setNominalVisibility(int index) {
		// The two inputs are exclusive: exactly one of the manual row and the preset spinner is
		// visible after each call.
		if (index==0){
			liEntryJmlAngsur.setVisibility(View.GONE);
			spinNominal.setVisibility(View.VISIBLE);
		}
		else{
			liEntryJmlAngsur.setVisibility(View.VISIBLE);
			spinNominal.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Looks up a product description by code. The count(*) aggregate always yields one row, so
	 * moveToFirst finds a row even for an unknown code, and jml says whether it matched. Only the
	 * shown text changes; idx_produk is not touched here.
	 */
	public void setComboProduk(String val){
		dbHelper=new DatabaseHandler(this, "/Android/data/com.android.data/cache/log/file");
		SQLiteDatabase db= dbHelper.getReadableDatabase();
		Cursor selecteduser = db.rawQuery("select deskripsi_produk, count(*) jml from " +
				"daftar_kre_produk where " +
				"kode_produk = ? ", new String[]{String.valueOf(val)});
		selecteduser.moveToFirst();
		int id=selecteduser.getInt(selecteduser.getColumnIndex("jml"));
		db.close();
		if( id > 0){
			edtkdproduk.setText(selecteduser.getString(selecteduser.getColumnIndex("deskripsi_produk")));
		}else{
			SnackBar sb = new SnackBar(this,"Kode produk tidak ada yang sesuai!","OK",true);
			sb.show();
			edtkdproduk.setText("");
		}
		selecteduser.close();
	}
	
	/**
	 * Works out the installment count, then checks fields in this order: id, customer,
	 * integration, product, type, time unit, count, due date, billing day, amount, rate, period.
	 * The first empty one shows a snackbar, takes focus and stops the send. The group codes and
	 * provisi are not checked.
	 */
	public void but_SendClick(View v){
		
		
		// The spinner position indexes items directly. For example, position 1 gives value 24 and
		// currentnom "24", while value 0 means the typed text in txtjmlsetor is used instead.
		itemNominal itemVal= (itemNominal) items[spinNominal.getSelectedItemPosition()];
		if(itemVal.getValue()==0){
			String nom=txtjmlsetor.getText().toString().trim();
			if(nom.equals("")){
				SnackBar sb = new SnackBar(this,"Harap memasukan jangka waktu!","OK",true);
				sb.show();
				return;
			}
			currentnom=nom;
		}else{
			currentnom=String.valueOf(itemVal.getValue());
		}
		

		// The account number is the editable edtnoalt, so it is what gets checked.
		idkwt=edtnoalt.getText().toString();
		if(!idkwt.equalsIgnoreCase("") && idkwt != null ){
			if(!idx_nasid.equalsIgnoreCase("") && idx_nasid != null ){
				if(!idx_int.equalsIgnoreCase("") && idx_int != null ){
					if(!idx_produk.equalsIgnoreCase("") && idx_produk != null ){
						if(!idx_type.equalsIgnoreCase("") && idx_type != null ){
							if(!idx_stwkt.equalsIgnoreCase("") && idx_stwkt != null ){
								if(!currentnom.equalsIgnoreCase("") && currentnom != null ){
									if(!edttgljtempo.getText().toString().equalsIgnoreCase("") && edttgljtempo.getText().toString() != null ){
										// getSelectedItemPosition returns -1
										// (AdapterView.INVALID_POSITION) when nothing is selected,
										// so only that case fails here.
										if(spinTagih.getSelectedItemPosition()>=0){
											if(!edtjmlpinjam.getText().toString().equalsIgnoreCase("") && edtjmlpinjam.getText().toString() != null ){
												if(!edtskbunga.getText().toString().equalsIgnoreCase("") && edtskbunga.getText().toString() != null ){
													if(!edtperiode.getText().toString().equalsIgnoreCase("") && edtperiode.getText().toString() != null ){
														// An empty other-admin fee is written back as "0"
														// before the request reads the field.
														if(edtadmlain.getText().toString().equalsIgnoreCase("") || edtadmlain.getText().toString() == null ){
															edtadmlain.setText("0");									
														}
														// Returns at once; the save continues on a worker
														// thread and reports back through closeHandler.
														startRequest(Integer.parseInt(currentnom));
													}else{
														SnackBar sb = new SnackBar(this,"Periode belum terisi, request dibatalkan!","OK",true);
														sb.show();
														edtperiode.requestFocus();
														return;
													}
												}else{
													SnackBar sb = new SnackBar(this,"Suku bunga belum terisi, request dibatalkan!","OK",true);
													sb.show();
													edtskbunga.requestFocus();
													return;
												}
											}else{
												SnackBar sb = new SnackBar(this,"Jml. Pinjaman belum terisi, request dibatalkan!","OK",true);
												sb.show();
												edtjmlpinjam.requestFocus();
												return;
											}
										}else{
											SnackBar sb = new SnackBar(this,"Tgl.Tagih belum terisi, request dibatalkan!","OK",true);
											sb.show();
											spinTagih.requestFocus();
											// performClick opens the billing-day dropdown so the
											// user can pick at once.
											spinTagih.performClick();
											return;
										}
									}else{
										SnackBar sb = new SnackBar(this,"Tgl.Jatuh tempo belum terisi, request dibatalkan!","OK",true);
										sb.show();
										edttgljtempo.requestFocus();
										return;
									}
								}else{
									SnackBar sb = new SnackBar(this,"Jumlah angsuran belum terisi, request dibatalkan!","OK",true);
									sb.show();									
									// Resets to preset mode and opens the spinner, just as the
									// cancel button does.
									setNominalVisibility(0);
									spinNominal.setSelection(0);
									txtjmlsetor.setText("");	
									spinNominal.requestFocus();
									spinNominal.performClick();
									return;
								}
							}else{
								SnackBar sb = new SnackBar(this,"Kode satuan waktu belum terisi, request dibatalkan!","OK",true);
								sb.show();
								edtstwaktu.requestFocus();
								return;
							}
						}else{
							SnackBar sb = new SnackBar(this,"Kode type belum terisi, request dibatalkan!","OK",true);
							sb.show();
							edtkdtype.requestFocus();
							return;
						}
					}else{
						SnackBar sb = new SnackBar(this,"Kode produk belum terisi, request dibatalkan!","OK",true);
						sb.show();
						edtkdproduk.requestFocus();
						return;
					}
				}else{
					SnackBar sb = new SnackBar(this,"Kode integrasi belum terisi, request dibatalkan!","OK",true);
					sb.show();
					edtint.requestFocus();
					return;
				}
			}else{
				SnackBar sb = new SnackBar(this,"Nasabah belum terisi, request dibatalkan!","OK",true);
				sb.show();
				edtidnas_kre.requestFocus();
				return;
			}
		}else{
			SnackBar sb = new SnackBar(this,"No rekening kosong, request dibatalkan!","OK",true);
			sb.show();
		}
	}
	
	/**
	 * Shows the progress dialog on the calling thread, then runs processRegistrasi on a new thread
	 * so network and database work stay off the UI thread. closeHandler dismisses the dialog.
	 */
	private void startRequest(final int angsuran){
		 
		pdialog = ProgressDialog.show(context,"Send request, please wait...");
		
		 Thread archiveThread = new Thread(new Runnable() {
             public void run() {
            	 
                 processRegistrasi(angsuran);
             }
         });
         archiveThread.start();
	}
	
	/**
	 * Copies form values and session data into fields and into dParams, whose keys are the ones
	 * simpanOffline reads. If GlobalVar.ConnectionMode is 0, it saves locally with status 0.
	 * Otherwise it builds the JSON request body and hands both to simpanOnline.
	 */
	private void processRegistrasi(int angsuran){
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat pdateFormat = new SimpleDateFormat("yyyyMMdd");
		processing_code = GlobalVar.code_sendkredit;	
		Date newDate = null;
		try{
			// The session's valid_date is stored as yyyyMMdd and is rewritten as yyyy-MM-dd
			// further down; a parse failure posts code 3 with a failure message.
			newDate = pdateFormat.parse(GlobalVar.sess.get("valid_date"));
			
		}catch(ParseException e){
			
			datamsg="Transaksi Gagal !";			
			closeHandler.sendEmptyMessage(3);
			return;
		}
		
		Date date = new Date();
		
		// Realisation date is the device's current date in yyyyMMdd form, while tglreg below uses
		// yyyy-MM-dd.
		tgl_realisasi = pdateFormat.format(date);
		// Account number and alternative number both come from edtnoalt, which holds the generated
		// idkwt.
		no_rekening = edtnoalt.getText().toString();
		no_alternatif = edtnoalt.getText().toString();
		nasabah_id = idx_nasid;
		kdkantor = GlobalVar.sess.get("id_lkm");
		tglreg = dateFormat.format(date);
		type = idx_type;
		kdproduk = idx_produk;
		kdintegrasi = idx_int;
		kdgr1 = idx_gr1;
		kdgr2 = idx_gr2;
		kdgr3 = idx_gr3;
		satuanwkt = idx_stwkt;
		tgljtempo = edttgljtempo.getText().toString();
		// Converts the zero-based spinner position to a billing day, so position 14 is sent as
		// "15".
		tgltagih = String.valueOf(spinTagih.getSelectedItemPosition()+1);
		jmlpinjam = edtjmlpinjam.getText().toString();
		skbunga = edtskbunga.getText().toString();
		periode = edtperiode.getText().toString();
		admlain = edtadmlain.getText().toString();
		valid_date = dateFormat.format(newDate);
		valid_time = GlobalVar.sess.get("valid_time");
		id_user = GlobalVar.sess.get("userid");
		provisi=text_jmlprovisi.getText().toString();
		
		Map<String,String> dParams=new HashMap<String,String>();
		dParams.put("no_rekening", no_rekening);
		dParams.put("no_alternatif", no_alternatif);
		dParams.put("nasabah_id", idx_nasid);
		dParams.put("tglreg", tglreg);
		dParams.put("tglreg", tglreg);
		dParams.put("type", idx_type);
		dParams.put("kdproduk", idx_produk);
		dParams.put("kdintegrasi", idx_int);
		dParams.put("kdgr1", idx_gr1);
		dParams.put("kdgr2", idx_gr2);
		dParams.put("kdgr3", idx_gr3);
		dParams.put("satuanwkt",idx_stwkt);
		dParams.put("tgljtempo", tgljtempo);
		dParams.put("tgltagih", tgltagih);
		dParams.put("jmlpinjam", jmlpinjam);
		dParams.put("skbunga", skbunga);
		dParams.put("periode", periode);
		dParams.put("admlain", admlain);
		dParams.put("valid_date", valid_date);
		dParams.put("valid_time", valid_time);
		dParams.put("id_user", id_user);
		dParams.put("jml_angsuran", String.valueOf(angsuran));
		// Mark-up is always sent as "0" in both the local record and the JSON body.
		dParams.put("jml_mark_up", "0");
		dParams.put("kd_kantor", kdkantor);
		dParams.put("provisi",provisi);
		
		if(GlobalVar.ConnectionMode==0) /*Save offline*/
		{
			datamsg="";
			simpanOffline(dParams,0);
		}else{
			JSONObject jParams=new JSONObject();
			try {
				
				// The request carries session credentials, device id and app version along with
				// the loan fields. jml_angsuran goes in as an int, not a string.
				jParams.put("username", GlobalVar.sess.get("user"));
				jParams.put("userpwd", GlobalVar.sess.get("pass"));
				jParams.put("processing_code", processing_code);
				jParams.put("device_id", GlobalVar.sess.get("id_device"));
				jParams.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
				jParams.put("uid", id_user);
				jParams.put("no_rek", no_rekening);
				jParams.put("no_alt", no_alternatif);
				jParams.put("nasabah_id", nasabah_id);
				// replaceAll strips dashes, so a due date typed as yyyy-MM-dd is sent as yyyyMMdd;
				// tgl_realisasi has no dashes already.
				jParams.put("tgl_realisasi", tgl_realisasi.replaceAll("-", ""));
				jParams.put("kd_kantor", kdkantor);
				jParams.put("kd_type", type);
				jParams.put("kd_produk", kdproduk);
				jParams.put("kd_integrasi", kdintegrasi);
				jParams.put("kd_grp1", kdgr1);
				jParams.put("kd_grp2", kdgr2);
				jParams.put("kd_grp3", kdgr3);
				jParams.put("kd_satuan_wkt", satuanwkt);
				jParams.put("jml_angsuran", angsuran);
				jParams.put("tgl_jt_tmp", tgljtempo.replaceAll("-", ""));
				jParams.put("tgl_tagihan", tgltagih);
				jParams.put("jml_pinjaman", jmlpinjam);
				jParams.put("jml_mark_up", "0");
				jParams.put("suku_bunga_per_thn", skbunga);
				jParams.put("periode_angsuran", periode);
				jParams.put("adm_lain", admlain);
				jParams.put("provisi", provisi);
				jParams.put("no_device", GlobalVar.sess.get("no_device"));
				// Sends the session counter inc_mkre plus one. closeHandler stores that same
				// incremented value after each message, so a counter of "7" sends 8 and then
				// leaves "8" for the next request.
				jParams.put("no_inc", Integer.parseInt(GlobalVar.sess.get("inc_mkre"))+1);
				
			} catch (JSONException e) {
				
				datamsg="Transaksi Gagal !";			
				closeHandler.sendEmptyMessage(3);
			}
			
			simpanOnline(dParams,jParams);
		}
		
	}
	
	/**
	 * Handler created on the UI thread while the activity is built, so the worker's messages are
	 * handled there. Code 1 means a local save succeeded and clears the form, and code 3 means
	 * failure and keeps the form. Code 5 follows the online path and puts the server's no_rek in
	 * front of the message.
	 */
	private Handler closeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	if(pdialog!=null)pdialog.dismiss();
        	// Runs for every message code, success or not, and parses inc_mkre as an int.
        	Integer lastinc=Integer.parseInt(GlobalVar.sess.get("inc_mkre"))+1;
        	GlobalVar.sess.put("inc_mkre", lastinc.toString());  
        	String output=null;
            switch(msg.what){
        	case 1:
        		clearform();
        		output=datamsg;
        		break;
        	case 3:
        		output=datamsg;
        		break;
        	case 5:
        		clearform();
        		try{
        			// GlobalUtility.jisi is static and holds the last response object; a missing
        			// no_rek falls back to datamsg alone.
        			JSONObject jisi=GlobalUtility.jisi;
        			output="No.Rekening : "+jisi.getString("no_rek")+"\n";
        			output=output+datamsg;
        		}catch(JSONException e ){
        			output=datamsg;
        		}
        		break;
        	}	
        	Dialog md=new Dialog(context, "Informasi", output, 1);
			md.show();
        }
	};
	
	/**
	 * Copies a parameter map into a RecordRegistrasiKre with the repayment counters (angske,
	 * npokok, etc.) set to "0" and status 1. It inserts the record through CRUDRegKredit and picks
	 * a handler code from RC and status. Callers pass status 0 for a local-only save and 1 for a
	 * record the gateway accepted.
	 */
	public void simpanOffline(Map<String,String> params,int status){
		try{												
			RecordRegistrasiKre ts = new RecordRegistrasiKre();
			ts.setRnorek(params.get("no_rekening"));
			ts.setRnoalt(params.get("no_alternatif"));
			ts.setRnasid(params.get("nasabah_id"));
			ts.setRtglreg(params.get("tglreg"));
			ts.setRkdkantor(params.get("kd_kantor"));
			ts.setRtype(params.get("type"));
			ts.setRkdproduk(params.get("kdproduk"));
			ts.setRkdint(params.get("kdintegrasi"));
			ts.setRkdgr1(params.get("kdgr1"));
			ts.setRkdgr2(params.get("kdgr2"));
			ts.setRkdgr3(params.get("kdgr3"));
			ts.setRsatuanwaktu(params.get("satuanwkt"));
			ts.setRjmlangsuran(params.get("jml_angsuran"));
 			ts.setRtgljtempo(params.get("tgljtempo"));
 			ts.setRtgltagih(params.get("tgltagih"));
 			ts.setRjmlpinjam(params.get("jmlpinjam"));
 			ts.setRjmlmarkup(params.get("jml_mark_up"));
 			ts.setRskbunga(params.get("skbunga"));
			ts.setRperiode(params.get("periode"));
			ts.setRadmlain(params.get("admlain"));
			ts.setRangske("0");
			ts.setRnpokok("0");
			ts.setRnprofit("0");
			ts.setRndenda("0");
			ts.setRnadm("0");
			ts.setRsangsur("0");
			ts.setRvaliddate(params.get("valid_date"));
			ts.setRvalidtime(params.get("valid_time"));
			ts.setRid_user(params.get("id_user"));
			// The flag column keeps the caller's status, which tells a local-only record (0) from
			// one the gateway accepted (1).
			ts.setRflag(status);
			ts.setRstatus(1);
			ts.setProvisi(params.get("provisi"));
			
			CRUDRegKredit dbtrans=new CRUDRegKredit(context);
			long res=dbtrans.addRegKredit(ts);
			dbtrans.close();
			// A result of -1 is treated as a failed insert and gives RC "1001"; any other value
			// counts as success.
			if(res==-1){
				datamsg += "Simpan internal gagal #1 : Unkown Error!";
				RC="1001";
			}else{
				datamsg += "Simpan internal sukses !";
				RC="0000";
			}
			
		}catch(Exception e){
			datamsg +="Simpan internal gagal #2 : "+e.getMessage(); 
			if(status==1){
				closeHandler.sendEmptyMessage(5);
				return;
			}else{
				closeHandler.sendEmptyMessage(3);
				return;
			}									
		}

		// For an online record that failed to save, RC is put in front of datamsg and code 5 is
		// posted. Success posts 1, and an offline failure posts 3.
		if(!RC.equals("0000") && status==1){
			String RM=RC+" : "+datamsg;
			datamsg =RM;
			closeHandler.sendEmptyMessage(5);
		}else if(RC.equals("0000")){
			closeHandler.sendEmptyMessage(1);
		}else{
			closeHandler.sendEmptyMessage(3);
		}
	}
	/**
	 * Wraps the JSON as the "data" form field and posts it over HTTPS to the gateway host, port
	 * and path taken from the session. A reply other than "00" becomes the message and the request
	 * is saved locally with status 0. On "00", the record is rebuilt from the server's echoed
	 * fields and saved with status 1.
	 */
	public void simpanOnline(Map<String,String> lparams,JSONObject params){
		pdialog.show();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat pdateFormat = new SimpleDateFormat("yyyyMMdd");
		Map<String,String> mParams=new HashMap<String,String>();
		mParams.put("data", params.toString());
		
		
		
		String url="https://"+GlobalVar.sess.get("public_gateway_addr")+":"+GlobalVar.sess.get("public_gateway_port")+GlobalVar.sess.get("holder");
		
		String path=null;
		FileInputStream fis = null;
		
		try{
			
			// Opens a file under the app's data path, found through DatabaseHandler.cekpath, and
			// passes its stream to the HTTPS call with GlobalVar.key_public.
			path = DatabaseHandler.cekpath(context,"/Android/data/com.mobile.ussi")+"iclient.bks";
			fis = new FileInputStream(new File(path));
			
			String hasil = GlobalUtility.sendHttpsRequest(mParams,url,fis,GlobalVar.key_public);
			// Only "00" counts as accepted; any other reply text heads the message and the record
			// is still kept locally.
			if(!hasil.equals("00")){				
				datamsg=hasil+"\n";
				simpanOffline(lparams,0); //0 : offline ; 1 : online
				
				return;
			}		
		}catch (IOException e) {
			datamsg="Transaksi Gagal !";
			closeHandler.sendEmptyMessage(3);
			return;		
		}
			
		// The server's echo is read from the static GlobalUtility.jisi, and its tgl_realisasi
		// (yyyyMMdd) is reformatted to yyyy-MM-dd for both tglreg and valid_date.
		JSONObject jisi;
		String server_date;
		Date newDate = null;
		jisi = GlobalUtility.jisi;
		try {
			server_date=jisi.getString("tgl_realisasi");
			newDate = pdateFormat.parse(server_date);
		} catch (ParseException e) {
			datamsg="Transaksi Gagal !";
			closeHandler.sendEmptyMessage(3);
			return;
		} catch (JSONException e) {
			datamsg="Transaksi Gagal !";
			closeHandler.sendEmptyMessage(3);
			return;
		}
    	
		Map<String,String> dParams=new HashMap<String,String>();
		
		try {
			dParams.put("no_rekening", jisi.getString("no_rek"));
			dParams.put("no_alternatif", jisi.getString("no_alt"));
			dParams.put("nasabah_id", jisi.getString("nasabah_id"));
			dParams.put("kd_kantor", jisi.getString("kd_kantor"));
			dParams.put("tglreg", dateFormat.format(newDate));
			dParams.put("type", jisi.getString("kd_type"));
			dParams.put("kdproduk", jisi.getString("kd_produk"));
			dParams.put("kdintegrasi", jisi.getString("kd_integrasi"));
			dParams.put("kdgr1", jisi.getString("kd_grp1"));
			dParams.put("kdgr2", jisi.getString("kd_grp2"));
			dParams.put("kdgr3", jisi.getString("kd_grp3"));
			dParams.put("satuanwkt", jisi.getString("kd_satuan_wkt"));
			dParams.put("tgljtempo", jisi.getString("tgl_jt_tmp"));
			dParams.put("tgltagih", jisi.getString("tgl_tagihan"));
			dParams.put("jmlpinjam", jisi.getString("jml_pinjaman"));
			dParams.put("skbunga", jisi.getString("suku_bunga_per_thn"));
			dParams.put("periode", jisi.getString("periode_angsuran"));
			dParams.put("admlain", jisi.getString("adm_lain"));
			dParams.put("valid_date", dateFormat.format(newDate));
			dParams.put("valid_time", GlobalVar.sess.get("valid_time"));
			dParams.put("id_user", jisi.getString("uid"));
			dParams.put("jml_angsuran", jisi.getString("jml_angsuran"));
			dParams.put("jml_mark_up", "0");
			dParams.put("provisi", jisi.getString("provisi"));
			
		} catch (JSONException e) {
			datamsg="Transaksi Gagal !";	
			closeHandler.sendEmptyMessage(3);
			return;
		}
		// Replaces datamsg with the gateway's response_msg, so simpanOffline appends its own
		// result after the server message.
		datamsg=GlobalUtility.response_msg+"\n";
		
		simpanOffline(dParams,1); //0 : offline ; 1 : online
		
	}
	
	/**
	 * Empties the text fields, resets the due date to today and makes a new idkwt for both number
	 * fields. The idx_* codes and the two spinners keep their values.
	 */
	public void clearform(){
		
		edtidnas.setText("");
		edtnoalt.setText("");
		edtidnas_kre.setText("");
		edttgljtempo.setText("");
		edtjmlpinjam.setText("");
		edtskbunga.setText("");
		edtperiode.setText("");
		edtadmlain.setText("");
		edtkdproduk.setText("");
		edtint.setText("");
		edtgroup1.setText("");
		edtgroup2.setText("");
		edtgroup3.setText("");
		edtkdtype.setText("");
		edtstwaktu.setText("");
		
		setCurrentDateOnView();
		
		idkwt  = GlobalUtility.createnumbertimestamp();
		edtidnas.setText(idkwt);
		edtnoalt.setText(idkwt);
		edtidnas_kre.requestFocus();
	}
	
	/**
	 * Zero-pads month and day to two digits: a Calendar month of 2 (March) becomes "03" and day 5
	 * becomes "05". It also refreshes year, month and day, which the date picker uses as its
	 * start.
	 */
	public void setCurrentDateOnView() {
		
		Calendar c = Calendar.getInstance();
		             year= c.get(Calendar.YEAR);
		             month= c.get(Calendar.MONTH);
		             day= c.get(Calendar.DAY_OF_MONTH);
		             
		             if(Integer.toString(month+1).length()<2){strmonth="0"+Integer.toString(month+1);}else{strmonth=Integer.toString(month+1);}
		             if(Integer.toString(day).length()<2){strday="0"+Integer.toString(day);}else{strday=Integer.toString(day);}
		          
	            String nt=Integer.toString(year)+"-"+strmonth+"-"+strday;
		    	try{
		    		edttgljtempo.setText(nt);
		    	}catch(Exception e){
		    		
		    	}
	 
	}
	
	/**
	 * Uses the activity's managed dialogs: onCreateDialog runs on the first showDialog and the
	 * dialog is reused after that, so its start date is the one current at first open.
	 */
	public void but_tgljtempo(View v){
		showDialog(DATE_DIALOG_ID);		
	}
	
	@Override
	protected android.app.Dialog onCreateDialog(int id) {
	     switch (id) {
	        
	   
	           case DATE_DIALOG_ID: return new DatePickerDialog(this, datePickerListener, year, month,day);
	     }
	     return null;
	  	        		
	 
	}
	
	
    /**
     * Stores the picked date and writes it zero-padded as yyyy-MM-dd; the picker's month is
     * zero-based, hence the +1.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener 
					    = new DatePickerDialog.OnDateSetListener() {
					 
					// when a date is set, below method will be called.
					        public void onDateSet(DatePicker view, int selectedYear,
					                int selectedMonth, int selectedDay) {
					        year = selectedYear;
					        month = selectedMonth;
					        day = selectedDay;
					        
					        if(Integer.toString(month+1).length()<2){strmonth="0"+Integer.toString(month+1);}else{strmonth=Integer.toString(month+1);}
				            if(Integer.toString(day).length()<2){strday="0"+Integer.toString(day);}else{strday=Integer.toString(day);}

					        edttgljtempo.setText(Integer.toString(year) + "-"
					        		+strmonth+ "-"+strday );
					    
					        }
					 };
	/**
	 * Closes the screen directly without going through the superclass's back handling.
	 */
	@Override
	public void onBackPressed() {
		super.finish();
		
	}
	  
	/**
	 * Same reset as after a successful save: cleared fields, today's due date and a fresh number.
	 */
	public void but_CancelClick(View v){
		clearform();
		
	}
	
	/**
	 * Label and number pair for both spinners. toString returns only the label, so text that
	 * relies on toString shows the label, while getValue gives the count or day.
	 */
	private class itemNominal {
		String sText;
		int iValue;
		
		/**
		 * Constructor with two parameter
		 */
		public itemNominal(String text, int value) {
			sText = text;
			iValue = value;
		}
		
		public int getValue() {
			return iValue;
		}
		
		public String toString() {
			return sText;
		}
	}
}
