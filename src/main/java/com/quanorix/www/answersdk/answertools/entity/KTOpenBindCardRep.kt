/*
 * Parses the reply to the bind-card command into responseCode and logs the outcome; encoding
 * throws because this packet is only received.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger
import java.nio.ByteBuffer

/**
 * 开启设备绑卡的响应指令
 */
class KTOpenBindCardRep : KTDataPackage() {
    var responseCode: Byte = 0x00

    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        val byteBuffer = ByteBuffer.wrap(data)
        // Only the first byte is read; an empty array makes get throw BufferUnderflowException.
        responseCode = byteBuffer.get()
        // 0 counts as success; any other value is logged as failure.
        if (responseCode == (0x00).toByte()) {
            Logger.d("zkxltech", "收到【开启刷卡绑卡指令响应】-> 成功}")
        } else {
            Logger.d("zkxltech", "收到【开启刷卡绑卡指令响应】-> 失败}")
        }
    }

    override fun toString(): String {
        return "OpenBindCardRep{" +
                "responseCode=" + responseCode +
                '}'
    }

}
