/*
 * Singleton front for native display calls: the setters record state in displayPower and
 * currentValue before calling JNI, and getBackLight falls back to the cached brightness when the
 * native read reports a negative value.
 */
package com.rentalio.os.hardware;

import com.rentalio.types.IONative;

/**
 * 功能描述：显示控制
 */
public class DisplayUtil extends IONative {

	boolean displayPower = true;
	int currentValue = 0;
	static DisplayUtil instance = new DisplayUtil();

	public static DisplayUtil getInstance() {
		return instance;
	}

	private DisplayUtil() {

	}

	public void setBackLightPower(boolean isOpen) {
		displayPower = isOpen;
		jni_setDisplayPower(isOpen);
	}

	public boolean getBackLightPower() {
		int value = jni_getBackLight();
		 // Power is taken from the native brightness reading compared against a fixed threshold,
		 // not from displayPower.
		 if( value >=65){
			 return true;
		 }
		 return false;
	}

	public void setBackLight(int brightValue) {
		// Clamps to 0..255, so 300 is sent as 255 and -5 as 0, which also marks power off.
		if (brightValue < 0) {
			brightValue = 0;
		}
		if (brightValue > 255) {
			brightValue = 255;
		}
		this.displayPower = brightValue != 0;
		this.currentValue = brightValue;
		jni_setBackLight(brightValue);
	}

	public int getBackLight() {
		int value = this.jni_getBackLight();
		if (value < 0) {
			return currentValue;
		} 
			currentValue = value;
			return value;
	}

	private native void jni_setDisplayPower(boolean on);

	private native void jni_setBackLight(int value);

	private native int jni_getBackLight();

	@Override
	protected boolean IOOpen() throws Exception {
		return false;
	}

	@Override
	protected boolean IOClose() throws Exception {
		return false;
	}

}
