/*
 * XORs every byte of an array into one checksum byte; an empty array gives 0.
 */
package com.quanorix.www.answersdk.answertoolsh44.utils

object  XorUtil {

    /**
     * 计算xor的校验和
     * @return 校验和
     */
    fun xor(data: ByteArray): Byte {
        var xor=0x00.toByte()
        data.forEach {
            xor = (xor.toInt() xor it.toInt()).toByte()
        }
        return xor
    }
}
