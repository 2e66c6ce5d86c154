/*
 * Outgoing reply with command 0x98 (byte value -104) whose payload is only responseCode. It cannot
 * be decoded.
 */
package com.quanorix.www.answersdk.answertools.entity

class KTChargingRep : KTDataPackage() {

    var responseCode: Byte = 0

    init {
        cmd = 0x98.toByte()
    }

    override fun encode(): MutableList<Byte> {
        val result = mutableListOf<Byte>();
        result.add(responseCode);
        return result;
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

    override fun toString(): String {
        return "ChargingRep{" +
            "responseCode=" + responseCode +
            '}'
    }
}
