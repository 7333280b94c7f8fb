-- Seed of the ledger the back-end stand-in (stubs/server/server/LedgerServer.java) keeps: run once,
-- when <workDir>/ledger.db does not exist yet. Statements end with ";" at the end of a line.
-- Passwords are the SHA-1 hex of the upper-case password (the login fields upper-case what is typed):
--   KOLEKTOR1 / RAHASIA1 (office K01), KOLEKTOR2 / RAHASIA2 (office K02).
-- Institution code: LKM01.

INSERT INTO institution (institution_id, name, address, contact_person, sc_id, home) VALUES
 ('LKM01', 'LKM SEJAHTERA BERSAMA', 'Jl. Merdeka No. 10, Bandung', 'Siti Rahayu (022-5551234)', 'SC01', 1);

INSERT INTO office (kd_kantor, institution_id, nama_kantor, alamat) VALUES
 ('K01', 'LKM01', 'KANTOR PUSAT', 'Jl. Merdeka No. 10, Bandung'),
 ('K02', 'LKM01', 'KANTOR CABANG TIMUR', 'Jl. Jakarta No. 45, Bandung');

-- Login settings (the login reply carries every row; defaults are in Ledger.LOGIN_DEFAULTS).
INSERT INTO setting (institution_id, name, value) VALUES
 ('LKM01', 'network_mode', '2'),
 ('LKM01', 'use_otorisator', 'true'),
 ('LKM01', 'is_transaksi_antar_kantor', 'true'),
 ('LKM01', 'check_log_date', 'true'),
 ('LKM01', 'label_nasabah', 'Nasabah'),
 ('LKM01', 'label_tabungan', 'Tabungan'),
 ('LKM01', 'label_kredit', 'Kredit'),
 ('LKM01', 'label_suku_bunga', 'SUKU BUNGA'),
 ('LKM01', 'label_sisa_angsuran', 'Saldo Akhir'),
 ('LKM01', 'auto_logout_period', '300000'),
 ('LKM01', 'info_legalitas_struk', 'LKM Sejahtera Bersama terdaftar dan diawasi OJK');

INSERT INTO otorisator (institution_id, device_id, otorisator_name) VALUES
 ('LKM01', 'SPV0000000000001', 'HENDRA GUNAWAN (SUPERVISOR)');

INSERT INTO sys_user (user_id, user_name, user_pwd, kode_kantor, penerimaan, pengeluaran, auth_admin, auth_user, nama_lengkap, tab_group, kre_group) VALUES
 ('1001', 'KOLEKTOR1', 'ec0d6a600991922ee8b8b1b5d5e0a9fa855b45aa', 'K01', 5000000, 5000000, 1, 1, 'BUDI SANTOSO', 'kode_group1', 'kode_group1'),
 ('1002', 'KOLEKTOR2', '5a10c179e76fc1b0589a24a7e86e27c570d461c5', 'K02', 5000000, 5000000, 1, 1, 'DEWI LESTARI', 'kode_group1', 'kode_group1');

INSERT INTO sys_user_menu (user_id, kode_menu, nama_menu)
 SELECT u.user_id, m.column1, m.column2 FROM sys_user u, (VALUES
 (1000, 'Registrasi'), (1001, 'Registrasi Nasabah'), (1002, 'Registrasi Tabungan'), (1003, 'Registrasi Kredit'),
 (2000, 'Data Master'), (2001, 'Data Tabungan'), (2002, 'Data Kredit'),
 (3000, 'Transaksi'), (3001, 'Setoran Tunai'), (3002, 'Penarikan Tunai'), (3003, 'Angsuran Kredit'), (3004, 'Jurnal'),
 (3005, 'Reversal'), (3006, 'Setoran Tabungan Program'),
 (4000, 'Laporan'), (4001, 'Neraca'), (4002, 'Laba Rugi'), (4003, 'Mutasi Kas'), (4004, 'Rekening Koran'),
 (4005, 'Riwayat Kredit'), (4006, 'Laporan Jurnal'), (4007, 'Rekap Transaksi'), (4008, 'Rekap Transaksi Offline'),
 (5000, 'Kredit'), (5001, 'Analisa Kredit'), (5002, 'Status Analisa'), (5003, 'Pengajuan Kredit'), (5004, 'Status Pengajuan'),
 (9000, 'Upload Data'), (9009, 'Keluar')) m;

INSERT INTO jenis_identitas VALUES (1, 'KTP'), (2, 'SIM'), (3, 'PASPOR'), (4, 'KARTU PELAJAR');
INSERT INTO daftar_tab_produk VALUES ('T01', 'TABUNGAN UMUM', 10000, 25000), ('T02', 'TABUNGAN PROGRAM', 50000, 0);
INSERT INTO daftar_kre_produk VALUES ('K01', 'KREDIT MODAL KERJA'), ('K02', 'KREDIT KONSUMTIF');
INSERT INTO daftar_type_kredit VALUES ('01', 'FLAT'), ('02', 'EFEKTIF');
INSERT INTO kre_kode_satuan_waktu VALUES ('1', 'BULAN'), ('2', 'MINGGU');
INSERT INTO tab_integrasi VALUES ('T01', 'TABUNGAN UMUM'), ('T02', 'TABUNGAN PROGRAM');
INSERT INTO kre_integrasi VALUES ('01', 'KREDIT UMUM');
INSERT INTO tab_kode_pemilik VALUES ('1', 'PERORANGAN'), ('2', 'BADAN USAHA');
INSERT INTO tab_kode_group1 VALUES ('01', 'PASAR BARU'), ('02', 'PASAR TIMUR');
INSERT INTO tab_kode_group2 VALUES ('01', 'PEDAGANG'), ('02', 'KARYAWAN');
INSERT INTO tab_kode_group3 VALUES ('01', 'UMUM');
INSERT INTO kre_kode_group1 VALUES ('01', 'PASAR BARU'), ('02', 'PASAR TIMUR');
INSERT INTO kre_kode_group2 VALUES ('01', 'PEDAGANG'), ('02', 'KARYAWAN');
INSERT INTO kre_kode_group3 VALUES ('01', 'UMUM');

-- Chart of accounts (1 assets, 2 liabilities, 3 equity, 4 income, 5 expenses); the postings use
-- 101 cash, 102 loans, 201 savings, 202 inter-office, 401 interest, 402 fees, 403 fines.
INSERT INTO daftar_nama_perkiraan VALUES
 ('101', 'KAS'), ('102', 'KREDIT YANG DIBERIKAN'), ('103', 'BANK'), ('201', 'TABUNGAN'), ('202', 'REKENING ANTAR KANTOR'), ('301', 'MODAL DISETOR'),
 ('401', 'PENDAPATAN BUNGA KREDIT'), ('402', 'PENDAPATAN ADMINISTRASI'), ('403', 'PENDAPATAN DENDA'),
 ('501', 'BIAYA OPERASIONAL'), ('502', 'BIAYA TRANSPORTASI'), ('503', 'BIAYA ALAT TULIS KANTOR');
-- The accounts each user may journal on.
INSERT INTO perkiraan SELECT u.user_id, p.kode_perk, p.nama_perk FROM sys_user u, daftar_nama_perkiraan p
 WHERE p.kode_perk IN ('101', '103', '501', '502', '503');

INSERT INTO data_register_nasabah VALUES
 ('N0001', 'ALT0001', 'AHMAD FAUZI', 'FAUZI', 'P', 'Jl. Pasar Baru No. 5, Bandung', 'AMINAH', 'BANDUNG', '19800512', 1, '3273011205800001', 'K01', '20230110', '1001', 1, '081234567801', ''),
 ('N0002', 'ALT0002', 'SRI WAHYUNI', 'YUNI', 'W', 'Jl. Kebon Jati No. 12, Bandung', 'SUPARMI', 'SOLO', '19850220', 1, '3273016002850002', 'K01', '20230215', '1001', 1, '081234567802', ''),
 ('N0003', 'ALT0003', 'JOKO SUSILO', 'JOKO', 'P', 'Jl. Cikapundung No. 3, Bandung', 'SUMARNI', 'KLATEN', '19780801', 1, '3273010108780003', 'K01', '20230301', '1001', 1, '081234567803', ''),
 ('N0004', 'ALT0004', 'RINA MARLINA', 'RINA', 'W', 'Jl. Sukajadi No. 77, Bandung', 'ENTIN', 'GARUT', '19900915', 2, 'SIM900915004', 'K01', '20230405', '1001', 1, '081234567804', ''),
 ('N0005', 'ALT0005', 'BAMBANG HARTONO', 'BAMBANG', 'P', 'Jl. Jakarta No. 50, Bandung', 'SURTI', 'BANDUNG', '19751130', 1, '3273013011750005', 'K02', '20230510', '1002', 1, '081234567805', '');

-- Savings: status 1 active, 3 closed, 5 blocked for withdrawal; 1010002 has 500.000 blocked.
INSERT INTO data_master_rekening_tabung VALUES
 ('1010001', 'A1010001', 'N0001', 'K01', '20230110', '20230110', '080000', 2500000, 0, 25000, '1', 'T01', 'T01', '01', '01', '01', '1001', 1, 1, '', 10000, 0, 0, 0, 0, ''),
 ('1010002', 'A1010002', 'N0002', 'K01', '20230215', '20230215', '080000', 750000, 500000, 25000, '1', 'T01', 'T01', '01', '01', '01', '1001', 1, 1, '', 10000, 0, 0, 0, 0, ''),
 ('1010003', 'A1010003', 'N0003', 'K01', '20230301', '20230301', '080000', 1200000, 0, 25000, '1', 'T01', 'T01', '02', '01', '01', '1001', 5, 1, '', 10000, 0, 0, 0, 0, ''),
 ('1010004', 'A1010004', 'N0004', 'K01', '20230405', '20230405', '080000', 100000, 0, 25000, '1', 'T01', 'T01', '02', '02', '01', '1001', 3, 1, '', 10000, 0, 0, 0, 0, ''),
 ('1020001', 'A1020001', 'N0001', 'K01', '20230110', '20230110', '080000', 300000, 0, 0, '1', 'T02', 'T02', '01', '01', '01', '1001', 1, 1, '', 50000, 12, 100000, 100000, 3, 'PUTRI FAUZI'),
 ('2010001', 'A2010001', 'N0005', 'K02', '20230510', '20230510', '080000', 3000000, 0, 25000, '1', 'T01', 'T01', '02', '01', '01', '1002', 1, 1, '', 10000, 0, 0, 0, 0, '');

-- Loans (flat interest, monthly): dues of the current instalment in nilai_*, outstanding principal in sisa_angsur/saldo.
INSERT INTO data_master_rekening_kredit VALUES
 ('3010001', 'K3010001', 'N0001', strftime('%Y%m%d', 'now', '-2 months'), 'K01', '01', 'K01', '01', '01', '01', '01', '1', 12, strftime('%Y%m%d', 'now', '+10 months'), 15,
  12000000, 0, 18, 1, 0, 3, 1000000, 180000, 0, 0, 10000000, '20230110', '080000', '1001', 1, '', 0, 0, 0, 120000, 'L', 1, '', 10000000, '1010001'),
 ('3010002', 'K3010002', 'N0003', strftime('%Y%m%d', 'now', '-5 months'), 'K01', '01', 'K02', '01', '02', '01', '01', '1', 12, strftime('%Y%m%d', 'now', '+7 months'), 5,
  6000000, 0, 24, 1, 0, 5, 1000000, 240000, 25000, 5000, 4000000, '20230110', '080000', '1001', 1, '', 500000, 120000, 25000, 60000, 'DPK', 1, '', 4000000, '1010003'),
 ('4010001', 'K4010001', 'N0005', strftime('%Y%m%d', 'now', '-1 months'), 'K02', '01', 'K01', '01', '02', '01', '01', '1', 10, strftime('%Y%m%d', 'now', '+9 months'), 20,
  5000000, 0, 12, 1, 0, 1, 500000, 50000, 0, 0, 5000000, '20230510', '080000', '1002', 1, '', 0, 0, 0, 50000, 'L', 1, '', 5000000, '2010001');

-- Opening balances and this year's earlier income and expenses (the reports read the general ledger).
INSERT INTO gl (tgl_trans, kd_kantor, kode_perk, debet, kredit, ref, keterangan) VALUES
 ('20200101', 'K01', '101', 50000000, 0, 'SALDO AWAL', 'SALDO AWAL'),
 ('20200101', 'K01', '102', 14000000, 0, 'SALDO AWAL', 'SALDO AWAL'),
 ('20200101', 'K01', '201', 0, 4850000, 'SALDO AWAL', 'SALDO AWAL'),
 ('20200101', 'K01', '301', 0, 59150000, 'SALDO AWAL', 'SALDO AWAL'),
 ('20200101', 'K02', '101', 20000000, 0, 'SALDO AWAL', 'SALDO AWAL'),
 ('20200101', 'K02', '102', 5000000, 0, 'SALDO AWAL', 'SALDO AWAL'),
 ('20200101', 'K02', '201', 0, 3000000, 'SALDO AWAL', 'SALDO AWAL'),
 ('20200101', 'K02', '301', 0, 22000000, 'SALDO AWAL', 'SALDO AWAL'),
 (strftime('%Y0101', 'now'), 'K01', '101', 3600000, 0, 'HISTORI', 'PENDAPATAN BUNGA'),
 (strftime('%Y0101', 'now'), 'K01', '401', 0, 3600000, 'HISTORI', 'PENDAPATAN BUNGA'),
 (strftime('%Y0101', 'now'), 'K01', '501', 1200000, 0, 'HISTORI', 'BIAYA OPERASIONAL'),
 (strftime('%Y0101', 'now'), 'K01', '101', 0, 1200000, 'HISTORI', 'BIAYA OPERASIONAL');

-- Credit analyses (0 pending, 1 approved, 2 refused) and applications (4 agreement ready, 7 refused, other in progress).
INSERT INTO analisa (id_analisa, nasabah_id, kode_kantor, uid, data, status) VALUES
 ('AN0001', 'N0002', 'K01', '1001', '{"id_analisa":"AN0001","nasabah_id":"N0002","pendapatan_bulanan":"6000000","total_pinjaman":"5000000","jangka_waktu":"12","rate":"1.5","total_angs_lama":"0"}', '1'),
 ('AN0002', 'N0004', 'K01', '1001', '{"id_analisa":"AN0002","nasabah_id":"N0004","pendapatan_bulanan":"3000000","total_pinjaman":"8000000","jangka_waktu":"12","rate":"1.5","total_angs_lama":"500000"}', '0');
INSERT INTO pengajuan (no_pengajuan, nasabah_id, kode_kantor, id_kolektor, data, status, desk_tolak, spk_filename) VALUES
 ('PJ0001', 'N0001', 'K01', '1001', '{"no_pengajuan":"PJ0001","tgl_pengajuan":"2026-01-05","nama_ktp":"AHMAD FAUZI","alamat_tinggal":"Jl. Pasar Baru No. 5, Bandung","no_hp":"081234567801","jumlah_pinjaman":"10000000","jkw_pinjaman":"12","rasio_bunga_pinjaman":"1.5","desk_jaminan":"BPKB SEPEDA MOTOR"}', '4', '', 'SPK_PJ0001.pdf'),
 ('PJ0002', 'N0003', 'K01', '1001', '{"no_pengajuan":"PJ0002","tgl_pengajuan":"2026-01-06","nama_ktp":"JOKO SUSILO","alamat_tinggal":"Jl. Cikapundung No. 3, Bandung","no_hp":"081234567803","jumlah_pinjaman":"15000000","jkw_pinjaman":"24","rasio_bunga_pinjaman":"1.5","desk_jaminan":"SERTIFIKAT TANAH"}', '7', 'Kapasitas angsuran tidak mencukupi', 'SPK_PJ0002.pdf'),
 ('PJ0003', 'N0002', 'K01', '1001', '{"no_pengajuan":"PJ0003","tgl_pengajuan":"2026-01-07","nama_ktp":"SRI WAHYUNI","alamat_tinggal":"Jl. Kebon Jati No. 12, Bandung","no_hp":"081234567802","jumlah_pinjaman":"5000000","jkw_pinjaman":"12","rasio_bunga_pinjaman":"1.5","desk_jaminan":"BPKB SEPEDA MOTOR"}', '1', '', 'SPK_PJ0003.pdf');
