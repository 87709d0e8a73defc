/*
 * Wraps a native GPIO handle. The constructor creates the handle from a direction code (inputs
 * pass 0, outputs pass 1) and a pin name, and stores it in nativeId for every later native call.
 * IOOpen opens the handle and sets opened. IOClose releases it. Subclasses read the nonc flag to
 * invert values.
 */
package com.rentalio.hardware;

import com.rentalio.types.IONative;
import com.rentalio.util.IOLog;

import java.io.IOException;

public abstract class IOGpio extends IONative {	
	String gpio = null;
	int type;
	private boolean nonc = false;
	
	protected IOGpio (int type, String gpio){
		this.type = type;
		this.gpio= gpio;
		// The native object exists from construction on, before any open, so nativeId is valid
		// even for pins that are never opened.
		this.nativeId = nativeCreate(type,gpio);
	}
	
	public long getId(){ return nativeId;}
	
	public String getGpioName() { return gpio; }
	
	private native long nativeCreate(int type,String gpio);
	private native boolean nativeOpen(long id);
	private native boolean nativeClose(long id);
	protected native void nativePut(long id, boolean value);
	protected native boolean nativeGet(long id);
	private native void nativeRelease(long id);
	
	@Override
	protected boolean IOOpen() throws IOException {
		boolean ret = nativeOpen(nativeId);
		if (!ret){
			IOLog.log(gpio+" not opened!");
		}else {
			IOLog.log(gpio+ " opened!");
			opened = true;
		}
		return ret;
	}	
	
	@Override
	protected boolean IOClose() throws IOException {
		// Closing goes through release(), not nativeClose, and reports success whatever the native
		// call did.
		release();
		return true;
	}
	
	

	 public void release() throws IOException {
		   nativeRelease(nativeId);
	}

	public boolean getNonc() {
		return nonc;
	}

	public void setNonc(boolean nc) {
		this.nonc = nc;
	}
}
