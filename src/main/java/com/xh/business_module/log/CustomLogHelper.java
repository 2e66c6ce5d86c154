package com.xh.business_module.log;

import com.xh.common.log.HLog;
import com.xh.common.log.OperationLogHelper;

/**
 * Logs that are also kept in the local operation log file.
 */
public class CustomLogHelper {

    public static void logWithSave2Local(String tag, String msg) {
        // Only writes through HLog. save2Local is the call that hands a message to the operation
        // log service.
        HLog.d(tag, msg);
    }

    public static void save2Local(String msg) {
        OperationLogHelper.getInstance().startOperationLogService(msg);
    }
}
