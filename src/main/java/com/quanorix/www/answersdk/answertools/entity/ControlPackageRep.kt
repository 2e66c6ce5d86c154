/*
 * Parses the reply to the control command. The first byte becomes responseCode, where 0 means
 * success. The log line names all devices when deviceID is 0 and otherwise names the single
 * device.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

import java.nio.ByteBuffer

/**
 * 答题器控制指令响应
 */
class ControlPackageRep: KTDataPackage() {
    var responseCode = 0x00.toByte()

    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        // decoding reads only the response byte and never sets deviceID, so the log uses whatever
        // deviceID the object already holds.
        val bb = ByteBuffer.wrap(data)
        responseCode = bb.get()
        if (responseCode == 0x00.toByte()) {
            if (deviceID == 0) {
                Logger.d("zkxltech", "收到【控制答题器 响应】-> 广播给所有答题器 成功}")
            } else {
                Logger.d("zkxltech", "收到【控制答题器 响应】-> ${KTDataPackage.getDisplayDeviceIDStr(deviceID)} 成功}")
            }
        } else {
            if (deviceID == 0) {
                Logger.d("zkxltech", "收到【控制答题器 响应】-> 广播给所有答题器 失败}")
            } else {
                Logger.d("zkxltech", "收到【控制答题器 响应】-> ${KTDataPackage.getDisplayDeviceIDStr(deviceID)} 失败}")
            }
        }
    }
}
