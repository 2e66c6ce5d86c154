/*
 * Each method writes the message to the console through Log, then builds a logcat-style line
 * "level/tag: msg" and passes it to OperationLogHelper, which adds it to the operation log file.
 * The console write always happens first.
 */
package com.xh.common.log;

public class HLog {

    public static void d(String tag,String msg){
        Log.d(tag,msg);
        String content = "D/"+tag+": "+msg;
        OperationLogHelper.getInstance().startOperationLogService(content);
    }


    public static void e(String tag,String msg){
        Log.e(tag,msg);
        String content = "E/"+tag+": "+msg;
        OperationLogHelper.getInstance().startOperationLogService(content);
    }

    public static void v(String tag,String msg){
        Log.v(tag,msg);
        String content = "V/"+tag+": "+msg;
        OperationLogHelper.getInstance().startOperationLogService(content);
    }


    public static void i(String tag,String msg){
        Log.i(tag,msg);
        String content = "I/"+tag+": "+msg;
        OperationLogHelper.getInstance().startOperationLogService(content);
    }


    public static void w(String tag,String msg){
        Log.w(tag,msg);
        String content = "W/"+tag+": "+msg;
        OperationLogHelper.getInstance().startOperationLogService(content);
    }


    public static void important(String tag,String msg){
        String localTag="**important"+tag;
        Log.w(localTag,msg);
        String content = "W/"+localTag+": "+msg;
        OperationLogHelper.getInstance().startOperationLogService(content);
    }
}
