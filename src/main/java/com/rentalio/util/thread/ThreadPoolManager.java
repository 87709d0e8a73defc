/*
 * Processes items from a shared collection on a pool of worker threads, handing each item to
 * OnExecute, which forwards it to an optional IThreadMessage. start builds one ThreadPool runnable
 * per index, runs the creation hook and then starts the threads. Each worker removes one item
 * under threadPoolWaitEvent and executes it outside that lock. stop and waitProcessing coordinate
 * shutdown through isStarted, isWaitProcess and a latch that each exiting worker counts down, with
 * stopWaitEvent ordering the flag change against that count-down.
 */
package com.rentalio.util.thread;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ThreadPoolManager<T> {
	 /**
     * Runner client index thread.<br> 
     */
    public interface IThread { 
		/**
		 * Lets handlers read a worker's state, reach its manager and attach their own per-worker
		 * tag.
		 */
		public ThreadState getState();
        public ThreadPoolManager<?> getPoolManager();
        public void setTag(Object object);
        public Object getTag() ;
    }
	private int threadCount = 10;
	
	private CountDownLatch latch;
	private int threadTimeOut = 20;
	private boolean isStarted = false;
	private boolean isWaitProcess = false;
	protected boolean forceStop = false;
	
	/**
	 * Work queue shared by all workers; each worker takes the first item in iteration order, so a
	 * List is consumed first in, first out.
	 */
	protected Collection<T> threadPoolManagerList = null;

	private Mutex threadPoolWaitEvent = new Mutex();
	private Mutex stopWaitEvent = new Mutex();

	private List<ThreadPool> threadPoolThreadList = new ArrayList<ThreadPool>();
	private IThreadMessage<T> messageHandler = null;
	/**
	 * Class instantiated for each worker's state, so subclasses of ThreadState can add fields.
	 */
	private Class<? extends ThreadState> threadStateClassType = ThreadState.class;
	private String threadPoolManagerName = "";
	
	protected ThreadPoolManager() {
	}

	protected ThreadPoolManager(Collection<T> threadPoolManagerList) {
		this.threadPoolManagerList = threadPoolManagerList;
	}
	
	public ThreadPoolManager(Collection<T> threadPoolManagerList, IThreadMessage<T> messageHandler) {
		this.messageHandler = messageHandler; 
		this.threadPoolManagerList = threadPoolManagerList;  
	}

	public ThreadPoolManager(Collection<T> threadPoolManagerList, IThreadMessage<T> messageHandler,
			Class<? extends ThreadState> threadStateClassType) {
		this.messageHandler = messageHandler; 
		this.threadPoolManagerList = threadPoolManagerList; 
		if (threadStateClassType != null)
			this.threadStateClassType = threadStateClassType;
	}

	protected ThreadPoolManager(Collection<T> threadPoolManagerList, Class<? extends ThreadState> threadStateClassType) {
		super();
		this.threadPoolManagerList = threadPoolManagerList; 
		// A null type is stored here too; worker construction then falls back to a plain
		// ThreadState.
		this.threadStateClassType = threadStateClassType;
		if (threadStateClassType != null) {
			this.threadStateClassType = threadStateClassType;
		}
	}

	public void forceStop(){
		forceStop = true;
		stop();
	}
	public void start() throws InterruptedException {
		if(isStarted)
			return;
		ThreadPool thread = null;
		List<Thread> runners = new ArrayList<Thread>();
		forceStop = false;
		isStarted = true;
		int createdThread = 0;
		for (int i = 0; i < threadCount; i++) {
			thread = new ThreadPool(i, this);
			Thread runner = new Thread(thread);
			runner.setName(thread.getThreadName());
			if (i < 3)
				runner.setPriority(Thread.MAX_PRIORITY);
			try{
				onCreatedThread(thread);
			}catch (Exception e) {
				e.printStackTrace();
				// A worker whose creation hook throws is skipped and never started.
				continue;
			}
			createdThread++;
			threadPoolThreadList.add(thread);
			runners.add(runner);
		}
		// threadCount becomes the number actually created, so with 10 requested and one hook
		// failure both it and the latch are 9.
		threadCount = createdThread;
		latch = new CountDownLatch(createdThread);
		// Threads start only after the latch exists, since each worker counts it down on exit.
		for (Thread runner : runners)
			runner.start();
	}

	public void waitProcessing() throws InterruptedException {
		if(!isStarted)
			start();
		// In wait mode stop leaves isStarted true, so workers keep draining the queue and leave
		// once they find it empty; isStarted is cleared only after that.
		isWaitProcess = true;
		stop();
		isWaitProcess = false;
		isStarted = false;
	}

	public void stop() {
		if (!isStarted)
			return; 
		try {
			// Held under stopWaitEvent so the flag change is ordered against workers counting down
			// the latch.
			stopWaitEvent.lock();
			if (!isWaitProcess())
				this.isStarted = false;
			stopWaitEvent.unlock();
			// Waits for every started worker to exit, then discards any unprocessed items and the
			// worker list.
			latch.await();
			this.threadPoolManagerList.clear();
			this.threadPoolThreadList.clear();
		} catch (InterruptedException e) {
			System.out.println("ThreadPoolManager.stop()");
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Exposes the queue lock so callers can make several queue changes as one step with respect to
	 * the workers.
	 */
	public void lock(){
		threadPoolWaitEvent.lock();
	}

	public void unlock(){
		threadPoolWaitEvent.unlock();
	}
	
	public void clear(){ 
		threadPoolWaitEvent.lock();
		threadPoolManagerList.clear();
		threadPoolWaitEvent.unlock();
	}
	
	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	protected void OnExecute(T item, IThread thread) {
		if (messageHandler != null) {
			messageHandler.execute(item, thread);
		}
	}

	protected void onCreatedThread(IThread thread) throws Exception {
		if (messageHandler != null) {
			messageHandler.onCreatedThread(thread);
		}
	}

	protected void onClosedThread(IThread thread) {
		if (messageHandler != null) {
			messageHandler.onClosedThread(thread);
		}
	}

	/**
	 * Returning false keeps a worker from processing; with no handler every worker proceeds.
	 */
	protected boolean onStartedThread(IThread thread) { 
		if (messageHandler != null) {
			return messageHandler.onStartedThread(thread);
		}
		return true;
	}
	/**
	 * 쓰레드풀의 정보를 반환받는다.
	 * 
	 * @return list of thread states
	 */
	public List<? extends ThreadState> getThreadState() {
		// Holds one state per created worker, in creation order; these are the live objects the
		// workers keep updating.
		List list = new ArrayList();
		for (ThreadPool thread : threadPoolThreadList) {
			list.add(thread.getState());
		}
		return list;
	}

	public int getMessageCount() {
		return threadPoolManagerList.size();
	}

	public void addMessage(T item) {
		lock();
		try {
			threadPoolManagerList.add(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			unlock();
		}
	}

	public void removeMessage(T item) {
		lock();
		try {
			threadPoolManagerList.remove(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			unlock();
		}
	}

	public void addMessage(Collection<T> items) {
		lock();
		try {
			threadPoolManagerList.addAll(items);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			unlock();
		}
	}

	public boolean isStarted() {
		return isStarted;
	}

	public boolean isWaitProcess() {
		return isWaitProcess;
	}

	/** 
	 * @return the threadTimeOut
	 */
	public int getThreadTimeOut() {
		return threadTimeOut;
	}

	/**
	 * Default 20 (ms)
	 * @param threadTimeOut (ms)the threadTimeOut to set
	 */
	public void setThreadTimeOut(int threadTimeOut) {
		this.threadTimeOut = threadTimeOut;
	}

	public String getThreadPoolManagerName() {
		return threadPoolManagerName;
	}

	public void setThreadPoolManagerName(String value) {
		this.threadPoolManagerName = value;
	}

	class ThreadPool implements Runnable, IThread {
		private Date lastprocessingtime;
		private Integer threadId;// 현재 쓰레드: 인덱스 값.
		private String threadName = "";// 쓰레드 이름.
		private Object tag = null;
		private ThreadState state = null;
		private ThreadPoolManager<T> threadPoolManager = null;

		public ThreadPool(Integer id, ThreadPoolManager<T> threadPoolManager) {
			setThreadId(id);
			this.threadPoolManager = threadPoolManager;
			threadName = "Thread_" + id;
			try {
				// Any failure to instantiate the configured type, including a null type, falls
				// back to a plain ThreadState.
				state = threadStateClassType.newInstance();
			} catch (Exception e) {
				state = new ThreadState();
			}
			state.setThreadId(id);
		}

		@Override
		public void run() {
			try {
				// Short pause before the start hook runs.
				Thread.sleep(100);//초기화 대기
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A worker refused by onStartedThread still calls onClosedThread and counts down the
			// latch, so stop does not wait for it.
			if (!onStartedThread(this)){
				onClosedThread(this);
				latch.countDown();
				return;
			}

			// Prefixed by the manager name when one is set; for example manager "Mail", index 2
			// and thread id 17 give "Mail|Thread_2@17".
			threadName = (!getThreadPoolManagerName().equals("") ? getThreadPoolManagerName() + "|" : "") + threadName
					+ "@" + Thread.currentThread().getId(); 
			Thread.currentThread().setName(threadName);
			state.setThreadName(threadName);
			lastprocessingtime = new Date();
			state.setIsRunning(true);
			T curMessage = null;
			
			
			boolean waited = false;
			
			while (isStarted() && !forceStop) {
				try {
					lastprocessingtime = new Date();
					state.setLastProcessingDate(lastprocessingtime);
					curMessage = null;
					
					threadPoolWaitEvent.lock();
					try {
						// waited marks an empty queue; the item is removed while the lock is held,
						// so no two workers get the same one.
						if (threadPoolManagerList.size() == 0) {
							waited = true;
						} else {
							curMessage = threadPoolManagerList.iterator().next();
							threadPoolManagerList.remove(curMessage);
							waited = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						waited = false;
					} finally {
						threadPoolWaitEvent.unlock();
					}
					
					if (!waited) {
						// Executed outside the lock so other workers can dequeue meanwhile; a
						// pause of threadTimeOut follows each item.
						OnExecute(curMessage, this);
						Thread.sleep(getThreadTimeOut());
					}
				} catch (Exception e) {
					//exception message
					e.printStackTrace();
					// An exception from the handler counts as processed, so the loop continues at
					// once instead of idling.
					waited = false;
				}
				
				// after a processed message keep going while the pool is running
				if (!waited && isStarted() && !forceStop)
					continue;
				// Reached only when the queue was empty or the pool is stopping; idles one
				// threadTimeOut before polling again.
				try {
					Thread.sleep(getThreadTimeOut());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// when draining the queue, stop once it has run dry
				if (isWaitProcess())
					break;
			}
			// The close hook runs even after an exception; the latch count-down and the running
			// flag are updated last, under stopWaitEvent.
			try{
				onClosedThread(this);
			}catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				stopWaitEvent.lock();
				latch.countDown();
				state.setIsRunning(false);
				stopWaitEvent.unlock();
			}
		}

		public String getThreadName() {
			return threadName;
		}

		public Date getLastProcessingtime() {
			return lastprocessingtime;
		}

		@Override
		public void setTag(Object object) {
			this.tag = object;
		}

		@Override
		public Object getTag() {
			return this.tag;
		}

		@Override
		public ThreadState getState() {
			return state; 
		}

		@Override
		public ThreadPoolManager<?> getPoolManager() {
			return threadPoolManager;
		}

		public Integer getThreadId() {
			return threadId;
		}

		public void setThreadId(Integer threadId) {
			this.threadId = threadId;
		}
	}
}
