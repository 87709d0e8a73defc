/*
 * Placeholder proximity sensor bound to the same bus path; its read always yields null, so callers
 * get no values.
 */
package com.rentalio.hardware;

import java.util.HashMap;

final class IOProxmityDummySensor extends IOSensor{
	private final String DEVICE_NAME = "/dev/i2c-2";
	public IOProxmityDummySensor() {
		this.device = new IOI2c(DEVICE_NAME);
	}
	private boolean init() {
		 return true;
	}
	@Override
	public HashMap<String, Object> onRead() {
		
		return null;
	}
}
