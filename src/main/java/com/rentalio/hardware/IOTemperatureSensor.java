/*
 * Reads temperature and humidity as two 16-bit values from one I2C register block and scales them
 * to degrees and percent. Setup runs in the constructor and is retried from onRead until it
 * succeeds, and any failed access yields null.
 */
package com.rentalio.hardware;

import com.rentalio.util.NumberUtils;

import java.util.HashMap;

final class IOTemperatureSensor extends IOSensor{
	private final String DEVICE_NAME = "/dev/i2c-2";
	boolean initSuccess = false;
	public IOTemperatureSensor() {
		this.device = new IOI2c(DEVICE_NAME);
		init();
	}
	private boolean init() {

		if (!device.setDeviceAddress(0x41))
			return false;
		
		if (!device.setPointer(0x0e))
			return false;

		byte[] data = new byte[10];
		int size = device.read(data, 0, 1);
		if (size != 1)
			return false;

		byte[] writeBuffer = new byte[] {0x0e, 0x50};
		size = device.write(writeBuffer, 0, 2);
		if (size < 0)
			return false;
			

		writeBuffer = new byte[] {};
		size = device.write(writeBuffer, 0, 2);
		if (size < 0)
			return false;

		return true;
	}
	@Override
	public HashMap<String, Object> onRead() {
		byte[] data = new byte[10];
		int size = 2;
		if (!initSuccess) {
			initSuccess = init();
			if (!initSuccess)
				return null;
		}
		if (!device.setPointer(0))
			return null;
		// returns temp and humidity
		size = device.read(data, 0, 4);
		if (size != 4)
			return null;
		// Bytes are paired low byte first: humidity sits in bytes 2 and 3, temperature in bytes 0
		// and 1.
		int humidity = (NumberUtils.convertInt(data[3]) << 8) | NumberUtils.convertInt(data[2]);
		int temp = (NumberUtils.convertInt(data[1]) << 8) | NumberUtils.convertInt(data[0]);
		// convert temp and humidity
		double temperature = ((double) ((temp * 1650) >> 16) - 400) / 10;
		temperature = (double)Math.round(temperature*100)/100;
		
		// Integer math, so humidity is already a whole number before rounding; raw 32768 gives 50.
		humidity = (humidity * 100) >> 16;
		double dHumidity = (double)Math.round(humidity*100.0)/100;
		
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("temperature", temperature);
		result.put("humidity", dHumidity);
		return result;
	}

}
