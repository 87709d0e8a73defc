/*
 * Names the kinds of value an IO can carry, from primitive numbers and text to device settings,
 * dates, times and ports.
 */
package com.rentalio.types;

//region IOValueType
public enum IOValueType
{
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
    HEX,
    DATE,
    TIME,
    DATE_TIME,
    VERTICAL_WINGS,
    HORIZONTAL_WINGS,
    CST360,
    PORT;

    /**
     * Unknown or null names fall back to STRING, so "FOO" returns STRING; use check to tell a real
     * STRING from a miss.
     */
    public static IOValueType fromName(String value)
    {
        for (IOValueType type : IOValueType.values())
        {
            if(type.toString().equals(value))
            {
                return type;
            }
        }
        // STRING type is default
        return IOValueType.STRING;
    }

    /**
     * Exact, case-sensitive constant-name match; null gives false.
     */
    public static boolean check(String value)
    {
        for (IOValueType type : IOValueType.values())
        {
            if(type.toString().equals(value))
            {
                return true;
            }
        }
        return false;
    }
}
//endregion
