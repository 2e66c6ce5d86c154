/*
 * Request with command 17 whose payload is the single channel byte. Encoding also resets deviceID
 * to 0, and decoding is not supported.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

class KTChannel : KTDataPackage() {
    var channel: Byte = 0

    init {
        cmd = 17
    }

    override fun encode(): MutableList<Byte> {
        val result = mutableListOf<Byte>();
        result.add(channel);
        deviceID=0
        Logger.d("zkxltech","发送【设置信道指令】-> 修改信道为$channel")
        return result;
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
