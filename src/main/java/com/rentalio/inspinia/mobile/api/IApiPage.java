/*
 * Describes one page: an id, type, class name and property map, plus a live list of its control
 * blocks that starts empty. Unlike the block and IO types, a null property map is kept as null
 * here.
 */
package com.rentalio.inspinia.mobile.api;

import java.util.HashMap;

public class IApiPage {
    public IApiPage(String id, String type, String className, HashMap<String, String> property)
    {
        this.id = id;
        this.type = type;
        this.className = className;
        this.property = property;
    }

    private String id;
    private String type;
    private String className;
    private HashMap<String, String> property;

    private IApiControlBlockList controls = new IApiControlBlockList();

    public String getType() {
        return type;
    }

    public HashMap<String, String> getProperty() {
        return property;
    }

    public String getId() {
        return id;
    }

    public IApiControlBlockList getControls() {
        return controls;
    }
}
