/*
 * Callback fired with the ID of a device asking to write information.
 */
package com.xh.answer.sdk

/**
 * 请求写入设备信息回调
 */
interface ClientRequestWriteInfoListener {
    fun onClientRequestWriteInfo(deviceId: String)
}
