/*
 * Holds one lazily created instance whose public fields any screen reads and writes directly.
 * Logout resets two of these fields to null.
 */
package com.rentalio.inspinia.mobile.util;

import com.rentalio.inspinia.mobile.api.IApiControlBlock;

import java.util.List;

import org.json.simple.JSONArray;

/**
 * Process-wide state of the signed-in session, shared between activities and fragments.
 */
public class SessionHelper {

    private static SessionHelper instance;

    /**
     * Synchronized so that two threads calling it for the first time cannot each create an
     * instance.
     */
    public static synchronized SessionHelper getInstance() {
        if (instance == null) {
            instance = new SessionHelper();
        }
        return instance;
    }

    /** Server scenarios, rows of {id, name, icon_url}; null until loaded. */
    public JSONArray scenarioList;
    /** Page ids (and "SCENARIO") this user may see; null means no restriction. */
    public JSONArray allowedPageIds;
    /**
     * False until some caller sets it.
     */
    public boolean securityPageIsExist;
    /** Valve blocks handed from SecurityBlock to SecurityValveActivity. */
    public List<IApiControlBlock> valveList;
}
