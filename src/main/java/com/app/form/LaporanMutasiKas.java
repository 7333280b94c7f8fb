/*
 * Builds a text receipt of cash movements for the current user and shows it through ScreenInfo.
 * The button shows a progress dialog and runs ajaxQuery on a worker thread. In offline mode
 * (GlobalVar.ConnectionMode 0), ajaxQuery reads local transactions. Online, postOnline posts a
 * request with processing code 412 and turns the returned data_detail array into the same records.
 * Both paths format the records with composeResi, wrap the result with inquiryHandling as a JSON
 * string, and post it to closeHandler. closeHandler is created with the activity on the main
 * thread, so it dismisses the dialog there and opens the screen or an error dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.db.crud.CRUDRecordTransKre;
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

public class LaporanMutasiKas extends BaseActivityIdle {
    private Button btnproses;
    private NasabahInfo nasabahinfo = new NasabahInfo();
	private Context context;
	protected ProgressDialog pdialog;
	private boolean state = false;
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main_rekap_trans);
        
        //SETING ORIENTATION
        LinearLayout llph = (LinearLayout) findViewById(R.id.llPhone);
        if(llph == null){
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        
        context=this;                                 
        
        /*BUTTON PROSES AWAL*/
        btnproses = (Button) findViewById(R.id.btnproses);
        btnproses.setOnClickListener(btnclick);
        btnproses.setTypeface(FontStyler.getFont(context, 7));
        
        TextView lbl2 = (TextView) findViewById(R.id.lbldesc);
        lbl2.setText(getResources().getString(R.string.desc_mutasi_kas));
        
        TextView lbl = (TextView) findViewById(R.id.lbltitle);        
        lbl.setText(getResources().getString(R.string.caption_mutasi_kas));                

        //#### FONT STYLE SETUP ####
        TextView tv = (TextView) findViewById(R.id.lbltitle);
        tv.setTypeface(FontStyler.getFont(context, 8));
        tv = (TextView) findViewById(R.id.lbldesc);
        tv.setTypeface(FontStyler.getFont(context, 8));
        //#### E N D ####
        
        //SET ACTIONBAR
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setIcon(getResources().getDrawable(R.drawable.logo));        
        ab.setTitle(getString(R.string.m_mutasi_kas));
        
    }
    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds item id 1 with the connection-mode icon, always shown in the action bar;
        // onOptionsItemSelected case 1 handles it.
        menu.add(0, 1, 0, getString(R.string.ab_switch_connection_mode))
        .setIcon(AB.ConnectionMode.getIcon())
    	.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:            	
                this.finish();
                return true;
            case 1:
            	AB.ConnectionMode.setConnectionMode(context, item);
            	return true;
            default:
            	return false;
        }
    }      
    
    @Override
    public void onBackPressed() {
		// Back ends the activity directly through finish instead of the base onBackPressed.
		super.finish();		
    }    
    
	/*BUTTON CLICK LISTENER*/
		private View.OnClickListener btnclick = new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
		    	startRequest();
			}
		};

	    /*EXECUTE REQUEST IN THREAD */
			private void startRequest() {				
				// pdialog is assigned before the thread starts, so closeHandler can dismiss it
				// when the worker's message arrives.
				pdialog = ProgressDialog.show(context, "Send request, please wait...");
				// The database read or HTTPS call runs off the main thread; results come back only
				// as messages to closeHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {						
                        ajaxQuery();
					}
				}).start();
			}			
	
			//OFFLINE: READ LOCAL TRANSACTIONS, ONLINE: POST REQUEST
			public void ajaxQuery(){
				if(GlobalVar.ConnectionMode == 0){
					CRUDRecordTransKre dbTrans = new CRUDRecordTransKre(context);
					RecordTransaksi[] record = dbTrans.getAllTrans();
					String resi = composeResi(record);
					Message msg = Message.obtain();
					   msg.what = 0;
					   // The offline path always reports what 0 with RC "0000", including when
					   // there are no records.
					   msg.obj = inquiryHandling("0000",resi);	
					   closeHandler.sendMessage(msg);					
				}else{
					JSONObject json = new JSONObject();
					try {
						// The request carries the session credentials, device id, version as a
						// string, user id and today's date as yyyyMMdd. A JSONException is
						// swallowed, so a request with missing fields would still be posted.
						json.put("username", GlobalVar.sess.get("user"));
						json.put("userpwd", GlobalVar.sess.get("pass"));
						json.put("processing_code", "412");
						json.put("device_id", GlobalVar.sess.get("id_device"));
						json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
						json.put("uid", GlobalVar.sess.get("userid"));
						json.put("tgl_trans", StringUtils.getFormattedDate("yyyyMMdd"));
						
					} catch (JSONException e1) {}
					
					postOnline(json);
				}
			}
	    
	/*EXEC DATA PENDING FROM THREAD PROSES PROGRESS DIALOG*/
		private Handler closeHandler = new Handler() {
			public void handleMessage(Message msg) {			
				if(pdialog != null){					
					pdialog.dismiss();
				}
			        // msg.obj is expected to be a String in every message; setRekap sends none, so
			        // resMsg is null there.
			        String resMsg = (String)msg.obj;
					switch(msg.what){
					// Both server success and server rejection use what 0; the RC inside the JSON
					// tells ScreenInfo which one it is.
					case 0: //SUCCESS DATA					
						Class<?> scr = ScreenInfo.class;
						Intent intent = new Intent(context, scr);
						intent.putExtra("jsondata", resMsg);
						startActivity(intent);						
						break;
					case 1: //GAGAL DITEMUKAN
				        // what 1 carries an exception message from JSON parsing or IO.
				        Dialog dialog = new Dialog(context, "Informasi", resMsg, Toast.LENGTH_LONG);
				        dialog.show();
						break;
					default: //PROSES GAGAL
						// Any other what value, such as 4 from setRekap, zeroes the totals and
						// shows a generic failure dialog.
						nasabahinfo.setSaldoAwal(0);
						nasabahinfo.setSaldoAkhir(0);
						nasabahinfo.setMutasiDebet(0);
						nasabahinfo.setMutasiKredit(0);
						
					    Dialog dialogfailed = new Dialog(context, "Informasi", "Transaksi gagal!", Toast.LENGTH_LONG);
					    dialogfailed.show();
						break;
					}
			}
		};
	
	/*MAIN HANDLER FOR MESSAGIN*/
		@SuppressWarnings("deprecation")
		private final Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {	            
		            // Only what == 1 is examined: arg1 12 and 13 show snackbars.
		            // BluetoothPrinterService.isreceive is cleared on every path.
		            if (msg.what == 1) {
		            	switch (msg.arg1) {	                    	
	                    case 12:                                            
	        				SnackBar sb = new SnackBar(LaporanMutasiKas.this, "Message format error!", "OK", true);
	        				sb.show();
	        				BluetoothPrinterService.isreceive = false;
	                     	break;
	                    case 13:
	        				SnackBar sb2 = new SnackBar(LaporanMutasiKas.this, "Tidak dapat membaca data, silahkan ulangi!", "OK", true);
	        				sb2.show();
	        				BluetoothPrinterService.isreceive = false;
	                     	break;                    
	                    default:
	                     	break;
		            	}

		            	BluetoothPrinterService.isreceive = false;
		            }
		            
	            BluetoothPrinterService.isreceive=false;
	        }
	    };
	    
		public void setRekap() {
			// Posts what 4, which closeHandler handles in its default failure branch.
			closeHandler.sendEmptyMessage(4);
		} 
		
		private String getHeader(){
			// The header uses the session name and title lines, the current date and time at
			// compose time, and the user id and name, closed by a separator line.
			String dataResi = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
			dataResi += ResiFormat.CenterLn("Mutasi Kas", "*");
			
			dataResi += ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
			
			dataResi += ResiFormat.leftPadLn("TIME", StringUtils.getFormattedDate("HH:mm:ss"));
			dataResi += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
			dataResi += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));			
			dataResi += ResiFormat.CenterLn("", "-");
			
			return dataResi;
		}		
		
		/**
		 * Each record adds three lines: time and receipt number, account, and description with its
		 * type code and amount. The amounts are totalled into debit and credit. For example,
		 * credits of 100000 and a debit of 30000 give Total Kas 70000, computed as credit minus
		 * debit. An empty array gives only the placeholder line.
		 */
		private String composeResi(RecordTransaksi []record){
			String dataResi = "";
			String detil;
			String row;
			
			if(record.length > 0){
				double mutasiDebet=0;
				double mutasiKredit=0;
				for(RecordTransaksi rt : record){
										
					// The time is converted from HHmmss to HH:mm, so "143005" prints as "14:30".
					dataResi += ResiFormat.leftPadLn(
							StringUtils.ChangeDateFormat(rt.getTimeTrans(), "HHmmss", "HH:mm")+
							" #"+rt.getNoKuitansi(), "");
					
					dataResi +=  ResiFormat.leftPadLnIndent("REK", rt.getNoRekening());
					row = ResiFormat.leftPadRowIndent(rt.getKeterangan()+" ", rt.getDC()+" ", 19);
					detil = ResiFormat.leftPadLnIndent(row,
							StringUtils.formatCurrency(Double.valueOf(rt.getPokok())));					
					dataResi += detil;					
					// Only "D" in any letter case counts as debit; every other code, empty
					// included, is added to credit.
					if(rt.getDC().equalsIgnoreCase("D")){
						mutasiDebet += rt.getPokok();						
					}else{
						mutasiKredit += rt.getPokok();						
					}			    				    					
			}
			
			dataResi += ResiFormat.CenterLn("", "-");
			dataResi += ResiFormat.leftPadLn(ResiFormat.leftPadRow("Mutasi Debet", ""),
			 		StringUtils.formatCurrency(mutasiDebet));
			dataResi += ResiFormat.leftPadLn(ResiFormat.leftPadRow("Mutasi Kredit", ""),
			 		StringUtils.formatCurrency(mutasiKredit));
			
			dataResi += ResiFormat.CenterLn("", "-");			
			dataResi += ResiFormat.leftPadLn(ResiFormat.leftPadRow("Total Kas", ":"),
					 StringUtils.formatCurrency(mutasiKredit - mutasiDebet));						
			}
			
			else
			{
				dataResi += ResiFormat.CenterLn("[Tidak Ada Mutasi Kas]", " ");
			}
						 		
			// Delegates to the String overload, which wraps the body in the header and the mode
			// footer.
			return composeResi(dataResi);			 		
		}
		
		private String composeResi(String message) {
			
			String dataResi = getHeader();
			
			dataResi += message;
			
			dataResi += ResiFormat.CenterLn("", "-");
			// The tag reflects the connection mode at the time the receipt is composed.
			if(GlobalVar.ConnectionMode==0)
			{
				dataResi += "[OFFLINE]";
			}else{
				dataResi += "[ONLINE]";				
			}
			return dataResi;
		}
		
		public void postOnline(JSONObject json) {						
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", json.toString());
			String url = "https://" + GlobalVar.sess.get("public_gateway_addr")
					+ ":" + GlobalVar.sess.get("public_gateway_port")
					+ GlobalVar.sess.get("holder");
			String path;  
			// One Message is filled in by whichever branch runs and is sent exactly once at the
			// end.
			Message msg = Message.obtain();
			try {
				path = DatabaseHandler.cekpath(context,"/Android/data/com.mobile.ussi") + "iclient.bks";
				FileInputStream fis = new FileInputStream(new File(path));
				// A "00" result is the only case that reads the response body, taken from
				// GlobalUtility.jisi after the call.
				String hasil = GlobalUtility.sendHttpsRequest(params, url, fis, GlobalVar.key_public); 
				
				if(hasil.equals("00")){					

					json = GlobalUtility.jisi;
					try {

						// data_detail holds a JSON array as a string. Each element must have
						// jam_trans, no_kuitansi, no_rek, keterangan, trx_type and amount; any
						// missing key aborts the whole list and becomes what 1.
						JSONArray jarr = new JSONArray(json.getString("data_detail"));
						RecordTransaksi[] record = new RecordTransaksi[jarr.length()]; 
						
						for (int i = 0; i < jarr.length(); i++) {

							JSONObject jtail = jarr.getJSONObject(i);
							RecordTransaksi rt = new RecordTransaksi();
							rt.setTimeTrans(jtail.getString("jam_trans"));
							rt.setNoKuitansi(jtail.getString("no_kuitansi"));
							rt.setNoRekening(jtail.getString("no_rek"));
							rt.setKeterangan(jtail.getString("keterangan"));
							rt.setDC(jtail.getString("trx_type"));
							rt.setPokok(jtail.getDouble("amount"));							
							record[i] = rt;
						}
						
						String resi = composeResi(record);
						msg.what = 0;
						msg.obj  = inquiryHandling("00",resi);											
					} catch (JSONException e) {
						msg.what = 1;
						msg.obj = e.getMessage();
					}	
				}else{
					// A non-"00" result is still shown as what 0: GlobalUtility.response_code and
					// response_msg become the RC and message displayed.
					msg.what = 0;
					msg.obj = inquiryHandling(GlobalUtility.response_code,GlobalUtility.response_msg);
				}
			} catch (IOException e) {
				// An unreadable iclient.bks or a failed request reports the exception message as
				// what 1.
				msg.what = 1;
				msg.obj = e.getMessage();
			}		
			closeHandler.sendMessage(msg);
		}

		
	    /**
	     * Returns the bundle as a string with RC, message, title, empty description, print caption
	     * and re_printing false. A JSONException is swallowed, so fields after the failing put
	     * would be absent.
	     */
	    public String inquiryHandling(String RC,String Message) {
	    	JSONObject jsonBundle = new JSONObject();  
			try {
				jsonBundle.put("RC", RC);	    		
				jsonBundle.put("message", Message);
				jsonBundle.put("title", getString(R.string.m_mutasi_kas));
				jsonBundle.put("description", "");
	    		jsonBundle.put("print_caption", "Mutasi Kas");
	    		jsonBundle.put("re_printing", false); 
	    		
	    		
	    	} catch (JSONException e) {
			}
	    	
			return jsonBundle.toString();
	    }
}
