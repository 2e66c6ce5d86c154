/*
 * Encodes a bare one-byte body holding responseCode, with no command byte in front; decoding is
 * not supported.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

public class SendResponTagEntity : KTDataPackage() {

    /**
     * Set this before encode, because it is the entire body.
     */
    public var responseCode: Byte = 0

    public var deviceId: Int = 0

    override fun encode(): List<Byte> {
        val body = java.util.ArrayList<Byte>()

        body.add(responseCode)

        return body

    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

}
