/*
 * Reads a pen configuration response: decoding stores the first byte as responseCode, where 0x00
 * means success, and logs it labeled with err_str. imageAckInfo separately turns raw bytes into
 * GBK text in image_ack. Encoding is not supported.
 */
package com.quanorix.www.answersdk.answertools.entity.handwrite

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import java.nio.ByteBuffer
import java.nio.charset.Charset

/**
 * 教写笔配置响应
 */
class WirelessConfigurationRep : KTDataPackage() {

    var responseCode :Byte = 0
    var err_str =""
    var image_ack =""

    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        // An empty array makes get throw BufferUnderflowException.
        responseCode = ByteBuffer.wrap(data).get()
        if (responseCode == 0x00.toByte()){
            Logger.d("zkxltech", "收到【${err_str}指令】->  成功}")
        }else{
            Logger.d("zkxltech", "收到【${err_str}指令】->  失败}")
        }
    }

    fun imageAckInfo(data :ByteArray){
        val length= data.size
        var encodingName ="GBK"
        image_ack = String(data, 0, length, Charset.forName(encodingName))
    }
}
