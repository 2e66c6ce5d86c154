/*
 * Encodes the get-device-info request as the single byte 0x01 with no payload; decoding throws,
 * since replies are not parsed here.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

/**
 * 获取设备信息
 */
internal class DeviceInfoEntity : KTDataPackage() {
    override fun encode(): List<Byte> {
        val temp = ArrayList<Byte>()
        temp.add(0x01)
        Logger.d("zkxl", "【发送获取设备信息指令】")
        return temp
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

}
