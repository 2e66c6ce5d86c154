/*
 * Moves log lines off the caller's thread. getInstance returns a lazily created singleton, and
 * startOperationLogService submits each line to a static single-thread executor that calls
 * OperationFileHelper.saveLogToQueue.
 */
package com.xh.common.log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class OperationLogHelper {
    private static OperationLogHelper contextIntentServiceHelper;
    public static Executor singleExecutor = Executors.newSingleThreadExecutor();

    public static synchronized OperationLogHelper getInstance(){
        if(contextIntentServiceHelper ==null){
            synchronized (OperationLogHelper.class){
                if(contextIntentServiceHelper ==null){
                    contextIntentServiceHelper =new OperationLogHelper();
                }
            }
        }
        return contextIntentServiceHelper;
    }

    /**
     * 将日志交给单线程执行器存入写入队列
     * @param operlogs 日志内容
     */
    public void startOperationLogService(final String operlogs) {
        try {
            // Submitted tasks run one at a time in submission order. Lines therefore reach the
            // queue in call order, and calls made through here never share saveLogToQueue's
            // StringBuilder at the same time. A rejected submission is only printed.
            singleExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    OperationFileHelper.getInstance().
                            saveLogToQueue(operlogs);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
