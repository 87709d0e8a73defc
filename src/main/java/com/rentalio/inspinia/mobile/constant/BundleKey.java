/*
 * Declares an empty class with no fields and only the default constructor.
 */
package com.rentalio.inspinia.mobile.constant;

public class BundleKey {
}
