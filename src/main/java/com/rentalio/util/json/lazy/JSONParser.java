/*
 * Parses JSON text and returns a new JSONObject wrapper over a lazily parsed object.
 */
package com.rentalio.util.json.lazy;

import me.doubledutch.lazyjson.LazyObject;

public class JSONParser {

    LazyObject lazyObject;

    public Object parse(String json) {
        this.lazyObject = new LazyObject(json);
        return new JSONObject(new LazyObject(json));
    }

}
