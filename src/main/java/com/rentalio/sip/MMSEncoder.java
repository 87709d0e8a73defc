/*
 * Abstract encoder holding a native handle; loading the class triggers MMSMedia's native library
 * load.
 */
package com.rentalio.sip;

public abstract class MMSEncoder {
	static {
		MMSMedia.init();
	}

	long nativeId;

}
