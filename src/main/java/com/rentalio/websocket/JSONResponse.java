/*
 * Response counterpart of JSONRequest; the class name written as type tells receivers which
 * callback to use.
 */
package com.rentalio.websocket;

public class JSONResponse extends WSMessage {
    public JSONResponse(String targetId) {
        put("targetId", targetId);
    }

    @Override
    public String toJSONString() {
        put("type", this.getClass().getName());
        return super.toJSONString();
    }
}
