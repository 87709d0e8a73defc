/*
 * Caches one IOI2c per device path and tries to open it on each request; an open failure is
 * swallowed, so callers can receive an unopened instance and should check isOpened.
 */
package com.rentalio.hardware;

import java.util.HashMap;

public class IOI2cManager {
	private static HashMap<String, IOI2c> i2cDevices = new HashMap<String, IOI2c>();
	public static IOI2c initialize(String name) {
		IOI2c i2c = i2cDevices.get(name);
		if (i2c == null) {
			i2c = new IOI2c(name);
			i2cDevices.put(name, i2c);
		}
		
		if (!i2c.isOpened()) {			
			try {
				i2c.open();
			} catch (Exception e) {
			}
		}
		return i2c;
	}
}
