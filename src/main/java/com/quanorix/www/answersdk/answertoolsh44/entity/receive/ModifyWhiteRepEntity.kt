/*
 * Stores a modify reply's status byte in code; zero is logged as success, and other values are
 * kept silently.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

class ModifyWhiteRepEntity : KTDataPackage() {
    var code: Byte = 0
    override fun encode(): List<Byte> {
        TODO("not implemented")
    }

    fun read(data: ByteArray) {
        // Reads only data[0], so an empty array throws before code is set.
        code = data[0]
        if(code == 0.toByte()){
            Logger.e("zkxltech","发送【修改信息指令】-> 成功}")
        }
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }
}
