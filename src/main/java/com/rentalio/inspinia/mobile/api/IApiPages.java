/*
 * A plain ArrayList of pages with no added behavior.
 */
package com.rentalio.inspinia.mobile.api;

import java.util.ArrayList;

public class IApiPages extends ArrayList<IApiPage> {
}
