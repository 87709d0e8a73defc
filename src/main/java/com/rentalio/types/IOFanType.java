/*
 * Fan settings, each with a fixed integer code from 0 to 9; toInt returns the code and fromInt
 * finds the constant by linear search, throwing ClassCastException for any other code.
 */
package com.rentalio.types;

public enum IOFanType {
    None(0),
    Auto(1),
    Low(2),
    Med(3),
    High(4),
    Top(5),
    FHi(6),
    VHi(7),
    VLow(8),
    Bps(9);

    public final int value;
    IOFanType(int value) {
        this.value = value ;
    }

    public int toInt(){ return value;}

    public static IOFanType fromInt(int v) throws ClassCastException{
        for (IOFanType e : IOFanType.values()){
            if(e.toInt()==v){
                return e;
            }
        }
        throw new ClassCastException();
    }
}
