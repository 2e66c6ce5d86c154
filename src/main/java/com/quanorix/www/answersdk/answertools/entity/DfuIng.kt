/*
 * Builds one chunk of firmware data during an update. encode writes offset as 4 little-endian
 * bytes, then the length byte (for interface 0x2e only), then the chunk in bytes. Interfaces 0x2c
 * and 0x1b8 also get a leading 0x21 byte. bytes must be set before encode.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.usbtools.KTConnectHelper

/**
 * 发送DFU文件数据
 * @property offset Int
 */
class DfuIng: KTDataPackage() {
    var offset = 0
    var length = 0x00.toByte()
    var bytes: ByteArray? = null

    init {

        // Types 0x2d, 0x2c and 0x1b8 use command 0x21 and 0x2e uses 0x31. Any other type keeps
        // the inherited cmd.
        if (KTConnectHelper.interfaceType == 0X2d){

            this.cmd = 0X21

        }else if (KTConnectHelper.interfaceType == 0X2e){

            this.cmd = 0X31

        }else if (KTConnectHelper.interfaceType == 0X2c || KTConnectHelper.interfaceType == 0X1b8){

            this.cmd = 0X21

        }
    }

    fun toByteArray(offset: Int): ByteArray {
        var b = ByteArray(4)
        b[0] = (offset and 0xFF).toByte()
        b[1] = (offset shr 8 and 0xFF).toByte()
        b[2] = (offset shr 16 and 0xFF).toByte()
        b[3] = (offset shr 24 and 0xFF).toByte()
        return b
    }

    override fun encode(): List<Byte> {
        val datas = mutableListOf<Byte>()

        // This leading byte equals the cmd that the init block picks for these two interfaces.
        if (KTConnectHelper.interfaceType == 0X2c || KTConnectHelper.interfaceType == 0X1b8){

            datas.add(0X21)

        }

        this.toByteArray(offset).forEach {
            datas.add(it)
        }
        if (KTConnectHelper.interfaceType == 0X2e){

            // length is one byte and is not compared with the size of bytes, so the caller must
            // keep the two consistent.
            datas.add(length)
        }

        // If bytes was never set, the !! throws NullPointerException.
        bytes!!.forEach {
            datas.add(it)
        }

        Logger.d("zkxltech", "发送【传输DFU文件数据指令】-> }")

        return datas
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
