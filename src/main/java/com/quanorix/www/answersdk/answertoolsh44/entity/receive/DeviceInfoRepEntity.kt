/*
 * Device-info reply: read takes the receiver id from the first four payload bytes, low byte first.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump

/**
 * 设备信息回复：前4字节为接收器ID（低位在前）
 */
class DeviceInfoRepEntity : KTDataPackage() {
    var deviceId: Int = 0

    override fun encode(): List<Byte> {
        TODO("not implemented")
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }

    fun read(data: ByteArray) {
        // copyOf pads a short payload with zeros, so 01 02 03 04 gives 0x04030201 and 01 02 alone
        // gives 0x0201.
        deviceId = HexDump.bytesToInt(data.copyOf(4), true)
        Logger.e("zkxltech", "发送【获取设备信息回调】-> 接收器 ${getDisplayDeviceIDStr(deviceId)}")
    }
}
