/*
 * Request message carrying a targetId; serializing stamps the class name as its type.
 */
package com.rentalio.websocket;

public class JSONRequest extends WSMessage {
    public JSONRequest(String targetId) {
        put("targetId", targetId);
    }

    @Override
    public String toJSONString() {
        put("type", this.getClass().getName());
        return super.toJSONString();
    }
}
