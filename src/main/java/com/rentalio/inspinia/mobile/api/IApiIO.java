/*
 * Base for a block's input or output: an id, a string property map and a current value. The
 * constructor swaps a null map for an empty one. getValue never returns null; when nothing is set
 * it hands back a fresh IApiValue wrapping null.
 */
package com.rentalio.inspinia.mobile.api;

import java.util.HashMap;

public class IApiIO {
    public IApiIO(String id, HashMap<String, String> property, IApiValue value)
    {
        this.property = property != null ? property : new HashMap<String, String>();
        this.value = value;
        this.id = id;
    }

    private String id;

    private HashMap<String, String> property = new HashMap<String, String>();
    public IApiControlBlock block;

    public IApiControlBlock getBlock() {
        return block;
    }

    protected IApiValue value;

    public IApiValue getValue()
    {
        if (this.value == null)
            return new IApiValue(null);
        return value;
    }

    public void setValue(IApiValue value)
    {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public HashMap<String, String> getProperty() {
        return property;
    }
}
