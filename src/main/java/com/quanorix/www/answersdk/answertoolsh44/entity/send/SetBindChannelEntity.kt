/*
 * Encodes a channel binding body: 0x16, a channel count byte, then one tx byte and one rx byte per
 * entry of bandChannelArr in list order.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

public class SetBindChannelEntity : KTDataPackage() {
    public var sendChannel: Int = 0
    public var receiveChannel: Int = 0

    public var channelNum : Int = 0
    public var bandChannelArr : ArrayList<Channel> = ArrayList()

    override fun encode(): List<Byte> {
        val body = java.util.ArrayList<Byte>()

        body.add(Integer.valueOf("16", 16).toByte())
        // channelNum is written as given and is not derived from bandChannelArr, so the caller
        // must keep the two consistent.
        body.add(channelNum.toByte())
        for (item in bandChannelArr) {
            body.add(item.tx.toByte())
            body.add(item.rx.toByte())
        }
        return body


    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")

    }

}
