/*
 * Converts numbers to and from big-endian byte arrays through ByteBuffer, parses and prints hex,
 * ANDs or ORs byte arrays, and expands bytes into bit digits. Every numeric reader takes its bytes
 * from the start of the array or of the given range. The bit helpers build on toBinary, which
 * concatenates one string per byte; toIntThenBinary and toIntThenBinaryRevert then split that
 * string into one int per digit.
 */
package com.rentalio.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class BitConverter {
	public static void main(String[] args) 
	{
		// ANDs the 8-byte forms of 255 and 9493 (0x2515); only the low byte 0x15 survives, so
		// getLong reads back 21.
		getLong(andWith(getBytes((long)255), getBytes((long)9493)));
	}
	
	/**
	 * Each pair of characters is parsed as one hex byte: "0AFF" gives {0x0A, -1}. A string of odd
	 * length throws StringIndexOutOfBoundsException on its last character.
	 */
	public static byte[] getHex(String s) {
		byte[] retByte = new byte[s.length() / 2];
		for(int i=0;i<s.length();i+=2) {
			retByte[i/2] = (byte)Integer.parseInt(s.substring(i, i+2), 16);
		}
		return retByte;
    }
	
	public static byte[] getBytes(int i) {
		// Most significant byte first: 1 gives {0,0,0,1}.
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(i);
		return buffer.array();
	}
	
	public static byte[] getBytes(short s) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putShort(s);
		return buffer.array();
	}
	
	public static byte[] getBytes(long l) {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putLong(l);
		return buffer.array();
	}
	
	public static byte[] getBytes(float f) {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putFloat(f);
		return buffer.array();
	}
	
	
	/**
	 * Reads the first four bytes; an array shorter than that throws BufferUnderflowException.
	 */
	public static Float getFloat(byte[] b) {
		ByteBuffer buffer = ByteBuffer.wrap(b);
		buffer.order(ByteOrder.BIG_ENDIAN);
		return buffer.getFloat(); 
	}
	
	public static Double getDouble(byte[] b) {
		ByteBuffer buffer = ByteBuffer.wrap(b);
		buffer.order(ByteOrder.BIG_ENDIAN);
		return buffer.getDouble(); 
	}
	
	public static int getInt(byte[] b) {
		ByteBuffer buffer = ByteBuffer.wrap(b);
		buffer.order(ByteOrder.BIG_ENDIAN);
		return buffer.getInt(); 
	}
	
	public static int getInt(byte[] b, int start, int length) {
		// The wrap sets position to start and limit to start+length, and getInt reads four bytes
		// from start. A length under 4 throws BufferUnderflowException, and bytes past the fourth
		// are ignored.
		ByteBuffer buffer = ByteBuffer.wrap(b, start, length);
		buffer.order(ByteOrder.BIG_ENDIAN);
		return buffer.getInt(); 
	}
	
	public static int getShort(byte[] b, int start, int length) {
		ByteBuffer buffer = ByteBuffer.wrap(b, start, length);
		buffer.order(ByteOrder.BIG_ENDIAN);
		// Reads two bytes and sign-extends them: {0xFF,0xFE} gives -2.
		return buffer.getShort(); 
	}
	
	public static long getLong(byte[] b) {
		ByteBuffer buffer = ByteBuffer.wrap(b);
		buffer.order(ByteOrder.BIG_ENDIAN);
		return buffer.getLong(); 
	}
	
	public static byte[] andWith(byte[] bytes1, byte[] bytes2) {
		// The result is as long as the longer array, with both inputs aligned at index 0. Bytes
		// past the shorter array are copied unchanged from the longer one, so for big-endian
		// values of different widths the most significant bytes are the ones combined.
		byte[] retBytes = new byte[Math.max(bytes1.length, bytes2.length)];
		if(bytes1.length < bytes2.length) {
			System.arraycopy(bytes2, 0, retBytes, 0, bytes2.length);
			for(int i=0;i<bytes1.length;i++) {
				retBytes[i] = (byte) (bytes1[i] & bytes2[i]);
			}
		} else {
			System.arraycopy(bytes1, 0, retBytes, 0, bytes1.length);
			for(int i=0;i<bytes2.length;i++) {
				retBytes[i] = (byte) (bytes1[i] & bytes2[i]);
			}
		}
		return retBytes;
	}
	
	public static byte[] orWith(byte[] bytes1, byte[] bytes2) {
		// Uses the same alignment and padding as andWith, with OR in place of AND.
		byte[] retBytes = new byte[Math.max(bytes1.length, bytes2.length)];
		if(bytes1.length < bytes2.length) {
			System.arraycopy(bytes2, 0, retBytes, 0, bytes2.length);
			for(int i=0;i<bytes1.length;i++) {
				retBytes[i] = (byte) (bytes1[i] | bytes2[i]);
			}
		} else {
			System.arraycopy(bytes1, 0, retBytes, 0, bytes1.length);
			for(int i=0;i<bytes2.length;i++) {
				retBytes[i] = (byte) (bytes1[i] | bytes2[i]);
			}
		}
		return retBytes;
	}
	
	public static long not(long number) {
	    // Flips only the bits up to the highest set one: 5 (101) gives 2 (010). For 0 the mask
	    // becomes all ones, giving -1, and for a negative number it gives the full complement.
	    return ~ number & (Long.highestOneBit(number) << 1) - 1;
	}
	
	public static String toString(byte[] b, String format) {
		String ret = "";
		for(byte z : b) {
			// The format is applied to each byte: "%02X" turns (byte)-1 into "FF".
			ret += String.format(Locale.ENGLISH, format, z);
		}
		return ret;
	}
	
	public static String toString(byte[] b) {
		String ret = "";
		for(byte z : b) {
			ret += String.format(Locale.ENGLISH, "%02X-", z);
		}
		// Drops the trailing hyphen, so {0x0A,0xFF} gives "0A-FF". An empty array throws
		// StringIndexOutOfBoundsException here.
		return ret.substring(0, ret.length() - 1);
	}
	
	public static String toString(byte[] b, int start, int length) {
		String ret = "";
		for(int i = start; i < start + length; i++) {
			ret += String.format(Locale.ENGLISH, "%02X-", b[i]);
		}
		return ret.substring(0, ret.length() - 1);
	}
	
	public static int toInt(byte[] b, int start, int length) {
		ByteBuffer buffer = ByteBuffer.wrap(b, start, length);
		buffer.order(ByteOrder.BIG_ENDIAN);
		return buffer.getInt(); 
	}
	
	public static String toBinary(byte[] b, int start, int length) {
		String ret = "";
		for(int i = start; i < start + length; i++) {
			String binStr = NumberUtils.toBinary(NumberUtils.convertInt(b[i]), 8);
			ret += binStr;
		}
		return ret;
	}
	
	public static int[] toIntThenBinary(byte[] b, int start, int length) {
		String binary = toBinary(b, start, length);
		int[] bits = new int[binary.length()];
		for(int i = 0; i < binary.length(); i++) {
			bits[i] = Integer.parseInt(binary.substring(i, i + 1));
		}
		return bits;
	}
	
	public static int[] toIntThenBinaryRevert(byte[] b, int start, int length) {
		String binary = toBinary(b, start, length);
		int[] bits = new int[binary.length()];
		for(int i = 0; i < binary.length(); i++) {
			// Reverses the digit order, so the last digit of the string lands at index 0.
			bits[binary.length() - i - 1] = Integer.parseInt(binary.substring(i, i + 1));
		}
		return bits;
	}
	
}
