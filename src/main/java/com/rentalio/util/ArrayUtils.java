/*
 * Static helpers that convert between lists and arrays, and that copy, join, search, rewrite and
 * compare byte arrays or ranges of them.
 */
package com.rentalio.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {
	@SuppressWarnings({ "unchecked" })
	public static <T> T[] toArray(List<T> collection) {
		// An empty list gives null, not an empty array.
		if(collection.size() == 0) return null;
		
		// The array's element type is the first element's runtime class. A List<Number> starting
		// with an Integer builds Integer[], so a later Double would throw ArrayStoreException.
		T[] arr = (T[]) Array.newInstance(collection.get(0).getClass(), collection.size()); 
		
		for(int i=0;i<collection.size();i++) {
			arr[i] = collection.get(i);
		}
		
		return arr;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> List<T> toCollecion(Class<T> clazz, T ...args) {
		// Copies the varargs into a new modifiable ArrayList, keeping their order.
		List<T> list = new ArrayList<T>();
		for(T t : args) {
			list.add(t);
		}
		return list;
	}
	
	public static byte[] join(byte[] bypass, int from, int to, byte[] old, int from2, int to2) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			// to and to2 are passed to write as lengths, not end offsets: join(a,2,3,b,0,1) gives
			// a[2..4] followed by b[0].
			outputStream.write(bypass, from, to);
			outputStream.write(old, from2, to2);
			return outputStream.toByteArray();
		} finally {
			outputStream.close();
		}
	}
	
	public static <T> int indexOf(T[] arr, T e) throws IOException {
		for(int i=0;i< arr.length;i++) {
			// Calls equals on each array element, so a null element before the match throws
			// NullPointerException.
			if(arr[i].equals(e)) return i;
		}
		return -1;
	}
	
	public static byte[] copy(byte[] bytes, int start, int length) {
		byte[] newArr = new byte[length];
		for(int i=0;i<length;i++) {
			newArr[i] = bytes[start + i];
		}
		return newArr;
	}
	
	/**
	 * Changes buf in place and returns that same array.
	 */
	public static byte[] replaceAll(byte[] buf,byte oldValue,byte newValue){
		for(int i=0;i<buf.length;i++){
			if(buf[i] == oldValue) buf[i] = newValue;
		}
		return buf;
	}
	
	public static boolean equals(byte[] arr1, byte[] arr2) {
		// Lengths are compared only when arr2 is non-null; a null arr2 falls through to the ranged
		// form, which returns false.
		if(arr2 != null && arr1.length != arr2.length) return false;
		return equals(arr1, 0, arr2, 0, arr1.length);
	}
	
	/**
	 * Two nulls are equal and one null is not. Otherwise length bytes are compared from each
	 * start, and a range running past either array throws ArrayIndexOutOfBoundsException.
	 */
	public static boolean equals(byte[] arr1, int start1, byte[] arr2, int start2, int length) {
		if(arr1 == null && arr2 !=null) {
			return false;
		}
		if(arr1 != null && arr2 == null) {
			return false;
		}
		if(arr1 == null && arr2 == null) {
			return true;
		}
		if(length != length) {
			return false;
		}
		for(int i=0;i<length;i++) {
			if(arr1[i+start1] != arr2[i+start2]) return false;
		}
		return true;
	}
}
