/*
 * Stores an online-answer reply's status byte in code, logging success when it is zero and failure
 * for any other value.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

class OnlineAnswerRepEntity: KTDataPackage() {
    var code: Byte = 0
    override fun encode(): List<Byte> {
        TODO("not implemented")
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }

    fun read(data: ByteArray) {
        // Only data[0] is read, so an empty array throws.
        code = data[0]
        if(code == 0.toByte()){
            Logger.e("zkxltech","发送【在线答题指令】-> 成功")
        }else{
            Logger.e("zkxltech","发送【在线答题指令】-> 失败")

        }
    }

}
