/*
 * Downloads a PDF named by the "spk_filename" intent extra from the server at the session's
 * ip_addr, saves it in a "PDF DOWNLOAD" folder on external storage and opens it in a PDF viewer
 * through the app's FileProvider. onCreate starts DownloadFile, and its onPostExecute calls
 * openPdf, which copies a locally stored report into that folder when no downloaded copy exists.
 * Each onResume shows a dialog whose accept button Base64-encodes the saved file and posts it to
 * an upload script. A "00" reply leads to UploadPDF, which sends a second request on a worker
 * thread and reports back through closeHandler. isInsideDir checks each file path built from
 * id_pengajuan, so a name with ".." cannot leave its folder.
 */
package com.app.form;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import com.app.dialog.Dialog;
import com.app.dialog.ProgressBarDialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.FileDownloader;
import com.app.general.Session;
import com.app.http.AjaxJsonQuery;
import com.app.http.AjaxStatus;
import com.app.http.CallbackHandler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.SystemUtils;
import com.db.helper.DatabaseHandler;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.ScreenInfoSetoran;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSpk extends BaseActivityIdle {

    /**
     * Set to this activity in onCreate; used for dialogs, the upload progress dialog and
     * DatabaseHandler.cekpath.
     */
    private Context context;
    /**
     * Reassigned by onResume and by closeHandler; onPause dismisses whichever instance is current.
     */
    Dialog dialog;
    /**
     * Holds the "spk_filename" extra, not a request id, and serves as the download URL segment,
     * the file name on disk and the uploaded file name.
     */
    String id_pengajuan = "";
    String no_pengajuan = "";
    String nama_ktp = "";
    String status = "";
    String alamat_tinggal = "";
    String flag = "";
    /**
     * JSON array text built on each upload click and sent as "spk_filename" in the second request.
     */
    String docSpk = "";
    JSONArray jsonArraySPK;
    Session session;
    private Message msg;
    private ProgressBarDialog pdialog;
    /**
     * Written by uplodSpk on the worker thread before it posts to closeHandler, which reads it on
     * the main thread.
     */
    private String datamsg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screeninfo);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;
        session = new Session(this);

        // Must exist before downloadPDF runs, because DownloadFile.onPreExecute shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        id_pengajuan = getIntent().getStringExtra("spk_filename");
        no_pengajuan = getIntent().getStringExtra("no_pengajuan");
        nama_ktp = getIntent().getStringExtra("nama_ktp");
        status = getIntent().getStringExtra("status");
        alamat_tinggal = getIntent().getStringExtra("alamat_tinggal");
        flag = getIntent().getStringExtra("flag");

        // The download starts at once, while the upload dialog is shown separately by onResume.
        downloadPDF();
    }

    /**
     * Resolves the report under the external "PDF DOWNLOAD" folder, falls back to a copy from the
     * app's report folder, then hands it to any activity that views PDFs.
     */
    void openPdf() {
        // The folder is created under the external storage root, while the file is looked up under
        // SystemUtils.getExternalPath().
        String pdf =Environment.getExternalStorageDirectory().toString();
        File myDir = new File(pdf, "PDF DOWNLOAD");
        String rptPath = SystemUtils.getExternalPath() + "/PDF DOWNLOAD";

        // A plain file in the folder's place is deleted and replaced by a directory, but only if
        // it is writable.
        if (!myDir.exists()) {
            myDir.mkdirs();
        } else if (!myDir.isDirectory()) {
            if (myDir.canWrite()) {
                myDir.delete();
                myDir.mkdirs();
            }
        }
        rptPath = rptPath + File.separator + id_pengajuan;
        File ckeckRpt = new File(rptPath);
        // For an id like "../x" the canonical path leaves the folder, so opening stops with a
        // message.
        if (!isInsideDir(new File(SystemUtils.getExternalPath() + "/PDF DOWNLOAD"), ckeckRpt)) {
            SnackBar sb = new SnackBar(this, "Gagal membuka report!", "OK", true);
            sb.show();
            return;
        }

        // Fall back to the locally stored report when no downloaded copy exists
        if (!ckeckRpt.exists()) {
            // Fallback source is cekpath's result with "report" appended, holding a file of the
            // same name.
            String mydir = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "report";
            String oriRptPath = mydir + File.separator + id_pengajuan;
            File oriRpt = new File(oriRptPath);

            if (!isInsideDir(new File(mydir), oriRpt) || !oriRpt.exists()) {
                SnackBar sb = new SnackBar(this, "Tidak ada file laporan neraca!", "OK", true);
                sb.show();
                return;
            }

            try {
                // The copy puts the fallback file where the FileProvider URI below is built from.
                SystemUtils.copyFile(oriRpt, ckeckRpt);
            } catch (IOException e) {
                SnackBar sb = new SnackBar(this, "Gagal membuka report : " + e.getMessage(), "OK", true);
                sb.show();
                return;
            }
            if (!ckeckRpt.exists()) {
                SnackBar sb = new SnackBar(this, "Gagal membuka report!", "OK", true);
                sb.show();
                return;
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider.getUriForFile needs the authority packageName + ".fileprovider" to match a
        // provider declared for this app. The read-grant flag lets the viewer open the content
        // URI, and NO_HISTORY keeps it off the back stack.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", ckeckRpt), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            final Dialog dialog = new Dialog(context, "Informasi", "Silahkan mengunduh aplikasi pdf view pada playstore!");
            dialog.setPositiveButtonText("Buka");
            dialog.setNegativeButtontext("Batal");
            dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // First tries a market: URI on an explicit store component; if that
                        // activity cannot be found, it opens the https store page instead.
                        Intent g = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        ComponentName comp2 = new ComponentName(getPackageName(), "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
                        g.setComponent(comp2);
                        g.setData(Uri.parse("market://details?id=com.adobe.reader"));
                        startActivity(g);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.adobe.reader")));
                    }
                }
            });
            dialog.show();
        }
    }

    public void downloadPDF() {
        new DownloadFile().execute("http://" + session.get("ip_addr") + ":3004/fileResource/FileResource/" + id_pengajuan, id_pengajuan);
    }

    private ProgressDialog progressDialog;

    /**
     * Runs in three steps: it shows progressDialog, then downloads on a background thread, then
     * opens the file and shows a toast back on the UI thread.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        /**
         * Set in doInBackground and read in onPostExecute to choose the toast text.
         */
        private boolean downloaded = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog();
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];

            String pdf =Environment.getExternalStorageDirectory().toString().toString();
            File myDir = new File(pdf, "PDF DOWNLOAD");
            // mkdir creates only the last folder level, and its result is ignored.
            myDir.mkdir();
            File pdfFile = new File(myDir, fileName);
            // A name that escapes the folder returns with no download, so downloaded stays false.
            if (!isInsideDir(myDir, pdfFile)) {
                return null;
            }
            try {
                // A failed createNewFile is only printed, and the download below still runs.
                pdfFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            // Success is judged only by a non-empty file, not by any response status.
            downloaded = pdfFile.length() > 0;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // openPdf runs whether or not the download succeeded, so a failed download can still
            // open the local fallback copy.
            openPdf();
            hidepDialog();
            if (downloaded) {
                Toast.makeText(getApplicationContext(), "Download PDf successfully", Toast.LENGTH_SHORT).show();
                Log.d("Download complete", "----------");
            } else {
                Toast.makeText(getApplicationContext(), "Download PDF gagal!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The isShowing checks keep repeated calls from showing or dismissing the dialog twice.
     */
    private void showpDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hidepDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }



    /**
     * Accept handler of the upload dialog. It reads the saved PDF, posts it with session
     * credentials and chains UploadPDF when the reply code is "00".
     */
    private View.OnClickListener onPositiveButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final JSONObject jsonn = new JSONObject();
            HashMap<String, String> mParams = new HashMap<>();
            // Reset on each click so repeated uploads do not add entries to docSpk.
            jsonArraySPK = new JSONArray();
            JSONObject jsonf = new JSONObject();

            String pdf = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(pdf, "PDF DOWNLOAD");
            String rptPath = SystemUtils.getExternalPath() + "/PDF DOWNLOAD";
            rptPath = rptPath + File.separator + id_pengajuan;

            try {
                if (!isInsideDir(new File(SystemUtils.getExternalPath() + "/PDF DOWNLOAD"), new File(rptPath))) {
                    throw new FileNotFoundException(rptPath);
                }
                // The whole file is read into memory; Base64.DEFAULT also inserts line breaks into
                // the encoded text.
                byte[] bytes = loadFile(rptPath);
                String encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT);

                try {
                    // The array entry has ".pdf" appended and an empty "file"; the contents go in
                    // the "file" form parameter below. For id "spk01" docSpk becomes
                    // [{"filename":"spk01.pdf","file":""}].
                    jsonf.put("filename", id_pengajuan + ".pdf");
                    jsonf.put("file", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonArraySPK.put(jsonf);
                docSpk = jsonArraySPK.toString();

                try {
                    // jsonn is later extended in onSuccess and sent again by uplodSpk as the
                    // second request's "data".
                    jsonn.put("userpwd", GlobalVar.sess.get("pass"));
                    jsonn.put("processing_code", "124");
                    jsonn.put("device_id", GlobalVar.sess.get("id_device"));
                    jsonn.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
                    jsonn.put("uid", GlobalVar.sess.get("userid"));
                    jsonn.put("username", GlobalVar.sess.get("user"));

                    mParams.put("data", jsonn.toString());

                    mParams.put("filename", id_pengajuan);
                    mParams.put("file", encodedImage);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                SnackBar sb = new SnackBar(DownloadSpk.this, "Gagal membuka report!", "OK", true);
                sb.show();
                return;
            }

            AjaxJsonQuery ajax = new AjaxJsonQuery();
            String urlSpk = "http://" + session.get("ip_addr") + "/upload-data/upload_spk.php";
            // Posts to upload_spk.php on the default HTTP port of ip_addr, with 600000 passed as
            // the timeout.
            ajax.post(urlSpk, 600000, mParams, new CallbackHandler() {
                @Override
                public void onSuccess(int status, JSONObject result) {
                    // pdialogd is created in onStart, so dismissing here relies on onStart having
                    // run first.
                    pdialogd.dismiss();
                    try {
                        String responseCode = result.getString("response_code");
                        String respone_message = result.getString("response_message");
                        // Only "00", in any letter case, continues: jsonn gains no_pengajuan and
                        // spk_filename=docSpk before the second request.
                        if (responseCode.equalsIgnoreCase("00")) {
                            jsonn.put("no_pengajuan", no_pengajuan);
                            jsonn.put("spk_filename", docSpk);
                            UploadPDF(jsonn);
                        } else {
                            SnackBar sb = new SnackBar(DownloadSpk.this, respone_message, "OK", true);
                            sb.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SnackBar sb = new SnackBar(DownloadSpk.this, e.getMessage(), "OK", true);
                        sb.show();
                    }
                }

                @Override
                public void onStart() {
                    pdialogd = ProgressDialog.show(DownloadSpk.this, "Send request, please wait...");
                }

                @Override
                public void onFailed(AjaxStatus status) {
                    pdialogd.dismiss();
                    SnackBar sb = new SnackBar(DownloadSpk.this, status.getContent(), "OK", true);
                    sb.show();
                }
            });
        }
    };


    protected ProgressDialog pdialogd;
    /**
     * Built in a field initializer during construction, so its messages from uplodSpk's worker
     * thread are handled on the main thread. uplodSpk sends 5 or 3; 5 matches no case, and every
     * message ends in the info dialog below, whose accept finishes the activity.
     */
    private Handler closeHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (pdialogd != null) {
                pdialogd.dismiss();
            }
            switch (msg.what) {
                case 0:

                    Intent intent = new Intent(context, ScreenInfo.class);
                    // Cases 0 and 1 expect a String in msg.obj; sendEmptyMessage leaves obj null.
                    String jsonbundle = (String) msg.obj;
                    intent.putExtra("jsondata", jsonbundle);
                    startActivity(intent);
                    break;
                case 1:

                    intent = new Intent(context, ScreenInfoSetoran.class);
                    jsonbundle = (String) msg.obj;
                    intent.putExtra("jsondata", jsonbundle);
                    startActivity(intent);
                    break;
                case 3:
                    SnackBar sb = new SnackBar(DownloadSpk.this, datamsg, "OK", true);
                    sb.show();
                    break;
            }

            // Runs after every case, showing datamsg in a non-cancelable dialog.
            dialog = new Dialog(context, "Informasi", datamsg, 3);
            dialog.setOnAcceptButtonClickListener(onPositiveButtonClickk);
            dialog.setCancelable(false);
            dialog.show();
        }
    };

    private View.OnClickListener onPositiveButtonClickk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    /**
     * Runs on each return to the foreground, so the upload dialog is rebuilt each time; onPause
     * dismisses it.
     */
    @Override
    protected void onResume() {
        Toast.makeText(context, "tah", Toast.LENGTH_LONG).show();
        dialog = new Dialog(context, "Informasi", "Upload", 2);
        dialog.setOnAcceptButtonClickListener(onPositiveButtonClick);
        dialog.setCancelable(false);
        dialog.show();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dialog.dismiss();
    }

    /**
     * The second request blocks, so it runs off the UI thread, and closeHandler dismisses pdialogd
     * when it reports.
     */
    private void UploadPDF(final JSONObject json) {
        pdialogd = ProgressDialog.show(context, "Send request, please wait...");
        Thread thread = new Thread(new Runnable() {
            public void run() {
                uplodSpk(json);
            }
        });
        thread.start();
    }

    public void uplodSpk(JSONObject jsonInput) {
        String hasil = "";
        Map<String, String> mParams = new HashMap<>();
        mParams.put("data", jsonInput.toString());

        String q = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
        try {
            // The iclient.bks stream from the cekpath folder is passed with GlobalVar.key_public
            // to sendHttpsRequest.
            String mydir = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
            FileInputStream dsf = new FileInputStream(new File(mydir));
            hasil = GlobalUtility.sendHttpsRequest(mParams, q, dsf, GlobalVar.key_public);
            // "00" or "0000" counts as success, sending what 5 with GlobalUtility.response_msg;
            // any other result text is shown through what 3.
            if (hasil.equals("00") || hasil.equals("0000")) {
                datamsg = GlobalUtility.response_msg + "\n";
                closeHandler.sendEmptyMessage(5);
            } else {
                datamsg = hasil + "\n";
                closeHandler.sendEmptyMessage(3);
            }
        } catch (IOException e) {
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Writes the bytes to <external path>/PDF DOWNLOAD/<id_pengajuan>, replacing any existing
     * file. Errors are only printed.
     */
    public void generateFile(byte[] byteArry) {
        try {
            String pdf =Environment.getExternalStorageDirectory().toString().toString();
            File myDir = new File(pdf, "PDF DOWNLOAD");
            String rptPath = SystemUtils.getExternalPath() + "/PDF DOWNLOAD";
            rptPath = rptPath + File.separator + id_pengajuan;

            if (!isInsideDir(new File(SystemUtils.getExternalPath() + "/PDF DOWNLOAD"), new File(rptPath))) {
                throw new FileNotFoundException(rptPath);
            }
            FileOutputStream fos = new FileOutputStream(rptPath);

            try {
                fos.write(byteArry);
                fos.flush();
            } finally {
                fos.close();
            }

        } catch (FileNotFoundException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Canonical paths resolve ".." and links. The separator appended to the base stops ".../PDF
     * DOWNLOADX/f" from matching ".../PDF DOWNLOAD", and the folder itself does not count as
     * inside. If either path cannot be resolved, the check fails.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1 and leaves closing the stream to the
     * caller.
     */
    public static byte[] readFully(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
        return output.toByteArray();
    }

    /**
     * Closes the stream in finally even when reading throws.
     */
    public static byte[] loadFile(String sourcePath) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(sourcePath);
            return readFully(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
}
