package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.usbtools.KTConnectHelper

import java.nio.ByteBuffer

/**
 * 发送DFU文件数据响应
 */
class DfuingRep: KTDataPackage() {
    var offset = 0
    var responseCode = 0x00.toByte()
    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }
    override fun decoding(data: ByteArray) {
        val bb = ByteBuffer.wrap(data)

        // Field order differs by interface. 0x2e sends the offset before the code and 0x2c and
        // 0x1b8 the code before the offset, while 0x2d sends only the code. ByteBuffer reads the
        // offset big-endian, while the request sends it little-endian.
        if (KTConnectHelper.interfaceType == 0X2e) {

            offset =  bb.int
            responseCode = bb.get()
        }
        if (KTConnectHelper.interfaceType == 0X2c || KTConnectHelper.interfaceType == 0X1b8) {

            responseCode = bb.get()
            offset =  bb.int
        }
        if (KTConnectHelper.interfaceType == 0X2d) {

            responseCode = bb.get()
        }

    }
}
