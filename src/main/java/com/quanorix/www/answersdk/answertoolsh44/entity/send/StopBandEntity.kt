/*
 * Encodes a one-byte frame holding 0x0E and logs the send. decoding always throws, since only
 * outgoing frames are built.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

/**
 * 功能：【停止绑定指令】
 */
public class StopBandEntity: KTDataPackage() {

    override fun encode(): MutableList<Byte> {
        var list = ArrayList<Byte>()

        list.add(0x0E.toByte())
        Logger.d("zkxl", "【发送停止绑定指令】")

        return list
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

}
