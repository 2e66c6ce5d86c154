/*
 * Builds the command that changes concurrent capacity: the init block sets cmd to 36 (0x24) and
 * num to 40, and encode sends num as one byte. Decoding throws.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

/**
 * 修改并发容量指令 (CMD:0x24)
 */
class Concurrent: KTDataPackage() {
    var num: Int = 0

    init {
        this.cmd = 36
        // encode keeps only the low 8 bits of num, so a value of 300 would be sent as 44.
        num = 40

    }


    override fun encode(): List<Byte> {
        val datas = mutableListOf<Byte>()
          //并发容量
        datas.add(num.toByte())

        Logger.d("zkxltech", "发送【修改并发容量指令】-> }")
        return datas
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }
}
