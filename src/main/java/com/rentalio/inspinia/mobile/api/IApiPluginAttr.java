/*
 * Runtime-retained annotation on types that records a plugin's name and class name, readable by
 * reflection.
 */
package com.rentalio.inspinia.mobile.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IApiPluginAttr {
    public String name();

    public String className();
}
