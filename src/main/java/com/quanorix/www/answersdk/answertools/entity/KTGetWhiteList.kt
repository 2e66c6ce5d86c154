/*
 * Builds the whitelist query: cmd depends on interface type 45 or 46, encode returns an empty
 * payload, and decoding throws because the class is send-only.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.usbtools.KTConnectHelper

/**
 * 获取白名单指令
 **/
class KTGetWhiteList : KTDataPackage() {
    init {
        if (KTConnectHelper.interfaceType == 45) {
            //查看白名单指令
            cmd = 24
        } else if (KTConnectHelper.interfaceType == 46) {
            //查看白名单指令
            cmd = 33
        }

    }

    override fun encode(): List<Byte> {
        val bytes = ArrayList<Byte>()
        // deviceID is reset to zero on every encode.
        deviceID = 0x000000
        Logger.d("zkxltech", "发送【获取白名单指令】-> }")
        return bytes
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
