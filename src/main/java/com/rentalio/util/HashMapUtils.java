/*
 * Maps keys[i] to values[i]; a repeated key keeps its last value.
 */
package com.rentalio.util;

import java.util.HashMap;

public class HashMapUtils {
	public static <T, V> HashMap<T, V> create(T[] keys, V[] values) {
		HashMap<T, V> out = new HashMap<T, V>();
		for (int i = 0; i < keys.length; i++) {
			out.put(keys[i], values[i]);
		}
		return out;
	}
}
