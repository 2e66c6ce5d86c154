/*
 * Parses the reply to the concurrent-capacity command. decoding stores the first byte as
 * responseCode and only logs the result: 0 means success and any other value means failure. encode
 * throws.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

import java.nio.ByteBuffer

/**
 * 修改并发容量响应
 */
class ConcurrentRep: KTDataPackage() {
    var responseCode = 0x00.toByte()

    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        // An empty array makes bb.get() throw BufferUnderflowException before responseCode is set.
        val bb = ByteBuffer.wrap(data)
        responseCode = bb.get()
        if (responseCode == 0x00.toByte()) {
            Logger.d("zkxltech", "收到【修改并发容量指令】->  成功}")
        } else {
            Logger.d("zkxltech", "收到【修改并发容量指令】->  失败}")
        }


    }
}
