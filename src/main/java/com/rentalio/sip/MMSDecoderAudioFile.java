/*
 * Decoder over an audio file given by path or as bytes in memory; uri keeps the path or the
 * caller's label, and MMSMediaPlayer buffers the chunks read returns.
 */
package com.rentalio.sip;

public class MMSDecoderAudioFile extends MMSDecoder {
	String uri;

	public MMSDecoderAudioFile(byte[] audioFileBytes, String uri) {
		nativeId = initMemFile(audioFileBytes);
		this.uri = uri;
	}

	public MMSDecoderAudioFile(String filePath) {
		nativeId = initFile(filePath);
		this.uri = filePath;
	}

	private native long initFile(String path);

	private native long initMemFile(byte[] audioFileBytes);

	public native byte[] read();

	public native boolean open();

	public native boolean release();
}
