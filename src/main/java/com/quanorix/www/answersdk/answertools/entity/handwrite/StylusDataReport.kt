/*
 * Builds a command 0xD4 packet, the same command as KTHandWrateData, whose encode sends no
 * payload; decoding is not supported.
 */
package com.quanorix.www.answersdk.answertools.entity.handwrite

import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

class StylusDataReport : KTDataPackage() {
    init {
        cmd = 0xD4.toByte()
    }
    override fun encode(): List<Byte> {
        return mutableListOf()
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

}
