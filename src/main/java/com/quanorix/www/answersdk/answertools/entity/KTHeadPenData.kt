/*
 * Keeps a received packet's bytes unchanged in mByteArray; encode is not implemented and throws.
 */
package com.quanorix.www.answersdk.answertools.entity

class KTHeadPenData() : KTDataPackage() {

    var deviceId: Int = 0

    override fun decoding(data: ByteArray) {
        mByteArray = data
    }

    // 原始数据
    var mByteArray: ByteArray? = null

    override fun encode(): List<Byte> {
        TODO("not implemented")
    }
}
