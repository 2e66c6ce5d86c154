/*
 * Decodes a clicker's answer report into an unsigned uid, question id and send count, plus the
 * answer text in GBK; decoding reads the uid from the payload, while read takes it from deviceID
 * when none is set.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger
import java.nio.ByteBuffer
import java.nio.charset.Charset

/**
 * 答题器上报的答案（答题器 -> UI）
 */
class KTReceiveAnswer : KTDataPackage() {
    //答题器UID
    var uid: Long = 0
    //题目ID，0表示没有题目ID
    var qid: Long = 0
    //发送计数，重复上报时不变
    var send_cnt: Long = 0
    //答案内容
    var answer: String = ""

    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    /**
     * uid(4) qid(4) send_cnt(1) answer(GBK text)
     */
    override fun decoding(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data)
        // Big-endian and masked to unsigned, so FF FF FF FE gives 4294967294 rather than -2; fewer
        // than four bytes throws BufferUnderflowException.
        uid = buffer.int.toLong() and 0xFFFFFFFFL
        read(data.copyOfRange(4, data.size))
    }

    /**
     * The uid comes from the frame header: qid(4) send_cnt(1) answer(GBK text)
     */
    fun read(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data)
        if (uid == 0L) {
            uid = deviceID.toLong() and 0xFFFFFFFFL
        }
        qid = buffer.int.toLong() and 0xFFFFFFFFL
        // Unsigned byte, so 0x83 gives 131.
        send_cnt = (buffer.get().toInt() and 0xFF).toLong()
        // Offsets into data match the buffer's, since it wraps data from index 0; everything after
        // the fifth byte is text, with spaces and control characters trimmed at both ends.
        answer = String(data, buffer.position(), buffer.remaining(), Charset.forName("GBK")).trim { it <= ' ' }
        Logger.d("zkxltech", "收到【答案上报】-> $uid 题目 $qid 计数 $send_cnt 答案 $answer")
    }
}
