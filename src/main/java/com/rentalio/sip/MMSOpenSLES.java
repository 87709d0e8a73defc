/*
 * Single audio device created when the class loads, with the speaker and mic flags both true;
 * native methods open, close and release it and pass capture and playback frames as byte arrays.
 */
package com.rentalio.sip;

public class MMSOpenSLES extends MMSAudioDevice {

	long nativeId;
	static MMSOpenSLES instance=new MMSOpenSLES();
	public static MMSOpenSLES getInstance()
	{
		return instance;
	}
	private MMSOpenSLES()
	{
		nativeId=init(true,true);
		
	}
	private native long init(boolean useSpeaker, boolean useMic);

	public native byte[] getCaptureFrame();
	
	
	public native void setPlayFrame(byte[]  frame);

	public native boolean open();

	public native boolean close();

	public native void release();
}
