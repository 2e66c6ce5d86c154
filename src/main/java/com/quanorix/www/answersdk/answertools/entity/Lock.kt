/*
 * Encodes the lock command (cmd 25) as a one-byte payload holding state, and decoding throws.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

/**
 * 锁定指令
 */
class Lock : KTDataPackage() {

    /**
     * 锁定状态
     * - 0:解锁
     * - 1:锁定
     */
    var state: Byte = 0

    init {
        cmd = 25
    }

    override fun encode(): List<Byte> {
        val bytes: MutableList<Byte> = ArrayList()
        bytes.add(state)

        // Any nonzero state is logged as lock, and the raw byte is sent unchanged.
        if (state.toInt() == 0) {
            Logger.d("zkxltech", "发送【锁定指令】-> 给 " + getDisplayDeviceIDStr(deviceID) + " 答题器发送 解锁 }")
        } else {
            Logger.d("zkxltech", "发送【锁定指令】-> 给 " + getDisplayDeviceIDStr(deviceID) + " 答题器发送 锁定 }")
        }
        return bytes
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
