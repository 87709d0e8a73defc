/*
 * Abstract audio device with open and close; loading the class triggers MMSMedia's native library
 * load.
 */
package com.rentalio.sip;

public abstract class MMSAudioDevice {
	static {
		MMSMedia.init();
	}

	public abstract boolean open();

	public abstract boolean close();
}
