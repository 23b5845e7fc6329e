package com.talrelin.ecus.eft.crypt;

/**
 * 全局公用加密观察者接口
 */
public interface CryptObserver {

    /**
     * 更新
     * @param progress float
     */
    public void cryptUpdate(float progress);
}
