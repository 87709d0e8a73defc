/*
 * Operating modes whose codes run 0 to 13 in declaration order; toInt gives the code and fromInt
 * maps it back, throwing ClassCastException for any code outside that range.
 */
package com.rentalio.types;

public enum IOModeType {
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
    IOModeType(int value) {
        this.value = value ;
    }

    public int toInt(){ return value;}

    public static IOModeType fromInt(int v) throws ClassCastException{
        for (IOModeType e : IOModeType.values()){
            if(e.toInt()==v){
                return e;
            }
        }
        throw new ClassCastException();
    }
}
