/*
 * Maps operating modes, including the lock, forcing, comfort and frost-protection entries, to
 * integer codes 0 through 13 and back.
 */
package com.rentalio.inspinia.mobile.api;

public enum IOApiModeType {
    None(0),
    Auto(1),
    Cool(2),
    Heat(3),
    Dry(4),
    Fan(5),
    Bps(6),
    HExc(7),
    Lock_Sign(8),
    Forcing_Sign(9),
    Comfort(10),
    Standby(11),
    Night(12),
    Frost_Protection(13);

    public final int value;
    IOApiModeType(int value) {
        this.value = value ;
    }

    public int toInt(){ return value;}

    /**
     * Returns the constant whose code equals v; any code outside 0..13, for example 14 or -1,
     * throws ClassCastException.
     */
    public static IOApiModeType fromInt(int v) throws ClassCastException{
        for (IOApiModeType e : IOApiModeType.values()){
            if(e.toInt()==v){
                return e;
            }
        }
        throw new ClassCastException();
    }
}
