/*
 * Request to stop card binding: command 0x17 (23) with an empty payload. Encoding resets deviceID
 * to 0.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

class KTCloseBindCard : KTDataPackage() {

    init {
        cmd = 0x17
    }

    override fun encode(): MutableList<Byte> {
        val result = mutableListOf<Byte>()
        deviceID = 0;
        Logger.d("zkxltech","发送【停止刷卡绑定指令】-> }")
        return result;
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
