/*
 * Callback reporting each bound device ID and batches of unbound IDs.
 */
package com.xh.answer.sdk

/**
 * 绑定设备信息回调
 */
interface BindDeviceListener {
    fun onDeviceBindSuccess(deviceId: String)
    fun onDeviceUnbindSuccess(deviceIds: Array<String>)
}
