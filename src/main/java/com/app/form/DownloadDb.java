/*
 * Downloads master data for the signed-in session and applies it. A button tap starts a background
 * thread, which calls login.download and, when it reports "1", copies settings from
 * GlobalUtility.jisi into GlobalVar.sess. Worker code never touches views. It sends a result code
 * to closeHandler, which closes the progress dialog and shows a toast on the main thread.
 * Downloads are refused while GlobalVar.ConnectionMode is 0. The menu only allows switching mode
 * from 0. The class also has helpers for a direct HTTPS file download, a gateway post, opening a
 * PDF report, starting the inquiry screen and handling card-reader messages.
 */
package com.app.form;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import com.app.constant.AB;
import com.app.dialog.ProgressDialog;
import com.app.general.BaseActivityIdle;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.MessageBox;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.global.Global;
import com.db.helper.DatabaseHandler;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfoSetoran;
import com.mobile.ussi.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDb extends BaseActivityIdle {
	
    private Context context;
	private Button btnproses;
	private EditText edtEntryRek;
	String[] arrPost;
	Integer[] kd_trx,my_kd_trx;
	String[] tgltrans;
	String[] jamtrans;
	String[] dk;
	String[] keterangan;
	Float[] pokok;
	String[] norek;
	/**
	 * Created in startRequest. closeHandler only dismisses it and shows a result when it is
	 * non-null.
	 */
	protected ProgressDialog pdialog;
	String datamsg = "";
	/**
	 * Holds the gateway reply from postOnline so that closeHandler can show it as the toast text
	 * for result code 3.
	 */
	String hasil = "";
	float total_tag = 0.0F;
	String currentnom = "0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_main_rekap_trans);
		context = this;
		btnproses = (Button) findViewById(R.id.btnproses);btnproses.setOnClickListener(btnclick);
		btnproses.setTypeface(FontStyler.getFont(context, 7));
		TextView title=(TextView) findViewById(R.id.lbltitle);
		TextView desc=(TextView) findViewById(R.id.lbldesc);
		title.setText(getResources().getString(R.string.caption_download_db));
		desc.setText(getResources().getString(R.string.desc_download));
		((TextView)findViewById(R.id.lbltitle)).setTypeface(FontStyler.getFont(context, 8));
		((TextView)findViewById(R.id.lbldesc)).setTypeface(FontStyler.getFont(context, 8));
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setTitle(getString(R.string.m_download));
	}
	
	private View.OnClickListener btnclick = new View.OnClickListener(){
		public void onClick(View v){
			// A ConnectionMode of 0 blocks the download with an information box. Any other value
			// starts the request.
			if (GlobalVar.ConnectionMode == 0)
			{
				MessageBox.Show(context, "Download data master wajib online", "Informasi", 0, 1);
			}
			else
				DownloadDb.this.startRequest();
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the value that onOptionsItemSelected matches to switch connection mode.
		menu.add(Menu.NONE,1,0, getString(R.string.ab_switch_connection_mode))
		.setIcon(AB.ConnectionMode.getIcon())
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case 1:
				// The mode is only switched while it is 0. In any other mode a message box is
				// shown and the mode stays as it is.
				if (GlobalVar.ConnectionMode == 0)
					AB.ConnectionMode.setConnectionMode(context, item);
				else MessageBox.Show(context, "Mode Offline tidak dapat dilakukan pada download data master!", "Informasi", 0, 1);
				return true;
			case android.R.id.home:
				finish();
				return true;
			default:return false;
		}
	}
	
	/**
	 * Shows the progress dialog before the thread starts, so that closeHandler finds a non-null
	 * pdialog when the result arrives.
	 */
	private void startRequest(){
		pdialog = ProgressDialog.show(context, "Send Request, please wait...");
		new Thread(new Runnable() {
            public void run() {
            	try{
						// An activity makes Handlers when constructed, so this thread needs a
						// looper; login's progress messages then stay on it, unshown.
						Looper.prepare();
						login log = new login();
						String stdownload = log.download(
								"https://"+GlobalVar.HostOfflineAddr+":1020" ,
								"/Android/data/com.android.data/cache/log/file", GlobalVar.sess.get("db_path"),
								false);
						SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
						Date date = new Date(); 

						// Only the exact string "1" counts as success. Any other return value
						// sends result code 0.
						if (stdownload.equals("1")){
							// Every getX call on jisi can throw if its key is missing. The catch
							// then sends code 0, but the session keys already written stay in
							// place.
							GlobalVar.sess.put("st_login",
									"1");
							GlobalVar.sess.put("userid",
									GlobalUtility.jisi.getString("uid"));
							GlobalVar.sess.put("valid_date",
									GlobalUtility.jisi.getString("valid_date"));
							// valid_time is the device's local time at this moment, formatted as
							// HH:mm:ss, for example 14:05:09.
							GlobalVar.sess.put("valid_time",df.format(date));
							GlobalVar.sess.putBoolean("show_balance", GlobalUtility.jisi.getBoolean("show_balance"));
							GlobalVar.sess.put("tab_group",
									GlobalUtility.jisi.getString("tab_group"));
							GlobalVar.sess.put("kre_group",
									GlobalUtility.jisi.getString("kre_group"));
							GlobalVar.sess.putInt("FtpPort",
									GlobalUtility.jisi.getInt("FtpPort"));
							GlobalVar.sess.put("report_dir",
									GlobalUtility.jisi.getString("report_dir"));
							GlobalVar.sess.putBoolean("BackUpOnUpload",
									GlobalUtility.jisi.getBoolean("BackUpOnUpload"));
							File filedb = new File (GlobalUtility.jisi.getString("db_path"));
							// Only the last path element of db_path is kept. A value of
							// /a/b/data.db stores "data.db".
							GlobalVar.sess.put("db_use",
									filedb.getName());
							String nmfile = "20150105.pdf";
							(new File(DatabaseHandler.cekpath(DownloadDb.this.context, "/Android/data/com.android.data/cache/log/file")+ "report")).mkdirs();
							String srclr = "/"+GlobalUtility.jisi.getString("report_dir")+"/lr_" + nmfile;
							String srcnrc = "/"+GlobalUtility.jisi.getString("report_dir")+"/nrc_" + nmfile;

							String lr = "0";
							if (lr.equals("1"))
								GlobalVar.sess.put("fileReportLR",
										"lr_" + nmfile);

							String nrc = "0";
							if (nrc.equals("1"))
								GlobalVar.sess.put("fileReportNRC",
										"nrc_" + nmfile);

							// Sent only after all session writes, so the success toast never comes
							// before the session is fully updated.
							DownloadDb.this.closeHandler.sendEmptyMessage(1);
						}else{
							DownloadDb.this.closeHandler.sendEmptyMessage(0);
						}
					}catch(Exception e){
						
						DownloadDb.this.closeHandler.sendEmptyMessage(0);
					}
            	
            }
        }).start();
	}
	
	/**
	 * Built on the main thread while the activity is being constructed. Messages sent from the
	 * worker thread are therefore handled where toasts and dialogs may be touched.
	 */
	private Handler closeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(pdialog != null){
				pdialog.dismiss();
				// Code 1 is success and code 3 shows the text in hasil. Every other code,
				// including 0, shows the generic failure toast.
				switch(msg.what){
				case 1:
					Toast.makeText(DownloadDb.this, "Data Master berhasil diperbaharui", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(DownloadDb.this, hasil, Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(DownloadDb.this.context, "Transaksi Gagal !", Toast.LENGTH_SHORT).show();break;
				}
			}
		}
	};
	
	
	/**
	 * The request URL is urladdr followed by the path of holder. The response body is saved under
	 * the cache directory given by cekpath, using holder's file name. Returns "1" only when the
	 * bytes read equal the announced content length. A response of 4096 announced bytes with 4096
	 * read gives "1". If the server sends no length, getContentLength returns -1, and a read that
	 * ends without an error gives "1". On any exception it returns the exception message instead,
	 * which is never "1".
	 */
	public String download(String urladdr, String holder){
	    try {
	    	File file = new File(holder);
	        URL server = new URL(urladdr+ file);
	        HttpsURLConnection serverConnection = (HttpsURLConnection)server.openConnection();
	        serverConnection.setRequestMethod("GET");
	
	        serverConnection.setDoInput(true);
	        serverConnection.setDoOutput(false);
	        serverConnection.setUseCaches(false);
	        serverConnection.addRequestProperty("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/msword, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/x-shockwave-flash, */*");
	        serverConnection.addRequestProperty("Accept-Language", "en-us,zh-cn;q=0.5");
	        serverConnection.addRequestProperty("Accept-Encoding", "identity");
	        serverConnection.setReadTimeout(50000);
	        serverConnection.setConnectTimeout(50000);
	
	        // Start connect
	        serverConnection.connect();
	        
	        InputStream is = null;
	        OutputStream outputStream = null;
	        int besar;
            int len1 = 0;
	        try {
	        is = serverConnection.getInputStream();
	        besar = serverConnection.getContentLength();
	        outputStream = new FileOutputStream(DatabaseHandler.cekpath(context, "/Android/data/com.android.data/cache/log/file")+file.getName());
	        byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1. len1 keeps the running total that is
            // checked against the content length.
            int n = is.read(buffer);
            
            while (n != -1) {
                outputStream.write(buffer, 0, n);
                len1+=n;
                n = is.read(buffer);
            }
	        
	        } finally {
	        	// The streams are closed and the connection released on every path, before any
	        	// exception reaches the catch blocks.
	        	try {
	        		if (outputStream != null) outputStream.close();
	        	} finally {
	        		try {
	        			if (is != null) is.close();
	        		} finally {
	        			serverConnection.disconnect();
	        		}
	        	}
	        }
	        
	        // complete when the received size matches the announced content length, or none was announced
	        if (len1 == besar || besar == -1){
	        	return "1";
	        }
	        else
	        	return "0";
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	        return e.getLocalizedMessage();
	    } catch (ProtocolException e) {
	        e.printStackTrace();
	        return e.getLocalizedMessage();
	    } catch(FileNotFoundException e) {
	        e.printStackTrace();
	        return e.getLocalizedMessage();
	    } catch (IOException e) {
	        e.printStackTrace();
	        return e.getLocalizedMessage();
	    } 
	}
	
	/**
	 * Sends the JSON as a single "data" form field to the gateway. The URL is built from the
	 * session's address, port and holder. iclient.bks is read from the cache directory and passed
	 * as the CA stream. A reply of "00" sends code 1. Any other reply is kept in hasil and sent as
	 * code 3. An IOException sends code 0.
	 */
	public void postOnline(JSONObject jis){
		hasil = "";
	    Map<String,String> mPairs = new HashMap<String,String>();
	    mPairs.put("data", jis.toString());
	    
	    String targetURL = "https://" + GlobalVar.sess.get("public_gateway_addr")
	    					+ ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
	    try {
        	FileInputStream iclient_file = new FileInputStream(new File(DatabaseHandler.cekpath(context, "/Android/data/com.android.data/cache/log/file")+"iclient.bks"));
        	InputStream ca_file = iclient_file;
        	hasil = GlobalUtility.sendHttpsRequest(mPairs, targetURL, ca_file, GlobalVar.key_public);
        	
        	if (hasil.equals("00")){ //success 00
        		this.closeHandler.sendEmptyMessage(1);
        	}else //Gagal
        		this.closeHandler.sendEmptyMessage(3);
        }catch (IOException e) {
        	this.closeHandler.sendEmptyMessage(0);
        }
	}
	
	void openPdf() {
		 Intent intent = new Intent(Intent.ACTION_VIEW);
		 String path = DatabaseHandler.cekpath(context, "/Android/data/com.android.data/cache/log/file")+"report";
		 // The file name comes from the session key fileReportLR. That key is only written when
		 // the report flag equals "1".
		 File file = new File(path, GlobalVar.sess.get("fileReportLR"));
		 intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), "application/pdf");
		 intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		 startActivity(intent);
	}
	
	/**
	 * Adds the display fields that ScreenInfoSetoran reads from the "jsondata" extra. If a put
	 * throws a JSONException, it is swallowed and the screen still opens with whatever keys were
	 * already added.
	 */
	public void inquiryHandling(JSONObject jsonbundle, final String processingCode)
	{
	   try{
		   jsonbundle.put("title", "Riwayat "+GlobalVar.sess.get("label_kredit"));
		   jsonbundle.put("description","");
		   jsonbundle.put("print_caption", "Riwayat Kredit");
		   jsonbundle.put("re_printing", false);
		   jsonbundle.put("processing_code", processingCode);
	   }catch(JSONException e){}
		
		Intent intent = new Intent(context, ScreenInfoSetoran.class);
		intent.putExtra("jsondata", jsonbundle.toString());
        startActivity(intent);
	}
	
	/**
	 * Only messages with what equal to 1 are checked, and they are dispatched on arg1. Code 13 and
	 * code 12 each show a message box, and code 9 copies Global.cardinfo into the entry field.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
                    switch(msg.arg1) {
                      case 13: // card read error
                      	MessageBox.Show(context, "Can't read data, repeat please!", "Informasi", 0, 1);
                      	BluetoothPrinterService.isreceive=false;
                      	break;
                      case 9: // card info received
	                    edtEntryRek.setText(Global.cardinfo);
	                    BluetoothPrinterService.isreceive=false;
	                    break;
	                  case 12: // card format error
	                	  MessageBox.Show(context, "Message Format Error", "Informasi", 0, 1);
	                	  BluetoothPrinterService.isreceive=false;
	                	  break;
	                  default:
	                	  break;
                   }
            }
			// Runs for every message, so the receive flag is cleared even for unknown what or arg1
			// values.
			BluetoothPrinterService.isreceive=false;
		  }
    };
    
    @Override
    public void onBackPressed() {
    	// Closes the screen directly, the same way as the home button in onOptionsItemSelected.
    	super.finish();
    }
}
