/*
 * Encodes the three-byte body [0xB0, startTime, endTime], each time truncated to its low 8 bits,
 * so startTime 300 becomes 0x2C; decoding is not supported.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

class SerialPortTestEntity : KTDataPackage() {
    public var startTime = 0
    public var endTime = 0

    override fun encode(): List<Byte> {
        val body = java.util.ArrayList<Byte>()

        body.add(Integer.valueOf("B0", 16).toByte())
        body.add(startTime.toByte())
        body.add(endTime.toByte())

        return body

    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
