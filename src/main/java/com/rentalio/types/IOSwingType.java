/*
 * Swing settings, each with a fixed integer code from 0 to 8.
 */
package com.rentalio.types;

public enum IOSwingType
{
    None(0),
    Auto(1),
    Horizontal(2),
    Vertical(3),
    Degree_30(4),
    Degree_45(5),
    Degree_60(6),
    Degree_90(7),
    Horizontal_Vertical(8);

    public final int value;

    IOSwingType(int value)
    {
        this.value = value;
    }

    public int toInt() {return this.value;}

    /**
     * Linear search over values(); a code with no constant, such as 9, throws ClassCastException
     * instead of returning null.
     */
    public static IOSwingType fromInt(int value) throws ClassCastException
    {
        for (IOSwingType v: IOSwingType.values())
        {
            if( v.toInt() == value)
            {
                return v;
            }
        }
        throw new ClassCastException();
    }

    /**
     * Matches the exact, case-sensitive constant name, so "Auto" gives true while "AUTO" or null
     * gives false.
     */
    public static boolean contains(String value)
    {
        for (IOSwingType v : IOSwingType.values())
        {
            if(v.toString().equals(value))
            {
                return true;
            }
        }
        return false;
    }
}
