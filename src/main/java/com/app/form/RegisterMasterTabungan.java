/*
 * Screen for registering a new savings account for an existing customer. The user picks customer,
 * owner, integration, product and group codes from lookup dialogs, and picks the minimum balance
 * and minimum deposit from preset amounts or types them in. Choosing an integration code also
 * loads the product description and default minimums from the local daftar_tab_produk table. On
 * send, inputs are checked on the UI thread and a worker thread builds the request: offline it is
 * stored in the local registration table, online it is posted as JSON over HTTPS and, after the
 * user confirms a dialog, stored locally as well. The worker reports back through closeHandler
 * using the shared datamsg and RC fields; message codes 1, 3 and 5 decide whether the form is
 * cleared.
 */
package com.app.form;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.app.sys.SystemUtils;
import com.db.crud.CRUDRegTabungan;
import com.db.helper.DBComboOption;
import com.db.helper.DatabaseHandler;
import com.db.helper.RecordRegistrasiTab;
import com.mobile.ussi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMasterTabungan extends BaseActivityIdle {

	/**
	 * txtjmlsetor pairs with spinNominal and liEntryAmount and feeds saldo_minimum. txtjmlsetormin
	 * pairs with spinSetorMin and liEntrySetorMin and feeds setoran_minimum. Each entry field is
	 * shown only while its spinner is on the last, manual-entry item.
	 */
	private EditText edtidnas, edtnoalt, edtpemilik, edtidnas_tab, edtkdproduk, edtint, edtgroup1, edtgroup3, txtjmlsetor, txtjmlsetormin;
	public static EditText edtgroup2;
	public Button cbproduk;
	private Button but_combogroupprod;
	private TextView tv_nasabahid;
	private ImageButton btncancel, btncancelsetor;
	private LinearLayout liEntryAmount, liEntrySetorMin;

	DatabaseHandler dbHelper;
	private Context context;
	private ProgressDialog pdialog;

	ListViewAdapter adapter_lv;
	ListView list1;
	
	/**
	 * Preset amounts shared by both spinners. The last entry has value 0 and stands for manual
	 * entry, which the handlers locate as items.length - 1.
	 */
	private itemNominal[] items;
	private Spinner spinNominal, spinSetorMin;
	
	/**
	 * Codes picked in the lookup dialogs through getKode, while the matching EditTexts only show
	 * names. These strings, not the text fields, are what gets validated and sent.
	 */
	private String idx_nasid = "";
	private String idx_pemilik = "";
	private String idx_produk = "";
	private String idx_int = "";
	private String idx_gr1 = "";
	private String idx_gr2 = "";
	private String idx_gr3 = "";
	/**
	 * Written by the worker thread or the accept-dialog path and read by closeHandler when it
	 * builds the final prompt.
	 */
	private String datamsg = "";
	private String RC = "";

	public static android.app.Dialog listDialog;
	
	/**
	 * Must be non-empty for a send to go ahead. It always matches what edtnoalt shows, and
	 * edtnoalt is what is actually sent as no_rekening and no_alternatif.
	 */
	String idkwt;
	String value;
	/**
	 * Amounts kept as strings and recomputed by but_SendClick from the spinners or entry fields
	 * just before each send.
	 */
	String currentnom = "0", currentSetorMin = "0";
	
	/**
	 * True when the session's branchless_profile matches the VIP value. It makes account-number
	 * entry manual, blocks offline mode, and drops the local-save offer when an online request is
	 * rejected.
	 */
	boolean isVipProfile = false;
	
	/**
	 * Reloaded from GlobalVar.code_sendtabungan on every request and sent as processing_code in
	 * the JSON body.
	 */
	public String processing_code;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.form_m_tabungan);
		
		LinearLayout llPhone = (LinearLayout)this.findViewById(R.id.llPhone);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		/*--- ACTION BAR ----*/
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(this.getResources().getDrawable(R.drawable.logo));
		
		// Read before initWidget, because initWidget chooses between manual and generated account
		// numbers from this flag. The session must hold branchless_profile, or this line throws.
		if(GlobalVar.sess.get("branchless_profile").equalsIgnoreCase("VIPMOBILE")) isVipProfile = true;

		initWidget();
	}

	/**
	 * Has to run after setContentView, since every lookup here needs the form_m_tabungan layout.
	 * It also sets context, which the lookups, dialogs and database helpers use.
	 */
	private void initWidget() {
		context = RegisterMasterTabungan.this;

		edtidnas = (EditText) findViewById(R.id.edt_id_analisa);
		edtnoalt = (EditText) findViewById(R.id.text_noalternatif);

		edtpemilik = (EditText) findViewById(R.id.text_kdpemilik_tab);
		edtidnas_tab = (EditText) findViewById(R.id.text_idnas_tab);
		edtkdproduk = (EditText) findViewById(R.id.text_kdproduk_tab);
		// The product name is filled only from the integration or product lookups and can't be
		// typed.
		edtkdproduk.setEnabled(false);
		edtint = (EditText) findViewById(R.id.text_kdint_tab);
		edtgroup1 = (EditText) findViewById(R.id.text_kdgroup1_tab);
		edtgroup2 = (EditText) findViewById(R.id.text_kdgroup2_tab);
		edtgroup3 = (EditText) findViewById(R.id.text_kdgroup3_tab);
		txtjmlsetor = (EditText) findViewById(R.id.txtjmlsetor); /* Saldo Minimum */
		liEntryAmount = (LinearLayout)findViewById(R.id.liEntryAmount);
		liEntrySetorMin = (LinearLayout)findViewById(R.id.liEntrySetorMin);
		txtjmlsetor = (EditText) findViewById(R.id.txtjmlsetor);
		txtjmlsetormin = (EditText) findViewById(R.id.txtjmlsetormin);
		
		but_combogroupprod = (Button) findViewById(R.id.but_combogroupprod);
		
		btncancel = (ImageButton)findViewById(R.id.btnCancelNominal);
        btncancel.setOnClickListener(btncancel_click);
        
        btncancelsetor = (ImageButton)findViewById(R.id.btnCancelSetorMin);
        
        tv_nasabahid = (TextView)findViewById(R.id.tv_nasabahid);
        tv_nasabahid.setText("ID " + GlobalVar.sess.get("label_nasabah"));
		
		btncancelsetor.setOnClickListener(btncancel_click);
		
		// Index 4 is the manual-entry item. Its value 0 is the marker that both listeners and
		// but_SendClick test for.
		items = new itemNominal[5];
        items[0] = new itemNominal("Rp. 25.000", 25000);
        items[1] = new itemNominal("Rp. 50.000", 50000);
        items[2] = new itemNominal("Rp. 100.000", 100000);
        items[3] = new itemNominal("Rp. 200.000", 200000);
        items[4] = new itemNominal("Lainnya", 0);   
        
        spinNominal = (Spinner)findViewById(R.id.spinNom);
        spinSetorMin = (Spinner)findViewById(R.id.spinSetorMin);
        
        // One adapter instance backs both spinners, so both list the same five choices in the same
        // order.
        CustomAdapter<itemNominal> adapter = new CustomAdapter<>(this, 
        android.R.layout.simple_spinner_item,
        items);
    	adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
    	spinNominal.setAdapter(adapter);
    	spinNominal.setOnItemSelectedListener(spinNominalSelected);
    	
    	spinSetorMin.setAdapter(adapter);
    	spinSetorMin.setOnItemSelectedListener(spinSetorMinSelected);
    	
    	// In the VIP profile the user types the number in edtidnas, and the watcher copies it to
    	// edtnoalt and idkwt. Otherwise a timestamp-based number from
    	// GlobalUtility.createnumbertimestamp fills both fields, and no watcher is attached.
    	idkwt = "";
		if(isVipProfile) {
			edtidnas.requestFocus();
			edtidnas.addTextChangedListener(watcher);
			edtnoalt.setEnabled(false);
		} else {
			idkwt = GlobalUtility.createnumbertimestamp();
			edtnoalt.setEnabled(true);
			edtidnas.setText(idkwt);
			edtidnas.removeTextChangedListener(watcher);
			edtnoalt.setText(idkwt);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Item id 1 added here is the id that onOptionsItemSelected routes to the connection-mode
		// switch, so the two must stay in step.
		menu
			.add(0, 1, 0, getString(R.string.ab_switch_connection_mode))
			.setIcon(AB.ConnectionMode.getIcon())
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
			
			case 1:
				AB.ConnectionMode.setConnectionMode(context, item);
				return true;
				
			// The up arrow enabled in onCreate closes the screen without saving anything.
			case android.R.id.home:
				this.finish();
				return true;
		}
		
		return false;
	}

	/**
	 * Attached only in the VIP profile. After every edit, the whole edtidnas text is copied into
	 * both edtnoalt and idkwt, so the two always match.
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			edtnoalt.setText(edtidnas.getText().toString());
			idkwt = edtidnas.getText().toString();
		}
	};
	
	/**
	 * Shared by both cancel buttons; the view id picks which spinner, entry row and field get
	 * reset. A reset returns to spinner mode, selects the first preset (25000) and empties the
	 * entry text.
	 */
	private View.OnClickListener btncancel_click = new View.OnClickListener() {
        public void onClick(View v) {
        	
        	Spinner sp;
        	EditText et;
        	LinearLayout li;
        	if(v.getId() == R.id.btnCancelNominal) {
        		sp = spinNominal;
        		et = txtjmlsetor;
        		li = liEntryAmount;
        	}
        	else {
        		sp = spinSetorMin;
        		li = liEntrySetorMin;
        		et = txtjmlsetormin;
        	}
        	
        	setNominalVisibility(0, sp, li, et);
        	sp.setSelection(0);
        	et.setText("");
        }
    };
    
    /**
     * Picking the last item (Lainnya) hides the spinner and shows the manual entry field with
     * focus. Any preset keeps the spinner and writes "0" into the hidden field, because
     * but_SendClick then reads the preset's value instead.
     */
    private AdapterView.OnItemSelectedListener spinNominalSelected = new AdapterView.OnItemSelectedListener() {
    	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
    		long id) {
	   		int lastIndex = items.length - 1;
	   		if(position == lastIndex) setNominalVisibility(8, spinNominal, liEntryAmount, txtjmlsetor);
	   		else {
	   			setNominalVisibility(0, spinNominal, liEntryAmount, txtjmlsetor);
	   			txtjmlsetor.setText("0");
	   		}
   	    }
   	    public void onNothingSelected(AdapterView<?> arg0) { }
    };
    
    /**
     * Same switching as spinNominalSelected, applied to the minimum-deposit spinner and
     * txtjmlsetormin.
     */
    private AdapterView.OnItemSelectedListener spinSetorMinSelected = new AdapterView.OnItemSelectedListener() {
    	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
    		long id) {
	   		int lastIndex = items.length - 1;
	   		if(position == lastIndex) setNominalVisibility(8, spinSetorMin, liEntrySetorMin, txtjmlsetormin);
	   		else {
	   			setNominalVisibility(0, spinSetorMin, liEntrySetorMin, txtjmlsetormin);
	   			txtjmlsetormin.setText("0");
	   		}
   	    }
   	    public void onNothingSelected(AdapterView<?> arg0) { }
    };

	/**
	 * Lists only customers whose kode_kantor equals the session's id_lkm. The chosen code goes to
	 * idx_nasid and the name to edtidnas_tab.
	 */
	public void but_showcomboidnas(final View v) {
		/* Combo Nasabah ID New Version */
		String[] content = new String[] { "nasabah_id", "nama_nasabah", "alamat" };
		String title = "Pilih ID Nasabah";
		String[] valwhere = new String[] {GlobalVar.sess.get("id_lkm")};
		String strwhere = "kode_kantor = ?";

		DBComboOption option = new DBComboOption();
		option.setTableName("data_register_nasabah");
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);

		ContentBrowserDialog bd = new ContentBrowserDialog(context);
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() {
			public void onSelected(ComboSpinner result) {
				idx_nasid = result.getKode();
				edtidnas_tab.setText(result.getNama());
			}
		});

		bd.show();
		/* End Of Combo Nasabah ID */
	}

	/**
	 * Unfiltered lookup over tab_kode_pemilik. A selection sets idx_pemilik and shows its
	 * description.
	 */
	public void but_showcombopemilik(final View v) {
		/* Combo Pemilik */

		String[] content = new String[] { "kode_pemilik", "deskripsi" };
		String title = "Pilih Pemilik";
		String[] valwhere = null;
		String strwhere = null;

		DBComboOption option = new DBComboOption();
		option.setTableName("tab_kode_pemilik");
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);

		ContentBrowserDialog bd = new ContentBrowserDialog(context);
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() {
			public void onSelected(ComboSpinner result) {
				idx_pemilik = result.getKode();
				edtpemilik.setText(result.getNama());
			}
		});

		bd.show();
		/* End Of Combo Pemilik */
	}

	/**
	 * An integration choice sets both idx_int and idx_produk to the same code. setComboProduk then
	 * looks that code up as a kode_produk to fill the product name and the default minimums.
	 */
	public void but_showcomboint(final View v) {

		/* Combo Integrasi */
		String[] content = new String[] { "kode_integrasi", "deskripsi" };
		String title = "Pilih Integrasi";
		String[] valwhere = null;
		String strwhere = null;

		DBComboOption option = new DBComboOption();
		option.setTableName("tab_integrasi");
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);

		ContentBrowserDialog bd = new ContentBrowserDialog(context);
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() {
			public void onSelected(ComboSpinner result) {
				idx_int = result.getKode();
				idx_produk = idx_int;
				edtint.setText(result.getNama());
				setComboProduk(idx_int);
			}
		});

		bd.show();
		/* End Of Combo Integrasi */
	}

	/**
	 * Same lookup pattern over tab_kode_group1, filling idx_gr1 and edtgroup1.
	 */
	public void but_showcombogr1(final View v) {

		/* Combo Group 1 */
		String[] content = new String[] { "kode_group1", "deskripsi" };
		String title = "Pilih Group 1";
		String[] valwhere = null;
		String strwhere = null;

		DBComboOption option = new DBComboOption();
		option.setTableName("tab_kode_group1");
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
		/* End Of Combo Group 1 */
	}

	/**
	 * Same lookup pattern over tab_kode_group2, filling idx_gr2 and edtgroup2.
	 */
	public void but_showcombogr2(final View v) {

		/* Combo Group 2 */
		String[] content = new String[] { "kode_group2", "deskripsi" };
		String title = "Pilih Group 2";
		String[] valwhere = null;
		String strwhere = null;

		DBComboOption option = new DBComboOption();
		option.setTableName("tab_kode_group2");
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
		/* End Of Combo Group 2 */
	}

	/**
	 * Same lookup pattern over tab_kode_group3, filling idx_gr3 and edtgroup3.
	 */
	public void but_showcombogr3(final View v) {

		/* Combo Group 3 */
		String[] content = new String[] { "kode_group3", "deskripsi" };
		String title = "Pilih Group 3";
		String[] valwhere = null;
		String strwhere = null;

		DBComboOption option = new DBComboOption();
		option.setTableName("tab_kode_group3");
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
		/* End Of Combo Group 3 */
	}
	
	/**
	 * Linear scan with no early exit, so when values repeat the last match wins. For example,
	 * 50000 gives 1, 30000 gives -1, and 0 gives 4, the manual item.
	 */
	private int getItemIndexByValue(double value) {
		int index = -1;
		for (int i = 0; i < items.length; i++) {
			itemNominal item = items[i];
			if(item.getValue() == value) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * An id of 0 means spinner mode, with the entry row gone. Any other value means manual mode:
	 * the entry row is shown, the spinner hidden and the field focused. Callers pass 8 for manual
	 * mode.
	 */
	private void setNominalVisibility(int id, Spinner sp, LinearLayout li, EditText et) {
		if (id == 0) {
			li.setVisibility(View.GONE);
			sp.setVisibility(View.VISIBLE);
		} else {
			li.setVisibility(View.VISIBLE);
			sp.setVisibility(View.GONE);
			et.requestFocus();
		}
	}
	
	/**
	 * Only the first matching row is used. For each minimum, a value found among the presets
	 * selects that preset. Otherwise the manual item is selected and the raw value is written; for
	 * example, setoran_min 30000 shows "30000.0", because String.valueOf formats the double.
	 */
	public void setComboProduk(String val) {
		dbHelper = new DatabaseHandler(this, "/Android/data/com.android.data/cache/log/file");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor selecteduser = db.rawQuery(
				"select deskripsi_produk, setoran_min, saldo_min from daftar_tab_produk where kode_produk = ? ",
				new String[] { String.valueOf(val) });
		
		// Only the row count decides the branch. moveToFirst then places the cursor on the row
		// read below.
		selecteduser.moveToLast();
		if (selecteduser.getCount() > 0) {
			selecteduser.moveToFirst();
			edtkdproduk.setText(selecteduser.getString(selecteduser.getColumnIndex("deskripsi_produk")));
			double setormin = selecteduser.getDouble(selecteduser.getColumnIndex("setoran_min"));
			double saldomin = selecteduser.getDouble(selecteduser.getColumnIndex("saldo_min"));
			
			int index = getItemIndexByValue(setormin);
			if (index > -1) { 
				setNominalVisibility(0, spinSetorMin, liEntrySetorMin, txtjmlsetormin);
				spinSetorMin.setSelection(index); 
			}
			else {
				spinSetorMin.setSelection(items.length - 1);
				setNominalVisibility(8, spinSetorMin, liEntrySetorMin, txtjmlsetormin);
				txtjmlsetormin.setText(String.valueOf(setormin));
			}
			
			index = getItemIndexByValue(saldomin);
			if(index > -1) {
				setNominalVisibility(0, spinNominal, liEntryAmount, txtjmlsetor);
				spinNominal.setSelection(index);
			}
			else { 
				spinNominal.setSelection(items.length - 1);
				setNominalVisibility(8, spinNominal, liEntryAmount, txtjmlsetor);
				txtjmlsetor.setText(String.valueOf(saldomin));
			}
		} else {
			// No product row matches the code, for example an integration code with no entry in
			// daftar_tab_produk. The product and amount fields keep their previous values.
			SnackBar sb = new SnackBar(RegisterMasterTabungan.this, "Kode produk tidak ada yang sesuai !!!", "OK", true);
			sb.show();
		}
		selecteduser.close();
		db.close();
	}

	/**
	 * Sets one idx_ code by field name and ignores unknown names. idx_int also sets idx_produk and
	 * reloads the product defaults, as the integration lookup does.
	 */
	public void setCombo(String idx, String val) {

		if (idx.equals("idx_nasid")) {
			idx_nasid = val;
		}

		else if (idx.equals("idx_produk")) {
			idx_produk = val;
		}

		else if (idx.equals("idx_nasid")) {
			idx_nasid = val;
		}

		else if (idx.equals("idx_pemilik")) {
			idx_pemilik = val;
		}

		else if (idx.equals("idx_int")) {
			idx_int = val;
			idx_produk = val;
			setComboProduk(val);
		}

		else if (idx.equals("idx_gr1")) {
			idx_gr1 = val;
		}

		else if (idx.equals("idx_gr2")) {
			idx_gr2 = val;
		}

		else if (idx.equals("idx_gr3")) {
			idx_gr3 = val;
		}
	}
	
	/**
	 * Runs on the UI thread. It resolves both amounts, checks the mode and the required codes, and
	 * only then starts the background request. Each failed check shows a SnackBar and returns.
	 */
	public void but_SendClick(final View v) {
		
        if (!SystemUtils.authorizedSyCheck(context)) return;

        // A preset value of 0 means manual entry: the trimmed text is used, and a blank becomes
        // "0". A preset such as 100000 becomes "100000.0" through String.valueOf(double).
        itemNominal itemVal = items[spinNominal.getSelectedItemPosition()];
        if (itemVal.getValue() == 0)
        {
            String nom = txtjmlsetor.getText().toString().trim();
            if (nom.equals("")) nom = "0";

            currentnom = nom;
        }
        else currentnom = String.valueOf(itemVal.getValue());
        
        itemVal = items[spinSetorMin.getSelectedItemPosition()];
        if (itemVal.getValue() == 0)
        {
            String setorMin = txtjmlsetormin.getText().toString().trim();
            if (setorMin.equals("")) setorMin = "0";

            currentSetorMin = setorMin;
        }
        else currentSetorMin = String.valueOf(itemVal.getValue());
        
        // The VIP profile refuses offline mode before any other check runs.
        if(isVipProfile && GlobalVar.ConnectionMode == 0) {
			SnackBar sb = new SnackBar(RegisterMasterTabungan.this, "Lembaga terintegrasi dengan VipMobile tidak mendukung mode Offline", "OK", true);
			sb.show(); return; }
        
        // Checks run in order: account number, customer, integration, product, then amounts. The
        // first missing item stops the send and, where one exists, focuses its field.
        if (!isVipProfile) idkwt = edtnoalt.getText().toString();
        if (idkwt.equalsIgnoreCase("") || idkwt == null) {
        	SnackBar sb = new SnackBar(RegisterMasterTabungan.this, "No rekening kosong, request dibatalkan!!!", "OK", true);
			sb.show(); return;
        }

		if (idx_nasid.equalsIgnoreCase("") || idx_nasid == null) {
			SnackBar sb = new SnackBar(RegisterMasterTabungan.this, "Nasabah belum terisi, request dibatalkan!!!", "OK", true);
			sb.show();
			edtidnas.requestFocus();
			return;
		}
		
		if (idx_int.equalsIgnoreCase("") || idx_int == null) {
			SnackBar sb = new SnackBar(RegisterMasterTabungan.this, "Kode integrasi belum terisi, request dibatalkan!", "OK", true);
			sb.show();
			edtint.requestFocus();
			return;
		}
		
		if (idx_produk.equalsIgnoreCase("") || idx_produk == null) {
			SnackBar sb = new SnackBar(RegisterMasterTabungan.this, "Kode produk belum terisi, request dibatalkan!", "OK", true);
			sb.show();
			edtkdproduk.requestFocus();
			return;
		}
		
		if (currentnom.equalsIgnoreCase("") || currentnom == null) {
			SnackBar sb = new SnackBar(RegisterMasterTabungan.this, "Jumlah saldo minimum belum terisi, request dibatalkan!", "OK", true);
			sb.show();
			setNominalVisibility(0, spinNominal, liEntryAmount, txtjmlsetor);
			spinNominal.setSelection(0);
			txtjmlsetor.setText("");
			spinNominal.requestFocus();
			spinNominal.performClick();
			return;
		}
		
		if (currentnom.equalsIgnoreCase("") || currentnom == null) {
			SnackBar sb = new SnackBar(RegisterMasterTabungan.this, "Jumlah setoran minimum belum terisi, request dibatalkan!", "OK", true);
			sb.show();
			setNominalVisibility(0, spinSetorMin, liEntrySetorMin, txtjmlsetormin);
			spinSetorMin.setSelection(0);
			txtjmlsetormin.setText("");
			spinSetorMin.requestFocus();
			spinSetorMin.performClick();
			return;
 		}
		
		startRequest();
	}

	/**
	 * Shows the progress dialog, then runs processRegistrasi on a new thread. All results come
	 * back through closeHandler or processResponse.
	 */
	private void startRequest() {
		pdialog = ProgressDialog.show(context, "Send request, please wait...");
		Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                 processRegistrasi();
            }
       });

        thread.start();
	}

	
/**
 * Builds the same registration twice: a flat map for the local record and, when online, a JSON
 * body for the gateway. Session valid_date arrives as yyyyMMdd and is reformatted to yyyy-MM-dd
 * for the local record; a parse failure reports "Transaksi Gagal !" through message 3.
 */
private void processRegistrasi() {
	
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		final SimpleDateFormat pdateFormat = new SimpleDateFormat("yyyyMMdd");
		
		processing_code = GlobalVar.code_sendtabungan;

		Date newDate = null;
		try {
			newDate = pdateFormat.parse(GlobalVar.sess.get("valid_date"));
		} catch (ParseException e) {
			e.printStackTrace();
			datamsg = "Transaksi Gagal !";
			closeHandler.sendEmptyMessage(3);
			return;
		}
		final Date date = new Date();
		/* ---------------------------------------------------------------- */
		
		/* FIELDS */
		final String no_rekening = edtnoalt.getText().toString();
		// Both the account number and the alternative number are read from edtnoalt.
		final String no_alternatif = edtnoalt.getText().toString();
		final String nasabah_id = idx_nasid;
		final String kdkantor = GlobalVar.sess.get("id_lkm");
		// The registration date is today's device date. In the map, tglreg drops the dashes,
		// giving the same yyyyMMdd form as tgl_reg in the JSON.
		final String tglregsend = dateFormat.format(date);
		final String valid_date = dateFormat.format(newDate);
		final String valid_time = GlobalVar.sess.get("valid_time");
		// A new account always starts with saldo "0".
		final String saldo = "0";
		final String saldominimum = this.currentnom;
		final String setormin = this.currentSetorMin;
		final String kdpemilik = this.idx_pemilik;
		final String kdproduk = this.idx_produk;
		final String kdintegrasi = this.idx_int;
		final String kdgr1 = this.idx_gr1;
		final String kdgr2 = this.idx_gr2;
		final String kdgr3 = this.idx_gr3;
		final String id_user = GlobalVar.sess.get("userid");
		/* ------ */
		
		Map<String, String> dParams = new HashMap<String, String>();
		dParams.put("no_rekening", no_rekening);
		dParams.put("no_alternatif", no_alternatif);
		dParams.put("nasabah_id", nasabah_id);
		dParams.put("kdkantor", kdkantor);
		dParams.put("tglreg", tglregsend.replace("-", ""));
		dParams.put("valid_date", valid_date);
		dParams.put("valid_time", valid_time);
		dParams.put("saldo", saldo);
		dParams.put("saldo_minimum", saldominimum);
		dParams.put("setoran_minimum", setormin);
		dParams.put("kdpemilik", kdpemilik);
		dParams.put("kdproduk", kdproduk);
		dParams.put("kdintegrasi", kdintegrasi);
		dParams.put("kdgr1", kdgr1);
		dParams.put("kdgr2", kdgr2);
		dParams.put("kdgr3", kdgr3);
		dParams.put("id_user", id_user);
		
		/* if OFFLINE save internal */
		if(GlobalVar.ConnectionMode == 0)	simpanOffline(dParams, 0);
		else {
			/* MAPPING DATA PARAMS */
			JSONObject jParams = new JSONObject();
			try {
				jParams.put("username", GlobalVar.sess.get("user"));
				jParams.put("userpwd", GlobalVar.sess.get("pass"));
				jParams.put("processing_code", processing_code);
				jParams.put("device_id", GlobalVar.sess.get("id_device"));
				jParams.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
				jParams.put("uid", id_user);
				jParams.put("no_rek", no_rekening);
				jParams.put("no_alt", no_alternatif);
				jParams.put("nasabah_id", nasabah_id);
				jParams.put("kd_kantor", kdkantor);
				jParams.put("kd_pemilik", kdpemilik);
				jParams.put("tgl_reg", pdateFormat.format(date));
				jParams.put("saldo", "0");
				// Amount strings are sent as floats; for example, "25000.0" becomes 25000.0.
				jParams.put("saldo_minimum", Float.parseFloat(saldominimum));
				jParams.put("setoran_minimum", Float.parseFloat(setormin));
				jParams.put("kd_produk", kdproduk);
				jParams.put("kd_integrasi", kdintegrasi);
				jParams.put("kd_grp1", kdgr1);
				jParams.put("kd_grp2", kdgr2);
				jParams.put("kd_grp3", kdgr3);
				jParams.put("no_device", GlobalVar.sess.get("no_device"));
				// The sequence number is the session's inc_mtab plus one, so 41 gives 42.
				// closeHandler advances inc_mtab by one after each reported result, so the next
				// request sends the following number.
				jParams.put("no_inc", Integer.parseInt(GlobalVar.sess.get("inc_mtab")) + 1);
			} catch (JSONException e) {
				e.printStackTrace();
				datamsg = "Transaksi Gagal !";
				closeHandler.sendEmptyMessage(3);
				return;
			}
			
			// The local map travels along so it can be stored on the device if the gateway rejects
			// the request.
			simpanOnline(dParams, jParams); 
		}
	}	
	
	/**
	 * A status of 0 marks a local-only record (offline or rejected online), and 1 marks a record
	 * the gateway accepted. It is stored as the flag, while the record status is always 1.
	 * addRegTabungan returning -1 sets RC 1001; any other result sets RC 0000. Then RC 0000 sends
	 * message 1, a failure with status 1 prefixes the code to the text and sends 5, and other
	 * failures send 3.
	 */
	public void simpanOffline(Map<String, String> params, int status) {

		// SIMPAN KE REKORD INTERNAL
		String RM;
		try {
			RecordRegistrasiTab ts = new RecordRegistrasiTab();
			ts.setRnorek(params.get("no_rekening"));
			ts.setRnoalt(params.get("no_alternatif"));
			ts.setRnasid(params.get("nasabah_id"));
			ts.setRkdkantor(params.get("kdkantor"));
			ts.setRtglreg(params.get("tglreg"));
			ts.setRvaliddate(params.get("valid_date"));
			ts.setRvalidtime(params.get("valid_time"));
			ts.setRsaldo(params.get("saldo"));
			ts.setRminimum(params.get("saldo_minimum"));
			ts.setRsetormin(params.get("setoran_minimum"));
			ts.setRkdpemilik(params.get("kdpemilik"));
			ts.setRkdproduk(params.get("kdproduk"));
			ts.setRkdint(params.get("kdintegrasi"));
			ts.setRkdgr1(params.get("kdgr1"));
			ts.setRkdgr2(params.get("kdgr2"));
			ts.setRkdgr3(params.get("kdgr3"));
			ts.setRid_user(params.get("id_user"));
			ts.setRflag(status);
			ts.setRstatus(1);
			CRUDRegTabungan dbtrans = new CRUDRegTabungan(context);
			long res = dbtrans.addRegTabungan(ts);
			dbtrans.close();
			if (res == -1) {
				datamsg = "Simpan internal gagal #1 : Unkown Error!";
				RC = "1001";
			} else {
				datamsg = "Simpan internal Sukses !";
				RC = "0000";
			}

		} catch (Exception e) {
			datamsg = "Simpan internal gagal #2 : " + e.getMessage();
			if (status == 1) {
				closeHandler.sendEmptyMessage(5);
			} else {
				closeHandler.sendEmptyMessage(3);
			}
			return;
		}

		if (!RC.equals("0000") && status == 1) {
			RM = RC + " : " + datamsg;
			datamsg = RM;
			closeHandler.sendEmptyMessage(5);
		} else if (RC.equals("0000")) {
			closeHandler.sendEmptyMessage(1);
		} else {
			closeHandler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Posts the JSON as a single "data" form field to the gateway host, port and holder path taken
	 * from the session. The iclient.bks file is opened and passed with GlobalVar.key_public to
	 * GlobalUtility.sendHttpsRequest, which returns the result code.
	 */
	public void simpanOnline(final Map<String, String> lparams, final JSONObject params) {

		// SEND KE WEBSERVICE
		pdialog.show();
		final Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("data", params.toString());

		final String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":"
				+ GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
		final String hasil;
		final JSONObject jisi;
		final Map<String, String> dParams = new HashMap<String, String>();

		try {
			String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
			FileInputStream fis = new FileInputStream(new File(path));
		             hasil = GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public);
            // A result of 00 or 0000 means accepted. The fields echoed in GlobalUtility.jisi
            // replace the local values, valid_date takes the server's tgl_reg, and the user is
            // offered a status 1 save with GlobalUtility.response_msg as the message.
            if (hasil.equals("00") || hasil.equals("0000")) {
            	jisi = GlobalUtility.jisi;
            	try {
					    /* put data partner */
						dParams.put("no_rekening", jisi.getString("no_rek"));
						dParams.put("no_alternatif", jisi.getString("no_alt"));
					    dParams.put("nasabah_id", jisi.getString("nasabah_id"));
					    dParams.put("kdkantor", jisi.getString("kd_kantor"));
					    dParams.put("tglreg", jisi.getString("tgl_reg"));
					    dParams.put("valid_date", jisi.getString("tgl_reg"));
					    dParams.put("valid_time", GlobalVar.sess.get("valid_time"));
					    dParams.put("saldo", jisi.getString("saldo"));
					    dParams.put("saldo_minimum", jisi.getString("saldo_minimum"));
					    dParams.put("setoran_minimum", jisi.getString("setoran_minimum"));
					    dParams.put("kdpemilik", jisi.getString("kd_pemilik"));
					    dParams.put("kdproduk", jisi.getString("kd_produk"));
					    dParams.put("kdintegrasi", jisi.getString("kd_integrasi"));
					    dParams.put("kdgr1", jisi.getString("kd_grp1"));
					    dParams.put("kdgr2", jisi.getString("kd_grp2"));
					    dParams.put("kdgr3", jisi.getString("kd_grp3"));
					    dParams.put("id_user", jisi.getString("uid"));
            	} catch (JSONException e) {
            		e.printStackTrace();
            		datamsg = "Transaksi Gagal! " + e.getMessage();
            		closeHandler.sendEmptyMessage(3);
            		return;
            	}
					
				processResponse(hasil, datamsg = GlobalUtility.response_msg, dParams, 1);
			} else if (isVipProfile) {
				datamsg = hasil;
				closeHandler.sendEmptyMessage(3);
			}
            else processResponse(GlobalUtility.response_code, hasil, lparams, 0);
       } catch (IOException e) { datamsg = "Transaksi Gagal !"; closeHandler.sendEmptyMessage(3); } 
}
	
	/**
	 * Posts to the UI thread because the caller runs on the worker. The prompt adds a note that
	 * the data will be stored on the device. Only the "Lanjutkan" button calls simpanOffline,
	 * which then reports through closeHandler.
	 */
	private void processResponse(final String rc, final String msg, final Map<String, String> params, final int status) {
		runOnUiThread(new Runnable() {
			public void run() {
				String prompt = msg + "\nData akan di simpan internal perangkat!.";
				Dialog dialog = new Dialog(context, "Informasi", prompt, 1);
				dialog.setPositiveButtonText("Lanjutkan");
				dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						simpanOffline(params, status);
					}
				});
				dialog.show();
			}
		});
	}
	
	/**
	 * Created on the UI thread with the no-argument constructor, so it handles messages on that
	 * thread's looper; this lets the worker close the progress dialog and show the result. Every
	 * message, success or not, first increments the session's inc_mtab. Codes 1 and 5 clear the
	 * form, 3 keeps the entries for a retry, and all of them show datamsg.
	 */
	@SuppressWarnings("deprecation")
	private Handler closeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (pdialog != null) {
				pdialog.dismiss();
			}
			
			Integer n = Integer.parseInt(GlobalVar.sess.get("inc_mtab")) + 1;
			GlobalVar.sess.put("inc_mtab", n.toString());
						
			String prompt = null;
			
			switch (msg.what) {
			case 1:
				clearform();
				prompt = datamsg;
				break;

			case 5:
				clearform();
				try {
					String data = "No.Rekening : " + GlobalUtility.jisi.getString("no_rek");
					prompt = datamsg;
				} catch (JSONException e) {
					prompt = datamsg;
				}
				break;

			case 3:
				prompt = datamsg;
				break;
			}
			
			Dialog dialog = new Dialog(context, "Informasi", prompt, 1);
			dialog.show();
		}
	};

	/**
	 * Clears the names and entries, then puts a fresh timestamp number in both account fields, as
	 * at start-up; in the VIP profile, writing edtidnas fires the watcher, which copies that
	 * value. Of the selected codes, only idx_nasid is reset; the other idx_ fields keep their
	 * values.
	 */
	public void clearform() {

		edtidnas.setText("");
		edtnoalt.setText("");
		edtidnas_tab.setText("");
		edtkdproduk.setText("");
		edtpemilik.setText("");
		edtint.setText("");
		edtgroup1.setText("");
		edtgroup2.setText("");
		edtgroup3.setText("");
		
		idkwt = GlobalUtility.createnumbertimestamp();
		edtidnas.setText(idkwt);
		edtnoalt.setText(idkwt);
		edtidnas_tab.requestFocus();
		// The cancel clicks return both amounts to spinner mode on the first preset and empty the
		// entry fields, so the "0" written just before each click is overwritten.
		txtjmlsetor.setText("0");
		btncancel.performClick();
		txtjmlsetormin.setText("0");
		btncancelsetor.performClick();
		idx_nasid = "";
	}

	/**
	 * A direct product choice sets only idx_produk and the shown name. Unlike the integration
	 * lookup, it does not load the default minimums.
	 */
	public void but_showcomboprod(final View v) {
		
		/* Combo Produk */
		String[] content = new String[] { "kode_produk", "deskripsi_produk" };
		String title = "Pilih Jenis Produk";
		String[] valwhere = null;
		String strwhere = null;

		DBComboOption option = new DBComboOption();
		option.setTableName("daftar_tab_produk");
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
		/* End Of Combo Produk */
	}
		
		/**
		 * Clears the form without sending anything.
		 */
		public void but_CancelClick(final View v) {
			clearform();
		}		

	/**
	 * A spinner entry: sText is the label returned by toString, and iValue is the amount, with 0
	 * marking manual entry.
	 */
	private class itemNominal
	{
	    String sText;
	    double iValue;

	    public itemNominal(String text, double value)
	    {
	        this.sText = text;
	        this.iValue = value;
	    }

	    public double getValue()
	    {
	        return iValue;
	    }

	    public String toString() { return sText; }

	}
}
