/*
 * Input pin reader. The raw native level is inverted, so a low pin reads as true. get() takes one
 * locked read and opens the pin if needed. get(resurrective, delayMs) debounces: it takes 16-read
 * bursts and then, after delayMs, takes a majority vote over the bursts. IOOpen clears the
 * debounce state.
 */
package com.rentalio.hardware;

import com.rentalio.util.DateTimeHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class IOGpioInput extends IOGpio {
	int MAX_COUNT = 600;
	int count = MAX_COUNT;
	ReentrantLock lock = new ReentrantLock();
	long timeOut = 0;
	/**
	 * Null means no debounce baseline yet; IOOpen sets it to null so the first debounced read
	 * after an open takes a fresh baseline.
	 */
	Boolean lastValue = false;
	List<Boolean> samples = new ArrayList<Boolean>();
	boolean isCollect = false;
	
	public IOGpioInput(String gpio) {
		super(0,gpio);
		count = MAX_COUNT;
	}
	public IOGpioInput(String name,String gpio) {
		super(0,gpio);
		count = MAX_COUNT;
	}
	
	/**
	 * Only MAX_COUNT changes here; count picks up the new size at the next open or close.
	 */
	public void setSampleCount(int size) {
		MAX_COUNT = size;
	}
	
	public int getSampleCount()  {
		return MAX_COUNT;
	}
	
	
	public final boolean get() throws IOException {
		boolean state = false;
		try {
			lock.lock();
			if (!isOpened()) {
				try {
					if (open()) {
						state = nativeGet(nativeId);
						// A raw false (low) is reported as true and a raw true as false; nonc may
						// flip the result once more below.
						if (!state) {
							state = true;
						}else {
							state = false;
						}
					}else{
						throw new IOException("Not Opened");
					}
				}catch (Exception e) {
					// Any failure while opening, including an IOException thrown by open itself,
					// comes out as "Not Opened".
					throw new IOException("Not Opened");
				}
			}else {
				state = nativeGet(nativeId);
				if (!state) {
					state = true;
				}else {
					state = false;
				}
			}
			if (getNonc()) state = !state;
			
		}finally {
			lock.unlock();
		}
		return state;
	}
	
	public final boolean get(boolean resurrective, int delayMs) throws IOException {
		boolean ret = false;
		try {
		lock.lock();
		try {
			if (!open()) 
				throw new IOException("Not Opened");
		}catch (Exception e) {
			throw new IOException("Not Opened");
		}
		// The first debounced call after an open uses a single inverted raw read as the baseline
		// and starts the delay timer.
		if(lastValue == null){
			lastValue = !nativeGet(nativeId) ? true : false;
			timeOut = DateTimeHelper.getTickCount();
		}
		boolean state = false;
		
		long value = 0;
		// Each of 16 reads, spaced by a 10000 ns sleep, sets bit i when the pin reads low. 0xFFFF
		// means all 16 were low, which records a true sample, and 0 records a false sample. A
		// mixed burst records nothing and leaves state false.
		for (int i = 0; i < 8*2; i++) {
			 value |= ((!nativeGet(nativeId)? 1: 0) << i);
			 Thread.sleep(0,10000);
		}
		if (value == 0xFFFF) { 
			state = true;
			samples.add(true);
		}else if (value == 0x0) {
			state = false;
			samples.add(false);
		}
		
		// Example: lastValue false and a burst gives state true. Once delayMs has passed,
		// collection starts and the timer resets. If the next window then gathers 7 true and 3
		// false samples, lastValue becomes true. A tie keeps the old value.
		if (timeOut + delayMs < DateTimeHelper.getTickCount() ) {
			/* timeOut período de atraso para comparar o estado atual para detecção de ruído*/
			if (!isCollect) { /* Estado atualmente processando */
				
				// lastValue is a Boolean and state a boolean, so != unboxes lastValue and compares
				// the values.
				if (lastValue != state) { /* Changed */
					isCollect = true;
					samples.clear();
					timeOut = DateTimeHelper.getTickCount();
				}else {
					samples.clear(); /* Limpa as amostras, para estabelecer um novo período de período */
				}
			}else { /*	Coletados acabou mudar o estado atual e validando*/
				int change = 0;
				int noChanged = 0;
				for (int i = 0; i< samples.size(); i++) {
					if (samples.get(i))
						change++;
					else
						noChanged++;
				}
				
				if (change > noChanged) {
					lastValue = true;
				}else if (change < noChanged) {
					lastValue = false;
				}
				
				samples.clear();
				isCollect = false;
			}
		}
		
		
		
		}catch (Exception e) {
			// InterruptedException from the sleep and any other non-IO exception are wrapped in an
			// IOException.
			throw (e instanceof IOException) ? (IOException) e : new IOException(e);
		}finally {
			lock.unlock();
		}
		
		// Only resurrective inverts this result; the nonc flag is not consulted on this path.
		if (resurrective){
			ret = !lastValue;
		}else {
			ret = lastValue;
		}
		
		return ret;
	}

	@Override
	protected boolean IOClose() throws IOException {
		count = MAX_COUNT;
		return super.IOClose();
	}

	@Override
	protected boolean IOOpen() throws IOException {
		count = MAX_COUNT;
		lastValue = null;
		samples.clear();
		isCollect = false;
		return super.IOOpen();
	}
	
	
}
