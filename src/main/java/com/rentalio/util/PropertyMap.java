package com.rentalio.util;

import java.util.HashMap;

/**
 * <pre>
 * HashMap holding properties, where a value may itself be a nested
 *  property map built from key/value pairs.
 * </pre>
 *
 */
public class PropertyMap extends HashMap {
	/**
	 * Stores a nested property map built from the given pairs under the key.
	 *
	 * @param key
	 *            table name
	 * @param data
	 *            rows of [key][value] pairs for the nested map
	 * @return this map
	 */
	public PropertyMap set(Object key, Object[][] data) {
		// Each row must have at least two elements. Element 0 is the key, element 1 is the value,
		// and any further elements are ignored.
		PropertyMap property = new PropertyMap();
		for (int i = 0; i < data.length; i++) {
			property.put(data[i][0], data[i][1]);
		}
		this.put(key, property);
		return this;
	}

	/**
	 * Returns the stored value itself, cast to whatever type the caller expects. A wrong type
	 * fails at the caller's assignment, not here.
	 */
	public <T> T set(Object key, Object data) {
		this.put(key, data);
		return (T) data;
	}

	/**
	 * Returns null for a missing key. The unchecked cast can fail at the caller's assignment.
	 */
	public <T> T pull(Object key) {
		return (T) this.get(key);
	}

	/**
	 * Stores the value under the key.
	 *
	 * @param key
	 *            table name
	 * @param data
	 *            value to store
	 * @return this map
	 */
	public PropertyMap add(Object key, Object data) {
		this.put(key, data);
		return this;
	}
}
