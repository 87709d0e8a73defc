/*
 * Opens and closes a resource under one lock, with IOOpen and IOClose doing the real work and the
 * opened flag kept in line with their outcome.
 */
package com.rentalio.util.thread;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseThread {

	protected volatile boolean opened;
	static boolean isLoaded = false;
	static ReentrantLock libraryLock = new ReentrantLock();
	private ReentrantLock lock = new ReentrantLock();

	public boolean open() throws IOException {
		try {
			lock.lock();
			if (opened)
				return true;
			// Set before IOOpen so code it starts already sees isOpened() true; the finally resets
			// it to the result, so a false return or an exception leaves it closed.
			opened = true;
			boolean result = false;
			try {
				result = IOOpen();
			} finally {
				opened = result;
			}
			return result;
		} finally {
			lock.unlock();
		}
	}

	public boolean close() throws IOException {
		try {
			lock.lock();
			if (!opened)
				return true;
			// Cleared before IOClose so loops polling isOpened() stop; a false result restores it,
			// while an exception leaves it false.
			opened = false;
			if (IOClose()) {
				opened = false;
				return true;
			} else {
				opened = true;
				return false;
			}
		} finally {
			lock.unlock();
		}
	}

	public boolean isOpened() {
		return opened;
	}

	protected abstract boolean IOOpen() throws IOException;

	protected abstract boolean IOClose() throws IOException;
	 
}
