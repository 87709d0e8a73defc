/*
 * Decoder with a native handle created with id 0, offering native decode and rtpDecode of byte
 * buffers.
 */
package com.rentalio.sip;

public class MMSDecoderH264SW extends MMSDecoder {
	public MMSDecoderH264SW() {
		nativeId = init(0);
	}

	private native long init(int id);

	public native byte[] decode(byte[] buffer);

	public native byte[] rtpDecode(byte[] buffer);

	public native boolean release();
}
