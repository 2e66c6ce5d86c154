/*
 * Decodes a fixed-layout hand report into power, a readable timestamp, an unsigned card uid and a
 * hand flag. Only read fills these fields, and data must hold at least 15 bytes: power at 0, time
 * at 1 to 9, card at 10 to 13, flag at 14.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump

class HandRepEntity : KTDataPackage() {
    var uid: Long = 0
    var time: String = ""
    var hand: Boolean = false
    var power: Int = 0

    override fun encode(): List<Byte> {
        TODO("not implemented")
    }

    fun read(data: ByteArray) {
        power = data[0].toInt()
        // Each byte is turned into hex text and parsed back, which yields its value. The year is
        // data[1]*100+data[2], so bytes 0x14 and 0x18 give 2024.
        time = ""+(HexDump.toHexString(data[1]).toInt(16)*100+HexDump.toHexString(data[2]).toInt(16))
        time += "年"+HexDump.toHexString(data[3]).toInt(16)
        time += "月"+HexDump.toHexString(data[4]).toInt(16)
        time += "日"+HexDump.toHexString(data[5]).toInt(16)
        time += "时"+HexDump.toHexString(data[6]).toInt(16)
        time += "分"+HexDump.toHexString(data[7]).toInt(16)
        time += "秒"+(HexDump.toHexString(data[8]).toShort(16)*100+HexDump.toHexString(data[9]).toShort(16))
        time += "毫秒"
        val c = ByteArray(4)
        System.arraycopy(data, 10, c, 0, 4)
        val cardNumber = HexDump.bytesToInt(c,true)
        // read the card number as an unsigned 32-bit value
        uid = if (cardNumber < 0) {
            // 2*Integer.MAX_VALUE+2 equals 2^32, so -1 becomes 4294967295.
            2 * Integer.MAX_VALUE.toLong() + 2 + cardNumber
        } else {
            cardNumber.toLong()
        }

        // Only a byte of exactly 1 sets hand to true.
        hand = data[14].toInt() == 1
        Logger.e("zkxltech","发送【反馈举手信息指令】-> }")
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }
}
