/*
 * Turns a card-read reply into uid by reading the bytes as a signed int and widening negatives
 * into the unsigned range.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump

class ReadCardRepEntity: KTDataPackage() {
    var uid: Long = 0

    override fun encode(): List<Byte> {
        TODO("not implemented")
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }

    fun read(data: ByteArray) {
        val cardNumber = HexDump.bytesToInt(data,true)
        // read the card number as an unsigned 32-bit value
        uid = if (cardNumber < 0) {
            // 2*Integer.MAX_VALUE+2 is 2^32, so a cardNumber of -2 gives 4294967294, while
            // non-negative values pass through unchanged.
            2 * Integer.MAX_VALUE.toLong() + 2 + cardNumber
        } else {
            cardNumber.toLong()
        }
        Logger.e("zkxltech","发送【读卡回调】-> ${uid}读取成功")

    }

}
