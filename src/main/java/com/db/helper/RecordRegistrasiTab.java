package com.db.helper;

/**
 * Parameter - parameter data registrasi rekening ditampung dalam class ini.
 */
public class RecordRegistrasiTab {

    /**
     * Holds account registration values together with the same identity and loan fields as
     * RecordRegistrasiNas. Everything is text except the three int fields. Unset String fields are
     * null and the int fields are 0.
     */
    private String ridnas;
    private String rnoalt;
    private String rnamanas;
    private String raliasnas;
    private String rnmibunas;
    private String ralamatnas;
    private String rtptlahirnas;
    private String rtgllahirnas;
    private String rnojidnas;
    private String rtglreg;
    private String rid_lkm;
    private String rid_user;
    private int rflag;
    /**
     * No constructor sets rstatus or rjid, so they stay 0 until their setters run.
     */
    private int rstatus;
    private int rjid;
    private String rjk;

    /**
     * Here rnasid and ridnas are separate fields. The constructor fills rnasid and leaves ridnas
     * null, so getRnasid and getRidnas can return different values.
     */
    private String rnorek;
    private String rnasid;
    private String rkdkantor;
    private String rvalid_date;
    private String rvalid_time;
    private String rsaldo;
    private String rminimum;
    private String rsetormin;
    private String rkdpemilik;
    private String rkdproduk;
    private String rkd_int;
    private String rkd_gr1;
    private String rkd_gr2;
    private String rkd_gr3;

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
     * Konstruktor dengan data registrasi rekening.
     *
     * @param norek      no rekening
     * @param nasid      id nasabah
     * @param min        minimum
     * @param setorMin   setoran minimum
     * @param user_id    user id
     * @param flag       flag
     */
    public RecordRegistrasiTab(String norek, String noalt, String nasid,
                               String kdkantor, String tglreg, String valid_date,
                               String valid_time, String saldo, String min,
                               String setorMin, String kdpemilik, String kdproduk,
                               String kd_int, String kd_gr1, String kd_gr2,
                               String kd_gr3, String user_id, int flag) {
        // Fills the account fields plus noalt, tglreg, the user and the flag. ridnas, the other
        // identity fields, rstatus, rjid and all loan fields are left unset. tglreg goes into
        // rtglreg and user_id into rid_user, the same fields the identity setters write. saldo,
        // min and setorMin are adjacent String parameters, so a swap among them compiles and
        // silently stores the amounts in the wrong fields.
        rnorek = norek;
        rnoalt = noalt;
        rnasid = nasid;
        rkdkantor = kdkantor;
        rtglreg = tglreg;
        rvalid_date = valid_date;
        rvalid_time = valid_time;
        rsaldo = saldo;
        rminimum = min;
        rsetormin = setorMin;
        rkdpemilik = kdpemilik;
        rkdproduk = kdproduk;
        rkd_int = kd_int;
        rkd_gr1 = kd_gr1;
        rkd_gr2 = kd_gr2;
        rkd_gr3 = kd_gr3;
        rid_user = user_id;
        rflag = flag;
    }

    /**
     * Konstruktor default untuk class ini.
     */
    public RecordRegistrasiTab() {
    }

    /**
     * Record count tidak disimpan di class ini.
     */
    public void setRecordCount(int recordCount) {
    }

    /**
     * Untuk set dan get record jid.
     */
    public void setRjid(int rjid) {
        this.rjid = rjid;
    }

    /**
     * Untuk set dan get record flag.
     */
    public void setRflag(Integer rflag) {
        // The parameter is an Integer but the field is an int, so passing null throws
        // NullPointerException when it is unboxed.
        this.rflag = rflag;
    }

    /**
     * Untuk set dan get record status.
     */
    public void setRstatus(Integer rstatus) {
        // Unboxes into an int in the same way, so null throws NullPointerException.
        this.rstatus = rstatus;
    }

    /**
     * Untuk set dan get record ridnas.
     */
    public void setRidnas(String ridnas) {
        this.ridnas = ridnas;
    }

    /**
     * Untuk set dan get record noalt.
     */
    public void setRnoalt(String rnoalt) {
        this.rnoalt = rnoalt;
    }

    /**
     * Untuk set dan get record namanas.
     */
    public void setRnamanas(String rnamanas) {
        this.rnamanas = rnamanas;
    }

    /**
     * Untuk set dan get record aliasnas.
     */
    public void setRaliasnas(String raliasnas) {
        this.raliasnas = raliasnas;
    }

    /**
     * Untuk set dan get record nmibunas.
     */
    public void setRnmibunas(String rnmibunas) {
        this.rnmibunas = rnmibunas;
    }

    /**
     * Untuk set dan get record alamatnas.
     */
    public void setRalamatnas(String ralamatnas) {
        this.ralamatnas = ralamatnas;
    }

    /**
     * Untuk set dan get record tptlahirnas.
     */
    public void setRtptlahirnas(String rtptlahirnas) {
        this.rtptlahirnas = rtptlahirnas;
    }

    /**
     * Untuk set dan get record tgllahirnas.
     */
    public void setRtgllahirnas(String rtgllahirnas) {
        this.rtgllahirnas = rtgllahirnas;
    }

    /**
     * Untuk set dan get record nojidnas.
     */
    public void setRnojidnas(String rnojidnas) {
        this.rnojidnas = rnojidnas;
    }

    /**
     * Untuk set dan get record tglreg.
     */
    public void setRtglreg(String rtglreg) {
        this.rtglreg = rtglreg;
    }

    /**
     * Untuk set dan get record id_lkm.
     */
    public void setRid_lkm(String rid_lkm) {
        this.rid_lkm = rid_lkm;
    }

    /**
     * Untuk set dan get record id_user.
     */
    public void setRid_user(String rid_user) {
        this.rid_user = rid_user;
    }

    /**
     * Untuk set dan get record jk.
     */
    public void setRjk(String rjk) {
        this.rjk = rjk;
    }

    /**
     * Untuk get jid.
     */
    public int getRjid() {
        return rjid;
    }

    /**
     * Untuk get flag.
     */
    public int getRflag() {
        return rflag;
    }

    /**
     * Untuk get status.
     */
    public int getRstatus() {
        return rstatus;
    }

    /**
     * Untuk get ridnas.
     */
    public String getRidnas() {
        return ridnas;
    }

    /**
     * Untuk get noalt.
     */
    public String getRnoalt() {
        return rnoalt;
    }

    /**
     * Untuk get namanas.
     */
    public String getRnamanas() {
        return rnamanas;
    }

    /**
     * Untuk get aliasnas.
     */
    public String getRaliasnas() {
        return raliasnas;
    }

    /**
     * Untuk get nmibunas.
     */
    public String getRnmibunas() {
        return rnmibunas;
    }

    /**
     * Untuk get alamatnas.
     */
    public String getRalamatnas() {
        return ralamatnas;
    }

    /**
     * Untuk get tptlahirnas.
     */
    public String getRtptlahirnas() {
        return rtptlahirnas;
    }

    /**
     * Untuk get tgllahirnas.
     */
    public String getRtgllahirnas() {
        return rtgllahirnas;
    }

    /**
     * Untuk get nojidnas.
     */
    public String getRnojidnas() {
        return rnojidnas;
    }

    /**
     * Untuk get tglreg.
     */
    public String getRtglreg() {
        return rtglreg;
    }

    /**
     * Untuk get id_lkm.
     */
    public String getRid_lkm() {
        return rid_lkm;
    }

    /**
     * Untuk get id_user.
     */
    public String getRid_user() {
        return rid_user;
    }

    /**
     * Untuk get jk.
     */
    public String getRjk() {
        return rjk;
    }

    /**
     * Untuk set dan get no_rekening.
     */
    public void setRnorek(String rnorek) {
        this.rnorek = rnorek;
    }

    /**
     * Untuk set dan get nasabah_id.
     */
    public void setRnasid(String rnasid) {
        // Writes only rnasid; ridnas is left untouched.
        this.rnasid = rnasid;
    }

    /**
     * Untuk set dan get kd_kantor.
     */
    public void setRkdkantor(String rkdkantor) {
        this.rkdkantor = rkdkantor;
    }

    /**
     * Untuk set dan get valid_date.
     */
    public void setRvaliddate(String rvalid_date) {
        // The bean property name is rvaliddate while the field is rvalid_date, so name-based
        // mapping must use the method name.
        this.rvalid_date = rvalid_date;
    }

    /**
     * Untuk set dan get valid_time.
     */
    public void setRvalidtime(String rvalid_time) {
        this.rvalid_time = rvalid_time;
    }

    /**
     * Untuk set dan get saldo.
     */
    public void setRsaldo(String rsaldo) {
        this.rsaldo = rsaldo;
    }

    /**
     * Untuk set dan get minimum.
     */
    public void setRminimum(String rminimum) {
        this.rminimum = rminimum;
    }

    /**
     * Untuk set dan get setoran_min.
     */
    public void setRsetormin(String rsetormin) {
        // rsetormin exists only in this class; RecordRegistrasiNas has no such field.
        this.rsetormin = rsetormin;
    }

    /**
     * Untuk set dan get kd_pemilik.
     */
    public void setRkdpemilik(String rkdpemilik) {
        this.rkdpemilik = rkdpemilik;
    }

    /**
     * Untuk set dan get kd_produk.
     */
    public void setRkdproduk(String rkdproduk) {
        this.rkdproduk = rkdproduk;
    }

    /**
     * Untuk set dan get kd_int.
     */
    public void setRkdint(String rkdint) {
        // The bean property name is rkdint while the field is rkd_int.
        this.rkd_int = rkdint;
    }

    /**
     * Untuk set dan get kd_gr1.
     */
    public void setRkdgr1(String rkdgr1) {
        this.rkd_gr1 = rkdgr1;
    }

    /**
     * Untuk set dan get kd_gr2.
     */
    public void setRkdgr2(String rkdgr2) {
        this.rkd_gr2 = rkdgr2;
    }

    /**
     * Untuk set dan get kd_gr3.
     */
    public void setRkdgr3(String rkdgr3) {
        this.rkd_gr3 = rkdgr3;
    }

    /**
     * Untuk get no_rekening.
     */
    public String getRnorek() {
        return rnorek;
    }

    /**
     * Untuk get nasabah_id.
     */
    public String getRnasid() {
        return rnasid;
    }

    /**
     * Untuk get kd_kantor.
     */
    public String getRkdkantor() {
        return rkdkantor;
    }

    /**
     * Untuk get valid_date.
     */
    public String getRvaliddate() {
        return rvalid_date;
    }

    /**
     * Untuk get valid_time.
     */
    public String getRvalidtime() {
        return rvalid_time;
    }

    /**
     * Untuk get saldo.
     */
    public String getRsaldo() {
        return rsaldo;
    }

    /**
     * Untuk get minimum.
     */
    public String getRminimum() {
        return rminimum;
    }

    /**
     * Untuk set dan get setoran_min.
     */
    public String getRsetormin() {
        return rsetormin;
    }

    /**
     * Untuk get kd_pemilik.
     */
    public String getRkdpemilik() {
        return rkdpemilik;
    }

    /**
     * Untuk get kd_produk.
     */
    public String getRkdproduk() {
        return rkdproduk;
    }

    /**
     * Untuk get kd_int.
     */
    public String getRkdint() {
        return rkd_int;
    }

    /**
     * Untuk get kd_gr1.
     */
    public String getRkdgr1() {
        return rkd_gr1;
    }

    /**
     * Untuk get kd_gr2.
     */
    public String getRkdgr2() {
        return rkd_gr2;
    }

    /**
     * Untuk get kd_gr3.
     */
    public String getRkdgr3() {
        return rkd_gr3;
    }

    /**
     * Untuk set dan get type loan.
     */
    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    /**
     * Untuk set dan get satuanwaktu.
     */
    public void setRsatuanwaktu(String rsatuanwkt) {
        // The bean property name is rsatuanwaktu while the field is rsatuanwkt.
        this.rsatuanwkt = rsatuanwkt;
    }

    /**
     * Untuk set dan get jmlangsuran.
     */
    public void setRjmlangsuran(String rjmlangsuran) {
        this.rjmlangsuran = rjmlangsuran;
    }

    /**
     * Untuk set dan get tgljtempo.
     */
    public void setRtgljtempo(String rtgljtempo) {
        this.rtgljtempo = rtgljtempo;
    }

    /**
     * Untuk set dan get tgltagih.
     */
    public void setRtgltagih(String rtgltagih) {
        this.rtgltagih = rtgltagih;
    }

    /**
     * Untuk set dan get jmlpinjam.
     */
    public void setRjmlpinjam(String rjmlpinjam) {
        this.rjmlpinjam = rjmlpinjam;
    }

    /**
     * Untuk set dan get jmlmarkup.
     */
    public void setRjmlmarkup(String rjmlmarkup) {
        this.rjmlmarkup = rjmlmarkup;
    }

    /**
     * Untuk set dan get skbunga.
     */
    public void setRskbunga(String rskbunga) {
        this.rskbunga = rskbunga;
    }

    /**
     * Untuk set dan get periode.
     */
    public void setRperiode(String rperiode) {
        this.rperiode = rperiode;
    }

    /**
     * Untuk set dan get admlain.
     */
    public void setRadmlain(String radmlain) {
        this.radmlain = radmlain;
    }

    /**
     * Untuk set dan get angske.
     */
    public void setRangske(String rangske) {
        this.rangske = rangske;
    }

    /**
     * Untuk set dan get npokok.
     */
    public void setRnpokok(String rnpokok) {
        this.rnpokok = rnpokok;
    }

    /**
     * Untuk set dan get nprofit.
     */
    public void setRnprofit(String rnprofit) {
        this.rnprofit = rnprofit;
    }

    /**
     * Untuk set dan get ndenda.
     */
    public void setRndenda(String rndenda) {
        this.rndenda = rndenda;
    }

    /**
     * Untuk set dan get nadm.
     */
    public void setRnadm(String rnadm) {
        this.rnadm = rnadm;
    }

    /**
     * Untuk set dan get sangsur.
     */
    public void setRsangsur(String rsangsur) {
        this.rsangsur = rsangsur;
    }

    /**
     * Untuk get type loan.
     */
    public String getRtype() {
        return rtype;
    }

    /**
     * Untuk get satuanwaktu.
     */
    public String getRsatuanwaktu() {
        return rsatuanwkt;
    }

    /**
     * Untuk get jmlangsuran.
     */
    public String getRjmlangsuran() {
        return rjmlangsuran;
    }

    /**
     * Untuk get tgljtempo.
     */
    public String getRtgljtempo() {
        return rtgljtempo;
    }

    /**
     * Untuk get tgltagih.
     */
    public String getRtgltagih() {
        return rtgltagih;
    }

    /**
     * Untuk get jmlpinjam.
     */
    public String getRjmlpinjam() {
        return rjmlpinjam;
    }

    /**
     * Untuk get jmlmarkup.
     */
    public String getRjmlmarkup() {
        return rjmlmarkup;
    }

    /**
     * Untuk get skbunga.
     */
    public String getRskbunga() {
        return rskbunga;
    }

    /**
     * Untuk get periode.
     */
    public String getRperiode() {
        return rperiode;
    }

    /**
     * Untuk get admlain.
     */
    public String getRadmlain() {
        return radmlain;
    }

    /**
     * Untuk get angske.
     */
    public String getRangske() {
        return rangske;
    }

    /**
     * Untuk get npokok.
     */
    public String getRnpokok() {
        return rnpokok;
    }

    /**
     * Untuk get nprofit.
     */
    public String getRnprofit() {
        return rnprofit;
    }

    /**
     * Untuk get ndenda.
     */
    public String getRndenda() {
        return rndenda;
    }

    /**
     * Untuk get nadm.
     */
    public String getRnadm() {
        return rnadm;
    }

    /**
     * Untuk get sangsur.
     */
    public String getRsangsur() {
        return rsangsur;
    }
}
