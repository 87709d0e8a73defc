/*
 * Vertical wing positions, each with a fixed integer code from 0 to 7.
 */
package com.rentalio.types;

public enum IOVerticalWings
{
    SN(0),
    S1(1),
    S2(2),
    S3(3),
    S4(4),
    S5(5),
    SA(6),
    SW(7);

    public final int value;

    IOVerticalWings(int value)
    {
        this.value = value;
    }

    public int toInt() {return this.value;}

    /**
     * A code with no constant, such as 8, throws ClassCastException.
     */
    public static IOVerticalWings fromInt(int value) throws ClassCastException
    {
        for (IOVerticalWings v: IOVerticalWings.values())
        {
            if( v.toInt() == value)
            {
                return v;
            }
        }
        throw new ClassCastException();
    }

    /**
     * Exact, case-sensitive constant-name match; null gives false.
     */
    public static boolean contains(String value)
    {
        for (IOVerticalWings v : IOVerticalWings.values())
        {
            if(v.toString().equals(value))
            {
                return true;
            }
        }
        return false;
    }
}
