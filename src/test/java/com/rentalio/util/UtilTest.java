/*
 * Checks the util package's helpers by feeding fixed inputs and comparing expected outputs. The
 * areas covered are the encryption round trip, date parsing and formatting, string and number
 * helpers, bit and Base64 conversion, a byte FIFO, a two-key map, a property map and line reading
 * from bytes. The tests share no state and need no order.
 */
package com.rentalio.util;

import static org.junit.Assert.*;

import com.rentalio.util.cyrpto.Encryptor;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

public class UtilTest {
    @Test
    public void encryptorRoundTrip() {
        String secret = Encryptor.encrypt("p@ss", Encryptor.initVector, Encryptor.key);
        // A 4-character input yields 16 bytes of ciphertext after Base64 decoding.
        assertEquals(16, Base64.decode(secret).length);
        assertEquals("p@ss", Encryptor.decrypt(secret, Encryptor.initVector, Encryptor.key));
        // An init vector of the wrong length makes encrypt return null instead of throwing.
        assertNull(Encryptor.encrypt("p@ss", "short", Encryptor.key));
    }

    @Test
    public void dateTimeHelper() {
        Date monday = DateTimeHelper.toDate("05/01/2026 08:15:00");
        assertEquals("05/01/2026 08:15:00", DateTimeHelper.toDateTimeString(monday));
        assertNull(DateTimeHelper.toDate("2026-01-05"));
        // Adding five days raises the first field by five, so the layout puts the day first.
        assertEquals("10/01/2026", DateTimeHelper.toDateString(DateTimeHelper.addDays(monday, 5)));
        assertEquals(-1, DateTimeHelper.compareDate(monday, DateTimeHelper.addDays(monday, 1)));
        assertEquals(0, DateTimeHelper.compareDateTime(monday, DateTimeHelper.setTime(monday, 8, 15, 59)));
        assertEquals(1, DateTimeHelper.getDayOfWeek("05/01/2026"));
        assertEquals(4, DateTimeHelper.calculateDuration(monday, DateTimeHelper.addDays(monday, 4)));
        // 3661 seconds is 1 h, 1 min and 1 s.
        assertEquals("01:01:01", DateTimeHelper.format(DateTimeHelper.createTime(3661), "HH:mm:ss"));
        // Epoch zero is midnight in UTC, whatever the default time zone.
        assertEquals("00:00", DateTimeHelper.toUTC(new Date(0), "HH:mm"));
        // Milliseconds become m:ss or h:mm:ss: 90000 is 1 min 30 s, 1800000 is 30 min, and 3690000
        // is 1 h 1 min 30 s. The hour appears only when it is nonzero, and unpadded.
        assertEquals("01:30", DateTimeHelper.getHourAndSecondTime(90000));
        assertEquals("30:00", DateTimeHelper.getHourAndSecondTime(1800000));
        assertEquals("1:01:30", DateTimeHelper.getHourAndSecondTime(3690000));
        long tick = DateTimeHelper.getTickCount();
        assertTrue(DateTimeHelper.getTickCount() >= tick);
    }

    @Test
    public void stringUtils() throws Exception {
        assertEquals("007|7--", StringUtils.padLeft("7", '0', 3) + "|" + StringUtils.padRight("7", '-', 3));
        // regexFind returns the groups of match 0.
        assertEquals(Arrays.asList("12", "34"), StringUtils.regexFind("(\\d+)-(\\d+)", 0, "12-34"));
        assertEquals(Arrays.asList("21"), StringUtils.regexMatch("(\\d+)C", "21C"));
        // Without a group, regexMatch returns an empty list even though the text matches.
        assertTrue(StringUtils.regexMatch("\\d+C", "21C").isEmpty());
        assertTrue(StringUtils.isMatch("\\d+C", "21C"));
        assertEquals("aGk=", StringUtils.base64Encode("hi".getBytes()));
        assertEquals("hi", new String(StringUtils.base64Decode("aGk=")));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a b", "1&2");
        params.put("c", "3");
        // Keys and values are form-encoded, so a space becomes + and & becomes %26; the
        // LinkedHashMap keeps a before c.
        assertEquals("a+b=1%262&c=3", StringUtils.getParamsString(params));
        // split returns a set, so the repeated a appears once.
        assertEquals(Set.of("a", "b"), StringUtils.split("a,b,a", ","));
        assertEquals("a, b", StringUtils.join(Arrays.asList("a", "b"), ", "));
        assertTrue(StringUtils.generatePassword(12).matches("[0-9A-Za-z]{12}"));
        // Non-ASCII letters, digits, spaces, brackets and ! pass, while a semicolon fails.
        assertTrue(StringUtils.containsOnlyAllowedChars("Ünit 5 (ok)!") && !StringUtils.containsOnlyAllowedChars("a;b"));
    }

    @Test
    public void numberUtils() throws Exception {
        assertEquals(10.13, NumberUtils.round(10.1345, 2), 0);
        // The byte -1, read unsigned, is 255.
        assertEquals(255, (int) NumberUtils.convertInt((byte) -1));
        assertEquals(1.5, NumberUtils.parse("1,5", null).doubleValue(), 0);
        assertEquals(1.5, NumberUtils.parse("1.5", null).doubleValue(), 0);
        assertEquals(255, NumberUtils.parseHex("ff"));
        // A leading zero does not make the number octal.
        assertEquals(8, NumberUtils.parseDecimal("08"));
        // The text 2,5 is parsed as 2.5 and cut to 2.
        assertEquals(2, NumberUtils.convert("2,5", Integer.class));
        assertEquals(1.0, NumberUtils.convert(true, Double.class));
        // 300 wraps to 300 - 256 = 44.
        assertEquals((byte) 44, NumberUtils.convert(300, Byte.class));
        assertEquals("00000101", NumberUtils.toBinary(5, 8));
    }

    @Test
    public void bitConverterAndBase64() {
        byte[] b = BitConverter.getHex("01ab");
        assertEquals("01-AB", BitConverter.toString(b));
        // 0x01 and 0xAB are written as 16 bits, most significant first.
        assertEquals("0000000110101011", BitConverter.toBinary(b, 0, 2));
        // 0xAB is 10101011, and its bits listed from the lowest start 1, 1, 0, 1.
        assertEquals("[1, 1, 0, 1]", Arrays.toString(Arrays.copyOf(BitConverter.toIntThenBinaryRevert(b, 1, 1), 4)));
        // Two 0xFF bytes read as a signed short give -1.
        assertEquals(-1, BitConverter.getShort(new byte[] {-1, -1}, 0, 2));
        assertEquals(258L, BitConverter.getLong(BitConverter.getBytes(258L)));
        assertEquals(1.5f, BitConverter.getFloat(BitConverter.getBytes(1.5f)), 0);
        // The bytes are big-endian, so the high byte 0 comes first.
        assertArrayEquals(new byte[] {0, 1}, BitConverter.getBytes((short) 1));
        // AND runs over the common length, giving 1&3 = 1 and 2&1 = 0, and the longer array's 3 is
        // kept.
        assertArrayEquals(new byte[] {1, 0, 3}, BitConverter.andWith(new byte[] {1, 2}, new byte[] {3, 1, 3}));
        assertArrayEquals(new byte[] {3, 3}, BitConverter.orWith(new byte[] {1, 2}, new byte[] {2, 1}));
        // 5 is 101, and flipping those three bits gives 010, which is 2.
        assertEquals(2, BitConverter.not(5));

        for (String s : new String[] {"a", "ab", "abc"})
            assertEquals(s, new String(Base64.decode(Base64.encode(s.getBytes()))));
        assertEquals(java.util.Base64.getEncoder().encodeToString(b), Base64.encode(b));
        // A CR LF is inserted after every 2 characters.
        assertEquals("YW\r\nJj", Base64.justify("YWJj", 2));
        assertEquals("YWJj", Base64.trim("Y W\nJj"));
        // A 3-character input decodes to null.
        assertNull(Base64.decode("abc"));
    }

    @Test
    public void arrayStackIsAByteFifo() {
        // Capacity 0 still grows as bytes are pushed. The contents become A, then BC CR LF D, then
        // E and F taken from offset 1.
        ArrayStack stack = new ArrayStack(0);
        stack.push((byte) 'A');
        stack.push("BC\r\nD".getBytes());
        stack.push("xEFx".getBytes(), 1, 2);
        // CR LF starts at index 3 of ABC CR LF DEF.
        assertEquals(3, stack.find("\r\n".getBytes()));
        assertEquals("ABC\r\n", new String(stack.pop(5)));
        // copy reads without removing, so pop still returns D next.
        assertEquals("DE", new String(stack.copy(2)));
        assertEquals('D', stack.pop());
        assertEquals("EF", new String(stack.popAll()));
        stack.push((byte) 1);
        stack.clear();
        assertEquals(0, stack.count());
        // An array given to the constructor counts as the stack's contents.
        assertEquals(3, new ArrayStack(new byte[3]).count());
    }

    @Test
    public void mapsAndByteStream() throws Exception {
        MultibleKeyHashmap<String, Integer, String> both = new MultibleKeyHashmap<>();
        both.put("door", 7, "front");
        assertEquals("front front", both.getKey("door") + " " + both.getKey(7));
        assertTrue(both.containKey(7));
        // Removing by the int key drops only that key, and the string key still finds the value.
        both.remove(7);
        assertFalse(both.containKey(7));
        assertEquals("front", both.getKey("door"));

        // The Object[][] of pairs is read back below as a HashMap.
        PropertyMap map = new PropertyMap().add("a", 1).set("t", new Object[][] {{"k", "v"}});
        // set returns the value it stored.
        String set = map.set("s", "x");
        Integer a = map.pull("a");
        assertEquals("x 1 v", set + " " + a + " " + ((HashMap) map.pull("t")).get("k"));

        ByteStream in = new ByteStream("one\r\ntwo\rtoo\r\nrest".getBytes());
        assertEquals("one", in.readLine());
        // A lone CR does not end a line; only CR LF does.
        assertEquals("two\rtoo", in.readLine());
        // The unterminated rest is not returned, and readLine gives an empty string.
        assertEquals("", in.readLine());
    }
}
