/*
 * Marker annotation on fields, retained at runtime so reflection can detect it.
 */
package com.rentalio.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( {
	ElementType.FIELD
})
public @interface JsIgnore {}
