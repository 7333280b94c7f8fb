/*
 * Mutable data holder for one transaction row: date and time strings, codes, amounts split into
 * pokok, denda, bunga and admin, and text fields, each reachable through a getter and setter pair.
 * The records array lets one instance carry a list of further RecordTransaksi rows, so a single
 * object can act as a header with its detail rows.
 */
package com.db.helper;

public class RecordTransaksi {
    /**
     * Self-typed array for nested rows; it stays null until setRecords is called, unlike the other
     * fields, which start non-null.
     */
    RecordTransaksi records[];

	
    /**
     * String fields start as "" and numeric fields as 0, so an instance built with the empty
     * constructor returns empty values, never null, until a setter stores null.
     */
    String code = "";
    String tglTrans = "";
    String timeTrans = "";
    String noRekening = "";
    int kdTrx = 0;
    int myKdTrx = 0;
    double pokok = 0;
    double denda = 0;
    double bunga = 0;
    double admin = 0;
    String noKuitansi = "";
    String keterangan = "";
    String DC = "";
    int IntegerValue = 0;
    String kodeMenu = "";
    
    public RecordTransaksi(){
    	
    }
    /**
     * Sets only keterangan; every other field keeps its default.
     */
    public RecordTransaksi(String keterangan){
        this.keterangan = keterangan;
    }
    /**
     * Sets keterangan and kodeMenu only; amounts stay 0 until their setters run.
     */
    public RecordTransaksi(String keterangan,String kodeMenu){
        this.keterangan = keterangan;
        this.kodeMenu = kodeMenu;
    }

    public double getBunga() {
        return bunga;
    }

    public void setBunga(double bunga) {
        this.bunga = bunga;
    }

    public double getAdmin() {
        return admin;
    }

    public void setAdmin(double admin) {
        this.admin = admin;
    }

    public double getDenda() {
        return denda;
    }

    public void setDenda(double denda) {
        this.denda = denda;
    }

    public String getKodeMenu() {
        return kodeMenu;
    }

    public void setKodeMenu(String kodeMenu) {
        this.kodeMenu = kodeMenu;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }


    public String getTglTrans() {
        return tglTrans;
    }

    public void setTglTrans(String value) {
        this.tglTrans = value;
    }

    public String getTimeTrans() {
        return timeTrans;
    }

    public void setTimeTrans(String value) {
        this.timeTrans = value;
    }

    public String getNoRekening() {
        return noRekening;
    }

    public void setNoRekening(String value) {
        this.noRekening = value;
    }


    public int getKdTrx() {
        return kdTrx;
    }

    public void setKdTrx(int value) {
        this.kdTrx = value;
    }

    public int getMyKdTrx() {
        return myKdTrx;
    }

    public void setMyKdTrx(int value) {
        this.myKdTrx = value;
    }

    public double getPokok() {
        return pokok;
    }

    public void setPokok(double value) {
        this.pokok = value;
    }

    public String getNoKuitansi() {
        return noKuitansi;
    }

    public void setNoKuitansi(String value) {
        this.noKuitansi = value;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String value) {
        this.keterangan = value;
    }

    public String getDC() {
        return DC;
    }

    public void setDC(String value) {
        this.DC = value;
    }

    public int getIntegerValue() {
        return IntegerValue;
    }

    public void setIntegerValue(int value) {
        this.IntegerValue = value;
    }

    /**
     * Returns the stored array reference itself, so changes to its elements show up in this
     * record.
     */
    public RecordTransaksi[] getRecords() {
        return records;
    }

    /**
     * Stores the given array as is, with no copy and no null check.
     */
    public void setRecords(RecordTransaksi[] value) {
        this.records = value;
    }	
	
}// end of class
