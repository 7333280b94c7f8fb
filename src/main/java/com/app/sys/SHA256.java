package com.app.sys;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digest of a text (UTF-8) as 64 lower-case hex digits. Used for valid_date in the
 * database file name.
 */
public class SHA256 {

	public static String getHash(String text) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static String toHex(byte[] digest) {
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
