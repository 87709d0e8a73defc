/*
 * Abstract decoder holding a native handle; loading the class triggers MMSMedia's native library
 * load.
 */
package com.rentalio.sip;

public abstract class MMSDecoder {
	static {
		MMSMedia.init();
	}

	long nativeId;

	public abstract boolean release();
}
