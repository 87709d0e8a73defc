/*
 * Declares an abstract, memberless base class whose instances are json-simple JSON objects.
 */
package com.rentalio.websocket;

import org.json.simple.JSONObject;

public abstract class WSMessage extends JSONObject {
}
