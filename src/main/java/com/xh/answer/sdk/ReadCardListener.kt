/*
 * Callback reporting the ID of a device that read a card.
 */
package com.xh.answer.sdk

/**
 * 设备读取到卡，回调
 */
interface ReadCardListener {
    fun onReadCard(deviceId: String)
}
