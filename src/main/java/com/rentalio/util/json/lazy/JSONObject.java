/*
 * Wraps a lazy JSON object as a key-value store, converting values the same way JSONArray does.
 * Wrappers passed to put are unwrapped to their lazy values, and nested lazy values read back are
 * wrapped in new JSONObject or JSONArray instances. Keys of any type become strings through
 * toString before they reach the lazy object.
 */
package com.rentalio.util.json.lazy;

import java.util.Set;

import me.doubledutch.lazyjson.LazyArray;
import me.doubledutch.lazyjson.LazyException;
import me.doubledutch.lazyjson.LazyObject;

public class JSONObject implements Cloneable {

    LazyObject lazyObject;

    JSONObject(LazyObject o) {
        this.lazyObject = o;
    }

    public JSONObject() {
        this.lazyObject = new LazyObject();
    }

    public Object get(Object k) {
        try {
            // A key the library cannot find raises LazyException, which is turned into null here.
            Object obj = lazyObject.get(k.toString());
            if (obj instanceof LazyObject)
                return new JSONObject((LazyObject) obj);
            else if (obj instanceof LazyArray)
                return new JSONArray((LazyArray) obj);

            return obj;
        } catch (LazyException e) {
            return null;
        }
    }

    public Object put(Object k, Object v) {
        if (v instanceof JSONObject)
            lazyObject.put(k.toString(), ((JSONObject) v).lazyObject);
        else if (v instanceof JSONArray)
            lazyObject.put(k.toString(), ((JSONArray) v).lazyArray);
        else
            lazyObject.put(k.toString(), v);

        // Returns the value passed in, not the value it replaced.
        return v;
    }

    public Object remove(Object key) {
        return lazyObject.remove(key.toString());
    }

    public String toJSONString() {
        return lazyObject.toString();
    }

    public Object getOrDefault(Object key, Object def) {
        // A missing key is reported by the library as LazyException and mapped to def here, as in get().
        Object obj;
        try {
            obj = lazyObject.get(key.toString());
        } catch (LazyException e) {
            return def;
        }
        // A null result also falls back to def, the same as a missing key.
        if (obj == null)
            return def;
        if (obj instanceof LazyObject)
            obj = new JSONObject((LazyObject) obj);
        else if (obj instanceof LazyArray)
            obj = new JSONArray((LazyArray) obj);

        return obj;
    }

    public Set<String> keySet() {
        return lazyObject.keySet();
    }

    public boolean containsKey(String key){
        return lazyObject.has(key);
    }

    @Override
    public Object clone() {
        // Copies by serialising to text and parsing it again, so the clone is built on a separate
        // lazy object rather than this one.
        return new JSONObject(new LazyObject(lazyObject.toString()));
    }
}
