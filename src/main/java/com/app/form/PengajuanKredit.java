/*
 * Collects a credit application on a portrait form and submits it in two stages. The form is
 * either typed fresh or prefilled and locked from an analysis record passed in the launching
 * intent. Collateral and business photos come from the gallery or the camera and are kept in
 * lists. After each addition they are re-encoded into Base64 JSON arrays for an upload request and
 * into matching filename-only arrays for the gateway. Submit validates the form, posts photos and
 * data to an upload endpoint, and on response code "00" passes the filename-only JSON to a worker
 * thread for the HTTPS gateway call. That thread reports back only through the shared datamsg
 * field and message codes sent to closeHandler, which dismisses the progress dialog, clears the
 * form unless the code is 3, and shows the message.
 */
package com.app.form;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.ContentBrowserDialog;
import com.app.general.CustomAdapter;
import com.app.general.JaminanAdapter;
import com.app.general.ResiFormat;
import com.app.general.Session;
import com.app.general.UsahaAdapter;
import com.app.http.AjaxJsonQuery;
import com.app.http.AjaxStatus;
import com.app.http.CallbackHandler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.StringUtils;
import com.db.helper.DBComboOption;
import com.db.helper.DatabaseHandler;
import com.db.helper.ImageJaminanItem;
import com.db.helper.ImageUsahaItem;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.ScreenInfoSetoran;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PengajuanKredit extends BaseActivityIdle {
	
	/**
	 * Dialog id passed to showDialog by but_tglpengjuan and matched in onCreateDialog to build the
	 * date picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	private EditText text_no_pengjuan,text_TglPengajuan,text_kdproduk_tab;
	private EditText text_jaminan,text_jenis_usaha,text_alamat_usaha;
	private EditText text_idnas_tab;
	private EditText edtNamaNasabah,edtAlamatNasabah,edtNoHp,edtNoKtp,edtNmIbuKandung,edtjangkawktu;
	private Spinner spinNominal;
	private Button batal_tab;
	private Button simpan_peng_kre;
	/**
	 * These hold the date last set by setCurrentDateOnView or the date picker, with month
	 * zero-based as Calendar and DatePicker give it; they seed the picker each time it opens.
	 */
	private int year;
	private int month;
	private int day;
	private ImageView imageView1;
	Session session;
	/**
	 * Term choices for spinNominal, valued in months; the final entry, "Lainnya", carries 0 and
	 * switches the form to a typed term.
	 */
	private itemNominal[] items;
	private itemNominal[] itemstgl;
	/**
	 * Kept so closeHandler and the worker thread have a Context for intents, dialogs and the
	 * keystore path lookup.
	 */
	private Context context;
	private LinearLayout liEntryJmlAngsuran,layNasabahId,layidentifikasi;
	private TextView tv_nasabahid;
	/**
	 * Shared by the upload callbacks and the gateway request: shown in onStart and again in
	 * startRequest, dismissed by onSuccess, onFailed and closeHandler.
	 */
	protected ProgressDialog pdialog;
	private String strmonth, strday;
	private ImageButton btnCancelNominal, btnGetTabungan,imageButton12;
	private String idx_tab = "";
	private static final String IMAGE_DIRECTORY = "/Android/data/com.mobile.ussi/";
	/**
	 * Request codes for startActivityForResult, compared in onActivityResult to tell a gallery
	 * pick from a camera capture.
	 */
	private int GALLERY = 1, CAMERA = 2;
	GridView listfotojaminan, listfotousaha;
	UsahaAdapter usahaAdapter;
	JaminanAdapter jaminanAdapter;
	ImageJaminanItem imageItem;
	ImageUsahaItem imaUsahaItem;
	/**
	 * Rebuilt by saveImage on every added photo: the first array of each pair holds Base64 JPEG
	 * data with filenames for the upload endpoint, the gateway array the same filenames with empty
	 * file content.
	 */
	JSONArray jsonArrayJaminan, jsonArrayUsaha;
	JSONArray jsonArrayJaminanGatway, jsonArrayUsahaGateway;
	/**
	 * Photos added so far, in display order; their indexes match the adapter positions and the
	 * JSON array positions built from them.
	 */
	ArrayList<ImageJaminanItem> photojaminan = new ArrayList<ImageJaminanItem>();
	ArrayList<ImageUsahaItem> photousaha = new ArrayList<ImageUsahaItem>();
	Bitmap bitmap = null;
	private Spinner spIndentifikasiNasabah;
	/**
	 * datamsg is written by the worker thread in inqPengajuanKre and by displayerror, then read by
	 * closeHandler on the main thread after a message is sent.
	 */
	private String datamsg = "", userId = "";
	/**
	 * Photo kind the next activity result belongs to, 4 for collateral and 5 for business; it is
	 * set before the source dialog opens because the request code only tells gallery from camera.
	 */
	private int typeImage = 0;
	/**
	 * Application number shown in text_no_pengjuan and used as the title of each photo added, so
	 * it appears inside the generated filenames; clearform replaces it.
	 */
	String idkwt = "";
	/**
	 * JSON strings sent with the requests; an empty phJaminan makes submit refuse the application,
	 * so at least one collateral photo is required.
	 */
	private String phUsaha = "", phUsahaGateway="";
	private String phJaminan = "", phJaminanGw="";
	/**
	 * Longest text, dots included, that the amount watcher still reformats.
	 */
	int MAXLENGTH = 15;
	/**
	 * flagStatusAnalisa comes from the "flag" intent extra; "1" means the form is filled from an
	 * analysis record, and is_analisa_kredit is then sent as "1".
	 */
	String flagStatusAnalisa = "0", is_analisa_kredit = "0";
	JSONObject jsonObject;
	private String idx_nasid = "";
	/**
	 * Monthly interest ratio copied from the analysis record and sent unchanged; it stays empty
	 * for a fresh application.
	 */
	private String bungaPerbulan = "";
	/**
	 * Status from the analysis record; "1" keeps the customer ID field visible, anything else
	 * hides and empties it.
	 */
	private String status = "";
	
	/**
	 * Cancel button beside the typed term: returns to the spinner, selects its first entry (12
	 * months) and clears the typed term.
	 */
	private View.OnClickListener btncancel_click = new View.OnClickListener() {
		           
            @Override
            public void onClick(View v) {

                setNominalVisibility(0);
                spinNominal.setSelection(0);
                edtjangkawktu.setText("");
            }
        };
    
	private View.OnClickListener close = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            finish();
        }
    };
       
    /**
     * Choosing the last entry ("Lainnya") hides the spinner and shows the typed-term row; any
     * other entry restores the spinner.
     */
    private AdapterView.OnItemSelectedListener spinNominalSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
    
            // Compared against the last index rather than a fixed number; with five items that
            // index is 4.
            final int lastIndex = items.length - 1;     
            if (position == lastIndex) {
                // Only needs to be non-zero; setNominalVisibility treats every non-zero value
                // alike.
                setNominalVisibility(8);
            } else {
                setNominalVisibility(0);
            }
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main_pengajuan_kredit);

        context=this;
        

	        
         session = new Session(PengajuanKredit.this);
       
            
        text_TglPengajuan = (EditText)findViewById(R.id.text_TglPengajuan); 
        text_no_pengjuan = (EditText)findViewById(R.id.text_no_pengjuan);
        text_kdproduk_tab = (EditText)findViewById(R.id.text_kdproduk_tab); 
        text_jaminan = (EditText)findViewById(R.id.text_jaminan); 
        text_jenis_usaha = (EditText)findViewById(R.id.text_jenis_usaha); 
        spinNominal = (Spinner)findViewById(R.id.spinNom);
        imageView1=(ImageView)findViewById(R.id.imageView1);
        simpan_peng_kre = (Button)findViewById(R.id.simpan_peng_kre);
        text_alamat_usaha = (EditText)findViewById(R.id.text_alamat_usaha);
        listfotojaminan = (GridView) findViewById(R.id.listfotojaminan);
        listfotousaha = (GridView) findViewById(R.id.listfotousaha);
        
        btnCancelNominal = (ImageButton) findViewById(R.id.btnCancelNominal);
        btnGetTabungan = (ImageButton) findViewById(R.id.status);
        batal_tab = (Button)findViewById(R.id.layhsilanalisa);
        text_idnas_tab = (EditText)findViewById(R.id.text_idnas_tab);  
        
        edtNamaNasabah = (EditText) findViewById(R.id.edtNamaNasabah);
		edtAlamatNasabah = (EditText) findViewById(R.id.edtAlamatNasabah);
		edtNoHp = (EditText) findViewById(R.id.edtNoHp);
		edtNoKtp = (EditText) findViewById(R.id.edtNoKtp);
		edtNmIbuKandung = (EditText) findViewById(R.id.edtNmIbuKandung);
		edtjangkawktu = (EditText) findViewById(R.id.edtjangkawktu);
		tv_nasabahid = (TextView) findViewById(R.id.tv_nasabahid);
		imageButton12 = (ImageButton) findViewById(R.id.imageButton12);
		layNasabahId = (LinearLayout) findViewById(R.id.layNasabahId);
		layidentifikasi = (LinearLayout) findViewById(R.id.layidentifikasi); 
		spIndentifikasiNasabah = (Spinner) findViewById(R.id.spIndentifikasiNasabah);      
        // Orientation is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Attached before the analysis prefill below, so an amount set from the record is
        // reformatted too.
        text_kdproduk_tab.addTextChangedListener(watcher);
        btnCancelNominal.setOnClickListener(btncancel_click);
        
        userId = GlobalVar.sess.get("userid");
        
        // A missing "flag" extra means a fresh application; any present flag makes the
        // "data_analisa" extra parse as the analysis JSON, though only "1" uses it later.
        flagStatusAnalisa = getIntent().getStringExtra("flag");
        if(flagStatusAnalisa== null) 
        	flagStatusAnalisa = "0";
        else {
			String  namaNasabah = getIntent().getStringExtra("data_analisa");
			try { 
				jsonObject = new JSONObject(namaNasabah);
			} catch (JSONException e) {				
				e.printStackTrace();
			}
        }
        
        int ntgl = 31;        
        itemstgl = new itemNominal[ntgl];
        for (int i = 0; i<ntgl;i++){
			itemstgl[i] = new itemNominal(String.valueOf(i+1),i+1);
		}
               
       
        text_TglPengajuan = (EditText)findViewById(R.id.text_TglPengajuan); 

        items = new itemNominal[5];
        items[0] = new itemNominal("12 Bulan", 12);
        items[1] = new itemNominal("24 Bulan", 24);
        items[2] = new itemNominal("36 Bulan", 36);
        items[3] = new itemNominal("48 Bulan", 48);
        items[4] = new itemNominal("Lainnya",0);
        spinNominal = (Spinner)findViewById(R.id.spinNominal);
         
        CustomAdapter<itemNominal> adapter = new CustomAdapter<itemNominal>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);      
        spinNominal.setAdapter(adapter);
        spinNominal.setOnItemSelectedListener(spinNominalSelected);
    
        liEntryJmlAngsuran = (LinearLayout) findViewById(R.id.liEntryJmlAngsuran);
        // The typed-term row starts hidden; the spinner selection or analysis mode decides later
        // whether it shows.
        liEntryJmlAngsuran.setVisibility(View.GONE);
        
        // Prefills today's date; the user can change it with the date picker.
        setCurrentDateOnView();
        simpan_peng_kre.setOnClickListener(submit);  
        idkwt =  GlobalUtility.createnumbertimestamp();
		text_no_pengjuan.setText(idkwt);
		batal_tab.setOnClickListener(close);
		
		// Analysis mode prefills from the analysis JSON, hides customer identification and
		// disables the fields taken from the record, so the submitted values are the record's.
		if(flagStatusAnalisa.equalsIgnoreCase("1")){		
			layNasabahId.setVisibility(View.GONE);			
			layidentifikasi.setVisibility(View.GONE);
			is_analisa_kredit = "1";
			try {
				text_idnas_tab.setText(jsonObject.getString("nasabah_id"));
				edtNamaNasabah.setText(jsonObject.getString("nama_ktp"));
				edtAlamatNasabah.setText(jsonObject.getString("alamat_tinggal"));
				edtNoHp.setText(jsonObject.getString("no_hp"));
				edtNoKtp.setText(jsonObject.getString("no_ktp"));
				edtNmIbuKandung.setText(jsonObject.getString("nama_ibu"));
				// Setting the amount fires the text watcher, so a plain number from the record is
				// shown with dot grouping.
				text_kdproduk_tab.setText(jsonObject.getString("jumlah_pinjaman"));
				// The term goes into the entry field and the row is made visible below, so submit
				// reads the term from it rather than from the hidden spinner.
				edtjangkawktu.setText(jsonObject.getString("jkw_pinjaman"));
				bungaPerbulan = jsonObject.getString("rasio_bunga_pinjaman");
				status = jsonObject.getString("status");
				
				if(status.equalsIgnoreCase("1")){
					text_idnas_tab.setVisibility(View.VISIBLE);
				}else{
					text_idnas_tab.setVisibility(View.GONE);
					text_idnas_tab.setText("");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			text_kdproduk_tab.setEnabled(false);
			edtNamaNasabah.setEnabled(false);
			edtAlamatNasabah.setEnabled(false);
			edtNoHp.setEnabled(false);
			edtNoKtp.setEnabled(false);
			edtNmIbuKandung.setEnabled(false);			
			edtjangkawktu.setEnabled(false);
			spinNominal.setVisibility(View.GONE);
			if(status.equalsIgnoreCase("1")) text_idnas_tab.setVisibility(View.VISIBLE);
			tv_nasabahid.setVisibility(View.VISIBLE);
			
			liEntryJmlAngsuran.setVisibility(View.VISIBLE);
			btnCancelNominal.setVisibility(View.GONE);
			edtjangkawktu.setEnabled(false);
						
			text_TglPengajuan.setEnabled(false);
			
			imageButton12.setVisibility(View.GONE);
		}else{
			// Fresh application: the user chooses between a new customer and an existing one
			// picked by ID.
			layidentifikasi.setVisibility(View.VISIBLE);
			layNasabahId.setVisibility(View.VISIBLE);
			List<String> list = new ArrayList<String>();
			list.add("Nasabah Baru");
			list.add("Nasabah Lama");

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					list);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spIndentifikasiNasabah.setAdapter(dataAdapter);
			spIndentifikasiNasabah.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
					String item = arg0.getItemAtPosition(position).toString();
					// "Nasabah Lama" shows the ID picker row; any other choice hides it and
					// empties the customer detail fields, leaving the ID field itself as it is.
					if (item.equalsIgnoreCase("Nasabah Lama")) {
						layNasabahId.setVisibility(View.VISIBLE);
					} else {
						layNasabahId.setVisibility(View.GONE);
						clearInformasiNasabah();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		}
		// The action bar shows an up arrow, handled in onOptionsItemSelected, and a title ending
		// with the session's "label_kredit" text.
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.logo));
		ab.setTitle("Pengajuan "+GlobalVar.sess.get("label_kredit"));
    }
    
    /**
     * Opens a browser over local data_register_nasabah rows whose kode_kantor equals the session's
     * id_lkm. A selected row fills the ID, name, address, mother's name and KTP fields; the phone
     * number is not filled.
     */
    public void but_showcomboidnas(View view1) {
		String tablename = "data_register_nasabah";

		String title = "Pilih ID Nasabah";

		String[] content = { "nasabah_id", "nama_nasabah", "alamat", "nama_ibu_kandung", "no_id" };

		String strwhere = "kode_kantor = ?";
		String[] valwhere = { GlobalVar.sess.get("id_lkm") };

		DBComboOption option = new DBComboOption();
		option.setTableName(tablename);
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);

		ContentBrowserDialog bd = new ContentBrowserDialog(this);
		bd.setOption(option);
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() {
			@Override
			public void onSelected(ComboSpinner result) {
				idx_nasid = result.getKode();
				text_idnas_tab.setText(idx_nasid);
				edtNamaNasabah.setText(result.getNama());
				edtAlamatNasabah.setText(result.getKeterangan());
				edtNmIbuKandung.setText(result.getNo_ibu_kandung());
				edtNoKtp.setText(result.getNo_id());
			}

		});
		bd.show();
	}
   
    /**
     * Value 0 shows the term spinner and hides the typed-term row; any other value does the
     * reverse. Submit checks this row's visibility to pick the term source.
     */
    private void setNominalVisibility(int visibility) {
            
        if(visibility ==0){
            liEntryJmlAngsuran.setVisibility(View.GONE);
            spinNominal.setVisibility(View.VISIBLE);
        }
        else{
            liEntryJmlAngsuran.setVisibility(View.VISIBLE);
            spinNominal.setVisibility(View.GONE);
        }
    }
    
    /**
     * Both photo buttons record the kind in typeImage before opening the source dialog, because
     * onActivityResult reads it when the picture returns.
     */
    public void image_foto_jaminan(View v) {		//foto jaminan
		 typeImage=4;
	     showPictureDialog(4);
	}
	public void image_foto_usaha(View v){		//foto usaha
		 typeImage=5;
	     showPictureDialog(5);
	}
    
    /**
     * Offers the gallery as item 0 and the camera as item 1; whichever is picked starts an
     * activity with request code GALLERY or CAMERA.
     */
    private void showPictureDialog(int typePhoto){
 		AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera" };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            choosePhotoFromGallary(typePhoto);
                            break;
                        case 1:
                            takePhotoFromCamera(typePhoto);
                            break;
                        }
                    }
                });
        pictureDialog.show();
 	}
 	
 	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
     if(resultCode == RESULT_CANCELED){
	        return;
     }
     if (requestCode == GALLERY) {
     	// Only the single URI from getData is loaded, even though the gallery intent allows
     	// multiple selection; a load error shows a "Failed!" toast.
     	if (data != null) {
             Uri contentURI = data.getData();
             try {
                 bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
			       saveImage(bitmap);
             } catch (IOException e) {
                 e.printStackTrace();
                 Toast.makeText(PengajuanKredit.this, "Failed!", Toast.LENGTH_SHORT).show();
             }
         }
     
     } else if (requestCode == CAMERA) {
    		 // The camera returns its picture in the "data" extra. It is added to the form first
    		 // and then written as a JPEG at quality 90 under a per-user folder on external
    		 // storage.
    		 bitmap = (Bitmap) data.getExtras().get("data");
    		 saveImage(bitmap); 
    		 ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		     bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		     File wallpaperDirectory = new File(
		    		(Environment.getExternalStorageDirectory() + "/Android/data/com.mobile.ussi/"+userId));
		     if (!wallpaperDirectory.exists())
		         wallpaperDirectory.mkdirs();
		
		     try {
		             // The file is named by the current time in milliseconds; the media scan makes
		             // it visible to gallery apps.
		             File f = new File(wallpaperDirectory, Calendar.getInstance().getTimeInMillis() + ".jpg");
		             f.createNewFile();
		             FileOutputStream fo = new FileOutputStream(f);
		             try {
		                 fo.write(bytes.toByteArray());
		             } finally {
		                 fo.close();
		             }
		             MediaScannerConnection.scanFile(this,
		                     new String[]{f.getPath()},
		                     new String[]{"image/jpeg"}, null);
		             Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());
		     } catch (IOException e1) {
		             e1.printStackTrace();
		     }
		     Toast.makeText(PengajuanKredit.this, "Image Saved!", Toast.LENGTH_SHORT).show();
       } 
    }
    
    /**
     * Adds the current bitmap to the list chosen by typeImage (4 collateral, any other value
     * business), attaches a fresh adapter and rebuilds both JSON arrays for that kind from the
     * whole list. With title "A" and two collateral photos the filenames are "FJA0.jpg" and
     * "FJA1.jpg"; business photos use the "FU" prefix. The return value is always an empty string.
     */
    public String saveImage(Bitmap myBitmap) {
    	
    	if(typeImage == 4){
    		// Arrays are recreated, not appended to, because the loop below re-adds every photo in
    		// the list, which keeps array positions equal to list positions.
    		jsonArrayJaminan=new JSONArray();	
			jsonArrayJaminanGatway=new JSONArray();	
			imageItem = new ImageJaminanItem();
			imageItem.setImage(bitmap);
			imageItem.setTitle(idkwt);		
			photojaminan.add(imageItem);	
			jaminanAdapter = new JaminanAdapter(PengajuanKredit.this,photojaminan);	
			listfotojaminan.setAdapter(jaminanAdapter);
			// A tap removes the photo through the adapter's getremove and drops the same index
			// from both arrays; the remaining entries keep their filenames until the next addition
			// rebuilds them.
			listfotojaminan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int pos, long arg3) {								
					jaminanAdapter.getremove(pos);
					// the photo leaves the payload too; with none left the form asks for one again
					jsonArrayJaminan.remove(pos);
					jsonArrayJaminanGatway.remove(pos);
					phJaminan = jsonArrayJaminan.length() > 0 ? jsonArrayJaminan.toString() : "";
					phJaminanGw = jsonArrayJaminanGatway.toString();
				}
			});
         
         for(int j=0; j < jaminanAdapter.getCount(); j++){
        	JSONObject jsonObjectJaminanAPI = new JSONObject();
        	JSONObject jsonObjectJaminanGateway = new JSONObject();
        	Bitmap photo = photojaminan.get(j).getImage();
        	String title = photojaminan.get(j).getTitle();
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		// Each photo is compressed to JPEG at quality 90 and Base64-encoded with default
    		// flags, which insert line breaks; the gateway entry gets only the filename with an
    		// empty file.
    		photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
    		byte[] imageBytes = baos.toByteArray();
    		String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
    		
    		try {
				jsonObjectJaminanAPI.put("file", encodedImage);
				jsonObjectJaminanAPI.put("filename", "FJ"+title+j+".jpg");
				
				jsonObjectJaminanGateway.put("file", "");
				jsonObjectJaminanGateway.put("filename", "FJ"+title+j+".jpg");
			} catch (JSONException e) {			
				e.printStackTrace();
			}
			
    		jsonArrayJaminan.put(jsonObjectJaminanAPI);
    		jsonArrayJaminanGatway.put(jsonObjectJaminanGateway);
    		// The strings are refreshed on each pass, so after the loop they hold the full arrays.
    		phJaminan = jsonArrayJaminan.toString();
    		phJaminanGw = jsonArrayJaminanGatway.toString();
        }
         
    	}else{
    		jsonArrayUsaha = new JSONArray();
    		jsonArrayUsahaGateway = new JSONArray();
    		imaUsahaItem = new ImageUsahaItem();
    		imaUsahaItem.setImage(bitmap);
    		imaUsahaItem.setTitle(idkwt);
            photousaha.add(imaUsahaItem);
            usahaAdapter = new UsahaAdapter(PengajuanKredit.this, photousaha);
            listfotousaha.setAdapter(usahaAdapter);
            listfotousaha.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> arg0, View arg1,int pos, long arg3) {								
    				usahaAdapter.getremove(pos);
    				// the photo leaves the payload too
    				jsonArrayUsaha.remove(pos);
    				jsonArrayUsahaGateway.remove(pos);
    				phUsaha = jsonArrayUsaha.toString();
    				phUsahaGateway = jsonArrayUsahaGateway.toString();
    			}
    		});
            
    		for(int f=0; f < photousaha.size(); f++){
    			JSONObject jsonObjectUsaha = new JSONObject();
    			JSONObject jsonObjectUsahaGateway = new JSONObject();
    			Bitmap photo = photousaha.get(f).getImage();
    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
    			photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
    			byte[] imageBytes = baos.toByteArray();
    			String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
    			String title = photousaha.get(f).getTitle();	
    			
    			try {
    				jsonObjectUsaha.put("file", encodedImage);
    				jsonObjectUsaha.put("filename", "FU"+title+f+".jpg");
    				
    				jsonObjectUsahaGateway.put("file", "");
    				jsonObjectUsahaGateway.put("filename", "FU"+title+f+".jpg");
    			} catch (JSONException e) {			
    				e.printStackTrace();
    			}
    			jsonArrayUsaha.put(jsonObjectUsaha);
    			phUsaha = jsonArrayUsaha.toString();
    			
    			jsonArrayUsahaGateway.put(jsonObjectUsahaGateway);
    			phUsahaGateway = jsonArrayUsahaGateway.toString();
    		}
    	}
    	
	     return "";
 	}
 	
 	/**
 	 * The result comes back with request code GALLERY; the photo kind is taken from typeImage when
 	 * the result arrives.
 	 */
 	public void choosePhotoFromGallary( int typeCam ) {
 		Intent galleryIntent = new Intent(
                 Intent.ACTION_PICK,
                 MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
 		galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
         startActivityForResult(galleryIntent, GALLERY);
 	}

 	/**
 	 * Capture without an output URI, so the result carries only the small bitmap in the "data"
 	 * extra that onActivityResult reads.
 	 */
 	private void takePhotoFromCamera( int typeCam ) {
 		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
 		startActivityForResult(cameraIntent, CAMERA);
 	}
 	
    /**
     * Fills the date field with today as year-month-day, zero-padding month and day. Calendar
     * months start at 0, so month index 2 becomes "03", and day 7 becomes "07". The parts are also
     * stored for the picker.
     */
    public void setCurrentDateOnView() {
    		final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
 
            if (Integer.toString(month+1).length() < 2){
            	strmonth = "0"+Integer.toString(month+1);
            }
            else{
            	strmonth = Integer.toString(month+1);
            }
            if (Integer.toString(day).length() < 2){
            	strday ="0"+Integer.toString(day);
            }
            else{
            	strday = Integer.toString(day);
            }
            String nt = Integer.toString(year)+'-'+strmonth+'-'+strday;              
	        try{
	        	text_TglPengajuan.setText(nt);
	        
	        }catch(Exception e){
	        	
	        }
    }
    
    /**
     * Opens the date picker through the activity's managed dialogs, which call onCreateDialog with
     * DATE_DIALOG_ID.
     */
    public void but_tglpengjuan(View view2) {
    	showDialog(DATE_DIALOG_ID);
	    }
 
    @Override
    protected android.app.Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
		return new DatePickerDialog(this,
				datePickerListener, year, month,day);
		}
		return null;
    }
 
    private DatePickerDialog.OnDateSetListener datePickerListener = 
            new DatePickerDialog.OnDateSetListener() {

	    // Stores the chosen date so the next opening starts there, then writes it with the same
	    // padding as setCurrentDateOnView.
	    public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
		   year = selectedYear;
		   month = selectedMonth;
		   day = selectedDay;
		 
		   if (Integer.toString(month+1).length() < 2){
            	strmonth = "0"+Integer.toString(month+1);
           }
           else{
            	strmonth = Integer.toString(month+1);
           }
           if (Integer.toString(day).length() < 2){
            	strday ="0"+Integer.toString(day);
           }
           else{
            	strday = Integer.toString(day);
           }
           text_TglPengajuan.setText(Integer.toString(year)+ '-'+ strmonth+'-'+strday);	 
    }
   };
   
    /**
     * Checks date, amount, collateral description and collateral photo in that order, stopping at
     * the first empty one with a snackbar. It then builds the application JSON and posts it with
     * both Base64 photo arrays to the upload script on the session's ip_addr, port 88, with 30000
     * as the timeout argument.
     */
    private View.OnClickListener submit = new View.OnClickListener() {
           
        @Override
        public void onClick(View v){
        			
        	JSONObject jsonn = new JSONObject();

        	// Read even in analysis mode, where the spinner is hidden; its term is replaced below
        	// whenever the entry row is visible.
        	itemNominal itemVal = items[spinNominal.getSelectedItemPosition()];

			HashMap<String, String> mParams = new HashMap<String, String>();
                
            String jkwkt = String.valueOf(itemVal.getValue());
            // "Lainnya" and an application from an analysis give the term in the entry field
            if (liEntryJmlAngsuran.getVisibility() == View.VISIBLE) jkwkt = edtjangkawktu.getText().toString().trim();
            
            if (text_TglPengajuan.getText().toString().equalsIgnoreCase("")){
                SnackBar sb = new SnackBar(PengajuanKredit.this, "Tanggal pengajuan kosong, request dibatalkan!", "OK", true);
				sb.show();
            }else if (text_kdproduk_tab.getText().toString().equalsIgnoreCase("")){
                SnackBar sb = new SnackBar(PengajuanKredit.this, "Jumlah pengajuan kosong, request dibatalkan!", "OK", true);
				sb.show();
            }else if (text_jaminan.getText().toString().equalsIgnoreCase("")){
                SnackBar sb = new SnackBar(PengajuanKredit.this, "Jaminan kosong, request dibatalkan!", "OK", true);
				sb.show();
            }  else if (phJaminan.equalsIgnoreCase("")){
                SnackBar sb = new SnackBar(PengajuanKredit.this, "Photo Jaminan kosong, request dibatalkan!", "OK", true);
				sb.show();
            } else {																	
                try{

                    // Dots are the grouping separators the watcher adds, so they are stripped:
                    // "1.500.000" is sent as "1500000", while a decimal comma stays.
                    String nom = text_kdproduk_tab.getText().toString().trim().replaceAll("[.]","");
                    
                    jsonn.put("username",GlobalVar.sess.get("user"));
                	jsonn.put("userpwd",GlobalVar.sess.get("pass"));
                    jsonn.put("device_id",GlobalVar.sess.get("id_device"));
                    jsonn.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
                    jsonn.put("no_pengajuan",text_no_pengjuan.getText().toString());
                    jsonn.put("tgl_pengajuan",text_TglPengajuan.getText().toString());
                    jsonn.put("nasabah_id",text_idnas_tab.getText().toString());
                    jsonn.put("id_anggota","");
                    jsonn.put("id_kolektor",GlobalVar.sess.get("userid"));
                    jsonn.put("kode_kantor",GlobalVar.sess.get("kd_kantor"));
                    jsonn.put("nama_ktp",edtNamaNasabah.getText().toString());
                    jsonn.put("alamat_tinggal",edtAlamatNasabah.getText().toString());
                    jsonn.put("no_hp",edtNoHp.getText().toString());
                    jsonn.put("no_ktp",edtNoKtp.getText().toString());
                    jsonn.put("nama_ibu",edtNmIbuKandung.getText().toString());
                    jsonn.put("jumlah_pinjaman",nom);
                    jsonn.put("jkw_pinjaman",""+jkwkt);
                    jsonn.put("rasio_bunga_pinjaman", bungaPerbulan);
                    jsonn.put("desk_jaminan",text_jaminan.getText().toString());	                      
                    jsonn.put("desk_jenis_usaha",text_jenis_usaha.getText().toString());
                    jsonn.put("alamat_usaha",text_alamat_usaha.getText().toString());
                    jsonn.put("id_kolektor",""+userId);
                    jsonn.put("status","0");
                    jsonn.put("is_analisa_kredit", is_analisa_kredit);
                    jsonn.put("processing_code","123");
                    
                    // Only this upload request carries the Base64 images; the gateway request
                    // later gets the filename-only arrays instead.
                    mParams.put("foto_usaha", phUsaha);
                    mParams.put("foto_jaminan", phJaminan);
                    mParams.put("data", jsonn.toString());
                    
                }catch(JSONException e){
                	SnackBar sb = new SnackBar(PengajuanKredit.this, e.getMessage(), "OK", true);
					sb.show();
                }	                 	
                AjaxJsonQuery ajaxJsonQuery = new AjaxJsonQuery();        
            	ajaxJsonQuery.post("http://"+session.get("ip_addr")+":88/upload-data/upload_foto.php",30000,mParams, new CallbackHandler() {
					@Override
					public void onSuccess(int code, JSONObject json) {
						// On "00" the filename-only arrays are added to the same JSON object and
						// startRequest sends it to the gateway; any other code shows
						// response_message in a snackbar.
						pdialog.dismiss();
						try {
							String rc = json.getString("response_code");
							String respone_message = json.getString("response_message");
							if(rc.equalsIgnoreCase("00")){
								
								jsonn.put("foto_usaha",phUsahaGateway);
								jsonn.put("foto_jaminan",phJaminanGw);
								
								startRequest(jsonn);
								
								
							} else {
								SnackBar sb = new SnackBar(PengajuanKredit.this, respone_message, "OK", true);
								sb.show();
							}
						} catch (JSONException e) {						
							e.printStackTrace();
							SnackBar sb = new SnackBar(PengajuanKredit.this, e.getMessage(), "OK", true);
							sb.show();
						}
						
					}
					
					@Override
					public void onStart() {
						pdialog = ProgressDialog.show(PengajuanKredit.this, "Send request, please wait...");
					}
					
					@Override
					public void onFailed(AjaxStatus status) {
						pdialog.dismiss();
						// A failed upload shows the status content and goes no further.
						SnackBar sb = new SnackBar(PengajuanKredit.this, status.getContent(), "OK", true);
						sb.show();
					}
				});
            }
        }

            
    };
    
    /**
     * Created on the main thread, so handleMessage runs there although inqPengajuanKre sends from
     * a worker thread. Code 0 opens ScreenInfo and 1 opens ScreenInfoSetoran with msg.obj as
     * "jsondata"; 3 shows datamsg in a snackbar; other codes, such as the 5 sent on success, match
     * no case. Each code but 3 clears the form, and each ends with an "Informasi" dialog showing
     * datamsg.
     */
    private Handler closeHandler = new Handler() {
        public void handleMessage(Message msg) {
                if (pdialog != null){
                	pdialog.dismiss();
                }
                Class c;
        		switch(msg.what) {
        			case 0:
        				c = ScreenInfo.class;
        				Intent launchActivityIntent = new Intent(context, c);
        				String data = (String) msg.obj;
     					launchActivityIntent.putExtra("jsondata", data);
     					startActivity(launchActivityIntent);
        	        break;
        			case 1:
						c=ScreenInfoSetoran.class;
						Intent i = new Intent(context, c);
						String bundle = (String) msg.obj;
						i.putExtra("jsondata", bundle);
						startActivity(i);
					break;
        	        case 3:
	        	        SnackBar sb = new SnackBar(PengajuanKredit.this, datamsg, "OK", true);
						sb.show();
	        	     break;
        		}   
        	          
		        if (msg.what != 3) clearform();
		        Dialog dialog = new Dialog(context, "Informasi", datamsg, 1);
		        dialog.show();
    
        }
   };
    
    /**
     * Dialog button listeners: the positive one shows a "sukses" toast, the negative one does
     * nothing.
     */
    private DialogInterface.OnClickListener onPositiveButtonClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            Toast.makeText(PengajuanKredit.this, "sukses", Toast.LENGTH_SHORT).show();
        }
    };
 
    private DialogInterface.OnClickListener onNegativeButtonClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    
    /**
     * Shows a progress dialog on the calling thread, then runs the blocking HTTPS call on a new
     * thread; closeHandler dismisses the dialog.
     */
    private void startRequest(final JSONObject json) {
        pdialog = ProgressDialog.show(context, "Send request, please wait...");          
        new Thread(new Runnable() {        
            @Override
            public void run() {
            	inqPengajuanKre(json);
            }
        }).start();
    }
    
    /**
     * Sends the JSON as the "data" parameter over HTTPS to the session's public gateway address,
     * port and holder path. It opens "iclient.bks" under the path from DatabaseHandler.cekpath and
     * passes that stream and GlobalVar.key_public to GlobalUtility.sendHttpsRequest. A reply of
     * "00" or "0000" takes GlobalUtility.response_msg and sends code 5. Any other reply becomes
     * the message with code 3, as does an IOException, which gives "Transaksi Gagal!".
     */
    public void inqPengajuanKre(final JSONObject params) {
    	
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("data", params.toString());
		
		String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":"
				 		+ GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");

		  try {
			  	String path = DatabaseHandler.cekpath(context,"/Android/data/com.mobile.ussi");  
			  	path = path +"iclient.bks";
			  	FileInputStream fis = new FileInputStream(new File(path));
			    String recv = ""; 
			    recv = GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public);		
			    
			    if(recv.equals("00") || recv.equals("0000") ){
			    	JSONObject jisi = GlobalUtility.jisi;
			    	   // datamsg is written before each send so the handler reads the current
			    	   // text.
			    	   datamsg = GlobalUtility.response_msg	+ "\n";
                       closeHandler.sendEmptyMessage(5);
			    }else{
			    	datamsg = recv+"\n";
			    	closeHandler.sendEmptyMessage(3);
			    }
		    	
		  }catch(IOException e){
	        	datamsg = "Transaksi Gagal!";
        		closeHandler.sendEmptyMessage(3);
	       }
 
	}
    
    /**
     * Formats a receipt-style text into datamsg: the session "name" centred, an "Informasi
     * Rekening" heading, labelled device id, user id, user name, current date and time, then the
     * address formatted from respon between rules. A JSON error while bundling replaces the text
     * with "Transaksi Gagal!" and sends code 3 to closeHandler.
     */
    private void displayerror(String respon) {
		JSONObject jsonBundle = new JSONObject();
	   datamsg = "";          	
	   datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"),"-");
	   datamsg += ResiFormat.CenterLn("Informasi Rekening","*");
	   datamsg += ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
	   datamsg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
	   datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
	   datamsg += ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
	   datamsg += ResiFormat.leftPadLn("WKT", StringUtils.getFormattedDate("HH:mm:ss"));
	   datamsg += ResiFormat.CenterLn("","-");
	   datamsg += ResiFormat.newLine();
	   datamsg += StringUtils.getFormatedNasabahAddr(respon);
	   datamsg += ResiFormat.newLine();
	   datamsg += ResiFormat.CenterLn("","-");
	   String RC = "9001";
	   try {
		jsonBundle.put("message", datamsg);
		jsonBundle.put("RC", RC);
	   } catch (JSONException e) {
		e.printStackTrace();
        datamsg = "Transaksi Gagal!";
		closeHandler.sendEmptyMessage(3);
    }
     
	}
    
    /**
     * Resets the form with clearform, the same reset closeHandler uses after a completed request.
     */
    public void but_CancelClick(View v){
    	clearform();
    }
    
	/**
	 * Spinner entry pairing a label with a value in months; toString returns the label.
	 */
	private class itemNominal{
    	String sText;
    	int iValue;
    	
    	public itemNominal(String text, int Value) {
    		this.sText = text;
    		this.iValue = Value;
    		
    	}
    	public int getValue(){
    		return iValue;
    	}
    	
    	@Override
    	public String toString() {
    		return sText;
    	}
    }
     
    /**
     * The up arrow closes the screen; ids 10 and 11 are reported handled without doing anything,
     * and other items return false.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // handle item selection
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
     * Empties the five customer detail fields; the customer ID field is not touched.
     */
    public void clearInformasiNasabah() {
    	edtNamaNasabah.setText("");
    	edtAlamatNasabah.setText("");
    	edtNoHp.setText("");
    	edtNoKtp.setText("");
    	edtNmIbuKandung.setText("");
    	
    }
    /**
     * Resets for a new application: a new application number, empty photo lists and all four photo
     * strings, and no adapters on either grid. The date field ends empty, so submit refuses until
     * a date is picked again; the term spinner and customer ID are left as they are.
     */
    public void clearform(){
    	edtNamaNasabah.setText("");
    	edtAlamatNasabah.setText("");
    	edtNoHp.setText("");
    	edtNoKtp.setText("");
    	edtNmIbuKandung.setText("");
    	idkwt = GlobalUtility.createnumbertimestamp();
    	text_no_pengjuan.setText(idkwt);
    	photojaminan.clear();
    	photousaha.clear();
    	phJaminan = "";
    	phJaminanGw = "";
    	phUsaha = "";
    	phUsahaGateway = "";
    	text_TglPengajuan.setText("");
    	text_kdproduk_tab.setText("");
    	edtjangkawktu.setText("");
    	text_jaminan.setText("");
    	listfotousaha.setAdapter(null);
    	listfotojaminan.setAdapter(null);
    	text_jenis_usaha.setText("");
    	text_alamat_usaha.setText("");
    }
    
    private TextWatcher watcher = new TextWatcher() {

        // Last text this watcher produced; equal text is skipped so the watcher's own output is
        // not reformatted.
        private String current = "";

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reformats only when the text differs from the last output and has at most MAXLENGTH
            // (15) characters; longer text is left untouched.
            if (!s.toString().equals(current) && s.length() <= MAXLENGTH) {
                String cleanString = s.toString().replaceAll("[.]", "");

                if (cleanString.length() > 0) {
                    // Detached while setting text, otherwise setText would call this method again
                    // recursively.
                    text_kdproduk_tab.removeTextChangedListener(this);

                    // Text ending in a comma, or with more than one comma, stays as typed so
                    // decimals can still be entered. Otherwise commas become dots for parsing and
                    // the value is shown with '.' grouping and up to two ',' decimals: "1500000"
                    // becomes "1.500.000", and "1.234,5" is stripped to "1234,5", parsed as 1234.5
                    // and shown as "1.234,5".
                    if (!cleanString.substring(cleanString.length()-1).equals(",") && cleanString.indexOf(',') == cleanString.lastIndexOf(',')) {
                        double parsed = Double.parseDouble(cleanString.toString().replaceAll("[,]", "."));

                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                        otherSymbols.setDecimalSeparator(',');
                        otherSymbols.setGroupingSeparator('.');
                        DecimalFormat df = new DecimalFormat("#,###,###.##", otherSymbols);
                        String formatted = df.format(parsed);
                        current = formatted;
                        text_kdproduk_tab.setText(formatted);
                        // The cursor goes to the end because the formatted text's length differs
                        // from what was typed.
                        text_kdproduk_tab.setSelection(formatted.length());
                    }
                    text_kdproduk_tab.addTextChangedListener(this);
                }
            }
        }
    };
}
