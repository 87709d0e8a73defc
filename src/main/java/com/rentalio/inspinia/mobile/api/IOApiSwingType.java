/*
 * Maps louver swing settings, from automatic to fixed angles, to integer codes 0 through 7 and
 * back.
 */
package com.rentalio.inspinia.mobile.api;

public enum IOApiSwingType {
    None(0),
    Auto(1),
    Horizontal(2),
    Vertical(3),
    Degree_30(4),
    Degree_45(5),
    Degree_60(6),
    Degree_90(7);

    public final int value;
    IOApiSwingType(int value) {
        this.value = value ;
    }

    public int toInt(){ return value;}

    /**
     * Linear scan of values(); an unknown code such as 8 throws ClassCastException instead of
     * returning null.
     */
    public static IOApiSwingType fromInt(int v) throws ClassCastException{
        for (IOApiSwingType e : IOApiSwingType.values()){
            if(e.toInt()==v){
                return e;
            }
        }
        throw new ClassCastException();
    }
}
