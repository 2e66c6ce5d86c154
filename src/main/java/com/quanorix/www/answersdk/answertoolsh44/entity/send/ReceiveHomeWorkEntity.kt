/*
 * Encodes a two-byte body: a fixed 0x08 command byte followed by a byte derived from question_tag;
 * decoding is not supported.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

class ReceiveHomeWorkEntity : KTDataPackage() {

    /**
     * Expected in 0x00..0x0B or 0x80; other values are dropped from the body without error.
     */
    var question_tag = 0

    override fun encode(): List<Byte> {
        val body = java.util.ArrayList<Byte>()

        body.add(Integer.valueOf("08", 16).toByte())

        // Tags 0x00 to 0x0B map to tag plus one and 0x80 passes through unchanged, so question_tag
        // 3 yields [0x08, 0x04]; any other tag, such as 0x0C, leaves only [0x08].
        when (question_tag) {
            0x00 ->
                body.add(Integer.valueOf("01", 16).toByte())
            0x01 ->
                body.add(Integer.valueOf("02", 16).toByte())
            0x02 ->
                body.add(Integer.valueOf("03", 16).toByte())
            0x03 ->
                body.add(Integer.valueOf("04", 16).toByte())
            0x04 ->
                body.add(Integer.valueOf("05", 16).toByte())
            0x05 -> body.add(Integer.valueOf("06", 16).toByte())
            0x06 -> body.add(Integer.valueOf("07", 16).toByte())
            0x07 -> body.add(Integer.valueOf("08", 16).toByte())
            0x08 -> body.add(Integer.valueOf("09", 16).toByte())
            0x09 -> body.add(Integer.valueOf("0A", 16).toByte())
            0x0A -> body.add(Integer.valueOf("0B", 16).toByte())
            0x0B -> body.add(Integer.valueOf("0C", 16).toByte())
            0x80 -> body.add(Integer.valueOf("80", 16).toByte())
            else -> {
            }
        }
        Logger.d("zkxl", "【发送收家庭作业指令.0X08】")
        return body
    }

    /**
     * Throws for every input; this type only encodes.
     */
    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }


}
