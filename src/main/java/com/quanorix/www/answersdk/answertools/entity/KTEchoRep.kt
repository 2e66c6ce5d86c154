/*
 * Decodes the clicker's echo-setting reply by reading the first data byte as the response code,
 * then logs success or failure either as a broadcast (deviceID 0) or for a single device.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger
import java.nio.ByteBuffer

/**
 *
 * 功能描述：回显设置响应 （答题器 -> UI）
 *
 */
class KTEchoRep : KTDataPackage() {

    var responseCode: Byte = 0 //响应码,00-成功

    /**
     * Always throws, since this reply is only decoded.
     */
    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        // An empty array makes get() throw BufferUnderflowException.
        val buffer = ByteBuffer.wrap(data);
        responseCode = buffer.get() // 标识数据域中记录的答题器响应码
        // Only 0 counts as success; 0x01 logs failure.
        if (responseCode.compareTo(0) == 0) {
            if (deviceID == 0) {
                Logger.d("zkxltech", "收到【答题器回显设置响应】-> 广播给所有答题器 回显成功}")
            } else {
                Logger.d("zkxltech", "收到【答题器回显设置响应】-> ${getDisplayDeviceIDStr(deviceID)} 回显成功}")
            }
        } else {
            if (deviceID == 0) {
                Logger.d("zkxltech", "收到【答题器回显设置响应】-> 广播给所有答题器 回显失败}")
            } else {
                Logger.d("zkxltech", "收到【答题器回显设置响应】-> ${getDisplayDeviceIDStr(deviceID)} 回显失败}")
            }
        }
    }

    override fun toString(): String {
        return "EchoRep{" +
                "responseCode=" + responseCode +
                '}'
    }

}
