/*
 * Decodes a card-binding report into the inherited deviceID; this package is only received.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.utils.ByteUtil

/**
 * 题卡绑定上报（答题器 -> UI）：前4字节为绑定的答题器ID
 */
class KTReportBindCard : KTDataPackage() {

    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        // Big-endian, so 00 00 01 02 gives 258; any bytes after the fourth are ignored.
        deviceID = ByteUtil.byteArrToInt(data, 0, 4)
        Logger.d("zkxltech", "收到【题卡绑定上报】-> ${getDisplayDeviceIDStr(deviceID)}")
    }
}
