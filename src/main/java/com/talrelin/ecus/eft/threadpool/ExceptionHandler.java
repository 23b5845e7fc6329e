package com.talrelin.ecus.eft.threadpool;

/**
 * ThreadPool looks handlers up by the exact exception class and uses them in place of
 * ThreadGroup's default handling.
 */
public interface ExceptionHandler {
    // also called for an exception thrown by a pool task,
    // after which the worker takes its next task
    public void uncaughtException(Thread t, Throwable e);
}
