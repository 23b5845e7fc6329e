/*
 * Starts batch task processing and switches its working status between normal, soft stop and force
 * stop. The single lazily created instance registers a WORKING_STATUS property when built.
 * startHandler launches one background thread, which builds a PackProducer, attaches the caller's
 * two observers and subscribes the producer to that property. softStop, forceStop and any later
 * startHandler call only rewrite THREAD_MODEL and notify the property's observers.
 */
package com.talrelin.ecus.eft.process;

import com.talrelin.ecus.eft.BatchContext;
import com.talrelin.ecus.eft.Constants;
import com.talrelin.ecus.eft.config.BatchConfig;
import com.talrelin.ecus.eft.config.ConfigProperity;
import com.talrelin.ecus.eft.util.LogWriter;

import java.util.Observer;

/**
 * Hander的运行状态状态有三种：1、正常状态，就是Handler正常工作，按照用户设置的参数处理任务；
 2、软停止状态，需要结束Handler，但是Handler会把当前手中的任务和队列中的任务全部处理完才结束；
 3、强制停止，Handler立即停止工作，不再处理队列中的任务。
 */
public class TaskHandler {

  /**
   * Null until the first startHandler call and never cleared, so every later call takes the
   * status-reset branch instead of starting a second handler thread.
   */
  private Thread m_taskhandlerthread;

  private static TaskHandler _instance=null;

  public static TaskHandler getInstance(){
    if(_instance==null)
      _instance=new TaskHandler();
    return _instance;
  }

  private TaskHandler() {
    init();
  }

  public void startHandler(java.util.Observer observer1, java.util.Observer observer2){
    if(m_taskhandlerthread==null){
      m_taskhandlerthread = new Thread(new TaskHandleThread(observer1,observer2));
      m_taskhandlerthread.start();
    }else{
      ConfigProperity cp=ConfigProperity.getConfigProperity(Constants.WORKING_STATUS);
      if(cp==null){
        LogWriter.getInstance().writeSystemFatalLog("没有取得线程池工作状态",null);
        System.out.println("没有取得线程池工作状态");
        return;
      }
      // A repeat start spawns nothing; writing normal back and notifying lets observers resume,
      // for example after softStop.
      cp.updatePropetiry(Constants.THREAD_MODEL,Constants.THREAD_WORKING_STATUS_NORMAL);
      cp.notifyUpdate();
    }
  }

  private void init(){
    // Every other method looks up this property by name; when it is missing they log a fatal
    // message and return.
    ConfigProperity cp=ConfigProperity.createConfigProperity(Constants.WORKING_STATUS);
    cp.addPropetiry(Constants.THREAD_MODEL,Constants.THREAD_WORKING_STATUS_NORMAL);
  }

  public void  softStop(){
    ConfigProperity cp=ConfigProperity.getConfigProperity(Constants.WORKING_STATUS);
    if(cp==null){
      LogWriter.getInstance().writeSystemFatalLog("没有取得线程池工作状态",null);
      System.out.println("没有取得线程池工作状态");
      return ;
    }
    System.out.println("线程工作状态名称："+cp.get_name()+"\t"+"key："+Constants.THREAD_MODEL+"\t值："+cp.getProperity(Constants.THREAD_MODEL));
    cp.updatePropetiry(Constants.THREAD_MODEL,Constants.THREAD_WORKING_STATUS_SOFT_STOP);
    cp.notifyUpdate();
  }

  public void  forceStop(){
    ConfigProperity cp=ConfigProperity.getConfigProperity(Constants.WORKING_STATUS);
    if(cp==null){
      LogWriter.getInstance().writeSystemFatalLog("没有取得线程池工作状态",null);
      System.out.println("没有取得线程池工作状态");
      return ;
    }
    System.out.println("线程工作状态名称："+cp.get_name()+"\t"+"key："+Constants.THREAD_MODEL+"\t值："+cp.getProperity(Constants.THREAD_MODEL));
    // Differs from softStop only in the value written.
    cp.updatePropetiry(Constants.THREAD_MODEL,Constants.THREAD_WORKING_STATUS_FORCE_STOP);
    cp.notifyUpdate();
  }

  class TaskHandleThread implements Runnable{
    Observer observer1 =null;
    Observer observer2 =null;
    public TaskHandleThread(Observer observer1, Observer observer2){
       this.observer1 =observer1;
       this.observer2 =observer2;
    }
    public void run(){
        // When set, the Home system property replaces the base directory before
        // BatchConfig.getInstance is first called here.
        String homeDir = System.getProperty("Home");
         if(homeDir != null){
           BatchContext.getInstance().setBaseHome(homeDir);
         }
         BatchConfig.getInstance();
         try {
           PackProducer producer=new PackProducer();
           producer.addObserver(observer1);
           producer.addObserver(observer2);
           ConfigProperity cp=ConfigProperity.getConfigProperity(Constants.WORKING_STATUS);
           // This subscription carries softStop, forceStop and restart notifications to the
           // producer.
           cp.addObserver(producer);
           Thread _thread1=new Thread(producer);
          _thread1.start();
         // join keeps this thread alive until the producer thread ends; an interrupt while waiting
         // is only logged.
         _thread1.join();
         }catch (InterruptedException e) {
           LogWriter.getInstance().writeSystemErrorLog("线程被中断",e);
         }
    }
  }

  public static void main(String[] args) {
    System.out.println("启动");
    new TaskHandler().startHandler(null, null);
    System.out.println("启动完毕");
  }
}
