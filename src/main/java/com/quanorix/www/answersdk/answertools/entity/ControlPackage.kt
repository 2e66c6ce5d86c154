/*
 * Builds control command 0x05, which makes answer devices flash their LEDs, beep or vibrate.
 * encode always returns 12 bytes: led_num and led_color at positions 0 and 1, beep_num at 4 and
 * motor_num at 8. The other positions hold fixed filler bytes (0x05, or 0x00 at positions 7 and
 * 11). Decoding throws.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

/**
 * 答题器控制指令 (CMD:0x05)
 */
class ControlPackage: KTDataPackage() {
    var led_num: Byte = 0x00
    var led_color: Byte = 0x00

    var beep_num: Byte = 0x00

    var motor_num: Byte = 0x00

    init {
        this.cmd = 0x05.toByte()
    }

    override fun encode(): List<Byte> {
        val datas = mutableListOf<Byte>()
        datas.add(led_num)
        datas.add(led_color)
        datas.add(0x05.toByte()) //无效
        datas.add(0x05.toByte()) //无效
        datas.add(beep_num)
        datas.add(0x05.toByte()) //无效
        datas.add(0x05.toByte()) //无效
        datas.add(0x00.toByte()) //无效
        datas.add(motor_num)
        datas.add(0x05.toByte()) //无效
        datas.add(0x05.toByte()) //无效
        datas.add(0x00.toByte()) //无效
        // deviceID is not in the payload. It only picks the log text, and 0 is logged as a
        // broadcast to all devices.
        if (deviceID == 0) {
            Logger.d("zkxltech", "发送【控制答题器 指令】-> 广播给所有答题器 闪灯${led_num.toInt()} 次 蜂鸣${beep_num.toInt()} 次 震动${motor_num.toInt()} 次}")
        } else {
            Logger.d("zkxltech", "发送【控制答题器 指令】-> 给 ${KTDataPackage.getDisplayDeviceIDStr(deviceID)} 答题器 闪灯${led_num.toInt()} 次 蜂鸣${beep_num.toInt()} 次 震动${motor_num.toInt()} 次 }")
        }
        return datas
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
