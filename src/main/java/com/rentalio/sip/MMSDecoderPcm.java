/*
 * Audio decoder set up from a codec constant, a sample rate and a channel count; the constructor
 * passes these to native init and keeps them for the getters, which MMSAudioStream's hooks receive
 * this decoder to read.
 */
package com.rentalio.sip;

public class MMSDecoderPcm extends MMSDecoder {
	public static enum Codec {
		/**
		 * Each constant carries the integer id that is handed to native init.
		 */
		AV_CODEC_ID_PCM_MULAW(65542), AV_CODEC_ID_PCM_ALAW(65543);
		private int val;

		Codec(int val) {
			this.val = val;
		}

		public int getVal() {
			return val;
		}
	}

	private Codec codec;
	private int sampleRate, channel;

	public Codec getCodec() {
		return codec;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getChannel() {
		return channel;
	}

	public MMSDecoderPcm(Codec codec, int sampleRate, int channel) {
		nativeId = init(codec.getVal(), sampleRate, channel);
		this.codec = codec;
		this.sampleRate = sampleRate;
		this.channel = channel;
	}

	private native long init(int codecId, int sampleRate, int channel);

	public native byte[] decode(byte[] buffer);

	public native boolean release();
}
