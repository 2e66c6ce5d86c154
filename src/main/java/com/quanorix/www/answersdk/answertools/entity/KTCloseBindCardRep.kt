/*
 * Reply to the stop-card-binding request, tagged with the same command 0x17. Decoding stores the
 * first byte as responseCode, with 0 logged as success, and encoding throws.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger

import java.nio.ByteBuffer

class KTCloseBindCardRep : KTDataPackage() {

    var responseCode: Byte = 0

    init {
        cmd = 0x17
    }


    override fun encode(): MutableList<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data);
        // Empty data causes BufferUnderflowException, and bytes after the first are not read.
        responseCode = buffer.get()
        if(responseCode==0x00.toByte()){
            Logger.d("zkxltech","收到【停止刷卡绑定指令响应】-> 成功}")
        }else{
            Logger.d("zkxltech","收到【停止刷卡绑定指令响应】-> 失败}")
        }
    }

    override fun toString(): String {
        return "CloseBindCardRep{" +
                "responseCode=" + responseCode +
                '}'
    }
}
