/*
 * Callback returning a Class chosen from a JSONObject and two context arguments.
 */
package com.rentalio.util.json;

import org.json.simple.JSONObject;

public interface JsDeserializeConvert {
	public Class onConvert(JSONObject jObj, Object superClass, Class baseClass) throws ClassNotFoundException;
}
