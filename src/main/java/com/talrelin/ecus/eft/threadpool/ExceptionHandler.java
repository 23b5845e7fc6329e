package com.talrelin.ecus.eft.threadpool;

/**
 * ThreadPool looks handlers up by the exact exception class and uses them in place of
 * ThreadGroup's default handling.
 */
public interface ExceptionHandler {
    // if this returns for an uncaught exception,
    // the thread is considered dead
    public void uncaughtException(Thread t, Throwable e);
}
