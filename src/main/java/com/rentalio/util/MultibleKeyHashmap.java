/*
 * Stores each value under two keys of different types, one hash map per key type, so either key
 * finds it. Every operation holds the same lock object so the two maps change together.
 */
package com.rentalio.util;

import java.util.HashMap;

public class MultibleKeyHashmap<K1, K2, V> {

	Object syncObject = new Object();
	HashMap<K1,V> k1Key = new HashMap<K1, V>();
	HashMap<K2,V> k2Key = new HashMap<K2, V>();
	
	public V put(K1 key1,K2 key2,V value) {

		synchronized (syncObject) {
			k1Key.put(key1, value);
			k2Key.put(key2, value);	
			return value;
		}
	}
	public boolean containKey(Object key){
		synchronized (syncObject) {
			return k1Key.containsKey(key) || k2Key.containsKey(key);
		}
	}

	public V getKey(Object key){
		synchronized (syncObject) {
			// The first-key map is checked first, so a key present in both maps returns the first
			// map's value.
			V value = k1Key.get(key);
			if (value == null) {
				value = k2Key.get(key);
			}
			return value;
		}
	}

	public V remove(Object key){
		synchronized (syncObject) {
			k1Key.remove(key);
			return k2Key.remove(key);
		}
	}
	
	
}
