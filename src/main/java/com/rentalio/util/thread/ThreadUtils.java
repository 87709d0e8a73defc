/*
 * Small helpers for running a ParameterRunnable on the caller's thread or a new one, sleeping
 * without a checked exception, and polling a condition with a timeout.
 */
package com.rentalio.util.thread;

import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.ParameterRunnable;

public class ThreadUtils{
	public final static void syncInvoke(ParameterRunnable runnable){
		runnable.run();
	}
	public final static Thread asyncInvoke(ParameterRunnable runnable){
		Thread thread = new Thread(runnable);
		thread.start();
		return thread;
	}

	public final static void sleep(long ms){
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public interface IWait {
		boolean processing();
	}
	public final static void wait(IWait waitObject,long sleepms, long timeout){
		long time = DateTimeHelper.getTickCount();
		// Stops when processing() returns false or the tick count has moved timeout or more from
		// the start.
		while(waitObject.processing() && Math.abs(DateTimeHelper.getTickCount() - time)<timeout){
			sleep(sleepms);
		}
	}
}
