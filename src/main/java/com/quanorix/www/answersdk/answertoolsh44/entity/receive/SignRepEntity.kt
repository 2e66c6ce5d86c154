package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump
import kotlin.math.abs

class SignRepEntity : KTDataPackage() {
    //设备标识符
    var uid: Long = 0L
    var time =""
    //状态（1成功 0失败）
    var sign = false 
    //信号强度
    var power =0
    override fun encode(): List<Byte> {
        TODO("not implemented")
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }

    fun read(data: ByteArray) {
        // Byte 0 is a signed Kotlin Byte, so power ranges from -128 to 127.
        power = data[0].toInt()
        // Bytes 1 to 9 are each parsed from their hex text; the year is data[1]*100+data[2] and
        // the milliseconds data[8]*100+data[9], e.g. 3 and 45 give 345.
        time=  (HexDump.toHexString(data[1]).toInt(16) * 100 + HexDump.toHexString(data[2]).toInt(16)).toString()+"年"+
                HexDump.toHexString(data[3]).toInt(16)+"月"+ HexDump.toHexString(data[4]).toInt(16)+"日"+
                HexDump.toHexString(data[5]).toInt(16)+"时"+HexDump.toHexString(data[6]).toInt(16)+"分"+
                HexDump.toHexString(data[7]).toInt(16)+"秒"+
                (HexDump.toHexString(data[8]).toShort(16) * 100 + HexDump.toHexString(data[9]).toShort(16))+"毫秒"

        //获取UID
        var temp = ByteArray(4)
        // Bytes 10 to 13 hold the uid; data needs at least 15 bytes or indexing throws.
        System.arraycopy(data, 10, temp, 0, 4)

        // A negative Int gains 2^32 below, e.g. -1 becomes uid 4294967295.
        val i = HexDump.bytesToInt(temp, true)
        // 负数时按无符号32位还原
        if(i < 0) uid = abs(-4294967296L) + i else uid = i.toLong()


        // Only exactly 0x01 at byte 14 counts as success.
        if (data[14].toInt() == 0x01) sign = true else sign = false
        Logger.e("zkxltech", "发送【反馈签到信息指令回调】-> " + uid + "签到成功")
    }
}
