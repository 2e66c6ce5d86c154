/*
 * Sends command 21 to start card binding on the device; it carries no payload, so encode returns
 * an empty list, and decoding throws because this packet is only sent.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

/**
 * 开启设备绑卡指令
 */
class KTOpenBindCard: KTDataPackage() {
    init {
        cmd = 21//类ID 8bit(指令类型)
    }

    override fun encode(): List<Byte> {
        val data = ArrayList<Byte>()
        Logger.d("zkxltech", "发送【开启设备绑卡指令】-> }")
        return data
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }


}
