/*
 * Builds a transaction recap receipt for the logged-in user and hands it to ScreenInfo for
 * display. Pressing the process button shows a progress dialog and runs ajaxQuery on a worker
 * thread. In connection mode 0 it reads the recap from the local database; otherwise postOnline
 * sends an HTTPS request and turns the returned data_detail object into RecordTransaksi entries.
 * Both paths pass the records through composeResi, which filters them by the user's menu rights,
 * totals debits and credits and adds a header and footer. The text is packed by inquiryHandling
 * into JSON and posted to closeHandler, which dismisses the dialog and opens the result screen or
 * an error dialog.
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
import com.db.crud.CRUDMenu;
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All work on this screen starts from the single process button, and every result returns through
 * closeHandler.
 */
public class LaporanRekapTransaksi extends BaseActivityIdle {

    private Context context;
    private Button btnproses;
    private EditText edtEntryRek;
    protected ProgressDialog pdialog;
    private NasabahInfo nasabahinfo = new NasabahInfo();
    /**
     * For what == 1 messages, arg1 picks the action: 9 copies Global.cardinfo into edtEntryRek,
     * and 12 and 13 show a snackbar error. Every path, including unmatched arg1 values and other
     * what values, ends by setting BluetoothPrinterService.isreceive back to false.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case 9:
                        edtEntryRek.setText(Global.cardinfo);
                        BluetoothPrinterService.isreceive = false;
                        return;
                    case 12:
                        SnackBar sb = new SnackBar(LaporanRekapTransaksi.this, "Message format error!", "OK", true);
                        sb.show();
                        BluetoothPrinterService.isreceive = false;
                        return;
                    case 13:
                        sb = new SnackBar(LaporanRekapTransaksi.this, "Tidak dapat membaca data, silahkan ulangi!", "OK", true);
                        sb.show();
                        BluetoothPrinterService.isreceive = false;
                        return;
                    default:
                        break;
                }
            }
            BluetoothPrinterService.isreceive = false;
        }
    };
    private View.OnClickListener btnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startRequest();
        }
    };
    /**
     * This handler is created while the activity is constructed, so it runs on that thread and may
     * touch the UI even though results are posted from the worker thread. It always dismisses the
     * progress dialog first. For what 0, obj is inquiryHandling JSON for ScreenInfo under the
     * "jsondata" extra; for what 1, obj is an exception message shown in a plain dialog.
     */
    private Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pdialog != null) {
                pdialog.dismiss();
            }
            String resMsg = (String) msg.obj;
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(context, ScreenInfo.class);
                    intent.putExtra("jsondata", resMsg);
                    startActivity(intent);
                    break;
                case 1:
                    Dialog dialog = new Dialog(context, "Informasi", resMsg, 1);
                    dialog.show();
                    break;
                // Any other what value clears the four nasabahinfo totals to 0 and shows a generic
                // failure dialog; ajaxQuery and postOnline only ever send 0 or 1.
                default:
                    nasabahinfo.setSaldoAwal(0);
                    nasabahinfo.setSaldoAkhir(0);
                    nasabahinfo.setMutasiDebet(0);
                    nasabahinfo.setMutasiKredit(0);
                    dialog = new Dialog(context, "Informasi", "Transaksi Gagal!", 1);
                    dialog.show();
                    break;
            }
        }
    };
    String hasil = "";
    float total_tag = 0.0F;
    String currentnom = "0";

    /**
     * Locks the screen to portrait and wires the process button. The title and description labels
     * are looked up a second time only to apply font style 8.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main_rekap_trans);
        LinearLayout layout = (LinearLayout) findViewById(R.id.llPhone);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        btnproses = (Button) findViewById(R.id.btnproses);
        btnproses.setOnClickListener(btnclick);
        btnproses.setTypeface(FontStyler.getFont(context, 7));
        TextView desc = (TextView) findViewById(R.id.lbldesc);
        desc.setText(getResources().getString(R.string.desc_rekap_transaksi));
        TextView title = (TextView) findViewById(R.id.lbltitle);
        title.setText(getResources().getString(R.string.caption_rekap_transaksi));
        ((TextView) findViewById(R.id.lbltitle)).setTypeface(FontStyler.getFont(context, 8));
        ((TextView) findViewById(R.id.lbldesc)).setTypeface(FontStyler.getFont(context, 8));
        // getSupportActionBar is used without a null check, so the activity's theme must supply an
        // action bar.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setIcon(getResources().getDrawable(R.drawable.logo));
        ab.setTitle(getString(R.string.m_rekap_trans));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item id 1 is always shown in the bar with its icon from AB.ConnectionMode, and
        // onOptionsItemSelected matches on this same id.
        menu.add(0, 1, 0, getString(R.string.ab_switch_connection_mode)).setIcon(AB.ConnectionMode.getIcon()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Item 1 is passed to AB.ConnectionMode.setConnectionMode and home closes the screen.
        // Returning false leaves any other item unhandled here.
        if (itemId == 1) {
            AB.ConnectionMode.setConnectionMode(context, item);
            return true;
        } else if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * The progress dialog is shown before the thread starts and only closeHandler dismisses it, so
     * each path through ajaxQuery and postOnline must finish by posting to closeHandler.
     */
    private void startRequest() {
        pdialog = ProgressDialog.show(context, "Send request, please wait...");
        new Thread(new Runnable() {
            public void run() {
                ajaxQuery();
            }
        }).start();
    }

    /**
     * Runs on the worker thread. When GlobalVar.ConnectionMode is 0, records come from
     * CRUDRecordTransKre.getRekapTrans for the session userid, which must parse as an int, and the
     * receipt is posted with RC "00" and what 0. Any other mode builds the request JSON and leaves
     * all posting to postOnline.
     */
    public void ajaxQuery() {
        Message msg;
        if (GlobalVar.ConnectionMode == 0) {
            CRUDRecordTransKre db = new CRUDRecordTransKre(context);
            int userid = Integer.parseInt(GlobalVar.sess.get("userid"));
            RecordTransaksi[] record = db.getRekapTrans(userid);
            String resi = composeResi(record);
            msg = Message.obtain();
            msg.what = 0;
            msg.obj = inquiryHandling("00", resi);
            closeHandler.sendMessage(msg);
        } else {
            // Request fields are taken from the session, and tgl_trans is today's date as eight
            // digits in year, month, day order.
            JSONObject json = new JSONObject();
            try {
                json.put("username", GlobalVar.sess.get("user"));
                json.put("userpwd", GlobalVar.sess.get("pass"));
                json.put("processing_code", "411");
                json.put("device_id", GlobalVar.sess.get("id_device"));
                json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
                json.put("uid", GlobalVar.sess.get("userid"));
                json.put("tgl_trans", StringUtils.getFormattedDate("yyyyMMdd"));
            } catch (JSONException json_ex) {

            }
            postOnline(json);
        }
    }

    /**
     * Wraps the JSON string under the single form field "data" and posts it to an https URL built
     * from the session's gateway address, port and holder path. The outcome is read from values
     * left in GlobalUtility. A reply of "00" is converted into records; any other reply passes
     * response_code and response_msg on with what 0, so ScreenInfo still shows it. JSON and I/O
     * failures post what 1 with the exception text.
     */
    public void postOnline(JSONObject params) {
        String hasil;
        Map<String, String> mParams = new HashMap<>();
        mParams.put("data", params.toString());
        String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
        Message msg = Message.obtain();
        try {
            // The iclient.bks file under the path from DatabaseHandler.cekpath is opened as a
            // stream and passed to sendHttpsRequest together with GlobalVar.key_public. If the
            // file is absent, the FileNotFoundException is caught by the IOException branch below.
            String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
            FileInputStream fis = new FileInputStream(new File(path));
            hasil = GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public);
            if (hasil.equals("00")) {
                // On success the response is read from the static GlobalUtility.jisi. Its
                // data_detail field is itself a JSON string, so it must be parsed a second time.
                JSONObject json = GlobalUtility.jisi;
                boolean isTransaksiAntarKantor = GlobalVar.sess.getBoolean("is_transaksi_antar_kantor");
                JSONObject jarr = new JSONObject(json.getString("data_detail"));
                JSONObject jarr2 = new JSONObject();
                // When is_transaksi_antar_kantor is false, exactly six keys are copied.
                // jarr.getString throws JSONException if any of them is missing, which ends in the
                // what 1 dialog. When the flag is true, every key in data_detail is used as it
                // stands.
                if (!isTransaksiAntarKantor) {
                    JSONObject jtab = new JSONObject(jarr.getString("150"));
                    JSONObject jtarik = new JSONObject(jarr.getString("250"));
                    JSONObject jangsur = new JSONObject(jarr.getString("355"));
                    JSONObject jrevtabungan = new JSONObject(jarr.getString("251"));
                    JSONObject jrevtarik = new JSONObject(jarr.getString("151"));
                    JSONObject jrevangsur = new JSONObject(jarr.getString("356"));
                    jarr2.put("150", jtab);
                    jarr2.put("250", jtarik);
                    jarr2.put("355", jangsur);
                    jarr2.put("251", jrevtabungan);
                    jarr2.put("151", jrevtarik);
                    jarr2.put("356", jrevangsur);
                } else {
                    jarr2 = jarr;
                }
                String keterangan = "";
                String dk = "";
                // The first pass over the keys only counts them to size the record array. The
                // second pass walks the same object again to fill it; in the six-key case z is 6.
                int z = 0;
                Iterator iter = jarr2.keys();
                while (iter.hasNext()) {
                    iter.next();
                    z++;
                }
                RecordTransaksi[] record = new RecordTransaksi[z];
                int i = 0;
                iter = jarr2.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    JSONObject jtail = jarr2.getJSONObject(key);
                    String kdMenu = "";
                    // Each key is mapped to a label, a D or K side and a menu code. The ATK keys
                    // reuse the menu codes of their plain counterparts, so one menu right governs
                    // both. Because keterangan and dk are declared outside the loop, an unlisted
                    // key keeps the previous key's label and side, while its kdMenu stays empty.
                    switch (Integer.valueOf(key)) {
                        case 150:
                            keterangan = "SETORAN";
                            dk = "K";
                            kdMenu = "3001";
                            break;
                        case 251:
                            keterangan = "REV SETORAN";
                            dk = "D";
                            kdMenu = "30051";
                            break;
                        case 250:
                            keterangan = "TARIK";
                            dk = "D";
                            kdMenu = "3002";
                            break;
                        case 151:
                            keterangan = "REV TARIK";
                            dk = "K";
                            kdMenu = "30052";
                            break;
                        case 356:
                            keterangan = "REV ANGS";
                            dk = "D";
                            kdMenu = "30053";
                            break;
                        case 355:
                            keterangan = "ANGS";
                            dk = "K";
                            kdMenu = "3003";
                            break;
                        case 156:
                            keterangan = "SETORAN ATK";
                            dk = "K";
                            kdMenu = "3001";
                            break;
                        case 256:
                            keterangan = "REV SETORAN ATK";
                            dk = "D";
                            kdMenu = "30051";
                            break;
                        case 257:
                            keterangan = "TARIK ATK";
                            dk = "D";
                            kdMenu = "3002";
                            break;
                        case 157:
                            keterangan = "REV TARIK ATK";
                            dk = "K";
                            kdMenu = "30052";
                            break;
                        case 362:
                            keterangan = "REV ANGS ATK";
                            dk = "D";
                            kdMenu = "30053";
                            break;
                        case 361:
                            keterangan = "ANGS ATK";
                            dk = "K";
                            kdMenu = "3003";
                            break;
                    }

                    // Only jml_trans and amount are read from each entry; bunga, admin and denda
                    // keep whatever RecordTransaksi holds by default.
                    RecordTransaksi rt = new RecordTransaksi();
                    rt.setIntegerValue(jtail.getInt("jml_trans"));
                    rt.setPokok(jtail.getDouble("amount"));
                    rt.setDC(dk);
                    rt.setKeterangan(keterangan);
                    rt.setKodeMenu(kdMenu);
                    record[i] = rt;
                    i++;
                }

                String resi = composeResi(record);
                msg.what = 0;
                msg.obj = inquiryHandling("00", resi);
                closeHandler.sendMessage(msg);
            } else {
                msg.what = 0;
                msg.obj = inquiryHandling(GlobalUtility.response_code, GlobalUtility.response_msg);
                closeHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            msg.what = 1;
            msg.obj = e.getMessage();
            closeHandler.sendMessage(msg);
        } catch (IOException e) {
            msg.what = 1;
            msg.obj = e.getMessage();
            closeHandler.sendMessage(msg);
        }
    }

    /**
     * Reads the user's rights for menus 3001, 3002, 3003 and 3005 once, then adds one section per
     * permitted record. A record counts toward debit when getDC is "D" in any case, and toward
     * credit otherwise. Its section shows its count and the sum of pokok, bunga, admin and denda.
     * Example: SETORAN K 100000 with 2 transactions plus TARIK D 40000 with 1 gives TOTAL TRANS 3,
     * TOTAL KREDIT 100000, TOTAL DEBET 40000 and TOTAL RP. 60000.
     */
    private String composeResi(RecordTransaksi[] record) {
        String dataResi = "";
        boolean isTransaksiAntarKantor = GlobalVar.sess.getBoolean("is_transaksi_antar_kantor");
        double mutasidebet = 0;
        double mutasikredit = 0;
        int totaltrx = 0;
        CRUDMenu mn = new CRUDMenu(context);
        String uid = GlobalVar.sess.get("userid");
        boolean statusTab = mn.cekMenu(uid, "3001");
        boolean statusTarik = mn.cekMenu(uid, "3002");
        boolean statusAngsur = mn.cekMenu(uid, "3003");
        boolean statusRev = mn.cekMenu(uid, "3005");

        for (RecordTransaksi rt : record) {
            String kdMenu = rt.getKodeMenu();
            // records whose menu the user may not access are left out of the receipt
            if (kdMenu.equalsIgnoreCase("3001") && !statusTab) {

            } else if (kdMenu.equalsIgnoreCase("3002") && !statusTarik) {

            } else if (kdMenu.equalsIgnoreCase("3003") && !statusAngsur) {

            } else if ((kdMenu.equalsIgnoreCase("30051") ||
                    kdMenu.equalsIgnoreCase("30052") ||
                    kdMenu.equalsIgnoreCase("30053")) && !statusRev) {

            } else {
                // The reversal codes 30051, 30052 and 30053 are all gated by the single 3005
                // right. A record with any other code, including an empty one, always reaches this
                // branch.
                double amount = rt.getPokok();
                double profit = rt.getBunga();
                double admin = rt.getAdmin();
                double denda = rt.getDenda();
                if (rt.getDC().equalsIgnoreCase("D")) {
                    mutasidebet = mutasidebet + amount + profit + admin + denda;
                } else {
                    mutasikredit = mutasikredit + amount + profit + admin + denda;
                }
                totaltrx = totaltrx + rt.getIntegerValue();
                dataResi = dataResi + ResiFormat.CenterLn(" [" + rt.getKeterangan() + "] ", "*");
                dataResi = dataResi + ResiFormat.leftPadLn("JML TRANS", rt.getIntegerValue());
                dataResi = dataResi + ResiFormat.leftPadLn("TOT AMOUNT RP. ", StringUtils.formatCurrency(Double.valueOf(amount + profit + admin + denda)));
                dataResi = dataResi + ResiFormat.CenterLn("", "-");
                dataResi = dataResi + ResiFormat.newLine();
            }
        }
        dataResi = dataResi + ResiFormat.leftPadLn("TOTAL TRANS", totaltrx);
        dataResi = dataResi + ResiFormat.CenterLn("", "-");
        dataResi = dataResi + ResiFormat.leftPadLn("TOTAL KREDIT", StringUtils.formatCurrency(Double.valueOf(mutasikredit)));
        dataResi = dataResi + ResiFormat.leftPadLn("TOTAL DEBET", StringUtils.formatCurrency(Double.valueOf(mutasidebet)));
        dataResi = dataResi + ResiFormat.CenterLn("", "-");

        // The net total is credit minus debit, so it goes negative when debits are larger. An
        // empty record array still yields a receipt with the header, zero totals and the footer.
        dataResi = dataResi + ResiFormat.leftPadLn("TOTAL RP.", StringUtils.formatCurrency(Double.valueOf(mutasikredit - mutasidebet)));
        return composeResi(dataResi);
    }

    /**
     * Puts the header before the body, and a rule plus an [OFFLINE] or [ONLINE] tag after it. The
     * tag reflects GlobalVar.ConnectionMode at the moment the receipt is built.
     */
    private String composeResi(String message) {
        String dataResi = getHeader();
        dataResi = dataResi + message;
        dataResi = dataResi + ResiFormat.CenterLn("", "-");
        if (GlobalVar.ConnectionMode == 0) {
            dataResi = dataResi + "[OFFLINE]";
        } else {
            dataResi = dataResi + "[ONLINE]";
        }
        return dataResi;
    }

    /**
     * The header uses the session's name, userid and user_name, with the current date as
     * dd/MM/yyyy and the time as HH:mm:ss, each formatted by its own call.
     */
    private String getHeader() {
        String dataResi = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
        dataResi = dataResi + ResiFormat.CenterLn("Rekap Transaksi", "*");
        dataResi = dataResi + ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
        dataResi = dataResi + ResiFormat.leftPadLn("TIME", StringUtils.getFormattedDate("HH:mm:ss"));
        dataResi = dataResi + ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
        dataResi = dataResi + ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
        dataResi = dataResi + ResiFormat.CenterLn("", "-");
        return dataResi;
    }

    /**
     * Packs the result code and receipt text into the JSON string that ScreenInfo reads from
     * "jsondata"; print_caption names the printout and re_printing is false. Inside this method
     * the Message parameter shadows the android.os.Message type.
     */
    public String inquiryHandling(String RC, String Message) {
        JSONObject jsonBundle = new JSONObject();
        try {
            jsonBundle.put("RC", RC);
            jsonBundle.put("message", Message);
            jsonBundle.put("title", getString(R.string.m_rekap_trans));
            jsonBundle.put("description", "");
            jsonBundle.put("print_caption", "Rekap Transaksi");
            jsonBundle.put("re_printing", false);
        } catch (JSONException e) {
        }
        return jsonBundle.toString();
    }

    /**
     * Ends the activity by calling finish directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.finish();
    }
}
