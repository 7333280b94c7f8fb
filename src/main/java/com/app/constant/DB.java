/*
 * Gathers, as constants, the table-name strings, column-name strings and integer column positions
 * for a set of tables. They are grouped into one nested class per table. A table class usually
 * holds table_name, a field class of column strings and, for some tables, an index_field class of
 * zero-based positions. index_field_download and table_report hold only positions and label
 * strings. No class has methods or changing state, so no call order applies. What must stay in
 * step is each position layout and whatever data it is used to read, and the copies of the same
 * string spread across several classes.
 */
package com.app.constant;

/**
 * Every member is a static final String or int set from a literal, so it is a compile-time
 * constant that Java copies into each class reading it. After changing a value, every class that
 * uses it must be recompiled, or it keeps the old value.
 */
public final class DB {

    /**
     * The id, address and port strings here are the same ones used by table_tms and table_core.
     * Those two have status where this class has timeout.
     */
    public static final class table_server {
        public static final String table_name = "host_server";

        public static final class field {
            public static final String id = "id";
            public static final String address = "HostAddr";
            public static final String port = "HostPort";
            public static final String timeout = "TimeOut";
        }
    }

    /**
     * This table has column strings but no index_field class. The nearest positions, in
     * index_field_download.table_kredit, follow their own order rather than the declaration order
     * below, so declaration order here says nothing about position.
     */
    public static final class table_master {
        public static final String table_name = "table_master";

        public static final class field {
            public static final String table_id = "table_id";
            public static final String no_kartu = "no_kartu";
            public static final String no_rekening = "no_rekening";
            public static final String no_alternatif = "no_alternatif";
            public static final String nama_nasabah = "nama_nasabah";
            public static final String alamat = "alamat";
            public static final String tgl_realisasi = "tgl_realisasi";
            public static final String tgl_jatuh_tempo = "tgl_jatuh_tempo";
            public static final String jml_pinjaman = "jml_pinjaman";
            public static final String angsuran_ke = "angsuran_ke";
            public static final String sisa_angsur = "sisa_angsur";
            public static final String saldo = "saldo";
            public static final String saldo_pinjaman = "saldo_pinjaman";
            /**
             * The Java names differ from the stored strings: nilai_profit, nilai_denda and
             * nilai_adm hold profit, denda and adm. In table_regkredit, constants with the same
             * three names hold nilai_profit, nilai_denda and nilai_adm, so check which class a
             * reference points at.
             */
            public static final String nilai_profit = "profit";
            public static final String nilai_denda = "denda";
            public static final String nilai_adm = "adm";
            public static final String flag = "flag";
            public static final String id_collector = "id_collector";
        }

    }

    /**
     * Column strings for data_transaksi, plus index_field with a position for each of them.
     */
    public static final class table_trans {
        public static final String table_name = "data_transaksi";

        public static final class field{
            /**
             * stan_number holds stan, the same string used for it in table_kretrans and
             * table_tabtrans.
             */
            public static final String stan_number = "stan";
            public static final String tgl_trans = "tgl_trans";
            public static final String tgl_trans_yyyymmdd = "tgl_trans_yyyymmdd";
            public static final String no_rekening = "no_rekening";
            public static final String amount = "amount";
            public static final String id_collector = "id_collector";
            public static final String my_kode_trans = "my_kode_trans";
            public static final String status = "status";
            public static final String time = "time";
            public static final String profit = "profit";
            public static final String denda = "denda";
            public static final String admin = "admin";
            public static final String setoran_lain = "setoran_lain";
            public static final String ref_from = "ref_from";
        }
        /**
         * Each value is the zero-based position of the field constant of the same meaning, in
         * field's declaration order, so 0 to 13 cover all fourteen columns with no gap. Adding a
         * column needs both a new string in field and the next number here, 14.
         */
        public static final class index_field{
            public static final int stan_number = 0;
            public static final int tgl_trans = 1;
            public static final int tgl_trans_yyyymmdd = 2;
            public static final int no_rekening = 3;
            public static final int amount = 4;
            public static final int id_collector = 5;
            public static final int my_kode_trans = 6;
            public static final int status = 7;
            public static final int time = 8;
            public static final int profit = 9;
            public static final int denda = 10;
            public static final int admin = 11;
            public static final int setoran_lain = 12;
            /**
             * This position goes with field's ref_from, though the names differ, so a search for
             * one name won't find the other.
             */
            public static final int referensi_from = 13;

        }
    }

    /**
     * Three columns with positions 0 to 2 in declaration order. table_group.table_name_kdperk,
     * kode_perk and nama_perk hold the same strings, so either set names the same table and
     * columns.
     */
    public static final class table_perkiraan{
        public static final String table_name = "perkiraan";

        public static final class field{
            public static final String user_id = "user_id";
            public static final String kode_perk = "kode_perk";
            public static final String nama_perk = "nama_perk";
        }
        public static final class index_field{
            public static final int user_id = 0;
            public static final int kode_perk = 1;
            public static final int nama_perk = 2;
        }
    }

    public static final class table_general_info{
        public static final String table_name = "general_info";

        public static final class field{
            public static final String user = "user";
            public static final String device_id = "device_id";
            /**
             * The constant's name and its value differ: menu_setting holds menu_version, and that
             * string is what any user of this constant gets.
             */
            public static final String menu_setting = "menu_version";
            public static final String institution_name = "institution_name";
            public static final String group_id = "group_id";
        }
    }

    public static final class table_sys_user{
        public static final String table_name = "sys_user";

        public static final class field{
            public static final String auth_admin = "auth_admin";
            public static final String auth_user = "auth_user";
        }
    }

    public static final class table_general_setting{
        public static final String table_name = "general_setting";

        public static final class field{
            public static final String connection_mode = "connetcion_mode";
            public static final String max_setoran = "max_setoran";
            public static final String max_penarikan = "max_penarikan";
            public static final String show_alternative_number = "show_alternative_number";
            public static final String show_offline_balance = "show_offline_balance";

        }
    }

    public static final class table_label{
        public static final String table_name = "setting_label";

        public static final class field{
            public static final String id_menu = "id_menu";
            public static final String id_label = "id_label";
            public static final String description = "description";
        }
    }


    /**
     * The table name and both column strings equal table_group.table_name_gr1, kode_group1 and
     * deskripsi1. Equal string literals are interned, so the two sets compare equal with equals
     * and with ==.
     */
    public static final class table_group1{
        public static final String table_name = "tab_kode_group1";

        public static final class field{
            public static final String kode_group1 = "kode_group1";
            public static final String deskripsi = "deskripsi";
        }
    }
    public static final class table_device{
        public static final String table_name="bluetooth_device";

        public static final class field{
            public static final String device_name="device_name";
            public static final String device_address="device_address";
            /**
             * mode holds modes, so the stored string is not the constant's name.
             */
            public static final String mode = "modes";
            public static final String print_copies = "print_copies";
            public static final String device_type = "device_type";
        }
    }


    /**
     * field lists seventeen column strings but index_field has only sixteen positions.
     */
    public static final class table_regnas{
        public static final String table_name = "data_register_nasabah";

        public static final class field{
            public static final String nasabah_id = "nasabah_id";
            public static final String no_alternatif = "no_alternatif";
            public static final String nama_nasabah = "nama_nasabah";
            public static final String nama_alias = "nama_alias";
            public static final String jenis_kelamin = "jenis_kelamin";
            public static final String alamat = "alamat";
            public static final String nama_ibu_kandung = "nama_ibu_kandung";
            public static final String tempat_lahir = "tempat_lahir";
            public static final String tgl_lahir = "tgl_lahir";
            public static final String jenis_id = "jenis_id";
            public static final String no_id = "no_id";
            public static final String kode_kantor = "kode_kantor";
            public static final String tgl_register = "tgl_register";
            public static final String user_id = "user_id";
            public static final String flag = "flag";
            /**
             * keterangan holds flag_desc here, as it does in table_kretrans, table_tabtrans,
             * table_regtab, table_regkredit and table_transjurnal. In table_group and
             * table_d_jurnaltrans, keterangan holds keterangan.
             */
            public static final String keterangan = "flag_desc";
            public static final String hp = "hp";

        }
        /**
         * Positions follow field's order, except that keterangan has no position. So hp sits at
         * 15, directly after flag at 14, even though it is the seventeenth string in field.
         */
        public static final class index_field{
            public static final int nasabah_id = 0;
            public static final int no_alternatif = 1;
            public static final int nama_nasabah = 2;
            public static final int nama_alias = 3;
            public static final int jenis_kelamin = 4;
            public static final int alamat = 5;
            public static final int nama_ibu_kandung = 6;
            public static final int tempat_lahir = 7;
            public static final int tgl_lahir = 8;
            public static final int jenis_id = 9;
            public static final int no_id = 10;
            public static final int kode_kantor = 11;
            public static final int tgl_register = 12;
            public static final int user_id = 13;
            public static final int flag = 14;
            public static final int hp = 15;
        }
    }

    /**
     * Names many tables in one place, and several duplicate names declared elsewhere. Renaming a
     * table means updating every copy of its string.
     */
    public static final class table_group{
        public static final String table_name_gr1 = "tab_kode_group1";
        public static final String table_name_gr2 = "tab_kode_group2";
        public static final String table_name_gr3 = "tab_kode_group3";
        /**
         * Same string as table_regnas.table_name.
         */
        public static final String table_name_idnas = "data_register_nasabah";
        public static final String table_name_satuanwkt = "kre_kode_satuan_waktu";
        public static final String table_name_typekre = "daftar_type_kredit";
        public static final String table_name_produk = "daftar_tab_produk";
        public static final String table_name_kreproduk = "daftar_kre_produk";
        public static final String table_name_integrasi = "tab_integrasi";
        public static final String table_name_kreintegrasi = "kre_integrasi";
        public static final String table_name_pemilik = "tab_kode_pemilik";
        /**
         * Same string as table_perkiraan.table_name.
         */
        public static final String table_name_kdperk = "perkiraan";
        public static final String table_name_kre_gr1 = "kre_kode_group1";
        public static final String table_name_kre_gr2 = "kre_kode_group2";
        public static final String table_name_kre_gr3 = "kre_kode_group3";
        /**
         * Same string as table_regtab.table_name.
         */
        public static final String table_name_tab = "data_master_rekening_tabung";
        /**
         * Same string as table_d_jurnaltrans.table_name.
         */
        public static final String table_name_djurnaltrans = "jurnal_trans_detail";



        /**
         * Many constants here share one string. deskripsi1, deskripsi2, deskripsi3,
         * deskripsi_satuan, deskripsi_integrasi, deskripsi_pemilik and kre_deskripsi1 to
         * kre_deskripsi3 all hold deskripsi, so only the table they are used with tells them
         * apart. Of the description constants, only deskripsi_type and deskripsi_produk hold their
         * own strings.
         */
        public static final class field{
            public static final String kode_group1 = "kode_group1";
            public static final String deskripsi1 = "deskripsi";
            public static final String kode_group2 = "kode_group2";
            public static final String deskripsi2 = "deskripsi";
            public static final String kode_group3 = "kode_group3";
            public static final String deskripsi3 = "deskripsi";
            public static final String nasabah_id = "nasabah_id";
            public static final String kode_satuan_waktu = "kode_satuan_waktu";
            public static final String deskripsi_satuan = "deskripsi";
            public static final String kode_type = "kode_type";
            public static final String deskripsi_type = "deskripsi_type";
            public static final String kode_produk = "kode_produk";
            public static final String deskripsi_produk = "deskripsi_produk";
            public static final String kode_integrasi = "kode_integrasi";
            public static final String deskripsi_integrasi = "deskripsi";
            public static final String kode_pemilik = "kode_pemilik";
            public static final String deskripsi_pemilik = "deskripsi";
            public static final String kode_perk = "kode_perk";
            public static final String nama_perk = "nama_perk";
            public static final String no_alternatif = "no_alternatif";
            public static final String nama_nasabah = "nama_nasabah";
            /**
             * kre_kode_group1 to kre_kode_group3 hold the same strings as kode_group1 to
             * kode_group3. The kre_ prefix exists only in the Java name, and the table name is
             * what separates the two groups.
             */
            public static final String kre_kode_group1 = "kode_group1";
            public static final String kre_deskripsi1 = "deskripsi";
            public static final String kre_kode_group2 = "kode_group2";
            public static final String kre_deskripsi2 = "deskripsi";
            public static final String kre_kode_group3 = "kode_group3";
            public static final String kre_deskripsi3 = "deskripsi";

            /**
             * nasabah_id, no_alternatif, nama_nasabah, alamat, no_id and nama_ibu_kandung hold the
             * same strings as their namesakes in table_regnas.field.
             */
            public static final String alamat = "alamat";
            public static final String no_id = "no_id";
            //djurnaltrans
            public static final String keterangan = "keterangan";
            /**
             * kode_perkdetil holds kode_perk, the same string as kode_perk above, so both name one
             * column.
             */
            public static final String kode_perkdetil = "kode_perk";
            public static final String nama_ibu_kandung = "nama_ibu_kandung";

        }


    }

    public static final class table_history{
        public static final String table_name = "tmp_history";

        public static final class field{
            /**
             * tgl_trn holds tgltrn, with no underscore.
             */
            public static final String tgl_trn = "tgltrn";
            public static final String jam_trans = "jam_trans";
        }
    }

    public static final class table_tms{
        public static final String table_name = "tms_host_server";
        public static final class field{
            public static final String id = "id";
            public static final String address = "HostAddr";
            public static final String port = "HostPort";
            public static final String status = "status";


        }
    }
    /**
     * Repeats table_tms field for field. Only the table name differs.
     */
    public static final class table_core{
        public static final String table_name = "core";
        public static final class field{
            public static final String id = "id";
            public static final String address = "HostAddr";
            public static final String port = "HostPort";
            public static final String status = "status";


        }
    }

    /**
     * Positions only, with no table name or column strings, in two layouts. DB_NOACC, DB_NOCARD,
     * DB_NAMA and DB_ALAMAT take positions 0 to 3 in both layouts.
     */
    public static final class index_field_download{
        /**
         * Fourteen positions, 0 to 13, with no gaps and no repeats.
         */
        public static final class table_kredit{

            public static final int DB_NOACC = 0;
            public static final int DB_NOCARD = 1;
            public static final int DB_NAMA = 2;
            public static final int DB_ALAMAT = 3;
            public static final int DB_TGL_REALISASI = 4;
            public static final int DB_TGL_JT = 5;
            public static final int DB_JML_PINJAMAN = 6;
            public static final int DB_ANGSURAN_KE = 7;
            public static final int DB_KDKOLECTOR = 8;
            public static final int DB_SALDO = 9;
            public static final int DB_NILAI_PROFIT = 10;
            public static final int DB_NILAI_DENDA = 11;
            public static final int DB_NILAI_ADM = 12;
            public static final int DB_SISA_ANGSUR = 13;

        }
        /**
         * DB_KDKOLECTOR and DB_SALDO are 4 and 5 here but 8 and 9 in table_kredit. Code reading
         * either layout must use the constants of the matching class.
         */
        public static final class table_tabung{

            public static final int DB_NOACC = 0;
            public static final int DB_NOCARD = 1;
            public static final int DB_NAMA = 2;
            public static final int DB_ALAMAT = 3;
            public static final int DB_KDKOLECTOR = 4;
            public static final int DB_SALDO = 5;

        }

    }


    /**
     * Column strings for kredit_trans, with two alternative position layouts.
     */
    public static final class table_kretrans{
        public static final String table_name = "kredit_trans";

        /**
         * From stan_number to user_id, positions follow field's declaration order, but
         * setoran_lain and keterangan have no position. So reference_id is 12, directly after
         * setoran_tabungan at 11, and user_id is 14, directly after flag at 13.
         */
        public static final class index_field{

            public static final int stan_number = 0;
            public static final int no_kuitansi = 1;
            public static final int tgl_trans = 2;
            public static final int time_trans = 3;
            public static final int no_rekening = 4;
            public static final int kode_trans = 5;
            public static final int my_kode_trans = 6;
            public static final int amount = 7;
            public static final int profit = 8;
            public static final int admin = 9;
            public static final int denda = 10;
            public static final int setoran_tabungan = 11;
            public static final int reference_id = 12;
            public static final int flag = 13;
            public static final int user_id = 14;
            public static final int jml_pinjaman = 15;
            public static final int tgl_realisasi = 16;
            public static final int tgl_jatuh_tempo = 17;
            public static final int saldo_pinjaman = 18;
            public static final int angsuran_ke =19;
            public static final int sisa_angsur =20;

            public static final int keterangan1 = 15;
            public static final int latitude = 16;
            public static final int longitude = 17;

            }

        /**
         * Has the same leading columns as index_field, with trans_id added at 0, so each of
         * stan_number through user_id sits one higher. For example, amount is 7 in index_field and
         * 8 here, and user_id is 14 there and 15 here. Data must be read with the class that
         * matches its layout.
         */
        public static final class index_fieldnew{

            public static final int trans_id = 0;
            public static final int stan_number = 1;
            public static final int no_kuitansi = 2;
            public static final int tgl_trans = 3;
            public static final int time_trans = 4;
            public static final int no_rekening = 5;
            public static final int kode_trans = 6;
            public static final int my_kode_trans = 7;
            public static final int amount = 8;
            public static final int profit = 9;
            public static final int admin = 10;
            public static final int denda = 11;
            public static final int setoran_tabungan = 12;
            public static final int reference_id = 13;
            public static final int flag = 14;
            public static final int user_id = 15;
            public static final int keterangan1 = 16;
            public static final int latitude = 17;
            public static final int longitude = 18;
            public static final int tgl_realisasi = 17;
            public static final int tgl_jatuh_tempo = 18;
            public static final int saldo_pinjaman = 19;
            public static final int angsuran_ke =20;
            public static final int sisa_angsur =21;


            public static final int jml_pinjaman = 16;}


        /**
         * pokok, status, setoran_lain and keterangan have no position in either index class above.
         */
        public static final class field{
            public static final String stan_number = "stan";
            public static final String no_kuitansi = "no_kuitansi";
            public static final String tgl_trans = "tgl_trans";
            public static final String time_trans = "time_trans";
            public static final String no_rekening = "no_rekening";
            public static final String kode_trans = "kode_trans";
            public static final String my_kode_trans = "my_kode_trans";
            public static final String amount = "amount";
            public static final String profit = "profit";
            public static final String admin = "admin";
            public static final String denda = "denda";
            public static final String setoran_tabungan = "setoran_tabungan";
            public static final String setoran_lain = "setoran_lain";
            public static final String reference_id = "reference_id";
            public static final String flag = "flag";
            public static final String keterangan= "flag_desc";
            public static final String user_id = "user_id";
            public static final String jml_pinjaman = "jml_pinjaman";
            public static final String tgl_realisasi = "tgl_realisasi";
            public static final String tgl_jatuh_tempo = "tgl_jatuh_tempo";
            public static final String saldo_pinjaman = "saldo_pinjaman";
            public static final String angsuran_ke = "angsuran_ke";
            public static final String sisa_angsur = "sisa_angsur";
            public static final String pokok = "pokok";
            public static final String status = "status";
            public static final String keterangan1 = "keterangan1";
            public static final String latitude = "latitude";
            public static final String longitude = "longitude";
        }

    }

    /**
     * Column strings for tab_trans and their positions.
     */
    public static final class table_tabtrans{
        public static final String table_name = "tab_trans";

        /**
         * Fourteen positions, 0 to 13. keterangan, holding flag_desc, has no position, so user_id
         * is 10, directly after flag at 9, and keterangan1 follows at 11.
         */
        public static final class index_field{

            public static final int stan_number = 0;
            public static final int no_kuitansi = 1;
            public static final int tgl_trans = 2;
            public static final int time_trans = 3;
            public static final int no_rekening = 4;
            public static final int kode_trans = 5;


            public static final int my_kode_trans = 6;
            public static final int amount = 7;
            public static final int reference_id = 8;
            public static final int flag = 9;
            public static final int user_id = 10;
            public static final int keterangan1 = 11;
            public static final int latitude = 12;
            public static final int longitude = 13;

    }

        /**
         * Names shared with table_kretrans.field hold the same strings, for example stan,
         * no_kuitansi, reference_id and flag_desc. The loan-amount columns are left out.
         */
        public static final class field{
            public static final String stan_number = "stan";
            public static final String no_kuitansi = "no_kuitansi";
            public static final String tgl_trans = "tgl_trans";
            public static final String time_trans = "time_trans";
            public static final String no_rekening = "no_rekening";
            public static final String kode_trans = "kode_trans";
            public static final String my_kode_trans = "my_kode_trans";
            public static final String amount = "amount";
            public static final String reference_id = "reference_id";
            public static final String flag = "flag";
            public static final String keterangan= "flag_desc";
            public static final String user_id = "user_id";
            public static final String keterangan1 = "keterangan1";
            public static final String latitude = "latitude";
            public static final String logitude = "longitude";
        }

    }
    /**
     * Column strings and positions for jurnal_trans_master.
     */
    public static final class table_m_jurnaltrans{
        public static final String table_name = "jurnal_trans_master";

        /**
         * Positions 0 to 6 in field's declaration order. flag_desc in field has no position.
         */
        public static final class index_field {

            public static final int master_trans_id = 0;
            public static final int tgl_trans = 1;
            public static final int time_trans = 2;
            public static final int uraian = 3;
            public static final int no_bukti = 4;
            public static final int user_id = 5;
            public static final int flag = 6;

        }
                public static final class field {

            public static final String master_trans_id = "master_trans_id";
            public static final String tgl_trans = "tgl_trans";
            public static final String time_trans = "time_trans";
            public static final String uraian = "uraian";
            public static final String no_bukti = "no_bukti";
            public static final String user_id = "user_id";
            public static final String flag = "flag";
            public static final String flag_desc = "flag_desc";

        }
            }
    /**
     * All seven column strings have positions, 0 to 6, in declaration order.
     */
    public static final class table_d_jurnaltrans {
        public static final String table_name = "jurnal_trans_detail";

        public static final class index_field {

            public static final int master_trans_id = 0;
            public static final int kode_perk = 1;
            public static final int debet = 2;
            public static final int kredit = 3;
            public static final int keterangan = 4;
            public static final int user_id = 5;
            public static final int flag = 6;
        }

                public static final class field {

            public static final String master_trans_id = "master_trans_id";
            public static final String kode_perk = "kode_perk";
            public static final String debet = "debet";
            public static final String kredit = "kredit";
            public static final String keterangan = "keterangan";
            public static final String user_id = "user_id";
            public static final String flag = "flag";

        }

    }
    /**
     * Names the same table string as table_m_jurnaltrans but uses its own position layout. Here
     * no_bukti is 1 and uraian 2, while there uraian is 3 and no_bukti 4. keterangan at 3 holds
     * flag_desc. Positions from one class must not be used on data laid out for the other.
     */
    public static final class table_transjurnal {
        public static final String table_name = "jurnal_trans_master";

        public static final class index_field {

            public static final int master_trans_id = 0;
            public static final int no_bukti = 1;
            public static final int uraian = 2;
            public static final int keterangan = 3;
            public static final int tgl_trans = 4;
            public static final int flag = 5;
        }
                public static final class field {

            public static final String master_trans_id = "master_trans_id";
            public static final String no_bukti = "no_bukti";
            public static final String uraian = "uraian";
            public static final String keterangan = "flag_desc";
            public static final String tgl_trans = "tgl_trans";
            public static final String flag = "flag";
        }

    }
    /**
     * Column strings and positions for data_master_rekening_tabung.
     */
    public static final class table_regtab {
        public static final String table_name = "data_master_rekening_tabung";

        /**
         * Positions follow field, except that jkw has no position. So tgl_register is 4 even
         * though it is the sixth string in field. flag_desc at 19 goes with field's keterangan,
         * and setoran_minimum at 20 goes with the string setoran_min.
         */
        public static final class index_field {
            public static final int no_rekening = 0;
            public static final int no_alternatif = 1;
            public static final int nasabah_id = 2;
            public static final int kode_kantor = 3;
            public static final int tgl_register = 4;
            public static final int valid_date = 5;
            public static final int valid_time = 6;
            public static final int saldo = 7;
            public static final int saldo_blokir = 8;
            public static final int minimum = 9;
            public static final int kode_pemilik = 10;
            public static final int kode_produk = 11;
            public static final int kode_integrasi = 12;
            public static final int kode_group1 = 13;
            public static final int kode_group2 = 14;
            public static final int kode_group3 = 15;
            public static final int user_id = 16;
            public static final int status = 17;
            public static final int flag = 18;
            public static final int flag_desc = 19;
            public static final int setoran_minimum = 20;
        }
                public static final class field {
            public static final String no_rekening = "no_rekening";
            public static final String no_alternatif = "no_alternatif";
            public static final String nasabah_id = "nasabah_id";
            public static final String kode_kantor = "kode_kantor";
            public static final String jkw = "jkw";
            public static final String tgl_register = "tgl_register";
            public static final String valid_date = "valid_date";
            public static final String valid_time = "valid_time";
            public static final String saldo = "saldo";
            public static final String saldo_blokir = "saldo_blokir";
            public static final String minimum = "minimum";
            public static final String kode_pemilik = "kode_pemilik";
            public static final String kode_produk = "kode_produk";
            public static final String kode_integrasi = "kode_integrasi";
            public static final String kode_group1 = "kode_group1";
            public static final String kode_group2 = "kode_group2";
            public static final String kode_group3 = "kode_group3";
            public static final String user_id = "user_id";
            public static final String status = "status";
            public static final String flag = "flag";
            public static final String keterangan = "flag_desc";
            public static final String setoran_minimum = "setoran_min";
            /**
             * setoran_wajib, setoran_per_bln, setoran_akhir_ke and nama_qq, like jkw, have no
             * position in index_field.
             */
            public static final String setoran_wajib = "setoran_wajib";
            public static final String setoran_per_bln = "setoran_per_bln";
            public static final String setoran_akhir_ke = "setoran_akhir_ke";
            public static final String nama_qq = "nama_qq";

        }
            }

    /**
     * Column strings and positions for data_master_rekening_kredit.
     */
    public static final class table_regkredit {
        public static final String table_name = "data_master_rekening_kredit";

        /**
         * Thirty positions, 0 to 29, in exactly field's declaration order from no_rekening to
         * flag. A new position must keep that order for the two classes to stay parallel.
         */
        public static final class index_field {
            public static final int no_rekening = 0;
            public static final int no_alternatif = 1;
            public static final int nasabah_id = 2;
            public static final int tgl_realisasi = 3;
            public static final int kode_kantor = 4;
            public static final int kode_type = 5;
            public static final int kode_produk = 6;
            public static final int kode_integrasi = 7;
            public static final int kode_group1 = 8;
            public static final int kode_group2 = 9;
            public static final int kode_group3 = 10;
            public static final int kode_satuan_waktu = 11;
            public static final int jml_angsuran = 12;
            public static final int tgl_jatuh_tempo = 13;
            public static final int tgl_tagihan = 14;
            public static final int jml_pinjaman = 15;
            public static final int jml_mark_up = 16;
            public static final int suku_bunga_pertahun = 17;
            public static final int periode_angsuran = 18;
            public static final int adm_lainnya = 19;
            public static final int angsuran_ke = 20;
            public static final int nilai_pokok = 21;
            public static final int nilai_profit = 22;
            public static final int nilai_denda = 23;
            public static final int nilai_adm = 24;
            public static final int sisa_angsur = 25;
            public static final int valid_date = 26;
            public static final int valid_time = 27;
            public static final int user_id = 28;
            public static final int flag = 29;
        }


                public static final class field {
            public static final String no_rekening = "no_rekening";
            public static final String no_alternatif = "no_alternatif";
            public static final String nasabah_id = "nasabah_id";
            public static final String tgl_realisasi = "tgl_realisasi";
            public static final String kode_kantor = "kode_kantor";
            public static final String kode_type = "kode_type";
            public static final String kode_produk = "kode_produk";
            public static final String kode_integrasi = "kode_integrasi";
            public static final String kode_group1 = "kode_group1";
            public static final String kode_group2 = "kode_group2";
            public static final String kode_group3 = "kode_group3";
            public static final String kode_satuan_waktu = "kode_satuan_waktu";
            public static final String jml_angsuran = "jml_angsuran";
            public static final String tgl_jatuh_tempo = "tgl_jatuh_tempo";
            public static final String tgl_tagihan = "tgl_tagihan";
            public static final String jml_pinjaman = "jml_pinjaman";
            public static final String jml_mark_up = "jml_mark_up";
            public static final String suku_bunga_pertahun = "suku_bunga_pertahun";
            public static final String periode_angsuran = "periode_angsuran";
            public static final String adm_lainnya = "adm_lainnya";
            public static final String angsuran_ke = "angsuran_ke";
            public static final String nilai_pokok = "nilai_pokok";
            public static final String nilai_profit = "nilai_profit";
            public static final String nilai_denda = "nilai_denda";
            public static final String nilai_adm = "nilai_adm";
            public static final String sisa_angsur = "sisa_angsur";
            public static final String valid_date = "valid_date";
            public static final String valid_time = "valid_time";
            public static final String user_id = "user_id";
            public static final String flag = "flag";
            /**
             * Strings from nama_qq onward have no position in index_field, so only the first
             * thirty columns have a position constant.
             */
            public static final String nama_qq = "nama_qq";
            public static final String nilai_tgk_pokok = "nilai_tgk_pokok";
            public static final String nilai_tgk_profit = "nilai_tgk_profit";
            public static final String nilai_tgk_denda = "nilai_tgk_denda";
            public static final String provisi = "provisi";
            public static final String kolektibilitas = "kolektibilitas";
            public static final String status = "status";
            public static final String keterangan = "flag_desc";
        }

    }

    /**
     * No table name here. field holds fixed label strings and one-letter codes, and the three
     * index classes give positions for journal master, detail and combined rows.
     */
    public static final class table_report {
        public static final class field {

           /**
            * Labels follow one pattern: each reverse form prefixes REV and a space, and each _atk
            * form appends a space and ATK. For example, SETORAN gives REV SETORAN, SETORAN ATK and
            * REV SETORAN ATK. Exact matches need the same spacing and case.
            */
           public static final String ket_setor = "SETORAN";
           public static final String ket_tarik = "TARIK";
           public static final String ket_revsetor = "REV SETORAN";
           public static final String ket_revtarik = "REV TARIK";
           public static final String ket_angs = "ANGS";
           public static final String ket_revangs = "REV ANGS";

           public static final String ket_setor_atk = "SETORAN ATK";
           public static final String ket_tarik_atk = "TARIK ATK";
           public static final String ket_revsetor_atk = "REV SETORAN ATK";
           public static final String ket_revtarik_atk = "REV TARIK ATK";
           public static final String ket_angs_atk = "ANGS ATK";
           public static final String ket_revangs_atk = "REV ANGS ATK";

           /**
            * jns_debit and jns_kredit are the one-letter strings D and K.
            */
           public static final String jns_debit = "D";
           public static final String jns_kredit = "K";


        }

        /**
         * Five positions. Here uraian is 1 and nobukti 2, whereas table_m_jurnaltrans.index_field
         * puts uraian at 3 and no_bukti at 4, so the two layouts are not interchangeable.
         */
        public static final class index_field_mjurnal{

            public static final int master_trans_id = 0;
            public static final int uraian = 1;
            public static final int nobukti = 2;
            public static final int tgltrans = 3;
            public static final int timetrans = 4;


        }
        /**
         * The same five leading positions as table_d_jurnaltrans.index_field, master_trans_id at 0
         * through keterangan at 4, without user_id and flag.
         */
        public static final class index_field_djurnal {

            public static final int master_trans_id = 0;
            public static final int kode_perk = 1;
            public static final int debet = 2;
            public static final int kredit = 3;
            public static final int keterangan = 4;


        }
        /**
         * Eight positions that join the detail names with the master names and leave out
         * master_trans_id. kode_perk through keterangan keep positions 1 to 4 as in
         * index_field_djurnal, uraian takes 0, and nobukti, tgltrans and timetrans follow at 5 to
         * 7.
         */
        public static final class index_field_rjurnal{

            public static final int uraian = 0;
            public static final int kode_perk = 1;
            public static final int debet = 2;
            public static final int kredit = 3;
            public static final int keterangan = 4;
            public static final int nobukti = 5;
            public static final int tgltrans = 6;
            public static final int timetrans = 7;
        }

    }
}
