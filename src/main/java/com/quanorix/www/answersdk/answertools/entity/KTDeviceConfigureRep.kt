/*
 * Holds the raw configuration bytes a receiver sends back when its device configuration is
 * queried; this package is only received, so encoding throws.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.utils.ByteUtil

/**
 * 查询设备配置信息的响应，保留接收器返回的配置字节
 */
class KTDeviceConfigureRep : KTDataPackage() {

    var configure: ByteArray = ByteArray(0)

    override fun encode(): MutableList<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        // Copied so that later reuse of the caller's array cannot change the stored bytes.
        configure = data.copyOf()
        Logger.d("zkxltech", "收到【查询设备配置信息响应】-> ${ByteUtil.toHexString(data)}")
    }

    override fun toString(): String {
        return "DeviceConfigureRep{configure=" + ByteUtil.toHexString(configure) + '}'
    }
}
