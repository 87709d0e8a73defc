/*
 * Reads temperature and humidity from an I2C sensor. init checks the status byte after a reset.
 * onRead triggers a measurement, waits, reads seven bytes, verifies a CRC over the first six and
 * unpacks two 20-bit values. A status without the expected bits clears initSuccess, so the next
 * read initializes again.
 */
package com.rentalio.hardware;

import com.rentalio.util.NumberUtils;
import com.rentalio.util.thread.ThreadUtils;

import java.util.HashMap;

final class IOTemperatureSensorATH2X extends IOSensor{
	private final String DEVICE_NAME = "/dev/i2c-2";
	boolean initSuccess = false;

	public IOTemperatureSensorATH2X() {
		this.device = new IOI2c(DEVICE_NAME);
	}
	/**
	 * CRC-8 with start value 0xFF and polynomial 0x31. Bits above bit 7 only ever shift upward and
	 * never feed back down, so only the low byte counts, and the caller masks with 0xFF.
	 */
	int crc8(byte[] data, int bytesReceived) {
		int crc = 0xFF;
		for(int i = 0; i < bytesReceived; i++) {
			crc ^= data[i];
			for(int j = 0; j < 8;j++) {
				if((crc & 0x80) > 0) {
					crc = (crc << 1) ^ 0x31;
				}
				else {
					crc = crc << 1;
				}
			}
		}
		return crc;
	}
	private boolean reset() {
		byte[] buff = { };
		return device.write(buff, 0, 1) == 1; 
	}
	private boolean init() {

		byte[] buff = new byte[10];
		if (!device.setDeviceAddress(0x38))
			return false;
		if (!reset())
			return false;
		ThreadUtils.sleep(100);
		if (device.write(new byte[] { }, 0, 1) != 1)
			return false;
		int len = device.read(buff, 0, 1);
		if (len < 0)
			return false;

		// Both bit 3 and bit 4 of the status byte must be set.
		if ((buff[0] & 0x18) != 0x18)
			return false;
		return true;
	}

	@Override
	public HashMap<String, Object> onRead() {
		byte[] buff = new byte[10];
		if (!initSuccess) {
			initSuccess = init();
			if (!initSuccess)
				return null;
		}

		if (device.write(new byte[] { }, 0, 3) != 3)
			return null;
		ThreadUtils.sleep(80);
		int len = device.read(buff, 0, 7);
		if (len != 7)
			return null;
		int crc = crc8(buff, 6);

		if (NumberUtils.convertInt(buff[6]) != (crc & 0xFF))return null;

		int dataReady = (NumberUtils.convertInt(buff[0]) >> 7) & 1;
		int calibrate = (NumberUtils.convertInt(buff[0]) >> 3) & 1;

		double temperature = 0,humidity = 0;
		// The data is used only when status bit 7 is clear and bit 3 is set.
		if ((dataReady == 0) && (calibrate > 0)) {

			humidity = ((NumberUtils.convertInt(buff[1]) << 12) |
					(NumberUtils.convertInt(buff[2]) << 4) | 
					(NumberUtils.convertInt(buff[3]) >> 4));
			// The 20-bit raw value is scaled to percent; for example 0x80000 gives 50.0.
			humidity = (humidity / Math.pow(2, 20))*100.0;
			temperature = (((NumberUtils.convertInt(buff[3]) & 0x0f) << 16) | (NumberUtils.convertInt(buff[4]) << 8) | NumberUtils.convertInt(buff[5]));
			// The same 20-bit scaling maps onto -50 to 150; for example 0x80000 gives 50.0.
			temperature = ((temperature / Math.pow(2, 20))*200.0)-50.0;


			HashMap<String, Object> result = new HashMap<String, Object>();
			
			temperature = (double)Math.round(temperature*100)/100;
			
			humidity = (double)Math.round(humidity*100)/100;
			
			result.put("temperature", temperature);
			result.put("humidity", humidity);
			
			return result;
			
		}
		else
		{
			initSuccess = false;
		}
		return null;
	}

}
