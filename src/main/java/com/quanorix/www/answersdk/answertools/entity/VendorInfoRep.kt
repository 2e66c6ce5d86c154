/*
 * Collects replies to vendor info and AT-style commands. decoding reads a one-byte status for a
 * write reply, and read splits a read reply into an offset and a payload. The other methods decode
 * the whole array as GBK text into msg.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

import java.nio.ByteBuffer
import java.nio.charset.Charset

class VendorInfoRep : KTDataPackage() {

    var bytes:ByteArray? = null
    var msg:String? = ""
    var responseCode: Byte = 0
    var err: Int = 0
    var offset = 0


    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        responseCode = ByteBuffer.wrap(data).get()
        // The byte is sign-extended, so a status byte of 0xFF gives err -1.
        err = responseCode.toInt()
        if (responseCode.toInt() == 0) {
            Logger.d("zkxltech", "收到【厂商信息写指令】-> " + " 成功}")
        } else {
            Logger.e("zkxltech", "收到【厂商信息写指令】-> " + " 失败}")
        }
    }

    fun read(data:ByteArray){
        // ByteBuffer reads big-endian by default, so the bytes 00 00 01 00 AA BB give offset 256
        // and bytes [AA, BB]. An array shorter than four bytes throws.
        offset = ByteBuffer.wrap(data).int
        bytes = data.copyOfRange(4, data.size)
        Logger.d("zkxltech", "收到【厂商信息读指令】-> 成功}")
    }

    fun debugInfo(data: ByteArray){
        // The whole array is decoded, trailing zero bytes included.
        msg=String(data, 0, data.size, Charset.forName("GBK"))
    }
    fun downRead(data: ByteArray){
        msg=String(data, 0, data.size, Charset.forName("GBK"))
        Logger.d("zkxltech","收到【AT下\u2f8f指令指令】-> 成功}")
    }
    fun upRead(data: ByteArray){
        msg=String(data, 0, data.size, Charset.forName("GBK"))
        Logger.d("zkxltech","收到【AT 上行指令指令】-> 成功}")
    }
}
