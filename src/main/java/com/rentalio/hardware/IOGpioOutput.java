/*
 * Output pin. Both put overloads take the lock. put(state) opens the pin on demand and applies
 * nonc. put(state, resurrective) writes only if the pin is already open and inverts by its
 * argument instead of nonc. get reads the raw level without the lock.
 */
package com.rentalio.hardware;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class IOGpioOutput extends IOGpio {
	ReentrantLock lock = new ReentrantLock();
	public IOGpioOutput(String gpio) {
		super(1,gpio);
	}
	public IOGpioOutput(String name,String gpio) {
		super(1, gpio);
	}
	
	public final void put(boolean state, boolean resurrective) throws IOException {
		try {
			lock.lock();
			if (isOpened()){
				nativePut(nativeId,resurrective ? !state : state);
			}
		}finally {
			lock.unlock();
		}
	}
	
	public final void put(boolean state) throws IOException {
		try {
			lock.lock();
			if (!isOpened()) {
				try {
					if (!open()) {
						// If the pin cannot be opened, the write is dropped without an error.
						return;
					}
				}catch (Exception e) {
					return;
				}
			}
			nativePut(nativeId,getNonc() ? !state : state);
		}finally {
			lock.unlock();
		}
	}
	
	public final boolean get(boolean resurrective) throws IOException {
		boolean state = false;
		if (!isOpened()) {
			try {
				if (open()) {
					state = nativeGet(nativeId);
				}else{
					throw new IOException("Not Opened");
				}
			}catch (Exception e) {
				throw new IOException("Not Opened");
			}
		}else {
			state = nativeGet(nativeId);
		}
		// Only the argument inverts the read value; nonc is not applied.
		if (resurrective) state = !state;
		return state;
	}
	
}
