/*
 * Holds one journal transaction entry, namely its id, date, time, description, voucher number,
 * account code, remarks, user, flag, debit and credit. Separately it holds a set of arrays with
 * column headings and a record count for a multi-row result. The full constructor fills only the
 * single-entry fields, and the arrays and count are filled only through their setters. Nothing
 * checks that the arrays have matching lengths.
 */
package com.db.helper;

public class RecordJurnalTransaksi {

    private String master_trans_id = "";
    private int user_id = 0, flag = 0;
    private String tgl_trans = "";
    private String time_trans = "";
    private String uraian = "";
    private String no_bukti = "";
    private String kode_perk = "";
    private String keterangan = "";
    /**
     * Debit and credit are primitive floats, but setDebet and setKredit take a boxed Float, so
     * passing null throws NullPointerException on unboxing; getDebet and getKredit box the value
     * again on each call.
     */
    private float debet = 0;
    private float kredit = 0;
    private int count = 0;
    /**
     * The arrays start as null, so their getters return null until set; the setters store the
     * caller's array reference without copying, so later changes to that array show through this
     * object.
     */
    private String[] arr_col_head, arr_uraian, arr_master_trans_id, arr_kode_perk, arr_keterangan;
    private Float[] arr_debet, arr_kredit;

    public RecordJurnalTransaksi(String transId, String tglTrans, String timeTrans, String uraian, String noBukti, int userId, int Flag, String kodePerk, float Debet, float Kredit, String Keterangan) {
        super();
        this.master_trans_id = transId;
        this.user_id = userId;
        this.flag = Flag;
        this.tgl_trans = tglTrans;
        this.time_trans = timeTrans;
        this.uraian = uraian;
        this.no_bukti = noBukti;
        this.kode_perk = kodePerk;
        this.debet = Debet;
        this.kredit = Kredit;
        this.keterangan = Keterangan;
    }

    /**
     * Leaves strings empty, numbers 0 and arrays null.
     */
    public RecordJurnalTransaksi() {
        super();
    }

    /**
     * The count is kept apart from the arrays and is not derived from their lengths.
     */
    public void setRecordCount(int count) {
        this.count = count;
    }

    public void setArrColHead(String[] col) {
        this.arr_col_head = col;
    }

    public void setArrUraian(String[] uraian) {
        this.arr_uraian = uraian;
    }

    public void setArrTransId(String[] transid) {
        this.arr_master_trans_id = transid;
    }

    public void setArrKodePerk(String[] kodeperk) {
        this.arr_kode_perk = kodeperk;
    }

    public void setArrKeterangan(String[] keterangan) {
        this.arr_keterangan = keterangan;
    }

    public void setArrDebet(Float[] debet) {
        this.arr_debet = debet;
    }

    public void setArrKredit(Float[] kredit) {
        this.arr_kredit = kredit;
    }

    public String[] getArrUraian() {
        return arr_uraian;
    }

    public String[] getArrColHead() {
        return arr_col_head;
    }

    public String[] getArrTransId() {
        return arr_master_trans_id;
    }

    public String[] getArrKodePerk() {
        return arr_kode_perk;
    }

    public String[] getArrKeterangan() {
        return arr_keterangan;
    }

    public Float[] getArrDebet() {
        return arr_debet;
    }

    public Float[] getArrKredit() {
        return arr_kredit;
    }

    public void setTransId(String transid) {
        this.master_trans_id = transid;
    }

    public void setUserId(int userid) {
        this.user_id = userid;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setTglTrans(String tgltrans) {
        this.tgl_trans = tgltrans;
    }

    public void setTimeTrans(String timetrans) {
        this.time_trans = timetrans;
    }

    public void setUraian(String uraian) {
        this.uraian = uraian;
    }

    public void setNoBukti(String nobukti) {
        this.no_bukti = nobukti;
    }

    public void setKodePerk(String kodeperk) {
        this.kode_perk = kodeperk;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public void setDebet(Float debet) {
        this.debet = debet;
    }

    public void setKredit(Float kredit) {
        this.kredit = kredit;
    }

    public int getRecordCount() {
        return this.count;
    }

    public String getTransId() {
        return this.master_trans_id;
    }

    public int getUserId() {
        return this.user_id;
    }

    public int getFlag() {
        return this.flag;
    }

    public String getTglTrans() {
        return this.tgl_trans;
    }

    public String getTimeTrans() {
        return this.time_trans;
    }

    public String getUraian() {
        return this.uraian;
    }

    public String getNoBukti() {
        return this.no_bukti;
    }

    public String getKodePerk() {
        return this.kode_perk;
    }

    public String getKeterangan() {
        return this.keterangan;
    }

    public Float getDebet() {
        return this.debet;
    }

    public Float getKredit() {
        return this.kredit;
    }
}
