/*
 * Drives the thread helpers on real threads, using latches and synchronized or concurrent
 * collections, with a 10 s JUnit timeout so that a hang fails the test instead of blocking the
 * build. Each test starts its workers, waits on a condition or latch, then stops them and checks
 * the stopped state.
 */
package com.rentalio.util.thread;

import static org.junit.Assert.*;

import com.rentalio.util.ParameterRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class ThreadsTest {
    @Test(timeout = 10000)
    public void threadUtilsRunAndWait() throws Exception {
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        // syncInvoke finishes before it returns, so "sync" is always first in the list.
        ThreadUtils.syncInvoke(new ParameterRunnable<String>("sync") {
            public void run() {
                ran.add(getParams());
            }
        });
        Thread t = ThreadUtils.asyncInvoke(new ParameterRunnable<String>("async") {
            public void run() {
                ThreadUtils.sleep(100);
                // Appends whether the worker thread is named main; the test expects false.
                ran.add(getParams() + " " + Thread.currentThread().getName().equals("main"));
            }
        });
        // Waits while the condition holds, for at most 5000 ms; the runnable's 100 ms sleep is why
        // this wait is needed before the list is checked.
        ThreadUtils.wait(() -> ran.size() < 2, 10, 5000);
        assertEquals(Arrays.asList("sync", "async false"), ran);
        // Lets the async thread end before the timing check.
        t.join();
        long start = System.currentTimeMillis();
        // A condition that never turns false still returns once the limit passes, here after no
        // less than 200 ms.
        ThreadUtils.wait(() -> true, 10, 200);
        assertTrue(System.currentTimeMillis() - start >= 200);
    }

    @Test(timeout = 10000)
    public void taskPoolRequeuesUnfinishedTasks() throws Exception {
        TaskPool pool = new TaskPool("t", 2);
        // Two counts: one when the thrice task finally finishes, one from the task added as a
        // list.
        CountDownLatch done = new CountDownLatch(2);
        AtomicInteger runs = new AtomicInteger();
        // Returns false until the shared counter reaches its argument 3; the pool requeues it each
        // time, so this one instance needs three runs to finish.
        ITask<Integer> thrice = new ITask<Integer>(3) {
            public boolean onExecute() {
                boolean finished = runs.incrementAndGet() == getArgs();
                if (finished)
                    done.countDown();
                return finished;
            }
        };
        pool.add(thrice);
        // Same instance again: since runs must end at exactly 3, this add must not queue a second
        // copy, which would count past 3 and never finish.
        pool.add(thrice);
        pool.add(Arrays.<ITask>asList(new ITask() {
            public boolean onExecute() {
                done.countDown();
                return true;
            }
        }));
        // queued before the workers start, so the second add always finds the first
        pool.start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        pool.stop();
        assertEquals(3, runs.get());
        assertFalse(pool.isOpened());
    }

    @Test(timeout = 10000)
    public void threadPoolManagerDrainsMessages() throws Exception {
        Set<String> handled = ConcurrentHashMap.newKeySet();
        ThreadPoolManager<String> manager = new ThreadPoolManager<>(new ArrayList<>(), new IThreadMessage<String>() {
            public void execute(String data, ThreadPoolManager.IThread thread) {
                // Each entry is unique per message, so five entries means every message was
                // handled.
                handled.add(data + "@" + thread.getState().getThreadId());
            }
        });
        manager.setThreadCount(3);
        manager.setThreadTimeOut(1);
        manager.addMessage(Arrays.asList("a", "b", "c", "d"));
        manager.addMessage("e");
        // Blocks until the queue is empty; with the short thread timeout set above, the workers
        // have also stopped by then, as the isStarted check shows.
        manager.waitProcessing();
        assertEquals(5, handled.size());
        assertEquals(0, manager.getMessageCount());
        assertFalse(manager.isStarted());
    }

    @Test(timeout = 10000)
    public void singleThreadExecuterRunsHandlersUntilClosed() throws Exception {
        CountDownLatch twice = new CountDownLatch(2);
        SingleThreadExecuter executer = new SingleThreadExecuter(10, "single");
        // The handler keeps its own last-run time, which the executer reads and writes; the latch
        // needs two execute calls within 5 s.
        executer.register(new SingleThreadExecuter.TaskHandler() {
            long last;

            public long getLastExecuteTime() {
                return last;
            }

            public void setLastExecuteTime(long value) {
                last = value;
            }

            public void execute() {
                twice.countDown();
            }

            public long getTimeOut() {
                return 50;
            }
        });
        assertTrue(executer.open());
        assertTrue(twice.await(5, TimeUnit.SECONDS));
        assertTrue(executer.close());
        assertFalse(executer.isOpened());
    }
}
