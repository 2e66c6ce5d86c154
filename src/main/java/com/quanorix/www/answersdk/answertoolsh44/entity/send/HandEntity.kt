/*
 * Encodes the raise-hand switch as two bytes: 0x09, then 0x01 when allow is true or 0x00
 * otherwise.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

/**
 * 是否打开举手功能
 */
internal class HandEntity : KTDataPackage() {
    /**
     * 是否打开举手
     */
    var allow = false
    override fun encode(): List<Byte> {
        val temp = ArrayList<Byte>()
        temp.add(0x09)
        if (allow) {
            temp.add(0x01)
            Logger.d("zkxl", "【发送允许举手指令】")
        } else if (!allow) {
            temp.add(0x00)
            Logger.d("zkxl", "【发送不允许举手指令】")
        }
        return temp
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
