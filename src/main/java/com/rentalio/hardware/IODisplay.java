/*
 * Controls a display's backlight level, backlight power and reset line, passing each change to a
 * subclass hook and then to every registered listener. Each listener call is wrapped so that its
 * exception is dropped and the remaining listeners still run. The last level and power value are
 * cached; the getters read them back through the hooks and overwrite the cache.
 */
package com.rentalio.hardware;

import java.util.ArrayList;

public abstract class IODisplay {
	Boolean resetState = null;
	Boolean powerState = null;
	Integer backLightState = null;
	
	private ArrayList<DisplayEvent> listener = new ArrayList<IODisplay.DisplayEvent>();
	
	public final void addListener(DisplayEvent eventlistener) {
		listener.add(eventlistener);
	}
	
	public final void removeListener(DisplayEvent eventlistener) {
		listener.remove(eventlistener);
	}
	
	public final void setBackLightPower(boolean value) {
		// When the cache is null, as on the first call, the value always passes through; after
		// that an equal value skips both the hook and the listeners.
		if (powerState == null || !powerState.equals(value)) {
			powerState = value;
			onSetBackLightPower(value);
			for(DisplayEvent eventlistener : listener) {
				try {
					eventlistener.onBackLightPowerChange(value);
				} catch (Exception e) {	}
			}
		}
	}
	
	public final void setReset(boolean set) {
			// Unlike the backlight setters, reset has no cached-value check, so every call reaches
			// the hook and all listeners.
			resetState = set;
			onReset(set);
			for(DisplayEvent eventlistener : listener) {
				try {
					eventlistener.oReset(set);
				} catch (Exception e) {	}
			}
	}
	
	public final boolean getBackLighPower() {
		// Refreshing the cache here means the next setBackLightPower compares against the value
		// read from the hardware, not the last value written.
		powerState = onGetBackLighPower();
		return powerState;
	}
	
	public final void setBackLight(int level) {
		if (backLightState == null || !backLightState.equals(level)) {
			backLightState = level;
			onSetBackLight(level);
			for(DisplayEvent eventlistener : listener) {
				try {
					eventlistener.onBackLightChanged(level);
				} catch (Exception e) {	}
			}
			
		}
	}
	
	public final int getBackLight() {
		backLightState = onGetBackLight();
		return backLightState;
	}
	
	protected abstract int onGetBackLight();
	protected abstract void onSetBackLight(int level);
	protected abstract void onSetBackLightPower(boolean value);
	protected abstract boolean onGetBackLighPower();
	protected abstract void onReset(boolean value);

	public interface DisplayEvent {
		public void onBackLightChanged(int value);
		public void onBackLightPowerChange(boolean on);
		public void oReset(boolean on);
	}
}
