/*
 * Reads the reply to a lock or unlock command. The first byte becomes responseCode, where 0 means
 * success, and the outcome is logged for deviceID. An empty array throws BufferUnderflowException.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

import java.nio.ByteBuffer

class LockRep : KTDataPackage(){

    var responseCode:Byte=0

    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        responseCode=ByteBuffer.wrap(data).get()
        if (responseCode.toInt() == 0) {
            Logger.d("zkxltech", "收到【锁定/解锁响应】-> " + getDisplayDeviceIDStr(deviceID) + " 成功}")
        } else {
            Logger.d("zkxltech", "收到【锁定/解锁响应】-> " + getDisplayDeviceIDStr(deviceID) + " 失败}")
        }
    }
}
