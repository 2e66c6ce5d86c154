/*
 * Handles the reply to the new-style question time command. decoding keeps the first byte as
 * requestCode and logs success when it is 0. encode throws, and an empty array makes data[0]
 * throw.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

/**
 * 新式发送题目时间指令（返回）
 */
class SendNewTitleRep:KTDataPackage() {
        /**
         * 返回码
         * 0:成功
         * 其他:失败
         */
        var requestCode:Byte=0

    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        requestCode = data[0]
        if (requestCode.toInt() == 0) {
            Logger.d("zkxltech", "新式发送题目指令  》》》 发送成功")
        } else {
            Logger.e("zkxltech", "新式发送题目时间指令 》》》 发送失败功")
        }
    }
}
