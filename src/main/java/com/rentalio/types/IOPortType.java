/*
 * Kinds of port link: RS232 and RS485 serial, TCP and UDP.
 */
package com.rentalio.types;

public enum IOPortType
{
    RS232,
    RS485,
    TCP,
    UDP
}
