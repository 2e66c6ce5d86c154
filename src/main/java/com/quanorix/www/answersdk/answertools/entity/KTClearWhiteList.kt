/*
 * Covers both directions of the clear-whitelist exchange. Encoding sends command 28 with an empty
 * payload. Decoding stores the first byte of the reply in responseCode, where 0 means success.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

import java.nio.ByteBuffer

class KTClearWhiteList : KTDataPackage() {

    var responseCode: Byte = 0

    init {
        cmd = 28
    }

    override fun encode(): MutableList<Byte> {
        // Unlike the other empty requests, this one leaves deviceID as it was set.
        val result = mutableListOf<Byte>();
        Logger.d("zkxltech","发送【设置信道指令】-> }")
        return result;
    }

    override fun decoding(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data);
        responseCode = buffer.get()
        if(responseCode==0x00.toByte()){
            Logger.d("zkxltech","收到【清除白名单指令响应】-> 成功}")
        }else{
            Logger.d("zkxltech","收到【清除白名单指令响应】-> 失败}")
        }
    }
}
