package com.rentalio.util.thread;

/**
 * Callbacks for ThreadPoolManager: per-item processing plus thread lifecycle hooks.
 */
public abstract class IThreadMessage<T> {

    /**
     * Override this method to process data.
     * 
     * @param data
     * @param thread
     */
    public abstract void execute(T data, ThreadPoolManager.IThread thread);

    protected void onClosedThread(ThreadPoolManager.IThread thread) {

    }

    /**
     * Returning false makes the pool thread close immediately without taking any messages.
     */
    protected boolean onStartedThread(ThreadPoolManager.IThread thread) {
    	return true;
    }
    
    /**
     * Called when a pool thread has been created, before it is started.
     */
    protected void onCreatedThread(ThreadPoolManager.IThread thread) throws Exception {

    } 
}
