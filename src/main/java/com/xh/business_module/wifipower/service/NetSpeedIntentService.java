/*
 * Samples the device-wide received byte count every two seconds and posts the rate as a
 * NetSpeedBean on ContextMessage under WifiPowerManager.ACTION_NET_SPEED. After every fifteen
 * samples it writes one log line with the last rate, the running process count, the stored
 * user_head_set_state value and external storage sizes. The loop runs on the IntentService worker
 * thread until onDestroy clears executeTag. Both the start and onDestroy report the flag to
 * WifiPowerManager so it knows whether to restart the service.
 */
package com.xh.business_module.wifipower.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.util.Log;

import com.xh.business_module.wifipower.WifiPowerManager;
import com.xh.business_module.wifipower.module.NetSpeedBean;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.FileSizeUtil;
import frame.utils.MemInfoUtil;

import java.util.List;

public class NetSpeedIntentService extends IntentService {
    public final static String NET_SPEED_ACTION = "log_show_net_speed_action";
    /**
     * Byte total at the previous sample; it starts at the count taken when the service is
     * constructed, so the first rate covers only traffic since then.
     */
    private long totalData;
    private boolean executeTag;
    /**
     * Divisor in getNetSpeed; it must equal the two-second sleep in onHandleIntent for the result
     * to be bytes per second.
     */
    private final int count = 2; // 采样间隔，单位秒

    public NetSpeedIntentService() {
        super("");
        totalData = TrafficStats.getTotalRxBytes();
        executeTag = true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Reports true to the manager so that its resume handler does not start the service again
        // while this loop runs.
        WifiPowerManager.getInstance().setExecuteTag(executeTag);
        String speedStr = "b/s";
        int speed = 0;
        while (executeTag) {
            // Fifteen two-second samples, about thirty seconds, pass between log lines. The flag
            // is rechecked before each sample, so onDestroy ends the loop within one interval.
            for (int i = 1; i <= 15; i++) {
                if (!executeTag)
                    return;
                try {
                    Thread.sleep(2 * 1000);
                    speed = getNetSpeed();
                    speedStr = "b/s";
                    // Example: 10240 bytes in the interval gives 10240 / 2 = 5120, which exceeds
                    // 1024 and becomes 5 kb/s after integer division; 2048 bytes gives 1024, which
                    // is not above the limit and stays 1024 b/s.
                    if (speed > 1024) {
                        speed /= 1024;
                        speedStr = "kb/s";
                    }
                    NetSpeedBean netSpeedBean = new NetSpeedBean(speed, speedStr);
                    ContextMessage.sendMsg(WifiPowerManager.ACTION_NET_SPEED, netSpeedBean);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Logs only the speed from the last of the fifteen samples.
            logRunAppProcessesAndNetSpeed(speed, speedStr);
        }
    }


    private void logRunAppProcessesAndNetSpeed(int speed, String speedStr) {
        ActivityManager activityManager = (ActivityManager)
                Utils.getContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Reads a stored value and defaults to -1 when it is absent.
        int earHeadSetState = (Integer) XHSPUtil.get("user_head_set_state", -1);

        // Without an ActivityManager, only the speed and the stored value are logged.
        if (activityManager == null) {
            ZhLog.log("NetSpeedService:网速" + speed + speedStr + "耳机：" + earHeadSetState);
            return;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        // 内存信息
        double remainMb = FileSizeUtil.formatFileSize(MemInfoUtil.getAvailableSDMemorySize(), 3);
        double totalMb = FileSizeUtil.formatFileSize(MemInfoUtil.getTotalExternalMemorySize(), 3);
        // An empty or absent process list leaves the process count out of the line.
        if (Utils.isListEmpty(processInfoList)) {
            ZhLog.log("NetSpeedService:网速" + speed + speedStr + "耳机：" + earHeadSetState + " totalMb:" + totalMb + " remainMb:" + remainMb);
        } else {
            ZhLog.log("NetSpeedService:网速" + speed + speedStr + "进程：" + processInfoList.size()
                    + "耳机：" + earHeadSetState
                    + " totalMb:" + totalMb + " remainMb:" + remainMb);
        }
    }


    /**
     * 获得网速
     */
    private int getNetSpeed() {
        // The cast narrows curData to int before the division by count.
        long curData = TrafficStats.getTotalRxBytes() - totalData;
        totalData = TrafficStats.getTotalRxBytes();
        return (int) curData / count;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("NetSpeedService", "onDestroy");
        // Clearing the flag stops the worker loop at its next check and tells the manager that a
        // later activity resume may start the service again.
        executeTag = false;
        WifiPowerManager.getInstance().setExecuteTag(executeTag);
    }
}
