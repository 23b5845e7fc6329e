/*
 * Runs a worker loop that takes batch tasks one at a time from the TaskRequest singleton, checks
 * .txt messages, and hands each message to OffMsgChecker. Before that call it stores the current
 * task and a check result in BatchContext. It reports each stage to its observers as status
 * strings that carry the message path. It also observes configuration: a WORKING_STATUS change
 * that carries THREAD_MODEL replaces threadModel. Any model other than normal makes getNextTask
 * return null, so the loop finishes the current task and then idles. Notifications that are not
 * maps are passed on to this object's own observers.
 */
package com.talrelin.ecus.eft.process;

import com.talrelin.ecus.eft.BatchContext;
import com.talrelin.ecus.eft.BatchException;
import com.talrelin.ecus.eft.Constants;
import com.talrelin.ecus.eft.checkFile;
import com.talrelin.ecus.eft.config.BatchConfig;
import com.talrelin.ecus.eft.config.ConfigProperity;
import com.talrelin.ecus.eft.core.BatchTask;
import com.talrelin.ecus.eft.core.TaskRequest;
import com.talrelin.ecus.eft.cudata.CUCheckResult;
import com.talrelin.ecus.eft.util.LogConfiger;

import java.io.File;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class PackProducer extends Observable implements Runnable,Observer
{ 
    /**
     * Set true while a task is being processed, and false once perpareProcess returns or aborts.
     */
    private boolean isInProcess = false;
    private BatchTask task;   
    /**
     * Monitor that is notified each time a task starts.
     */
    private Object lock = new Object();
    /**
     * Written by update on the notifying thread and read by the run loop before each task.
     */
    private String threadModel = Constants.THREAD_WORKING_STATUS_NORMAL;
    /**
     * set the in-progress flag,
     * wake a waiter on the lock when a task starts
     */
    public void setInProgress(boolean inProgress)
    {
        this.isInProcess = inProgress;
        if(this.isInProcess == true)
        {
           synchronized(this.lock)
           {
               lock.notify();
           }
        }
    }
    /**
     * if any message task are in progress return true
     * else return false
     */
    public boolean getInProgress()
    {
        return isInProcess;
    } 
    /**
     * Returns false when the delete fails or throws.
     */
    private boolean removeFile(String filename)
    {
        boolean bresult = true;
        try
        {
            File file = new File(filename);
            bresult = file.delete();
        }
        catch(Exception ex)
        {
            bresult = false;
        }
        return bresult;
    }
    
	/**
	 * Loops until perpareProcess throws BatchException; it then sends an abort notice and returns.
	 * When no task is available it polls every 10 seconds. bpreTask makes ALL_TASK_DONE go out
	 * only once, on the first empty poll after one or more tasks.
	 */
	public void run() {
		boolean bpreTask = false;
		while(true)
		{
			task = getNextTask();
			if(task== null)
			{
				if(bpreTask == true)
				{
					setChanged();
					notifyObservers(Constants.All_TASK_DONE);
				} 
				
				try{
					// An interrupt is ignored, and polling goes on.
					Thread.currentThread().sleep(10000L); 
				}catch(InterruptedException ex3)
				{
				}
				bpreTask = false;
				
			}
			else
			{
				bpreTask = true;
				
				BatchContext.getInstance().addPropetiry(Constants.CURRENT_TASK, task);
		        setInProgress(true);
		        //通知monotor 当前工作正常进行
		        setChanged();
		        notifyObservers(Constants.CURRENT_TASK_DOING+task.getMsgPath());
		        
				String msgfile = task.getMsgPath();
				// Any suffix other than txt, enc or zip, or a name with no dot at all, keeps
				// msgtype 0 with a fresh result, so perpareProcess takes its text-file branch.
				String suffix = msgfile.substring(msgfile.lastIndexOf(".")+1);
				int msgtype = 0;
				if(suffix.equalsIgnoreCase("txt"))
				{  
				    String outPath = OffMsgChecker.getOutPath(0);
					String filePath = LogConfiger.formatFilePath(task.getMsgPath());
				    String fileName = filePath.substring(filePath.lastIndexOf("/")+1,filePath.lastIndexOf("."));
					String badfilename = outPath +fileName+".bad";
					//判断BAD目录是否存在，不存在则生成
					String badfileDir = badfilename.substring(0,badfilename.lastIndexOf("/"));
					new File(badfileDir).mkdirs();
					
					//判断校正后报文目录是否存在，不存在则生成
					String OKfilepath = OffMsgChecker.getCorrectedFilePath();
					File OKDirectory = new File(OKfilepath);
					// A plain file at the corrected path would block mkdirs, so it is removed
					// first.
					if(OKDirectory.exists() && !OKDirectory.isDirectory())
						OKDirectory.delete();
					
					int optType = BatchConfig.getInstance().getOprType();
					// The corrected directory is created only for option type 4; in other modes it
					// is left absent.
					if(!OKDirectory.exists() && optType == 4)
						OKDirectory.mkdirs();
									    
					String OKfilename = OKfilepath + fileName+".txt"; 
					CUCheckResult checkResult =checkFile.checkallToOutFile(
											BatchContext.getInstance().getValidatorFile(),
											BatchContext.getInstance().getDicFile(),
											msgfile,
											badfilename,
											OKfilename,
											optType);
					BatchContext.getInstance().addPropetiry(Constants.MESSAGE_PROCESS_RESULT, checkResult);
					// Stored a second time under the message path, so each file's result is kept
					// after the next task replaces MESSAGE_PROCESS_RESULT.
					BatchContext.getInstance().addPropetiry(msgfile, checkResult);
					
					File OKFile = new File(OKfilename);
					File BADFile = new File(badfilename);
					// A result of 0 discards both the corrected and the bad output files.
					if(checkResult.getResult() ==0 && OKFile.exists())
						OKFile.delete();
					if(checkResult.getResult() ==0 && BADFile.exists())
						BADFile.delete();
					
					//校正后报文目录为空则删除
					File[] f = OKDirectory.listFiles();
					// listFiles returns null for a missing directory, so both a missing and an
					// empty corrected directory are handled here.
					if(f == null || f.length == 0)
						OKDirectory.delete();
				}
                else
                {
                	CUCheckResult checkResult = new CUCheckResult();
                	BatchContext.getInstance().addPropetiry(Constants.MESSAGE_PROCESS_RESULT, checkResult);
					BatchContext.getInstance().addPropetiry(msgfile, checkResult);
					
                	if(suffix.equalsIgnoreCase("enc"))
                	    msgtype = 1;
                	else if(suffix.equalsIgnoreCase("zip"))
                	    msgtype = 2; 
                }
				
				task.setMsgPath(msgfile);

				OffMsgChecker offwork = new OffMsgChecker();
				try{
				offwork.perpareProcess(msgtype);
				}catch(BatchException ex)
				{
				    setInProgress(false);
				    //通知monotor 当前任务不正常异常退出,
		            setChanged(); 
		            notifyObservers(Constants.CURRENT_TASK_ABORT+task.getMsgPath());
		            return ;
				} 

				setInProgress(false);
				//通知monotor 当前任务工作正常结束
				setChanged();
				// If the model changed during this task, a WAIT notice is sent instead of DONE. On
				// the next pass getNextTask returns null, bpreTask is still true, so ALL_TASK_DONE
				// follows before the loop idles.
				if(!this.threadModel.equals(Constants.THREAD_WORKING_STATUS_NORMAL)) //thread has been stop or paused after current task had been done 
				{
					//通知monotor 当前任务完成后进入等待
		            notifyObservers(Constants.CURRENT_TASK_WAIT+task.getMsgPath());
					continue;
				}
				else
				{
					//通知monotor 当前任务正常完成,
					notifyObservers(Constants.CURRENT_TASK_DONE+task.getMsgPath());
				}			
			}
		}
	}
    
    public BatchTask getTask()
    {
        return task;
    }
    
    public void setTask(BatchTask task)
    {
        this.task = task;
    }    
    
	private BatchTask getNextTask()
	{
		// A paused or stopped model yields no task, which puts run into its idle branch.
		if(!this.threadModel.equals(Constants.THREAD_WORKING_STATUS_NORMAL)) //thread has been stop or paused after current task had been done 
			return null;
	    return TaskRequest.getInstance().getNextTask();
	}

    /**
     * Only WORKING_STATUS updates are used, and a Map argument is assumed to come from a
     * ConfigProperity because of the cast. A map without THREAD_MODEL leaves the current model
     * unchanged.
     */
    public  synchronized void update(Observable ob,Object arg) 
    {
        if(arg instanceof Map)
        {
            Map properityMap = (Map)arg;
            ConfigProperity cp = (ConfigProperity)ob;
            String properityname = cp.get_name();
  
            if(!properityname.equals(Constants.WORKING_STATUS))
                return ;
            
            if(properityMap != null)
            {
                String tm = (String)properityMap.get(Constants.THREAD_MODEL);
                if(tm!=null)
                {
                    threadModel = tm;
                }
            }
        }
        else //forward the message to upstream observer
        {
            // Notifications that are not maps, such as status strings from other observed objects,
            // are passed on to this producer's own observers.
            setChanged();
            notifyObservers(arg);
        }
    }
    
    public String getThreadModel()
    {
        return this.threadModel;
    }
    /**
     * verify file name is already on local disk
     */
    private boolean checkFileExist(String fileName)
    {
        File file = new File(fileName);
        return file.exists();
    }
}
