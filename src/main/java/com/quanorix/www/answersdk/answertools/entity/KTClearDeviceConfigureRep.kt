/*
 * Reads the reply to the clear-configuration request. The first byte becomes responseCode, with 0
 * logged as success and any other value as failure. Later bytes are ignored, and encoding throws.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

import java.nio.ByteBuffer

class KTClearDeviceConfigureRep : KTDataPackage() {

    var responseCode: Byte = 0

    override fun encode(): MutableList<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data);
        // Throws BufferUnderflowException when data is empty.
        responseCode = buffer.get()
        if(responseCode==0x00.toByte()){
            Logger.d("zkxltech","收到【清除配置信息指令响应】-> 成功}")
        }else{
            Logger.d("zkxltech","收到【清除配置信息指令响应】-> 失败}")
        }
    }

    override fun toString(): String {
        return "ClearDeviceConfigureRep{" +
            "responseCode=" + responseCode +
            '}'
    }
}
