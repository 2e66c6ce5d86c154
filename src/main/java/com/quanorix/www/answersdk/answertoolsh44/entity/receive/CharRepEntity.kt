/*
 * Reads a reply carrying two counts, configured and unconfigured, from its first two bytes and
 * logs them.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

class CharRepEntity : KTDataPackage() {

    var yesNum: Int = 0 //已配置人数
    var noNum: Int = 0 //未配置人数

    fun read(data: ByteArray) {

        // Byte.toInt is signed, so each count ranges from -128 to 127; a byte 0xC8 reads as -56.
        yesNum = data[0].toInt() //已配置人数
        noNum = data[1].toInt() //未配置人数

        Logger.e("zkxltech", " [反馈配置姓名信息状态信息] -> 已配置数量${yesNum}===->未配置数量${noNum}  ")
    }

    override fun encode(): MutableList<Byte> {
        TODO("not implemented")
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }

}
