/*
 * Carries one set of registration values as a mutable bean. Every field is private and moves in or
 * out only through the 31-argument constructor or the setters and getters, with no parsing,
 * validation or derived values. Every value except rflag, rjid and rstatus is kept as a String
 * exactly as passed. String fields that the chosen constructor or setters did not fill stay null,
 * unlike the empty-string defaults of RecordKreTransaksi, so readers must handle null.
 */
package com.db.helper;

public class RecordRegistrasiKre {
	/**
	 * Fields without initialisers start as null for Strings and 0 for ints.
	 */
	private String norektab;
	private String provisi;
	private String rnorek;
	private String rnasid;
	private String rkdkantor;
	private String rvalid_date;
	private String rvalid_time;
	private String rsaldo;
	private String rminimum;
	private String rkdpemilik;
	private String rkdproduk;
	private String rkd_int;
	private String rkd_gr1;
	private String rkd_gr2;
	private String rkd_gr3;
	
	private String rjk;
	private String rtglreg;
	
	private String rid_lkm;
	
	private String rid_user;
	
	private String ridnas;
	private String rnoalt;
	private String rnamanas;
	private String raliasnas;
	private String rnmibunas;
	private String ralamatnas;
	private String rtptlahirnas;
	private String rtgllahirnas;
	private String rnojidnas;
	private int rflag;
	private int rjid;
	private int rstatus;
	private String rtype;
	private String rsatuanwkt;
	private String rjmlangsuran;
	private String rtgljtempo;
	private String rtgltagih;
	private String rjmlpinjam;
	private String rjmlmarkup;
	private String rskbunga;
	private String rperiode;
	private String radmlain;
	private String rangske;
	private String rnpokok;
	private String rnprofit;
	private String rndenda;
	private String rnadm;
	private String rsangsur;
	
	/**
	 * Leaves every field at null or 0; callers must fill it through the setters.
	 */
	public RecordRegistrasiKre(){
	}
	
	/**
	 * Assigns parameters to fields strictly by position, so callers must follow the numbered
	 * order. Because most of them are Strings, swapping two still compiles but stores values in
	 * the wrong fields. It leaves provisi, rsaldo, rminimum, rkdpemilik, rjk, rid_lkm, ridnas,
	 * rnamanas, raliasnas, rnmibunas, ralamatnas, rtptlahirnas, rtgllahirnas, rnojidnas, rjid and
	 * rstatus unset.
	 */
	public RecordRegistrasiKre(
			String norek, // 1. 
			String noalt, // 2.
			String nasid, // 3. 
			String tglreg, // 4. 
			String kdkantor, // 5.
			String type, // 6.
			String kdproduk, // 7. 
			String kd_int, // 8.
			String kd_gr1, // 9. 
			String kd_gr2, // 10.
			String kd_gr3, // 11.
			String stwkt, // 12. 
			String jmlangsuran, // 13.
			String tgljtempo, // 14.
			String tgltagih, // 15.
			String jmlpinjam, // 16.
			String jmlmarkup, // 17.
			String skbunga, // 18.
			String periode, // 19.
			String admlain, // 20.
			String angske, // 21.
			String npokok, // 22. 
			String nprofit, // 23. 
			String ndenda, // 24. 
			String nadm, // 25. 			
			String sangsur, // 26. 			
			String valid_date, // 27. 
			String valid_time, // 28. 
			String user_id, // 29. 
			int flag, // 30. 
			String norektab // 31. 
			) {
		this.rnorek=norek;
		this.rnoalt=noalt;
		// rnasid is a different field from ridnas; the third parameter fills rnasid, while ridnas
		// is reached only through setRidnas.
		this.rnasid=nasid;
		this.rkdkantor=kdkantor;
		
		this.rtglreg=tglreg;
		this.rtype=type;
		this.rkdproduk = kdproduk;
		this.rkd_int = kd_int;
		this.rkd_gr1 = kd_gr1;
		this.rkd_gr2 = kd_gr2;
		this.rkd_gr3 = kd_gr3;
		this.rsatuanwkt = stwkt;
		this.rjmlangsuran = jmlangsuran;
		this.rtgljtempo = tgljtempo;
		this.rtgltagih = tgltagih;
		this.rjmlpinjam = jmlpinjam;
		this.rjmlmarkup = jmlmarkup;
		this.rskbunga = skbunga;
		this.rperiode = periode;
		this.radmlain = admlain;
		this.rangske = angske;
		this.rnpokok = npokok;
		this.rnprofit = nprofit;
		this.rndenda = ndenda;
		this.rnadm = nadm;
		this.rsangsur = sangsur;
		
		this.rvalid_date=valid_date;
		this.rvalid_time=valid_time;
		this.rid_user=user_id;
		this.rflag=flag;
		// norektab comes from the last parameter and is held apart from rnorek, which the first
		// parameter fills.
		this.norektab=norektab;
	}
	
	
	public void setRecordCount(int count){
		
	}
	
	public void setRjid(int jid){
		this.rjid=jid;
	}	
	
	
	/**
	 * Takes an Integer but stores into an int, so null throws NullPointerException; setRstatus
	 * works the same way, while setRjid takes a primitive int.
	 */
	public void setRflag(Integer flag){
		this.rflag=flag;
	}
	
	public void setRstatus(Integer status){
		this.rstatus=status;
	}
	
	/**
	 * Writes ridnas, which the constructor never sets, so it is null until this runs.
	 */
	public void setRidnas(String idnas){
		this.ridnas=idnas;
	}		
	
	public void setRnoalt(String noalt){
		this.rnoalt=noalt;
	}
	
	public void setRnamanas(String namanas){
		this.rnamanas=namanas;
	}
	
	public void setRaliasnas(String aliasnas){
		this.raliasnas=aliasnas;
	}
	
	public void setRnmibunas(String nmibunas){
		this.rnmibunas=nmibunas;
	}
	
	public void setRalamatnas(String alamatnas){
		this.ralamatnas=alamatnas;
	}
	
	
	public void setRtptlahirnas(String tptlahirnas){
		this.rtptlahirnas=tptlahirnas;
	}
	
	public void setRtgllahirnas(String tgllahirnas){
		this.rtgllahirnas=tgllahirnas;
	}	
	
	public void setRnojidnas(String nojidnas){
		this.rnojidnas=nojidnas;
	}	
	
	public void setRtglreg(String tglreg){
		this.rtglreg=tglreg;
	}	
	
	public void setRid_lkm(String id_lkm){
		this.rid_lkm=id_lkm;
	}	
	
	public void setRid_user(String id_user){
		this.rid_user=id_user;
	}	
	
	public void setRjk(String jk){
		this.rjk=jk;
	}	
	
	public int getRjid(){
		return rjid;
	}
	
	public int getRflag(){
		return rflag;
	}
	
	public int getRstatus(){
		return rstatus;
	}
	public String getNorektab(){
		return norektab;
	}

	/**
	 * One-line setter for norektab, the same field the constructor's last parameter fills.
	 */
	public void setNorektab(String norektab){this.norektab=norektab;}
	public String getRidnas(){
		return ridnas;
	}
	
	public String getRnoalt(){
		return rnoalt;
	}
	
	public String getRnamanas(){
		return rnamanas;
	}
	
	public String getRaliasnas(){
		return raliasnas;
	}
	
	public String getRnmibunas(){
		return rnmibunas;
	}
	
	public String getRalamatnas(){
		return ralamatnas;
	}
	
	public String getRtptlahirnas(){
		return rtptlahirnas;
	}
	
	public String getRtgllahirnas(){
		return rtgllahirnas;
	}	
	
	public String getRnojidnas(){
		return rnojidnas;
	}	
	 
	public String getRtglreg(){
		return rtglreg;
	}
	
	public String getRid_lkm(){
		return rid_lkm;
	}
	
	public String getRid_user(){
		return rid_user;
	}
	
	public String getRjk(){
		return rjk;
	}
	
	public void setRnorek(String norek){
		this.rnorek=norek;
	}
	
	public void setRnasid(String nasid){
		this.rnasid=nasid;
	}	
	
	
	public void setRkdkantor(String kdkantor){
		this.rkdkantor=kdkantor;
	}
	
	/**
	 * Setter names do not always match field names: this one writes rvalid_date, setRkdint writes
	 * rkd_int and setRsatuanwaktu writes rsatuanwkt.
	 */
	public void setRvaliddate(String validdate){
		this.rvalid_date=validdate;
	}
		
	public void setRvalidtime(String validtime){
		this.rvalid_time=validtime;
	}
	
	
	/**
	 * rsaldo, rminimum and rkdpemilik have no constructor parameter, so these setters are their
	 * only source.
	 */
	public void setRsaldo(String saldo){
		this.rsaldo=saldo;
	}
	
	
	public void setRminimum(String minimum){
		this.rminimum=minimum;
	}
	
	public void setRkdpemilik(String kdpemilik){
		this.rkdpemilik=kdpemilik;
	}
	
	
	public void setRkdproduk(String kdproduk){
		this.rkdproduk=kdproduk;
	}	
	
	public void setRkdint(String kdint){
		this.rkd_int=kdint;
	}	
	
	
	public void setRkdgr1(String kdgr1){
		this.rkd_gr1=kdgr1;
	}
	
	public void setRkdgr2(String kdgr2){
		this.rkd_gr2=kdgr2;
	}
	
	public void setRkdgr3(String kdgr3){
		this.rkd_gr3=kdgr3;
	}
	
	
	public String getRnorek(){
		return rnorek;
	}
	
	public String getRnasid(){
		return rnasid;
	}
	
	public String getRkdkantor(){
		return rkdkantor;
	}
	
	
	public String getRvaliddate(){
		return rvalid_date;
	}
	
	public String getRvalidtime(){
		return rvalid_time;
	}
	
	public String getRsaldo(){
		return rsaldo;
	}
	
	public String getRminimum(){
		return rminimum;
	}
	
	public String getRkdpemilik(){
		return rkdpemilik;
	}
	
	public String getRkdproduk(){
		return rkdproduk;
	}
	
	
	public String getRkdint(){
		return rkd_int;
	}
	
	public String getRkdgr1(){
		return rkd_gr1;
	}
	
	public String getRkdgr2(){
		return rkd_gr2;
	}
	
	public String getRkdgr3(){
		return rkd_gr3;
	}
	
	
	
	public void setRtype(String type){
		this.rtype=type;
	}	
	
	/**
	 * Writes rsatuanwkt, the field the constructor's twelfth parameter also fills; getRsatuanwaktu
	 * reads it back.
	 */
	public void setRsatuanwaktu(String satuanwkt){
		this.rsatuanwkt=satuanwkt;
	}
	
	public void setRjmlangsuran (String jmlangsuran){
		this.rjmlangsuran=jmlangsuran;
	}
	
	public void setRtgljtempo (String tgljtempo){
		this.rtgljtempo=tgljtempo;
	}
	
	public void setRtgltagih (String tgltagih){
		this.rtgltagih=tgltagih;
	}
	
	public void setRjmlpinjam (String jmlpinjam){
		this.rjmlpinjam=jmlpinjam;
	}
	
	public void setRjmlmarkup (String jmlmarkup){
		this.rjmlmarkup=jmlmarkup;
	}
	
	public void setRskbunga (String skbunga){
		this.rskbunga=skbunga;
	}
	
	public void setRperiode (String periode){
		this.rperiode=periode;
	}
	
	public void setRadmlain (String admlain){
		this.radmlain=admlain;
	}
	
	public void setRangske (String angske){
		this.rangske=angske;
	}
	
	public void setRnpokok (String npokok){
		this.rnpokok=npokok;
	}
	
	public void setRnprofit (String nprofit){
		this.rnprofit=nprofit;
	}
	
	public void setRndenda (String ndenda){
		this.rndenda=ndenda;
	}
	
	
	public void setRnadm (String nadm){
		this.rnadm=nadm;
	}
	
	public void setRsangsur (String sangsur){
		this.rsangsur=sangsur;
	}
	
	public String getRtype(){
		return rtype;
	}
	
	public String getRsatuanwaktu(){
		return rsatuanwkt;
	}
	
	public String getRjmlangsuran(){
		return rjmlangsuran;
	}
	
	public String getRtgljtempo(){
		return rtgljtempo;
	}
	
	public String getRtgltagih(){
		return rtgltagih;
	}
	
	public String getRjmlpinjam(){
		return rjmlpinjam;
	}
	
	public String getRjmlmarkup(){
		return rjmlmarkup;
	}
	
	public String getRskbunga(){
		return rskbunga;
	}	
	
	public String getRperiode(){
		return rperiode;
	}		
	
	public String getRadmlain(){
		return radmlain;
	}	
	
	
	public String getRangske(){
		return rangske;
	}	
	
	public String getRnpokok(){
		return rnpokok;
	}
	
	public String getRnprofit(){
		return rnprofit;
	}	
	
	public String getRndenda(){
		return rndenda;
	}	
	
	public String getRnadm(){
		return rnadm;
	}	
	
	public String getRsangsur(){
		return rsangsur;
	}	
	
	/**
	 * provisi is set only through setProvisi and is null otherwise, because the constructor does
	 * not take it.
	 */
	public String getProvisi() {
		return provisi;
	}

	public void setProvisi(String provisi) {
		this.provisi = provisi;
	}
}
