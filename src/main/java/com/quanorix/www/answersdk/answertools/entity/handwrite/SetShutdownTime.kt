/*
 * Builds a command 0x28 packet that sends the shutdown time as one byte, then reads back a
 * one-byte status where 0x00 means success.
 */
package com.quanorix.www.answersdk.answertools.entity.handwrite

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

class SetShutdownTime  : KTDataPackage(){

    init {
        cmd = 0x28
    }

    var time = 0
    var error : Byte =0

    override fun encode(): List<Byte> {
        val list = mutableListOf<Byte>()
        // Only the low 8 bits are sent, so a time of 300 goes out as 44.
        list.add(time.toByte())
        return list
    }

    override fun decoding(data: ByteArray) {
        error = data[0]
        if (error == 0x00.toByte()){
            Logger.d("zkxltech", "设置答题器关机时间指令  成功")
        }else{
            Logger.d("zkxltech", "设置答题器关机时间指令  失败功")
        }
    }
}
