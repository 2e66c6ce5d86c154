/*
 * Encodes a two-byte frame: 0x0A followed by 0x01 when allow is true or 0x00 when false, and logs
 * which one was sent. decoding always throws.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

/**
 * 功能：【允许签到指令】
 */
public class SignEntity:KTDataPackage() {

    /**
     * Read only by encode to choose the second byte; it defaults to false.
     */
    var allow:Boolean = false

    override fun encode(): MutableList<Byte> {
        var list = ArrayList<Byte>()

        list.add(0x0A.toByte())

        if (allow) {
            list.add(0x01.toByte())
            Logger.d("zkxl","【发送允许签到指令】")
        } else if (!allow){
            list.add(0x00.toByte())
            Logger.d("zkxl","【发送不允许签到指令】")
        }

        return list
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

}
