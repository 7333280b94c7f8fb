package com.app.form;

/**
 * One row picked from a browse list: the code, its name, a description line and, for customer
 * rows, the mother's maiden name and the identity number. GlobalUtility.cbarr fills it from
 * GroupInfo item1..item5, which hold the browsed columns in the order the form asked for them
 * (PengajuanKredit: nasabah_id, nama_nasabah, alamat, nama_ibu_kandung, no_id).
 */
public class ComboSpinner {

	private String kode;
	private String nama;
	private String keterangan;
	private String no_ibu_kandung;
	private String no_id;

	public ComboSpinner(String kode, String nama, String keterangan, String no_ibu_kandung, String no_id) {
		this.kode = kode;
		this.nama = nama;
		this.keterangan = keterangan;
		this.no_ibu_kandung = no_ibu_kandung;
		this.no_id = no_id;
	}

	public String getKode() {
		return kode;
	}

	public String getNama() {
		return nama;
	}

	public String getKeterangan() {
		return keterangan;
	}

	public String getNo_ibu_kandung() {
		return no_ibu_kandung;
	}

	public String getNo_id() {
		return no_id;
	}
}
