/*
 * Output-side IApiIO whose setValue overrides the base one with the same field assignment.
 */
package com.rentalio.inspinia.mobile.api;

import java.util.HashMap;

public class IApiIOOutput extends IApiIO {
    public IApiIOOutput(String id, HashMap<String, String> property, IApiValue value) {
        super(id, property, value);
    }

    public void setValue(IApiValue value)
    {
        this.value = value;
    }
}
