/*
 * Callback that vetoes serializing a value by returning false.
 */
package com.rentalio.util.json;

public interface JsSerialize<T>{
	public boolean onSerialize(Class cls,T obj);
}
