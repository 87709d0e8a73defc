/*
 * Maps fan speed settings to fixed integer codes, 0 through 9, and converts codes back to
 * constants.
 */
package com.rentalio.inspinia.mobile.api;

public enum IOApiFanType {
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
    IOApiFanType(int value) {
        this.value = value ;
    }

    public int toInt(){ return value;}

    /**
     * Scans values() in order; an unknown code such as 10 throws ClassCastException instead of
     * returning null.
     */
    public static IOApiFanType fromInt(int v) throws ClassCastException{
        for (IOApiFanType e : IOApiFanType.values()){
            if(e.toInt()==v){
                return e;
            }
        }
        throw new ClassCastException();
    }
}
