package com.quanorix.www.answersdk.utils

import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump

/**
 * Byte helpers for the 45/46 receivers, whose ids are read big-endian as ByteBuffer.getInt does.
 */
object ByteUtil {

    fun byteArrToInt(data: ByteArray, offset: Int = 0, length: Int = 4): Int {
        var value = 0
        for (i in 0 until length) {
            // Big-endian, e.g. 12 34 56 78 -> 0x12345678; past 4 bytes only the last 4 remain.
            value = (value shl 8) or (data[offset + i].toInt() and 0xFF)
        }
        return value
    }

    /** reverses the byte order, e.g. 0x12345678 -> 0x78563412 */
    fun inverseInt(value: Int): Int = Integer.reverseBytes(value)

    fun toHexString(data: ByteArray): String = HexDump.toHexString(data)

    fun toHexString(b: Byte): String = HexDump.toHexString(b)

    /**
     * E.g. 0x1A2B -> "00001A2B".
     */
    fun toHexString(value: Int): String = HexDump.toHexString(HexDump.toByteArray(value, false))
}
