/*
 * Builds a command 0x51 packet whose payload is exactly the single _mode byte; decoding is not
 * supported.
 */
package com.quanorix.www.answersdk.answertools.entity.handwrite

import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

/**
 * 停止无线升级
 */
class StopWirelessUpgradeEntity : KTDataPackage() {
    init {
        cmd = 0x51
    }
    /**
     * 停止进行设置
     */
    var _mode:Byte = 0

    override fun encode(): List<Byte> {
        val list = mutableListOf<Byte>()
        list.add(_mode)
        return list
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
