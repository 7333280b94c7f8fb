/*
 * Carries one customer account record between the database layer and its callers as a mutable
 * holder; the only behaviour beyond plain storage is in two getters and one setter that transform
 * text. The fields fall into loose groups: account identity and balances, loan terms, one
 * repayment row, arrears and totals, and header data such as valid date, time, user and flag. Each
 * constructor fills only its own subset. Every other field keeps its declared default of empty
 * string or zero until a setter fills it. No field is computed from another, so callers must keep
 * related values consistent themselves.
 */
package com.db.helper;

import com.app.sys.StringUtils;

public class NasabahInfo {

    /**
     * String fields start as the empty string, so after the no-argument constructor the getters
     * return "" rather than null; a constructor or setter given null stores null as is.
     */
    private String _no_rekening = "";
    private String _no_alternatif = "";
    private String _nasabah_id = "";
    private String _kode_kantor = "";
    private String _tgl_register = "";
    private String _valid_date = "";
    private String _nama_qq = "";

    private double _saldo = 0;
    private double _saldoAwal = 0;
    private double _saldoAkhir = 0;
    private double _mutasiDebet = 0;
    private double _mutasiKredit = 0;
    private double _saldoRealisasi = 0;

    /**
     * Arrears, minimum balance and minimum deposit are floats, which keep about seven significant
     * digits; their setters take float and their getters return it unchanged.
     */
    private float _tgkbunga = 0;
    private float _tgkpokok = 0;
    private float _minimum = 0;
    private float _setoranminimum = 0;

    private String _kode_pemilik = "";
    private String _kode_produk = "";
    private String _kode_integrasi = "";
    private String _kode_group1 = "";
    private String _kode_group2 = "";
    private String _kode_group3 = "";
    private String _user_id = "";

    private String _nama_nasabah = "";
    private String _alamat = "";

    // JKW
    private int _jkw = 0;
    /**
     * The JKW, deposit and per-month fields here, and the arrears and totals further down, are
     * assigned only through their setters; neither constructor touches them.
     */
    private double _setoran_wajib = 0;

    //jumlah setoran akhir dari nasabah
    private int _setoran_akhir_ke = 0;

    // Tab
    private double _setoran_tab = 0;

    private double _setoran_per_bln = 0;

    //Count
    private int count = 0;

    //recType
    private String _tgl_realisasi = "";
    private String _kode_type = "";
    private String _kode_satuan_waktu = "";
    private int _jml_angsuran = 0;
    private String _tgl_JT = "";
    private int _tgl_Tagih = 0;
    private double _jml_pinjaman = 0;
    private float _jml_markup = 0;
    private float _suku_bunga = 0;
    private int _periode_angsur = 0;
    private float _adm_lain = 0;

    //recRepayment
    private int _angsuran_ke = 0;
    private double _nilai_pokok = 0;
    private double _nilai_profit = 0;
    private double _nilai_denda = 0;
    private double _nilai_adm = 0;
    private double _nilai_angsuran = 0;
    private double _sisa_angsuran = 0;

    //image_index
    private String _valid_time = "";
    private int _flag = 0;

    //Format Tabungan
    private String saldoAkhirInString = "";
    private String kd_type_deskripsi = "";

    //SpotTabrep
    private double _nilai_tgk_pokok = 0;
    private double _nilai_tgk_profit = 0;
    private double _nilai_tgk_denda = 0;
    private double _nilai_total_pokok = 0;
    private double _nilai_total_bunga = 0;
    private double _nilai_total_denda = 0;
    private double _total_tag = 0;

    private String _kolek = "";

    /**
     * Builds an account-and-balance record; the loan, repayment and arrears fields, opening and
     * closing balances, mutations, tgl_realisasi, nama_qq and the record count are left at zero or
     * empty.
     */
    public NasabahInfo(String no_rekening, String no_alternatif, String nasabah_id, String kode_kantor, String tgl_register, String valid_date, float saldo, float minimum, float setoranminimum,
            String kode_pemilik, String kode_produk, String kode_integrasi,
            String kode_group1, String kode_group2, String kode_group3,
            String user_id, String nama_nasabah, String alamat) {
        super();
        this._no_rekening = no_rekening;
        // No_alternatif is stored exactly as passed, without the lowercasing and "null" removal
        // that setNoAlternatif applies, so the same input can read back differently depending on
        // which path set it.
        this._no_alternatif = no_alternatif;
        this._nasabah_id = nasabah_id;
        this._kode_kantor = kode_kantor;
        this._tgl_register = tgl_register;
        this._valid_date = valid_date;
        // The float saldo is widened to double without gaining precision: 12345678.9 passed as a
        // float arrives as 12345679.0, because floats between 2^23 and 2^24 are spaced one apart.
        this._saldo = saldo;
        this._minimum = minimum;
        this._setoranminimum = setoranminimum;

        this._kode_pemilik = kode_pemilik;
        this._kode_produk = kode_produk;

        this._kode_integrasi = kode_integrasi;
        this._kode_group1 = kode_group1;
        this._kode_group2 = kode_group2;
        this._kode_group3 = kode_group3;

        this._user_id = user_id;

        this._nama_nasabah = nama_nasabah;
        this._alamat = alamat;
    }

    /**
     * Builds a loan record with its terms, one repayment row and header data; tgl_register, saldo,
     * the minimum amounts, kode_pemilik, nama_nasabah and alamat are not assigned and stay empty
     * or zero.
     */
    public NasabahInfo(String no_rekening, String no_alternatif, String nasabah_id, String tgl_realisasi, String kode_kantor,
            String kode_type, String kode_produk, String kode_integrasi, String kode_group1, String kode_group2, String kode_group3,
            String kode_satuan_waktu, int jml_angsuran, String tgl_JT,
            int tgl_Tagih, float jml_pinjam, float jml_markup, float suku_bunga,
            int periode_angsur, float adm_lain, int angsuran_ke,
            double nilai_pokok, double nilai_profit, double nilai_denda, double nilai_adm,
            double nilai_angsuran, double sisa_angsuran, String valid_date, String valid_time, String user_id, int flag) {

        // REC TYPE
        this._no_rekening = no_rekening;
        // Stored raw here too, bypassing the normalization in setNoAlternatif.
        this._no_alternatif = no_alternatif;
        this._nasabah_id = nasabah_id;
        this._tgl_realisasi = tgl_realisasi;
        this._kode_kantor = kode_kantor;

        this._kode_type = kode_type;

        this._kode_produk = kode_produk;
        this._kode_integrasi = kode_integrasi;
        this._kode_group1 = kode_group1;
        this._kode_group2 = kode_group2;
        this._kode_group3 = kode_group3;

        this._kode_satuan_waktu = kode_satuan_waktu;
        this._jml_angsuran = jml_angsuran;
        this._tgl_JT = tgl_JT;
        this._tgl_Tagih = tgl_Tagih;
        // jml_pinjam arrives as a float, so amounts set through this constructor carry only float
        // precision, while setJmlPinjaman accepts a full double.
        this._jml_pinjaman = jml_pinjam;
        this._jml_markup = jml_markup;
        this._suku_bunga = suku_bunga;
        this._periode_angsur = periode_angsur;
        this._adm_lain = adm_lain;
        // REC Repayment
        this._angsuran_ke = angsuran_ke;
        this._nilai_pokok = nilai_pokok;
        this._nilai_profit = nilai_profit;
        this._nilai_denda = nilai_denda;
        this._nilai_adm = nilai_adm;
        this._nilai_angsuran = nilai_angsuran;
        this._sisa_angsuran = sisa_angsuran;

        // Image Header
        this._valid_date = valid_date;
        this._valid_time = valid_time;
        this._user_id = user_id;
        this._flag = flag;

    }

    public String get_nama_qq() {
        return _nama_qq;
    }

    public void set_nama_qq(String _nama_qq) {
        this._nama_qq = _nama_qq;
    }

    public double get_setoran_tab() {
        return _setoran_tab;
    }

    public void set_setoran_tab(double _setoran_tab) {
        this._setoran_tab = _setoran_tab;
    }

    public double get_saldoRealisasi() {
        return _saldoRealisasi;
    }

    public void set_saldoRealisasi(double _saldoRealisasi) {
        this._saldoRealisasi = _saldoRealisasi;
    }

    public int get_setoran_akhir_ke() {
        return _setoran_akhir_ke;
    }

    public void set_setoran_akhir_ke(int _setoran_akhir_ke) {
        this._setoran_akhir_ke = _setoran_akhir_ke;
    }

    public int get_jkw() {
        return _jkw;
    }

    public void set_jkw(int _jkw) {
        this._jkw = _jkw;
    }

    public double get_setoran_wajib() {
        return _setoran_wajib;
    }

    public void set_setoran_wajib(double _setoran_wajib) {
        this._setoran_wajib = _setoran_wajib;
    }

    public double get_setoran_per_bln() {
        return _setoran_per_bln;
    }

    public void set_setoran_per_bln(double _setoran_per_bln) {
        this._setoran_per_bln = _setoran_per_bln;
    }

    /**
     * _total_tag is not derived from the pokok, bunga and denda totals; each of these values holds
     * only what its setter was given.
     */
    public double get_nilai_tgk_pokok() {
        return _nilai_tgk_pokok;
    }

    public void set_nilai_tgk_pokok(double _nilai_tgk_pokok) {
        this._nilai_tgk_pokok = _nilai_tgk_pokok;
    }

    public double get_nilai_tgk_profit() {
        return _nilai_tgk_profit;
    }

    public void set_nilai_tgk_profit(double _nilai_tgk_profit) {
        this._nilai_tgk_profit = _nilai_tgk_profit;
    }

    public double get_nilai_tgk_denda() {
        return _nilai_tgk_denda;
    }

    public void set_nilai_tgk_denda(double _nilai_tgk_denda) {
        this._nilai_tgk_denda = _nilai_tgk_denda;
    }

    public double get_nilai_total_pokok() {
        return _nilai_total_pokok;
    }

    public void set_nilai_total_pokok(double _nilai_total_pokok) {
        this._nilai_total_pokok = _nilai_total_pokok;
    }

    public double get_nilai_total_bunga() {
        return _nilai_total_bunga;
    }

    public void set_nilai_total_bunga(double _nilai_total_bunga) {
        this._nilai_total_bunga = _nilai_total_bunga;
    }

    public double get_nilai_total_denda() {
        return _nilai_total_denda;
    }

    public void set_nilai_total_denda(double _nilai_total_denda) {
        this._nilai_total_denda = _nilai_total_denda;
    }

    public double get_total_tag() {
        return _total_tag;
    }

    public void set_total_tag(double _total_tag) {
        this._total_tag = _total_tag;
    }

    public String getKd_type_deskripsi() {
        return kd_type_deskripsi;

    }

    public void setKd_type_deskripsi(String kd_type_deskripsi) {
        this.kd_type_deskripsi = kd_type_deskripsi;
    }

    /**
     * Holds a separately supplied text form of the closing balance; nothing here derives it from
     * _saldoAkhir, so setSaldoAkhir does not refresh it.
     */
    public String getSaldoAkhirInString() {
        return saldoAkhirInString;
    }

    public void setSaldoAkhirInString(String saldoAkhirInString) {
        this.saldoAkhirInString = saldoAkhirInString;
    }

    public void setNoRekening(String no_rekening) {
        this._no_rekening = no_rekening;
    }

    /**
     * Normalizes before storing, so " NULL " becomes "" and "ABC01" becomes "abc01". A null
     * argument throws NullPointerException at toLowerCase.
     */
    public void setNoAlternatif(String no_alternatif) {
        // Lowercasing comes first so that uppercase "NULL" is also matched by the replace below.
        no_alternatif = no_alternatif.toLowerCase().trim();
        // Removal is by substring, not by whole value: "x-null-1" becomes "x--1".
        no_alternatif = no_alternatif.replace("null", "");
        this._no_alternatif = no_alternatif;
    }

    public void setNasabahId(String nasabah_id) {
        this._nasabah_id = nasabah_id;
    }

    public void setKodeKantor(String kode_kantor) {
        this._kode_kantor = kode_kantor;
    }

    public void setTglRegister(String tgl_register) {
        this._tgl_register = tgl_register;
    }

    public void setValidDate(String valid_date) {
        this._valid_date = valid_date;
    }

    public void setSaldo(double saldo) {
        this._saldo = saldo;
    }

    public void setSaldoAkhir(double saldoakhir) {
        this._saldoAkhir = saldoakhir;
    }

    public void setSaldoAwal(double saldoawal) {
        this._saldoAwal = saldoawal;
    }

    public void setMutasiDebet(double mutasidebet) {
        this._mutasiDebet = mutasidebet;
    }

    public void setMutasiKredit(double mutasikredit) {
        this._mutasiKredit = mutasikredit;
    }

    /**
     * Pairs with getTgkPokok; the setter and getter names differ but both use _tgkpokok, as
     * setTunggakanBunga and getTgkBunga both use _tgkbunga.
     */
    public void setTunggakanPokok(float tgkpokok) {
        this._tgkpokok = tgkpokok;
    }

    public void setTunggakanBunga(float tgkbunga) {
        this._tgkbunga = tgkbunga;
    }

    public void setMinimum(float minimum) {
        this._minimum = minimum;
    }

    public void setSetoranMinimum(float setoranminimum) {
        this._setoranminimum = setoranminimum;
    }

    public void setKodePemilik(String kode_pemilik) {
        this._kode_pemilik = kode_pemilik;
    }

    public void setKodeProduk(String kode_produk) {
        this._kode_produk = kode_produk;
    }

    public void setKodeIntegrasi(String kode_integrasi) {
        this._kode_integrasi = kode_integrasi;
    }

    public void setKodeGroup1(String kode_group1) {
        this._kode_group1 = kode_group1;
    }

    public void setKodeGroup2(String kode_group2) {
        this._kode_group2 = kode_group2;
    }

    public void setKodeGroup3(String kode_group3) {
        this._kode_group3 = kode_group3;
    }

    public void setUserId(String user_id) {
        this._user_id = user_id;
    }

    public void setNamaNasabah(String nama_nasabah) {
        this._nama_nasabah = nama_nasabah;
    }

    public void setAlamat(String alamat) {
        this._alamat = alamat;
    }

    public String getNoRekening() {
        return this._no_rekening;
    }

    public String getNoAlternatif() {
        return this._no_alternatif;
    }

    public String getNasabahId() {
        return this._nasabah_id;
    }

    public String getKodeKantor() {
        return this._kode_kantor;
    }

    public String getTglRegister() {
        return this._tgl_register;
    }

    public String getValidDate() {
        return this._valid_date;
    }

    public double getSaldo() {
        return this._saldo;
    }

    public double getSaldoAwal() {
        return this._saldoAwal;
    }

    public double getSaldoAkhir() {
        return this._saldoAkhir;
    }

    public double getMutasiKredit() {
        return this._mutasiKredit;
    }

    public double getMutasiDebet() {
        return this._mutasiDebet;
    }

    public float getTgkPokok() {
        return this._tgkpokok;
    }

    public float getTgkBunga() {
        return this._tgkbunga;
    }

    public float getMinimum() {
        return this._minimum;
    }

    public float getSetoranMinimum() {
        return this._setoranminimum;
    }

    public String getKodePemilik() {
        return this._kode_pemilik;
    }

    public String getKodeProduk() {
        return this._kode_produk;
    }

    public String getKodeIntegrasi() {
        return this._kode_integrasi;
    }

    public String getKodeGroup1() {
        return this._kode_group1;
    }

    public String getKodeGroup2() {
        return this._kode_group2;
    }

    public String getKodeGroup3() {
        return this._kode_group3;
    }

    public String getUserId() {
        return this._user_id;
    }

    /**
     * Returns the stored name passed through StringUtils.stringConvert, so the value read back may
     * differ from what was stored; getAlamat does the same for the address.
     */
    public String getNamaNasabah() {
        return StringUtils.stringConvert(this._nama_nasabah);
    }

    public String getAlamat() {
        return StringUtils.stringConvert(this._alamat);
    }

    /**
     * Neither constructor sets the record count; it stays 0 until setRecordCount is called.
     */
    public int getRecordCount() {
        return this.count;
    }

    public void setRecordCount(int recCount) {
        this.count = recCount;
    }

    public void setTglRealisasi(String tglRealisasi) {
        this._tgl_realisasi = tglRealisasi;
    }

    public String getTglRealisasi() {
        return this._tgl_realisasi;
    }

    public void setKodeType(String kodeType) {
        this._kode_type = kodeType;
    }

    public String getKodeType() {
        return this._kode_type;
    }

    public void setKodeSatuanWaktu(String kodeSatuanWaktu) {
        this._kode_satuan_waktu = kodeSatuanWaktu;
    }

    public String getKodeSatuanWaktu() {
        return this._kode_satuan_waktu;
    }

    /**
     * Despite the parameter name, this sets the number of installments (_jml_angsuran), not the
     * current installment number, which setAngsuranKe sets.
     */
    public void setJmlAngsuran(int angsuranKe) {
        this._jml_angsuran = angsuranKe;
    }

    public int getJmlAngsuran() {
        return this._jml_angsuran;
    }

    public void setTglJT(String tglJT) {
        this._tgl_JT = tglJT;
    }

    public String getTglJT() {
        return this._tgl_JT;
    }

    public void setTglTagih(int tglTagih) {
        this._tgl_Tagih = tglTagih;
    }

    public int getTglTagih() {
        return this._tgl_Tagih;
    }

    public void setJmlPinjaman(double jmlPinjam) {
        this._jml_pinjaman = jmlPinjam;
    }

    public double getJmlPinjaman() {
        return this._jml_pinjaman;
    }

    /**
     * Like setSukuBunga and setAdmLain, this accepts only an int, widened into the float field; a
     * markup of 2.5 cannot be set here and must come through the second constructor.
     */
    public void setJmlMarkup(int jmlMarkup) {
        this._jml_markup = jmlMarkup;
    }

    public float getJmlMarkup() {
        return this._jml_markup;
    }

    public void setSukuBunga(int sukuBunga) {
        this._suku_bunga = sukuBunga;
    }

    public float getSukuBunga() {
        return this._suku_bunga;
    }

    public void setPeriodeAngsur(int periodeAngsur) {
        this._periode_angsur = periodeAngsur;
    }

    /**
     * Returns the int field widened to float, so a period of 12 reads back as 12.0.
     */
    public float getPeriodeAngsur() {
        return this._periode_angsur;
    }

    public void setAdmLain(int admLain) {
        this._adm_lain = admLain;
    }

    public float getAdmLain() {
        return this._adm_lain;
    }

    public void setAngsuranKe(int angsuranKe) {
        this._angsuran_ke = angsuranKe;
    }

    public int getAngsuranKe() {
        return this._angsuran_ke;
    }

    public void setNilaiPokok(double nilai_pokok) {
        this._nilai_pokok = nilai_pokok;
    }

    public double getNilaiPokok() {
        return this._nilai_pokok;
    }

    public void setNilaiProfit(double nilaiProfit) {
        this._nilai_profit = nilaiProfit;
    }

    public double getNilaiProfit() {
        return this._nilai_profit;
    }

    public void setNilaiDenda(double nilaiDenda) {
        this._nilai_denda = nilaiDenda;
    }

    public double getNilaiDenda() {
        return this._nilai_denda;
    }

    public void setNilaiAdm(double nilaiAdm) {
        this._nilai_adm = nilaiAdm;
    }

    public double getNilaiAdm() {
        return this._nilai_adm;
    }

    public void setNilaiAngsuran(double nilaiAngsuran) {
        this._nilai_angsuran = nilaiAngsuran;
    }

    public double getNilaiAngsuran() {
        return this._nilai_angsuran;
    }

    public void setSisaAngsuran(double sisaAngsuran) {
        this._sisa_angsuran = sisaAngsuran;
    }

    public double getSisaAngsuran() {
        return this._sisa_angsuran;
    }

    public void setValidTime(String valid_time) {
        this._valid_time = valid_time;
    }

    public String getValidTime() {
        return this._valid_time;
    }

    /**
     * The Nilai-prefixed flag setter and getter read and write _flag, the same field the second
     * constructor sets.
     */
    public void setNilaiFlag(int nilaiFlag) {
        this._flag = nilaiFlag;
    }

    public int getNilaiFlag() {
        return this._flag;
    }

    /**
     * Leaves every field at its declared default, for callers that fill the record entirely
     * through setters.
     */
    public NasabahInfo() {
        super();
    }

    /**
     * _kolek is assigned only through setKolektibilitas; neither constructor sets it.
     */
    public String getKolektibilitas() {
        return this._kolek;
    }

    public void setKolektibilitas(String _kolek) {
        this._kolek = _kolek;
    }
}
