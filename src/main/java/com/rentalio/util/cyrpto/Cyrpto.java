/*
 * Two MD5 helpers: one lays out the digest of a string's UTF-8 bytes like a UUID, the other
 * digests a file in 8 KB chunks.
 */
package com.rentalio.util.cyrpto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Cyrpto {

	/**
	 * MD5 of the string's bytes as lowercase hex, shown as 8-4-4-4-12.
	 */
	public static String MD5HexToUUID(String s) throws NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		// %02x keeps leading zeros, so each of the 16 bytes adds exactly two characters and the
		// hex string is always 32 long.
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		// Cutting at 8, 12, 16 and 20 gives groups of 8, 4, 4, 4 and 12 characters.
		return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
				+ hex.substring(16, 20) + "-" + hex.substring(20);
	}

	/**
	 * The 16-byte MD5 digest of the file content.
	 */
	public static byte[] MD5File(File f) throws IOException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(f)) {
			int n;
			while ((n = in.read(buffer)) > 0)
				md.update(buffer, 0, n);
		}
		return md.digest();
	}
}
