/*
 * Opens a stored report PDF from a button tap. openPdf reads the file name from the session key
 * "fileReportLR" and keeps a copy in a temp folder under the external path. If that copy is
 * missing, openPdf first copies it from the app's report folder, then hands the copy to a PDF
 * viewer by ACTION_VIEW. If no viewer exists, it offers a dialog that opens the store listing.
 * postOnline and inquiryHandling form a separate request path: postOnline posts JSON over HTTPS
 * and reports through closeHandler, and inquiryHandling launches ScreenInfoSetoran with display
 * fields added. Both Handler fields are created with the activity, so their handleMessage bodies
 * run on the main thread.
 */
package com.app.form;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.MessageBox;
import com.app.sys.SystemUtils;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.global.Global;
import com.db.helper.DatabaseHandler;
import com.db.helper.NasabahInfo;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfoSetoran;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LaporanLR extends BaseActivityIdle{
    private Button btnproses;
    /**
     * Only ever written in the closeHandler failure branch, where its four totals are reset to
     * zero.
     */
    private NasabahInfo nasabahinfo = new NasabahInfo();
	private EditText edtEntryRek;
	private Context context;
	protected ProgressDialog pdialog;
    /*rincian dari setiap rekening nasabah*/
	String[] arrPost;
    String[] norek;
    String[] tgltrans;
    String[] jamtrans;
    String[] dk;
    Float[] pokok;
    String[] keterangan;    
    Integer[] kd_trx;    
    Integer[] my_kd_trx;
    
	String datamsg = "";
	/**
	 * Holds the raw result string of the last postOnline call; closeHandler case 3 shows it in a
	 * toast.
	 */
	String hasil = "";
	
    float  total_tag = 0;        
    String currentnom = "0";    

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main_rekap_trans);
        context=this;         
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        /*BUTTON PROSES AWAL*/
        btnproses = (Button) findViewById(R.id.btnproses);
        btnproses.setOnClickListener(btnclick);
        btnproses.setTypeface(FontStyler.getFont(context, 7));
        
        TextView lbl = (TextView) findViewById(R.id.lbltitle);
        TextView lbl2 = (TextView) findViewById(R.id.lbldesc);
        lbl.setText(getResources().getString(R.string.caption_report_lr));
        lbl2.setText(getResources().getString(R.string.desc_lr));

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
        ab.setTitle(getString(R.string.m_laporan));
    }
    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        
        // Adds no items of its own and defers to the base class menu.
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
            // Item id 1 switches the connection mode through AB.ConnectionMode, which receives the
            // menu item itself.
            case 1:
            	AB.ConnectionMode.setConnectionMode(context, item);
            	return true;
            default:
            	// Returning false lets the event go on to other handlers.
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
		    	// The button only opens the PDF; it starts no network request and shows no
		    	// progress dialog.
		    	openPdf();
			}
		};
		
	/*EXEC DATA PENDING FROM THREAD PROSES PROGRESS DIALOG*/
		private Handler closeHandler = new Handler() {
			// Every branch runs inside the null check, so a message arriving while pdialog is null
			// is ignored, toasts included.
			public void handleMessage(Message msg) {
				if (pdialog != null) {
					pdialog.dismiss();
					switch (msg.what) {
					case 3:
						// Case 3 is the non-"00" result from postOnline; the toast shows hasil as
						// returned.
						Toast.makeText(LaporanLR.this,hasil, Toast.LENGTH_SHORT).show();
						break;
					case 4:
						openPdf();
						break;						
					default: //PROSES GAGAL                    
						// Every other what value, including 0 from download and the IOException
						// path and 1 from postOnline, lands here: the totals are zeroed and a
						// failure toast is shown.
						nasabahinfo.setSaldoAwal(0);
						nasabahinfo.setSaldoAkhir(0);
						nasabahinfo.setMutasiDebet(0);
						nasabahinfo.setMutasiKredit(0);
						Toast.makeText(context, "Transaksi Gagal !", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		};
	
		
	/*MAIN HANDLER FOR MESSAGIN*/
		@SuppressWarnings("deprecation")
		private final Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {	            
		            // Only what == 1 is examined. arg1 9 copies Global.cardinfo into the entry
		            // field, while 12 and 13 show a message box. BluetoothPrinterService.isreceive
		            // is cleared on every path, so the repeated assignments change nothing.
		            if (msg.what == 1) {
		            	switch (msg.arg1) {
	                    case 9:
	            			edtEntryRek.setText(Global.cardinfo);
	            			BluetoothPrinterService.isreceive = false;
	            			break;	            			
	                    case 12:

	        				MessageBox.Show(context,"Message Format Error", "Informasi", Toast.LENGTH_SHORT, 1);
	        				BluetoothPrinterService.isreceive = false;
	                     	break;
	                    case 13:

	        				MessageBox.Show(context,"Can't read data, repeat please!", "Informasi", Toast.LENGTH_SHORT, 1);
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
	    
		public void download(){			
			// Posts what 0, which closeHandler treats through its default failure branch.
			closeHandler.sendEmptyMessage(0);
		}
		
		//POST DATA FOR INQUIRY
		public void postOnline(JSONObject json) {
			// Cleared first so an exception path cannot leave an older result to be shown.
			hasil = "";
			Map<String, String> params = new HashMap<String, String>();

			params.put("data", json.toString());
			String url = "https://" + GlobalVar.sess.get("public_gateway_addr")
					+ ":" + GlobalVar.sess.get("public_gateway_port")
					+ GlobalVar.sess.get("holder");
			String path;
			try {
				// The file iclient.bks under the path from cekpath is opened as a stream and
				// passed along with GlobalVar.key_public to the request call; a missing file
				// raises IOException here.
				path = DatabaseHandler.cekpath(context,"/Android/data/com.mobile.ussi") + "iclient.bks";
				FileInputStream fis = new FileInputStream(new File(path));
				hasil = GlobalUtility.sendHttpsRequest(params, url, fis, GlobalVar.key_public); 
				// Only an exact "00" result sends what 1; any other string sends 3, so the user
				// sees it.
				if(hasil.equals("00"))
					closeHandler.sendEmptyMessage(1);
				else
					closeHandler.sendEmptyMessage(3);
			} catch (IOException e) {
				// Failing to read the file or send the request reports what 0.
				closeHandler.sendEmptyMessage(0);
			}
		}		
				
		@SuppressWarnings("deprecation")
		void openPdf(){
			final String fileLR = GlobalVar.sess.get("fileReportLR");
			
			String tmpFoldPath = SystemUtils.getExternalPath()+"/branchless_temp";
			
			File tmpfold = new File(tmpFoldPath);			
			// A missing folder is created. A plain file of that name is deleted and replaced by a
			// folder only when it is writable; otherwise it is left as it is.
			if(!tmpfold.exists())
			{				
				tmpfold.mkdirs();						
			}
			else if(!tmpfold.isDirectory() && tmpfold.canWrite()==true)
			{
				tmpfold.delete();				
				tmpfold.mkdirs();		
			}
			
			// An existing temp copy is reused as is, so a newer source report only reaches the
			// viewer after the temp file is removed.
			final String filePath = tmpFoldPath + File.separator + fileLR;								
			File file = new File(filePath);
			if(!file.exists())
			{				
				String exPath = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi");
				// The source is the cekpath result plus "report", a separator and the session file
				// name.
				final String oriReportPath =  exPath + "report";
				final String fileReportLR = oriReportPath + File.separator + fileLR;
								
				File orifile = new File(fileReportLR);				
				
				// With no source file a snackbar is shown and nothing is opened.
				if(!orifile.exists())
				{				
					SnackBar sb = new SnackBar(this, "Tidak ada file laporan neraca!", "OK", true);
					sb.show();
					return;						
				}
				
				try {
					
					/*EKSEKUSI COPY KE TEMP*/
					SystemUtils.copyFile(orifile, file);
				} catch (final IOException e) {
					// The copy error message is appended so the cause is visible.
					SnackBar sb = new SnackBar(this, "Gagal membuka report : " + e.getMessage(), "OK", true);
					sb.show();
					return;
				}
				
				// Checked again because a copy that throws nothing may still leave no file.
				if(!file.exists())
				{
					SnackBar sb = new SnackBar(this, "Gagal membuka report!", "OK", true);
					sb.show();
					return;
				}
			}
						
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), "application/pdf");
			// FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user leaves
			// it; the viewer may read the shared file.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
			    startActivity(intent);
			}
			catch(ActivityNotFoundException e) {
			    // Raised when no installed app handles application/pdf; the dialog offers to open
			    // the store.
			    Dialog dialog = new Dialog(context, "Informasi", "Silahkan mengunduh aplikasi pdf view pada playstore!");
			    dialog.setPositiveButtonText("Buka");
			    dialog.setNegativeButtontext("Batal");
			    dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
				        // First tries the store app's URL handler activity with a market URI. When
				        // that activity is absent, the catch opens the web listing with a plain
				        // ACTION_VIEW instead.
				        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
			            ComponentName cn = new ComponentName(getPackageName(), "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
			            i.setComponent(cn);
			            i.setData(Uri.parse("market://details?id=com.adobe.reader"));
			            startActivity(i);
						} catch(android.content.ActivityNotFoundException anfe) {
					    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
						}
					}
				});
			    dialog.show();
			}			
		}

		/**
		 * A JSONException is swallowed, so the bundle may carry only the fields put before the
		 * failure. It is always passed on as a string under "jsondata" to ScreenInfoSetoran.
		 */
		public void inquiryHandling(JSONObject jsonbundle, String proccode) {
	    	try {
				// The title appends the session value "label_kredit" to a fixed prefix.
				jsonbundle.put("title", "Riwayat "+GlobalVar.sess.get("label_kredit"));
				jsonbundle.put("description", "");
	    		jsonbundle.put("print_caption", "Riwayat Kredit");
	    		jsonbundle.put("re_printing", false); 
	    		jsonbundle.put("processing_code",proccode);	    		

	    	} catch (JSONException e) {
			}

	    	Intent intent = new Intent(context, ScreenInfoSetoran.class);
			intent.putExtra("jsondata", jsonbundle.toString());
			startActivity(intent);	    	
	    }			
}
