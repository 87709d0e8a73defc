/*
 * Pins down IOValue conversions for numbers, hex, byte arrays, text, booleans, the device enums,
 * dates and times. convert builds an IOValue of a given type from text and returns null when the
 * text does not fit that type. The to* methods read one stored value back in another form. Several
 * results wrap or mask instead of failing, and the expected numbers here fix those rules.
 */
package com.rentalio.types;

import static org.junit.Assert.*;

import com.rentalio.util.BitConverter;
import com.rentalio.util.DateTimeHelper;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class IOValueTest {
    @Test
    public void numbers() {
        // 12.7 becomes 12; the fraction is dropped.
        assertEquals(12, new IOValue("12.7").toInt());
        assertEquals(21.5f, new IOValue("21.5").toFloat(), 0);
        // 70000 does not fit in 16 bits; 70000 - 65536 = 4464.
        assertEquals(4464, new IOValue(70000).toShort());
        assertEquals(3L, IOValue.convert("3", IOValueType.LONG).getValue());
        assertEquals(2.5, IOValue.convert("2.5", IOValueType.DOUBLE).getValue());
        // SHORT and BYTE keep the unsigned low bits as a long: -1 becomes 65535, and 300 & 0xFF =
        // 44.
        assertEquals(65535L, IOValue.convert("-1", IOValueType.SHORT).getValue());
        assertEquals(44L, IOValue.convert("300", IOValueType.BYTE).getValue());
        // BIT yields 1 for 3.
        assertEquals(1L, IOValue.convert("3", IOValueType.BIT).getValue());
        assertNull(IOValue.convert("x", IOValueType.INTEGER));
        assertEquals(new BigDecimal("0.1"), new IOValue(0.1).toBigDecimal());
        // Equality compares the numeric value, so 1 and 1.0 are equal.
        assertEquals(new IOValue(1), new IOValue(1.0));
    }

    @Test
    public void hex() {
        // HEX reads the text in base 16, so 1F is 31; the plain text "1F" gives the same through
        // toInt.
        assertEquals(31L, IOValue.convert("1F", IOValueType.HEX).getValue());
        assertEquals(31, new IOValue("1F").toInt());
        // toHex pads to eight digits: 255 is 000000FF.
        assertEquals("000000FF", new IOValue("255").toHex());
        assertEquals(0xFF8800L, new IOValue("FF8800").toRgb());
    }

    @Test
    public void bytes() {
        // The int read from these bytes is 258 again, and the byte form of 258 equals the same
        // bytes.
        byte[] b = BitConverter.getBytes(258);
        assertEquals(258, new IOValue(b).toInt());
        assertArrayEquals(b, new IOValue(258).toByteArray());
        assertEquals(1.5, new IOValue(BitConverter.getBytes(Double.doubleToLongBits(1.5))).toDouble(), 0);
        byte[] two = {1, (byte) 0xAB};
        // Byte arrays print as comma-separated 0x pairs, while toHex joins them with dashes.
        assertEquals("0x01,0xAB", new IOValue(two).toString());
        assertEquals("01-AB", new IOValue(two).toHex());
        // toByte of the text "7" gives 55, the character code of '7', not the number 7.
        assertEquals(55, new IOValue("7").toByte());
    }

    @Test
    public void text() throws Exception {
        // The text "1" equals the number 1.
        assertEquals(new IOValue("1"), new IOValue(1));
        assertEquals("hi", IOValue.create("hi", String.class).getValue());
        // A JSON list becomes a List of doubles, [1.0, 2.0].
        assertEquals(Arrays.asList(1.0, 2.0), IOValue.create("[1,2]", List.class).getValue());
        assertEquals(7.0, IOValue.create("7", "java.lang.Double").getValue());
        // Text of whitespace only counts as empty.
        assertTrue(new IOValue(" ").isEmpty());
        // Here an enum's text is read by ordinal ("2" -> Cool), and text matching no constant
        // stays a string.
        assertEquals(IOModeType.Cool, IOValue.convert("2", "com.rentalio.types.IOModeType").getValue());
        assertEquals("x", IOValue.convert("x", "com.rentalio.types.IOModeType").getValue());
    }

    @Test
    public void booleans() {
        assertEquals(true, IOValue.convert("TRUE", IOValueType.BOOLEAN).getValue());
        // convert with BOOLEAN accepts "TRUE", yet toBoolean on that text gives false, while "1"
        // and 2 give true and null gives false.
        assertFalse(new IOValue("TRUE").toBoolean());
        assertTrue(new IOValue("1").toBoolean());
        assertTrue(new IOValue(2).toBoolean());
        assertFalse(new IOValue(null).toBoolean());
        // true prints as "1" and is stored as the single byte 1.
        assertEquals("1", new IOValue(true).toString());
        assertArrayEquals(new byte[] {1}, new IOValue(true).toByteArray());
    }

    @Test
    public void modeFanSwingAndWings() {
        assertEquals(IOModeType.Heat, IOValue.convert("Heat", IOValueType.MODE).getValue());
        assertEquals(IOFanType.High, IOValue.convert("High", IOValueType.FAN_SPEED).getValue());
        assertEquals(IOSwingType.Auto, IOValue.convert("Auto", IOValueType.SWING).getValue());
        assertEquals(IOVerticalWings.SA, IOValue.convert("SA", IOValueType.VERTICAL_WINGS).getValue());
        assertEquals(IOHorizontalWings.N2, IOValue.convert("N2", IOValueType.HORIZONTAL_WINGS).getValue());
        assertEquals(IOCst360.None, IOValue.convert("None", IOValueType.CST360).getValue());
        // A name that is no MODE constant yields null.
        assertNull(IOValue.convert("Warm", IOValueType.MODE));

        // The to* readers map numbers to constants (4 -> High, 3 -> S3) and null to a default
        // constant.
        assertEquals(IOFanType.High, new IOValue(4).toFan());
        assertEquals(IOModeType.Dry, new IOValue("Dry").toMode());
        assertEquals(IOSwingType.None, new IOValue(null).toSwing());
        assertEquals(IOVerticalWings.S3, new IOValue(3).toVerticalWings());
        assertEquals(IOHorizontalWings.NN, new IOValue(null).toHorizontalWings());
        assertEquals(IOCst360.None, new IOValue(null).toWings());

        // Reading an enum as a number gives its code: Heat is 3, High is 4 and SA is 6.
        assertEquals(3, new IOValue(IOModeType.Heat).toInt());
        assertEquals("00000004", new IOValue(IOFanType.High).toHex());
        assertArrayEquals(new byte[] {6}, new IOValue(IOVerticalWings.SA).toByteArray());
    }

    @Test
    public void datesAndTimes() throws Exception {
        IOValue time = IOValue.convert("01:02:03", IOValueType.TIME);
        // 01:02:03 is 1*3600 + 2*60 + 3 = 3723 s, stored as 3723000 ms.
        assertEquals(3723000L, time.toLong());
        assertEquals("01:02:03", time.toString());
        assertEquals(new IOTime(1, 2, 3).toLong(), time.toLong());

        IOValue date = IOValue.convert("24/12/2024", IOValueType.DATE);
        assertEquals("24/12/2024", date.toString());
        // A DATE stores the epoch milliseconds that DateTimeHelper parses from the same dd/MM/yyyy
        // text.
        assertEquals(DateTimeHelper.parseDateTime("24/12/2024", "dd/MM/yyyy").getTime(), date.toLong());

        IOValue dateTime = IOValue.convert("24/12/2024 18:30:00", IOValueType.DATE_TIME);
        assertEquals("24/12/2024 18:30:00", dateTime.toString());
        assertEquals(dateTime.toDateTime(), new IOValue("24/12/2024 18:30:00").toDateTime());
        // A DATE_TIME converted to bytes gives the bytes of its text.
        assertArrayEquals("24/12/2024 18:30:00".getBytes(), dateTime.toByteArray());
        // Dashes do not match the dd/MM/yyyy form, so conversion gives null.
        assertNull(IOValue.convert("24-12-2024", IOValueType.DATE));
    }
}
