package com.rentalio.util.thread;

import com.rentalio.util.DateTimeHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs all registered handlers in turn on one background thread, each no more often than its own
 * timeout.
 */
public class SingleThreadExecuter extends BaseThread  {
	/**
	 * Task execution. 
	 * init caller thread object
	 * all sub class must be implements this Interface.
	 */ 
	public static interface TaskHandler{
		public long getLastExecuteTime();
		public void setLastExecuteTime(long value);
		public void execute() throws Exception;
		/**
		 * Minimum interval between executions.
		 */
		public long getTimeOut();
	} 
	/**
	 * lock to register caller class
	 */
	ReentrantLock lock = new ReentrantLock();
	/**
	 * caller thread object.
	 */
	SingleThread thread = null;
	/**
	 * call thread timeout
	 */
	int timeOut = 200;
	/**
	 * pause flag for the caller thread
	 */
	boolean paused = false;
	/**
	 * caller objects
	 */
	List<TaskHandler> handlerList = new ArrayList<TaskHandler>();
	/**
	 * THread Name
	 */
	String threadName; 
	/**
	 * inti constructor
	 * @param timeOut
	 */
	public SingleThreadExecuter(int timeOut) { 
		this.timeOut = timeOut;
	}  
	/**
	 * inti constructor
	 * @param timeOut
	 * @param threadName
	 */
	public SingleThreadExecuter(int timeOut, String threadName) { 
		this.timeOut = timeOut;
		this.threadName = threadName;
	}
	/**
	 * register caller objects.
	 * Caller method = TaskHandler.execute();
	 * @param handler
	 * @return
	 */
	public SingleThreadExecuter register(TaskHandler handler) {
		try {
			lock.lock();
			handlerList.add(handler);
		} finally {
			lock.unlock();
		}
		return this;
	}
	/**
	 * unregister caller objects.
	 * Caller method = TaskHandler.execute();
	 * @param handler
	 * @return
	 */
	public SingleThreadExecuter unregister(TaskHandler handler) {
		try {
			lock.lock();
			handlerList.remove(handler);
		} finally {
			lock.unlock();
		}
		return this;
	}

	/**
	 * stop caller thread
	 */
	public void pause() {
		paused = true;
	}

	/**
	 * receive thread start signal.
	 */
	public void resume() {
		paused = false;
	}

	/**
	 * The opened flag must be true before start() because the loop in run() exits as soon as
	 * isOpened() is false.
	 */
	protected boolean IOOpen() throws IOException {
		thread = new SingleThread();
		opened = true;
		paused = false;
		thread.start();
		return opened;
	}
	/**
	 * caller task class
	 */
	class SingleThread extends Thread {

		@Override
		public void run() {
			if (threadName != null) {
				setName(threadName);
			}
			while (isOpened()) {
				try {
					// The handler list is iterated without the register lock; a concurrent
					// register or unregister can throw here, which ends this pass early.
					for (TaskHandler handler : handlerList) {
						// Math.abs keeps a handler runnable even if its last execute time lies
						// ahead of the current tick.
						if (Math.abs(DateTimeHelper.getTickCount() - handler.getLastExecuteTime()) > handler
								.getTimeOut()) {
							try {
								handler.execute();
								handler.setLastExecuteTime(DateTimeHelper
										.getTickCount());
							} catch (Exception e) {
							}
						}
						// Every handler adds 100 ms to a pass, so with 5 handlers and timeOut 200
						// one pass takes at least 700 ms.
						Thread.sleep(100);
					}
				} catch (Exception e) {
				} finally {
					try {
						//pause timeout
						while (paused && isOpened()) {
							Thread.sleep(1000);//1초 대기후 다시 체크.
						}
						Thread.sleep(timeOut);
					} catch (InterruptedException e) {
					}
				}
			}
		}

	}
	/**
	 * caller thread exit.
	 */
	protected boolean IOClose() throws IOException {
		opened = false;
		try {
			// Waits for the worker to see opened == false; it may take up to one full pass plus
			// timeOut to exit.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

}
