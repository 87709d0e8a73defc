/*
 * Decoder that only creates a native handle, passing id 0, and releases it.
 */
package com.rentalio.sip;

public class MMSDecoderH264HW extends MMSDecoder {
	public MMSDecoderH264HW() {
		nativeId = init(0);
	}

	private native long init(int id);

	public native boolean release();
}
