/*
 * Encodes an attendance command whose shape depends on states: 2 yields the single byte 0x18, and
 * anything else yields a three-byte 0x17 command with a mode byte and pr0_idx.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

public class SendCheckWorkAttendanceEntity : KTDataPackage() {

    public var states: Int = 0
    public var pr0_idx = 0

    override fun encode(): List<Byte> {
        val body = ArrayList<Byte>()

        when (states) {
            2 -> {
                body.add(Integer.valueOf("18", 16).toByte())

                Logger.d("zkxl", "【发送关闭考勤开关设置指令】")
            }
            // A states value of 1 sends the fixed mode byte 0x80 instead of states itself.
            1 -> {
                body.add(Integer.valueOf("17", 16).toByte())

                body.add(Integer.valueOf("80", 16).toByte())
                body.add(pr0_idx.toByte())

                Logger.d("zkxl", "【发送开启考勤指令】")
            }
            else -> {
                body.add(Integer.valueOf("17", 16).toByte())

                body.add(states.toByte())
                body.add(pr0_idx.toByte())
                Logger.d("zkxl", "【发送结束考勤指令】")

            }
        }

        return body
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

}
