/*
 * Adds a GPIO to the serial port and hands its id to the native handle after opening. On close,
 * the GPIO is closed only when this class created it from a name, not when the caller supplied it.
 */
package com.rentalio.hardware;

public class IORS485 extends IORS232{
	boolean isNewGpioCreated = false;
	IOGpioOutput gpio;
	public IORS485(IOGpioOutput gpio, String port, int baudrate, Parity parity,
			int dataBits, StopBits stopBit) {
		super(port, baudrate, parity, dataBits, stopBit);
		this.gpio = gpio;
	}
	public IORS485(String rs485Gpio, String port, int baudrate, Parity parity,
			int dataBits, StopBits stopBit) {
		super(port, baudrate, parity, dataBits, stopBit);
		gpio = new IOGpioOutput(rs485Gpio);
		isNewGpioCreated = true;
	}
	@Override
	protected boolean IOOpen() {
		try {
			gpio.open();
		} catch (Exception e) {
		}
		boolean success = super.IOOpen();
		// Must follow super.IOOpen, which creates nativeId; it runs even when the open failed.
		NSetGPIO(nativeId, gpio.getId());
		return success;
	}
	@Override
	protected boolean IOClose() {
		if (isNewGpioCreated)
			try {
				gpio.close();
			} catch (Exception e) {
			}
		return super.IOClose();
	}
}
