/*
 * Builds a one-byte command body for the KTDataPackage framework, choosing between two opcodes by
 * isStart; only encoding is supported.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage

public class ReadCardEntity : KTDataPackage() {

    /**
     * Defaults to true, so an entity left unconfigured encodes the 0x0B body.
     */
    public var isStart:Boolean = true

    override fun encode(): List<Byte> {
        val bodys = ArrayList<Byte>()

        if(isStart){
            bodys.add(Integer.valueOf("0B", 16).toByte())

            Logger.d("zkxl", "【发送开始读卡指令】")
        }else{
            bodys.add(Integer.valueOf("0C", 16).toByte())

            Logger.d("zkxl", "【发送停止读卡指令】")
        }

        return bodys
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }


}
