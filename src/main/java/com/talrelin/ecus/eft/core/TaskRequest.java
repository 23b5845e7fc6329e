/*
 * Holds a process-wide queue of pending message-file tasks keyed by file path. addTask wraps each
 * path in a BatchTask, and getNextTask removes and returns the entry that was inserted earliest.
 * Because the map is a LinkedHashMap, adding an existing path again replaces its task but keeps
 * its original place in the queue. Every method that touches the queue is synchronized on the
 * single instance.
 */
package com.talrelin.ecus.eft.core;

import com.talrelin.ecus.eft.Constants;
import com.talrelin.ecus.eft.util.LogConfiger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

public class TaskRequest {

    /**
     * 任务管理器惟一实例
     */
    private static TaskRequest instance = null;

    /**
     * 交易请求数据集
     */
    private Map taskList = new LinkedHashMap();

    private static Category _log = LogConfiger
                .getLoger(Constants.SYSTEM_LOG_NAME);

    /**
     * 构造函数
     */
    private TaskRequest() {
    }

    /**
     * 获取任务管理器惟一实例
     * @return TaskRequest
     */
    public static synchronized TaskRequest getInstance() {
        if (null == instance) {
            instance = new TaskRequest();
        }
        return instance;
    }

    /**
     * 取出并移除下一个待处理任务
     * @return BatchTask
     */
    public synchronized BatchTask getNextTask() {
        if (taskList.isEmpty()) {
            return null;
        }

        Set keySet = taskList.keySet();
        BatchTask task = null;
        // Only the first key in insertion order is taken, and the loop breaks right after removing
        // it, before the iterator is used again.
        for (Iterator it = keySet.iterator(); it.hasNext();) {
            Object key = it.next();
            task = (BatchTask) taskList.get(key);
            taskList.remove(key);
            break;
        }

        return task;
    }

    /**
     * 清空待处理任务(线程安全)
     */
    public synchronized void removeAllTask() {
        // The map is replaced by a new empty one instead of being cleared.
        taskList = new LinkedHashMap();
    }

    /**
     * 添加待处理任务(线程安全)
     * @param fileName String
     */
    public synchronized void addTask(String fileName) {
        // A null path is ignored, so null never becomes a key.
        if (fileName == null) {
            return;
        }
        BatchTask task = new BatchTask();
        task.setMsgPath(fileName);
        taskList.put(fileName, task);
    }
}
