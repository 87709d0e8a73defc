/*
 * Holds a per-thread value in a ThreadLocal, so each thread reads only what it set itself; one
 * lock shared by all threads serializes the calls.
 */
package com.rentalio.util.thread;

import java.util.concurrent.locks.ReentrantLock;

public class ThreadContext<T> {
    ReentrantLock reentrantLock = new ReentrantLock();
	final ThreadLocal<T> userThreadLocal = new ThreadLocal<T>();

	public void set(T value) {
		try {
			reentrantLock.lock();
			userThreadLocal.set(value);
		}catch (Exception e) {
		}finally {
			reentrantLock.unlock();
		}
	}
	public void remove() {
		try {
			// Drops only the calling thread's value, after which get returns null on that thread.
			reentrantLock.lock();
			userThreadLocal.remove();
		}catch (Exception e) {
		}finally {
			reentrantLock.unlock();
		}
	}

	public T get() {
		try {
			reentrantLock.lock();
			return userThreadLocal.get();
		} finally {
			reentrantLock.unlock();
		}
	}
}
