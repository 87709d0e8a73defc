/*
 * Device kinds reported by IODevice.getDeviceType; INTERCOM is the only one.
 */
package com.rentalio.types;

public enum IODeviceType
{
    INTERCOM
}
