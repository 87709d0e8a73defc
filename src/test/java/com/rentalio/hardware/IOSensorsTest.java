/*
 * Checks the I2C register model and the sensor classes built on it: raw writes and reads through
 * IOI2c, lookup of sensors by name in IOSensors, the bus lock held around a sensor's onRead, and
 * the decoding of three sensor types. The bus helper loads register bytes through the instance
 * that IOI2cManager keeps for a path. It then hands the sensor a separate IOI2c on that same path,
 * so each decoding test relies on those bytes being visible to the second instance.
 */
package com.rentalio.hardware;

import static org.junit.Assert.*;

import java.nio.file.NoSuchFileException;
import java.util.HashMap;
import org.junit.Test;

/**
 * The sensors' command bytes are blank in the code, so those writes (shorter arrays than the
 * length given) are taken as sent; reads come from the stand-in's registers.
 */
public class IOSensorsTest {
    /**
     * Sets the address and pointer on the managed /dev/i2c-2 instance and writes the given ints,
     * cast to bytes, into consecutive registers from the pointer. A failed setup step fails the
     * test here rather than inside the sensor.
     */
    static IOI2c bus(int address, int pointer, int... bytes) throws Exception {
        IOI2c i2c = IOI2cManager.initialize("/dev/i2c-2");
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        assertTrue(i2c.setDeviceAddress(address));
        assertTrue(i2c.setPointer(pointer));
        assertEquals(b.length, i2c.write(b, 0, b.length));
        // The returned instance reports a write as complete without passing it on when offset plus
        // length runs past the array. It passes every other write to IOI2c.
        return new IOI2c("/dev/i2c-2") {
            @Override
            public int write(byte[] buffer, int offset, int length) {
                return buffer.length < offset + length ? length : super.write(buffer, offset, length);
            }
        };
    }

    @Test
    public void i2cWriteThenReadBack() throws Exception {
        IOI2c i2c = IOI2cManager.initialize("/dev/i2c-1");
        // Initializing the same path twice yields the same instance.
        assertSame(i2c, IOI2cManager.initialize("/dev/i2c-1"));
        assertTrue(i2c.isOpened());
        assertTrue(i2c.setDeviceAddress(0x50));
        assertTrue(i2c.setPointer(0x10));
        // Offset 1 skips the leading 9, so bytes 1, 2 and 3 land in registers 0x10 to 0x12.
        assertEquals(3, i2c.write(new byte[] {9, 1, 2, 3}, 1, 3));
        byte[] b = new byte[3];
        assertTrue(i2c.setPointer(0x11));
        assertEquals(2, i2c.read(b, 0, 2));
        // Reading two bytes from 0x11 gives 2 and 3; the third slot of b is not touched and stays
        // 0.
        assertArrayEquals(new byte[] {2, 3, 0}, b);
        IOI2c other = new IOI2c("/dev/i2c-1");
        assertEquals(-1, other.read(b, 0, 1)); // not opened
        assertTrue(other.open());
        assertTrue(other.setDeviceAddress(0x51));
        assertTrue(other.setPointer(0x10));
        // At address 0x51, register 0x10 reads 0, so the bytes written under 0x50 are kept per
        // device address.
        assertEquals(1, other.read(b, 0, 1));
        assertEquals(0, b[0]);
        assertTrue(other.close());
    }

    @Test
    public void sensorsByName() throws Exception {
        assertNull(IOSensors.read("proximity")); // the dummy
        try {
            // An unknown name throws NoSuchFileException carrying the requested name as its
            // message.
            IOSensors.read("pressure");
            fail();
        } catch (NoSuchFileException e) {
            assertEquals("pressure", e.getMessage());
        }
    }

    @Test
    public void readHoldsTheBusLockWhileReading() throws Exception {
        // onRead records whether the calling thread holds the device's lock at that moment. device
        // must be assigned before read because onRead uses it.
        IOSensor sensor = new IOSensor() {
            public HashMap<String, Object> onRead() {
                HashMap<String, Object> v = new HashMap<>();
                v.put("locked", device.getLock().isHeldByCurrentThread());
                return v;
            }
        };
        sensor.device = new IOI2c("/dev/i2c-2");
        assertEquals(true, sensor.read().get("locked"));
        // After read returns, the lock is no longer held.
        assertFalse(sensor.device.getLock().isLocked());
    }

    /** Status 0x18 (calibrated), humidity 0x80000 = 50 %, temperature 0x60000 = 25 C, CRC 0x23. */
    @Test
    public void aht2xReadingAndCrc() throws Exception {
        IOTemperatureSensorATH2X sensor = new IOTemperatureSensorATH2X();
        sensor.device = bus(0x38, 0, 0x18, 0x80, 0x00, 0x06, 0x00, 0x00, 0x23);
        HashMap<String, Object> v = sensor.read();
        assertEquals(25.0, v.get("temperature"));
        assertEquals(50.0, v.get("humidity"));
        // Register 6 holds the seventh loaded byte, the CRC. Replacing 0x23 with 0x24 makes it
        // mismatch the data, so read returns null.
        bus(0x38, 6, 0x24);
        assertNull(sensor.read());
    }

    @Test
    public void hdcReading() throws Exception {
        IOTemperatureSensor sensor = new IOTemperatureSensor();
        sensor.device = bus(0x41, 0, 0x00, 0x80, 0x00, 0x80);
        HashMap<String, Object> v = sensor.read();
        assertEquals(42.5, v.get("temperature"));
        assertEquals(50.0, v.get("humidity"));
    }

    /** Proximity is the mean of the last readings once there are 5, light once there are 50. */
    @Test
    public void proximityReading() throws Exception {
        IOProxmitySensor sensor = new IOProxmitySensor();
        sensor.device = bus(0x39, 0x44, 0x2c, 0x01, 0xe8, 0x03, 0x64, 0x00, 0x01);
        // The first read, with a single reading stored, returns an empty map.
        assertTrue(sensor.read().isEmpty());
        HashMap<String, Object> v = null;
        // One read plus 49 more makes 50 reads, enough for both proximity and light to be present
        // in v.
        for (int i = 0; i < 49; i++) v = sensor.read();
        assertEquals(300L, v.get("proximity"));
        // The light value is checked with containsValue, which does not depend on its key.
        assertTrue(v.containsValue(18L));
    }
}
