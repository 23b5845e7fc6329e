package com.talrelin.ecus.eft.core;

/**
 * One queued message, keyed in TaskRequest by its path.
 */
public class BatchTask {
    /**消息包路径*/
    private String msgPath=null;

    /**
     * 获取消息路径
     * @return String
     */
    public String getMsgPath() {
        return msgPath;
    }

    /**
     * 设置消息路径
     * @param msgPath String
     */
    public void setMsgPath(String msgPath) {
        this.msgPath = msgPath;
    }
}
