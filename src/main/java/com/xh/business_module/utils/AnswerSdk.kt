/*
 * Broadcasts the action only within this app's package, with the nullable task id in the taskId
 * extra.
 */
package com.xh.business_module.utils

import android.content.Context
import android.content.Intent

/**
 * 给答题器服务的指令（如 START_TRAFFIC_LIGHTS、STOP_CHOICE_QUESTION），以本应用内的广播发出
 */
fun answerSdkService(context: Context, action: String, taskId: String?) {
    context.sendBroadcast(Intent(action).setPackage(context.packageName).putExtra("taskId", taskId))
}
