/*
 * Records a getTickCount reading at construction; check() turns true once the tick difference in
 * either direction exceeds timeout, while subclasses supply run() and may carry params.
 */
package com.rentalio.util;

public abstract class DelayRunnable<T> implements Runnable {
	long tTime;
	T params;
	int timeout;

	public T getParams() {
		return params;
	}

	public DelayRunnable(int timeout) {
		this.timeout = timeout;
		tTime = DateTimeHelper.getTickCount();
	}

	public DelayRunnable(T params, int timeout) {
		this.params = params;
		this.timeout = timeout;
		tTime = DateTimeHelper.getTickCount();
	}

	public boolean check() {
		return Math.abs(DateTimeHelper.getTickCount() - tTime) > timeout;
	}

}
