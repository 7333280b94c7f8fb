package com.app.mposlib.readktp;

import java.io.Serializable;

/**
 * Demographic data read from an electronic ID card (KTP). ParseKTP fills it from the reader's
 * output; ReadKTPActivity hands it back to the forms as the serializable "ktp" extra.
 */
public class KTP implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nik = "";
	private String nama = "";
	private String tempatLahir = "";
	private String tglLahir = "";
	private String jenisKelamin = "";
	private String golDarah = "";
	private String alamat = "";
	private String rt = "";
	private String rw = "";
	private String kelDesa = "";
	private String kecamatan = "";
	private String kabKota = "";
	private String status = "";
	private String pekerjaan = "";
	private String kewarganegaraan = "";
	private String agama = "";
	private String provinsi = "";
	private String masaBerlaku = "";
	private String jariKanan = "";
	private String jariKiri = "";

	public String getNik() {
		return nik;
	}

	public void setNik(String nik) {
		this.nik = nik;
	}

	public String getNama() {
		return nama;
	}

	public void setNama(String nama) {
		this.nama = nama;
	}

	public String getTempatLahir() {
		return tempatLahir;
	}

	public void setTempatLahir(String tempatLahir) {
		this.tempatLahir = tempatLahir;
	}

	public String getTglLahir() {
		return tglLahir;
	}

	public void setTglLahir(String tglLahir) {
		this.tglLahir = tglLahir;
	}

	public String getJenisKelamin() {
		return jenisKelamin;
	}

	public void setJenisKelamin(String jenisKelamin) {
		this.jenisKelamin = jenisKelamin;
	}

	public void setGolDarah(String golDarah) {
		this.golDarah = golDarah;
	}

	public String getAlamat() {
		return alamat;
	}

	public void setAlamat(String alamat) {
		this.alamat = alamat;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public void setRw(String rw) {
		this.rw = rw;
	}

	public void setKelDesa(String kelDesa) {
		this.kelDesa = kelDesa;
	}

	public void setKecamatan(String kecamatan) {
		this.kecamatan = kecamatan;
	}

	public void setKabKota(String kabKota) {
		this.kabKota = kabKota;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPekerjaan(String pekerjaan) {
		this.pekerjaan = pekerjaan;
	}

	public void setKewarganegaraan(String kewarganegaraan) {
		this.kewarganegaraan = kewarganegaraan;
	}

	public void setAgama(String agama) {
		this.agama = agama;
	}

	public void setProvinsi(String provinsi) {
		this.provinsi = provinsi;
	}

	public void setMasaBerlaku(String masaBerlaku) {
		this.masaBerlaku = masaBerlaku;
	}

	public String getJariKanan() {
		return jariKanan;
	}

	public void setJariKanan(String jariKanan) {
		this.jariKanan = jariKanan;
	}

	public String getJariKiri() {
		return jariKiri;
	}

	public void setJariKiri(String jariKiri) {
		this.jariKiri = jariKiri;
	}
}
