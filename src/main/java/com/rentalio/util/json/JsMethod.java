/*
 * Runtime method annotation carrying a required string value and a conflict strategy, OVERWRITE
 * unless set to SKIP.
 */
package com.rentalio.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( {
	ElementType.METHOD
})
public @interface JsMethod {
	
	public static enum ConflictResolutionStrategy { OVERWRITE, SKIP }
	String value();
	ConflictResolutionStrategy conflictResolution() default ConflictResolutionStrategy.OVERWRITE;
}
