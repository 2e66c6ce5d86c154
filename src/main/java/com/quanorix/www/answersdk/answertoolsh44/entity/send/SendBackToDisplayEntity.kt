/*
 * Encodes a display body: command byte 0x15, the 4-byte little-endian uid, then every byte of
 * SHOW_INFO in order.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

class SendBackToDisplayEntity :KTDataPackage() {
    var uid = 0
    var SHOW_INFO : ByteArray? = null

    override fun encode(): List<Byte> {
        val body : ArrayList<Byte> = ArrayList()

        body.add(Integer.valueOf("15", 16).toByte())

        for (item in toByteArray(uid)){
            body.add(item)
        }

        // SHOW_INFO must be set before encode; a null value throws NullPointerException here.
        for (item in SHOW_INFO!!.iterator()){
            body.add(item)
        }

        return body
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }

    // Little-endian: lowest byte first
    fun toByteArray(iSource: Int): ByteArray {
        // For 0x01020304 this returns [0x04, 0x03, 0x02, 0x01]; toByte keeps only the low 8 bits
        // of each shifted value.
        val bLocalArr = ByteArray(4)
        bLocalArr[0] = iSource.toByte()
        bLocalArr[1] = (iSource shr 8 and 0xFF).toByte()
        bLocalArr[2] = (iSource shr 16 and 0xFF).toByte()
        bLocalArr[3] = (iSource shr 24).toByte()
        return bLocalArr
    }
}
