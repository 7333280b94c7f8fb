package com.app.sys;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digest of a text (UTF-8) as 40 lower-case hex digits. Used for the login password
 * (the field upper-cases what is typed) and the office code in the database file name.
 */
public class SHA1 {

	public static String getHash(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has SHA-1
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] digest) {
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
