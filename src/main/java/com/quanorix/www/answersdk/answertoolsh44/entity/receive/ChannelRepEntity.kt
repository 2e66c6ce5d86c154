/*
 * Reads a one-byte status reply, where 0 means success and any other value failure, and logs which
 * case occurred; only read is implemented.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

class ChannelRepEntity : KTDataPackage() {
    var code: Byte = 0x00

    /**
     * Only data[0] is read, so an empty array throws.
     */
    fun read(data: ByteArray) {
        code = data[0] // 0 成功

        if (code == 0x00.toByte()) {
            Logger.e("zkxltech", " [反馈配置姓名信息状态信息] -> 成功  ")
        } else {
            Logger.e("zkxltech", " [反馈配置姓名信息状态信息] -> 失败  ")
        }
    }

    override fun encode(): MutableList<Byte> {
        TODO("not implemented")
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }

}
