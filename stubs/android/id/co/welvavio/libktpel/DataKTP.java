// Stand-in for the e-KTP library's DataKTP: the card's demographic fields and the names of its two
// enrolled fingers, as ParseKtp.getDemo fills them (only the setters it calls).
package id.co.welvavio.libktpel;

public class DataKTP {
	private String nik;
	private String nama;
	private String tempatLahir;
	private String tglLahir;
	private String jenisKelamin;
	private String golDarah;
	private String alamat;
	private String rt;
	private String rw;
	private String kelDesa;
	private String kecamatan;
	private String kabKota;
	private String status;
	private String pekerjaan;
	private String kewarganegaraan;
	private String agama;
	private String provinsi;
	private String masaBerlaku;
	private String jariKanan;
	private String jariKiri;

	public void setNik(String nik) {
		this.nik = nik;
	}

	public void setNama(String nama) {
		this.nama = nama;
	}

	public void setTempatLahir(String tempatLahir) {
		this.tempatLahir = tempatLahir;
	}

	public void setTglLahir(String tglLahir) {
		this.tglLahir = tglLahir;
	}

	public void setJenisKelamin(String jenisKelamin) {
		this.jenisKelamin = jenisKelamin;
	}

	public void setGolDarah(String golDarah) {
		this.golDarah = golDarah;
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

	public void setJariKanan(String jariKanan) {
		this.jariKanan = jariKanan;
	}

	public void setJariKiri(String jariKiri) {
		this.jariKiri = jariKiri;
	}
}
