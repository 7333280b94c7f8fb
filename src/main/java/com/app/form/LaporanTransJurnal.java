/*
 * Builds a journal-transaction report and hands it to ScreenInfo for display. Tapping the process
 * button shows a progress dialog and runs ajaxQuery on a worker thread. In connection mode 0 the
 * records come from the local CRUDRecordTransJurnal store; otherwise a JSON request with
 * processing code 413 is posted over HTTPS, and the returned data_transaksi array is rebuilt into
 * RecordTransaksi objects. Both paths format the receipt text with composeResi, wrap it with
 * inquiryHandling and post it to closeHandler, which runs on the UI thread, dismisses the dialog
 * and then either opens ScreenInfo or shows an info dialog.
 */
package com.app.form;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.constant.AB;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.ResiFormat;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.StringUtils;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.global.Global;
import com.db.crud.CRUDRecordTransJurnal;
import com.db.helper.DatabaseHandler;
import com.db.helper.NasabahInfo;
import com.db.helper.RecordTransaksi;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaporanTransJurnal extends BaseActivityIdle
{
	protected ProgressDialog  pdialog ;
	private  Context		context;
	
	private Button btnproses;
	private EditText edtEntryRek;
	private NasabahInfo nasabahinfo = new NasabahInfo();

	/**
	 * Handles messages whose what is 1, keyed by arg1. Code 9 copies Global.cardinfo into
	 * edtEntryRek, and codes 12 and 13 show a snack bar.
	 */
	private final Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 1:
				switch (msg.arg1) 
				{
				// barcode data received
				case 9:
					edtEntryRek.setText(Global.cardinfo);
					 BluetoothPrinterService.isreceive = false;			 
					break;
				// malformed data received
				case 12:
					SnackBar sb = new SnackBar(LaporanTransJurnal.this, "Message format error!", "OK", true);
					sb.show();
					BluetoothPrinterService.isreceive = false;	
					break;
				// no data could be read
				case 13:
					 sb = new SnackBar(LaporanTransJurnal.this, "Tidak dapat membaca data, silahkan ulangi!", "OK", true);
					sb.show();
					BluetoothPrinterService.isreceive = false;	
						
					break;
				}
				break;
		 
			}
			 // Runs after every message, whatever its what or arg1, so
			 // BluetoothPrinterService.isreceive is always false once handling ends.
			 BluetoothPrinterService.isreceive = false;
		}
	};
	
	
	/**
	 * The process button's only action is to start the request.
	 */
	private View.OnClickListener btnclick = new View.OnClickListener()
    {
    	// click proses form ini
    	@Override
    	public void onClick(View v) 
    	{
    		startRequest();
    		 
    	}
    };

	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_main_rekap_trans);
		// The inflated layout variant decides orientation: if it contains llPhone the screen is
		// locked to portrait, otherwise to landscape.
		LinearLayout    fvieworientation = (LinearLayout)findViewById(R.id.llPhone);
		if(fvieworientation==null)
		{			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	    // Kept in a field because the anonymous handlers and the worker thread build dialogs and
	    // intents from it.
	    context= this;

		btnproses = (Button) findViewById(R.id.btnproses);
		btnproses.setOnClickListener(btnclick);
		btnproses.setTypeface(FontStyler.getFont(context, 7));


		TextView t = (TextView)findViewById(R.id.lbldesc);
		TextView title = (TextView)findViewById(R.id.lbltitle);
		t.setText(getResources().getString(R.string.desc_daftar_transaksi_jurnal));
		title.setText(getResources().getString(R.string.m_tjurnal));

		TextView tView = (TextView) findViewById(R.id.lbltitle);		
		tView.setTypeface(FontStyler.getFont(context, 8));
		
		TextView tdesc = (TextView) findViewById(R.id.lbldesc);
		tdesc.setTypeface(FontStyler.getFont(context, 8));
		
		ActionBar ab = getSupportActionBar();
	    ab.setDisplayHomeAsUpEnabled(true);    	    
	    ab.setDisplayUseLogoEnabled(false);
	    ab.setDisplayShowTitleEnabled(true);
	     
	    ab.setIcon(getResources().getDrawable(R.drawable.logo));	
    	ab.setTitle(getString( R.string.m_trans_jurnal));
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Item id 1 (written 01) is matched in onOptionsItemSelected. Its icon comes from the
        // current AB.ConnectionMode.
        menu.add(0, 01, 0, getString(R.string.ab_switch_connection_mode)).setIcon(AB.ConnectionMode.getIcon()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
   
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
		case android.R.id.home:
			finish();
            return true;
        // Passes the menu item to AB.ConnectionMode.setConnectionMode. ajaxQuery reads
        // GlobalVar.ConnectionMode each time it runs to choose a data source.
        case 01:
        	AB.ConnectionMode.setConnectionMode(context, item);
        	return true;
		}
		return false;
	}

	/**
	 * The dialog is shown before the thread starts and is dismissed only in closeHandler. The work
	 * runs off the UI thread because postOnline does blocking file and network I/O.
	 */
	private void startRequest(){
		pdialog = ProgressDialog.show(context,
						"Send request, please wait...");
		new Thread(new Runnable() {
			public void run() {
				ajaxQuery();
			}
		}).start();
		
	}
	
	public void ajaxQuery()
	{
		// Mode 0 builds the report from local records and always reports RC "0000" with what 0, so
		// ScreenInfo always opens. Any other mode goes online.
		if( GlobalVar.ConnectionMode == 0)
		{
			CRUDRecordTransJurnal db = new CRUDRecordTransJurnal(context);
			RecordTransaksi[] record = db.getAllRecordTrans();
			
			String resi = composeResi(record);
				
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = inquiryHandling("0000", resi);
			closeHandler.sendMessage(msg);			
		}else{
			JSONObject json = new JSONObject();
			try
			{
				json.put("username", GlobalVar.sess.get("user"));
				json.put("userpwd", GlobalVar.sess.get("pass"));
				json.put("processing_code", "413");
				json.put("device_id", GlobalVar.sess.get("id_device"));
				json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
				json.put("uid", GlobalVar.sess.get("userid"));
				json.put("tgl_trans", StringUtils.getFormattedDate("yyyyMMdd"));
				json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));				
			}catch (JSONException e) {}
			postOnline( json );
		}
	}
	
	
	/**
	 * Writes each transaction's receipt number and description, then one line per detail: the name
	 * right-padded to 20 characters, the D/K flag and the amount. It also sums debits and credits.
	 * For example, details D 50000 and K 50000 give TOTAL DEBET 50000 and TOTAL KREDIT 50000. A
	 * transaction with null details prints a centred [N/A] line. An empty array prints only the
	 * no-transaction notice.
	 */
	private String composeResi(RecordTransaksi record[]){
		
		String dataResi = "";
		if (record.length > 0){

			double mutasidebet = 0;
			double mutasikredit = 0;

			for (RecordTransaksi rt : record) {
				String kuitansi = "";
				// A failure reading the receipt number leaves it empty instead of aborting the
				// receipt.
				try{ kuitansi = rt.getNoKuitansi(); }catch(Exception e){}
				dataResi += ResiFormat.leftPadLn("No Kuitansi " + kuitansi, "");
				dataResi += ResiFormat.leftPadLn("* " + rt.getKeterangan(), "");

				RecordTransaksi recordDetail[] = rt.getRecords();
				if (recordDetail == null) {
					dataResi += ResiFormat.CenterLn(" [N/A] ", "-");	
					dataResi += ResiFormat.newLine();
				}else{
					for (RecordTransaksi rd : recordDetail) {
						String ket = StringUtils.rightPad(rd.getKeterangan(), 20, " ");
						dataResi += ResiFormat.leftPadLn(ket + " " + rd.getDC() + " ", 
														StringUtils.formatCurrency(rd.getPokok()));
						
						// Any flag other than D, including K, is added to the credit total.
						if (rd.getDC().equalsIgnoreCase("D")){
							mutasidebet += rd.getPokok();
						}else{
							mutasikredit += rd.getPokok();
						}
					}						
					dataResi += ResiFormat.newLine();
				}
			}
			
			dataResi += ResiFormat.CenterLn("", "-");	
			dataResi += ResiFormat.leftPadLn(ResiFormat.leftPadRow("TOTAL DEBET",":"), StringUtils.formatCurrency(mutasidebet));
			dataResi += ResiFormat.leftPadLn(ResiFormat.leftPadRow("TOTAL KREDIT",":"), StringUtils.formatCurrency(mutasikredit));

		}else{
			dataResi += ResiFormat.CenterLn("[Tidak Ada Transaksi Jurnal]", " ");	
		}
		// Delegates to the String overload, which adds the header and footer around this body.
		return composeResi(dataResi);
	}
	
	/**
	 * Wraps a body with getHeader, a dashed rule and a mode tag. The tag reflects
	 * GlobalVar.ConnectionMode at formatting time, not the path the data came from.
	 */
	private String composeResi(String message){

		String dataResi = getHeader();
		dataResi += message;
		dataResi += ResiFormat.CenterLn("", "-");
		
		if (GlobalVar.ConnectionMode == 0){
			dataResi += "[OFFLINE]";
		}else{
			dataResi += "[ONLINE]";
		}

		return dataResi;
	}
	
	/**
	 * Header lines hold the session name, the title, the current date and time, and the session
	 * user id and user name.
	 */
	private String getHeader(){
		String dataResi = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
		dataResi += ResiFormat.CenterLn("Transaksi Jurnal", "*");
		dataResi += ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
		dataResi += ResiFormat.leftPadLn("TIME", StringUtils.getFormattedDate("HH:mm:ss"));
		dataResi += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
		dataResi += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
		dataResi += ResiFormat.CenterLn("", "-");	

		return dataResi;
	}
	
	String datamsg="";
	String hasil = "";
	float total_tag=0;
	String currentnom="0";
	
    /**
     * Sends the JSON as the "data" form field to a URL built from the session's gateway address,
     * port and holder path. A file at the cekpath location is opened and passed as a stream to
     * sendHttpsRequest together with GlobalVar.key_public. A result of "00" is the success
     * case.
     */
    public void postOnline( JSONObject params ){
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("data", params.toString());
        String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");

        try {
        	String path =  DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
        	FileInputStream fis = new FileInputStream( new File(path));
        	String hasil =  GlobalUtility.sendHttpsRequest(mParams,url,fis,GlobalVar.key_public);
        	Message msg = Message.obtain();
        	if( hasil.equals("00")){
	        	// The parsed response is read from the static GlobalUtility.jisi, not from the
	        	// call's return value.
	        	JSONObject json = GlobalUtility.jisi;
				try{
			        // data_transaksi and data_detail arrive as strings holding JSON arrays, so
			        // each is read with getString and then parsed.
			        JSONArray jarr = new JSONArray(json.getString("data_transaksi"));
			        RecordTransaksi record[] = new RecordTransaksi[jarr.length()];
			        

	                for( int i = 0; i < jarr.length(); i++ ) {
	                	JSONObject jtail = jarr.getJSONObject(i);

						RecordTransaksi rt = new RecordTransaksi();

						String noKuitansi = "";
						// no_kuitansi is optional; if it is missing, the receipt number stays
						// empty.
						try{ noKuitansi = jtail.getString("no_kuitansi"); }catch(Exception e){ }
						String ket = jtail.getString("keterangan");
						rt.setKeterangan(ket);
						rt.setNoKuitansi(noKuitansi);

			        	JSONArray jArow = new JSONArray(jtail.getString("data_detail")); 	        	
			        	RecordTransaksi rectail[] = new RecordTransaksi[jArow.length()];
			        
		                for( int n = 0; n < jArow.length(); n++ ) 
		                {
		                	RecordTransaksi rtTail = new RecordTransaksi();
		                	JSONObject joRow = jArow.getJSONObject(n);
		                	rtTail.setKeterangan(joRow.getString("nama_perk"));
		                	double dbt = joRow.getDouble("debit");		                	
		                	// A row with debit above zero becomes D with the debit amount;
		                	// otherwise it becomes K with the kredit amount. For example, debit 0
		                	// and kredit 25000 gives K 25000. A row with both values at zero
		                	// becomes K 0.
		                	if (dbt > 0){
		                		rtTail.setPokok( dbt );
			                	rtTail.setDC("D");
		                	}else{
		                		rtTail.setPokok( joRow.getDouble("kredit") );
			                	rtTail.setDC("K");
		                	}
		        		
			                rectail[n] = rtTail;
		                }
		                
		                rt.setRecords(rectail);
		        		
		                record[i] = rt;
	            	}
	            	
	                String resi = composeResi(record);
					msg.what = 0;
					msg.obj = inquiryHandling("00", resi);      
					
				}catch(JSONException e ) {
					msg.what = 1;
					msg.obj = e.getMessage();
				}
        	}else{
        		// A non-"00" result still sends what 0. ScreenInfo then opens with the gateway's
        		// response code and message instead of a receipt.
        		msg.what = 0;
        		msg.obj = inquiryHandling(GlobalUtility.response_code, GlobalUtility.response_msg);               	
        	}
        	closeHandler.sendMessage(msg);
        } catch (IOException e) {
        	Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = e.getMessage();
			closeHandler.sendMessage(msg);          
        } 
    }

	/**
	 * what 0 opens ScreenInfo with the bundle as jsondata, and what 1 shows the text in a dialog.
	 * Any other value resets nasabahinfo and shows "Transaksi gagal", although the shown senders
	 * only use 0 and 1.
	 */
	private Handler closeHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (pdialog != null) pdialog.dismiss();
			String resMsg = (String) msg.obj;
			switch (msg.what) {
			case 0:
				Class<?> cls = ScreenInfo.class;
				Intent in = new Intent(context, cls);
				in.putExtra("jsondata", resMsg);						
				startActivity(in);
				break;
			case 1:
				Dialog dialog = new Dialog(context, "Informasi", resMsg, 1);
				dialog.show();
				break;
			default:
				nasabahinfo.setSaldoAwal(0);
				nasabahinfo.setSaldoAkhir(0);
				nasabahinfo.setMutasiDebet(0);
				nasabahinfo.setMutasiKredit(0);
				dialog = new Dialog(context, "Informasi", "Transaksi gagal", 1);
				dialog.show();
			}
		}
	};
	
	/**
	 * Packs the result code and message (receipt text or error text) with the title, the print
	 * caption and re_printing false into the JSON string that ScreenInfo receives.
	 */
	public String inquiryHandling( String RC, String Message ) {
		JSONObject jsonBundle = new JSONObject();
		try {
			jsonBundle.put("RC", RC);
			jsonBundle.put("message", Message);
			jsonBundle.put("title", getString(R.string.m_trans_jurnal));
			jsonBundle.put("description", "");
			jsonBundle.put("print_caption", "Transaksi Jurnal");
			jsonBundle.put("re_printing", false);
		}catch( JSONException e ) {}
		return jsonBundle.toString();
	}
	
	@Override
	public void onBackPressed()
	{
	    // Back closes the screen directly.
	    super.finish();
	}

}
