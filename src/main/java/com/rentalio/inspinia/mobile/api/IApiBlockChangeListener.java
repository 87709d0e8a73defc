/*
 * Empty abstract base type that declares nothing to implement.
 */
package com.rentalio.inspinia.mobile.api;

public abstract class IApiBlockChangeListener {
}
