/*
 * Base for framed packets: it fixes the header byte 0xbd, the control bytes 0x05, 0x01, 0x01 and
 * the end byte 0xbe, while subclasses fill ifs, inf and cmd and implement encode and decoding.
 * getBytes2Xor gathers the bytes for the check value, and the companion turns an Int device ID
 * into display text.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity

import com.quanorix.www.answersdk.utils.ByteUtil

abstract class BaseEntity {
    var seq = 0
    var chk: Byte = 0
    var deviceID = 0

    val phb: Byte = 0xbd.toByte()
    val pcb1: Byte = 0x05
    val pcb2: Byte = 0x01
    val pcb3 = pcb2
    var ifs = ArrayList<Byte>()

    val peb: Byte = 0xbe.toByte()

    abstract fun encode(): List<Byte>
    abstract fun decoding(data: ByteArray)

    var cmd: Byte = 0
    var inf = ArrayList<Byte>()

    /**
     * Order is phb, pcb1, pcb2, pcb3, ifs, inf. The list leaves out cmd, seq and peb, and a new
     * one is built on each call.
     */
    protected fun getBytes2Xor(): ArrayList<Byte> {
        val xorTarget = ArrayList<Byte>()
        xorTarget.apply {
            add(phb)
            add(pcb1)
            add(pcb2)
            add(pcb3)
            addAll(ifs)
            addAll(inf)
        }
        return xorTarget
    }

    companion object {
        fun getDisplayDeviceIDStr(deviceID: Int?): String? {
            // byte-reversed ID shown as an unsigned 32-bit number
            val id = deviceID?.let { ByteUtil.inverseInt(it).toLong() and 0xffffffffL } ?: return null
            // Pads to an even digit count: a reversed value of 123 becomes "0123", while -2 masks
            // to 4294967294 and stays ten digits. A null ID has already returned null above.
            var deviceIDStr: String? = id.toString()
            if (deviceIDStr != null && deviceIDStr.length % 2 != 0) {
                deviceIDStr = "0" + deviceIDStr
            }
            return deviceIDStr
        }

        fun getDisplayDeviceIDStr(dp: BaseEntity?): String? {
            val id = dp?.deviceID
            return getDisplayDeviceIDStr(id)
        }
    }
}
