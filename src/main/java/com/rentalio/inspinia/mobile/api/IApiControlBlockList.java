/*
 * A plain ArrayList of control blocks that adds no behavior of its own.
 */
package com.rentalio.inspinia.mobile.api;

import java.util.ArrayList;

public class IApiControlBlockList extends ArrayList<IApiControlBlock> {
}
