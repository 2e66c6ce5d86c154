/*
 * Stores a set-power reply's status byte in code, logging success for zero and failure for any
 * other value.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

class PowerRepEntity: KTDataPackage() {
    var code: Byte = 0
    override fun encode(): List<Byte> {
        TODO("not implemented")
    }

    fun read(data: ByteArray) {
        // Bytes after data[0] are ignored, and an empty array throws before code is set.
        code = data[0]
        if(code == 0.toByte()){
            Logger.e("zkxltech","发送【设置功率指令】-> 成功")
        }else{
            Logger.e("zkxltech","发送【设置功率指令】-> 失败")

        }
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }

}
