/*
 * Sends the noise reduction switch (cmd 26) and parses its reply in the same object.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

class SetReductionNoiseData: KTDataPackage() {

    var noise_sw=0

    /**
     * 返回状态 0 成功
     */
    var error:Byte=0


    init {
        cmd = 26
    }

    override fun encode(): List<Byte> {
        val data:MutableList<Byte> = ArrayList()
        // Only the low eight bits are kept, so a noise_sw of 256 encodes as 0.
        data.add(noise_sw.toByte())
        return data
    }

    override fun decoding(data: ByteArray) {
       // The first reply byte is the status, where 0 means success, and an empty array throws.
       error=data[0]
        if(error.toInt()==0) {
            Logger.d("zkxltech", "设置降噪开关状态指令  成功")
        }else{
            Logger.e("zkxltech", "设置降噪开关状态指令   失败功")
        }
    }
}
