/*
 * Reply to an answer report: command 0x82 with one payload byte, responseCode, which is 0 unless
 * set before encoding.
 */
package com.quanorix.www.answersdk.answertools.entity

/**
 * 答案上报的应答（UI -> 答题器）
 */
class KTReceiveAnswerRep : KTDataPackage() {

    var responseCode: Byte = 0

    init {
        cmd = 0x82.toByte()
    }

    override fun encode(): MutableList<Byte> {
        return mutableListOf(responseCode)
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
