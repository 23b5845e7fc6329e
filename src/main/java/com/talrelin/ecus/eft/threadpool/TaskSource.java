/*
 * Contract a worker pool pulls work through: blocking take and add, waiting for the start, checks
 * on remaining work, and an adjustable queue capacity.
 */
package com.talrelin.ecus.eft.threadpool;

public interface TaskSource {
    public Runnable getTask() throws InterruptedException;

    public boolean isWorkLeft();

    public boolean isStarted();

    public void waitStart() throws InterruptedException;

    public int getTaskLeft();

    public void addTask(Runnable r) throws InterruptedException;

    public void setWorkExpected(boolean b);

    public int getMaxQueueSize();

    public void setMaxQueueSize(int maxQueueSize);

}
