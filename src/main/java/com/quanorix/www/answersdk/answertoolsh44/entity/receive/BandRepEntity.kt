/*
 * Parses the reply to a bind command, a status byte where 0 means success followed by the user PIN
 * bytes kept as hex text, and logs the outcome.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump

class BandRepEntity: KTDataPackage() {
    var code:Byte = 0x00
    var pin:String? =null

    /**
     * An empty array throws on data[0]. For [0x00, 0x12, 0x34], code is 0 and pin comes from 0x12
     * 0x34.
     */
    fun read(data: ByteArray){
        code = data[0] //0 成功，其他失败
        pin = HexDump.toHexString(data, 1, data.size - 1)//1 用户PIN

        if (code == 0x00.toByte()){
            Logger.e("zkxltech", "发送绑定指令成功    pin" + pin)
        }else{
            Logger.e("zkxltech", "发送绑定指令失败   " )
        }
    }

    override fun encode(): List<Byte> {
        TODO("not implemented")
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }
}
