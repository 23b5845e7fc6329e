package com.talrelin.ecus.eft.threadpool;

/**
 * Work supplier for ThreadPool. getTask blocks until a task exists, and isWorkLeft decides whether
 * waitDone keeps waiting.
 */
public interface TaskSource {
    public abstract Runnable getTask() throws InterruptedException;

    public abstract boolean isWorkLeft();

    public abstract boolean isStarted();

    public abstract void waitStart() throws InterruptedException;

    public abstract int getTaskLeft();

    public void addTask(Runnable r) throws InterruptedException;

    public void setWorkExpected(boolean b);

    public int getMaxQueueSize();

    public void setMaxQueueSize(int maxQueueSize);

}
