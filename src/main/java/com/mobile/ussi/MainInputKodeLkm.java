/*
 * Lets the user enter an institution id, look it up on a server and store the returned settings in
 * Session, then download a file and open the login screen; if the session flag UserLogged is
 * already true at start, it goes straight to login. getKdLkm must succeed before the download,
 * because it stores the "url" key that the download reads. The download runs on a worker thread
 * and reports each stage to progressHandler as Message codes. progressHandler runs on the main
 * thread and owns the progress dialog and the snackbars.
 */
package com.mobile.ussi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.dialog.ProgressBarDialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.CallFun;
import com.app.general.MDialog;
import com.app.http.AjaxQuery2;
import com.app.http.AjaxStatus;
import com.app.http.CallbackHandler;
import com.app.general.Session;
import com.db.helper.DatabaseHandler;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for btnProses, imgreset and btnlanjutkan; callExternal registers all
 * three in every branch that does not leave for login.
 */
public class MainInputKodeLkm extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private EditText edtInstitutionId;
    private Button btnProses, btnlanjutkan;
    Session session;
    private LinearLayout ViewDetail;
    private TextView tvNamaLkm, tvAlamat, tvVersion;
    private ImageView imgreset;
    private String selected_file;

    /**
     * Copy of the session flag read in onCreate; callExternal uses it to decide whether to skip
     * the form.
     */
    private boolean logged = false;
    private Handler handler;
    private ProgressBarDialog progressBarDialog;
    private ProgressDialog progressDialog;
    /**
     * The DOWNLOAD_* values are Message.what codes for progressHandler, and the literals 6 and 7
     * are used alongside them. DOWNLOAD_COMPLETE has no branch of its own, so it falls to the
     * handler's final else, which dismisses the dialog.
     */
    private  final int DOWNLOAD_SHOW = 0;
    private final int DOWNLOAD_PREPARE = 1;
    private final int DOWNLOAD_PREPARE_COMPLETE = 2;
    private final int DOWNLOAD_PROGRESS = 3;
    private final int DOWNLOAD_COMPLETE = 4;
    private final int DOWNLOAD_RESET = 5;
    /**
     * Shared by the worker thread for every message it sends; each send first calls
     * Message.obtain, so the handler never gets the same object twice.
     */
    private Message msg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_input_kode_lkm);
        context = this;
        session = new Session(this);
        btnProses = (Button) findViewById(R.id.btnProses);
        btnlanjutkan = (Button) findViewById(R.id.btnlanjutkan);
        edtInstitutionId = (EditText) findViewById(R.id.edtInstitutionId);
        ViewDetail = (LinearLayout) findViewById(R.id.ViewDetail);
        tvNamaLkm = (TextView) findViewById(R.id.tvNamaLkm);
        tvAlamat = (TextView) findViewById(R.id.tvAlamat);
        imgreset = (ImageView) findViewById(R.id.imgreset);
        // Must be read before callExternal runs, because callExternal branches on it.
        logged = session.getBoolean("UserLogged");

        // Both listener methods are empty, so the result of this request is ignored; the
        // permission checks that decide the flow happen in callExternal through CallFun.
        Dexter.withActivity(this)
                .withPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {}
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}
                }).check();

        // Runs after the findViewById calls because it changes visibility and listeners on those
        // views.
        callExternal();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnProses:
                getKdLkm();
                break;

            case R.id.imgreset:
                resetForm();
                break;
            case R.id.btnlanjutkan:
                //progress download
                new Thread((new Runnable() {
                    @Override
                    public void run() {
                        msg = Message.obtain();
                        msg.what = DOWNLOAD_SHOW;
                        progressHandler.sendMessage(msg);
                        String urlfile = session.getString("url");
                        // Result codes from downloadHttp: "1" saves UserLogged so later launches
                        // skip this screen, "2" sends code 6 (missing file), and anything else
                        // sends code 7 with a message. For example, "0" gives the retry text, and
                        // an exception message is shown after the prefix.
                        String dwnload_file_path = downloadHttp(getString(R.string.host_lkm),urlfile);

                        // Sent before the result is checked, so the dialog is dismissed in every
                        // outcome before a snackbar appears.
                        msg  = Message.obtain();
                        msg.what = DOWNLOAD_COMPLETE;
                        progressHandler.sendMessage(msg);

                        if ("1".equalsIgnoreCase(dwnload_file_path))  {
                            session.putBoolean("UserLogged", true);
                            homeScreen();
                        } else if ("2".equalsIgnoreCase(dwnload_file_path)){
                            msg  = Message.obtain();
                            msg.what = 6;
                            progressHandler.sendMessage(msg);
                        } else {
                            msg  = Message.obtain();
                            msg.what = 7;
                            msg.obj = "0".equals(dwnload_file_path) ? "File tidak terunduh lengkap, ulangi unduhan" : "Gagal mengunduh file : " + dwnload_file_path;
                            progressHandler.sendMessage(msg);
                        }
                    }
                })).start();
                break;
        }
    }

    /**
     * The INTERNET check result is ignored. Only when the storage check passes and logged is true
     * does the user go to login; both other paths hide the details and reset icon and attach the
     * click listeners.
     */
    private void callExternal() {
        String [] permission = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        String [] permissioncamera = {"android.permission.CAMERA"};
        String [] Internet = {"android.permission.INTERNET"};
        CallFun.checkPermission(this, Internet, this );
        if (CallFun.checkPermission(this, permission, this)  ) {
            CallFun.checkPermission(this, permissioncamera, this );
            if (logged) {
                homeScreen();
            } else {
                ViewDetail.setVisibility(View.GONE);
                imgreset.setVisibility(View.GONE);
                btnProses.setOnClickListener(this);
                imgreset.setOnClickListener(this);
                btnlanjutkan.setOnClickListener(this);
            }
        } else {
            ViewDetail.setVisibility(View.GONE);
            imgreset.setVisibility(View.GONE);
            btnProses.setOnClickListener(this);
            imgreset.setOnClickListener(this);
            btnlanjutkan.setOnClickListener(this);
        }
    }

    /**
     * Posts institution_id to host_lkm plus "/service" with a 30000 ms timeout. The MaterialDialog
     * is shown in onStart and dismissed in both the success and failure callbacks.
     */
    public void getKdLkm() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("institution_id", edtInstitutionId.getText().toString());
        AjaxQuery2 ajaxQuery2 = new AjaxQuery2();

        final MaterialDialog pdialog = MDialog.getProgressDialog(context, "Sedang memproses..");
        try {
            ajaxQuery2.post(getString(R.string.host_lkm) + "/service", 30 * 1000, data, new CallbackHandler() {

               @Override
               public void onStart() {
                   pdialog.show();
               }

               @Override
               public void onSuccess(int statusCode, JSONObject json) {
                   pdialog.dismiss();
                   try {
                       String rc = json.getString("response_code");
                       String rm = json.getString("response_message");
                       String rd = json.getString("response_data");
                       // Only the code "00", compared ignoring case, counts as success; any other
                       // code shows response_message in a snackbar and leaves the form editable.
                       if (rc.equalsIgnoreCase("00")) {
                           edtInstitutionId.setEnabled(false);
                           imgreset.setVisibility(View.VISIBLE);
                           ViewDetail.setVisibility(View.VISIBLE);
                           btnlanjutkan.setVisibility(View.VISIBLE);
                           btnProses.setVisibility(View.GONE);
                           // response_data arrives as a JSON string and is parsed a second time.
                           // If any expected key is missing, a JSONException is thrown and only
                           // printed, so the screen may already have switched to the details view
                           // while only some keys were saved.
                           JSONObject jsonObjectData = new JSONObject(rd);
                           session.put("ip_addr", jsonObjectData.getString("ip_addr"));
                           session.put("port_bdms", jsonObjectData.getString("port_bdms"));
                           session.put("port_auth_service", jsonObjectData.getString("port_auth_service"));
                           session.put("sc_id", jsonObjectData.getString("sc_id"));
                           session.put("institution_id", jsonObjectData.getString("institution_id"));
                           session.put("institution_name", jsonObjectData.getString("institution_name"));
                           session.put("institution_address", jsonObjectData.getString("institution_address"));
                           // The download thread reads this key as the path of the file to fetch.
                           session.put("url", jsonObjectData.getString("url"));
                           tvNamaLkm.setText(jsonObjectData.getString("institution_name"));
                           tvAlamat.setText(jsonObjectData.getString("institution_address"));

                       } else {
                           SnackBar sb = new SnackBar(MainInputKodeLkm.this, rm, "OK", true);
                           sb.show();
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }

               @Override
               public void onFailed(AjaxStatus ajaxStatus) {
                   pdialog.dismiss();
                   SnackBar sb = new SnackBar(MainInputKodeLkm.this, ajaxStatus.getContent(), "OK", true);
                   sb.show();
               }
           });
        } catch (Exception e) {

            SnackBar sb = new SnackBar(this, e.getMessage(),"OK", true);
            sb.show();
        }

    }

    /**
     * finish removes this screen, so pressing back from login does not return here.
     */
    public void homeScreen() {
        Intent intent = new Intent(this, login.class);
        startActivity(intent);
        finish();
    }

    /**
     * Undoes the success branch of getKdLkm: the input is re-enabled and cleared, and the details,
     * reset icon and continue button are hidden while btnProses returns.
     */
    public void resetForm() {
        edtInstitutionId.setEnabled(true);
        edtInstitutionId.setText("");
        imgreset.setVisibility(View.GONE);
        ViewDetail.setVisibility(View.GONE);
        btnlanjutkan.setVisibility(View.GONE);
        ViewDetail.setVisibility(View.GONE);
        btnProses.setVisibility(View.VISIBLE);
    }

    // Returns "1" when the whole file was saved, "0" on a size mismatch, "2" when the file is missing,
    // otherwise an error message.
    public String downloadHttp(String hostUrl, String filename) {
        String error_msg = "";
        try {
            File file = new File(filename);

        // Setup the request to get the file
        URL server = new URL(hostUrl + file);
            HttpURLConnection connection = (HttpURLConnection) server.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.addRequestProperty("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/msword, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/x-shockwave-flash, */*");
            connection.addRequestProperty("Accept-Language", "en-us,zh-cn;q=0.5");
            // Asking for uncompressed content means the bytes read can be compared with
            // Content-Length.
            connection.addRequestProperty("Accept-Encoding", "identity");
            // Both the read and connect timeouts are 50000 ms.
            connection.setReadTimeout(50*1000);
            connection.setConnectTimeout(50*1000);

            msg = Message.obtain();
            msg.what = DOWNLOAD_PREPARE;
            msg.obj = "Sedang mempersiapkan...";
            progressHandler.sendMessage(msg);

            connection.connect();
            InputStream is = connection.getInputStream();
            // getContentLength returns -1 when the server sends no length, and that -1 is also
            // passed to the dialog as its maximum.
            int besar = connection.getContentLength();
            msg = Message.obtain();
            msg.what = DOWNLOAD_PREPARE_COMPLETE;
            msg.obj = besar;
            progressHandler.sendMessage(msg);

            // The target is the directory returned by DatabaseHandler.cekpath plus the bare file
            // name; any existing file with that name is overwritten.
            String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi")+ file.getName();
            System.out.println(path);
            OutputStream os = new FileOutputStream(DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + file.getName());
            byte data[] = new byte[1024];
            int len1 = 0;
            int len2 = 0;


            // Reads 1024 bytes at a time and sends the running total after each chunk, so a
            // 204800-byte file produces 200 progress messages.
            while ((len1 = is.read(data)) != -1) {
                os.write(data, 0, len1);
                len2 += len1;
                msg = Message.obtain();
                msg.what = DOWNLOAD_PROGRESS;
                msg.obj=len2;
                progressHandler.sendMessage(msg);
            }
            os.close();

            // For example, with besar 204800, reading 204800 bytes gives "1" and reading 150000
            // gives "0"; if besar is -1, any byte count gives "1".
            if(len2==besar || besar==-1){
                error_msg="1";
            }else{
                error_msg="0";
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            error_msg = e.getLocalizedMessage();
        } catch (ProtocolException e) {
            e.printStackTrace();
            error_msg = e.getLocalizedMessage();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            error_msg = "2";
        } catch (EOFException e) {
            e.printStackTrace();
            error_msg = "End of file. No files found!";
        } catch (IOException e) {
            e.printStackTrace();
            error_msg = e.getLocalizedMessage();
        }
        return error_msg;
    }

    /**
     * Created without a Looper while the activity is being constructed, so it binds to the main
     * thread, where its dialog calls are made.
     */
    Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==DOWNLOAD_SHOW){
                progressBarDialog = new ProgressBarDialog(MainInputKodeLkm.this.context);
                progressBarDialog.setMessage("Mengunduh data...");
                // The maximum stays 0 until DOWNLOAD_PREPARE_COMPLETE supplies the content length.
                progressBarDialog.setMax(0);
                progressBarDialog.setProgress(0);
                progressBarDialog.show();
            }else if(msg.what == DOWNLOAD_PREPARE_COMPLETE){
                int m = (Integer)msg.obj;
                progressBarDialog.setMax(m);
                progressBarDialog.setProgressMessageDetail("Mulai mengunduh..");
                progressBarDialog.setProgressMessageNumber(null);
            }else if(msg.what == DOWNLOAD_PREPARE){
                String prepare = (String)msg.obj;
                progressBarDialog.setProgressMessageDetail(prepare);
            }else if(msg.what == DOWNLOAD_PROGRESS){
                int p = (Integer)msg.obj;
                progressBarDialog.setProgress(p);
                // Shows progress in thousands of bytes using integer division; for example, 51200
                // of 204800 is shown as "51/204".
                long len2Long = progressBarDialog.getProgress() / 1000;
                long maxLong = progressBarDialog.getMax() / 1000;
                progressBarDialog.setProgressMessageNumber(len2Long + "/" + maxLong);
            }else if(msg.what == DOWNLOAD_RESET){
                progressBarDialog.setProgress(0);
                progressBarDialog.setMax(0);
                progressBarDialog.setProgressMessageDetail("Sedang mempersiapkan...");
                progressBarDialog.setProgressMessageNumber(null);
            }
            else if(msg.what == 6){
                SnackBar sb = new SnackBar(MainInputKodeLkm.this, "File tidak ada","OK", true);
                sb.show();
            } else if(msg.what == 7){
                SnackBar sb = new SnackBar(MainInputKodeLkm.this, (String) msg.obj,"OK", true);
                sb.show();
            } else {
                try {
                    progressBarDialog.dismiss();
                } catch (Exception ex) {
                }

            }
        }
    };
}
