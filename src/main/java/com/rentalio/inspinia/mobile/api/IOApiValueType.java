/*
 * Value kinds; ProxyClient sends a constant's name() as a write request's "type" field.
 */
package com.rentalio.inspinia.mobile.api;

public enum IOApiValueType {
    BOOLEAN,
    BIT,
    BYTE,
    SHORT,
    INTEGER,
    LONG,
    FLOAT,
    DOUBLE,
    STRING,
    MODE,
    FAN_SPEED,
    SWING,
    HEX
}
