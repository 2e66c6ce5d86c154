/*
 * Encodes the whitelist command as 0x04 followed by the bytes of each id in list order. With an
 * empty list only 0x04 is sent, which the field comment treats as clearing the whitelist. decoding
 * throws because nothing is parsed.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump
import kotlin.math.abs

/**
 * 清空白名单
 */
internal class ModifyWhiteListEntity : KTDataPackage() {
    //白名单，为空清空白名单
    var list: ArrayList<Long> = ArrayList()
    override fun encode(): List<Byte> {
        val temp = ArrayList<Byte>()
        temp.add(0x04)
        if (list.size > 0) {
            list.forEach { userId ->
                // 手动判断值大小
                if (userId > 0x7FFFFFFF) {
                    //负数（-4294967296L）
                    val absValue = userId - abs(-4294967296L)
                    temp.addAll(HexDump.toByteArray(absValue.toInt(),true).asList())
                } else {
                    temp.addAll(HexDump.toByteArray(userId.toInt(),true).asList())
                }
            }
        }
        Logger.d("zkxl", "【发送清空白名单指令】")
        return temp
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

}
