/*
 * Builds a command 0x50 packet that configures the pen link; encode writes tx, rx, every byte of
 * _addr, then _mode, so _addr must be set before encode or it throws.
 */
package com.quanorix.www.answersdk.answertools.entity.handwrite

import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

/**
 * 教写笔配置指令
 */
class SendHandwritPenWirelessSetEntity : KTDataPackage() {

    init {
        cmd = 0x50
    }

    /**
     * 发送的功率
     */
    var tx: Byte = 0
    /**
     * RSSI门限值
     */
    var rx: Byte = 0
    /**
     * 地址
     */
    var _addr: ByteArray? = null
    /**
     * 无线连接模式
     */
    var _mode: Byte = 0

    override fun encode(): List<Byte> {
        val list = mutableListOf<Byte>()
        list.add(tx)
        list.add(rx)
        // The address length is not fixed here, so the payload is 3 plus _addr.size bytes.
        _addr!!.forEach { list.add(it) }
        list.add(_mode)
        return list
    }
    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
