/*
 * Process-wide constants: crypt mode codes, error codes, task and file status values, and string
 * keys under which components store and look up shared objects and settings. Fields declared
 * without final, such as the configuration file name and the context keys, can be reassigned at
 * runtime.
 */
package com.talrelin.ecus.eft;

public class Constants {
  //CFG file
  public static String SYSTEM_CONFIG_FILE_NAME = "conf/batch.xml";

  /**
   * Mode values passed to the crypt helpers, which compare the mode against these two; any other
   * value matches neither branch.
   */
  public final static int ENCRYPT_WITH_PUBLIC_KEY = 1;
  public final static int ENCRYPT_WITH_PRIVATE_KEY =2;

  /**
   * Names under which the keystore and private key passwords are looked up among global
   * properties.
   */
  public final static String GLOBAL_PROPSRITY_KEYSTORE_PASSWORD="KEYSTORE_PASSWORD";
  public final static String GLOBAL_PROPERITY_PRIVATE_KEY_PASSWORD="PRIVATE_KEY_PASSWORD";
  public static String SYSTEM_LOG_NAME = "Generator";

  public static final int ERROR_CODE_CRYPT_METHOD_ERROR = 1228;
  public static final int ERROR_CODE_FILE_IO_ERROR = 1210;


  //FOR Check
  public final static String All_TASK_DONE = "all_task_have_done";
  public final static String CURRENT_TASK_DONE = "current_task_done";
  public final static String CURRENT_TASK_DOING = "current_task_doing";
  public final static String CURRENT_TASK_ABORT = "current_task_abort";
  public final static String CURRENT_TASK_WAIT = "current_task_wait";
  public final static String CURRENT_TASK_INVALID_HEADER = "current_task_header_error";
  /**
   * Preparation file states, numbered 1 to 4 in order: waiting, doing, done and abort.
   */
  public final static int PREPARE_FILE_STATUS_WAITING = 1;
  public final static int PREPARE_FILE_STATUS_DOING   = 2;
  public final static int PREPARE_FILE_STATUS_DONE    = 3;
  public final static int PREPARE_FILE_STATUS_ABORT   = 4;

  //外围Object 向文件整理模块传入参数值
  /**文件数据处理的输出目录KEY名称*/
  public final static String PREPARE_OUTPUT_DIR = "prepare_output_dir";
  /**文件数据处理的结果KEY名称*/
  public final static String MESSAGE_PROCESS_RESULT = "message_process_result";
  /**文件数据处理的结果描述信息名称*/
  public final static String MESSAGE_PROCESS_RESULT_SUMMARY = "message_process_result_summary";
  /**UI界面对象名称*/
  public final static String GLOBAL_UI_OBJECT = "global_ui_object";
  public final static String NON_USER_DEFINED_DIR = "no_user_defined_dir";



  /**
   * Error codes for decrypt, encrypt, compress and decompress failures, next to the crypt method
   * and file I/O codes defined earlier.
   */
  public static final int ERROR_CODE_DECRYPT_ERROR =1224;
  public static final int ERROR_CODE_CRYPT_ERROR=1225;
  public static final int ERROR_CODE_COMPRESS_ERROR = 1226;
  public static final int ERROR_CODE_DECOMPRESS_ERROR = 1227;

  //解密时报文头字节的KEY
  public static String DECRYPT_HEADBYTES = "com.talrelin.ecus.eft.crypt.headbytes";

  /**工作状态*/
  public static final String WORKING_STATUS="workingstatus";
  public static final String THREAD_MODEL = "threadmodel";
  public static final String THREAD_WORKING_STATUS_NORMAL = "THREAD_WORKING_STATUS_NOMAL";
  public static final String THREAD_WORKING_STATUS_FORCE_STOP = "THREAD_WORKING_STATUS_FORCE_STOP";
  public static final String THREAD_WORKING_STATUS_SOFT_STOP = "THREAD_WORKING_STATUS_SOFT_STOP";

  /**环境变量Key*/
  public static String CURRENT_TASK = "com.talrelin.ecus.eft.core.BatchTask";
  /**
   * Attribute names in fully qualified, class-style form, used as keys in a shared context.
   */
  public static String PACKQUEUE_CONTEXT_ATTRIBUTE_NAME = "com.talrelin.ecus.eft.PackQueue";
  public static String PACKHANDER_CONTEXT_ATTRIBUTE_NAME = "com.talrelin.ecus.eft.PackHandler";
  public static String CHECKED_FILES="CheckedFiles";
  /**检测文件目录*/
  public static String INPUT_DIR="inputDir";
  /**检测后输出目录*/
  public static String TOP_OUTPUT_DIR="topOutputDir";
  /**检测不通过的文件*/
  public static String CORRECTED_DIRNAME = "CORRECTED_FILES";

}
