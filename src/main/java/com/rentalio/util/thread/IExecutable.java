/*
 * A unit of work; TaskPool treats true as finished and false as run again.
 */
package com.rentalio.util.thread;

public interface IExecutable {
	boolean onExecute();
}
