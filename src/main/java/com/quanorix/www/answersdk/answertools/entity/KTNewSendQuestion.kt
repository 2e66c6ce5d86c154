/*
 * Builds the payload of the outgoing question packet, command 7, as a byte list: mode, question
 * type, a mode-dependent header, then five message fields each zero-padded to a fixed width. All
 * five message arrays must be set before encode, and decoding throws. A shared companion list
 * collects strings that writeFirstData appends to a file on external storage and then empties.
 */
package com.quanorix.www.answersdk.answertools.entity

import android.os.Environment
import com.quanorix.www.answersdk.answertools.Logger
import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * 新的发送题目数据包
 */
class KTNewSendQuestion : KTDataPackage() {
    var a_mod: Byte = 0
    var questionType: Byte = 0
    var a_cnt: Byte = 1
    var emsg1: ByteArray? = null
    var emsg2: ByteArray? = null
    var emsg3: ByteArray? = null
    var tmsg2: ByteArray? = null
    var tmsg3: ByteArray? = null
    var a_map: ByteArray? = null
    var a_tim: Byte = 0
    lateinit var time:Date

//-----------------------------------下面用于在测试的时候将发题的数据写入SD卡中--------------------------------------------------------------

    companion object {
        /**
         * Shared by every instance; writeFirstData clears it after each write, whether the write
         * succeeds or fails.
         */
        val sendQs = ArrayList<String>()

    }

    init {
        cmd = 7//类ID 8bit(指令类型)
    }

    override fun encode(): List<Byte> {
        val data = ArrayList<Byte>()
        data.add(a_mod)//A模式 字节
        data.add(questionType)//题目类型
        // Mode 2 writes a_cnt, a_tim and all of a_map unpadded; any other mode writes the fixed
        // bytes 01 00 00 00. So the part before the messages is 6 bytes, while mode 2 with a
        // 3-byte a_map gives 7.
        if (a_mod.toInt() == 2) {
            data.add(a_cnt)//答题轮数
            data.add(a_tim)//答题时间
            a_map?.forEach { data.add(it) }
        } else {
            data.add(0x01)
            data.add(0x00)
            data.add(0x00)
            data.add(0x00)
        }
        emsg1?.forEach { data.add(it) }//问题的内容，补齐到20字节
        // Zeros fill the field up to 20 bytes; a longer array is kept whole, and a null one throws
        // here. With every field within size, the messages take 20+16+16+16+16 = 84 bytes.
        for (i in emsg1!!.size until 20) {
            data.add(0x00)
        }
        emsg2?.forEach { data.add(it) }//补齐到16字节
        for (i in emsg2!!.size until 16) {
            data.add(0x00)
        }
        emsg3?.forEach { data.add(it) }//补齐到16字节
        for (i in emsg3!!.size until 16) {
            data.add(0x00)
        }
        tmsg2?.forEach { data.add(it) }
        for (i in tmsg2!!.size until 16) {
            data.add(0x00)
        }
        tmsg3?.forEach { data.add(it) }
        for (i in tmsg3!!.size until 16) {
            data.add(0x00)
        }

        // The name only feeds the log line; -128 is the byte 0x80 read as a signed value.
        var content = when (questionType.toInt()) {
            1 -> "单选题"
            2 -> "判断题"
            3 -> "抢红包"
            4 -> "单题多选题"
            5 -> "多题单选题"
            6 -> "通用题"
            7 -> "6键单选题"
            8 -> "语音题"
            9 -> "录音题"
            -128 -> "停止作答"
            else -> ""
        }
        if (deviceID == 0) {
            Logger.d("zkxltech", "发送【接收器发送题目指令】-> 广播给所有答题器 发送 $content }")
        } else {
            Logger.d("zkxltech", "发送【接收器发送题目指令】-> 给 ${KTDataPackage.getDisplayDeviceIDStr(deviceID)} 答题器 发送 $content }")
        }

        return data
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

    private fun writeFirstData() {
        val path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "send.txt" //文件位置
        val file = File(path)
        if (!file.exists()) {
            file.createNewFile()
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file, true)
            for (str in sendQs) {
                fos.write(str.toByteArray())
            }
        } catch (e: Throwable) {
            fos?.flush()
            fos?.close()
            sendQs.clear()
            throw e
        }
        fos!!.flush()
        fos.close()
        sendQs.clear()
    }

}
