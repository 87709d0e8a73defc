package com.rentalio.tools.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Header map where one name can hold several values, in insertion order.
 */
public class CURL_HEADER extends HashMap<String, List<String>>{
	/**
	 * Adds a value under the key; an equal value already present is removed first,
	 * so the new value always ends up at the end of the list.
	 * @param key
	 * @param value
	 * @return the list of values for the key
	 */
	public List<String> put(String key,String value){
		List<String> values = get(key);
		if(values==null)
		{
			values=new ArrayList<>();
			this.put(key,values);
		}
		// Removing first keeps each value once and moves a repeated value to the end, e.g. a,b
		// then a gives b,a.
		if(values.contains(value))
			values.remove(value);
		values.add(value);
		return values;
	}
}
