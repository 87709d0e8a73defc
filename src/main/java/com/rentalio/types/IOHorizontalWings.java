/*
 * Horizontal wing positions with integer codes 0 to 7; toInt gives the code, and fromInt maps a
 * code back by scanning values().
 */
package com.rentalio.types;

public enum IOHorizontalWings
{
    NN(0),
    N1(1),
    N2(2),
    N3(3),
    N4(4),
    N5(5),
    NA(6),
    NW(7);

    public final int value;

    IOHorizontalWings(int value)
    {
        this.value = value;
    }

    public int toInt() {return this.value;}

    /**
     * Maps a numeric code 0 to 7 to its constant; any other value throws ClassCastException.
     */
    public static IOHorizontalWings fromInt(int value) throws ClassCastException
    {
        // The codes are all distinct, so at most one constant matches; a miss falls through to the
        // throw.
        for (IOHorizontalWings v: IOHorizontalWings.values())
        {
            if( v.toInt() == value)
            {
                return v;
            }
        }
        throw new ClassCastException();
    }
}
