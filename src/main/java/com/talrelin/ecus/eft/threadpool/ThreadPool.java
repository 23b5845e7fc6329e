/*
 * Runs a resizable group of worker threads that repeatedly take Runnables from a TaskSource and
 * run them. Each worker loops through getTask. getTask keeps a running-task count under m_cLock,
 * so waitDone can block until the source has no work and no task runs. It also checks the expected
 * thread count under m_threadLock, so surplus workers exit. update, driven by the WORKING_STATUS
 * property, sets the working mode and target thread count. Exceptions from tasks go to handlers
 * registered per exception class.
 */
package com.talrelin.ecus.eft.threadpool;

import com.talrelin.ecus.eft.Constants;
import com.talrelin.ecus.eft.config.ConfigProperity;
import com.talrelin.ecus.eft.util.LogWriter;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 线程池：工作线程从TaskSource获取任务执行，线程数目和工作状态可通过配置更新。
 */
public class ThreadPool extends ThreadGroup implements java.util.Observer {
    /**
     * Counts workers treated as busy; it starts at the worker count because each new worker's
     * first getTask call decrements it before taking a task.
     */
    protected int m_runningTasks;
    /**
     * Workers between finishing one task and receiving the next; waitDone yields once per such
     * worker.
     */
    protected int m_critical = 0;
    /**
     * Keyed by exact exception class, so a handler for a superclass does not catch its subclasses.
     */
    protected Map m_eHandlers;
    private Object m_cLock = new Object();
    protected TaskSource m_tSource;

    /**
     * Read by WorkerThread on every task without locking.
     */
    private String m_threadMode = Constants.THREAD_WORKING_STATUS_NORMAL;
    private int m_currentThreadNumber = 0;
    /**
     * Lowering this below m_currentThreadNumber is how the pool shrinks: each worker entering
     * getTask while it is lower exits, and m_currentThreadNumber drops by one.
     */
    private int m_expectedThreadNumber = 0;
    private static int DEFAULT_THREAD_NUMBER = 5;
    /**
     * Static, so worker names stay unique across all pools in the process.
     */
    private static int THREAD_NUMBER_ID = 0;

    private Object m_threadLock = new Object();


    String m_nameBase;

    public ThreadPool(TaskSource tSource)
    {
        this(DEFAULT_THREAD_NUMBER, tSource);
    }

    public ThreadPool(int size, TaskSource tSource)
    {
        // Workers are created in this group, so their uncaught exceptions reach this class's
        // uncaughtException.
        super("ThreadPool");
        m_tSource = tSource;
        m_nameBase = toString() + ".";
        m_runningTasks = size;
        for (int i = 0; i < size; i++) {
            Thread th = new WorkerThread(this, this, m_nameBase
                    + Integer.toString(THREAD_NUMBER_ID++));

            th.start();
            LogWriter.getInstance().writeSystemInfoLog("启动线程" + th.getName());

        }

        System.out.println("启动线程");
        m_currentThreadNumber =  size;
        m_expectedThreadNumber =  size;
    }

    protected Runnable getTask()
    {
        try {
            synchronized(m_cLock) {
                LogWriter.getInstance().writeSystemInfoLog(Thread.currentThread().getName() + "结束上一次任务，试图获取下一个任务");
                m_runningTasks--;
                System.out.println("正在运行的任务:"+m_runningTasks+"\n当前队列中任务情况"+m_tSource.isWorkLeft());
                // Wakes waitDone once the source reports no work left and this was the last busy
                // worker.
                if (!m_tSource.isWorkLeft() && m_runningTasks == 0)
                    m_cLock.notifyAll();
                m_critical++;
            }
            //线程数目减少时，多余的线程不再领取任务
            synchronized(m_threadLock){
                // Example: with 5 current and 2 expected, the next three workers to arrive here
                // exit, and the count falls 5 to 2. Workers blocked in the source's getTask only
                // check after their next task.
                if(m_expectedThreadNumber < m_currentThreadNumber){
                    LogWriter.getInstance().writeSystemInfoLog("准备结束线程");
                    //线程退出
                    m_currentThreadNumber--;
                    return null;
                }
            }
            Thread.yield();
            Runnable r = m_tSource.getTask();
            LogWriter.getInstance().writeSystemInfoLog(Thread.currentThread().getName() + "获取到任务");
            synchronized(m_cLock) {
                m_critical--;
                // A null from the source is not counted, because the worker will exit on it.
                if (r != null)
                    m_runningTasks++;
                System.out.println("正在运行的任务:"+m_runningTasks+"\n当前队列中任务情况"+m_tSource.isWorkLeft());
            }
            return r;
        } catch (InterruptedException e) {
            // An interrupt while waiting returns null, which ends the worker, so it leaves the
            // critical section and the thread count.
            synchronized(m_cLock) {
                m_critical--;
            }
            synchronized(m_threadLock) {
                m_currentThreadNumber--;
            }
            return null;
        }
    }

    public synchronized void addExceptionHandler(Class e, ExceptionHandler handler)
    {
        if (m_eHandlers == null)
            m_eHandlers = new HashMap();
        m_eHandlers.put(e, handler);
    }

    public void waitStart() throws InterruptedException
    {
        m_tSource.waitStart();
    }

    public void waitDone() throws InterruptedException
    {
        // give threads in the critical section of getTask a chance
        // to update the task count first
        for (int i = 0; i < m_critical; i++)
            Thread.yield();

        try {
            Thread.currentThread().sleep(5000);
        } catch (Exception ex) {
            // The interrupt is kept, so the wait below throws InterruptedException to the caller.
            Thread.currentThread().interrupt();
        }
        synchronized(m_cLock) {
            System.out.println("runnertasks:"+m_runningTasks);
            System.out.println("isWorkLeft:"+m_tSource.isWorkLeft());
            // Only getTask notifies this lock, so the loop re-checks both conditions after each
            // wake.
            while (m_runningTasks > 0 || m_tSource.isWorkLeft())
                m_cLock.wait();
        }
    }

    public int getRunningTasks()
    {
        synchronized(m_cLock) {
            return m_runningTasks;
        }
    }

    // This is notification of uncaught exception

    public void uncaughtException(Thread t, Throwable e)
    {
        ExceptionHandler eh = null;
        // An exact-class lookup picks the handler; without one, ThreadGroup's default handling
        // applies.
        if (m_eHandlers != null)
            eh = (ExceptionHandler)m_eHandlers.get(e.getClass());
        if (eh != null)
            eh.uncaughtException(t, e);
        else
            super.uncaughtException(t, e);
    }

    protected void finalize() throws Throwable
    {
        // Interrupts every thread still in this group before destroying it.
        interrupt();
        destroy();
        LogWriter.getInstance().writeSystemInfoLog("线程池执行退出操作，清理数据");
        super.finalize();
    }

    public String getThreadMode() {
        return m_threadMode;
    }

    /**
     * update方法参数是map key是property名字 value是property的值
     */
    public synchronized void update(Observable ob, Object arg)
    {
        Map properityMap = (Map)arg;
        ConfigProperity cp =(ConfigProperity)ob;
        // Notifications from any other property are ignored.
        String properityname=cp.get_name();

        //不是需要关注的配置文件，马上返回
        if(!properityname.equals(Constants.WORKING_STATUS))
            return;
        //线程池的工作状态key threadmodel
        if(properityMap !=null)
        {
            String tm =(String)properityMap.get(Constants.THREAD_MODEL);
            if(tm !=null){
                m_threadMode=tm;
            }
            System.out.println("【ThreadPool】收到update消息，name:"+properityname);
            System.out.println("【ThreadPool】修改线程池状态为："+tm);
            String threadNum =(String)properityMap.get(Constants.PACKHANDER_CONTEXT_ATTRIBUTE_NAME);

            // A notification without a thread count sets the target to one worker; a non-numeric
            // value makes parseInt throw NumberFormatException.
            if(threadNum !=null){
            	LogWriter.getInstance().writeSystemInfoLog("更改处理线程参数");
                updateThreadNumber(Integer.parseInt(threadNum));
            }else{
            	LogWriter.getInstance().writeSystemInfoLog("没有发现处理线程个数参数,使用缺省参数1");
                updateThreadNumber(1);
            }
        }
    }

    public synchronized void updateThreadNumber(int threadNumber){
        if(threadNumber<0){
        	LogWriter.getInstance().writeSystemInfoLog("线程数目小于0,不更新线程数目");
            return;
        }
        LogWriter.getInstance().writeSystemInfoLog("准备更新线程数目");
        // Turns the absolute target into a delta, e.g. current 3 and target 5 calls addThread(2);
        // a target of 0 makes every worker exit after its current task.
        int threadNum = threadNumber -m_currentThreadNumber;
        addThread(threadNum);
    }

    public synchronized void addThread(int threadNumber){
        if(threadNumber==0)
            return;
        // A negative delta only lowers the expected count, clamped at zero; no thread is stopped
        // directly, each leaves on its next getTask.
        if(threadNumber+m_currentThreadNumber<0)
            m_expectedThreadNumber=0;
        else
            m_expectedThreadNumber=m_currentThreadNumber+threadNumber;
        if(threadNumber>0){
            for (int i = 0; i < threadNumber; i++) {
                Thread th = new WorkerThread(this, this, m_nameBase
                        + Integer.toString(THREAD_NUMBER_ID++));
                th.start();
                LogWriter.getInstance().writeSystemInfoLog("启动线程" + th.getName());
            }
            synchronized(m_threadLock){
                m_currentThreadNumber+=threadNumber;
            }

            synchronized(m_cLock) {
                // Raised because each new worker decrements the count on its first getTask.
                m_runningTasks+=threadNumber;
            }

        }

    }


    public int getCurrentThreadNumber() {
        return m_currentThreadNumber;
    }

    public int getExpectedThreadNumber() {
        return m_expectedThreadNumber;
    }


    protected static class WorkerThread extends Thread
    {
        private final ThreadPool pool;
        public WorkerThread(ThreadPool pool, ThreadGroup tg, String name)
        {
            super(tg, name);
            this.pool = pool;
        }

        public void run()
        {
            try {
                for (;;) {
                    Runnable task = pool.getTask();
                    // A null task means the pool released this worker or it was interrupted while
                    // waiting; it logs its end and returns.
                    if (task == null)
                    {
                        interrupt();
                        finalize();
                        return;
                    }
                    // In force-stop mode a taken task is dropped unrun, so the queue drains
                    // without doing the work; any other mode runs it.
                    if(pool.m_threadMode.equals(Constants.THREAD_WORKING_STATUS_FORCE_STOP)){
                        System.out.println("【WorkerThread】收到forcestop命令，停止新任务处理。");
                    }else{
                        // A task's exception goes to its handler, and the worker takes the next task.
                        try {
                            task.run();
                        } catch (RuntimeException e) {
                            pool.uncaughtException(this, e);
                        }
                    }

                }
            } catch (Throwable e) {
                   // Throwables other than a task's RuntimeException, such as an Error, end this
                   // worker after logging.
                   LogWriter.getInstance().writeSystemErrorLog("工作线程异常处理",new Exception(e));
            }
        }
        protected void finalize() throws Throwable
        {
        	LogWriter.getInstance().writeSystemInfoLog("结束线程" + currentThread().getName());
            super.finalize();
        }
    }
}
