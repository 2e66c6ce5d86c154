/*
 * Reply to a card-binding report: command 0x96 with one payload byte, responseCode, which is 0
 * unless set before encoding.
 */
package com.quanorix.www.answersdk.answertools.entity

/**
 * 题卡绑定上报的应答（UI -> 答题器）
 */
class KTReportBindCardRep : KTDataPackage() {

    var responseCode: Byte = 0

    init {
        cmd = 0x96.toByte()
    }

    override fun encode(): MutableList<Byte> {
        return mutableListOf(responseCode)
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
