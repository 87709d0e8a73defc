/*
 * Joins an RTP decode stream and an encode stream into one native audio stream, which either runs
 * natively or is handed to an intercom stream hook. With an enabled hook, open starts one
 * background loop that passes each packet read from the decode socket, with both PCM codecs, to
 * the hook, while the hook writes back through the encode socket. Volume and gains go to native
 * code.
 */
package com.rentalio.sip;

import com.rentalio.sip.intercom.IOIntercom;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;

public class MMSAudioStream {
	private MMSRtpAudioEncodeStream encodeStream;
	private MMSRtpAudioDecodeStream decodeStream;
	/**
	 * Last volume given to putVolume, 0..100; mutePlayback(false) restores it, and muting leaves
	 * it unchanged.
	 */
	int volume = 100;
	
	private long nativeId;
	private float VOLUME_FACTOR                  = 1.12F;  

	public MMSAudioStream(MMSRtpAudioDecodeStream decodeStream,MMSRtpAudioEncodeStream encodeStream) {
		this.encodeStream=encodeStream;
		this.decodeStream=decodeStream;
		this.nativeId=init(decodeStream, encodeStream);
		this.setSpeakerGain(VOLUME_FACTOR);
	}

	public MMSRtpEncodeStream getEncodeStream() {
		return encodeStream;
	}

	public MMSRtpDecodeStream getDecodeStream() {
		return decodeStream;
	}
	
	IOIntercom.IStreamHook hook;
	
	private boolean opened=false;

	public boolean open(final IOIntercom.IStreamHook hook) {
		if (hook != null && hook.isEnable() && hook.isAudioStreamEnable()) {
			// opened is set before the loop starts, so a second open while the loop runs starts
			// nothing new and still returns true.
			if (!opened) {
				opened = true;
				// Route the RTP audio through the hook until the stream is stopped
				ThreadUtils.asyncInvoke(new ParameterRunnable() {
					@Override
					public void run() {
						hook.setWriter(new IOIntercom.IStreamWriter() {
							@Override
							public void writeAudio(byte[] data) {
								encodeStream.getSocket().write(data);
							}

							@Override
							public void writeVideo(byte[] data, int width, int height, boolean keyFrame) {
							}
						});
						while (opened) {
							// The stream's decoder and encoder must be MMSDecoderPcm and
							// MMSEncoderPcm, or these casts throw.
							hook.onAudioReceive((MMSDecoderPcm) decodeStream.getDecoder(),
									(MMSEncoderPcm) encodeStream.getEncoder(),
									decodeStream.getSocket().read());
						}
						hook.setWriter(null);
					}
				});
			}
			return true;
		}
		return open();
	}
	
	
	
	public boolean stop()
	{
		// When the hook field carries the audio, only the loop flag is cleared, and the loop ends
		// after its current read returns; otherwise the native stream is closed.
		if(hook!=null)
			if(hook.isAudioStreamEnable())
			{
				opened=false;
				return true;
			}
		opened=false;
		close();
		return true;
	}
	
	/**
	 * Sets the maximum playback gain.
	 */
	public void setSpeakerGain(float value) {
		setMaxSpeakerGain(value);
	}

	/**
	 * Sets the maximum capture gain.
	 */
	public void setCaptureGain(float value) {
		setMaxCaptureGain(value);
	}

	public void putVolume(int value) {
		// Clamps before storing, so 150 becomes 100 and -5 becomes 0.
		if (value > 100)
			value = 100;
		else if (value < 0)
			value = 0;

		volume = value;
		
		setVolume(value);
	}

	public int getVolume() {
		return volume;
	}

	public void mutePlayback(boolean mute) {
		if (mute)
			setVolume(0);
		else
			setVolume(volume);
	}

	public native void setMaxCaptureGain(float gain);

	public native void setMaxSpeakerGain(float gain);


	public native void muteCapture(boolean mute);

	private native void setVolume(float volume);

	private native boolean open();


	private native boolean close();

	public native void release();

	private native long init(MMSRtpDecodeStream memoryInStream, MMSRtpEncodeStream memoryOutStream);
}
