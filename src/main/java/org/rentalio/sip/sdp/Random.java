/*
 * One shared java.util.Random supplies all digits; nextNumString(3) may return "047", leading
 * zeros kept, and a len of 0 gives an empty string.
 */
package org.rentalio.sip.sdp;

/**
 * Random values for ids and tags.
 */
public class Random
{
	private static final java.util.Random rand=new java.util.Random();

	/** Returns a string of len random decimal digits. */
	public static String nextNumString(int len)
	{
		StringBuilder sb=new StringBuilder(len);
		for (int i=0; i<len; i++) sb.append((char)('0'+rand.nextInt(10)));
		return sb.toString();
	}
}
