/*
 * Single constant None with int code 0, which toInt returns.
 */
package com.rentalio.types;

public enum IOCst360
{
    None(0);

    public final int value;

    IOCst360(int value)
    {
        this.value = value;
    }

    public int toInt() {return this.value;}
}
