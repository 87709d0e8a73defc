/*
 * Lists the block categories, with ALL and a fallback Other.
 */
package com.rentalio.inspinia.mobile.util;

public enum BlockType {
    ALL, Lightening, Curtain, Thermostat, Multimedia, Other
}
