package com.talrelin.ecus.eft.threadpool;

import com.talrelin.ecus.eft.Constants;
import com.talrelin.ecus.eft.util.LogWriter;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Bounded FIFO of Runnables. addTask blocks while the queue is full, and getTask blocks while it
 * is empty. The tasks list guards the list and both flags. cLock only wakes producers that are
 * waiting for space.
 */
public class TaskQueue implements TaskSource, Observer {
    protected LinkedList tasks;

    // started accessed from other threads
    // (synchronize on tasks)
    protected boolean started = false;

    // workExpected can be accessed from other threads
    // when accessing workExpected, synchronize on tasks
    protected boolean workExpected = false;

    protected Object cLock = new Object();

    protected int DEFAULT_MAX_SIZE = 100;


    protected int maxQueueSize;
    /**
     * Constructor of the TaskQueue, default max size 100
     */

    public TaskQueue() {
        tasks = new LinkedList();
        maxQueueSize = DEFAULT_MAX_SIZE;
    }


    public TaskQueue(int maxSize) {
        tasks = new LinkedList();
        maxQueueSize = maxSize;
    }


    /**
     * Get a task from the container.  If the container is empty, do not return
     * until a task has been added
     */

    public Runnable getTask() throws InterruptedException {
        Runnable r;
        synchronized (tasks) {
            while (tasks.isEmpty()) {

                // The loop re-checks after each wake, because another worker may have taken the
                // task first.
                tasks.wait();
            }
            r = (Runnable) tasks.removeFirst();

            if (!tasks.isEmpty()) {
                // wake another waiting worker while tasks remain
                tasks.notify();
            }
            // A slot has been freed, so wake one producer blocked in addTask. addTask never holds
            // cLock and tasks at the same time.
            synchronized (cLock) {
                cLock.notify();
            }
        }
        return r;
    }

    /**
     * Add a task.
     * Blocks while the queue is full.
     */

    public void addTask(Runnable r) throws InterruptedException {
        synchronized (cLock) {
            // For example, with a maximum of 100 and 100 tasks queued, the next caller waits here
            // until a task is taken.
            while (tasks.size() >= maxQueueSize) {
                LogWriter.getInstance().writeSystemInfoLog("队列已满，暂时不能加入等待队列");
                cLock.wait();
            }
        }

        synchronized (tasks) {
            // Appending at the tail, together with removeFirst in getTask, gives FIFO order.
            ListIterator it = tasks.listIterator(tasks.size());
            it.add(r);
            // The first task wakes every waiter, including waitStart callers. Later tasks wake a
            // single worker.
            if (!started) {
                started = true;
                tasks.notifyAll();
            } else {
                tasks.notify();
            }
        }
    }

    /**
     * Sets whether future tasks are expected to be added.
     */

    public void setWorkExpected(boolean workExpected) {
        synchronized (tasks) {
            this.workExpected = workExpected;
        }
    }


    public boolean isStarted() {
        synchronized (tasks) {
            return started;
        }
    }


    public boolean isWorkLeft() {
        synchronized (tasks) {
            // Work counts as left while more tasks are expected, even if the list is empty.
            return workExpected || tasks.size() > 0;
        }
    }


    public void waitStart() throws InterruptedException {
        synchronized (tasks) {
            // Returns at once once the queue has started. Otherwise it waits for the notifyAll
            // from the first addTask.
            if (!started) {
                tasks.wait();
            }
        }
    }

    public synchronized void update(Observable ob, Object arg) {

        Map properityMap = (Map)arg;
        if(properityMap !=null)
        {
            // Lowering the maximum keeps tasks already queued. addTask then blocks until the size
            // falls below the new limit. parseInt throws on a non-numeric value.
            String queueLength = (String)properityMap.get(Constants.PACKQUEUE_CONTEXT_ATTRIBUTE_NAME);
            if(queueLength !=null){
            	LogWriter.getInstance().writeSystemInfoLog("更改队列长度");
                 setMaxQueueSize(Integer.parseInt(queueLength));
            }else{
            	LogWriter.getInstance().writeSystemInfoLog("没有发现队列长度参数");
            }
        }

    }


    /**
     *  returns how many tasks left to be handled
     */
    public int getTaskLeft(){
        return tasks.size();
    }

    public int getMaxQueueSize() {
        return maxQueueSize;
    }

    public void setMaxQueueSize(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }
}
