/*
 * Treats bytes 1 to 3 of a header array passed to setHead as a version string. setHead must be
 * called first, and setVersion needs a version of at least three bytes in the platform charset.
 */
package com.talrelin.ecus.eft;

/**
 * 加密报文的报文头信息：第1到第3字节为报文头版本号。
 * 保存的是传入的数组本身(不复制)，所以对版本号的修改会写回加密器的报文头。
 */
public class HeadMsg {
    private byte[] head = null;

    public void setHead(byte[] head) {
        this.head = head;
    }

    /**
     * 取版本号的前三个字节写入报文头的第1到第3字节
     * @param version String 报文头版本号
     */
    public void setVersion(String version) {
        byte[] b = version.getBytes();
        for (int i = 0; i < 3; i++) {
            head[i + 1] = b[i];
        }
    }

    /**
     * 获取报文头版本号
     * @return String
     */
    public String getVersion() {
        return new String(head, 1, 3);
    }
}
