/*
 * Exercises ThreadPool and TaskQueue by queuing tasks that count down a latch and checking that
 * all of them run. The pool's thread count is changed by putting values into a ConfigProperity
 * that the pool observes and calling notifyUpdate. The queue limit is set by calling
 * TaskQueue.update directly.
 */
package com.talrelin.ecus.eft.threadpool;

import static org.junit.Assert.*;

import com.talrelin.ecus.eft.Constants;
import com.talrelin.ecus.eft.config.ConfigProperity;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolTest {

    /**
     * Queues tasks that each count the latch down, then waits up to ten seconds for all of them. A
     * timeout fails the assertion instead of hanging the test.
     */
    void run(TaskQueue queue, int tasks) throws Exception {
        CountDownLatch latch = new CountDownLatch(tasks);
        for (int i = 0; i < tasks; i++)
            queue.addTask(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void poolRunsTasksAndFollowsTheConfiguredThreadCount() throws Exception {
        TaskQueue queue = new TaskQueue();
        ThreadPool pool = new ThreadPool(2, queue);
        ConfigProperity cp = ConfigProperity.createConfigProperity("workingstatus");
        cp.addObserver(pool);
        try {
            run(queue, 5);

            // Adding the key and calling notifyUpdate grows the pool, and the new count is visible
            // at once. For the shrink to 1, only the expected count is asserted immediately; the
            // running count may lag, so it is polled for up to five seconds before the final
            // check.
            cp.addPropetiry(Constants.PACKHANDER_CONTEXT_ATTRIBUTE_NAME, "4");
            cp.notifyUpdate();
            assertEquals(4, pool.getCurrentThreadNumber());
            run(queue, 20);

            cp.updatePropetiry(Constants.PACKHANDER_CONTEXT_ATTRIBUTE_NAME, "1");
            cp.notifyUpdate();
            assertEquals(1, pool.getExpectedThreadNumber());
            run(queue, 20);
            long end = System.currentTimeMillis() + 5000;
            while (pool.getCurrentThreadNumber() != 1 && System.currentTimeMillis() < end)
                Thread.sleep(20);
            assertEquals(1, pool.getCurrentThreadNumber());
            run(queue, 3);
        } finally {
            // Cleanup sits in finally so that a failed assertion still detaches the pool and
            // removes the key from the named configuration.
            cp.deleteObserver(pool);
            cp.removePropetiry(Constants.PACKHANDER_CONTEXT_ATTRIBUTE_NAME);
        }
    }

    @Test
    public void failingTaskGoesToItsHandlerAndTheWorkerGoesOn() throws Exception {
        TaskQueue queue = new TaskQueue();
        ThreadPool pool = new ThreadPool(1, queue);
        Throwable[] caught = new Throwable[1];
        // The handler is looked up by exception class. With a single thread, the three later latch
        // tasks finishing, and the count still being 1, shows that the worker outlived the failing
        // task.
        pool.addExceptionHandler(IllegalStateException.class, (t, e) -> caught[0] = e);
        queue.addTask(() -> {
            throw new IllegalStateException("task failed");
        });
        run(queue, 3);
        assertEquals("task failed", caught[0].getMessage());
        assertEquals(1, pool.getCurrentThreadNumber());
    }

    @Test
    public void queueMaximumFollowsTheConfiguration() {
        TaskQueue queue = new TaskQueue();
        HashMap map = new HashMap();
        map.put(Constants.PACKQUEUE_CONTEXT_ATTRIBUTE_NAME, "7");
        // Passes a null observable and a raw map holding the size as the string "7"; the getter
        // must then report 7 as an int.
        queue.update(null, map);
        assertEquals(7, queue.getMaxQueueSize());
    }
}
