/*
 * Request to query the device configuration: command 19 with an empty payload. Encoding resets
 * deviceID to 0, and decoding is not supported.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

class KTDeviceConfigure : KTDataPackage() {

    init {
        cmd = 19
    }

    override fun encode(): MutableList<Byte> {
        val result = mutableListOf<Byte>();
        deviceID = 0;
        Logger.d("zkxltech","发送【查询设备配置信息指令】-> }")
        return result;
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
