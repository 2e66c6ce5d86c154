/*
 * Parses the reply to the DFU start command by storing the first byte of data as responseCode.
 * encode throws.
 */
package com.quanorix.www.answersdk.answertools.entity

import java.nio.ByteBuffer

/**
 * 开启DFU模式响应
 */
class DfuDataPackageRep: KTDataPackage() {
    var responseCode = 0x00.toByte()
    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }
    override fun decoding(data: ByteArray) {
        val bb = ByteBuffer.wrap(data)
        responseCode = bb.get()
    }
}
