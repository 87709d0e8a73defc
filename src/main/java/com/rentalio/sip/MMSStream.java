/*
 * Pairs one video decode stream with one audio stream, both set once in the constructor and
 * returned by plain getters.
 */
package com.rentalio.sip;

public class MMSStream {

	private MMSRtpVideoDecodeStream videoStream;
	private MMSAudioStream audioStream;
	public MMSStream(MMSRtpVideoDecodeStream videoStream,
			MMSAudioStream audioStream) {
		super();
		this.videoStream = videoStream;
		this.audioStream = audioStream;
	}
	public MMSRtpVideoDecodeStream getVideoStream() {
		return videoStream;
	}
	public MMSAudioStream getAudioStream() {
		return audioStream;
	}
}
