package com.db.helper;

/**
 * Parameter - parameter data transaksi ditampung dalam class ini.
 */
public class RecordTabTransaksi {

    /**
     * Parallel arrays for a list of transactions. They are null until set and are stored by
     * reference, so later changes by the caller show through. Nothing here checks that their
     * lengths match each other or count.
     */
    private String[] arr_tglTrans;
    private String[] arr_Keterangan;
    private Integer[] arr_kdTrx;
    private Integer[] arr_my_kdTrx;
    private Float[]   arr_nPokok;
    /**
     * The scalar fields start as empty strings and zeros rather than null. A record built with the
     * no-argument constructor therefore returns "" and 0 from its getters, and latitude and
     * logitude start as the text "0".
     */
    private String keterangan1 = "";

    private String stan_number = "";
    private String tgl_trans = "";
    private String no_kuitansi = "";
    private String time_trans = "";
    private int kode_trans = 0;
    private int mykode_trans = 0;
    private String no_rekening = "";
    private double amount = (double) 0;
    private double profit = (double) 0;
    private double admin = (double) 0;
    private double denda = (double) 0;
    private double setoran_tab = (double) 0;
    private double setoran_lain = (double) 0;
    private String reference_id = "";
    private String user_id = "";
    private int flag = 0;

    /**
     * Unlike the two registration classes, setRecordCount here keeps the value, and getRecordCount
     * returns it.
     */
    private int count = 0;
    private int countangsurangke = 0;

    private String latitude = "0";
    private String logitude = "0";

    public int getCountangsurangke() {
        return countangsurangke;
    }

    public void setCountangsurangke(int countangsurangke) {
        this.countangsurangke = countangsurangke;
    }

    public String getKeterangan1() {
        return keterangan1;
    }

    public void setKeterangan1(String keterangan1) {
        this.keterangan1 = keterangan1;
    }

    /**
     * Konstruktor default untuk class ini.
     */
    public RecordTabTransaksi() {
    }

    /**
     * Konstruktor dengan data transaksi.
     * @param stanNumber Stan number transaksi
     * @param tglTrans Tanggal transaksi
     * @param noKuitansi No kuitansi
     * @param noRekening No rekening nasabah
     * @param amount Nominal transaksi
     * @param userId User ID yang melakukan transaksi
     * @param kodeTrans Kode transaksi
     * @param mykodeTrans My kode transaksi
     * @param flag Flag status
     * @param timeTrans Time transaksi
     * @param referenceId Reference ID
     */
    public RecordTabTransaksi(String stanNumber, String tglTrans,
                              String noKuitansi, String noRekening,
                              Double amount, String userId, int kodeTrans,
                              int mykodeTrans, int flag, String timeTrans,
                              String referenceId) {
        // profit, admin, denda, the two setoran values, keterangan1, the arrays and the
        // coordinates are not constructor parameters, so they keep their defaults. amount is a
        // Double parameter stored into a primitive double, so passing null throws
        // NullPointerException.
        stan_number = stanNumber;
        tgl_trans = tglTrans;
        no_kuitansi = noKuitansi;
        no_rekening = noRekening;
        this.amount = amount;
        user_id = userId;
        kode_trans = kodeTrans;
        mykode_trans = mykodeTrans;
        this.flag = flag;
        time_trans = timeTrans;
        reference_id = referenceId;
    }

    public void setArrTglTab(String[] tgltab) {
        arr_tglTrans = tgltab;
    }

    public void setArrKeterangan(String[] keterangan) {
        arr_Keterangan = keterangan;
    }

    public void setArrKdTrx(Integer[] kdtrx) {
        arr_kdTrx = kdtrx;
    }

    public void setArrMyKdTrx(Integer[] mykdtrx) {
        arr_my_kdTrx = mykdtrx;
    }

    public void setArrNominal(Float[] nominal) {
        // The nominal values are kept in arr_nPokok. The elements are Float objects and may be
        // null, and they have less precision than the double amount field.
        arr_nPokok = nominal;
    }

    public String[] getArrTglTab() {
        return arr_tglTrans;
    }

    /**
     * Returns the keterangan array, not the single keterangan1 string.
     */
    public String[] getKeterangan() {
        return arr_Keterangan;
    }

    public Integer[] getArrKdTrx() {
        return arr_kdTrx;
    }

    public Integer[] getArrMyKdTrx() {
        return arr_my_kdTrx;
    }

    public Float[] getArrNominal() {
        return arr_nPokok;
    }

    public void setRecordCount(int recordCount) {
        count = recordCount;
    }

    /**
     * Untuk set flag.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Untuk set reference id.
     */
    public void setReferenceId(String referenceId) {
        reference_id = referenceId;
    }

    /**
     * Untuk set no kuitansi.
     */
    public void setNoKuitansi(String noKuitansi) {
        no_kuitansi = noKuitansi;
    }

    /**
     * Untuk set stan number.
     */
    public void setStanNumber(String stanNumber) {
        stan_number = stanNumber;
    }

    /**
     * Untuk set amount.
     */
    public void setAmount(Double amount) {
        // Unboxes into a double, so passing null throws NullPointerException.
        this.amount = amount;
    }

    /**
     * Untuk set profit.
     */
    public void setProfit(double profit) {
        this.profit = profit;
    }

    /**
     * Untuk set admin.
     */
    public void setAdmin(double admin) {
        this.admin = admin;
    }

    /**
     * Untuk set denda.
     */
    public void setDenda(double denda) {
        this.denda = denda;
    }

    /**
     * Untuk set setoran tab.
     */
    public void setSetoranTab(double setoranTab) {
        setoran_tab = setoranTab;
    }

    /**
     * Untuk set setoran lain.
     */
    public void setSetoranLain(double setoranLain) {
        setoran_lain = setoranLain;
    }

    /**
     * Untuk set tgl transaksi.
     */
    public void setTglTrans(String tgl) {
        tgl_trans = tgl;
    }

    /**
     * Untuk set no rekening.
     */
    public void setNoRek(String noRekening) {
        no_rekening = noRekening;
    }

    /**
     * Untuk set user id.
     */
    public void setUserId(String userId) {
        user_id = userId;
    }

    /**
     * Untuk set kode transaksi.
     */
    public void setKodeTrans(int kodeTrans) {
        kode_trans = kodeTrans;
    }

    /**
     * Untuk set my kode transaksi.
     */
    public void setMyKodeTrans(int myKodeTrans) {
        mykode_trans = myKodeTrans;
    }

    /**
     * Untuk set time transaksi.
     */
    public void setTimeTrans(String timeTrans) {
        time_trans = timeTrans;
    }

    /**
     * Untuk get time transaksi.
     */
    public String getTimeTrans() {
        return time_trans;
    }

    /**
     * Untuk get record count.
     */
    public int getRecordCount() {
        return count;
    }

    /**
     * Untuk get flag.
     */
    public int getFlag() {
        return flag;
    }

    /**
     * Untuk get reference id.
     */
    public String getReferenceId() {
        return reference_id;
    }

    /**
     * Untuk get no kuitansi.
     */
    public String getNoKuitansi() {
        return no_kuitansi;
    }

    /**
     * Untuk get stan number.
     */
    public String getStanNumber() {
        return stan_number;
    }

    /**
     * Untuk get amount.
     */
    public Double getAmount() {
        // Boxes the stored primitive, so this never returns null.
        return amount;
    }

    /**
     * Untuk get tgl transaksi.
     */
    public String getTglTrans() {
        return tgl_trans;
    }

    /**
     * Untuk get no rekening.
     */
    public String getNoRek() {
        return no_rekening;
    }

    /**
     * Untuk get user id.
     */
    public String getUserId() {
        return user_id;
    }

    /**
     * Untuk get kode transaksi.
     */
    public int getKodeTrans() {
        return kode_trans;
    }

    /**
     * Untuk get my kode transaksi.
     */
    public int getmyKodeTrans() {
        return mykode_trans;
    }

    /**
     * Untuk get Reference_Id transaksi.
     */
    public String getReference_Id() {
        // Reads the same field as getReferenceId.
        return reference_id;
    }

    /**
     * Untuk get profit transaksi.
     */
    public double getProfit() {
        return profit;
    }

    /**
     * Untuk get admin transaksi.
     */
    public double getAdmin() {
        return admin;
    }

    /**
     * Untuk get denda transaksi.
     */
    public double getDenda() {
        return denda;
    }

    /**
     * Untuk get setoran tab transaksi.
     */
    public double getSetoranTab() {
        return setoran_tab;
    }

    /**
     * Untuk get setoran lain transaksi.
     */
    public double getSetoranLain() {
        return setoran_lain;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLogitude() {
        return logitude;
    }

    public void setLogitude(String logitude) {
        this.logitude = logitude;
    }
}
