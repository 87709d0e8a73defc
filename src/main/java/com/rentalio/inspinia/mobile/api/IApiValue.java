/*
 * Wraps one untyped value (a String, number, Boolean, byte array, Character, Date or one of the
 * mode, fan and swing enums) and converts it on demand. Each toX method tests the runtime type in
 * a fixed order and throws NumberFormatException when no branch matches. toDate throws
 * ParseException instead, while toBoolean and the toFan, toMode and toSwing methods fall back to
 * false or None. convert parses raw text into a typed value by IOApiValueType, and create rebuilds
 * one from serialized text by class. The Parcelable methods write the class name and then the
 * value as text (raw for strings, GsonSerializer otherwise), and read them back in that order.
 */
package com.rentalio.inspinia.mobile.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentalio.util.BitConverter;
import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.NumberUtils;
import com.rentalio.util.json.GsonSerializer;

import java.io.StringReader;
import java.text.ParseException;
import java.util.Date;

public class IApiValue implements Parcelable {
    /**
     * May be null; it is set only by the constructors.
     */
    Object value;


    public IApiValue(Object value) {
        this.value = value;
    }

    /**
     * Reads the two strings in the order writeToParcel wrote them. Any exception, such as a class
     * name that cannot be loaded or a null name, is swallowed and leaves value null.
     */
    public IApiValue(Parcel source) {

        /*
         * Reconstruct from the Parcel
         */

        try {
            String type = source.readString();

            if (String.class.getName().equals(type))
                value = source.readString();
            else
                value = GsonSerializer.deSerialize(source.readString(), Class.forName(type));
        }
        catch (Exception ex) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            if(value == null)
                dest.writeString(null);
            else
                dest.writeString(value.getClass().getName());

            if(value instanceof String)
                dest.writeString(value.toString());
            else
                dest.writeString(GsonSerializer.serialize(value));
        }
        catch (Exception ex) {
        }
    }

    public static final Parcelable.Creator<IApiValue> CREATOR = new Parcelable.Creator<IApiValue>() {
        public IApiValue createFromParcel(Parcel in) {
            return new IApiValue(in);
        }

        public IApiValue[] newArray(int size) {
            return new IApiValue[size];
        }
    };

    public Object getValue()    {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    /**
     * Parses text into the requested type and returns null, not a wrapper, on any exception,
     * including a null valueType. Types without a case return the text unchanged. For example,
     * SHORT with "70000" gives 70000 & 0xFFFF = 4464, BYTE with "300" gives 44, BIT with "3" gives
     * 1, and HEX with "1F" gives 31.
     */
    public static IApiValue convert(String data, IOApiValueType valueType) {
        try {
            IApiValue value = new IApiValue(data);
            switch (valueType) {
                case INTEGER:
                    return new IApiValue(value.toInt());

                case SHORT:
                    // The masked SHORT, BYTE and BIT results stay boxed as Long, because a long is
                    // masked with an int.
                    return new IApiValue(value.toLong() & 0xFFFF);

                case BYTE:
                    return new IApiValue(value.toLong() & 0xFF);

                case BIT:
                    return new IApiValue(value.toLong() & 1);

                case LONG:
                    return new IApiValue(value.toLong());

                case FLOAT:
                    return new IApiValue(value.toFloat());

                case DOUBLE:
                    return new IApiValue(value.toDouble());

                case HEX:
                    // HEX parses the original text in base 16, bypassing the decimal-or-hex
                    // fallback in toInt.
                    return new IApiValue(Long.parseLong(data, 16));

                case MODE:
                    return new IApiValue(IOApiModeType.valueOf(data));

                case FAN_SPEED:
                    return new IApiValue(IOApiFanType.valueOf(data));

                case SWING:
                    return new IApiValue(IOApiSwingType.valueOf(data));


            }

            return value;
        }
        catch (Exception ex) {
            return null;
        }
    }

    @Override
    public boolean equals(Object arg) {
        // Compares toString forms, so a wrapper of "1", of Integer 1 and of Boolean true are all
        // equal, while Float 1.0f ("1.0") differs from Integer 1 ("1").
        try {
            if (arg instanceof IApiValue)
                return this.toString().equals(arg.toString());
        }
        catch (Exception ex)    {
            return false;
        }

        return  false;
    }

    /**
     * Floats and doubles go through their IEEE bit patterns, and other Number types widen to long
     * first. A Character gives its low byte and a String its bytes in the platform default
     * charset. Enums give the single byte from toByte. A null value or an unlisted type returns
     * null.
     */
    public byte[] toByteArray() {
        if (value instanceof byte[])
            return (byte[]) value;
        else if (value instanceof Character)
            return new byte[] { (byte) ((char) value) };
        else if (value instanceof String)
            return ((String) value).getBytes();
        else if (value instanceof Long)
            return BitConverter.getBytes((long) value);
        else if (value instanceof Integer)
            return BitConverter.getBytes((int) value);
        else if (value instanceof Float)
            return BitConverter.getBytes(Float.floatToIntBits((float) value));
        else if (value instanceof Double)
            return BitConverter.getBytes(Double.doubleToLongBits((double) value));
        else if (value instanceof Number)
            return BitConverter.getBytes(((Number) value).longValue());
        else if (value instanceof Boolean)
            return new byte[] {(byte) ((boolean) value ? 1 : 0)};
        else if (value instanceof IOApiModeType)
            return new byte[] { toByte() };
        else if (value instanceof IOApiFanType)
            return new byte[] { toByte() };
        else if (value instanceof IOApiSwingType)
            return new byte[] { toByte() };
        return null;
    }

    /**
     * A String is tried as decimal first and then as hexadecimal, so "10" gives 10 and "ff" gives
     * 255. Text that is neither lets the hex NumberFormatException escape. A null value throws
     * NumberFormatException.
     */
    public int toInt() {
        if (value instanceof byte[])
            return BitConverter.getInt(((byte[]) value));
        else if (value instanceof Character)
            return NumberUtils.convertInt(((byte) (char) value));
        else if (value instanceof String) {
            try {
                return Integer.valueOf(value.toString());
            }
            catch (Exception ex) {
                return Integer.valueOf(value.toString(), 16);
            }
        }
        else if (value instanceof Number)
            return ((Number) value).intValue();
        else if (value instanceof Boolean)
            return (Boolean) value ? 1 : 0;
        else if (value instanceof IOApiModeType)
            return ((IOApiModeType) value).toInt();
        else if (value instanceof IOApiFanType)
            return ((IOApiFanType) value).toInt();
        else if (value instanceof IOApiSwingType)
            return ((IOApiSwingType) value).toInt();
        throw new NumberFormatException();
    }

    /**
     * Declared to return int, but most branches truncate to 16 bits and sign-extend, so Integer
     * 40000 gives -25536. The enum branches are not truncated, and Strings are parsed as decimal
     * only, unlike toInt.
     */
    public int toShort() {
        if (value instanceof byte[])
            return Integer.valueOf(BitConverter.getInt(((byte[]) value))).shortValue();
        else if (value instanceof Character)
            return NumberUtils.convertInt(((byte) (char) value)).shortValue();
        else if (value instanceof String)
            return Integer.valueOf(value.toString()).shortValue();
        else if (value instanceof Number)
            return ((Number) value).shortValue();
        else if (value instanceof Boolean)
            return (Boolean) value ? 1 : 0;
        else if (value instanceof IOApiModeType)
            return ((IOApiModeType) value).toInt();
        else if (value instanceof IOApiFanType)
            return ((IOApiFanType) value).toInt();
        else if (value instanceof IOApiSwingType)
            return ((IOApiSwingType) value).toInt();
        throw new NumberFormatException();
    }

    /**
     * Strings count as true only for "true" or "1" after trimming, so "TRUE" and "yes" are false.
     * Numbers go through intValue first, so 0.5 is false.
     */
    public Boolean toBoolean() {
        if (value == null)
            return false;
        else if (value instanceof byte[])
            return BitConverter.getInt(((byte[]) value)) != 0;
        else if (value instanceof Character)
            return ((byte) (char) value) != 0;
        else if (value instanceof String)
            return value.toString().trim().equals("true") || value.toString().trim().equals("1");
        else if (value instanceof Number)
            return ((Number) value).intValue() != 0;
        else if (value instanceof Boolean)
            return (Boolean) value;
        else if (value instanceof IOApiModeType)
            return ((IOApiModeType) value).toInt() != 0;
        else if (value instanceof IOApiFanType)
            return ((IOApiFanType) value).toInt() != 0;
        else if (value instanceof IOApiSwingType)
            return ((IOApiSwingType) value).toInt() != 0;

        return false;
    }

    /**
     * A String gives the first byte of its encoding rather than a parsed number, so "5" gives 53.
     * Numbers are truncated, so 300 gives 44. An empty string or array throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte toByte() {
        if (value instanceof byte[])
            return ((byte[]) value)[0];
        else if (value instanceof Character)
            return (byte) (char) value;
        else if (value instanceof String)
            return ((String) value).getBytes()[0];
        else if (value instanceof Number)
            return ((Number) value).byteValue();
        else if (value instanceof Boolean)
            return (byte)((Boolean)value ? 1 : 0);
        else if (value instanceof IOApiModeType)
            return (byte) ((IOApiModeType) value).toInt();
        else if (value instanceof IOApiFanType)
            return (byte) ((IOApiFanType) value).toInt();
        else if (value instanceof IOApiSwingType)
            return (byte) ((IOApiSwingType) value).toInt();

        throw new NumberFormatException();
    }

    /**
     * Strings are parsed as decimal only; byte arrays are read through BitConverter.getLong.
     */
    public long toLong() {
        if (value instanceof byte[])
            return BitConverter.getLong(((byte[]) value));
        else if (value instanceof Character)
            return NumberUtils.convertInt(((byte) (char) value));
        else if (value instanceof String)
            return Long.valueOf(value.toString());
        else if (value instanceof Number)
            return ((Number) value).longValue();
        else if (value instanceof Boolean)
            return (Boolean) value ? 1 : 0;
        else if (value instanceof IOApiModeType)
            return ((IOApiModeType) value).toInt();
        else if (value instanceof IOApiFanType)
            return ((IOApiFanType) value).toInt();
        else if (value instanceof IOApiSwingType)
            return ((IOApiSwingType) value).toInt();

        throw new NumberFormatException();
    }

    /**
     * Strings and Characters are parsed as hexadecimal, so "FF0000" gives 16711680. Numbers pass
     * through unchanged.
     */
    public long toRgb()  {
        if (value instanceof byte[])
            return BitConverter.getLong(((byte[]) value));
        else if (value instanceof Character)
            return Long.parseLong(value.toString(), 16);
        else if (value instanceof String)
            return Long.parseLong(value.toString(), 16);
        else if (value instanceof Number)
            return ((Number) value).longValue();
        else if (value instanceof Boolean)
            return (Boolean) value ? 1 : 0;
        else if (value instanceof IOApiModeType)
            return ((IOApiModeType) value).toInt();
        else if (value instanceof IOApiFanType)
            return ((IOApiFanType) value).toInt();
        else if (value instanceof IOApiSwingType)
            return ((IOApiSwingType) value).toInt();

        throw new NumberFormatException();
    }

    /**
     * Strings and Characters are parsed as decimal and then printed as at least eight uppercase
     * hex digits, so "255" gives "000000FF". A negative number prints sixteen digits, for example
     * -1 gives "FFFFFFFFFFFFFFFF". Booleans give the two-digit "01" or "00".
     */
    public String toHex() {
        if (value instanceof byte[])
            return BitConverter.toString(((byte[]) value));
        else if (value instanceof Character)
            return String.format("%08X", Long.parseLong(value.toString(), 10));
        else if (value instanceof String)
            return String.format("%08X", Long.parseLong(value.toString(), 10));
        else if (value instanceof Number)
            return String.format("%08X", ((Number) value).longValue());
        else if (value instanceof Boolean)
            return (Boolean) value ? "01" : "00";
        else if (value instanceof IOApiModeType)
            return String.format("%08X", (((IOApiModeType) value).toInt()));
        else if (value instanceof IOApiFanType)
            return String.format("%08X", (((IOApiFanType) value).toInt()));
        else if (value instanceof IOApiSwingType)
            return String.format("%08X", (((IOApiSwingType) value).toInt()));

        throw new NumberFormatException();
    }

    public float toFloat() {
        if (value instanceof byte[])
            return BitConverter.getFloat(((byte[]) value));
        else if (value instanceof Character)
            return NumberUtils.convertInt(((byte) (char) value));
        else if (value instanceof String)
            return Float.valueOf(value.toString());
        else if (value instanceof Number)
            return ((Number) value).floatValue();
        else if (value instanceof Boolean)
            return (Boolean)value ? 1.0f : 0.0f;
        else if (value instanceof IOApiModeType)
            return ((IOApiModeType) value).toInt();
        else if (value instanceof IOApiFanType)
            return ((IOApiFanType) value).toInt();
        else if (value instanceof IOApiSwingType)
            return ((IOApiSwingType) value).toInt();

        throw new NumberFormatException();
    }

    public double toDouble() {
        if (value instanceof byte[])
            return BitConverter.getDouble(((byte[]) value));
        else if (value instanceof Character)
            return NumberUtils.convertInt(((byte) (char) value));
        else if (value instanceof String)
            return Double.valueOf(value.toString());
        else if (value instanceof Number)
            return ((Number) value).doubleValue();
        else if (value instanceof Boolean)
            return (Boolean) value ? 1.0 : 0.0;
        else if (value instanceof IOApiModeType)
            return ((IOApiModeType) value).toInt();
        else if (value instanceof IOApiFanType)
            return ((IOApiFanType) value).toInt();
        else if (value instanceof IOApiSwingType)
            return ((IOApiSwingType) value).toInt();

        throw new NumberFormatException();
    }


    /**
     * Only Date and String values convert. For any other type a ParseException carries the value's
     * text, and a null value throws NullPointerException while building that message.
     */
    public Date toDate() throws ParseException {
        if (value instanceof Date)
            return  (Date) value;
        else if (value instanceof String)
            return DateTimeHelper.toDate(value.toString());

        throw new ParseException(value.toString(), 0);
    }

    /**
     * A byte array prints as comma-separated hex, for example {1, 255} gives "0x01,0xFF". An empty
     * array throws from the substring call. Booleans print as "1" or "0", other Number types print
     * through floatValue (so "2.0"), and null prints "".
     */
    public String toString() {
        if (value != null) {
            if (value instanceof byte[]) {
                String result = "";

                for ( int i = 0; i < ((byte[]) value).length; i++ ) {
                    result += String.format("0x%02X,", ((byte[]) value)[i]);
                }

                return result.substring(0, result.length() - 1);
            }
            else if (value instanceof Long)
                return "" + ((Number) value).longValue();
            else if (value instanceof Double)
                return "" + ((Number) value).doubleValue();
            else if (value instanceof Float)
                return "" + ((Number) value).floatValue();
            else if (value instanceof Byte)
                return "" + ((Number) value).intValue();
            else if (value instanceof Short)
                return "" + (int)((Number) value).shortValue();
            else if (value instanceof Integer)
                return "" + ((Number) value).intValue();
            else if (value instanceof Number)
                return "" + ((Number) value).floatValue();
            else if (value instanceof Boolean)
                return "" + Float.valueOf((Boolean) value ? 1.0f : 0.0f).intValue();

            return value.toString();
        }

        return "";
    }

    /**
     * String targets keep the text as is; any other class is rebuilt from the text with
     * GsonSerializer.
     */
    public static IApiValue create(String value, Class clazz) {
        if (clazz == String.class)
            return new IApiValue(value);

        return new IApiValue(GsonSerializer.deSerialize(new StringReader(value), clazz));
    }

    /**
     * Resolves the class by name first, so an unknown name throws ClassNotFoundException before
     * any parsing.
     */
    public static IApiValue create(String value, String clazz) throws ClassNotFoundException {
        Class clazz_t = Class.forName(clazz);
        if (clazz_t == String.class)
            return new IApiValue(value);

        return new IApiValue(GsonSerializer.deSerialize(new StringReader(value), Class.forName(clazz)));
    }

    /**
     * A String is tried as a numeric code through fromInt and then as an enum constant name. Any
     * exception, an unknown name, a null value or a type without a branch yields None.
     */
    public IOApiFanType toFan() {
        try {
            if (value == null)
                return IOApiFanType.None;

            if (value instanceof String) {
                try {
                    return IOApiFanType.fromInt(Integer.parseInt(value.toString()));
                }
                catch (NumberFormatException ex) {
                    return IOApiFanType.valueOf(value.toString());
                }
            }
            else if (value instanceof Character)
                return IOApiFanType.fromInt(NumberUtils.convertInt(((byte) (char) value)));
            else if (value instanceof byte[])
                return IOApiFanType.fromInt(BitConverter.getInt(((byte[]) value)));
            else if (value instanceof Number)
                return IOApiFanType.fromInt(((Number) value).intValue());
            else if (value instanceof Boolean)
                return IOApiFanType.fromInt((Boolean) value ? 1 : 0);

            return IOApiFanType.None;

        }
        catch (Exception ex) {
            return IOApiFanType.None;
        }
    }

    /**
     * Same resolution as toFan, producing IOApiModeType with None as the fallback.
     */
    public IOApiModeType toMode() {
        try {
            if (value == null)
                return IOApiModeType.None;

            if (value instanceof String) {
                try {
                    return IOApiModeType.fromInt(Integer.parseInt(value.toString()));
                }
                catch (NumberFormatException ex) {
                    return IOApiModeType.valueOf(value.toString());
                }
            }
            else if (value instanceof Character)
                return IOApiModeType.fromInt(NumberUtils.convertInt(((byte) (char) value)));
            else if (value instanceof byte[])
                return IOApiModeType.fromInt(BitConverter.getInt(((byte[]) value)));
            else if (value instanceof Number)
                return IOApiModeType.fromInt(((Number) value).intValue());
            else if (value instanceof Boolean)
                return IOApiModeType.fromInt((Boolean) value ? 1 : 0);
            return IOApiModeType.None;

        }
        catch (Exception ex) {
            return IOApiModeType.None;
        }
    }

    /**
     * Same resolution as toFan, producing IOApiSwingType with None as the fallback.
     */
    public IOApiSwingType toSwing() {
        try {
            if (value == null)
                return IOApiSwingType.None;

            if (value instanceof String) {
                try {
                    return IOApiSwingType.fromInt(Integer.parseInt(value.toString()));
                }
                catch (NumberFormatException ex) {
                    return IOApiSwingType.valueOf(value.toString());
                }
            }
            else if (value instanceof Character)
                return IOApiSwingType.fromInt(NumberUtils.convertInt(((byte) (char) value)));
            else if (value instanceof byte[])
                return IOApiSwingType.fromInt(BitConverter.getInt(((byte[]) value)));
            else if (value instanceof Number)
                return IOApiSwingType.fromInt(((Number) value).intValue());
            else if (value instanceof Boolean)
                return IOApiSwingType.fromInt((Boolean) value ? 1 : 0);

            return IOApiSwingType.None;

        }
        catch (Exception ex) {
            return IOApiSwingType.None;
        }
    }
}
