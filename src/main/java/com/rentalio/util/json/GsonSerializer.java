/*
 * Converts between objects and JSON text using a fresh Gson instance per call, with json-simple
 * for untyped parsing.
 */
package com.rentalio.util.json;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.json.simple.JSONAware;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class GsonSerializer {
	public static <T> T deSerialize(Reader reader, Class<T> type) {
		// String targets skip Gson; read errors are rethrown unchecked as JsonIOException.
		if(type == String.class) {
			// return the raw text unchanged
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[4096];
			try {
				int read;
				while ((read = reader.read(buffer)) != -1) {
					text.append(buffer, 0, read);
				}
			} catch (IOException ex) {
				throw new JsonIOException(ex);
			}
			return (T) text.toString();
		}
		return new GsonBuilder().create().fromJson(reader, type);
		
	}

	public static String serialize(Object target) {
		return new GsonBuilder().create().toJson(target);
	}

	/**
	 * A null json yields null instead of an exception.
	 */
	public static <T> T deSerialize(String json, Class<T> type) {
		if(json != null) {
			return deSerialize(new StringReader(json), type);
		}
		return null;
	}

	public static <T extends JSONAware> T deSerializeJObject(String json, Class<T> type)
			throws ParseException {
		// parse returns whichever json-simple value the text holds, cast to T.
		return (T)new JSONParser().parse(json);
	}
}
