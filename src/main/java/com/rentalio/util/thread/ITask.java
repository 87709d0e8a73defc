/*
 * Executable task carrying one argument of type T, given at construction or set later.
 */
package com.rentalio.util.thread;

public abstract class ITask<T> implements IExecutable {
	T args;

	public ITask(T args) {
		this.args = args;
	}

	public ITask() {

	}

	public T getArgs() {
		return args;
	}

	public void setArgs(T args) {
		this.args = args;
	}

}
