/*
 * Encodes the set-receiver-channel command as three bytes: 0x02, the send channel, then the
 * receive channel.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

internal class ChannelEntity : KTDataPackage() {
    //发送
    var sendChannel = 0


    //接收
    var receiveChannel = 0
    override fun encode(): List<Byte> {
        val temp = ArrayList<Byte>()
        temp.add(0x02)
        // toByte keeps only the low 8 bits, so 300 is sent as 44.
        temp.add(sendChannel.toByte())
        temp.add(receiveChannel.toByte())
        Logger.d("zkxl", "【发送设置接收器信道指令】")
        return temp

    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

}
