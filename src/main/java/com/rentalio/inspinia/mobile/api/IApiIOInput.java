/*
 * Input-side IApiIO that adds nothing beyond the base constructor.
 */
package com.rentalio.inspinia.mobile.api;

import java.util.HashMap;

public class IApiIOInput extends IApiIO {
    public IApiIOInput(String id, HashMap<String, String> property, IApiValue value) {
        super(id, property, value);
    }
}
