/*
 * Builds a command 0x53 packet whose payload is image_ack, a hex string turned into raw bytes at
 * two characters per byte; decoding is not supported.
 */
package com.quanorix.www.answersdk.answertools.entity.handwrite

import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

/**
 * 教写笔升级相应数据
 */
class UploadTransparentDataEntity  : KTDataPackage() {
    init {
        cmd = 0x53
    }
    var image_ack = ""

    override fun encode(): List<Byte> {
        val list = mutableListOf<Byte>()
        hexString2Bytes(image_ack).forEach { list.add(it) }
        return list
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

    fun hexString2Bytes(hexString: String): ByteArray {
        // Integer halving drops an odd trailing character, so "ABC" yields one byte.
        val len = hexString.length / 2
        val result = ByteArray(len)
        val achar = hexString.toCharArray()
        for (i in 0 until len) {
            val pos = i * 2
            // The first character gives the high nibble and the second the low nibble, so "A5"
            // becomes 0xA5.
            val data = (charToByte(achar[pos]).toInt() shl 4 or charToByte(achar[pos + 1]).toInt()).toByte()
            result[i] = data
        }
        return result
    }

    private fun charToByte(c: Char): Byte {
        return "0123456789ABCDEF".indexOf(c).toByte()
    }

}
