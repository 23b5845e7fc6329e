package com.talrelin.ecus.eft.compress;

/**
 * 全局公用压缩观察者接口
 */
public interface CompressObserver {

    /**
     * 更新
     * @param progress float
     */
    public void compressUpdate(float progress);

}
