package com.db.helper;

/**
 * Parameter - parameter data nasabah ditampung dalam class ini.
 */
public class RecordRegistrasiNas {

    /**
     * Holds one customer's identity, account and loan values as plain fields. Amounts, dates and
     * codes are kept as text exactly as given; nothing here parses, trims or validates them.
     * String fields that are never set stay null, and the two int fields stay 0.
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
    private int rjid;
    private String rjk;
    private String rnohp;

    /**
     * Account fields. This class has no separate customer id field for accounts; getRnasid reads
     * ridnas.
     */
    private String rnorek;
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

    /**
     * Loan and instalment fields. They are all held as text, so any arithmetic on them needs
     * parsing by the caller.
     */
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
     * Konstruktor dengan data identitas nasabah.
     *
     * @param idnas    id nasabah
     * @param aliasnas nama panggilan
     */
    public RecordRegistrasiNas(String idnas, String noalt, String namanas,
                               String aliasnas, String jk, String alamatnas,
                               String nmibunas, String tptlahirnas, String tgllahirnas,
                               int jid, String nojidnas, String id_lkm, String tglreg,
                               String id_user, int flag) {

        // This constructor fills only the identity fields. The account fields, the loan fields and
        // rnohp stay null until their setters run. Almost every parameter is a String, so swapped
        // arguments still compile. Note that jk is fifth, before alamatnas, and nmibunas comes
        // after alamatnas, which differs from the field order.
        rjid = jid;
        rflag = flag;
        ridnas = idnas;
        rnoalt = noalt;
        rnamanas = namanas;
        raliasnas = aliasnas;
        rnmibunas = nmibunas;
        ralamatnas = alamatnas;
        rtptlahirnas = tptlahirnas;
        rtgllahirnas = tgllahirnas;
        rnojidnas = nojidnas;
        rtglreg = tglreg;
        rid_lkm = id_lkm;
        rid_user = id_user;
        rjk = jk;
    }

    /**
     * Konstruktor default untuk class ini.
     */
    public RecordRegistrasiNas() {
    }

    /**
     * Untuk set dan get no hp.
     */
    public String getRnohp() {
        // Neither constructor sets this, so it stays null until setRnohp is called.
        return rnohp;
    }

    public void setRnohp(String rnohp) {
        this.rnohp = rnohp;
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
     * Untuk set dan get kd_kantor.
     */
    public void setRkdkantor(String rkdkantor) {
        this.rkdkantor = rkdkantor;
    }

    /**
     * Untuk set dan get valid_date.
     */
    public void setRvaliddate(String rvalid_date) {
        // The accessors are named Rvaliddate, so JavaBeans-style property access sees rvaliddate,
        // not the field name rvalid_date. Any name-based mapping must follow the method name.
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
        // The accessor name is Rkdint while the field is rkd_int, so the bean property name is
        // rkdint.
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
        // Returns ridnas, the same value as getRidnas, so setRidnas changes what both return.
        // RecordRegistrasiTab keeps nasid in a field of its own instead.
        return ridnas;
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
        // The accessor name is Rsatuanwaktu but the field is rsatuanwkt, so the bean property is
        // rsatuanwaktu.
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
