package com.rentalio.util;

public class Base64
{
	static final String B64CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Encode binary array into Base64 format.
	 * 
	 * @param b
	 *            binary data
	 * @return encoded string
	 */
	public static String encode(byte b[])
	{
		StringBuffer buf = new StringBuffer();
		int count = b.length;
		// Whole 3-byte groups; e.g. 10 bytes gives end 9 and one leftover byte padded with "==".
		int end = count / 3 * 3;
		int i = 0;
		while (i < end)
		{
			byte b0 = b[i++];
			byte b1 = b[i++];
			byte b2 = b[i++];
			// Each group of 3 bytes becomes four 6-bit indices into B64CHARS.
			buf.append(B64CHARS.charAt((b0 >>> 2) & 63));
			buf.append(B64CHARS.charAt(((b0 & 3) << 4) + ((b1 >>> 4) & 15)));
			buf.append(B64CHARS.charAt(((b1 & 15) << 2) + ((b2 >>> 6) & 3)));
			buf.append(B64CHARS.charAt(b2 & 63));
		}
		end = count % 3;
		if (end == 1)
		{
			byte b0 = b[i++];
			buf.append(B64CHARS.charAt((b0 >>> 2) & 63));
			buf.append(B64CHARS.charAt(((b0 & 3) << 4)));
			buf.append("==");
		} else if (end == 2)
		{
			byte b0 = b[i++];
			byte b1 = b[i++];
			buf.append(B64CHARS.charAt((b0 >>> 2) & 63));
			buf.append(B64CHARS.charAt(((b0 & 3) << 4) + ((b1 >>> 4) & 15)));
			buf.append(B64CHARS.charAt((b1 & 15) << 2));
			buf.append("=");
		}
		return buf.toString();
	}

	/**
	 * Align string to specific length of line.
	 * 
	 * @param s
	 *            input string
	 * @param lineLength
	 *            length of line to split
	 * @return aligned string
	 * 
	 */
	public static String justify(String s, int lineLength)
	{
		StringBuffer buf = new StringBuffer();
		char[] b = s.toCharArray();
		int n = lineLength, m = 0;
		// Inserts CRLF after every lineLength characters; a string of exactly lineLength gets no
		// break.
		while (n < b.length)
		{
			buf.append(b, m, lineLength);
			buf.append("\r\n");
			m = n;
			n += lineLength;
		}
		buf.append(b, m, b.length - m);
		return buf.toString();
	}

	/**
	 * Helper to filter non Base64 characters.
	 * 
	 * @param s
	 *            String with other chars (new lines, spaces, entities)
	 */
	public static String trim(String s)
	{
		char b[] = s.toCharArray();
		int p = 0;
		for (int i = 0; i < b.length; i++)
		{
			char c = b[i];
			// Keeps only A-Z, a-z, 0-9, '+', '/' and '=', dropping whitespace and everything else.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c == '+') || (c == '/') || (c == '='))
				b[p++] = b[i];
		}
		return new String(b, 0, p);
	}

	/**
	 * Decodes Base64 data to binary array.
	 * 
	 * @param s
	 *            Base64 string with valid size (set of 4 bytes)
	 * @return decoded data or null if input string is not valid Base64.
	 */
	public static byte[] decode(String s)
	{
		// Lengths not a multiple of 4 give null; an empty string gives an empty array.
		if (s.length() / 4 * 4 != s.length())
			return null;
		if (s.length() == 0)
			return new byte[0];
		int equ = 0;
		while (s.charAt(s.length() - 1 - equ) == '=')
			equ++;
		int n = (s.length() - equ) / 4 * 4;
		int n3 = n / 4 * 3;
		// Output tail bytes from padding: no '=' gives 0, one '=' gives 2, two '=' gives 1.
		int n6 = (3 - equ) % 3;
		byte b[] = new byte[n3 + n6];
		for (int i = 0, j = 0; i < n;)
		{
			int c0 = charToInt(s.charAt(i++));
			int c1 = charToInt(s.charAt(i++));
			int c2 = charToInt(s.charAt(i++));
			int c3 = charToInt(s.charAt(i++));
			b[j++] = (byte) (((c0) << 2) + ((c1) >>> 4));
			b[j++] = (byte) ((c1 % 16 << 4) + (c2 >>> 2));
			b[j++] = (byte) (((c2 % 4) << 6) + (c3));
		}
		if (n6 == 1)
		{
			int c0 = charToInt(s.charAt(n));
			int c1 = charToInt(s.charAt(n + 1));
			b[n3] = (byte) ((c0 << 2) + (c1 >>> 4));
		} else if (n6 == 2)
		{
			int c0 = charToInt(s.charAt(n));
			int c1 = charToInt(s.charAt(n + 1));
			int c2 = charToInt(s.charAt(n + 2));
			b[n3] = (byte) ((c0 << 2) + (c1 >>> 4));
			b[n3 + 1] = (byte) ((c1 % 16 << 4) + (c2 >>> 2));
		}
		return b;
	}

	private static int charToInt(char c)
	{
		if (c >= 'a' && c <= 'z')
			return 26 + c - 'a';
		if (c >= 'A' && c <= 'Z')
			return c - 'A';
		if (c >= '0' && c <= '9')
			return 52 + c - '0';
		if (c == '+')
			return 62;
		if (c == '/')
			return 63;
		// Any other character maps to -1, which decode folds into the bytes without reporting an
		// error.
		return -1;
	}
}
