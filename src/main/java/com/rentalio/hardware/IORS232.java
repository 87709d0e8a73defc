/*
 * Drives a serial port through a native handle. IOOpen creates the handle and opens the port with
 * the stored line settings, and the read, write, flush and available hooks forward to native
 * calls. IOClose flushes, closes and then releases the handle. The enums reach the native layer as
 * ordinals, so reordering their constants changes what the native side receives.
 */
package com.rentalio.hardware;

import com.rentalio.types.IOStream;
import com.rentalio.util.IOLog;

public class IORS232 extends IOStream{
	public enum StopBits {
		None,
		One,
		OnePointFive,
		Two
	}
	public enum Parity {
		Even,
		Mark,
		None,
		Odd,
		Parity,
		Space
	}

	public enum FlowMode {
		FLOW_OFF,
		FLOW_XONXOFF,
		FLOW_HARDWARE
	};

	int timeOut = -1;

	/** Port Path **/
	String port;
	/** RS232 baudrate **/
	int baudrate;
	/** RS232 parity **/
	Parity parity;
	/** RS232 data bits **/
	int dataBits;
	/** RS232 stop bit **/
	StopBits stopBit;

	byte[] tmpBuffer = new byte[10*1024];
	int tmpIndex = 0;


	public IORS232(String port, int baudrate, Parity parity, int dataBits, StopBits stopBit) {
		this.port = port;
		this.baudrate = baudrate;
		this.parity  = parity;
		this.dataBits = dataBits;
		this.stopBit = stopBit;
	}

	@Override
	protected boolean IOOpen() {
		// A fresh native handle is made on each open and released in IOClose, so every open must
		// be paired with a close.
		nativeId = NCreate();
		tmpIndex = 0;
		boolean success = NOpen(nativeId, port, baudrate, parity.ordinal(), dataBits, stopBit.ordinal());
		if (success == false)
			IOLog.log(port+" not opened!");
		return success;
	}
	@Override
	protected boolean IOClose() {
		// Both directions are flushed while the handle is still open; NRelease comes last because
		// NClose still needs the handle.
		flush(IOStream.FlushMode.IN_OUT);
		boolean success = NClose(nativeId);
		NRelease(nativeId);
		if (success == false)
			IOLog.log(port+" not closed!");
		return success;
	}
	@Override
	protected int IOAvailable() {
		return NAvailable(nativeId);
	}
	@Override
	protected int IOFlush(FlushMode _mode) {
		return NFlush(nativeId, _mode.ordinal());
	}
	private void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
		} 
	}
	@Override
	protected int IORead(byte[] _buffer, int _offset, int _length, int _timeout) {
		return NRead(nativeId, _buffer, _offset, _length, _timeout);
	}

	@Override
	protected int IOWrite(byte[] _buffer, int _offset, int _length) {
		// This overload takes no timeout, so it passes 0 to the native write.
		return NWrite(nativeId, _buffer, _offset, _length, 0);
	}

	@Override
	protected int IOWrite(byte[] _buffer, int _offset, int _length, int _timeout) throws Exception {
		return NWrite(nativeId, _buffer, _offset, _length, _timeout);
	}

	public String getPort() {
		return port;
	}
	public int getBaudrate() {
		return baudrate;
	}
	public Parity getParity() {
		return parity;
	}
	public int getDataBits() {
		return dataBits;
	}
	public StopBits getStopBit() {
		return stopBit;
	}

	public int setFlowControl(FlowMode mode) {
		// Returns the native status code unchanged; the mode is sent as its ordinal.
		return NSetFlowControl(nativeId, mode.ordinal());
	}

	public boolean setBaudrate(int baudrate) {
		// The stored baudrate changes even when the native call fails, and a 10 ms pause follows
		// before the result is returned.
		this.baudrate = baudrate;
		boolean success = NSetBaudrate(nativeId, baudrate);
		
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			IOLog.logE(e);
		}
		return success;
	}

	/**
	 * Protected so IORS485 can attach its GPIO to the handle.
	 */
	protected native void NSetGPIO(long id, long gpioId);
	private native boolean NClose(long id);
	private native long NCreate();
	private native int  NFlush(long id, int mode);
	private native boolean NOpen(long id, String connectionString , int baudrate, int parity, int dataBits, int stopBits );
	private native void NRelease(long id);
	private native int NRead(long id, byte[] _buffer, int _offset, int _length, int _timeout);
	private native int NWrite(long id, byte[] _buffer, int _offset, int _length , int _timeout);
	private native int NAvailable(long id);
	private native int NSetFlowControl(long id, int level);
	private native boolean NSetBaudrate(long id, int baudrate);

}
