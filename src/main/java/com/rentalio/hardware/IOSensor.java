/*
 * Base for I2C sensors: read locks the device, opens it when needed (throwing
 * NoSuchElementException if that fails) and runs onRead while the lock is held. Each sensor owns
 * its own IOI2c, so the lock only serializes calls on one sensor.
 */
package com.rentalio.hardware;

import java.util.HashMap;
import java.util.NoSuchElementException;

abstract class IOSensor {
	protected IOI2c device = null;
	public HashMap<String, Object> read() throws Exception {
		try {
			device.getLock().lock();
			if (!device.isOpened()) {
				if (!device.open()) {
					throw new NoSuchElementException("");
				}
			}
			return onRead();
		} catch (Exception e) {
			throw e;
		} finally {
			device.getLock().unlock();
		}
	}
	public abstract HashMap<String, Object> onRead();
}
