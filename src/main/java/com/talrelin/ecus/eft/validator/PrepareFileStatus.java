/*
 * Fixed set of six file-processing statuses, codes 0 to 5, each paired with a description. The
 * constructor is private, so no other instances can exist and statuses can be compared by
 * reference.
 */
package com.talrelin.ecus.eft.validator;

/**
 * <p>Title: 报文处理状态，状态包括以下：
 * "等待处理"、"正在处理"、"处理完毕"、"处理异常"、"报文名出错"、"报文头不符合检查规则"</p>
 */
public class PrepareFileStatus {
    /**等待处理*/
	public static final PrepareFileStatus WAIT = new PrepareFileStatus(0, "等待处理");
	/**正在处理*/
	public static final PrepareFileStatus DOING = new PrepareFileStatus(1, "正在处理");
	/**处理完毕*/
    public static final PrepareFileStatus DONE = new PrepareFileStatus(2, "处理完毕");
    /**处理异常*/
    public static final PrepareFileStatus ABORT = new PrepareFileStatus(3, "处理异常");
    /**报文名出错*/
    public static final PrepareFileStatus INVALID_NAME = new PrepareFileStatus(4, "报文名出错");
    /**报文头不符合检查规则*/
    public static final PrepareFileStatus INVALID_HEADER = new PrepareFileStatus(5, "报文头不符合检查规则");
    
    /**
     * The array lists the constants in code order, so a status's code is also its index here.
     */
    private static final PrepareFileStatus[] _values = new PrepareFileStatus[]{WAIT,DOING,DONE,ABORT,INVALID_NAME,INVALID_HEADER};
    
    private final int _code;
    private final String _desc;
    
    private PrepareFileStatus(int code,String desc){
        _code = code;
        _desc = desc;
    }
    public static PrepareFileStatus getStatus(int code){
        // Looks up by array index, so only codes 0 to 5 are valid; any other code throws
        // ArrayIndexOutOfBoundsException.
        return _values[code];
    }
    public int getCode(){
        return _code;
    }
    public String getDesc(){
        return _desc;
    }
}
