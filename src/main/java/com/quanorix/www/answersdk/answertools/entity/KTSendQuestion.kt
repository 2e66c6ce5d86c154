/*
 * Builds the outgoing payload for the send or stop question command (cmd 1) and never decodes one.
 * encode packs the lateinit time into nine timestamp bytes, appends questionType, and logs a
 * readable name for that type, with deviceID 0 logged as a broadcast to all answer devices.
 * writeFirstData appends the strings in the shared companion list to a file on external storage.
 * time must be assigned before encode, or the lateinit access throws.
 */
package com.quanorix.www.answersdk.answertools.entity

import android.os.Environment

import com.quanorix.www.answersdk.answertools.Logger

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 发送题目/停止发送
 */
class KTSendQuestion : KTDataPackage() {
    /**
     * 提交时刻
     */
    lateinit var time: Date
    /**
     * 题目类型
     */
    var questionType: Byte = 0

    init {
        cmd = 1
    }

    /**
     * The result is always 10 bytes: the 17 formatted digits give eight digit pairs plus one
     * padded final digit, and the type byte follows.
     */
    override fun encode(): List<Byte> {
        val bytes: MutableList<Byte> = ArrayList()
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS")
        val str = simpleDateFormat.format(time)
        val length: Int = str.length
        for (i in 0 until length) {
            // Each digit pair is parsed as hexadecimal, so decimal digits land one per nibble:
            // "59" becomes 0x59, not 59.
            if (i%2==1){
                val s = String.format("%s%s", str[i - 1], str[i]).toShort(16)
                bytes.add((s.toInt() and 0xFF).toByte())
            }
            // Index 16 holds the lone 17th digit, and prefixing "0" turns "7" into 0x07.
            if (i + 1 == str.length) {//一共17位，补全最后一个字节
                val s = String.format("%s%s", "0", str[i]).toShort(16)
                bytes.add((s.toInt() and 0xFF).toByte())
            }
        }
        bytes.add(questionType)
        var typeStr = ""
        // This match only chooses log text. An unknown type is still sent unchanged, with an empty
        // name in the log. 9 and 16 share a name, and -128 is the byte form of 0x80.
        when (questionType.toInt()) {
            1 -> {//单选题
                typeStr = "单选题"
            };
            2 -> {//判断题
                typeStr = "判断题"
            };
            3 -> {//抢红包
                typeStr = "抢红包"
            };
            4 -> {//单题多选题
                typeStr = "单题多选题"
            };
            5 -> {//多题单选题
                typeStr = "多题单选题"
            };
            6 -> {
                typeStr = "通用题"
            };
            7 -> {
                typeStr = "6键单选题";
            };
            8 -> {
                typeStr = "语音题";
            };
            9, 16 -> {
                typeStr = "录音题";
            };
            10 -> {
                typeStr = "7键单选题";
            };
            14 -> {
                typeStr = "多题判断题";
            };
            15 -> {
                typeStr = "配对好";
            };
            17 -> {
                typeStr = "自主朗读题";
            };
            125 -> {
                typeStr = "一键休眠";
            };
            126 ->typeStr="自动作答";
            127->typeStr="清除计数";
            -128 -> {
                typeStr = "长语音题"
            };
            122 -> {
                typeStr = "取消不息屏"
            };
            123 -> {
                typeStr = "不息屏"
            };

            99 -> {
                typeStr = "调节LCD亮度"
            };

            else -> {
                typeStr = ""
            }
        }
         if (deviceID == 0) {
             Logger.e("zkxltech", "发送【接收器发送题目指令】-> 广播给所有答题器 发送 " + typeStr + " }")
         } else {
             Logger.e("zkxltech", "发送【接收器发送题目指令】-> 给 " + getDisplayDeviceIDStr(deviceID) + " 答题器 发送 " + typeStr + " }")
         }
        return bytes
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

    /**
     * 把数据写入到文件中
     */
     private fun writeFirstData() {
        val sd = Environment.getExternalStorageDirectory()
        val path = sd.absolutePath + File.separator + "send.txt"
        val f = File(path)
        if(!f.exists()){
            f.createNewFile()
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(f, true)
            for (s in sendQs) {
                val encodedData  = s.toByteArray()
                fos.write(encodedData)
            }
        } finally {
            fos?.flush()
            fos?.close()
            // The list is cleared in finally, so its entries are dropped even when opening or
            // writing the file throws.
            sendQs.clear()
        }
    }

    companion object {
        val sendQs = ArrayList<String>()
    }
}
