/*
 * Holds display text for reports and for the kredit label set. Report captions are fixed
 * constants, while the seven kredit labels live in private static fields that start from the
 * defaults values and change only through the setters. Each setter cleans its input with ifEmpty,
 * so a null or blank value falls back to the matching default. The Context overloads also pass the
 * slot id from id_2, the table_code and the raw input to updateLabel. Getters return the current
 * field, so every caller in the process sees the last value set.
 */
package com.app.constant;

import android.content.Context;

public class LABEL {

	/**
	 * Fixed captions for report output; all are compile-time constants, so callers cannot change
	 * them.
	 */
	public static class report {

		public static final String angsuran_ke = "angsuran ke";

		public static final String saldo_awal = "Saldo Awal";
		public static final String mutasi_debet = "Mutasi Debet";
		public static final String mutasi_kredit = "Mutasi Kredit";
		public static final String total_kas = "Total Kas";
		public static final String total_kredit = "Total Kredit";
		public static final String total_debet = "Total Debet";
		public static final String saldo_akhir = "Saldo Akhir";
		public static final String keterangan1 = "Keterangan";
		public static final String type_anggsuran = "Type Anggsuran ";
		public static final String angsuran = "Angsuran";
		public static final String realisasi = "Realisasi";
		public static final String tbunga = "Tunggakan";
		public static final String tpokok = "Tunggakan";

	}

	public static class kredit {

		/**
		 * Code sent with every updateLabel call; unlike the other constants it is not final, so
		 * assigning it changes what later Context setters send.
		 */
		public static String table_code = "400";

		/*-----------------------------------------------------------------------Label*/
		private static String labelPokok = defaults.pokok;
		/**
		 * Current label values, shared by all callers; each starts at its defaults entry when the
		 * class loads.
		 */
		private static String labelProfit = defaults.profit;
		private static String labelDenda = defaults.denda;
		private static String labelAdmin = defaults.admin;
		private static String labelSetoran_tab = defaults.setoran_tabungan;
		private static String labelJumlahPinjaman = defaults.jumlah_pinjaman;
		private static String labelSaldoPinjaman = defaults.saldo_pinjaman;

		/**
		 * Returns return_default for null, empty or whitespace-only input, else the input trimmed:
		 * " Bunga " gives "Bunga", and "   " gives the default.
		 */
		private static String ifEmpty(String string, String return_default) {
			// return return_default if string is null | blank
			if (string == null)
				return return_default;
			// Trimming first makes a string of only spaces count as blank.
			string = string.trim();
			if (string.equals(""))
				return return_default;
			else
				return string;
		}

		/**
		 * Slot ids 0 to 6, one per kredit label, used with table_code to tell updateLabel which
		 * label is being saved.
		 */
		public static class id_2 {

			public static final int pokok = 0;
			public static final int profit = 1;
			public static final int denda = 2;
			public static final int admin = 3;
			public static final int setoran_tabungan = 4;
			public static final int jumlah_pinjaman = 5;
			public static final int saldo_pinjaman = 6;

		}

		public static final class defaults {

			/**
			 * Defaults are returned untrimmed, so their padding spaces (for example the two after
			 * "Pokok") reach the screen, while a caller-set label is trimmed by ifEmpty.
			 */
			public static final String pokok = "Pokok  ";
			public static final String profit = "Profit ";
			public static final String denda = "Denda  ";
			public static final String admin = "Admin  ";
			public static final String setoran_tabungan = "Setoran Tabungan";
			public static final String jumlah_pinjaman = "Jml Pinj";
			public static final String saldo_pinjaman = "Sisa Angs";

		}

		/**
		 * Updates the in-memory label and forwards the untrimmed argument, not the cleaned value,
		 * to updateLabel; each Context setter below repeats this pattern.
		 */
		public static void setLabelPokok(Context context, String _labelPokok) {

			labelPokok = ifEmpty(_labelPokok, defaults.pokok);
			updateLabel(context, id_2.pokok, table_code, _labelPokok);
		}

		/**
		 * Memory-only variant: sets the label without calling updateLabel.
		 */
		public static void setLabelPokok(String s) {
			labelPokok = ifEmpty(s, defaults.pokok);
		}

		public static String getLabelPokok() {
			return labelPokok;
		}

		public static void setLabelProfit(Context context, String _labelProfit) {

			labelProfit = ifEmpty(_labelProfit, defaults.profit);
			updateLabel(context, id_2.profit, table_code, _labelProfit);
		}

		public static void setLabelProfit(String s) {
			labelProfit = ifEmpty(s, defaults.profit);
		}

		public static String getLabelProfit() {
			return labelProfit;
		}

		public static void setLabelDenda(Context context, String _labelDenda) {

			labelDenda = ifEmpty(_labelDenda, defaults.denda);
			updateLabel(context, id_2.denda, table_code, _labelDenda);
		}

		public static void setLabelDenda(String s) {
			labelDenda = ifEmpty(s, defaults.denda);
		}

		public static String getLabelDenda() {

			return labelDenda;
		}

		public static void setLabelAdmin(Context context, String _labelAdmin) {

			labelAdmin = ifEmpty(_labelAdmin, defaults.admin);
			updateLabel(context, id_2.admin, table_code, _labelAdmin);
		}

		public static void setLabelAdmin(String s) {
			labelAdmin = ifEmpty(s, defaults.admin);
		}

		public static String getLabelAdmin() {

			return labelAdmin;
		}

		public static void setLabelSetoranTab(Context context, String _labelSetoran_tab) {

			labelSetoran_tab = ifEmpty(_labelSetoran_tab, defaults.setoran_tabungan);
			updateLabel(context, id_2.setoran_tabungan, table_code, _labelSetoran_tab);
		}

		public static void setLabelSetoranTab(String s) {
			labelSetoran_tab = ifEmpty(s, defaults.setoran_tabungan);
		}

		public static String getLabelSetoranTab() {
			return labelSetoran_tab;
		}

		public static void setLabelJumlahPinjaman(Context context, String _labelJumlahPinjaman) {

			labelJumlahPinjaman = ifEmpty(_labelJumlahPinjaman, defaults.jumlah_pinjaman);
			updateLabel(context, id_2.jumlah_pinjaman, table_code, _labelJumlahPinjaman);
		}

		public static void setLabelJumlahPinjaman(String s) {
			labelJumlahPinjaman = ifEmpty(s, defaults.jumlah_pinjaman);
		}

		public static String getLabelJumlahPinjaman() {

			return labelJumlahPinjaman;
		}

		public static void setLabelSaldoPinjaman(Context context, String _labelSaldoPinjaman) {

			labelSaldoPinjaman = ifEmpty(_labelSaldoPinjaman, defaults.saldo_pinjaman);
			updateLabel(context, id_2.saldo_pinjaman, table_code, _labelSaldoPinjaman);
		}

		public static void setLabelSaldoPinjaman(String s) {
			labelSaldoPinjaman = ifEmpty(s, defaults.saldo_pinjaman);
		}

		public static String getLabelSaldoPinjaman() {

			return labelSaldoPinjaman;
		}

		/**
		 * Receives the slot id, table code and raw value from every Context setter.
		 */
		private static void updateLabel(Context context, int lbl_id, String tbl_code, String value) {
		}
	}

}
