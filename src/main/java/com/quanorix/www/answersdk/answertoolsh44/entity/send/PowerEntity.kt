/*
 * Encodes the set-RF-power command as 0x03 followed by the low 8 bits of power, e.g. 200 is sent
 * as byte -56.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

/**
 * 设置射频功率
 */
internal class PowerEntity : KTDataPackage() {
    //功率
    var power = 0
    override fun encode(): List<Byte> {
        val temp = ArrayList<Byte>()
        temp.add(0x03)
        temp.add(power.toByte())
        Logger.d("zkxl", "【发送设置射频功率指令】")
        return temp
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

}
