/*
 * Audio encoder that mirrors MMSDecoderPcm: a codec constant, a sample rate and a channel count
 * configure native init and stay readable through the getters.
 */
package com.rentalio.sip;

public class MMSEncoderPcm extends MMSEncoder {	

	public static enum Codec {
		/**
		 * The same ids as MMSDecoderPcm.Codec, passed as integers to native init.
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

	public MMSEncoderPcm(Codec codec, int sampleRate, int channel) {
		this.codec = codec;
		this.sampleRate = sampleRate;
		this.channel = channel;

		// Unlike the decoder, here the fields are stored before native init runs.
		nativeId = init(codec.getVal(), sampleRate, channel);
	}

	private native long init(int codecId, int sampleRate, int channel);

	public native byte[] encode(byte[] buffer);

	public native boolean release();
}
