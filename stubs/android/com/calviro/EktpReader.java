// Stand-in for the terminal's e-KTP reader programs `readktp` and `activatektp`, which ReadKTPActivity
// runs as processes (Runtime.exec on the terminal); this host has neither the programs nor the reader.
// exec gives a Process whose output is what the program prints for the card lying on the reader.
// The reader is powered through GPIOB30 (PowerControl.setEKTP_Reader_Fp_Power); without power, or
// without a card, the program prints nothing and exits with 1.
package com.calviro;

import com.gpio.GpioInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class EktpReader {

	/**
	 * What the reader takes from the card's chip: the demographic fields (in the chip's order:
	 * NIK, address, RT, RW, place of birth, kecamatan, kelurahan/desa, kabupaten/kota, gender,
	 * blood type, religion, marital status, occupation, name, date of birth, province, valid
	 * until, primary and secondary finger codes, nationality), the photo (JPEG), the signature
	 * (168 x 44 gray pixels), the two fingerprint templates (ISO/IEC 19794-2), and whether the
	 * card has been activated on a reader.
	 */
	public static class Card {
		private final String[] demographics;
		private final byte[] photo;
		private final byte[] signature;
		private final byte[] fingerPrimary;
		private final byte[] fingerSecondary;
		private boolean activated;

		public Card(String[] demographics, byte[] photo, byte[] signature, byte[] fingerPrimary,
				byte[] fingerSecondary, boolean activated) {
			this.demographics = demographics;
			this.photo = photo;
			this.signature = signature;
			this.fingerPrimary = fingerPrimary;
			this.fingerSecondary = fingerSecondary;
			this.activated = activated;
		}

		public synchronized boolean isActivated() {
			return activated;
		}
	}

	private static Card card = null;

	/** Lays a card on the reader (replacing one lying there). */
	public static synchronized void insertCard(Card newCard) {
		card = newCard;
	}

	public static synchronized void removeCard() {
		card = null;
	}

	/**
	 * Runs cmd[0]. `readktp` prints "read success", a status line and the card record
	 * photo;demographics;signature;primary template;secondary template;activation (0 or 1), each
	 * part but the last in hex, the demographics as quoted, comma-separated fields. `activatektp`
	 * marks the card activated and prints "activate success". Any other program does not exist.
	 */
	public static Process exec(String[] cmd) throws IOException {
		String program = cmd[0];
		if (!program.equals("readktp") && !program.equals("activatektp")) {
			throw new IOException("Cannot run program \"" + program + "\": error=2, No such file or directory");
		}
		Card c;
		synchronized (EktpReader.class) {
			c = card;
		}
		boolean powered = new GpioInterface().gpioIutput("GPIOB30") == 1;
		if (!powered || c == null) {
			return new Output("", 1);
		}
		if (program.equals("activatektp")) {
			synchronized (c) {
				c.activated = true;
			}
			return new Output("activate success\n", 0);
		}
		StringBuilder demo = new StringBuilder();
		for (int i = 0; i < c.demographics.length; i++) {
			demo.append(i == 0 ? "\"" : ",\"").append(c.demographics[i]).append('"');
		}
		String record = hex(c.photo) + ";" + hex(demo.toString().getBytes(StandardCharsets.US_ASCII)) + ";"
				+ hex(c.signature) + ";" + hex(c.fingerPrimary) + ";" + hex(c.fingerSecondary) + ";"
				+ (c.isActivated() ? "1" : "0");
		return new Output("read success\nOK\n" + record + "\n", 0);
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder(b.length * 2);
		for (byte x : b) {
			s.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0xF, 16)))
					.append(Character.toUpperCase(Character.forDigit(x & 0xF, 16)));
		}
		return s.toString();
	}

	/** A finished program: its output and exit code. */
	private static class Output extends Process {
		private final byte[] out;
		private final int exitCode;

		Output(String text, int exitCode) {
			this.out = text.getBytes(StandardCharsets.US_ASCII);
			this.exitCode = exitCode;
		}

		@Override
		public OutputStream getOutputStream() {
			return new ByteArrayOutputStream();
		}

		@Override
		public InputStream getInputStream() {
			return new ByteArrayInputStream(out);
		}

		@Override
		public InputStream getErrorStream() {
			return new ByteArrayInputStream(new byte[0]);
		}

		@Override
		public int waitFor() {
			return exitCode;
		}

		@Override
		public int exitValue() {
			return exitCode;
		}

		@Override
		public void destroy() {
		}
	}
}
