/*
 * Builds a journal of debit and credit lines, checks that it balances, and then either sends it to
 * a remote gateway or saves it to the local database; it can also reload an earlier journal and
 * delete one that was stored locally. TransJurnalHolder holds the header and the detail lines, and
 * its prepare and attach callbacks refill the header views and redraw the six-column table.
 * Network and database requests run on worker threads started from the click listeners. Each
 * result comes back through finishHandler as a Message to closeHandler, which dismisses the
 * progress dialog and updates the screen. GlobalVar.ConnectionMode picks the path: 1 means online
 * and 0 means offline.
 */
package com.app.form;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.constant.AB;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.ContentBrowserDialog;
import com.app.general.ResiFormat;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.IntentIntegrator;
import com.app.sys.IntentResult;
import com.app.sys.RecordExistException;
import com.app.sys.StringUtils;
import com.app.sys.SystemUtils;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.global.Global;
import com.db.crud.CRUDNasabahInfo;
import com.db.crud.CRUDRecordTransJurnal;
import com.db.crud.CRUDRecordTransTab;
import com.db.helper.DBComboOption;
import com.db.helper.DatabaseHandler;
import com.db.helper.NasabahInfo;
import com.db.helper.RecordJurnalTransaksi;
import com.db.helper.RecordTabTransaksi;
import com.db.helper.TransJurnalHolder;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.ScreenInfoSetoran;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransJurnal extends BaseActivityIdle {

	/**
	 * btnhapus is hidden by every setButton call and is shown only after a journal is loaded from
	 * the local database.
	 */
	private Button btntambah,btnproses,btncancel,btnselesai,
	               btnadvice,btnhapus;
	private TextView tgltrans,jamtrans,nobukti;
	/**
	 * One vertical column per table field: number, account code, account name, debit, credit and
	 * remove button. createTableLayout adds one cell per row to each column, so a row is made of
	 * the cells at the same position in all six.
	 */
	private LinearLayout li0,li1,li2,li3,li4,li5;
	private EditText edtEntry,txtjmlsetor,uraiantrans;
	/**
	 * Raw result of the last gateway request; posting and advice treat "00" as success and any
	 * other value as an error message.
	 */
	private String hasil;
	/**
	 * Created in onCreate before any listener can fire; every listener reads and changes the
	 * journal through it.
	 */
	private TransJurnalHolder transHolder;
	/**
	 * Shown before each background request and dismissed in closeHandler, so every worker path has
	 * to end in finishHandler.
	 */
	protected ProgressDialog pdialog;
	private Context context;
	/**
	 * The tag is the row index set in createTableLayout. Redrawing after the removal numbers the
	 * tags again from 0: removing index 1 of rows 0, 1, 2 leaves tags 0 and 1.
	 */
	private View.OnClickListener btnRemoveClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			transHolder.removeDetailByIndex(index);
			createTableLayout();
		}
	};
	/**
	 * Handles messages from the bluetooth service. For what 1, the case that copies
	 * Global.cardinfo fills the entry field, and the other two cases show a snackbar.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// what 1: data read from the bluetooth device, arg1 tells the result
			if (msg.what == 1) {
				switch (msg.arg1) {
				case 9:
					edtEntry.setText(Global.cardinfo);
					BluetoothPrinterService.isreceive = false;
					break;

				case 13:
					SnackBar sb2 = new SnackBar(TransJurnal.this,
							"Tidak membaca data, silahkan ulangi!!", "OK",
							true);
					sb2.show();
					BluetoothPrinterService.isreceive = false;
					break;
				case 12:
					SnackBar sb3 = new SnackBar(TransJurnal.this,
							"Message format error!", "OK", true);
					sb3.show();
					BluetoothPrinterService.isreceive = false;
					break;
				}
			}
			// Runs for every message, including ones whose what is not 1, so the receive flag is
			// always cleared.
			BluetoothPrinterService.isreceive = false;
		};
	};
	/**
	 * Offline mode browses the locally stored journals and does no network work; online mode asks
	 * the gateway on a worker thread.
	 */
	private View.OnClickListener btnadviceclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (GlobalVar.ConnectionMode==0) {
				// No selection and no arguments are given, so the browser lists every row of
				// jurnal_trans_master, showing its id and description.
				String[] content = {"master_trans_id","uraian"};
				String title = "History Jurnal";
				String[] valwhere = null;
				String strwhere = null;
				DBComboOption option = new DBComboOption();
				option.setTableName(String.valueOf("jurnal_trans_master"));
				option.setContent(content);
				option.setSelection(strwhere);
				option.setSelectionArguments(valwhere);
				option.setTitle(title);
				ContentBrowserDialog bd = new ContentBrowserDialog(context);
				bd.setOption(option);
				bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() {
					
					@Override
					public void onSelected(ComboSpinner result) {
						String kode = result.getKode();
						CRUDRecordTransJurnal db = new CRUDRecordTransJurnal(context);
						JSONObject json = db.getJSONDataTrans(kode);
						db.close();
						// When nothing is found for the chosen id, the form is left as it was.
						if (json!=null) {
							try {
								transHolder.attachFromJson(json);
								// This is set after attachFromJson because the onAttached listener
								// calls setButton, and setButton hides this button.
								btnhapus.setVisibility(View.VISIBLE);
							} catch (RecordExistException e) {
								// Goes through closeHandler case 3, which shows a snackbar;
								// pdialog is only dismissed if one is already set.
								finishHandler(3, e.getMessage());
							}
						}
						
					}
				});
				bd.show();
				return;
			}
			
			// Here the mode is not 0, and ajaxAdvice sends only when the mode is 1; its result
			// reaches closeHandler as case 2 or 3.
			pdialog = ProgressDialog.show(context,	"Send request, please wait...");
			new Thread(new Runnable() {
						@Override
						public void run() {
							ajaxAdvice();
						}
			}).start();
		}
	};
	private View.OnClickListener btnselesaiclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Enables the add and post buttons again; this button is hidden in initWidget.
			setButton(true);
		}
	};
	/**
	 * Posting needs authorization, a non-empty description, at least one detail line and equal
	 * totals, checked in that order.
	 */
	private View.OnClickListener btnclick = new View.OnClickListener() {
		public void onClick(View arg0) {
			
			if (!SystemUtils.authorizedSyCheck(context)) {
				return;
			}
			
			String uraian = uraiantrans.getText().toString().trim();
			if (uraian.equals("")) {
				SnackBar sb = new SnackBar(TransJurnal.this, "Uraian belum terisi!",
						"OK", true);
				sb.show();
				return;
			}
			// Stored before the checks below, so the holder keeps the description even if the post
			// is refused.
			transHolder.setTransDescription(uraian);
			if (transHolder.getDetailCount()<=0) {
				SnackBar sb = new SnackBar(TransJurnal.this, 
						"Tidak ada transaksi jurnal, request dibatalkan!",
						"OK", true);
				sb.show();
				return;	
			}
			// The float totals must be exactly equal. With debit 150000 and credit 150000 the
			// request starts; with debit 150000 and credit 100000 the dialog reports a difference
			// of 50000.
			if (transHolder.getTotalDebet()==transHolder.getTotalKredit()) {
				startRequest();		
			}else{
				float sisa = transHolder.getTotalDebet()-transHolder.getTotalKredit();
				// The difference is made positive, so debit 100000 against credit 150000 gives
				// -50000 and is shown as 50000.
				sisa = sisa<0 ? sisa*=-1:sisa;
				Dialog dialog = new Dialog(context, "Informasi", "Maaf transaksi jurnal selisih Rp. "
						+ StringUtils.formatCurrency(sisa) +" posting dibatalkan!",
						1);
				dialog.show();
			}
		};
	};
	private View.OnClickListener btnhapusclick = new View.OnClickListener() {
		public void onClick(View arg0) {
			// The prompt names the journal number currently shown in nobukti.
			String prompt = "Hapus Transaksi Jurnal "+nobukti.getText().toString()+" !"+
					" Lanjutkan hapus data jurnal?";
			Dialog dialog = new Dialog(context,	"Informasi", prompt);
			dialog.setPositiveButtonText("hapus");
			dialog.setNegativeButtontext("batal");
			dialog.setOnAcceptButtonClickListener(onPositiveButtonClick);	
			dialog.show();
		}
	};
	private View.OnClickListener onPositiveButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Deletes the journal whose number is shown, then prepare resets the form to a new,
			// empty journal.
			CRUDRecordTransJurnal db = new CRUDRecordTransJurnal(context);
			db.deleteTrans(nobukti.getText().toString());
			db.close();
			transHolder.prepare();
		}
	};
	@SuppressWarnings("unused")
	private DialogInterface.OnClickListener onNegativeButtonClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	private View.OnClickListener btntambahclick = new View.OnClickListener() {

		public void onClick(View arg0) {
			
			if (!SystemUtils.authorizedSyCheck(context)) {
				return;
			}
			
			// The entry screen returns its line under request code 101, which onActivityResult
			// handles.
			Intent intent = new Intent(context,
					TransJurnalEntry.class);
			startActivityForResult(intent,
					101);
		}
	};
	private View.OnClickListener btnBatalClick = new View.OnClickListener() {
		public void onClick(View arg0) {
			// Drops all lines and the description by starting a fresh journal through the
			// onPrepare listener.
			transHolder.prepare();
		}
	};
	// 1: posting succeeded, 2: advice data received, 3: failed with message
	private Handler closeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// pdialog can be null when the first message is sent from the main thread, as in the
			// history browser, so it is checked before dismissing.
			if (pdialog != null) {
				pdialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// Read before prepare() replaces nobukti with a new journal number.
				String id = nobukti.getText().toString();
				Dialog dialog = new Dialog(context, "Informasi", "Posting Transaksi Jurnal "+id+" Berhasil",
						1);
				dialog.show();
				transHolder.prepare();
				break;
			case 3:
				String message = (String) msg.obj;
				SnackBar sb1 = new SnackBar(TransJurnal.this, message, "OK", true);
				sb1.show();
				break;
			case 2:
				String jsonstring = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(jsonstring);
					transHolder.attachFromJson(json);
					// Journals fetched from the gateway keep the delete button hidden; only
					// locally loaded ones show it.
					btnhapus.setVisibility(View.GONE);
				} catch (RecordExistException e) {
					finishHandler(3, e.getMessage());
				} catch (JSONException e) {
					finishHandler(3,e.getMessage());
				}
				break;
			default:
				SnackBar sb2 = new SnackBar(TransJurnal.this, "Transaksi Gagal!",
						"OK", true);
				sb2.show();
			}
		}
	};
	String currentnom = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initWidget has to run after setContentView and before the holder is prepared, because
		// the prepare callback writes to the views it binds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_transjurnal);
		context = this;
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.logo));
		ab.setTitle(getString(R.string.m_tjurnal));
		initWidget();
			
		String sNoRek="";
		try {
			sNoRek = getIntent().getStringExtra("norek");
		} catch (Exception e) {

		}
		
		transHolder = new TransJurnalHolder(context);
		// For a new journal the header gets the values from the holder, the description is
		// cleared, the table is redrawn and add and post are enabled.
		transHolder.setOnPrepare(new TransJurnalHolder.onPrepare() {
			@Override
			public void prepared(String dateTrans, String timeTrans, String id) {
				tgltrans.setText(dateTrans);
				jamtrans.setText(timeTrans);
				nobukti.setText(id); 
				uraiantrans.setText("");	
				createTableLayout();
				setButton(true);
			}
		});
		
		// A loaded journal has its stored date and time converted for display, and add and post
		// are disabled so it is view-only.
		transHolder.setOnAttached(new TransJurnalHolder.onAttachedListener() {
			@Override
			public void onAttached(String dateTrans, String timeTrans,
					String id, String desc) {
				
				tgltrans.setText(StringUtils.convertToFormatDate(dateTrans));
				jamtrans.setText(StringUtils.convertToFormatTime(timeTrans));
				nobukti.setText(id); 
				uraiantrans.setText(desc);	
				createTableLayout();
				setButton(false);
			}
		});
		
		// Called only after both listeners are registered, so the first header and empty table are
		// drawn through onPrepare.
		transHolder.prepare();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Item id 1 switches the connection mode, and its icon comes from AB.ConnectionMode for
		// the current mode.
		menu.add(0, 1, 0,	getString(R.string.ab_switch_connection_mode))
				.setIcon(AB.ConnectionMode.getIcon())
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returns true for the mode switch and home items and false for anything else, so the
		// framework can handle those.
		switch (item.getItemId()) {
		case 1:
			AB.ConnectionMode.setConnectionMode(context, item);
			break;
		case android.R.id.home:
			finish();
			return true;
		default:
			return false;
		}

		return true;
	}
	private void clearTable() {
		// All six columns are emptied together so that cell positions stay matched to rows.
		li0.removeAllViews();
		li1.removeAllViews();
		li2.removeAllViews();
		li3.removeAllViews();
		li4.removeAllViews();
		li5.removeAllViews();
	}
	private void initWidget(){
		li0 = (LinearLayout) findViewById(R.id.liRow0);
		li1 = (LinearLayout) findViewById(R.id.liRow1);
		li2 = (LinearLayout) findViewById(R.id.liRow2);
		li3 = (LinearLayout) findViewById(R.id.liRow3);
		li4 = (LinearLayout) findViewById(R.id.liRow4);
		li5 = (LinearLayout) findViewById(R.id.liRow5);
		
		btntambah = (Button) findViewById(R.id.btnadd);
		btntambah.setOnClickListener(btntambahclick);
		btnhapus  = (Button) findViewById(R.id.btndel);
		btnhapus.setOnClickListener(btnhapusclick);
		btnadvice = (Button) findViewById(R.id.btnadvice);
		btnadvice.setOnClickListener(btnadviceclick);
		btnproses = (Button) findViewById(R.id.btnpost);
		btnproses.setOnClickListener(btnclick);
		btncancel = (Button) findViewById(R.id.btncancel);
		btncancel.setOnClickListener(btnBatalClick);
		btnselesai = (Button) findViewById(R.id.btnkembali);
		btnselesai.setOnClickListener(btnselesaiclick);
		btnselesai.setVisibility(View.GONE);
		
		// setButton only touches the buttons, so it can run before the text views are bound.
		setButton(true);
		
		tgltrans = (TextView) findViewById(R.id.txtIsiTgl);
		jamtrans = (TextView) findViewById(R.id.txtIsiJam);
		nobukti = (TextView) findViewById(R.id.txtIsiNoBukti);
		uraiantrans  = (EditText) findViewById(R.id.txtIsiUraian);
		uraiantrans.setText("");
	}
	
	/**
	 * Draws the header row, then one row per detail line with alternating backgrounds, then a
	 * total row. With three lines the rows are white, light_xx and white, numbered 1 to 3.
	 */
	private void createTableLayout() {
		
		clearTable();
		
		CellBuilder cellbuilder = new CellBuilder(context);
		li0.addView(cellbuilder.buildTextCell(
				"NO",getResources().getColor(R.color.orgstyle_light),Typeface.BOLD));
		li1.addView(cellbuilder.buildTextCell(
				"KD.PERK",getResources().getColor(R.color.orgstyle_light),Typeface.BOLD));
		li2.addView(cellbuilder.buildTextCell(
				"NM.PERK",getResources().getColor(R.color.orgstyle_light),Typeface.BOLD));
		li3.addView(cellbuilder.buildTextCell(
				"DEBET",getResources().getColor(R.color.orgstyle_light),Typeface.BOLD));
		li4.addView(cellbuilder.buildTextCell(
				"KREDIT",getResources().getColor(R.color.orgstyle_light),Typeface.BOLD));
		li5.addView(cellbuilder.buildTextCell(
				"",getResources().getColor(R.color.orgstyle_light)));
		int i=0;
		for (RecordJurnalTransaksi r : transHolder.getDetail()) {
			int color = (i%2==0) ? Color.WHITE :
					getResources().getColor(R.color.orgstyle_light_xx);
			li0.addView(cellbuilder.buildTextCell(String.valueOf(i+1),color));
			li1.addView(cellbuilder.buildTextCell(r.getKodePerk(),color));
			li2.addView(cellbuilder.buildTextCell(r.getKeterangan(),color));
			li3.addView(cellbuilder.buildTextCell(StringUtils.formatCurrency(r.getDebet().floatValue()),color));
			li4.addView(cellbuilder.buildTextCell(StringUtils.formatCurrency(r.getKredit().floatValue()),color));
			View v  = cellbuilder.buildImageButton();
			ImageButton btn = (ImageButton) ((LinearLayout) v.findViewById(
					R.id.liButtonRemove)).findViewById(R.id.btnRemove);
			// The index matches the holder's detail order, and btnRemoveClick uses it to remove
			// the line.
			btn.setTag(i);
			btn.setOnClickListener(btnRemoveClick);
			li5.addView(v);
			i++;
		}
		
		// The total row is added only to the name, debit and credit columns, and its sums come
		// from the holder, not from adding up the cells.
		if (transHolder.getDetailCount()>0) {
			li2.addView(cellbuilder.buildTextCell(
					"TOTAL",Color.WHITE,Typeface.BOLD,getResources().getColor(R.color.orgstyle_light)));	
			li3.addView(cellbuilder.buildTextCell(
					StringUtils.formatCurrency(transHolder.getTotalDebet()),
					Color.WHITE,Typeface.BOLD,getResources().getColor(R.color.orgstyle_light)));	
			li4.addView(cellbuilder.buildTextCell(
					StringUtils.formatCurrency(transHolder.getTotalKredit()),
					Color.WHITE,Typeface.BOLD,getResources().getColor(R.color.orgstyle_light)));
		}
		
	}
	
	/**
	 * Inflates one table cell per call; the shorter overloads default to a white background,
	 * normal style and black text.
	 */
	private class CellBuilder {
		
		private Context context;
		
		public CellBuilder(Context context) {
		  this.context = context;		
		}
		
		public View buildImageButton(){
			LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v =  inflater.inflate(R.layout.btn_remove, null, false);
			
			return v;
		}
		
		public View buildTextCell(String text,int bgColor,int fontStyle,int fontColor){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout liContainer =  (LinearLayout) inflater
					.inflate(R.layout.cell_layout, null, false);
			LinearLayout liCell = (LinearLayout) 
					liContainer.findViewById(R.id.liCell);
			liCell.setBackgroundColor(bgColor);
			TextView tv = (TextView) liCell.findViewById(R.id.liCellText);
			tv.setTypeface(null, fontStyle);
			tv.setTextColor(fontColor);
			
			// A null text makes the view INVISIBLE rather than GONE, so the cell keeps its space
			// and the row stays aligned.
			if (text==null) {
			  tv.setVisibility(View.INVISIBLE);
			}else{
				tv.setText(text);
			}
			// Full width, content height, so each cell fills its column.
			android.app.ActionBar.LayoutParams params = 
					new android.app.ActionBar.LayoutParams
					(android.app.ActionBar.LayoutParams.FILL_PARENT,
					 android.app.ActionBar.LayoutParams.WRAP_CONTENT);
			liContainer.setLayoutParams(params);
			return liContainer;
			
		}
		
		public View buildTextCell(String text, int bgColor) {
			return buildTextCell(text,bgColor, Typeface.NORMAL,
					context.getResources().getColor(R.color.black_0));
		}
		
		public View buildTextCell(String text, int bgColor,int fontStyle) {
			return buildTextCell(text,bgColor, fontStyle,
					context.getResources().getColor(R.color.black_0));
		}

		public View buildTextCell(String text) {
			return buildTextCell(text, Color.WHITE,Typeface.NORMAL,
					getResources().getColor(R.color.black_0));
		}

		public View buildTextCell() {
			return buildTextCell(null, Color.WHITE, Typeface.NORMAL,
					getResources().getColor(R.color.black_0));
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			// A resultCode of 0 is RESULT_CANCELED, which leaves the journal unchanged.
			if (resultCode!=0) {
				String sData = data.getStringExtra("RECORD");
				try {
					JSONObject j = new JSONObject(sData);
					try {
						// A duplicate line raises RecordExistException and is shown in a dialog,
						// and the table is redrawn either way. A RECORD value that does not parse
						// as JSON skips the update and the redraw.
						transHolder.addDetailFromJson(j);
					} catch (RecordExistException e) {
						String prompt = e.getMessage();
						Dialog dialog = new Dialog(context, "Informasi", prompt, 1);
						dialog.show();
					}
					createTableLayout();
				} catch (JSONException e) {
				}
			}
			break;

		// barcode scanner result
		case 195543262:
			// A null scan result leaves the entry field unchanged.
			if (resultCode != 0) {
				IntentResult scanResult = IntentIntegrator.parseActivityResult(
						requestCode, resultCode, data);
				if (scanResult == null) {

				} else {
					String upc = scanResult.getContents();
					edtEntry.setText(upc);
				}
			}
			break;

		default:
			break;
		}
	}
	private void startRequest() {

		// The dialog is shown on the main thread before ajaxQuery starts on a worker thread.
		pdialog = ProgressDialog.show(context,	"Send request, please wait...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ajaxQuery();
			}
		}).start();
	}
	
	/**
	 * Runs on a worker thread and reports only through finishHandler. It sends the holder's JSON
	 * plus the session credentials and device fields.
	 */
	public void ajaxQuery() {
		JSONObject json = new JSONObject();
		try {
			json = transHolder.toJson();
			json.put("username", GlobalVar.sess.get("user"));
			json.put("userpwd", GlobalVar.sess.get("pass"));
			json.put("processing_code", "300");
			json.put("device_id", GlobalVar.sess.get("id_device"));
			json.put("app_version_code",String.valueOf(GlobalVar.sess.getInt("version")));
			json.put("uid", GlobalVar.sess.get("userid"));
			json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));
			json.put("no_device", GlobalVar.sess.get("no_device"));
			// Two lookups: the value of st_inc is itself a session key. If st_inc is "cnt" and cnt
			// is "41", no_inc is 42.
			json.put("no_inc",
					Integer.parseInt(GlobalVar.sess.get( GlobalVar.sess.get("st_inc"))) + 1);

		} catch (JSONException e) {
			finishHandler(3, e.getLocalizedMessage());
			return;
		}
		
		// Mode 1 posts to the gateway. Any other mode stores the batch locally and reports success
		// as case 1, or a duplicate as case 3.
		if (GlobalVar.ConnectionMode==1) {
			posting(json);
		}else{
			CRUDRecordTransJurnal db = new CRUDRecordTransJurnal(context);
			try {
				db.addBatchTrans(json);
				db.close();
				finishHandler(1, "Sukses");
			} catch (RecordExistException e) {
				db.close();
				finishHandler(3, e.getLocalizedMessage());
			}
		}
		
	}

	/**
	 * Builds its request only in mode 1, stamping the current date and time; in any other mode
	 * nothing is sent.
	 */
	public void ajaxAdvice() {
		if (GlobalVar.ConnectionMode==1) {
			JSONObject json = new JSONObject();
			try {

				json.put("username", GlobalVar.sess.get("user"));
				json.put("userpwd", GlobalVar.sess.get("pass"));
				json.put("processing_code", "301");
				json.put("device_id", GlobalVar.sess.get("id_device"));
				json.put("app_version_code",String.valueOf(GlobalVar.sess.getInt("version")));
				json.put("uid", GlobalVar.sess.get("userid"));
				json.put("tgl_trans", StringUtils.getFormattedDate("yyyyMMdd"));
				json.put("jam_trans", StringUtils.getFormattedDate("HHmmss"));
				json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));
				json.put("no_device", GlobalVar.sess.get("no_device"));
				json.put("no_inc",Integer.parseInt(GlobalVar.sess.get( GlobalVar.sess.get("st_inc"))) + 1);
				
				advice(json);

			} catch (JSONException e) {
				finishHandler(3, e.getLocalizedMessage());
			}
		}
	}

	/**
	 * The whole JSON goes in a single form field named data. The URL is built from the session's
	 * gateway address, port and holder path. On "00" the result is case 1; otherwise the returned
	 * string is shown as the error.
	 */
	public void posting(JSONObject params) {
		hasil = "";
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("data", params.toString());

		String url = "https://"+ GlobalVar.sess.get("public_gateway_addr") +":"+GlobalVar.sess.get("public_gateway_port")+
				GlobalVar.sess.get("holder");
		try {
			// The file under the app data path is opened as a stream and passed, together with
			// GlobalVar.key_public, to the HTTPS request.
			String path = DatabaseHandler.cekpath(context,
					"/Android/data/com.mobile.ussi")+ "iclient.bks";
			FileInputStream fis = new FileInputStream(new File(path));
			hasil = GlobalUtility.sendHttpsRequest(mParams, url, fis,
					GlobalVar.key_public);
			if (hasil.equals("00")) {
				finishHandler(1, "Sukses");
			} else {
				finishHandler(3, hasil);
			}
		} catch (IOException e) {
			finishHandler(3, e.getLocalizedMessage());
		}
		
	}
	
	/**
	 * closeHandler was created with the activity on the main thread, so worker threads hand
	 * results to it here rather than touching views themselves.
	 */
	private void finishHandler(int what, String obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		closeHandler.sendMessage(msg);
	}
	
	/**
	 * Same request path as posting. On "00", GlobalUtility.jisi is turned into a string and passed
	 * as case 2, which loads it into the form.
	 */
	public void advice(JSONObject params) {
		hasil = "";
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("data", params.toString());

		String url = "https://"+ GlobalVar.sess.get("public_gateway_addr") +":"+GlobalVar.sess.get("public_gateway_port")+
				GlobalVar.sess.get("holder");
		try {
			String path = DatabaseHandler.cekpath(
					context,"/Android/data/com.mobile.ussi")+ "iclient.bks";
			FileInputStream fis = new FileInputStream(new File(path));
			hasil = GlobalUtility.sendHttpsRequest(mParams, url, fis,
					GlobalVar.key_public);
			if (hasil.equals("00")) {
				String jsonstring = GlobalUtility.jisi.toString();
				finishHandler(2, jsonstring);
			} else {
				finishHandler(3, hasil);
			}
		} catch (IOException e) {
			finishHandler(3, e.getLocalizedMessage());
		}
	}
	
	/**
	 * Always hides the delete button; callers that want it shown make it visible after this call.
	 */
	public void setButton(Boolean st) {
		btntambah.setEnabled(st);
		btnproses.setEnabled(st);
		btnhapus.setVisibility(View.GONE);
	}
	
	/**
	 * Builds withdrawal receipt text from a local savings transaction in offline mode, or from
	 * GlobalUtility.jisi otherwise. It then opens the result screen through inquiryHandling with
	 * code 200120.
	 */
	public void adviceOffline(String id,int type,int my_type) {
		
		String RC = "";
		String datamsg = null;
		String userid = "";
		String noref_kwt ="";
		String nmnasabah = "";
		String almtnasabah = "";
		String no_rek = "";
		String tgltrans = "";
		String timetrans = "";

		Integer jml = 0;
		double nominal = 0;
		double saldoAwal = 0;
		String st_online = "";
		
		JSONObject jsonbundle = new JSONObject();
		
		try {
			
			if (GlobalVar.ConnectionMode==0) {
				CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
				CRUDRecordTransTab dbTrans = new CRUDRecordTransTab(context);
				RecordTabTransaksi rt = dbTrans.getDataTrans(id);
				
				// When no transaction matches, RC is 9001 and jml stays 0, so the
				// account-not-recorded receipt is printed.
				if (rt.getRecordCount()>0) {
					no_rek = rt.getNoRek();
					tgltrans = rt.getTglTrans();
					timetrans = rt.getTimeTrans();
					NasabahInfo nasabahinfo= dbnasabah.getNasabahInfo(no_rek, "1");
					userid = rt.getUserId();
					noref_kwt = rt.getNoKuitansi();
					jml = nasabahinfo.getRecordCount();
					nmnasabah = nasabahinfo.getNamaNasabah();
					almtnasabah = nasabahinfo.getAlamat();
					nominal = rt.getAmount();
					CRUDRecordTransTab dbtrx = new CRUDRecordTransTab(context);
					// Colons are stripped, so the times "10:15:30" and "10:15" become "101530" and
					// "1015".
					saldoAwal = dbtrx.getSaldoAkhir(no_rek, tgltrans.replace(":", ""),
							timetrans.replace(":", ""));
					st_online = "[OFFLINE]";
				}else{
					RC = "9001";
				}
				
			}else{
				JSONObject jisi = GlobalUtility.jisi;
				no_rek =  jisi.getString("no_rek");
				tgltrans = jisi.getString("tgl_trans");
				timetrans = jisi.getString("jam_trans");
				userid = GlobalVar.sess.get("user");
				noref_kwt = jisi.getString("no_kuitansi");
				// The online path always sets jml to 1, so it always prints the full receipt.
				jml =1;
				nmnasabah = jisi.getString("nama_nasabah");
				almtnasabah = jisi.getString("alamat");
				nominal = jisi.getDouble("amount");
				saldoAwal = jisi.getDouble("saldo");
				st_online = "[ONLINE]";
			}
			
			datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
			datamsg += ResiFormat.CenterLn("Penarikan Tabungan", "*");
			datamsg += ResiFormat.leftPadLn("dev id",GlobalVar.sess.get("id_device"));
			datamsg += ResiFormat.leftPadLn("UID", userid);
			datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
			datamsg += ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(tgltrans));
			datamsg += ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(timetrans));
			datamsg += ResiFormat.leftPadLn("ref#", noref_kwt);
			datamsg += ResiFormat.CenterLn("", "-");
			datamsg += ResiFormat.leftPadLn("rek simp", no_rek);	
			
			// A full receipt, with RC 00, needs at least one matching account row.
			if (jml>0) {
				datamsg += ResiFormat.CenterLn(nmnasabah," ");
				datamsg += StringUtils.getFormatedNasabahAddr(almtnasabah);
				datamsg += ResiFormat.leftPadLn("jml penarikan",
						"Rp. " + StringUtils.formatCurrency(Double.valueOf(nominal)) + "]");
				
				// The final balance line is printed only when both show_balance and
				// show_saldo_akhir are true.
				if (GlobalVar.sess.getBoolean("show_balance")) {
					datamsg += ResiFormat.CenterLn("", "-");
					if (GlobalVar.sess.getBoolean("show_saldo_akhir")) {
						datamsg += ResiFormat.leftPadLn("saldo akhir",
								"Rp. " + StringUtils.formatCurrency(Double.valueOf(saldoAwal)));
					}	
				}
				
				datamsg += ResiFormat.CenterLn("", "-");
				datamsg += ResiFormat.leftPadLn(st_online, "[CU]");
				RC = "00";
			}else{
				datamsg += ResiFormat.CenterLn("", "-");
				datamsg += ResiFormat.newLine();
				datamsg += ResiFormat.CenterLn("[rek simp tidak tercatat!]", " ");
				datamsg += ResiFormat.newLine();
				datamsg += ResiFormat.CenterLn("", "-");
				datamsg += ResiFormat.AlignRight(st_online);
				RC = "9001";
			}
						
			
		} catch (Exception e) {
			// On any failure the receipt text is replaced by the error text, while RC keeps
			// whatever value it had already been given.
			Log.i("Request failed #[-5]", e.getMessage());
			datamsg = "Request gagal #[-5] : " + e.getMessage();
			pdialog.dismiss();
			
		}
		
		try {
			jsonbundle.put("message", datamsg);
			jsonbundle.put("RC", RC);
			inquiryHandling(jsonbundle, "200120");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Adds the display fields, sets processing_code to "211", and opens ScreenInfo for "200120" or
	 * ScreenInfoSetoran for any other code, passing the bundle as the jsondata string.
	 */
	public void inquiryHandling(JSONObject jsonbundle,String processingCode)  {
		pdialog.dismiss();
		
		try {
			jsonbundle.put("title", getString(R.string.m_tarik_tunai));
			jsonbundle.put("description", "");
			jsonbundle.put("print_caption", "Penarikan Tabungan");
			jsonbundle.put("re_printing", false);
			jsonbundle.put("processing_code","211");
		} catch (JSONException e) {
		}
		
		Class<?>cls;
		if (processingCode.equals("200120")) {
			cls = ScreenInfo.class;
		}else{
			cls = ScreenInfoSetoran.class;
		}
		
		Intent intent = new Intent(context,	cls);
		intent.putExtra("jsondata", jsonbundle.toString());
		startActivity(intent);
		
		txtjmlsetor.setText("");
		edtEntry.setText("");
	}
	@Override
	public void onBackPressed() {
		// Finishes the activity directly.
		super.finish();
	}
}
