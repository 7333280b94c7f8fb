package com.app.general;

/**
 * Spells an amount out in Indonesian words ("terbilang") for receipts, in the same title case as
 * the " Rupiah" the receipt appends: 1500 gives "Seribu Lima Ratus", 25000 gives
 * "Dua Puluh Lima Ribu".
 */
public class ConvertAmountToDesc {

	private static final String[] SATUAN = { "", "Satu", "Dua", "Tiga", "Empat", "Lima", "Enam",
			"Tujuh", "Delapan", "Sembilan", "Sepuluh", "Sebelas" };

	public static String angkaToTerbilang(long amount) {
		if (amount == 0) {
			return "Nol";
		}
		if (amount < 0) {
			return "Minus " + angkaToTerbilang(-amount);
		}
		return terbilang(amount).replaceAll("\\s+", " ").trim();
	}

	private static String terbilang(long n) {
		if (n < 12) {
			return SATUAN[(int) n];
		} else if (n < 20) {
			return terbilang(n - 10) + " Belas";
		} else if (n < 100) {
			return terbilang(n / 10) + " Puluh " + terbilang(n % 10);
		} else if (n < 200) {
			return "Seratus " + terbilang(n - 100);
		} else if (n < 1000) {
			return terbilang(n / 100) + " Ratus " + terbilang(n % 100);
		} else if (n < 2000) {
			return "Seribu " + terbilang(n - 1000);
		} else if (n < 1000000L) {
			return terbilang(n / 1000) + " Ribu " + terbilang(n % 1000);
		} else if (n < 1000000000L) {
			return terbilang(n / 1000000L) + " Juta " + terbilang(n % 1000000L);
		} else if (n < 1000000000000L) {
			return terbilang(n / 1000000000L) + " Milyar " + terbilang(n % 1000000000L);
		} else {
			return terbilang(n / 1000000000000L) + " Triliun " + terbilang(n % 1000000000000L);
		}
	}
}
