/*
 * Parses the reply to a channel change. Its first byte is a response code: 0 means success and any
 * other value means failure. Later bytes are ignored, and encoding is not supported.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

import java.nio.ByteBuffer

class KTChannelRep : KTDataPackage() {

    var responseCode: Byte = 0

    override fun encode(): MutableList<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data);
        // Empty data makes ByteBuffer.get throw BufferUnderflowException.
        responseCode = buffer.get()
        if(responseCode==0x00.toByte()){
            Logger.d("zkxltech","收到【修改信道设置响应】-> 成功}")
        }else{
            Logger.d("zkxltech","收到【修改信道设置响应】-> 失败}")
        }
    }

    override fun toString(): String {
        return "ChannelRep{" +
            "responseCode=" + responseCode +
            '}'
    }
}
