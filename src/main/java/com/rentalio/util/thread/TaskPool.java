/*
 * Runs ITask objects on a fixed number of worker threads fed from one queue guarded by syncObject.
 * start blocks until every worker has begun. Workers take tasks from the head of the queue, track
 * them in executeTaskList while they run, and requeue any whose onExecute returns false. stop
 * clears the running flag, wakes the workers, waits for all of them to exit and empties the queue.
 */
package com.rentalio.util.thread;

import com.rentalio.util.ParameterRunnable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TaskPool {
	private CountDownLatch closeLatch ;
	private CountDownLatch openLatch;
	
	private Object syncObject = new Object();
	List<ITask> taskList = new ArrayList<ITask>();
	/**
	 * Tasks a worker is running, so add can refuse to queue one that is already executing.
	 */
	List<ITask> executeTaskList = new ArrayList<ITask>();
	private String name = "";
	public TaskPool(String name,int threadCount){
		this.threadCount = threadCount;
		this.name=name;
	}
	int threadCount;
	private boolean opened;
	public boolean isOpened(){
		return opened;
	}
	
	
	public TaskPool(int threadCount){
		this.threadCount = threadCount;
	}
	
	public void start(){
		if(opened) return;
		opened = true;
		openLatch = new CountDownLatch(threadCount);
		closeLatch = new CountDownLatch(threadCount);
		for(int i=0;i<threadCount;i++){  
			ThreadUtils.asyncInvoke(new ParameterRunnable<Integer>(i) {
				public void run() {
					Thread.currentThread().setName(name+"TASK_THREAD_" + getParams()); 
					openLatch.countDown();
					while(opened){
						ITask result = null;
						synchronized (syncObject) {
							try {
								// An empty queue makes the worker wait until add or stop notifies
								// it; it then rechecks opened.
								if(taskList.size()>0){
									result = taskList.remove(0); 
									executeTaskList.add(result);
								}
								else
								syncObject.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if(result!=null){
							try{
								boolean eof = result.onExecute();
								//reset
								synchronized (syncObject) {
									// Removed from executeTaskList before requeueing, since add
									// would otherwise reject it as still running.
									executeTaskList.remove(result); 
								}
								if(!eof)
									add(result);
							}catch (Exception e) {
								// A throwing task is dropped, not requeued.
								synchronized (syncObject) {
									executeTaskList.remove(result); 
								}
								e.printStackTrace();
							}
						} 
					}
					System.out.println("Closed:"+Thread.currentThread().getName());
					closeLatch.countDown();
				}
			});
		}
		try {
			// Returns only once every worker has started.
			openLatch.await();
		} catch (InterruptedException e) {
		}
	}
	public void stop(){
		if(!opened) return;
		opened = false;
		try {
			synchronized (syncObject) {
				syncObject.notifyAll();
			}
			// Tasks already executing finish before this returns; tasks still queued are
			// discarded.
			closeLatch.await();
			taskList.clear();
			System.out.println("Closed TaskPoll");
		} catch (InterruptedException e) {
		}
	}
    public int getTaskCount(){
    	synchronized (syncObject) {
    		return taskList.size(); 
		}
    }
	public void add(ITask task){
		synchronized (syncObject) {
			if(taskList.contains(task) || executeTaskList.contains(task))
				return;
			taskList.add(task);
			syncObject.notifyAll();
		} 
	}
	public void addForceTask(ITask task){
		synchronized (syncObject) {
			// Checks only the queue, so a task still executing can be queued again and run by
			// another worker at the same time.
			if(taskList.contains(task))
				return;
			taskList.add(task);
			syncObject.notifyAll();
		} 
	}
	public void remove(ITask task){
		synchronized (syncObject) {
			if(!taskList.contains(task))
				return;
			taskList.remove(task); 
		} 
	}
	public void clear(){
		synchronized (syncObject) {
			this.taskList.clear(); 
		} 
	}
	public void add(List<ITask> list){
		synchronized (syncObject) {
			// Skips tasks already queued but not ones executing; one notifyAll wakes the workers
			// for the whole batch.
			for(ITask task:list)
			if(!taskList.contains(task))
				taskList.add(task); 
			syncObject.notifyAll();
		} 
	}
	public boolean contains(ITask task){
		synchronized (syncObject) {
			
		return taskList.contains(task);
		}
	}
	public static void main(String[] args) throws IOException {
		TaskPool pool = new TaskPool(3);
		pool.start();
		ThreadUtils.sleep(1000);
		List<ITask> list = new ArrayList<ITask>();
		for(int i=0;i<50;i++){
			list.add(new ITask<Integer>(1) {
				@Override
				public boolean onExecute() { 
					System.out.println(Thread.currentThread().getName());
					return true;
				}
			});
		}
		pool.add(list);
		ThreadUtils.sleep(10000);
	}
	
	
}
