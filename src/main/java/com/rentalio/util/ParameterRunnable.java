/*
 * Base for Runnable tasks that carry one value of type T, set at construction and read by the
 * subclass's run through getParams; the no-argument constructor leaves it null.
 */
package com.rentalio.util;

public abstract class ParameterRunnable<T> implements Runnable {
	T params;

	public T getParams() {
		return params;
	}

	public ParameterRunnable(T parameters) {
		this.params = parameters;
	}

	public ParameterRunnable() {
	}
}
