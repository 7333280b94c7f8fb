// Part of the stand-in for the institution's back-end (see LedgerServer): the ledger it keeps in
// SQLite and every request the app makes, answered from it. Also builds the office database the
// app downloads at login and the PDF reports.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Ledger {

	/** Tables of the office database the app downloads (layout read from the app's code). */
	static final String[] OFFICE_DDL = {
		"CREATE TABLE sys_user (user_id TEXT, user_name TEXT, user_pwd TEXT, kode_kantor TEXT, penerimaan REAL, pengeluaran REAL, auth_admin INTEGER, auth_user INTEGER)",
		"CREATE TABLE sys_user_menu (user_id TEXT, kode_menu INTEGER, nama_menu TEXT)",
		"CREATE TABLE inc_device (no_device TEXT, inc_mnas INTEGER DEFAULT 0, inc_mtab INTEGER DEFAULT 0, inc_mkre INTEGER DEFAULT 0, inc_transtab INTEGER DEFAULT 0, inc_transkre INTEGER DEFAULT 0, inc_nobukti INTEGER DEFAULT 0)",
		"CREATE TABLE data_register_nasabah (nasabah_id TEXT, no_alternatif TEXT, nama_nasabah TEXT, nama_alias TEXT, jenis_kelamin TEXT, alamat TEXT, nama_ibu_kandung TEXT, tempat_lahir TEXT, tgl_lahir TEXT, jenis_id INTEGER, no_id TEXT, kode_kantor TEXT, tgl_register TEXT, user_id TEXT, flag INTEGER, hp TEXT, flag_desc TEXT)",
		"CREATE TABLE data_master_rekening_tabung (no_rekening TEXT, no_alternatif TEXT, nasabah_id TEXT, kode_kantor TEXT, tgl_register TEXT, valid_date TEXT, valid_time TEXT, saldo REAL, saldo_blokir REAL DEFAULT 0, minimum REAL, kode_pemilik TEXT, kode_produk TEXT, kode_integrasi TEXT, kode_group1 TEXT, kode_group2 TEXT, kode_group3 TEXT, user_id TEXT, status INTEGER, flag INTEGER, flag_desc TEXT, setoran_min REAL, jkw INTEGER DEFAULT 0, setoran_wajib REAL DEFAULT 0, setoran_per_bln REAL DEFAULT 0, setoran_akhir_ke INTEGER DEFAULT 0, nama_qq TEXT DEFAULT '')",
		"CREATE TABLE data_master_rekening_kredit (no_rekening TEXT, no_alternatif TEXT, nasabah_id TEXT, tgl_realisasi TEXT, kode_kantor TEXT, kode_type TEXT, kode_produk TEXT, kode_integrasi TEXT, kode_group1 TEXT, kode_group2 TEXT, kode_group3 TEXT, kode_satuan_waktu TEXT, jml_angsuran INTEGER, tgl_jatuh_tempo TEXT, tgl_tagihan INTEGER, jml_pinjaman REAL, jml_mark_up REAL, suku_bunga_pertahun REAL, periode_angsuran INTEGER, adm_lainnya REAL, angsuran_ke INTEGER, nilai_pokok REAL, nilai_profit REAL, nilai_denda REAL, nilai_adm REAL, sisa_angsur REAL, valid_date TEXT, valid_time TEXT, user_id TEXT, flag INTEGER, nama_qq TEXT DEFAULT '', nilai_tgk_pokok REAL DEFAULT 0, nilai_tgk_profit REAL DEFAULT 0, nilai_tgk_denda REAL DEFAULT 0, provisi REAL DEFAULT 0, kolektibilitas TEXT DEFAULT 'L', status INTEGER, flag_desc TEXT, saldo REAL, no_rek_tabungan TEXT)",
		"CREATE TABLE perkiraan (user_id TEXT, kode_perk TEXT, nama_perk TEXT)",
		"CREATE TABLE daftar_nama_perkiraan (kode_perk TEXT, nama_perk TEXT)",
		"CREATE TABLE jenis_identitas (jenis_id INTEGER, deskripsi TEXT)",
		"CREATE TABLE daftar_tab_produk (kode_produk TEXT, deskripsi_produk TEXT, setoran_min REAL, saldo_min REAL)",
		"CREATE TABLE daftar_kre_produk (kode_produk TEXT, deskripsi_produk TEXT)",
		"CREATE TABLE daftar_type_kredit (kode_type TEXT, deskripsi_type TEXT)",
		"CREATE TABLE kre_kode_satuan_waktu (kode_satuan_waktu TEXT, deskripsi TEXT)",
		"CREATE TABLE tab_integrasi (kode_integrasi TEXT, deskripsi TEXT)",
		"CREATE TABLE kre_integrasi (kode_integrasi TEXT, deskripsi TEXT)",
		"CREATE TABLE tab_kode_pemilik (kode_pemilik TEXT, deskripsi TEXT)",
		"CREATE TABLE tab_kode_group1 (kode_group1 TEXT, deskripsi TEXT)",
		"CREATE TABLE tab_kode_group2 (kode_group2 TEXT, deskripsi TEXT)",
		"CREATE TABLE tab_kode_group3 (kode_group3 TEXT, deskripsi TEXT)",
		"CREATE TABLE kre_kode_group1 (kode_group1 TEXT, deskripsi TEXT)",
		"CREATE TABLE kre_kode_group2 (kode_group2 TEXT, deskripsi TEXT)",
		"CREATE TABLE kre_kode_group3 (kode_group3 TEXT, deskripsi TEXT)",
		// from here on the tables only the app writes: shipped empty
		"CREATE TABLE tab_trans (stan TEXT, no_kuitansi TEXT, tgl_trans TEXT, time_trans TEXT, no_rekening TEXT, kode_trans INTEGER, my_kode_trans INTEGER, amount REAL, reference_id TEXT DEFAULT '', flag INTEGER, user_id TEXT, keterangan1 TEXT, latitude TEXT, longitude TEXT, flag_desc TEXT, trans_id INTEGER PRIMARY KEY AUTOINCREMENT, id_collector TEXT, status INTEGER DEFAULT 0, notrn TEXT)",
		"CREATE TABLE kredit_trans (trans_id INTEGER PRIMARY KEY AUTOINCREMENT, stan TEXT, no_kuitansi TEXT, tgl_trans TEXT, time_trans TEXT, no_rekening TEXT, kode_trans INTEGER, my_kode_trans INTEGER, amount REAL, profit REAL DEFAULT 0, admin REAL DEFAULT 0, denda REAL DEFAULT 0, setoran_tabungan REAL DEFAULT 0, reference_id TEXT DEFAULT '', flag INTEGER, user_id TEXT, keterangan1 TEXT, latitude TEXT, longitude TEXT, flag_desc TEXT, setoran_lain REAL DEFAULT 0, pokok REAL DEFAULT 0, status INTEGER DEFAULT 0, id_collector TEXT, notrn TEXT, tgl_trans_yyyymmdd TEXT, time TEXT, jml_pinjaman REAL, tgl_realisasi TEXT, tgl_jatuh_tempo TEXT, saldo_pinjaman REAL, angsuran_ke INTEGER, sisa_angsur REAL)",
		"CREATE TABLE jurnal_trans_master (master_trans_id TEXT PRIMARY KEY, tgl_trans TEXT, time_trans TEXT, uraian TEXT, no_bukti TEXT, user_id TEXT, flag INTEGER, flag_desc TEXT)",
		"CREATE TABLE jurnal_trans_detail (master_trans_id TEXT, kode_perk TEXT, debet REAL, kredit REAL, keterangan TEXT, user_id TEXT, flag INTEGER)",
		"CREATE TABLE data_transaksi (stan TEXT, tgl_trans TEXT, tgl_trans_yyyymmdd TEXT, no_rekening TEXT, amount REAL, id_collector TEXT, my_kode_trans INTEGER, status INTEGER, time TEXT, profit REAL, denda REAL, admin REAL, setoran_lain REAL, ref_from TEXT, user_id TEXT)",
		"CREATE TABLE host_server (id INTEGER, HostAddr TEXT, HostPort INTEGER, TimeOut INTEGER)",
		"CREATE TABLE tms_host_server (id INTEGER, HostAddr TEXT, HostPort INTEGER, status INTEGER)",
		"CREATE TABLE core (id INTEGER, HostAddr TEXT, HostPort INTEGER, status INTEGER)",
		"CREATE TABLE table_master (table_id INTEGER, no_kartu TEXT, no_rekening TEXT, no_alternatif TEXT, nama_nasabah TEXT, alamat TEXT, tgl_realisasi TEXT, tgl_jatuh_tempo TEXT, jml_pinjaman REAL, angsuran_ke INTEGER, sisa_angsur REAL, saldo REAL, saldo_pinjaman REAL, profit REAL, denda REAL, adm REAL, flag INTEGER, id_collector TEXT)",
		"CREATE TABLE general_info (user TEXT, device_id TEXT, menu_version TEXT, institution_name TEXT, group_id TEXT)",
		"CREATE TABLE general_setting (connetcion_mode INTEGER, max_setoran REAL, max_penarikan REAL, show_alternative_number INTEGER, show_offline_balance INTEGER)",
		"CREATE TABLE setting_label (id_menu TEXT, id_label TEXT, description TEXT)",
		"CREATE TABLE bluetooth_device (device_name TEXT, device_address TEXT, modes INTEGER, print_copies INTEGER, device_type INTEGER)",
		"CREATE TABLE tmp_history (tgltrn TEXT, jam_trans TEXT)",
		"CREATE VIEW view_jurnal_master AS SELECT master_trans_id, tgl_trans, time_trans, uraian, no_bukti FROM jurnal_trans_master",
		"CREATE VIEW view_browse_tabtrans AS SELECT t.no_kuitansi, t.no_rekening || ' ' || ifnull(n.nama_nasabah, '') AS trans_owner,"
			+ " t.tgl_trans || ' ' || t.time_trans || ' Rp ' || printf('%.0f', t.amount) AS info_trans FROM tab_trans t"
			+ " LEFT JOIN data_master_rekening_tabung r ON r.no_rekening = t.no_rekening LEFT JOIN data_register_nasabah n ON n.nasabah_id = r.nasabah_id"
			+ " WHERE t.kode_trans IN (152, 158) AND ifnull(t.reference_id, '') = ''",
		"CREATE VIEW view_browse_kretrans AS SELECT t.no_kuitansi, t.no_rekening || ' ' || ifnull(n.nama_nasabah, '') AS trans_owner,"
			+ " t.tgl_trans || ' ' || t.time_trans || ' Rp ' || printf('%.0f', t.amount + t.profit + t.denda + t.admin) AS info_trans FROM kredit_trans t"
			+ " LEFT JOIN data_master_rekening_kredit r ON r.no_rekening = t.no_rekening LEFT JOIN data_register_nasabah n ON n.nasabah_id = r.nasabah_id"
			+ " WHERE t.kode_trans IN (357, 363) AND ifnull(t.reference_id, '') = ''",
	};
	/** How many of OFFICE_DDL the ledger holds too (copied into the office database). */
	private static final int SHARED = 22;

	/** The rows of the shared tables an office database gets: table, filter, its arguments (K office, I institution). */
	private static final String[][] COPY = {
		{ "sys_user", "kode_kantor = ?", "K" },
		{ "sys_user_menu", "user_id IN (SELECT user_id FROM main.sys_user WHERE kode_kantor = ?)", "K" },
		{ "perkiraan", "user_id IN (SELECT user_id FROM main.sys_user WHERE kode_kantor = ?)", "K" },
		{ "inc_device", "no_device IN (SELECT no_device FROM main.device WHERE institution_id = ?)", "I" },
		{ "data_register_nasabah", "kode_kantor IN (SELECT kd_kantor FROM main.office WHERE institution_id = ?)", "I" },
		{ "data_master_rekening_tabung", "kode_kantor IN (SELECT kd_kantor FROM main.office WHERE institution_id = ?)", "I" },
		{ "data_master_rekening_kredit", "kode_kantor IN (SELECT kd_kantor FROM main.office WHERE institution_id = ?)", "I" },
	};

	/** Tables only the ledger has. */
	private static final String[] LEDGER_DDL = {
		"CREATE TABLE institution (institution_id TEXT PRIMARY KEY, name TEXT, address TEXT, contact_person TEXT, sc_id TEXT, home INTEGER DEFAULT 0, ip_addr TEXT, port_bdms INTEGER, port_auth_service INTEGER)",
		"CREATE TABLE office (kd_kantor TEXT PRIMARY KEY, institution_id TEXT, nama_kantor TEXT, alamat TEXT)",
		"CREATE TABLE setting (institution_id TEXT, name TEXT, value TEXT)",
		"CREATE TABLE device (device_id TEXT PRIMARY KEY, institution_id TEXT, no_device TEXT, registered_id TEXT, app_version INTEGER, tgl_register TEXT)",
		"CREATE TABLE otorisator (institution_id TEXT, device_id TEXT, otorisator_name TEXT)",
		"CREATE TABLE tab_ledger (id INTEGER PRIMARY KEY AUTOINCREMENT, no_kuitansi TEXT UNIQUE, no_rekening TEXT, tgl_trans TEXT, jam_trans TEXT, kd_trx INTEGER, my_kd_trx INTEGER, amount REAL, saldo REAL, reference_id TEXT, reversed_by TEXT, part_of TEXT, uid TEXT, no_device TEXT, kd_kantor TEXT, keterangan TEXT, latitude TEXT, longitude TEXT)",
		"CREATE TABLE kre_ledger (id INTEGER PRIMARY KEY AUTOINCREMENT, no_kuitansi TEXT UNIQUE, no_rekening TEXT, tgl_trans TEXT, jam_trans TEXT, kd_trx INTEGER, my_kd_trx INTEGER, pokok REAL, profit REAL, denda REAL, admin REAL, setoran_tab REAL, no_rek_tabungan TEXT, angsur_ke INTEGER, sisa_angsur REAL, before TEXT, reference_id TEXT, reversed_by TEXT, uid TEXT, no_device TEXT, kd_kantor TEXT, keterangan TEXT, latitude TEXT, longitude TEXT)",
		"CREATE TABLE jurnal (no_kuitansi TEXT PRIMARY KEY, tgl_trans TEXT, jam_trans TEXT, keterangan TEXT, kd_kantor TEXT, uid TEXT, no_device TEXT)",
		"CREATE TABLE gl (id INTEGER PRIMARY KEY AUTOINCREMENT, tgl_trans TEXT, kd_kantor TEXT, kode_perk TEXT, debet REAL, kredit REAL, ref TEXT, keterangan TEXT)",
		"CREATE TABLE notify (request_code TEXT PRIMARY KEY, kode_kantor TEXT, sender_uid TEXT, full_name TEXT, destination_uid TEXT, bank_code TEXT, request_message TEXT, token TEXT, status INTEGER DEFAULT 0)",
		"CREATE TABLE analisa (id_analisa TEXT PRIMARY KEY, nasabah_id TEXT, kode_kantor TEXT, uid TEXT, data TEXT, status TEXT)",
		"CREATE TABLE pengajuan (no_pengajuan TEXT PRIMARY KEY, nasabah_id TEXT, kode_kantor TEXT, id_kolektor TEXT, data TEXT, status TEXT, desk_tolak TEXT DEFAULT '', spk_filename TEXT)",
		"ALTER TABLE sys_user ADD COLUMN nama_lengkap TEXT",
		"ALTER TABLE sys_user ADD COLUMN tab_group TEXT",
		"ALTER TABLE sys_user ADD COLUMN kre_group TEXT",
	};

	/** Values the login reply must carry; the institution's setting rows override them. */
	private static final String[][] LOGIN_DEFAULTS = {
		{ "show_balance", "true" }, { "FtpPort", "21" }, { "report_dir", "report" }, { "BackUpOnUpload", "false" },
		{ "branchless_profile", "DEFAULT" }, { "label_kredit_jumlah_pinjaman", "JML PINJAMAN" },
		{ "label_kredit_saldo_pinjaman", "SALDO PINJAMAN" }, { "label_kredit_pokok", "POKOK" },
		{ "label_kredit_profit", "BUNGA" }, { "label_kredit_denda", "DENDA" }, { "label_profit_admin", "ADMIN" },
		{ "branchless_is_total_bayar_detailed", "true" }, { "rasio_kapasitas_angsuran", "35" },
		{ "check_log_date", "true" }, { "network_mode", "1" }, { "is_transaksi_antar_kantor", "false" },
	};

	// chart of accounts the postings use (seed.sql names them); RAK is the inter-office account
	static final String KAS = "101", KREDIT = "102", TABUNGAN = "201", RAK = "202", BUNGA = "401", ADMIN = "402", DENDA = "403";

	private static final List<Integer> SETOR = Arrays.asList(150, 156, 152, 158), TARIK = Arrays.asList(250, 257),
			REV_SETOR = Arrays.asList(251, 256, 253, 258), REV_TARIK = Arrays.asList(151, 157),
			ANGS = Arrays.asList(355, 361, 357, 363), REV_ANGS = Arrays.asList(356, 362, 358, 364),
			ATK = Arrays.asList(156, 158, 256, 258, 257, 157, 361, 363, 362, 364),
			OFFLINE = Arrays.asList(152, 158, 253, 258, 357, 363, 358, 364);
	/** Online code each code is counted under in the daily recap (411). */
	private static final Map<Integer, Integer> RECAP = new LinkedHashMap<>();
	static {
		int[] codes = { 150, 150, 156, 156, 152, 150, 158, 156, 250, 250, 257, 257, 251, 251, 256, 256, 253, 251,
				258, 256, 151, 151, 157, 157, 355, 355, 361, 361, 357, 355, 363, 361, 356, 356, 362, 362, 358, 356, 364, 362 };
		for (int i = 0; i < codes.length; i += 2)
			RECAP.put(codes[i], codes[i + 1]);
	}

	private final Connection db;
	private final File workDir;
	/** host, port_*, holder, keystore_path, keystore_pass: what this back-end tells the app. */
	private final Map<String, String> conf;
	private final SecureRandom random = new SecureRandom();

	Ledger(File workDir, Map<String, String> conf, File seed) throws Exception {
		this.workDir = workDir;
		this.conf = conf;
		File file = new File(workDir, "ledger.db");
		boolean fresh = !file.exists();
		db = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
		if (fresh) {
			try (Statement st = db.createStatement()) {
				for (int i = 0; i < SHARED; i++)
					st.execute(OFFICE_DDL[i]);
				for (String sql : LEDGER_DDL)
					st.execute(sql);
				String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
				for (String sql : text.replaceAll("(?m)^\\s*--.*$", "").split(";\\s*\\n"))
					if (!sql.trim().isEmpty())
						st.execute(sql);
			} catch (SQLException | IOException e) {
				db.close();
				file.delete();
				throw e;
			}
		}
	}

	synchronized void close() {
		try {
			db.close();
		} catch (SQLException e) {
			// closing anyway
		}
	}

	// ---------------------------------------------------------------- SQL helpers

	synchronized List<Map<String, Object>> q(String sql, Object... args) {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			List<Map<String, Object>> rows = new ArrayList<>();
			if (!ps.execute())
				return rows;
			try (ResultSet rs = ps.getResultSet()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<>();
					for (int c = 1; c <= md.getColumnCount(); c++)
						row.put(md.getColumnLabel(c), rs.getObject(c));
					rows.add(row);
				}
			}
			return rows;
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage() + " [" + sql + "]", e);
		}
	}

	private Map<String, Object> one(String sql, Object... args) {
		List<Map<String, Object>> rows = q(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private int x(String sql, Object... args) {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage() + " [" + sql + "]", e);
		}
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		if (v instanceof Double && (Double) v == Math.rint((Double) v))
			return String.valueOf(((Double) v).longValue());
		return v == null ? "" : v.toString();
	}

	static double d(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		String t = v == null ? "" : v.toString().trim();
		if (t.isEmpty())
			return 0;
		try {
			return Double.parseDouble(t);
		} catch (NumberFormatException e) {
			throw new Refused("30", "Format " + k + " tidak valid: " + t);
		}
	}

	static int n(Map<String, Object> m, String k) {
		return (int) Math.round(d(m, k));
	}

	/** A refusal with the response code and message the app is given. */
	static final class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Refused(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	static Map<String, Object> reply(String code, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("response_code", code);
		m.put("response_message", message);
		m.put("response_data", data == null ? new LinkedHashMap<String, Object>() : data);
		return m;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String today() {
		return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	static String hex(String algorithm, String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** An institution's setting, else its login default, else fallback. */
	private String setting(String institution, String name, String fallback) {
		Map<String, Object> r = one("SELECT value FROM setting WHERE institution_id = ? AND name = ?", institution, name);
		if (r != null)
			return s(r, "value");
		for (String[] kv : LOGIN_DEFAULTS)
			if (kv[0].equals(name))
				return kv[1];
		return fallback;
	}

	// ---------------------------------------------------------------- start chain

	/** The processing codes the app's GlobalVar holds. */
	static final String CODE_LOGIN = "001", CODE_REG = "002", CODE_NASABAH = "110", CODE_TABUNGAN = "111", CODE_KREDIT = "112";

	/** B1: POST /service on the institution directory (port 1022), body institution_id=... */
	synchronized Map<String, Object> institution(String id) {
		Map<String, Object> inst = one("SELECT * FROM institution WHERE institution_id = ?", id == null ? "" : id.trim());
		if (inst == null)
			return reply("14", "Kode LKM " + id + " tidak terdaftar", null);
		boolean home = n(inst, "home") == 1;
		return reply("00", "Sukses", map("ip_addr", home ? conf.get("host") : s(inst, "ip_addr"),
				"port_bdms", home ? conf.get("port_bdms") : s(inst, "port_bdms"),
				"port_auth_service", home ? conf.get("port_auth") : s(inst, "port_auth_service"),
				"sc_id", s(inst, "sc_id"), "institution_id", s(inst, "institution_id"),
				"institution_name", s(inst, "name"), "institution_address", s(inst, "address"),
				"url", conf.get("truststore_url")));
	}

	/** B3: device registration (HTTPS /service, processing_code 002) for the institution this back-end serves. */
	synchronized Map<String, Object> register(Map<String, Object> r) {
		if (!CODE_REG.equals(s(r, "processing_code")))
			return reply("12", "Kode proses " + s(r, "processing_code") + " tidak dikenal", null);
		String id = s(r, "device_id").trim();
		if (id.isEmpty())
			return reply("30", "Kode perangkat kosong", null);
		Map<String, Object> inst = one("SELECT * FROM institution WHERE home = 1");
		String instId = s(inst, "institution_id");
		Map<String, Object> dev = one("SELECT * FROM device WHERE device_id = ?", id);
		if (dev != null && !s(dev, "institution_id").equals(instId))
			return reply("05", "Perangkat terdaftar pada LKM lain", null);
		if (dev == null) {
			Map<String, Object> last = one("SELECT max(CAST(no_device AS INTEGER)) AS last FROM device WHERE institution_id = ?", instId);
			String no = String.format("%02d", n(last, "last") + 1);
			x("INSERT INTO device (device_id, institution_id, no_device, app_version, tgl_register) VALUES (?, ?, ?, ?, ?)",
					id, instId, no, n(r, "app_version_code"), today());
			x("INSERT INTO inc_device (no_device) VALUES (?)", no);
			dev = one("SELECT * FROM device WHERE device_id = ?", id);
		} else {
			x("UPDATE device SET app_version = ? WHERE device_id = ?", n(r, "app_version_code"), id);
		}
		List<Object> oto = new ArrayList<Object>(q("SELECT device_id, otorisator_name FROM otorisator WHERE institution_id = ?", instId));
		Map<String, Object> rd = map("name", s(inst, "name"), "address", s(inst, "address"), "institution_id", instId,
				"contact_person", s(inst, "contact_person"),
				"public_gateway_addr", conf.get("host"), "public_gateway_port", conf.get("port_gateway"),
				"ibs_gateway_local_addr", conf.get("host"), "ibs_gateway_local_port", conf.get("port_gateway"),
				"keystore_path", conf.get("keystore_path"), "keystore_pass", conf.get("keystore_pass"),
				"gw_encrypt_key", hex("SHA-1", id + instId).substring(0, 16), "use_encryption", "false",
				"holder", conf.get("holder"), "no_device", s(dev, "no_device"), "otorisator_info", Json.write(oto),
				"reject_already_bill_paid", setting(instId, "reject_already_bill_paid", "TIDAK"));
		return reply("00", "Registrasi perangkat berhasil", rd);
	}

	/** B5/B6: POST /regBaseId {user_id, registered_id, bank_code}: the device's push id. */
	synchronized Map<String, Object> regBaseId(Map<String, Object> r) {
		String user = s(r, "user_id"), bank = s(r, "bank_code"), regId = s(r, "registered_id").trim();
		Map<String, Object> dev = one("SELECT * FROM device WHERE (institution_id = ? AND no_device = ?) OR device_id = ?", bank, user, user);
		if (dev == null)
			return reply("14", "Perangkat tidak terdaftar", null);
		if (regId.isEmpty())
			return reply("30", "Registration ID kosong", null);
		x("UPDATE device SET registered_id = ? WHERE device_id = ?", regId, s(dev, "device_id"));
		return reply("00", "Registration ID tersimpan", null);
	}

	/** N1: POST /reqNotify: a supervisor's approval is asked for; the answer goes out by push. */
	synchronized Map<String, Object> reqNotify(Map<String, Object> r) {
		String code = s(r, "request_code");
		if (code.isEmpty() || one("SELECT 1 FROM otorisator WHERE device_id = ? AND institution_id = ?", s(r, "destination_uid"), s(r, "bank_code")) == null)
			return reply("14", "Otorisator tidak terdaftar", null);
		String token = Long.toHexString(random.nextLong());
		x("INSERT OR REPLACE INTO notify (request_code, kode_kantor, sender_uid, full_name, destination_uid, bank_code, request_message, token, status) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0)",
				code, s(r, "kode_kantor"), s(r, "sender_uid"), s(r, "full_name"), s(r, "destination_uid"), s(r, "bank_code"), s(r, "request_message"), token);
		return reply("00", "Permintaan otorisasi terkirim", map("request_code", code));
	}

	/** The supervisor's answer (POST /respNotify, or a test): request_status 1 approves, 2 refuses. */
	synchronized Map<String, Object> respNotify(String code, String status) {
		Map<String, Object> n = one("SELECT * FROM notify WHERE request_code = ?", code);
		if (n == null)
			return reply("14", "Permintaan otorisasi tidak ditemukan", null);
		x("UPDATE notify SET status = ? WHERE request_code = ?", "1".equals(status) ? 1 : 2, code);
		return reply("00", "Sukses", map("request_code", code, "request_status", status, "token", s(n, "token"),
				"sender_uid", s(n, "sender_uid"), "otorisator_id", s(n, "destination_uid")));
	}

	// ---------------------------------------------------------------- gateway

	/** Who sent a gateway request: a registered device and a user (name and password hash) of its institution. */
	private static final class Caller {
		String inst, noDevice, uid, kantor;
		Map<String, Object> user;
	}

	private Caller caller(Map<String, Object> r) {
		Map<String, Object> dev = one("SELECT * FROM device WHERE device_id = ?", s(r, "device_id"));
		if (dev == null)
			throw new Refused("58", "Perangkat belum terdaftar, silahkan lakukan registrasi perangkat");
		Map<String, Object> u = one("SELECT u.* FROM sys_user u JOIN office o ON o.kd_kantor = u.kode_kantor"
				+ " WHERE lower(u.user_name) = lower(?) AND lower(u.user_pwd) = lower(?) AND o.institution_id = ?",
				s(r, "username"), s(r, "userpwd"), s(dev, "institution_id"));
		if (u == null)
			throw new Refused("55", "Username atau password salah");
		Caller c = new Caller();
		c.inst = s(dev, "institution_id");
		c.noDevice = s(dev, "no_device");
		c.user = u;
		c.uid = s(u, "user_id");
		c.kantor = s(u, "kode_kantor");
		return c;
	}

	/** A gateway request (POST {holder}, form field data=JSON), run as one ledger transaction. */
	synchronized Map<String, Object> gateway(Map<String, Object> r) {
		String pc = s(r, "processing_code");
		try {
			db.setAutoCommit(false);
			Map<String, Object> out = dispatch(pc, r, caller(r));
			if ("00".equals(out.get("response_code")))
				db.commit();
			else
				db.rollback();
			return out;
		} catch (Refused e) {
			rollback();
			return reply(e.code, e.getMessage(), null);
		} catch (RuntimeException | SQLException e) {
			rollback();
			return reply("96", "Kesalahan sistem: " + e.getMessage(), null);
		} finally {
			try {
				db.setAutoCommit(true);
			} catch (SQLException e) {
				// the next request reports it
			}
		}
	}

	private void rollback() {
		try {
			db.rollback();
		} catch (SQLException e) {
			// nothing was written
		}
	}

	private Map<String, Object> dispatch(String pc, Map<String, Object> r, Caller c) {
		switch (pc) {
			case CODE_LOGIN: return login(r, c);
			case CODE_NASABAH: return regNasabah(r, c);
			case CODE_TABUNGAN: return regTabungan(r, c);
			case CODE_KREDIT: return regKredit(r, c);
			case "123": return pengajuan(r, c);
			case "124": return spkUploaded(r, c);
			case "125": return listPengajuan(r, c);
			case "126": return analisa(r, c);
			case "127": return listAnalisa(r, c);
			case "210": return inquiryTab(r, c);
			case "211": return postTab(r, c);
			case "212": return adviceTab(r, c, false);
			case "213": return reversalInquiryTab(r, c);
			case "214": return reverseTab(r, c, false);
			case "215": return adviceTab(r, c, true);
			case "216": return reverseTab(r, c, true);
			case "217": return listTrans(r, c, false);
			case "220": return inquiryKre(r, c);
			case "221": return postKre(r, c);
			case "222": return adviceKre(r, c, false);
			case "223": return reversalInquiryKre(r, c);
			case "224": return reverseKre(r, c);
			case "225": return adviceKre(r, c, true);
			case "226": return listTrans(r, c, true);
			case "300": return postJurnal(r, c);
			case "301": return lastJurnal(r, c);
			case "401": return rekeningKoran(r, c);
			case "410": return riwayatKredit(r, c);
			case "411": return rekapTransaksi(r, c);
			case "412": return mutasiKas(r, c);
			case "413": return laporanJurnal(r, c);
			default: return reply("12", "Kode proses " + pc + " tidak dikenal", null);
		}
	}

	/** Raises the device's request counter (no_inc) the office database hands back at the next login. */
	private void inc(Caller c, String column, Map<String, Object> r) {
		int no = n(r, "no_inc");
		if (no > 0 && x("UPDATE inc_device SET " + column + " = max(" + column + ", ?) WHERE no_device = ?", no, c.noDevice) == 0)
			x("INSERT INTO inc_device (no_device, " + column + ") VALUES (?, ?)", c.noDevice, no);
	}

	static String dbName(String kdKantor, String date) {
		return date + "-" + hex("SHA-1", kdKantor) + "-" + hex("SHA-256", date) + ".evo";
	}

	/** L1: online login. The user must exist with that password; the reply names the office database of the day. */
	private Map<String, Object> login(Map<String, Object> r, Caller c) {
		String date = today();
		Map<String, Object> rd = new LinkedHashMap<>();
		for (String[] kv : LOGIN_DEFAULTS)
			rd.put(kv[0], kv[1]);
		for (Map<String, Object> st : q("SELECT name, value FROM setting WHERE institution_id = ?", c.inst))
			rd.put(s(st, "name"), s(st, "value"));
		rd.put("db_path", "/" + dbName(c.kantor, date));
		rd.put("kd_kantor", c.kantor);
		rd.put("valid_date", date);
		rd.put("uid", c.uid);
		rd.put("username", s(c.user, "user_name"));
		rd.put("nama_lengkap", s(c.user, "nama_lengkap"));
		rd.put("tab_group", s(c.user, "tab_group"));
		rd.put("kre_group", s(c.user, "kre_group"));
		return reply("00", "Login berhasil", rd);
	}

	/** L2/L5: the office database named by the login reply's db_path, built now from the ledger. */
	synchronized byte[] officeDb(String name) throws IOException {
		String[] p = name.replaceFirst("\\.evo$", "").split("-");
		if (p.length != 3 || !hex("SHA-256", p[0]).equals(p[2]))
			return null;
		Map<String, Object> office = null;
		for (Map<String, Object> o : q("SELECT * FROM office"))
			if (hex("SHA-1", s(o, "kd_kantor")).equals(p[1]))
				office = o;
		if (office == null)
			return null;
		File dir = new File(workDir, "out");
		dir.mkdirs();
		File f = new File(dir, name);
		f.delete();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + f.getPath()); Statement st = c.createStatement()) {
			for (String sql : OFFICE_DDL)
				st.execute(sql);
			st.execute("PRAGMA user_version = 8");
		} catch (SQLException e) {
			throw new IOException(e);
		}
		x("ATTACH DATABASE ? AS o", f.getPath());
		try {
			for (int i = 0; i < SHARED; i++) {
				String table = OFFICE_DDL[i].split(" ")[2], where = "", arg = null;
				for (String[] cp : COPY)
					if (cp[0].equals(table)) {
						where = " WHERE " + cp[1];
						arg = cp[2].equals("K") ? s(office, "kd_kantor") : s(office, "institution_id");
					}
				StringBuilder cols = new StringBuilder();
				for (Map<String, Object> col : q("PRAGMA o.table_info(" + table + ")"))
					cols.append(cols.length() == 0 ? "" : ", ").append(s(col, "name"));
				String sql = "INSERT INTO o." + table + " (" + cols + ") SELECT " + cols + " FROM main." + table + where;
				if (arg == null)
					x(sql);
				else
					x(sql, arg);
			}
		} finally {
			x("DETACH DATABASE o");
		}
		return Files.readAllBytes(f.toPath());
	}

	/** L3/L4: lr_{kantor}_{date}.pdf (profit and loss) and nrc_{kantor}_{date}.pdf (balance sheet) from the general ledger. */
	synchronized byte[] report(String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(lr|nrc)_(.+)_(\\d{8})\\.pdf").matcher(name);
		if (!m.matches())
			return null;
		Map<String, Object> office = one("SELECT o.*, i.name AS lkm FROM office o JOIN institution i ON i.institution_id = o.institution_id WHERE o.kd_kantor = ?", m.group(2));
		if (office == null)
			return null;
		String date = m.group(3);
		List<Map<String, Object>> rows = q("SELECT p.kode_perk, p.nama_perk, ifnull(sum(g.debet), 0) AS debet, ifnull(sum(g.kredit), 0) AS kredit"
				+ " FROM daftar_nama_perkiraan p LEFT JOIN gl g ON g.kode_perk = p.kode_perk AND g.kd_kantor = ? AND g.tgl_trans <= ?"
				+ " GROUP BY p.kode_perk, p.nama_perk ORDER BY p.kode_perk", m.group(2), date);
		boolean lr = m.group(1).equals("lr");
		List<String> out = new ArrayList<>();
		out.add(s(office, "lkm"));
		out.add(s(office, "kd_kantor") + " " + s(office, "nama_kantor"));
		out.add((lr ? "LAPORAN LABA RUGI" : "NERACA") + " PER " + date.substring(6) + "-" + date.substring(4, 6) + "-" + date.substring(0, 4));
		out.add("");
		double[] total = new double[6];
		String[] head = { "", "AKTIVA", "KEWAJIBAN", "EKUITAS", "PENDAPATAN", "BIAYA" };
		for (int cls = lr ? 4 : 1; cls <= (lr ? 5 : 3); cls++) {
			out.add(head[cls]);
			for (Map<String, Object> row : rows) {
				if (!s(row, "kode_perk").startsWith(String.valueOf(cls)))
					continue;
				double v = (cls == 1 || cls == 5 ? 1 : -1) * (d(row, "debet") - d(row, "kredit"));
				total[cls] += v;
				out.add(String.format("  %-6s %-32s %18s", s(row, "kode_perk"), s(row, "nama_perk"), rupiah(v)));
			}
			out.add(String.format("  %-39s %18s", "TOTAL " + head[cls], rupiah(total[cls])));
			out.add("");
		}
		double laba = 0;
		for (Map<String, Object> row : rows)
			if (s(row, "kode_perk").matches("[45].*"))
				laba += d(row, "kredit") - d(row, "debet");
		out.add(String.format("%-41s %18s", lr ? "LABA (RUGI) BERSIH" : "LABA TAHUN BERJALAN", rupiah(laba)));
		if (!lr)
			out.add(String.format("%-41s %18s", "TOTAL KEWAJIBAN DAN EKUITAS", rupiah(total[2] + total[3] + laba)));
		return pdf(out);
	}

	static String rupiah(double v) {
		return String.format(java.util.Locale.forLanguageTag("id-ID"), "%,.0f", Math.abs(v) < 0.5 ? 0 : v);
	}

	/** A one-page PDF (Courier) holding the given lines. */
	static byte[] pdf(List<String> lines) {
		StringBuilder c = new StringBuilder("BT /F1 9 Tf 36 806 Td 12 TL\n");
		for (String l : lines)
			c.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
		c.append("ET");
		String[] obj = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>",
				"<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream" };
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		int[] at = new int[obj.length];
		for (int i = 0; i < obj.length; i++) {
			at[i] = b.length();
			b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
		}
		int xref = b.length();
		b.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
		for (int a : at)
			b.append(String.format("%010d 00000 n \n", a));
		b.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return b.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	// ---------------------------------------------------------------- savings

	private static final String[] STATUS = { "Rekening belum aktif", "Rekening aktif", "Rekening non aktif", "Rekening telah ditutup",
			"Rekening dalam blokir", "Rekening dalam blokir penarikan", "No rekening tidak dapat melakukan penarikan, melebihi saldo blokir" };

	private static String statusText(int st) {
		return st >= 0 && st < STATUS.length ? STATUS[st] : "Status rekening " + st + " tidak dikenal";
	}

	/** A savings account of the caller's institution, by account or alternative number, with its owner. */
	private Map<String, Object> tabung(Caller c, String no) {
		Map<String, Object> acc = one("SELECT t.*, n.nama_nasabah, n.alamat FROM data_master_rekening_tabung t"
				+ " LEFT JOIN data_register_nasabah n ON n.nasabah_id = t.nasabah_id"
				+ " WHERE (t.no_rekening = ? OR t.no_alternatif = ?) AND t.kode_kantor IN (SELECT kd_kantor FROM office WHERE institution_id = ?)",
				no, no, c.inst);
		if (acc == null)
			throw new Refused("14", "Rekening " + no + " tidak ditemukan");
		return acc;
	}

	/** Same-office codes for the officer's own office, inter-office (ATK) codes for another office's accounts. */
	private void checkOffice(Caller c, Map<String, Object> acc, int kd) {
		boolean other = !s(acc, "kode_kantor").equalsIgnoreCase(c.kantor);
		if (other != ATK.contains(kd))
			throw new Refused("05", other ? "Rekening milik kantor lain, gunakan transaksi antar kantor" : "Kode transaksi antar kantor untuk rekening kantor sendiri");
		if (other && !"true".equalsIgnoreCase(setting(c.inst, "is_transaksi_antar_kantor", "false")))
			throw new Refused("05", "Transaksi antar kantor tidak diijinkan");
	}

	/** An amount above the user's limit needs a supervisor's approval (authorized, otorisator_id, otorisator_token). */
	private void checkLimit(Caller c, Map<String, Object> r, double amount, String limitColumn) {
		double limit = d(c.user, limitColumn);
		if (limit <= 0 || amount <= limit)
			return;
		if (!"true".equalsIgnoreCase(s(r, "authorized")))
			throw new Refused("05", "Nominal transaksi melebihi batas " + limitColumn + " maksimum Rp. " + rupiah(limit) + ", perlu otorisasi");
		if (one("SELECT 1 FROM notify WHERE token = ? AND destination_uid = ? AND status = 1", s(r, "otorisator_token"), s(r, "otorisator_id")) == null)
			throw new Refused("05", "Otorisasi tidak valid");
	}

	private static int reverseCode(int kd) {
		int[] pairs = { 150, 251, 156, 256, 152, 253, 158, 258, 250, 151, 257, 157, 355, 356, 361, 362, 357, 358, 363, 364 };
		for (int i = 0; i < pairs.length; i += 2)
			if (pairs[i] == kd)
				return pairs[i + 1];
		throw new Refused("12", "Kode transaksi " + kd + " tidak dapat direversal");
	}

	private static String label(int kd) {
		String l = SETOR.contains(kd) ? "SETORAN" : TARIK.contains(kd) ? "TARIK" : REV_SETOR.contains(kd) ? "REV SETORAN"
				: REV_TARIK.contains(kd) ? "REV TARIK" : ANGS.contains(kd) ? "ANGS" : REV_ANGS.contains(kd) ? "REV ANGS" : String.valueOf(kd);
		return ATK.contains(kd) ? l + " ATK" : l;
	}

	private static String now(String pattern) {
		return java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	/** A date or time the request gives, else now. */
	private static String date(Map<String, Object> r, String key, String pattern) {
		String v = s(r, key).trim();
		return v.isEmpty() ? now(pattern) : v;
	}

	private void gl(String tgl, String kantor, String perk, double debet, double kredit, String ref, String ket) {
		if (debet != 0 || kredit != 0)
			x("INSERT INTO gl (tgl_trans, kd_kantor, kode_perk, debet, kredit, ref, keterangan) VALUES (?, ?, ?, ?, ?, ?, ?)",
					tgl, kantor, perk, debet, kredit, ref, ket);
	}

	/** Balances each office's side of a posting that spans offices through the inter-office account. */
	private void rak(String tgl, String ref, String ket) {
		for (Map<String, Object> o : q("SELECT kd_kantor, sum(debet) - sum(kredit) AS diff FROM gl WHERE ref = ? GROUP BY kd_kantor", ref))
			if (Math.abs(d(o, "diff")) > 0.001)
				gl(tgl, s(o, "kd_kantor"), RAK, Math.max(0, -d(o, "diff")), Math.max(0, d(o, "diff")), ref, ket);
	}

	/** Books a savings movement (my 100 credit, 200 debit) and returns its ledger row. */
	private Map<String, Object> bookTab(Caller c, Map<String, Object> acc, Map<String, Object> r, String kwt, int kd, int my,
			double amount, String ref, String partOf) {
		String tgl = date(r, "tgl_trans", "yyyyMMdd"), jam = date(r, "jam_trans", "HHmmss");
		double saldo = d(acc, "saldo") + (my == 100 ? amount : -amount);
		x("UPDATE data_master_rekening_tabung SET saldo = ?, valid_date = ?, valid_time = ? WHERE no_rekening = ?", saldo, tgl, jam, s(acc, "no_rekening"));
		x("INSERT INTO tab_ledger (no_kuitansi, no_rekening, tgl_trans, jam_trans, kd_trx, my_kd_trx, amount, saldo, reference_id, part_of, uid, no_device, kd_kantor, keterangan, latitude, longitude)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", kwt, s(acc, "no_rekening"), tgl, jam, kd, my, amount, saldo, ref, partOf,
				c.uid, c.noDevice, c.kantor, s(r, "keterangan1"), s(r, "latitude"), s(r, "longitude"));
		if (partOf == null) {
			String kas = c.kantor, tab = s(acc, "kode_kantor");
			gl(tgl, my == 100 ? kas : tab, my == 100 ? KAS : TABUNGAN, amount, 0, kwt, label(kd));
			gl(tgl, my == 100 ? tab : kas, my == 100 ? TABUNGAN : KAS, 0, amount, kwt, label(kd));
			rak(tgl, kwt, label(kd));
		}
		acc.put("saldo", saldo);
		return one("SELECT * FROM tab_ledger WHERE no_kuitansi = ?", kwt);
	}

	/** A savings ledger row as the receipts read it (the balance is the one after the row). */
	private Map<String, Object> tabRow(Caller c, Map<String, Object> row) {
		Map<String, Object> acc = tabung(c, s(row, "no_rekening"));
		return map("username", s(acc, "no_alternatif"), "no_rek", s(acc, "no_rekening"), "nama_nasabah", s(acc, "nama_nasabah"),
				"alamat", s(acc, "alamat"), "kd_kantor", s(acc, "kode_kantor"), "saldo", d(row, "saldo"), "saldo_blokir", d(acc, "saldo_blokir"),
				"tgl_trans", s(row, "tgl_trans"), "jam_trans", s(row, "jam_trans"), "no_kuitansi", s(row, "no_kuitansi"), "amount", d(row, "amount"),
				"uid", s(row, "uid"), "kd_trx", n(row, "kd_trx"), "my_kd_trx", n(row, "my_kd_trx"), "tab_trans_id", s(row, "id"),
				"reference_id", s(row, "reference_id"));
	}

	/** 210: savings account inquiry before a deposit or withdrawal. */
	private Map<String, Object> inquiryTab(Map<String, Object> r, Caller c) {
		Map<String, Object> acc = tabung(c, s(r, "no_rek"));
		int st = n(acc, "status");
		if (st != 1 && st != 5)
			throw new Refused("05", statusText(st));
		Map<String, Object> tarik = one("SELECT ifnull(sum(amount), 0) AS total FROM tab_ledger WHERE no_rekening = ? AND tgl_trans = ? AND kd_trx IN (250, 257) AND reversed_by IS NULL",
				s(acc, "no_rekening"), today());
		return reply("00", "Sukses", map("username", s(acc, "no_alternatif"), "no_rek", s(acc, "no_rekening"), "nama_nasabah", s(acc, "nama_nasabah"),
				"alamat", s(acc, "alamat"), "saldo", d(acc, "saldo"), "kd_kantor", s(acc, "kode_kantor"), "nama_qq", s(acc, "nama_qq"),
				"saldo_blokir", d(acc, "saldo_blokir"), "minimum", d(acc, "minimum"), "setoran_min", d(acc, "setoran_min"),
				"total_penarikan_hari_ini", d(tarik, "total"), "jkw", n(acc, "jkw"), "setoran_wajib", d(acc, "setoran_wajib"),
				"setoran_per_bln", d(acc, "setoran_per_bln"), "setoran_akhir_ke", n(acc, "setoran_akhir_ke")));
	}

	/** 211: posts a deposit (my 100) or withdrawal (my 200); offline deposits arrive here at upload. */
	private Map<String, Object> postTab(Map<String, Object> r, Caller c) {
		int kd = n(r, "kd_trx"), my = n(r, "my_kd_trx");
		double amount = d(r, "amount");
		String kwt = s(r, "no_kuitansi");
		if (!(SETOR.contains(kd) && my == 100) && !(TARIK.contains(kd) && my == 200))
			throw new Refused("12", "Kode transaksi " + kd + "/" + my + " tidak valid");
		if (kwt.isEmpty())
			throw new Refused("30", "No kuitansi kosong");
		Map<String, Object> acc = tabung(c, s(r, "no_rek"));
		Map<String, Object> dup = one("SELECT * FROM tab_ledger WHERE no_kuitansi = ?", kwt);
		if (dup != null) {
			if (s(dup, "no_rekening").equals(s(acc, "no_rekening")) && n(dup, "kd_trx") == kd && d(dup, "amount") == amount)
				return reply("00", "Transaksi sudah tercatat", tabRow(c, dup));
			throw new Refused("94", "No kuitansi " + kwt + " sudah digunakan");
		}
		if (amount <= 0)
			throw new Refused("13", "Nominal transaksi tidak valid");
		checkOffice(c, acc, kd);
		int st = n(acc, "status");
		if (my == 100) {
			if (st != 1 && st != 5)
				throw new Refused("05", statusText(st));
			if (amount < d(acc, "setoran_min"))
				throw new Refused("05", "Jumlah setoran kurang dari setoran minimum Rp. " + rupiah(d(acc, "setoran_min")));
		} else {
			if (st != 1)
				throw new Refused("05", statusText(st));
			double rest = d(acc, "saldo") - amount;
			if (rest < d(acc, "minimum") + d(acc, "saldo_blokir"))
				throw new Refused("51", rest >= d(acc, "minimum") ? statusText(6) : "Saldo tidak mencukupi, saldo minimum Rp. " + rupiah(d(acc, "minimum")));
		}
		if (!OFFLINE.contains(kd))
			checkLimit(c, r, amount, my == 100 ? "penerimaan" : "pengeluaran");
		Map<String, Object> row = bookTab(c, acc, r, kwt, kd, my, amount, null, null);
		if (my == 100 && n(acc, "jkw") > 0)
			x("UPDATE data_master_rekening_tabung SET setoran_akhir_ke = setoran_akhir_ke + 1 WHERE no_rekening = ?", s(acc, "no_rekening"));
		inc(c, "inc_transtab", r);
		return reply("00", "Transaksi berhasil", tabRow(c, row));
	}

	/** 212: the last (or the given) transaction of an account; 215: the reversal of a given receipt. */
	private Map<String, Object> adviceTab(Map<String, Object> r, Caller c, boolean reversal) {
		String kwt = s(r, "no_kuitansi");
		Map<String, Object> row;
		if (reversal) {
			row = one("SELECT * FROM tab_ledger WHERE (no_kuitansi = ? AND reference_id IS NOT NULL) OR (reference_id = ? AND part_of IS NULL) ORDER BY id DESC LIMIT 1", kwt, kwt);
		} else if (!kwt.isEmpty()) {
			row = one("SELECT * FROM tab_ledger WHERE no_kuitansi = ?", kwt);
		} else {
			Map<String, Object> acc = tabung(c, s(r, "no_rek"));
			List<Integer> family = TARIK.contains(n(r, "kd_trx")) ? TARIK : SETOR;
			row = one("SELECT * FROM tab_ledger WHERE no_rekening = ? AND kd_trx IN (" + family.toString().replaceAll("[\\[\\]]", "") + ") ORDER BY id DESC LIMIT 1",
					s(acc, "no_rekening"));
		}
		if (row == null)
			throw new Refused("14", reversal ? "Transaksi reversal tidak ditemukan" : "Transaksi tidak ditemukan");
		return reply("00", "Sukses", tabRow(c, row));
	}

	/** The original a reversal points at: found, not itself a reversal, not yet reversed. */
	private Map<String, Object> original(String table, String kwt, List<Integer> family) {
		Map<String, Object> org = one("SELECT * FROM " + table + " WHERE no_kuitansi = ?", kwt);
		if (org == null || (!family.contains(n(org, "kd_trx")) && !REV_SETOR.contains(n(org, "kd_trx"))
				&& !REV_TARIK.contains(n(org, "kd_trx")) && !REV_ANGS.contains(n(org, "kd_trx"))))
			throw new Refused("14", "Transaksi dengan no referensi " + kwt + " tidak ditemukan");
		if (!s(org, "reference_id").isEmpty())
			throw new Refused("05", "No referensi yang dimasukan merupakan transaksi reversal, transaksi tidak dapat dilakukan");
		if (!s(org, "reversed_by").isEmpty())
			throw new Refused("94", "Transaksi " + kwt + " sudah pernah direversal");
		return org;
	}

	private static List<Integer> savingsFamily(int kd) {
		return TARIK.contains(kd) || REV_TARIK.contains(kd) ? TARIK : SETOR;
	}

	/** 213: the deposit or withdrawal to be reversed. */
	private Map<String, Object> reversalInquiryTab(Map<String, Object> r, Caller c) {
		Map<String, Object> org = original("tab_ledger", s(r, "no_kuitansi"), savingsFamily(n(r, "kd_trx")));
		Map<String, Object> rd = tabRow(c, org);
		rd.put("saldo", d(tabung(c, s(org, "no_rekening")), "saldo"));
		return reply("00", "Sukses", rd);
	}

	/** 214: reverses a deposit or withdrawal (reference_id = its receipt); 216: the VIP cancel of a deposit. */
	private Map<String, Object> reverseTab(Map<String, Object> r, Caller c, boolean vip) {
		String ref = s(r, "reference_id"), kwt = s(r, "no_kuitansi");
		if (kwt.isEmpty())
			throw new Refused("30", "No kuitansi kosong");
		Map<String, Object> dup = one("SELECT * FROM tab_ledger WHERE no_kuitansi = ?", kwt);
		if (dup != null) {
			if (ref.equals(s(dup, "reference_id")))
				return reply("00", "Transaksi sudah tercatat", tabRow(c, dup));
			throw new Refused("94", "No kuitansi " + kwt + " sudah digunakan");
		}
		if (vip && one("SELECT 1 FROM tab_ledger WHERE no_kuitansi = ?", ref) == null)
			return reply("00", "Transaksi " + ref + " tidak tercatat, tidak ada yang dibatalkan", map("no_kuitansi", ref));
		Map<String, Object> org;
		try {
			org = original("tab_ledger", ref, savingsFamily(n(r, "kd_trx")));
		} catch (Refused e) {
			throw vip && e.code.equals("94") ? new Refused("94", "Transaksi sudah dibatalkan") : e;
		}
		Map<String, Object> acc = tabung(c, s(org, "no_rekening"));
		int my = n(org, "my_kd_trx") == 100 ? 200 : 100;
		double amount = d(org, "amount");
		if (my == 200 && d(acc, "saldo") < amount)
			throw new Refused("51", "Saldo tidak mencukupi untuk reversal");
		Map<String, Object> row = bookTab(c, acc, r, kwt, reverseCode(n(org, "kd_trx")), my, amount, ref, null);
		x("UPDATE tab_ledger SET reversed_by = ? WHERE no_kuitansi = ?", kwt, ref);
		inc(c, "inc_transtab", r);
		return reply("00", vip ? "Transaksi berhasil dibatalkan" : "Reversal berhasil", tabRow(c, row));
	}

	/** 217 (savings) / 226 (loans): an account's transactions between tgl_awal and tgl_akhir. */
	private Map<String, Object> listTrans(Map<String, Object> r, Caller c, boolean kredit) {
		String no = kredit ? s(kredit(c, s(r, "no_rek")), "no_rekening") : s(tabung(c, s(r, "no_rek")), "no_rekening");
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> row : q("SELECT * FROM " + (kredit ? "kre_ledger" : "tab_ledger") + " WHERE no_rekening = ? AND tgl_trans BETWEEN ? AND ? ORDER BY id",
				no, date(r, "tgl_awal", "yyyyMMdd"), date(r, "tgl_akhir", "yyyyMMdd"))) {
			if (kredit)
				list.add(map("no_kuitansi", s(row, "no_kuitansi"), "no_rek", no, "total_tag", total(row), "tgl_trans", s(row, "tgl_trans"),
						"jam_trans", s(row, "jam_trans"), "kd_trx", s(row, "kd_trx")));
			else
				list.add(map("no_kuitansi", s(row, "no_kuitansi"), "no_rek", no, "amount", s(row, "amount"), "tgl_trans", s(row, "tgl_trans"),
						"time_trans", s(row, "jam_trans"), "kd_trx", s(row, "kd_trx")));
		}
		return reply("00", list.isEmpty() ? "Tidak Ada Transaksi" : "Sukses", map("no_rek", no, "detail_transaksi", list.isEmpty() ? "" : list));
	}

	// ---------------------------------------------------------------- loans

	/** A loan account of the caller's institution, by account or alternative number. */
	private Map<String, Object> kredit(Caller c, String no) {
		Map<String, Object> acc = one("SELECT k.*, n.nama_nasabah, n.alamat, t.deskripsi_type FROM data_master_rekening_kredit k"
				+ " LEFT JOIN data_register_nasabah n ON n.nasabah_id = k.nasabah_id LEFT JOIN daftar_type_kredit t ON t.kode_type = k.kode_type"
				+ " WHERE (k.no_rekening = ? OR k.no_alternatif = ?) AND k.kode_kantor IN (SELECT kd_kantor FROM office WHERE institution_id = ?)",
				no, no, c.inst);
		if (acc == null)
			throw new Refused("14", "Rekening kredit " + no + " tidak ditemukan");
		return acc;
	}

	private static double total(Map<String, Object> row) {
		return d(row, "pokok") + d(row, "profit") + d(row, "denda") + d(row, "admin");
	}

	/** The loan and its current dues, as the instalment screens read them. */
	private static Map<String, Object> loan(Map<String, Object> acc) {
		return map("no_rek", s(acc, "no_rekening"), "username", s(acc, "no_alternatif"), "nama_nasabah", s(acc, "nama_nasabah"),
				"alamat", s(acc, "alamat"), "kd_kantor", s(acc, "kode_kantor"), "jml_pinjaman", d(acc, "jml_pinjaman"),
				"tgl_realisasi", s(acc, "tgl_realisasi"), "tgl_jt_tmp", s(acc, "tgl_jatuh_tempo"), "sisa_angsur", d(acc, "sisa_angsur"),
				"saldo", d(acc, "saldo"), "angsur_ke", n(acc, "angsuran_ke"), "nilai_pokok", d(acc, "nilai_pokok"),
				"nilai_profit", d(acc, "nilai_profit"), "nilai_denda", d(acc, "nilai_denda"), "nilai_admin", d(acc, "nilai_adm"),
				"total_tag", d(acc, "nilai_pokok") + d(acc, "nilai_profit") + d(acc, "nilai_denda") + d(acc, "nilai_adm"),
				"kolektibilitas", s(acc, "kolektibilitas"), "nilai_tgk_pokok", d(acc, "nilai_tgk_pokok"),
				"nilai_tgk_profit", d(acc, "nilai_tgk_profit"), "nilai_tgk_denda", d(acc, "nilai_tgk_denda"),
				"no_rek_tabungan", s(acc, "no_rek_tabungan"), "suku_bunga_per_thn", d(acc, "suku_bunga_pertahun"),
				"jml_angsuran", n(acc, "jml_angsuran"));
	}

	/** An instalment (or its reversal) as the receipts read it: the loan plus the row's parts. */
	private Map<String, Object> kreRow(Caller c, Map<String, Object> row) {
		Map<String, Object> m = loan(kredit(c, s(row, "no_rekening")));
		m.putAll(map("sisa_angsur", d(row, "sisa_angsur"), "saldo", d(row, "sisa_angsur"), "angsur_ke", n(row, "angsur_ke"),
				"nilai_pokok", d(row, "pokok"), "nilai_profit", d(row, "profit"), "nilai_denda", d(row, "denda"), "nilai_admin", d(row, "admin"),
				"nilai_setoran_tab", d(row, "setoran_tab"), "total_tag", total(row), "amount", total(row) + d(row, "setoran_tab"),
				"tgl_trans", s(row, "tgl_trans"), "jam_trans", s(row, "jam_trans"), "no_kuitansi", s(row, "no_kuitansi"),
				"kd_trx", n(row, "kd_trx"), "my_kd_trx", n(row, "my_kd_trx"), "uid", s(row, "uid"), "reference_id", s(row, "reference_id")));
		return m;
	}

	/** The dues of the next instalment: principal P/N (at most what is left), flat interest P*rate per period. */
	private static void nextDues(Map<String, Object> acc) {
		double p = d(acc, "jml_pinjaman"), sisa = d(acc, "sisa_angsur");
		int periods = "2".equals(s(acc, "kode_satuan_waktu")) ? 52 : 12;
		acc.put("nilai_pokok", sisa <= 0 ? 0 : Math.min(sisa, Math.round(p / Math.max(1, n(acc, "jml_angsuran")))));
		acc.put("nilai_profit", sisa <= 0 ? 0 : (double) Math.round(p * d(acc, "suku_bunga_pertahun") / 100 / periods));
		acc.put("nilai_denda", 0.0);
		acc.put("nilai_adm", 0.0);
	}

	private static final String[] LOAN_STATE = { "angsuran_ke", "nilai_pokok", "nilai_profit", "nilai_denda", "nilai_adm", "sisa_angsur",
			"saldo", "nilai_tgk_pokok", "nilai_tgk_profit", "nilai_tgk_denda", "status" };

	private void saveLoan(Map<String, Object> acc) {
		StringBuilder set = new StringBuilder();
		Object[] args = new Object[LOAN_STATE.length + 1];
		for (int i = 0; i < LOAN_STATE.length; i++) {
			set.append(i == 0 ? "" : ", ").append(LOAN_STATE[i]).append(" = ?");
			args[i] = acc.get(LOAN_STATE[i]);
		}
		args[LOAN_STATE.length] = s(acc, "no_rekening");
		x("UPDATE data_master_rekening_kredit SET " + set + " WHERE no_rekening = ?", args);
	}

	/** 220: loan inquiry before an instalment. */
	private Map<String, Object> inquiryKre(Map<String, Object> r, Caller c) {
		Map<String, Object> acc = kredit(c, s(r, "no_rek"));
		if (n(acc, "status") != 1)
			throw new Refused("05", n(acc, "status") == 3 ? "Kredit sudah lunas" : "Rekening kredit tidak aktif");
		return reply("00", "Sukses", loan(acc));
	}

	/** 221: an instalment; each part at most its due. A savings part goes to the linked savings account. */
	private Map<String, Object> postKre(Map<String, Object> r, Caller c) {
		int kd = n(r, "kd_trx");
		String kwt = s(r, "no_kuitansi");
		if (!ANGS.contains(kd) || n(r, "my_kd_trx") != 300)
			throw new Refused("12", "Kode transaksi " + kd + " tidak valid");
		if (kwt.isEmpty())
			throw new Refused("30", "No kuitansi kosong");
		Map<String, Object> acc = kredit(c, s(r, "no_rek"));
		Map<String, Object> dup = one("SELECT * FROM kre_ledger WHERE no_kuitansi = ?", kwt);
		if (dup != null) {
			if (s(dup, "no_rekening").equals(s(acc, "no_rekening")) && n(dup, "kd_trx") == kd)
				return reply("00", "Transaksi sudah tercatat", kreRow(c, dup));
			throw new Refused("94", "No kuitansi " + kwt + " sudah digunakan");
		}
		checkOffice(c, acc, kd);
		if (n(acc, "status") != 1)
			throw new Refused("05", n(acc, "status") == 3 ? "Kredit sudah lunas" : "Rekening kredit tidak aktif");
		String[][] parts = { { "nilai_pokok", "nilai_pokok", "label_kredit_pokok" }, { "nilai_profit", "nilai_profit", "label_kredit_profit" },
				{ "nilai_denda", "nilai_denda", "label_kredit_denda" }, { "nilai_admin", "nilai_adm", "label_profit_admin" } };
		double[] paid = new double[4];
		for (int i = 0; i < 4; i++) {
			paid[i] = d(r, parts[i][0]);
			if (paid[i] < 0 || paid[i] > d(acc, parts[i][1]) + 0.5)
				throw new Refused("05", setting(c.inst, parts[i][2], "") + " melebihi tagihan Rp. " + rupiah(d(acc, parts[i][1])));
		}
		double tab = d(r, "nilai_setoran_tab"), sum = paid[0] + paid[1] + paid[2] + paid[3];
		if (sum + tab <= 0)
			throw new Refused("13", "Nominal angsuran tidak valid");
		Map<String, Object> tabAcc = null;
		if (tab > 0) {
			String noTab = s(r, "no_rek_tabungan").isEmpty() ? s(acc, "no_rek_tabungan") : s(r, "no_rek_tabungan");
			tabAcc = tabung(c, noTab);
			if (n(tabAcc, "status") != 1 && n(tabAcc, "status") != 5)
				throw new Refused("05", statusText(n(tabAcc, "status")));
		}
		if (!OFFLINE.contains(kd))
			checkLimit(c, r, sum + tab, "penerimaan");
		Map<String, Object> before = new LinkedHashMap<>();
		for (String k : LOAN_STATE)
			before.put(k, acc.get(k));
		int angsKe = n(acc, "angsuran_ke");
		for (int i = 0; i < 4; i++)
			acc.put(parts[i][1], Math.max(0, d(acc, parts[i][1]) - paid[i]));
		double sisa = Math.max(0, d(acc, "sisa_angsur") - paid[0]);
		acc.put("sisa_angsur", sisa);
		acc.put("saldo", sisa);
		acc.put("nilai_tgk_pokok", Math.max(0, d(acc, "nilai_tgk_pokok") - paid[0]));
		acc.put("nilai_tgk_profit", Math.max(0, d(acc, "nilai_tgk_profit") - paid[1]));
		acc.put("nilai_tgk_denda", Math.max(0, d(acc, "nilai_tgk_denda") - paid[2]));
		if (d(acc, "nilai_pokok") < 0.5 && d(acc, "nilai_profit") < 0.5) {
			if (sisa < 0.5)
				acc.put("status", 3);
			else
				acc.put("angsuran_ke", angsKe + 1);
			nextDues(acc);
		}
		saveLoan(acc);
		String tgl = date(r, "tgl_trans", "yyyyMMdd");
		x("INSERT INTO kre_ledger (no_kuitansi, no_rekening, tgl_trans, jam_trans, kd_trx, my_kd_trx, pokok, profit, denda, admin, setoran_tab, no_rek_tabungan,"
				+ " angsur_ke, sisa_angsur, before, uid, no_device, kd_kantor, keterangan, latitude, longitude) VALUES (?, ?, ?, ?, ?, 300, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				kwt, s(acc, "no_rekening"), tgl, date(r, "jam_trans", "HHmmss"), kd, paid[0], paid[1], paid[2], paid[3], tab,
				tabAcc == null ? null : s(tabAcc, "no_rekening"), angsKe, sisa, Json.write(before), c.uid, c.noDevice, c.kantor,
				s(r, "keterangan1"), s(r, "latitude"), s(r, "longitude"));
		glAngsuran(tgl, c, acc, tabAcc, paid, tab, kwt, false);
		if (tabAcc != null)
			bookTab(c, tabAcc, r, kwt + "-T", s(tabAcc, "kode_kantor").equalsIgnoreCase(c.kantor) ? 150 : 156, 100, tab, null, kwt);
		inc(c, "inc_transkre", r);
		return reply("00", "Transaksi berhasil", kreRow(c, one("SELECT * FROM kre_ledger WHERE no_kuitansi = ?", kwt)));
	}

	/** Cash in; principal, interest, fine, fee and the savings part out (the other way round for a reversal). */
	private void glAngsuran(String tgl, Caller c, Map<String, Object> acc, Map<String, Object> tabAcc, double[] paid, double tab, String kwt, boolean rev) {
		String ket = rev ? "REV ANGS" : "ANGS";
		double sum = paid[0] + paid[1] + paid[2] + paid[3] + tab;
		String[] perk = { KREDIT, BUNGA, DENDA, ADMIN };
		gl(tgl, c.kantor, KAS, rev ? 0 : sum, rev ? sum : 0, kwt, ket);
		for (int i = 0; i < 4; i++)
			gl(tgl, s(acc, "kode_kantor"), perk[i], rev ? paid[i] : 0, rev ? 0 : paid[i], kwt, ket);
		if (tabAcc != null)
			gl(tgl, s(tabAcc, "kode_kantor"), TABUNGAN, rev ? tab : 0, rev ? 0 : tab, kwt, ket);
		rak(tgl, kwt, ket);
	}

	/** 222: the last (or the given) instalment of a loan; 225: the reversal of a given receipt. */
	private Map<String, Object> adviceKre(Map<String, Object> r, Caller c, boolean reversal) {
		String kwt = s(r, "no_kuitansi");
		Map<String, Object> row;
		if (reversal)
			row = one("SELECT * FROM kre_ledger WHERE (no_kuitansi = ? AND reference_id IS NOT NULL) OR reference_id = ? ORDER BY id DESC LIMIT 1", kwt, kwt);
		else if (!kwt.isEmpty())
			row = one("SELECT * FROM kre_ledger WHERE no_kuitansi = ?", kwt);
		else
			row = one("SELECT * FROM kre_ledger WHERE no_rekening = ? AND kd_trx IN (355, 361, 357, 363) ORDER BY id DESC LIMIT 1",
					s(kredit(c, s(r, "no_rek")), "no_rekening"));
		if (row == null)
			throw new Refused("14", reversal ? "Transaksi reversal tidak ditemukan" : "Transaksi angsuran tidak ditemukan");
		return reply("00", "Sukses", kreRow(c, row));
	}

	/** 223: the instalment to be reversed. */
	private Map<String, Object> reversalInquiryKre(Map<String, Object> r, Caller c) {
		return reply("00", "Sukses", kreRow(c, original("kre_ledger", s(r, "no_kuitansi"), ANGS)));
	}

	/** 224: reverses the latest instalment of a loan: the loan gets its earlier state back, the savings part is taken back. */
	private Map<String, Object> reverseKre(Map<String, Object> r, Caller c) {
		String ref = s(r, "reference_id"), kwt = s(r, "no_kuitansi");
		if (kwt.isEmpty())
			throw new Refused("30", "No kuitansi kosong");
		Map<String, Object> dup = one("SELECT * FROM kre_ledger WHERE no_kuitansi = ?", kwt);
		if (dup != null) {
			if (ref.equals(s(dup, "reference_id")))
				return reply("00", "Transaksi sudah tercatat", kreRow(c, dup));
			throw new Refused("94", "No kuitansi " + kwt + " sudah digunakan");
		}
		Map<String, Object> org = original("kre_ledger", ref, ANGS);
		Map<String, Object> last = one("SELECT max(id) AS id FROM kre_ledger WHERE no_rekening = ? AND kd_trx IN (355, 361, 357, 363) AND reversed_by IS NULL",
				s(org, "no_rekening"));
		if (n(last, "id") != n(org, "id"))
			throw new Refused("05", "Hanya transaksi angsuran terakhir yang dapat direversal");
		Map<String, Object> acc = kredit(c, s(org, "no_rekening"));
		acc.putAll(Json.object(s(org, "before")));
		saveLoan(acc);
		double tab = d(org, "setoran_tab");
		Map<String, Object> tabAcc = null;
		if (tab > 0) {
			tabAcc = tabung(c, s(org, "no_rek_tabungan"));
			if (d(tabAcc, "saldo") < tab)
				throw new Refused("51", "Saldo tabungan tidak mencukupi untuk reversal setoran");
			String part = s(org, "no_kuitansi") + "-T";
			bookTab(c, tabAcc, r, kwt + "-T", reverseCode(n(one("SELECT kd_trx FROM tab_ledger WHERE no_kuitansi = ?", part), "kd_trx")), 200, tab, part, kwt);
			x("UPDATE tab_ledger SET reversed_by = ? WHERE no_kuitansi = ?", kwt + "-T", part);
		}
		String tgl = date(r, "tgl_trans", "yyyyMMdd");
		double[] paid = { d(org, "pokok"), d(org, "profit"), d(org, "denda"), d(org, "admin") };
		x("INSERT INTO kre_ledger (no_kuitansi, no_rekening, tgl_trans, jam_trans, kd_trx, my_kd_trx, pokok, profit, denda, admin, setoran_tab, no_rek_tabungan,"
				+ " angsur_ke, sisa_angsur, reference_id, uid, no_device, kd_kantor, keterangan, latitude, longitude) VALUES (?, ?, ?, ?, ?, 300, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				kwt, s(org, "no_rekening"), tgl, date(r, "jam_trans", "HHmmss"), reverseCode(n(org, "kd_trx")), paid[0], paid[1], paid[2], paid[3], tab,
				s(org, "no_rek_tabungan"), n(org, "angsur_ke"), d(acc, "sisa_angsur"), ref, c.uid, c.noDevice, c.kantor, s(r, "keterangan1"),
				s(r, "latitude"), s(r, "longitude"));
		x("UPDATE kre_ledger SET reversed_by = ? WHERE no_kuitansi = ?", kwt, ref);
		glAngsuran(tgl, c, acc, tabAcc, paid, tab, kwt, true);
		inc(c, "inc_transkre", r);
		return reply("00", "Reversal berhasil", kreRow(c, one("SELECT * FROM kre_ledger WHERE no_kuitansi = ?", kwt)));
	}

	// ---------------------------------------------------------------- journals and reports

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object v) {
		if (v instanceof List)
			return (List<Object>) v;
		String t = v == null ? "" : v.toString().trim();
		return t.isEmpty() ? new ArrayList<>() : (List<Object>) Json.parse(t);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> obj(Object v) {
		return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
	}

	/** 300: a balanced journal on accounts the user may post to. */
	private Map<String, Object> postJurnal(Map<String, Object> r, Caller c) {
		String kwt = s(r, "no_kuitansi");
		if (kwt.isEmpty())
			throw new Refused("30", "No bukti kosong");
		if (one("SELECT 1 FROM jurnal WHERE no_kuitansi = ?", kwt) != null)
			return reply("00", "Jurnal " + kwt + " sudah tercatat", map("no_kuitansi", kwt));
		List<Object> lines = list(r.get("data_detail"));
		if (lines.size() < 2)
			throw new Refused("05", "Jurnal minimal dua baris");
		double debet = 0, kredit = 0;
		for (Object o : lines) {
			Map<String, Object> l = obj(o);
			if (one("SELECT 1 FROM perkiraan WHERE user_id = ? AND kode_perk = ?", c.uid, s(l, "kd_perk")) == null)
				throw new Refused("05", "Perkiraan " + s(l, "kd_perk") + " tidak dapat digunakan user ini");
			if (d(l, "debit") < 0 || d(l, "kredit") < 0 || (d(l, "debit") > 0) == (d(l, "kredit") > 0))
				throw new Refused("05", "Baris perkiraan " + s(l, "kd_perk") + " harus debet atau kredit");
			debet += d(l, "debit");
			kredit += d(l, "kredit");
		}
		if (Math.abs(debet - kredit) > 0.005)
			throw new Refused("05", "Jurnal tidak seimbang, debet Rp. " + rupiah(debet) + " kredit Rp. " + rupiah(kredit));
		String tgl = date(r, "tgl_trans", "yyyyMMdd"), ket = s(r, "keterangan");
		x("INSERT INTO jurnal (no_kuitansi, tgl_trans, jam_trans, keterangan, kd_kantor, uid, no_device) VALUES (?, ?, ?, ?, ?, ?, ?)",
				kwt, tgl, date(r, "jam_trans", "hhmmss"), ket, c.kantor, c.uid, c.noDevice);
		for (Object o : lines)
			gl(tgl, c.kantor, s(obj(o), "kd_perk"), d(obj(o), "debit"), d(obj(o), "kredit"), "JU/" + kwt, ket);
		inc(c, "inc_nobukti", r);
		return reply("00", "Posting jurnal berhasil", map("no_kuitansi", kwt));
	}

	/** 301: the user's last journal. */
	private Map<String, Object> lastJurnal(Map<String, Object> r, Caller c) {
		Map<String, Object> j = one("SELECT * FROM jurnal WHERE uid = ? ORDER BY rowid DESC LIMIT 1", c.uid);
		if (j == null)
			throw new Refused("14", "Belum ada transaksi jurnal");
		List<Object> detail = new ArrayList<Object>(q("SELECT kode_perk AS kd_perk, debet AS debit, kredit FROM gl WHERE ref = ? ORDER BY id", "JU/" + s(j, "no_kuitansi")));
		return reply("00", "Sukses", map("no_kuitansi", s(j, "no_kuitansi"), "tgl_trans", s(j, "tgl_trans"), "jam_trans", s(j, "jam_trans"),
				"keterangan", s(j, "keterangan"), "data_detail", detail));
	}

	/** 401: statement of a savings account for the current month. */
	private Map<String, Object> rekeningKoran(Map<String, Object> r, Caller c) {
		Map<String, Object> acc = tabung(c, s(r, "no_rek"));
		double debet = 0, kredit = 0;
		List<Object> detail = new ArrayList<>();
		for (Map<String, Object> row : q("SELECT * FROM tab_ledger WHERE no_rekening = ? AND tgl_trans >= ? ORDER BY id", s(acc, "no_rekening"), today().substring(0, 6) + "01")) {
			if (n(row, "my_kd_trx") == 100)
				kredit += d(row, "amount");
			else
				debet += d(row, "amount");
			detail.add(map("tgl_trans", s(row, "tgl_trans"), "keterangan", label(n(row, "kd_trx")), "kd_trx", s(row, "kd_trx"),
					"my_kd_trx", s(row, "my_kd_trx"), "nilai_pokok", s(row, "amount")));
		}
		double saldo = d(acc, "saldo");
		return reply("00", "Sukses", map("nama_nasabah", s(acc, "nama_nasabah"), "alamat", s(acc, "alamat"), "no_rek", s(acc, "no_rekening"),
				"saldo_awal", saldo - kredit + debet, "saldo", saldo, "mutasi_debet", debet, "mutasi_kredit", kredit, "data_detail", detail));
	}

	/** 410: history of a loan; the principal repaid (mutasi_kredit) is the loan less what is left, payments before the ledger's rows included. */
	private Map<String, Object> riwayatKredit(Map<String, Object> r, Caller c) {
		Map<String, Object> acc = kredit(c, s(r, "no_rek"));
		List<Object> detail = new ArrayList<>();
		for (Map<String, Object> row : q("SELECT * FROM kre_ledger WHERE no_rekening = ? ORDER BY id", s(acc, "no_rekening"))) {
			detail.add(map("tgl_trans", s(row, "tgl_trans"), "keterangan", label(n(row, "kd_trx")), "kd_trx", s(row, "kd_trx"),
					"my_kd_trx", s(row, "my_kd_trx"), "nilai_pokok", s(row, "pokok"), "angsur_ke", s(row, "angsur_ke")));
		}
		double p = d(acc, "jml_pinjaman");
		// The instalment schedule LaporanJadwalAngs shows (flat, as nextDues): dates yyyy-MM-dd, amounts as whole numbers.
		List<Object> jadwal = new ArrayList<>();
		int jml = Math.max(1, n(acc, "jml_angsuran"));
		boolean week = "2".equals(s(acc, "kode_satuan_waktu"));
		long pokok = Math.round(p / jml), bunga = Math.round(p * d(acc, "suku_bunga_pertahun") / 100 / (week ? 52 : 12));
		LocalDate real = LocalDate.parse(s(acc, "tgl_realisasi"), DateTimeFormatter.BASIC_ISO_DATE);
		for (int i = 1; i <= jml; i++)
			jadwal.add(map("angsuran_ke", String.valueOf(i), "tgl_trans", (week ? real.plusWeeks(i) : real.plusMonths(i)).toString(),
					"pokok", String.valueOf(i < jml ? pokok : Math.round(p) - pokok * (jml - 1)), "bunga", String.valueOf(bunga)));
		return reply("00", "Sukses", map("nama_nasabah", s(acc, "nama_nasabah"), "alamat", s(acc, "alamat"), "no_rek", s(acc, "no_rekening"),
				"saldo_awal", p, "saldo", d(acc, "sisa_angsur"), "mutasi_debet", p, "mutasi_kredit", p - d(acc, "sisa_angsur"),
				"tunggakan_pokok", d(acc, "nilai_tgk_pokok"), "tunggakan_bunga", d(acc, "nilai_tgk_profit"), "saldo_pokok_realisasi", p,
				"suku_bunga_per_thn", d(acc, "suku_bunga_pertahun"), "jml_angsuran", n(acc, "jml_angsuran"),
				"kd_type_deskripsi", s(acc, "deskripsi_type"), "kolektibilitas", s(acc, "kolektibilitas"),
				"tgl_realisasi", s(acc, "tgl_realisasi"), "tgl_jt_tmp", s(acc, "tgl_jatuh_tempo"), "data_detail", detail, "jadwal_angsuran", jadwal));
	}

	/** 411: the user's transactions of a day, counted per online transaction code. */
	private Map<String, Object> rekapTransaksi(Map<String, Object> r, Caller c) {
		String tgl = date(r, "tgl_trans", "yyyyMMdd");
		Map<String, Object> detail = new LinkedHashMap<>();
		for (int code : new int[] { 150, 156, 250, 257, 251, 256, 151, 157, 355, 361, 356, 362 })
			detail.put(String.valueOf(code), map("jml_trans", 0L, "amount", 0.0));
		List<Map<String, Object>> rows = q("SELECT kd_trx, count(*) AS jml, sum(amount) AS amount FROM tab_ledger WHERE uid = ? AND tgl_trans = ? AND part_of IS NULL GROUP BY kd_trx", c.uid, tgl);
		rows.addAll(q("SELECT kd_trx, count(*) AS jml, sum(pokok + profit + denda + admin) AS amount FROM kre_ledger WHERE uid = ? AND tgl_trans = ? GROUP BY kd_trx", c.uid, tgl));
		for (Map<String, Object> row : rows) {
			Map<String, Object> m = obj(detail.get(String.valueOf(RECAP.get(n(row, "kd_trx")))));
			m.put("jml_trans", (long) d(m, "jml_trans") + n(row, "jml"));
			m.put("amount", d(m, "amount") + d(row, "amount"));
		}
		return reply("00", "Sukses", map("tgl_trans", tgl, "data_detail", detail));
	}

	/** 412: the user's cash movements of a day (K in, D out: the app's Total Kas is K - D, as its offline recap). */
	private Map<String, Object> mutasiKas(Map<String, Object> r, Caller c) {
		String tgl = date(r, "tgl_trans", "yyyyMMdd");
		List<Object> detail = new ArrayList<>();
		for (Map<String, Object> row : q("SELECT jam_trans, no_kuitansi, no_rekening, kd_trx, amount FROM tab_ledger WHERE uid = ? AND tgl_trans = ? AND part_of IS NULL"
				+ " UNION ALL SELECT jam_trans, no_kuitansi, no_rekening, kd_trx, pokok + profit + denda + admin + setoran_tab FROM kre_ledger WHERE uid = ? AND tgl_trans = ?"
				+ " ORDER BY jam_trans", c.uid, tgl, c.uid, tgl)) {
			int kd = n(row, "kd_trx");
			detail.add(map("jam_trans", s(row, "jam_trans"), "no_kuitansi", s(row, "no_kuitansi"), "no_rek", s(row, "no_rekening"),
					"keterangan", label(kd), "trx_type", SETOR.contains(kd) || ANGS.contains(kd) || REV_TARIK.contains(kd) ? "K" : "D",
					"amount", d(row, "amount")));
		}
		return reply("00", "Sukses", map("tgl_trans", tgl, "data_detail", detail));
	}

	/** 413: the office's journals of a day. */
	private Map<String, Object> laporanJurnal(Map<String, Object> r, Caller c) {
		String tgl = date(r, "tgl_trans", "yyyyMMdd"), kantor = s(r, "kd_kantor").isEmpty() ? c.kantor : s(r, "kd_kantor");
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> j : q("SELECT * FROM jurnal WHERE tgl_trans = ? AND kd_kantor = ? ORDER BY rowid", tgl, kantor))
			list.add(map("no_kuitansi", s(j, "no_kuitansi"), "keterangan", s(j, "keterangan"), "data_detail", new ArrayList<Object>(
					q("SELECT ifnull(p.nama_perk, g.kode_perk) AS nama_perk, g.debet AS debit, g.kredit FROM gl g"
							+ " LEFT JOIN daftar_nama_perkiraan p ON p.kode_perk = g.kode_perk WHERE g.ref = ? ORDER BY g.id", "JU/" + s(j, "no_kuitansi")))));
		return reply("00", list.isEmpty() ? "Tidak ada transaksi jurnal" : "Sukses", map("tgl_trans", tgl, "data_transaksi", list));
	}

	// ---------------------------------------------------------------- customers and accounts

	private void insert(String table, Map<String, Object> row) {
		StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
		for (String k : row.keySet()) {
			cols.append(cols.length() == 0 ? "" : ", ").append(k);
			marks.append(marks.length() == 0 ? "?" : ", ?");
		}
		x("INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")", row.values().toArray());
	}

	/** The office a registration names (default the user's); it must belong to the institution. */
	private String office(Map<String, Object> r, Caller c, String key) {
		String k = s(r, key).isEmpty() ? c.kantor : s(r, key);
		if (one("SELECT 1 FROM office WHERE kd_kantor = ? AND institution_id = ?", k, c.inst) == null)
			throw new Refused("05", "Kode kantor " + k + " tidak dikenal");
		return k;
	}

	private Map<String, Object> nasabah(Caller c, String id) {
		Map<String, Object> nas = one("SELECT * FROM data_register_nasabah WHERE nasabah_id = ? AND kode_kantor IN (SELECT kd_kantor FROM office WHERE institution_id = ?)", id, c.inst);
		if (nas == null)
			throw new Refused("14", "Nasabah " + id + " tidak ditemukan");
		return nas;
	}

	private static void required(Map<String, Object> r, String... keys) {
		for (String k : keys)
			if (s(r, k).trim().isEmpty())
				throw new Refused("30", "Data " + k + " harus diisi");
	}

	/** code_sendnasabah (110): a new customer; the reply echoes what was stored. */
	private Map<String, Object> regNasabah(Map<String, Object> r, Caller c) {
		required(r, "nasabah_id", "nama_nasabah");
		String id = s(r, "nasabah_id");
		if (one("SELECT 1 FROM data_register_nasabah WHERE nasabah_id = ?", id) == null) {
			if (one("SELECT 1 FROM jenis_identitas WHERE jenis_id = ?", n(r, "jns_id")) == null)
				throw new Refused("05", "Jenis identitas " + s(r, "jns_id") + " tidak dikenal");
			insert("data_register_nasabah", map("nasabah_id", id, "no_alternatif", s(r, "no_alt"), "nama_nasabah", s(r, "nama_nasabah"),
					"nama_alias", s(r, "nama_alias"), "jenis_kelamin", s(r, "jns_kelamin"), "alamat", s(r, "alamat"),
					"nama_ibu_kandung", s(r, "nama_ibu"), "tempat_lahir", s(r, "tempat_lhr"), "tgl_lahir", s(r, "tgl_lhr"),
					"jenis_id", n(r, "jns_id"), "no_id", s(r, "no_id"), "kode_kantor", office(r, c, "kd_kantor"),
					"tgl_register", date(r, "tgl_reg", "yyyyMMdd"), "user_id", c.uid, "flag", 1, "hp", s(r, "phone_number")));
			saveFiles("nasabah", r.get("nasabah_foto"));
			inc(c, "inc_mnas", r);
		}
		Map<String, Object> n = nasabah(c, id);
		return reply("00", "Registrasi nasabah berhasil", map("nasabah_id", id, "no_alt", s(n, "no_alternatif"), "nama_nasabah", s(n, "nama_nasabah"),
				"nama_alias", s(n, "nama_alias"), "nama_ibu", s(n, "nama_ibu_kandung"), "alamat", s(n, "alamat"), "tempat_lhr", s(n, "tempat_lahir"),
				"tgl_lhr", s(n, "tgl_lahir"), "no_id", s(n, "no_id"), "tgl_reg", s(n, "tgl_register"), "kd_kantor", s(n, "kode_kantor"),
				"uid", s(n, "user_id"), "jns_kelamin", s(n, "jenis_kelamin"), "jns_id", s(n, "jenis_id"), "phone_number", s(n, "hp")));
	}

	/** code_sendtabungan (111): a new savings account of a known customer and product. */
	private Map<String, Object> regTabungan(Map<String, Object> r, Caller c) {
		required(r, "no_rek", "nasabah_id", "kd_produk");
		String no = s(r, "no_rek");
		Map<String, Object> old = one("SELECT * FROM data_master_rekening_tabung WHERE no_rekening = ?", no);
		if (old != null && !s(old, "nasabah_id").equals(s(r, "nasabah_id")))
			throw new Refused("94", "No rekening " + no + " sudah digunakan");
		if (old == null) {
			nasabah(c, s(r, "nasabah_id"));
			if (one("SELECT 1 FROM daftar_tab_produk WHERE kode_produk = ?", s(r, "kd_produk")) == null)
				throw new Refused("05", "Produk tabungan " + s(r, "kd_produk") + " tidak dikenal");
			insert("data_master_rekening_tabung", map("no_rekening", no, "no_alternatif", s(r, "no_alt").isEmpty() ? no : s(r, "no_alt"),
					"nasabah_id", s(r, "nasabah_id"), "kode_kantor", office(r, c, "kd_kantor"), "tgl_register", date(r, "tgl_reg", "yyyyMMdd"),
					"valid_date", today(), "valid_time", now("HHmmss"), "saldo", d(r, "saldo"), "saldo_blokir", 0, "minimum", d(r, "saldo_minimum"),
					"kode_pemilik", s(r, "kd_pemilik"), "kode_produk", s(r, "kd_produk"), "kode_integrasi", s(r, "kd_integrasi"),
					"kode_group1", s(r, "kd_grp1"), "kode_group2", s(r, "kd_grp2"), "kode_group3", s(r, "kd_grp3"), "user_id", c.uid,
					"status", 1, "flag", 1, "setoran_min", d(r, "setoran_minimum")));
			inc(c, "inc_mtab", r);
		}
		Map<String, Object> a = one("SELECT * FROM data_master_rekening_tabung WHERE no_rekening = ?", no);
		return reply("00", "Registrasi tabungan berhasil", map("no_rek", no, "no_alt", s(a, "no_alternatif"), "nasabah_id", s(a, "nasabah_id"),
				"kd_kantor", s(a, "kode_kantor"), "tgl_reg", s(a, "tgl_register"), "saldo", d(a, "saldo"), "saldo_minimum", d(a, "minimum"),
				"setoran_minimum", d(a, "setoran_min"), "kd_pemilik", s(a, "kode_pemilik"), "kd_produk", s(a, "kode_produk"),
				"kd_integrasi", s(a, "kode_integrasi"), "kd_grp1", s(a, "kode_group1"), "kd_grp2", s(a, "kode_group2"), "kd_grp3", s(a, "kode_group3"),
				"uid", s(a, "user_id")));
	}

	/** code_sendkredit (112): a new loan, disbursed in cash; its first dues are computed here. */
	private Map<String, Object> regKredit(Map<String, Object> r, Caller c) {
		required(r, "no_rek", "nasabah_id", "kd_produk", "kd_type", "jml_pinjaman", "jml_angsuran");
		String no = s(r, "no_rek");
		Map<String, Object> old = one("SELECT * FROM data_master_rekening_kredit WHERE no_rekening = ?", no);
		if (old != null && !s(old, "nasabah_id").equals(s(r, "nasabah_id")))
			throw new Refused("94", "No rekening " + no + " sudah digunakan");
		if (old == null) {
			nasabah(c, s(r, "nasabah_id"));
			if (one("SELECT 1 FROM daftar_kre_produk WHERE kode_produk = ?", s(r, "kd_produk")) == null)
				throw new Refused("05", "Produk kredit " + s(r, "kd_produk") + " tidak dikenal");
			if (one("SELECT 1 FROM daftar_type_kredit WHERE kode_type = ?", s(r, "kd_type")) == null)
				throw new Refused("05", "Tipe kredit " + s(r, "kd_type") + " tidak dikenal");
			double p = d(r, "jml_pinjaman");
			if (p <= 0 || n(r, "jml_angsuran") <= 0)
				throw new Refused("05", "Jumlah pinjaman dan jumlah angsuran harus lebih dari nol");
			String tgl = date(r, "tgl_realisasi", "yyyyMMdd").replace("-", "");
			Map<String, Object> acc = map("no_rekening", no, "no_alternatif", s(r, "no_alt").isEmpty() ? no : s(r, "no_alt"),
					"nasabah_id", s(r, "nasabah_id"), "tgl_realisasi", tgl, "kode_kantor", office(r, c, "kd_kantor"),
					"kode_type", s(r, "kd_type"), "kode_produk", s(r, "kd_produk"), "kode_integrasi", s(r, "kd_integrasi"),
					"kode_group1", s(r, "kd_grp1"), "kode_group2", s(r, "kd_grp2"), "kode_group3", s(r, "kd_grp3"),
					"kode_satuan_waktu", s(r, "kd_satuan_wkt"), "jml_angsuran", n(r, "jml_angsuran"), "tgl_jatuh_tempo", s(r, "tgl_jt_tmp"),
					"tgl_tagihan", n(r, "tgl_tagihan"), "jml_pinjaman", p, "jml_mark_up", d(r, "jml_mark_up"),
					"suku_bunga_pertahun", d(r, "suku_bunga_per_thn"), "periode_angsuran", n(r, "periode_angsuran"), "adm_lainnya", d(r, "adm_lain"),
					"angsuran_ke", 1, "sisa_angsur", p, "saldo", p, "valid_date", today(), "valid_time", now("HHmmss"), "user_id", c.uid,
					"flag", 1, "provisi", d(r, "provisi"), "kolektibilitas", "L", "status", 1);
			nextDues(acc);
			insert("data_master_rekening_kredit", acc);
			gl(today(), s(acc, "kode_kantor"), KREDIT, p, 0, no, "REALISASI KREDIT");
			gl(today(), c.kantor, KAS, 0, p, no, "REALISASI KREDIT");
			rak(today(), no, "REALISASI KREDIT");
			inc(c, "inc_mkre", r);
		}
		Map<String, Object> a = one("SELECT * FROM data_master_rekening_kredit WHERE no_rekening = ?", no);
		return reply("00", "Registrasi kredit berhasil", map("no_rek", no, "no_alt", s(a, "no_alternatif"), "nasabah_id", s(a, "nasabah_id"),
				"kd_kantor", s(a, "kode_kantor"), "tgl_realisasi", s(a, "tgl_realisasi"), "kd_type", s(a, "kode_type"), "kd_produk", s(a, "kode_produk"),
				"kd_integrasi", s(a, "kode_integrasi"), "kd_grp1", s(a, "kode_group1"), "kd_grp2", s(a, "kode_group2"), "kd_grp3", s(a, "kode_group3"),
				"kd_satuan_wkt", s(a, "kode_satuan_waktu"), "tgl_jt_tmp", s(a, "tgl_jatuh_tempo"), "tgl_tagihan", s(a, "tgl_tagihan"),
				"jml_pinjaman", d(a, "jml_pinjaman"), "suku_bunga_per_thn", d(a, "suku_bunga_pertahun"), "periode_angsuran", s(a, "periode_angsuran"),
				"adm_lain", d(a, "adm_lainnya"), "uid", s(a, "user_id"), "jml_angsuran", n(a, "jml_angsuran"), "provisi", d(a, "provisi")));
	}

	// ---------------------------------------------------------------- credit analysis and applications

	/** Writes the [{file: base64, filename}] entries of a photo or document list under uploads/dir. */
	private void saveFiles(String dir, Object entries) {
		try {
			for (Object o : list(entries)) {
				Map<String, Object> f = obj(o);
				if (s(f, "file").isEmpty())
					continue;
				File out = new File(new File(workDir, "uploads/" + dir), new File(s(f, "filename")).getName());
				out.getParentFile().mkdirs();
				Files.write(out.toPath(), Base64.getMimeDecoder().decode(s(f, "file")));
			}
		} catch (IOException | IllegalArgumentException e) {
			throw new Refused("05", "File tidak dapat disimpan: " + e.getMessage());
		}
	}

	/** A1: repayment capacity from the figures sent: new instalment (flat, rate in % a month as the application's rasio_bunga_pinjaman), 35% of income (rasio_kapasitas_angsuran), cash ratio, what is left. */
	synchronized Map<String, Object> hitungAnalisa(Map<String, Object> r) {
		try {
			return reply("00", "Sukses", new ArrayList<Object>(Arrays.asList(capacity(r, setting(s(one("SELECT institution_id FROM institution WHERE home = 1"), "institution_id"), "rasio_kapasitas_angsuran", "35")))));
		} catch (Refused e) {
			return reply(e.code, e.getMessage(), new ArrayList<Object>());
		}
	}

	private static Map<String, Object> capacity(Map<String, Object> r, String ratio) {
		double gaji = d(r, "pendapatan_bulanan");
		for (int i = 1; i <= 6; i++)
			gaji += d(r, "pendapatan" + i);
		double lama = d(r, "total_angs_lama"), pinjam = d(r, "total_pinjaman");
		int jkw = n(r, "jangka_waktu");
		if (gaji <= 0 || pinjam <= 0 || jkw <= 0)
			throw new Refused("30", "Pendapatan, jumlah pinjaman dan jangka waktu harus diisi");
		long baru = Math.round(pinjam / jkw + pinjam * d(r, "rate") / 100), x35 = Math.round(gaji * Double.parseDouble(ratio) / 100);
		return map("total_gaji", String.valueOf(Math.round(gaji)), "angs_lama", String.valueOf(Math.round(lama)), "angs_baru", String.valueOf(baru),
				"x35_x25", String.valueOf(x35), "cash_ratio", String.format(java.util.Locale.ROOT, "%.2f", (lama + baru) / gaji * 100),
				"sisa_angs", String.valueOf(x35 - Math.round(lama) - baru));
	}

	/** 126: a credit analysis, kept pending (status 0) until the back office decides. */
	private Map<String, Object> analisa(Map<String, Object> r, Caller c) {
		required(r, "id_analisa", "nasabah_id");
		Map<String, Object> old = one("SELECT status FROM analisa WHERE id_analisa = ?", s(r, "id_analisa"));
		if (old != null && !s(old, "status").equals("0"))
			throw new Refused("94", "Analisa " + s(r, "id_analisa") + " sudah diputuskan");
		Map<String, Object> nas = nasabah(c, s(r, "nasabah_id"));
		Map<String, Object> data = new LinkedHashMap<>(r);
		for (String k : new String[] { "username", "userpwd", "device_id" })
			data.remove(k);
		data.putAll(capacity(r, setting(c.inst, "rasio_kapasitas_angsuran", "35")));
		x("INSERT OR REPLACE INTO analisa (id_analisa, nasabah_id, kode_kantor, uid, data, status) VALUES (?, ?, ?, ?, ?, '0')",
				s(r, "id_analisa"), s(nas, "nasabah_id"), s(nas, "kode_kantor"), c.uid, Json.write(data));
		return reply("00", "Analisa kredit berhasil dikirim", map("id_analisa", s(r, "id_analisa")));
	}

	/** 127: the office's analyses and their status (0 pending, 1 approved, 2 refused). */
	private Map<String, Object> listAnalisa(Map<String, Object> r, Caller c) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> a : q("SELECT a.*, n.nama_nasabah, n.alamat, n.hp, n.no_id, n.nama_ibu_kandung FROM analisa a"
				+ " LEFT JOIN data_register_nasabah n ON n.nasabah_id = a.nasabah_id WHERE a.kode_kantor = ? ORDER BY a.id_analisa",
				s(r, "kode_kantor").isEmpty() ? c.kantor : s(r, "kode_kantor"))) {
			Map<String, Object> data = Json.object(s(a, "data"));
			list.add(map("id_analisa", s(a, "id_analisa"), "nasabah_id", s(a, "nasabah_id"), "nama_nasabah", s(a, "nama_nasabah"),
					"alamat_tinggal", s(a, "alamat"), "no_hp", s(a, "hp"), "no_ktp", s(a, "no_id"), "nama_ibu", s(a, "nama_ibu_kandung"),
					"jumlah_pinjaman", s(data, "total_pinjaman"), "jangka_waktu", s(data, "jangka_waktu"), "rasio_bunga_pinjaman", s(data, "rate"),
					"status", s(a, "status")));
		}
		return reply("00", "Sukses", map("data_detail", list));
	}

	/** 123: a loan application (its photos came through U1 first). */
	private Map<String, Object> pengajuan(Map<String, Object> r, Caller c) {
		required(r, "no_pengajuan", "jumlah_pinjaman");
		String no = s(r, "no_pengajuan");
		if (one("SELECT 1 FROM pengajuan WHERE no_pengajuan = ?", no) != null)
			throw new Refused("94", "No pengajuan " + no + " sudah ada");
		// "Nasabah Baru": no customer id yet; the application names the person and belongs to the officer's office
		if (s(r, "nasabah_id").isEmpty())
			required(r, "nama_ktp", "no_ktp");
		Map<String, Object> nas = s(r, "nasabah_id").isEmpty() ? map("nasabah_id", "", "kode_kantor", c.kantor) : nasabah(c, s(r, "nasabah_id"));
		Map<String, Object> data = new LinkedHashMap<>(r);
		for (String k : new String[] { "username", "userpwd", "device_id" })
			data.remove(k);
		x("INSERT INTO pengajuan (no_pengajuan, nasabah_id, kode_kantor, id_kolektor, data, status, spk_filename) VALUES (?, ?, ?, ?, ?, '0', ?)",
				no, s(nas, "nasabah_id"), s(nas, "kode_kantor"), c.uid, Json.write(data), "SPK_" + no + ".pdf");
		return reply("00", "Pengajuan kredit " + no + " berhasil dikirim", map("no_pengajuan", no));
	}

	/** 125: the office's applications and their status (4 SPK ready, 5 waiting for disbursement, 6 disbursed, 7 refused). */
	private Map<String, Object> listPengajuan(Map<String, Object> r, Caller c) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> p : q("SELECT * FROM pengajuan WHERE kode_kantor = ? ORDER BY no_pengajuan", s(r, "kode_kantor").isEmpty() ? c.kantor : s(r, "kode_kantor"))) {
			Map<String, Object> data = Json.object(s(p, "data"));
			list.add(map("no_pengajuan", s(p, "no_pengajuan"), "tgl_pengajuan", s(data, "tgl_pengajuan"), "nasabah_id", s(p, "nasabah_id"),
					"nama_ktp", s(data, "nama_ktp"), "alamat_tinggal", s(data, "alamat_tinggal"), "no_hp", s(data, "no_hp"),
					"jumlah_pinjaman", s(data, "jumlah_pinjaman"), "jkw_pinjaman", s(data, "jkw_pinjaman"), "status", s(p, "status"),
					"desk_tolak", s(p, "desk_tolak"), "spk_filename", s(p, "spk_filename")));
		}
		return reply("00", "Sukses", map("data_detail", list));
	}

	/** 124: the signed agreement (uploaded through U2) is in; the application waits for disbursement. */
	private Map<String, Object> spkUploaded(Map<String, Object> r, Caller c) {
		Map<String, Object> p = one("SELECT * FROM pengajuan WHERE no_pengajuan = ?", s(r, "no_pengajuan"));
		if (p == null || !s(p, "status").equals("4"))
			throw new Refused("05", "Pengajuan " + s(r, "no_pengajuan") + " belum pada tahap SPK");
		if (!new File(workDir, "uploads/spk/" + s(p, "spk_filename")).isFile())
			throw new Refused("05", "File SPK belum diunggah");
		x("UPDATE pengajuan SET status = '5' WHERE no_pengajuan = ?", s(p, "no_pengajuan"));
		return reply("00", "SPK berhasil dikirim", map("no_pengajuan", s(p, "no_pengajuan")));
	}

	/** U1: POST /upload-data/upload_foto.php: the application's photos. */
	synchronized Map<String, Object> uploadFoto(Map<String, Object> form) {
		try {
			saveFiles("foto", form.get("foto_usaha"));
			saveFiles("foto", form.get("foto_jaminan"));
			return reply("00", "Upload foto berhasil", null);
		} catch (Refused e) {
			return reply(e.code, e.getMessage(), null);
		}
	}

	/** U2: POST /upload-data/upload_spk.php: the signed agreement (filename = the application's spk_filename). */
	synchronized Map<String, Object> uploadSpk(Map<String, Object> form) {
		if (one("SELECT 1 FROM pengajuan WHERE spk_filename = ? AND status = '4'", s(form, "filename")) == null)
			return reply("14", "SPK " + s(form, "filename") + " tidak ditemukan", null);
		try {
			saveFiles("spk", Arrays.asList(map("filename", s(form, "filename"), "file", s(form, "file"))));
			return reply("00", "Upload SPK berhasil", null);
		} catch (Refused e) {
			return reply(e.code, e.getMessage(), null);
		}
	}

	/** D1: GET /fileResource/FileResource/{spk_filename}: the loan agreement of an application at status 4 or later. */
	synchronized byte[] spk(String filename) {
		Map<String, Object> p = one("SELECT p.*, n.nama_nasabah, n.alamat, i.name AS lkm FROM pengajuan p LEFT JOIN data_register_nasabah n ON n.nasabah_id = p.nasabah_id"
				+ " LEFT JOIN office o ON o.kd_kantor = p.kode_kantor LEFT JOIN institution i ON i.institution_id = o.institution_id"
				+ " WHERE p.spk_filename = ? AND CAST(p.status AS INTEGER) BETWEEN 4 AND 6", filename);
		if (p == null)
			return null;
		Map<String, Object> data = Json.object(s(p, "data"));
		return pdf(Arrays.asList(s(p, "lkm"), "SURAT PERJANJIAN KREDIT", "No. " + s(p, "no_pengajuan"), "",
				"Nama        : " + s(data, "nama_ktp"), "Alamat      : " + s(data, "alamat_tinggal"), "Pinjaman    : Rp. " + rupiah(d(data, "jumlah_pinjaman")),
				"Jangka waktu: " + s(data, "jkw_pinjaman") + " bulan", "Bunga       : " + s(data, "rasio_bunga_pinjaman") + " % per bulan",
				"Jaminan     : " + s(data, "desk_jaminan"), "", "Tanda tangan nasabah,", "", "", "(" + s(data, "nama_ktp") + ")"));
	}

	/** The back office's decision on an application (status 4..7, desk_tolak for 7) or an analysis (1 or 2). */
	synchronized boolean decide(String table, String id, String status, String reason) {
		if (table.equals("analisa"))
			return x("UPDATE analisa SET status = ? WHERE id_analisa = ?", status, id) > 0;
		return x("UPDATE pengajuan SET status = ?, desk_tolak = ? WHERE no_pengajuan = ?", status, reason == null ? "" : reason, id) > 0;
	}
}
