/*
 * Holds one control block's id, class name and string property map, plus the input and output
 * lists for its connections. A null property map is replaced with an empty one. Both lists start
 * empty and are returned live, so callers fill them through the getters.
 */
package com.rentalio.inspinia.mobile.api;

import java.util.ArrayList;
import java.util.HashMap;

public class IApiControlBlock {
    private String id;

    private HashMap<String, String> property;

    private String className;

    private ArrayList<IApiIOInput> inputs = new ArrayList<IApiIOInput>();

    private ArrayList<IApiIOOutput> outputs = new ArrayList<IApiIOOutput>();

    public ArrayList<IApiIOInput> getInputs() {
        return inputs;
    }

    public ArrayList<IApiIOOutput> getOutputs() {
        return outputs;
    }

    public IApiControlBlock(String id, String className, HashMap<String, String> property)
    {
        this.id = id;
        this.property = property != null ? property : new HashMap<String, String>();
        this.className = className;
    }

    public String getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public HashMap<String, String> getProperty()
    {
        return property;
    }
}
