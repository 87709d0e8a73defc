/*
 * Wraps one untyped value and converts it on demand into text, numbers, booleans, byte arrays,
 * dates and the device enum types (mode, fan, swing, wing positions and IOCst360). Values enter
 * through the constructors, the `create` factories (JSON-style deserialization through
 * GsonSerializer) or the `convert` factories (text parsed against an enum's `value` field or
 * against an IOValueType). Each `toX` method tests the runtime class in a fixed order, so a type
 * checked earlier takes its branch first. The `disableMonitoring` flag travels with the value, and
 * nothing in this class reads it except its getter.
 */
package com.rentalio.types;

import com.rentalio.util.BitConverter;
import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.NumberUtils;
import com.rentalio.util.json.GsonSerializer;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class IOValue {
    /**
     * Starts false. It is changed only by the two-argument constructor and the setter, and is read
     * only through `isDisableMonitoring`.
     */
    boolean disableMonitoring = false;

    /**
     * May hold null or any object. Numeric conversions throw NumberFormatException for null and
     * for classes they do not list, while `toBoolean` and `toString` return false and "" for null.
     */
    Object value;

    public Object getValue() {
        return value;
    }

    /**
     * Stores the reference exactly as given, with no wrapping or copying, so a byte[] passed in
     * stays shared with the caller.
     */
    public IOValue(Object value) {
        this.value = value;

        if (value instanceof IOModeType) {
        } else if (value instanceof IOFanType) {
        } else if (value instanceof IOSwingType) {
        } else if (value instanceof Float
                || value instanceof Double) {
        }
    }

    public IOValue(Object value, boolean disableMonitoring) {
        // Delegates first so the value is stored, then overrides the flag's default of false.
        this(value);
        this.disableMonitoring = disableMonitoring;
    }

    public void setDisableMonitoring(boolean disableMonitoring) {
        this.disableMonitoring = disableMonitoring;
    }

    public boolean isDisableMonitoring() {
        return disableMonitoring;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * A String target returns the text untouched without deserializing. Any other class gets the
     * text through a StringReader, handed to GsonSerializer.deSerialize together with that class.
     */
    public static IOValue create(String value, Class<?> _type) {
        if (_type == String.class) {
            return new IOValue(value);
        }

        Object o = GsonSerializer.deSerialize(new StringReader(value), _type);
        return new IOValue(o);
    }

    /**
     * The class name is resolved with Class.forName, so an unknown name throws
     * ClassNotFoundException to the caller before anything is parsed.
     */
    public static IOValue create(String value, String _type) throws ClassNotFoundException {
        if (Class.forName(_type) == String.class) {
            return new IOValue(value);
        }

        Object o = GsonSerializer.deSerialize(new StringReader(value), Class.forName(_type));
        return new IOValue(o);
    }

    /**
     * Builds a map from the text of each enum constant's public `value` field to the constant
     * itself. For example, a constant whose value is 3 is stored under "3". If two constants share
     * the same text, the later one replaces the earlier. A class that is not an enum yields null
     * constants, and an empty enum has no element 0, so both throw here.
     */
    private static HashMap<String, Object> getEnumTypes(String type)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, NoSuchFieldException {
        Object[] enumConstants = Class.forName(type).getEnumConstants();
        Field valueField = enumConstants[0].getClass().getField("value");
        HashMap<String, Object> enumsMap = new HashMap<>();

        for (Object en : enumConstants) {
            String key = valueField.get(en).toString();
            enumsMap.put(key, en);
        }
        return enumsMap;
    }

    /**
     * Looks up the text among the constants of the named enum. Any failure is swallowed: an
     * unknown class, a non-enum class, a missing public `value` field, or no matching key. In each
     * of these cases the result wraps the original string instead, so this method never returns
     * null.
     */
    public static IOValue convert(String value, String _type) {
        try {
            HashMap<String, Object> enums = getEnumTypes(_type);
            Object result = enums.get(value);
            if (result != null) {
                return new IOValue(result);
            }
        } catch (Exception ignored) {

        }

        return new IOValue(value);
    }

    /**
     * Parses the text through this class's own conversions. Any exception makes the method return
     * null rather than throw, so callers must check for null. An IOValueType not listed in the
     * switch keeps the plain string wrapper.
     */
    public static IOValue convert(String value, IOValueType type) {
        try {
            IOValue result = new IOValue(value);
            switch (type) {
                case DOUBLE:
                    result = new IOValue(result.toDouble());
                    break;
                case FLOAT:
                    result = new IOValue(result.toFloat());
                    break;
                case INTEGER:
                    // Uses the string branch of toInt. "12.7" becomes 12, and "1A" fails decimal
                    // parsing and falls back to hex, giving 26.
                    result = new IOValue(result.toInt());
                    break;
                case LONG:
                    result = new IOValue(result.toLong());
                    break;
                case SHORT:
                    // The result is a boxed Long holding the low 16 bits, not a Short. For
                    // example, "-1" becomes 65535.
                    result = new IOValue(result.toLong() & 0xFFFF);
                    break;
                case BYTE:
                    // Keeps the low 8 bits as a Long. "300" becomes 300 & 0xFF = 44.
                    result = new IOValue(result.toLong() & 0xFF);
                    break;
                case BOOLEAN:
                    try {
                        // Boolean.parseBoolean accepts "true" in any letter case and returns false
                        // for every other text, including "1" and "yes".
                        boolean resultBoolean = Boolean.parseBoolean(value);
                        result = new IOValue(resultBoolean);
                    } catch (Exception ignored) {
                        result = new IOValue("true".equals(value.trim().toLowerCase()));
                    }
                    break;
                case BIT:
                    // Keeps only the lowest bit: "6" gives 0 and "7" gives 1.
                    result = new IOValue(result.toLong() & 1);
                    break;
                case MODE:
                    // valueOf matches a constant's exact name, case-sensitive. An unknown name
                    // throws IllegalArgumentException, which the outer catch turns into a null
                    // result.
                    result = new IOValue(IOModeType.valueOf(value));
                    break;
                case FAN_SPEED:
                    result = new IOValue(IOFanType.valueOf(value));
                    break;
                case SWING:
                    result = new IOValue(IOSwingType.valueOf(value));
                    break;
                case DATE_TIME:
                    // The three date and time wrappers parse the text in their own constructors. A
                    // parse failure there also ends in a null result.
                    result = new IOValue(new IODateTime(value));
                    break;
                case DATE:
                    result = new IOValue(new IODate(value));
                    break;
                case TIME:
                    result = new IOValue(new IOTime(value));
                    break;
                case VERTICAL_WINGS:
                    result = new IOValue(IOVerticalWings.valueOf(value));
                    break;
                case HORIZONTAL_WINGS:
                    result = new IOValue(IOHorizontalWings.valueOf(value));
                    break;
                case HEX:
                    // The text must be bare hex digits with an optional sign: "FF" gives 255. A
                    // "0x" prefix fails to parse and yields null.
                    result = new IOValue(Long.parseLong(value, 16));
                    break;
                case CST360:
                    result = new IOValue(IOCst360.valueOf(value));
                    break;
            }
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * When both wrapped values are Numbers, they are compared as floats, so Integer 1 equals
     * Double 1.0. Longs beyond float precision collapse too: 16777216 and 16777217 both become
     * 1.6777216E7. Everything else is compared by this class's toString, so Boolean true equals
     * the string "1".
     */
    @Override
    public boolean equals(Object obj) {
        try {
            if (obj instanceof IOValue) {
                try {
                    if (((IOValue) obj).getValue() instanceof Number
                            && getValue() instanceof Number)
                        return ((IOValue) obj).toFloat() == toFloat();
                } catch (Exception ignored) {
                }

                // Reached for non-numeric pairs, and also when float conversion threw. obj is an
                // IOValue here, so both sides use the overridden toString below.
                return toString().equals(obj.toString());
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Long and Integer are checked before the general Number branch. Float and Double are encoded
     * from their IEEE bit patterns. Strings use the platform default charset. A byte[] is returned
     * as the same array. Unlisted types and null give null rather than an exception.
     */
    public byte[] toByteArray() {
        if (value instanceof byte[]) {
            return (byte[]) value;
        } else if (value instanceof Character) {
            // The cast keeps the low 8 bits of the char: 'A' (65) gives 65 and 'é' (233) gives
            // -23.
            return new byte[]{(byte) (char) (Character) value};
        } else if (value instanceof String) {
            return ((String) value).getBytes();
        } else if (value instanceof Long) {
            return BitConverter.getBytes(((Number) value).longValue());
        } else if (value instanceof Integer) {
            return BitConverter.getBytes(((Number) value).intValue());
        } else if (value instanceof Float) {
            return BitConverter.getBytes(Float.floatToIntBits((Float) value));
        } else if (value instanceof Double) {
            return BitConverter.getBytes(Double.doubleToLongBits((Double) value));
        } else if (value instanceof Number) {
            // Covers Short, Byte, BigDecimal and other Numbers through longValue, so any fraction
            // is dropped: BigDecimal 2.9 is encoded as 2.
            return BitConverter.getBytes(((Number) value).longValue());
        } else if (value instanceof Boolean) {
            return new byte[]{(byte) ((Boolean) value ? 1 : 0)};
        } else if (value instanceof IOModeType) {
            // Each enum becomes one byte, the low 8 bits of its toInt, through toByte.
            return new byte[]{toByte()};
        } else if (value instanceof IOFanType) {
            return new byte[]{toByte()};
        } else if (value instanceof IOSwingType) {
            return new byte[]{toByte()};
        } else if (value instanceof IOVerticalWings) {
            return new byte[]{toByte()};
        } else if (value instanceof IOHorizontalWings) {
            return new byte[]{toByte()};
        } else if (value instanceof IOCst360) {
            return new byte[]{toByte()};
        } else if (value instanceof IODateTime) {
            // Date and time wrappers are encoded as the bytes of their text form, not as a number.
            return ((IODateTime) value).toString().getBytes();
        } else if (value instanceof IODate) {
            return ((IODate) value).toString().getBytes();
        } else if (value instanceof IOTime) {
            return ((IOTime) value).toString().getBytes();
        }

        return null;
    }

    public boolean isNull() {
        return value == null;
    }

    public boolean isEmpty() {
        // Uses the wrapped object's own toString, not this class's. "  " counts as empty, but
        // Number 0 gives "0" and so does not count as empty.
        return value == null || value.toString().trim().isEmpty();
    }

    /**
     * The Character, byte[] and Number branches come before the String branch. Null and unlisted
     * types reach the final throw.
     */
    public int toInt() {
        if (value instanceof byte[]) {
            return BitConverter.getInt((byte[]) value);
        } else if (value instanceof Character) {
            return NumberUtils.convertInt((byte) (char) (Character) value);
        } else if (value instanceof String) {
            try {
                // Text with a '.' or ',' goes through Double and truncates toward zero: "-3.9"
                // gives -3. Other text is parsed as a decimal int.
                if (!value.toString().contains(".")
                        && !value.toString().contains(",")) {
                    return Integer.valueOf(value.toString());
                } else {
                    return Double.valueOf(value.toString()).intValue();
                }
            } catch (Exception ex) {
                // Reached whenever decimal parsing fails. "ff" gives 255. Text that is not valid
                // hex either, such as "1,5", throws NumberFormatException to the caller.
                return Integer.valueOf(value.toString(), 16);
            }
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof Boolean) {
            return ((Boolean) value ? 1 : 0);
        } else if (value instanceof IOModeType) {
            return ((IOModeType) value).toInt();
        } else if (value instanceof IOFanType) {
            return ((IOFanType) value).toInt();
        } else if (value instanceof IOSwingType) {
            return ((IOSwingType) value).toInt();
        } else if (value instanceof IOVerticalWings) {
            return ((IOVerticalWings) value).toInt();
        } else if (value instanceof IOHorizontalWings) {
            return ((IOHorizontalWings) value).toInt();
        } else if (value instanceof IOCst360) {
            return ((IOCst360) value).toInt();
        } else if (value instanceof IODateTime) {
            // The long is cast to int, keeping only its low 32 bits.
            return (int) ((IODateTime) value).toLong();
        } else if (value instanceof IODate) {
            return (int) ((IODate) value).toLong();
        } else if (value instanceof IOTime) {
            return (int) ((IOTime) value).toLong();
        }
        throw new NumberFormatException();
    }

    /**
     * Returns an int that holds a short-range value in most branches. The String branch accepts
     * only decimal integer text, so "70000" parses and narrows to 4464 (70000 − 65536). The enum
     * branches return toInt without narrowing.
     */
    public int toShort() {
        if (value instanceof byte[]) {
            return Integer.valueOf(BitConverter.getInt((byte[]) value)).shortValue();
        } else if (value instanceof Character) {
            return NumberUtils.convertInt((byte) (char) (Character) value).shortValue();
        } else if (value instanceof String) {
            return Integer.valueOf(value.toString()).shortValue();
        } else if (value instanceof Number) {
            return ((Number) value).shortValue();
        } else if (value instanceof Boolean) {
            return ((Boolean) value ? 1 : 0);
        } else if (value instanceof IOModeType) {
            return ((IOModeType) value).toInt();
        } else if (value instanceof IOFanType) {
            return ((IOFanType) value).toInt();
        } else if (value instanceof IOSwingType) {
            return ((IOSwingType) value).toInt();
        } else if (value instanceof IOVerticalWings) {
            return ((IOVerticalWings) value).toInt();
        } else if (value instanceof IOHorizontalWings) {
            return ((IOHorizontalWings) value).toInt();
        } else if (value instanceof IOCst360) {
            return ((IOCst360) value).toInt();
        } else if (value instanceof IODateTime) {
            return (short) ((IODateTime) value).toLong();
        } else if (value instanceof IODate) {
            return (short) ((IODate) value).toLong();
        } else if (value instanceof IOTime) {
            return (short) ((IOTime) value).toLong();
        }
        throw new NumberFormatException();
    }

    /**
     * Null and unlisted types give false instead of throwing. Text counts as true only when it is
     * exactly "true" or "1" after trimming, so "TRUE" gives false.
     */
    public Boolean toBoolean() {
        if (value == null) {
            return false;
        } else if (value instanceof byte[]) {
            return BitConverter.getInt((byte[]) value) != 0;
        } else if (value instanceof Character) {
            return (byte) (char) (Character) value != 0;
        } else if (value instanceof String) {
            return value.toString().trim().equals("true")
                    || value.toString().trim().equals("1");
        } else if (value instanceof Number) {
            // Goes through intValue, so Double 0.5 truncates to 0 and gives false.
            return ((Number) value).intValue() != 0;
        } else if (value instanceof Boolean) {
            return ((Boolean) value);
        } else if (value instanceof IOModeType) {
            return ((IOModeType) value).toInt() != 0;
        } else if (value instanceof IOFanType) {
            return ((IOFanType) value).toInt() != 0;
        } else if (value instanceof IOSwingType) {
            return ((IOSwingType) value).toInt() != 0;
        } else if (value instanceof IOVerticalWings) {
            return ((IOVerticalWings) value).toInt() != 0;
        } else if (value instanceof IOHorizontalWings) {
            return ((IOHorizontalWings) value).toInt() != 0;
        } else if (value instanceof IOCst360) {
            return ((IOCst360) value).toInt() != 0;
        } else if (value instanceof IODateTime) {
            return ((IODateTime) value).toLong() != 0;
        } else if (value instanceof IODate) {
            return ((IODate) value).toLong() != 0;
        } else if (value instanceof IOTime) {
            return ((IOTime) value).toLong() != 0;
        }
        return false;
    }

    /**
     * def is returned only when toBoolean throws. Null and unknown types already give false
     * without throwing, so def is not returned for them.
     */
    public Boolean toBoolean(boolean def) {
        try {
            return toBoolean();
        } catch (Exception ex) {
            return def;
        }
    }

    /**
     * The String branch returns the first byte of the text's default-charset encoding, not a
     * parsed number, so "5" gives 53. An empty string or empty array throws
     * ArrayIndexOutOfBoundsException. A Number narrows by byteValue: 300 gives 44.
     */
    public byte toByte() {
        if (value instanceof byte[]) {
            return ((byte[]) value)[0];
        } else if (value instanceof Character) {
            return (byte) (char) (Character) value;
        } else if (value instanceof String) {
            return ((String) value).getBytes()[0];
        } else if (value instanceof Number) {
            return ((Number) value).byteValue();
        } else if (value instanceof Boolean) {
            return (byte) ((Boolean) value ? 1 : 0);
        } else if (value instanceof IOModeType) {
            return (byte) (((IOModeType) value).toInt() & 0xFF);
        } else if (value instanceof IOFanType) {
            return (byte) (((IOFanType) value).toInt() & 0xFF);
        } else if (value instanceof IOSwingType) {
            return (byte) (((IOSwingType) value).toInt() & 0xFF);
        } else if (value instanceof IOVerticalWings) {
            return (byte) (((IOVerticalWings) value).toInt() & 0xFF);
        } else if (value instanceof IOHorizontalWings) {
            return (byte) (((IOHorizontalWings) value).toInt() & 0xFF);
        } else if (value instanceof IOCst360) {
            return (byte) (((IOCst360) value).toInt() & 0xFF);
        } else if (value instanceof IODateTime) {
            return (byte) ((IODateTime) value).toLong();
        } else if (value instanceof IODate) {
            return (byte) ((IODate) value).toLong();
        } else if (value instanceof IOTime) {
            return (byte) ((IOTime) value).toLong();
        }
        throw new NumberFormatException();
    }

    /**
     * Text must be a decimal integer. Unlike toInt, "1.5" and hex text throw NumberFormatException
     * here.
     */
    public long toLong() {
        if (value instanceof byte[]) {
            return BitConverter.getLong((byte[]) value);
        } else if (value instanceof Character) {
            return (NumberUtils.convertInt((byte) (char) (Character) value));
        } else if (value instanceof String) {
            return Long.valueOf(value.toString());
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof Boolean) {
            return ((Boolean) value ? 1 : 0);
        } else if (value instanceof IOModeType) {
            return ((IOModeType) value).toInt();
        } else if (value instanceof IOFanType) {
            return ((IOFanType) value).toInt();
        } else if (value instanceof IOSwingType) {
            return ((IOSwingType) value).toInt();
        } else if (value instanceof IOVerticalWings) {
            return ((IOVerticalWings) value).toInt();
        } else if (value instanceof IOHorizontalWings) {
            return ((IOHorizontalWings) value).toInt();
        } else if (value instanceof IOCst360) {
            return ((IOCst360) value).toInt();
        } else if (value instanceof IODateTime) {
            return ((IODateTime) value).toLong();
        } else if (value instanceof IODate) {
            return ((IODate) value).toLong();
        } else if (value instanceof IOTime) {
            return ((IOTime) value).toLong();
        }
        throw new NumberFormatException();
    }

    /**
     * Characters and strings are read as hex, so "FF0000" gives 16711680. Date and time wrappers
     * are not listed and throw NumberFormatException.
     */
    public long toRgb() {
        if (value instanceof byte[]) {
            return BitConverter.getLong((byte[]) value);
        } else if (value instanceof Character) {
            return Long.parseLong(value.toString(), 16);
        } else if (value instanceof String) {
            return Long.parseLong(value.toString(), 16);
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof Boolean) {
            return ((Boolean) value ? 1 : 0);
        } else if (value instanceof IOModeType) {
            return ((IOModeType) value).toInt();
        } else if (value instanceof IOFanType) {
            return ((IOFanType) value).toInt();
        } else if (value instanceof IOSwingType) {
            return ((IOSwingType) value).toInt();
        } else if (value instanceof IOVerticalWings) {
            return ((IOVerticalWings) value).toInt();
        } else if (value instanceof IOHorizontalWings) {
            return ((IOHorizontalWings) value).toInt();
        } else if (value instanceof IOCst360) {
            return ((IOCst360) value).toInt();
        }
        throw new NumberFormatException();
    }

    /**
     * Decimal text and numbers are rendered as upper-case hex padded to 8 digits, so "255" gives
     * "000000FF". A negative long uses all 16 digits: -1 gives "FFFFFFFFFFFFFFFF". Booleans give
     * two digits.
     */
    public String toHex() {
        if (value instanceof byte[]) {
            return BitConverter.toString((byte[]) value);
        } else if (value instanceof Character) {
            // The char is parsed as a decimal digit: '7' gives "00000007". A non-digit char throws
            // NumberFormatException.
            return String.format(Locale.ENGLISH, "%08X", Long.parseLong(value.toString(), 10));
        } else if (value instanceof String) {
            return String.format(Locale.ENGLISH, "%08X", Long.parseLong(value.toString(), 10));
        } else if (value instanceof Number) {
            return String.format(Locale.ENGLISH, "%08X", ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            return (Boolean) value ? "01" : "00";
        } else if (value instanceof IOModeType) {
            return String.format(Locale.ENGLISH, "%08X", ((IOModeType) value).toInt());
        } else if (value instanceof IOFanType) {
            return String.format(Locale.ENGLISH, "%08X", ((IOFanType) value).toInt());
        } else if (value instanceof IOSwingType) {
            return String.format(Locale.ENGLISH, "%08X", ((IOSwingType) value).toInt());
        } else if (value instanceof IOVerticalWings) {
            return String.format(Locale.ENGLISH, "%08X", ((IOVerticalWings) value).toInt());
        } else if (value instanceof IOHorizontalWings) {
            return String.format(Locale.ENGLISH, "%08X", ((IOHorizontalWings) value).toInt());
        } else if (value instanceof IOCst360) {
            return String.format(Locale.ENGLISH, "%08X", ((IOCst360) value).toInt());
        }
        throw new NumberFormatException();
    }

    /**
     * The date and time wrappers' long values are widened to float, which rounds large values to
     * float precision.
     */
    public float toFloat() {
        if (value instanceof byte[]) {
            return BitConverter.getFloat((byte[]) value);
        } else if (value instanceof Character) {
            return (NumberUtils.convertInt((byte) (char) (Character) value));
        } else if (value instanceof String) {
            return Float.valueOf(value.toString());
        } else if (value instanceof Number) {
            return ((Number) value).floatValue();
        } else if (value instanceof Boolean) {
            return ((Boolean) value ? 1 : 0);
        } else if (value instanceof IOModeType) {
            return ((IOModeType) value).toInt();
        } else if (value instanceof IOFanType) {
            return ((IOFanType) value).toInt();
        } else if (value instanceof IOSwingType) {
            return ((IOSwingType) value).toInt();
        } else if (value instanceof IODateTime) {
            return ((IODateTime) value).toLong();
        } else if (value instanceof IODate) {
            return ((IODate) value).toLong();
        } else if (value instanceof IOTime) {
            return ((IOTime) value).toLong();
        } else if (value instanceof IOVerticalWings) {
            return ((IOVerticalWings) value).toInt();
        } else if (value instanceof IOHorizontalWings) {
            return ((IOHorizontalWings) value).toInt();
        } else if (value instanceof IOCst360) {
            return ((IOCst360) value).toInt();
        }

        throw new NumberFormatException();
    }

    /**
     * Numbers go through their text form, so Double 0.1 becomes exactly 0.1. Building from the
     * double itself would instead give its full binary expansion. Non-numeric text throws
     * NumberFormatException from the BigDecimal constructor.
     */
    public BigDecimal toBigDecimal() {
        if (value instanceof byte[]) {
            return new BigDecimal(BitConverter.getLong((byte[]) value));
        } else if (value instanceof Character) {
            return new BigDecimal(NumberUtils.convertInt((byte) (char) (Character) value));
        } else if (value instanceof String) {
            return new BigDecimal(value.toString());
        } else if (value instanceof Number) {
            return new BigDecimal(value.toString());
        } else if (value instanceof Boolean) {
            return new BigDecimal((Boolean) value ? 1 : 0);
        } else if (value instanceof IOModeType) {
            return new BigDecimal(((IOModeType) value).toInt());
        } else if (value instanceof IOFanType) {
            return new BigDecimal(((IOFanType) value).toInt());
        } else if (value instanceof IOSwingType) {
            return new BigDecimal(((IOSwingType) value).toInt());
        } else if (value instanceof IODateTime) {
            return new BigDecimal(((IODateTime) value).toLong());
        } else if (value instanceof IODate) {
            return new BigDecimal(((IODate) value).toLong());
        } else if (value instanceof IOTime) {
            return new BigDecimal(((IOTime) value).toLong());
        } else if (value instanceof IOVerticalWings) {
            return new BigDecimal(((IOVerticalWings) value).toInt());
        } else if (value instanceof IOHorizontalWings) {
            return new BigDecimal(((IOHorizontalWings) value).toInt());
        } else if (value instanceof IOCst360) {
            return new BigDecimal(((IOCst360) value).toInt());
        }

        throw new NumberFormatException();
    }

    public double toDouble() {
        if (value instanceof byte[]) {
            return BitConverter.getDouble((byte[]) value);
        } else if (value instanceof Character) {
            return (NumberUtils.convertInt((byte) (char) (Character) value));
        } else if (value instanceof String) {
            return Double.valueOf(value.toString());
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Boolean) {
            return ((Boolean) value ? 1 : 0);
        } else if (value instanceof IOModeType) {
            return ((IOModeType) value).toInt();
        } else if (value instanceof IOFanType) {
            return ((IOFanType) value).toInt();
        } else if (value instanceof IOSwingType) {
            return ((IOSwingType) value).toInt();
        } else if (value instanceof IODateTime) {
            return ((IODateTime) value).toLong();
        } else if (value instanceof IODate) {
            return ((IODate) value).toLong();
        } else if (value instanceof IOTime) {
            return ((IOTime) value).toLong();
        } else if (value instanceof IOVerticalWings) {
            return ((IOVerticalWings) value).toInt();
        } else if (value instanceof IOHorizontalWings) {
            return ((IOHorizontalWings) value).toInt();
        } else if (value instanceof IOCst360) {
            return ((IOCst360) value).toInt();
        }

        throw new NumberFormatException();
    }

    /**
     * A Date is returned as the same instance, and text is handed to DateTimeHelper.toDate. Other
     * types throw ParseException carrying the value's text at offset 0. A null value throws
     * NullPointerException from value.toString() instead.
     */
    public Date toDateTime() throws ParseException {
        if (value instanceof Date) {
            return (Date) value;
        } else if (value instanceof String) {
            return DateTimeHelper.toDate(value.toString());
        } else if (value instanceof IODate) {
            return ((IODate) value).toDate();
        } else if (value instanceof IODateTime) {
            return ((IODateTime) value).toDate();
        } else if (value instanceof IOTime) {
            return ((IOTime) value).toDate();
        }
        throw new ParseException(value.toString(), 0);
    }

    @Override
    public String toString() {
        // Null renders as an empty string, which isEmpty and equals rely on.
        if (value == null)
            return "";

        if (value instanceof byte[]) {
            // Each byte becomes "0xNN," and the trailing comma is cut off: {1, -1} gives
            // "0x01,0xFF".
            String payload = "";
            for (int i = 0; i < ((byte[]) value).length; i++) {
                payload += String.format(Locale.ENGLISH, "0x%02X,", ((byte[]) value)[i]);
            }
            return payload.substring(0, payload.length() - 1);
        } else if (value instanceof Long) {
            return ((Number) value).longValue()
                    + "";
        } else if (value instanceof Double) {
            return ((Number) value).doubleValue()
                    + "";
        } else if (value instanceof Float) {
            return ((Number) value).floatValue()
                    + "";
        } else if (value instanceof Byte) {
            // Byte is printed as its signed int value, so (byte) -1 gives "-1", not hex.
            return ((Number) value).intValue()
                    + "";
        } else if (value instanceof Short) {
            return ((Number) value).shortValue()
                    + "";
        } else if (value instanceof Integer) {
            return ((Number) value).intValue()
                    + "";
        } else if (value instanceof Number) {
            // Other Number types print through floatValue, so BigDecimal 1 gives "1.0".
            return ((Number) value).floatValue()
                    + "";
        } else if (value instanceof Boolean) {
            // Booleans print as "1" or "0", which lets equals match true against the string "1"
            // and 1 against true.
            return Float.valueOf((Boolean) value ? 1 : 0).intValue()
                    + "";
        }

        // Enums, date wrappers and all other types use their own toString. The toFan-style methods
        // below feed that text back into valueOf.
        return value.toString();
    }

    /**
     * Null maps to IOFanType.None. Numbers go through fromInt on their int value, truncated, so
     * 2.7 uses 2. Any other value's text must name a constant exactly, or valueOf throws
     * IllegalArgumentException.
     */
    public IOFanType toFan() {
        if (value == null) {
            return IOFanType.None;
        } else if (value instanceof Number) {
            return IOFanType.fromInt(((Number) value).intValue());
        }

        return IOFanType.valueOf(value.toString());
    }

    /**
     * Follows toFan: null gives IOModeType.None, Numbers go to fromInt, and other values go to
     * valueOf on their text.
     */
    public IOModeType toMode() {
        if (value == null) {
            return IOModeType.None;
        } else if (value instanceof Number) {
            return IOModeType.fromInt(((Number) value).intValue());
        }

        return IOModeType.valueOf(value.toString());
    }

    /**
     * Follows toFan: null gives IOSwingType.None, Numbers go to fromInt, and other values go to
     * valueOf on their text.
     */
    public IOSwingType toSwing() {
        if (value == null) {
            return IOSwingType.None;
        } else if (value instanceof Number) {
            return IOSwingType.fromInt(((Number) value).intValue());
        }

        return IOSwingType.valueOf(value.toString());
    }

    /**
     * Null gives IOVerticalWings.SN. Otherwise it follows toFan: fromInt for Numbers, valueOf on
     * the text for anything else.
     */
    public IOVerticalWings toVerticalWings() {
        if (value == null) {
            return IOVerticalWings.SN;
        } else if (value instanceof Number) {
            return IOVerticalWings.fromInt(((Number) value).intValue());
        }

        return IOVerticalWings.valueOf(value.toString());
    }

    /**
     * Null gives IOHorizontalWings.NN. Otherwise it follows toFan: fromInt for Numbers, valueOf on
     * the text for anything else.
     */
    public IOHorizontalWings toHorizontalWings() {
        if (value == null) {
            return IOHorizontalWings.NN;
        } else if (value instanceof Number) {
            return IOHorizontalWings.fromInt(((Number) value).intValue());
        }

        return IOHorizontalWings.valueOf(value.toString());
    }

    /**
     * Null gives IOCst360.None. With no Number branch, a number goes through valueOf on its text,
     * so Integer 2 is looked up as the name "2".
     */
    public IOCst360 toWings() {
        if (value == null) {
            return IOCst360.None;
        }

        return IOCst360.valueOf(value.toString());
    }

}
