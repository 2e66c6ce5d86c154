/*
 * Remembers, per classroom id, that the process ended through an uncaught exception, so the next
 * launch can find out. init saves the previous default handler and installs this one. On a crash
 * the flag is written to SharedPreferences, then the saved handler gets the exception.
 * readLastExitIsExceptionExit returns the flag and clears it.
 */
package com.xh.business_module.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

/**
 * 自定义crash 信息处理，记录异常退出。
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler2";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Created lazily without locking.
     */
    private static CrashHandler2 INSTANCE;

    private CrashHandler2() {
    }

    public static CrashHandler2 getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler2();
        }
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Saved before replacing so crashes still reach the earlier handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 在触发异常的时候会调用此方法
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The flag is written before delegating, since the saved handler may end the process.
        writeThisExitIsExceptionExit();

        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }


    /**
     * 记录本次异常退出
     */
    public void writeThisExitIsExceptionExit() {
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        SharedPreferences sp = Utils.getContext().getSharedPreferences("LastExitIsExceptionExit", Context.MODE_PRIVATE);
        HLog.d(TAG, "writeThisExitIsExceptionExit: classRoomId=" + classRoomId + "崩溃了...");
        // The key joins a fixed prefix and the classroom id, so each classroom has its own flag; a
        // null id forms the key "isExceptionExit_null".
        sp.edit().putBoolean("isExceptionExit_" + classRoomId, true).apply();
    }

    /**
     * 读取上次是否是异常退出
     */
    public boolean readLastExitIsExceptionExit() {
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        SharedPreferences sp = Utils.getContext().getSharedPreferences("LastExitIsExceptionExit", Context.MODE_PRIVATE);
        boolean isExceptionExit = sp.getBoolean("isExceptionExit_" + classRoomId, false);
        // Reset right after reading, so a single crash is reported only once.
        sp.edit().putBoolean("isExceptionExit_" + classRoomId, false).apply();
        HLog.d(TAG, "readLastExitIsExceptionExit: classRoomId=" + classRoomId + " isExceptionExit=" + isExceptionExit);
        return isExceptionExit;
    }
}
