/*
 * Wraps an I2C bus device behind native calls. IOOpen stores the native handle, and -1 counts as
 * failure. Each operation returns false or -1 without calling native code until the inherited
 * opened flag is set. Callers choose a device address and a register pointer before reading or
 * writing, and share the exposed lock so those multi-step exchanges do not interleave.
 */
package com.rentalio.hardware;

import com.rentalio.types.IONative;

import java.util.concurrent.locks.ReentrantLock;

public class IOI2c extends IONative{
	/**
	 * IOSensor.read holds this lock across the whole open-and-read sequence.
	 */
	ReentrantLock lock = new ReentrantLock();
	String dev_name;
	public IOI2c(String _name) {
		this.dev_name = _name;
	}
	public ReentrantLock getLock() {
		return lock;
	}
	@Override
	protected boolean IOOpen() throws Exception {
		nativeId = i2cOpen(dev_name);
		return nativeId != -1;
	}

	@Override
	protected boolean IOClose() throws Exception {
		return i2cClose(nativeId);
	}

	public boolean setPointer(int _pointer) {
		if (!opened)
			return false;
		return i2cSetPointer(nativeId, _pointer);
	}

	public boolean setDeviceAddress(int _devAddr) {
		if (!opened)
			return false;
		return i2cSetDeviceAddr(nativeId, _devAddr);
	}

	public int write(byte[] _buffer, int _offset, int _length) {
		if (!opened)
			return -1;

		// Returns the native byte count, which callers compare with the length they asked for.
		return i2cWrite(nativeId, _buffer, _offset, _length);
	}

	public int read(byte[] _buffer, int _offset, int _length) {
		if (!opened)
			return -1;
		return i2cRead(nativeId, _buffer, _offset, _length);
	}

	private native boolean i2cClose(long id);
	private native long i2cOpen(String path);
	private native int i2cRead(long id, byte[] buffer, int offset, int length);
	private native boolean i2cSetDeviceAddr(long id, int address);
	private native boolean i2cSetPointer(long id, int pointer);
	private native int i2cWrite(long id, byte[] buffer, int offset, int length);
}
