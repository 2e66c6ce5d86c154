/*
 * Serializes vendor data as a four-byte offset, then a length byte only when
 * KTConnectHelper.interfaceType is 0x2e, then the raw bytes; bytes must be set before encode, and
 * decoding is not supported.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.usbtools.KTConnectHelper

class VendorInformation : KTDataPackage() {

    var offset: Int = 0
    var length: Byte = 0
    var bytes: ByteArray? = null

    override fun encode(): List<Byte> {
        val list = mutableListOf<Byte>()
        toByteArray(offset).forEach { list.add(it) }
        if (KTConnectHelper.interfaceType == 0x2e) list.add(length)
        bytes!!.forEach { list.add(it) }
        return list
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }


    fun toByteArray(offset: Int): ByteArray {
        // Low byte first: offset 0x01020304 gives 04 03 02 01.
        return byteArrayOf((offset and 0xFF).toByte(), (offset shr 8 and 0xFF).toByte(), (offset shr 16 and 0xFF).toByte(), (offset shr 24 and 0xFF).toByte())
    }

}
