/*
 * Shared JSON parsing for client and server; each call builds its own parser, and a top-level
 * value that is not an object throws ClassCastException.
 */
package com.rentalio.websocket;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public abstract class WSocket {
	protected JSONObject parse(String content) throws ParseException {
        JSONParser parser = new JSONParser();
        JSONObject object = (JSONObject) parser.parse(content);
        return object;
    }
}
