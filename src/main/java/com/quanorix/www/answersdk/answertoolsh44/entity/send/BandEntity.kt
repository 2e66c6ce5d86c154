/*
 * Builds the bind-device command. encode emits 0x0D, then one mode byte chosen from isHand, and in
 * mode 2 it also appends the bytes of each card number in list. Set isHand and list before calling
 * encode; decoding always throws because this entity is only ever sent.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump
import kotlin.math.abs

/**
 * 绑定设备
 */
internal class BandEntity : KTDataPackage() {
    /**
     * 是否手动绑定,默认手动
     * 1.手动绑定
     * 2.自动的话，需要传卡号过来
     * 3.无线绑定
     * 4.刷卡绑定
     */
    var isHand = 1

    //自动绑定时发送的卡号
    var list: ArrayList<Long> = ArrayList()
    override fun encode(): List<Byte> {
        val temp = ArrayList<Byte>()
        temp.add(0x0D)
        // Values outside 1 to 4 fall back to the manual byte 0x01, the same output as mode 1.
        when(isHand) {
            1->{
                /**
                 * 1.手动
                 */
                temp.add(0x01)
                Logger.d("zkxl", "【发送手动绑定指令。0X0D】")
            }
            2->{
                /**
                 *2.自动
                 */
                temp.add(0x02)
                // Ids are written in list order; an empty list leaves only 0x0D 0x02.
                list.forEach { userId ->
                    // 手动判断值大小
                    if (userId > 0x7FFFFFFF) {
                        //负数（-4294967296L）
                        val absValue = userId - abs(-4294967296L)
                        temp.addAll(HexDump.toByteArray(absValue.toInt(), true).asList())
                    } else {
                        temp.addAll(HexDump.toByteArray(userId.toInt(), true).asList())
                    }
                }
                Logger.d("zkxl", "【发送自动绑定指令.0X0D】")
            }
            3->{
                /**
                 * 3.无线
                 */
                temp.add(0x03)
                Logger.d("zkxl", "【发送无线绑定指令.0X0D】")
            }
            4->{
                /**
                 * 4.刷卡
                 */
                temp.add(0x04)
                Logger.d("zkxl", "【发送刷卡绑定指令.0X0D】")
            }
            else ->{
                temp.add(0x01)
                Logger.d("zkxl", "【发送手动绑定指令.0X0D】")
            }
        }
        return temp
    }

    /**
     * Always throws, so callers must only use encode.
     */
    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

}
