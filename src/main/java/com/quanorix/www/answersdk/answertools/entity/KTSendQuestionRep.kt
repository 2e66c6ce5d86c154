/*
 * Parses the answer device's reply to the send or stop question command, and encoding throws.
 * decoding keeps the first byte as responseCode, where 0 means success, and logs the outcome per
 * target, with deviceID 0 logged as a broadcast. writeFirstData appends the shared receiveQs
 * strings to a file on external storage and then empties the list.
 */
package com.quanorix.www.answersdk.answertools.entity

import android.os.Environment

import com.quanorix.www.answersdk.answertools.Logger

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * 发送题目/停止发送 指令响应
 */
class KTSendQuestionRep: KTDataPackage() {
    /**
     * 响应码
     * - 0:成功
     * - 其他:失败
     */
    var responseCode: Byte = 0

    override fun encode(): List<Byte> {
        throw  RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        // Only the first byte is read, and an empty array throws BufferUnderflowException.
        responseCode = ByteBuffer.wrap(data).get()
        if (responseCode.toInt() == 0) {
            if (deviceID == 0) {
                Logger.d("zkxltech", "收到【发送(停止)题目响应】-> 广播给所有答题器 发题目成功}")
            } else {
                Logger.d("zkxltech", "收到【发送(停止)题目响应】-> " + getDisplayDeviceIDStr(deviceID) + " 发题目成功}")
            }
        } else {
            // A failed broadcast is logged at debug level, while a failed single device is logged
            // at error level.
            if (deviceID == 0) {
                Logger.d("zkxltech", "收到【发送(停止)题目响应】-> 广播给所有答题器 发题目失败}")
            } else {
                Logger.e("zkxltech", "收到【发送(停止)题目响应】-> " + getDisplayDeviceIDStr(deviceID) + " 发题目失败}")
            }
        }
    }

    override fun toString(): String {
        return "SendQuestionRep{" +
                "responseCode=" + responseCode +
                '}'
    }

    /**
     * 把数据写入到文件中
     */
     private fun writeFirstData() {
        val sd = Environment.getExternalStorageDirectory()
        val path = sd.absolutePath + File.separator + "receive.txt"
        val f = File(path)
        if(!f.exists()){
            f.createNewFile()
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(f, true)
            for (s in receiveQs) {
                val encodedData  = s.toByteArray()
                fos.write(encodedData)
            }
        } finally {
            fos?.flush()
            fos?.close()
            // This runs in finally, so pending strings are discarded even if opening or writing
            // the file fails.
            receiveQs.clear()
        }
    }

    companion object {
        val receiveQs = ArrayList<String>()
    }


}
