/*
 * Parses the reply to a name-setup command into an unsigned 32-bit UID.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

/**
 * 配置姓名信息的回执，解析出UID
 */
class SetCharRepEntity : KTDataPackage() {

    var uid: Long = 0

    /**
     * 编码
     */
    override fun encode(): List<Byte> {
        TODO("not implemented")
    }

    /**
     * 解码
     */
    fun read(data: ByteArray) {
        val result: Long = com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.bytesToInt(data, true).toLong()
        // 负值按无符号32位数处理
        if (result < 0) {
            // Adds 2^32, so -1 becomes 4294967296 - 1 = 4294967295.
            uid = Math.abs(-4294967296L) + result
        } else {
            uid = result
        }

        Logger.e("zkxltech", "发送【反馈配置姓名信息回调】-> " + uid + "配置成功")
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }
}
