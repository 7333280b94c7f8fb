/*
 * Holds transaction values as a mutable bean that callers fill through a constructor or setters
 * and read back through getters. No method here computes, validates or converts anything. Scalar
 * money values live in primitive double fields, while the jml* fields form a separate set of
 * totals. Only the four-argument constructor and the setJml* setters write those totals. A batch
 * of values can also be carried in the arr_* arrays, which are independent of the scalar fields.
 * String fields start as empty strings, except latitude and longitude, which start as "0".
 */
package com.db.helper;

public class RecordKreTransaksi {
	private String stan_number = "";
	private String tgl_trans = "";
	private String tgl_realisasi = "";
	private String tgl_jtempo = "";
	private String no_kuitansi = "";
	private String time_trans = "";
	private int kode_trans = 0;
	private int mykode_trans = 0;
	private String no_rekening = "";
	private double amount = 0.0;
	private double profit = 0.0;
	private double admin = 0.0;
	private double denda = 0.0;
	private double setoran_tab = 0.0;
	private int angsuran = 0;
	private double sisa_angsuran = 0.0;
	private String reference_id = "";
	private String user_id = "";
	private int flag = 0;
	private String keterangan = "";
	private String keterangan1 = "";
	private int count = 0;
	private double jmlamount = 0.0;
	private double jmlpinjam = 0.0;
	private double jmlprofit = 0.0;
	private double jmladmin = 0.0;
	private double jmldenda = 0.0;
	/**
	 * Coordinates default to the string "0" rather than "", so a record that never receives a
	 * location still reports "0" from getLatitude and getLongitude.
	 */
	private String latitude = "0";
	private String longitude ="0";
	private String transId = "";
	/**
	 * The arr_* fields have no initialiser, so their getters return null until the matching setter
	 * runs, and nothing here checks that the arrays have equal lengths.
	 */
	private String[] arr_tglTrans;
	private String[] arr_jamTrans;
	private String[] arr_dk;
	private String[] arr_noRek;
	private String[] arr_Keterangan;
	private Integer[] arr_kdTrx;
	private Integer[] arr_my_kdTrx;
	private Float[] arr_Pokok;
	
	
	
	
	/**
	 * Fills only jmlamount, jmlprofit, jmladmin and jmldenda, so the per-record amount, profit,
	 * admin and denda stay 0.0 and jmlpinjam stays 0.0. Each boxed argument is unboxed into a
	 * primitive field, so passing null throws NullPointerException.
	 */
	public RecordKreTransaksi(Double amount,
			Double profit, Double admin, Double denda) {

		
		this.jmlamount=amount;
		this.jmlprofit=profit;
		this.jmladmin=admin;
		this.jmldenda=denda;
	}

	/**
	 * Sets the per-record fields from its arguments. tgl_realisasi, tgl_jtempo, keterangan,
	 * keterangan1, angsuran, sisa_angsuran, transId, count, the coordinates and all jml* and arr_*
	 * fields keep their declared defaults. The five Double arguments are unboxed, so a null one
	 * throws NullPointerException.
	 */
	public RecordKreTransaksi(String stanNumber, String tglTrans,
			String noKuitansi, String timeTrans, int kodeTrans,int mykodetrans,
			String noRek, Double amount, Double profit, Double admin, Double denda, Double setoran_tab, String refernceId,String userId, int flag) {

		this.stan_number=stanNumber;
		this.tgl_trans=tglTrans;
		this.no_kuitansi=noKuitansi;
		this.time_trans=timeTrans;
		this.kode_trans=kodeTrans;
		this.mykode_trans=mykodetrans;
		this.no_rekening=noRek;
		this.amount=amount;
		this.profit=profit;
		this.admin=admin;
		this.denda=denda;
		this.setoran_tab=setoran_tab;
		this.reference_id=refernceId;
		this.user_id=userId;
		this.flag=flag;
	}
	
	
	/**
	 * Leaves every field at its declared default, so callers must fill it through the setters.
	 */
	public RecordKreTransaksi() {
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}


	/**
	 * @return the keterangan1
	 */
	public String getKeterangan1() {
		return keterangan1;
	}

	/**
	 * @param keterangan1 the keterangan1 to set
	 */
	public void setKeterangan1(String keterangan1) {
		this.keterangan1 = keterangan1;
	}


	/**
	 * Stores the caller's array reference, not a copy, so later changes to that array show through
	 * getArrTglTrans; every setArr* setter behaves the same way.
	 */
	public void setArrTglTrans(String[] tgltab){
        this.arr_tglTrans=tgltab;
	}

	public void setArrJamTrans(String[] jamtrans){
		this.arr_jamTrans=jamtrans;
	}

	public void setArrDk(String[] dk){
		this.arr_dk=dk;
	}

	public void setArrNoRek(String[] norek){
		this.arr_noRek=norek;
	}

	public void setArrKdTrx(Integer[] kdtrx){
		this.arr_kdTrx=kdtrx;
	}

	public void setArrMyKdTrx(Integer[] mykdtrx){
		this.arr_my_kdTrx=mykdtrx;
	}

	/**
	 * The values go into arr_Pokok and come back from getArrNominal as Float, unlike the double
	 * used by the scalar amount fields.
	 */
	public void setArrNominal(Float[] nominal){
		this.arr_Pokok=nominal;
	}

	public void setArrKeterangan(String[] keterangan){
		this.arr_Keterangan=keterangan;
	}

	public String[] getArrTglTrans(){
		return arr_tglTrans;
	}

	public String[] getArrJamTrans(){
		return arr_jamTrans;
	}

	public String[] getArrDk(){
		return arr_dk;
	}

	public String[] getArrNoRek(){
		return arr_noRek;
	}

	/**
	 * Returns the arr_Keterangan array, not the single keterangan string, which is read through
	 * getKeteranganTrans instead.
	 */
	public String[] getKeterangan(){
		return arr_Keterangan;
	}

	public Integer[] getArrKdTrx(){
		return arr_kdTrx;
	}

	public Integer[] getArrMyKdTrx(){
		return arr_my_kdTrx;
	}

	public Float[] getArrNominal(){
		return arr_Pokok;
	}
	
	
	/**
	 * count is written only here and read only through getRecordCount; neither constructor sets
	 * it, so it starts at 0.
	 */
	public void setRecordCount(int count){
		this.count=count;
	}
	
	public void setFlag(int flag){
		this.flag=flag;
	}
	
	public void setReferenceId(String referenceid){
		this.reference_id=referenceid;
	}
	
	public void setNoKuitansi(String nokuitansi){
		this.no_kuitansi=nokuitansi;
	}
	
	public void setStanNumber(String stannumber){
		this.stan_number=stannumber;
	}
	
	/**
	 * The Integer argument is unboxed into the int field, so null throws NullPointerException;
	 * getAngsuran boxes the value again on the way out.
	 */
	public void setAngsuran(Integer jmlangsuran){
		this.angsuran=jmlangsuran;
	}
	
	public void setSisaAngsuran(double sisa_angsuran){
		this.sisa_angsuran=sisa_angsuran;
	}
	
	/**
	 * The Double setters for amount, profit, admin, denda and setoran_tab unbox into primitives,
	 * so a null argument throws NullPointerException and a later read never yields null.
	 */
	public void setAmount(Double amount){
		this.amount=amount;
	}
	
	public void setProfit(Double profit){
		this.profit=profit;
	}
	
	public void setAdmin(Double admin){
		this.admin=admin;
	}
	
	
	public void setDenda(Double denda){
		this.denda=denda;
	}
	
	public void setSetoranTab(Double setoran_tab){
		this.setoran_tab=setoran_tab;
	}
	
	public void setTglTrans(String tgl){
		this.tgl_trans=tgl;
	}
	
	public void setTglRealisasi(String tgl){
		this.tgl_realisasi=tgl;
	}
	
	public void setTglJtempo(String tgl){
		this.tgl_jtempo=tgl;
	}
	
	public void setNoRek(String norek){
		this.no_rekening=norek;
	}
	
	public void setUserId(String userid){
		this.user_id=userid;
	}
	
	
	public void setKodeTrans(int kodetrans){
		this.kode_trans=kodetrans;
	}

	public void setMyKodeTrans(int mykodetrans){
		this.mykode_trans=mykodetrans;
	}
	
	public void setTimeTrans(String timetrans){
		this.time_trans=timetrans;
	}
	
	
	public String getTimeTrans(){
		return time_trans;
	}
	
	public int getRecordCount(){
		return count;
	}

	
	public int getFlag(){
		return flag;
	}
	
	
	public String getReferenceId(){
		return reference_id;
	}
	
	public String getNoKuitansi(){
	return no_kuitansi;
	}
	
	public String getStanNumber(){
		return stan_number;
		}
	
	
	public double getAmount(){
		return amount;
	}
	
	public double getProfit(){
		return profit;
	}
	
	public double getAdmin(){
		return admin;
	}
	
	public double getDenda(){
		return denda;
	}
	
	public Integer getAngsuran(){
		return angsuran;
	}
	
	public double getSisaAngsuran(){
		return sisa_angsuran;
	}
	
	/**
	 * Boxes the primitive field, so the result is never null even though the Double return type
	 * would allow it.
	 */
	public Double getSetoranTab(){
		return setoran_tab;
	}
	
	public String getTglTrans(){
		return tgl_trans;
	}
	
	public String getTglRealisasi(){
		return tgl_realisasi;
	}
	
	public String getTglJtempo(){
		return tgl_jtempo;
	}
	
	public String getNoRek(){
		return no_rekening;
	}
	
	public String getUserId(){
		return user_id;
	}
	
	public int getKodeTrans(){
		return kode_trans;
	}

	/**
	 * Reads mykode_trans; the getter name starts with a lowercase m, unlike setMyKodeTrans.
	 */
	public int getmyKodeTrans(){
		return mykode_trans;
	}
	
	
	public void setJmlAmount(Double jml_amount){
		this.jmlamount=jml_amount;
	}
	
	
	/**
	 * jmlpinjam has no constructor parameter, so this setter is the only way to move it from 0.0.
	 */
	public void setJmlPinjam(Double jml_pinjam){
		this.jmlpinjam=jml_pinjam;
	}
	public void setJmlProfit(Double jml_profit){
		this.jmlprofit=jml_profit;
	}
	
	public void setJmlAdmin(Double jml_admin){
		this.jmladmin=jml_admin;
	}
	
	public void setJmlDenda(Double jml_denda){
		this.jmldenda=jml_denda;
	}
	
	/**
	 * Each getJml* method boxes a primitive field, so none of them returns null.
	 */
	public Double getJmlAmount(){
		return jmlamount;
	}
	
	public Double getJmlPinjam(){
		return jmlpinjam;
	}
	
	public Double getJmlProfit(){
		return jmlprofit;
	}
	
	public Double getJmlAdmin(){
		return jmladmin;
	}
	
	
	public Double getJmlDenda(){
		return jmldenda;
	}
	
	public void setKeteranganTrans(String value){
		this.keterangan=value;
	}
	
	public String getKeteranganTrans(){
		return keterangan;
	}



	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) { this.latitude = latitude;

	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) { this.longitude = longitude;

	}


}
