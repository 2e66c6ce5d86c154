/*
 * Turns raw reply payloads into readable fields: read maps a one-byte status to a message,
 * feedbac3A decodes a timestamp, counters, a device id and packed answer codes, feedbackM1 and
 * feedbackM2 decode card-bind and host/switch records, and times sums a two-byte count. Each
 * parser writes only its own group of fields, so the caller picks the parser that fits the
 * payload, and the calls need no order. Fields hold their values across calls on the same
 * instance, so a parser that skips a field leaves the earlier value there.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump
import java.nio.charset.Charset
import kotlin.experimental.and

/**
 * 服务器收到处理卡设备发送过来的数据解析
 */
class ResponseBeanEntity : KTDataPackage() {

    /**
     * Starts as "RFU" and keeps that value, or the last message set, when read meets a status byte
     * it does not map.
     */
    var mes: String? = "RFU"
    var code: Byte = 0
    var rssi = 0 //信号强度
    var times = ""//发送时间
    var deviceId: Int = 0//配置的设备主机id
    var answer_count: Int = 0//答题次数
    var answertype: Int = 0//答案的类型
    var answer_len: Int = 0//答案的个数
    /**
     * Built up character by character in feedbac3A, which clears it at the start of each call.
     */
    var answerResult: String = ""
    var flag: Int = 0//是否存在2字节的NUM数据
    var uid = 0//主机UID
    /**
     * Set only for the error types feedbackM1 maps, or on success; other error types leave the
     * earlier text.
     */
    var mInfo = ""//卡绑定的回调结果
    var special_data = ""
    var deviceType: Int = 0//主机类型
    var sw_uid = 0//考勤开关的UID
    var sw_deviceType: Int = 0//考勤开关的类型

    var serial_number: Int = 0//序列号
    /**
     * 0xFF here means success; any other value means the next byte holds an error type.
     */
    var error_location: Byte = 0
    var error_type: Byte = 0
    var flagBitMsg = ""
    var re_times1 = ""//发送次数

    /**
     * 编码
     */
    override fun encode(): List<Byte> {
        TODO("not implemented")
    }

    /**
     * 解码
     */
    fun read(data: ByteArray) {
        val n = 0
        // The first byte is the status code; the rest of the array is not read.
        this.code = data[n]
        when (this.code) {
            22.toByte() ->                 //设置接收器自动绑定信道指令发送成功(
                this.mes = "发送设置接收器自动绑定信道指令成功)"
            0xB0.toByte() -> this.mes = "发送测试数据成功)"
            23.toByte() ->
                this.mes = "发送考勤开关指令成功)"
            0x00.toByte() -> this.mes = "执行成功"
            0x01.toByte() -> this.mes = "命令数据参数域不正确"
            0x02.toByte() -> this.mes = "设备类型不正确"
            0x03.toByte() -> this.mes = "协议版本不支持"
            0x04.toByte() -> this.mes = "处理答题器UID不在白名单"
            0x05.toByte() -> this.mes = "命令冲突（请检查当前指令是否与设备正在执行的指令冲突)"
            else -> {

            }
        }
        // Logs the message next to the signed code, so 0xB0 shows as -80.
        Logger.e("zkxltech", this.mes + ">>" + code)
    }

    /**
     * 答题数据的返回数据
     */
    fun feedbac3A(data: ByteArray) {
        this.answerResult = ""
        var n = 0
        // Byte 0 is kept signed, so 0xC8 gives -56.
        this.rssi = data[n].toInt()
        val buff = ByteArray(9)
        System.arraycopy(data, 1, buff, 0, buff.size)
        n = 0
        // Bytes 1 to 7 are each turned into hex text by HexDump and parsed back as base 16, then
        // joined with unit labels; bytes 1 and 2 make one number as first*100+second.
        this.times = (Integer.parseInt(com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.toHexString(data[n + 1]),
            16) * 100 + Integer.parseInt(
            com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.toHexString(
                data[n + 2]
            ),
            16)).toString() + "年" + Integer.parseInt(
            com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.toHexString(
                data[n + 3]
            ),
            16
        ) + "月" + Integer.parseInt(
            com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.toHexString(
                data[n + 4]
            ),
            16
        ) + "日" + Integer.parseInt(
            com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.toHexString(
                data[n + 5]
            ),
            16
        ) + "时" + Integer.parseInt(
            com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.toHexString(
                data[n + 6]
            ),
            16
        ) + "分" + Integer.parseInt(
            com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.toHexString(
                data[n + 7]
            ),
            16
        ) + "秒"
        // Two bytes as high*100+low, for example 0x01 and 0x05 give 1*100+5 = 105.
        this.answer_count = (java.lang.Short.parseShort(HexDump.toHexString(data[n + 8]),
            16) * 100 + java.lang.Short.parseShort(
            com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.toHexString(
                data[n + 9]
            ),
            16)).toInt()
        val local = ByteArray(4)
        System.arraycopy(data, n + 10, local, 0, local.size)
        // Bytes 10 to 13 hold the device id; their order is whatever HexDump.bytesToInt reads with
        // its flag set to true.
        this.deviceId = com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.bytesToInt(local, true)
        this.answertype = data[14].toInt()
        // Byte 15 read unsigned and capped to the bytes left after the 16-byte header, for example
        // a 20-byte array with byte 15 = 0x10 gives min(16, 4) = 4, so the copy below never runs
        // past the array.
        this.answer_len = (data[15].toInt() and 0xFF).coerceAtMost(data.size - 16)
        val answerByte = ByteArray(this.answer_len)
        System.arraycopy(data, 16, answerByte, 0, answerByte.size)
        // Type 3 is numeric, 2 is true/false and 1 is lettered; any other type leaves answerResult
        // empty.
        when (this.answertype) {
            3 ->
                for (i in 0 until this.answer_len) {
                    // Each byte holds two codes; the low nibble is decoded first, then the high
                    // one, and nibbles 0 and 13 to 15 add nothing, so 0x2B gives "-2".
                    when (answerByte[i] and (0x0f).toByte()) {
                        1.toByte() -> this.answerResult = answerResult + "1"
                        2.toByte() -> this.answerResult = answerResult + "2"
                        3.toByte() -> this.answerResult = answerResult + "3"
                        4.toByte() -> this.answerResult = answerResult + "4"
                        5.toByte() -> this.answerResult = answerResult + "5"
                        6.toByte() -> this.answerResult = answerResult + "6"
                        7.toByte() -> this.answerResult = answerResult + "7"
                        8.toByte() -> this.answerResult = answerResult + "8"
                        9.toByte() -> this.answerResult = answerResult + "9"
                        10.toByte() -> this.answerResult = answerResult + "0"
                        11.toByte() -> this.answerResult = answerResult + "-"
                        12.toByte() -> this.answerResult = answerResult + "."
                    }
                    // High nibble, same table as the low one.
                    when ((answerByte[i].toInt() and 0xf0) shr 4) {
                        1 -> this.answerResult = answerResult + "1"
                        2 -> this.answerResult = answerResult + "2"
                        3 -> this.answerResult = answerResult + "3"
                        4 -> this.answerResult = answerResult + "4"
                        5 -> this.answerResult = answerResult + "5"
                        6 -> this.answerResult = answerResult + "6"
                        7 -> this.answerResult = answerResult + "7"
                        8 -> this.answerResult = answerResult + "8"
                        9 -> this.answerResult = answerResult + "9"
                        10 -> this.answerResult = answerResult + "0"
                        11 -> this.answerResult = answerResult + "-"
                        12 -> this.answerResult = answerResult + "."
                    }
                }
            2 ->
                for (i in 0 until this.answer_len) {
                    // The whole byte is the code here, not nibbles; values other than 1 and 2 add
                    // nothing.
                    when (answerByte[i]) {
                        1.toByte() -> this.answerResult = answerResult + "✓"
                        2.toByte() -> this.answerResult = answerResult + "×"
                    }
                }

            1 ->
                for (i in 0 until this.answer_len) {
                    // Nibbles 1 to 10 map to A to J, low nibble first, so 0x31 gives "AC"; 0 and
                    // 11 to 15 add nothing.
                    when (answerByte[i] and (0x0f).toByte()) {
                        1.toByte() -> this.answerResult = answerResult + "A"
                        2.toByte() -> this.answerResult = answerResult + "B"
                        3.toByte() -> this.answerResult = answerResult + "C"
                        4.toByte() -> this.answerResult = answerResult + "D"
                        5.toByte() -> this.answerResult = answerResult + "E"
                        6.toByte() -> this.answerResult = answerResult + "F"
                        7.toByte() -> this.answerResult = answerResult + "G"
                        8.toByte() -> this.answerResult = answerResult + "H"
                        9.toByte() -> this.answerResult = answerResult + "I"
                        10.toByte() -> this.answerResult = answerResult + "J"
                    }
                    when ((answerByte[i].toInt() and 0xf0) shr 4) {
                        1 -> this.answerResult = answerResult + "A"
                        2 -> this.answerResult = answerResult + "B"
                        3 -> this.answerResult = answerResult + "C"
                        4 -> this.answerResult = answerResult + "D"
                        5 -> this.answerResult = answerResult + "E"
                        6 -> this.answerResult = answerResult + "F"
                        7 -> this.answerResult = answerResult + "G"
                        8 -> this.answerResult = answerResult + "H"
                        9 -> this.answerResult = answerResult + "I"
                        10 -> this.answerResult = answerResult + "J"
                    }
                }
        }
        // Logs the four device-id bytes in hex, not the decoded answers.
        Logger.e("zkxltech", "[J-P  答案数据]=返回的信息==" + com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.toHexString(local))
    }

    /**
     * M1的返回数据
     * @param data
     */
    fun feedbackM1(data: ByteArray) {
        val buff = ByteArray(4)
        System.arraycopy(data, 0, buff, 0, buff.size)
        // Bytes 0 to 3 form the serial number through ByteUtil.byteArrToInt.
        this.serial_number = com.quanorix.www.answersdk.utils.ByteUtil.byteArrToInt(buff)
        this.error_location = data[4]
        // Byte 5 is read only in the error branch, so a success reply needs just five bytes.
        if (this.error_location != 0xff.toByte()) {
            this.error_type = data[5]
            when (this.error_type) {
                1.toByte() ->
                    //读取出错
                    this.mInfo = "读取出错"
                2.toByte() ->
                    //写入错误
                    this.mInfo = "写入错误"
                3.toByte() ->
                    //密钥验证出错
                    this.mInfo = "密钥验证出错"
                4.toByte() ->
                    //卡类型错误
                    this.mInfo = "卡类型错误"
            }
        } else {
            this.mInfo = "绑定成功"
        }
    }

    /**
     * M2的返回数据
     * @param data
     */
    fun feedbackM2(data: ByteArray) {
        val local = ByteArray(4)
        System.arraycopy(data, 0, local, 0, local.size)
        this.uid = com.quanorix.www.answersdk.utils.ByteUtil.byteArrToInt(local)
        // Host type byte, signed, so 0x80 gives -128.
        this.deviceType = data[4].toInt()
        val swUidBytes = ByteArray(4)
        System.arraycopy(data, 5, swUidBytes, 0, swUidBytes.size)
        // Bytes 5 to 8 form the switch UID in the same way as the host UID in bytes 0 to 3.
        this.sw_uid = com.quanorix.www.answersdk.utils.ByteUtil.byteArrToInt(swUidBytes)
        this.sw_deviceType = data[9].toInt()
        this.flag = data[10].toInt()
        // Only the value 1 sets the text; any other flag byte clears it.
        if (this.flag == 1) {
            this.flagBitMsg = "存在2字节的NUM数据"
        } else {
            this.flagBitMsg = ""
        }


        // The extra part starts after the fixed 11-byte header and is handled only when at least
        // one byte follows it.
        if (data.size - 11 > 0) {
            val buff1 = ByteArray(4)
            System.arraycopy(data, 11, buff1, 0, minOf(buff1.size, data.size - 11))

            // special_data is decoded as GBK text from the whole array, starting at index 0.
            this.special_data = String(data, 0, data.size, Charset.forName("GBK"))
        }
    }

    fun byteToInt(data: ByteArray): Int {
        // Little-endian: byte 0 is lowest and byte 3 highest, so 0x78, 0x56, 0x34, 0x12 give
        // 0x12345678; each byte is masked with 0xFF first so sign bits do not spread.
        return data[3].toInt() and 0xFF shl 24 or (data[2].toInt() and 0xFF shl 16) or (data[1].toInt() and 0xFF shl 8) or (data[0].toInt() and 0xFF shl 0)
    }

    fun getAnswerToString(b: Byte) {

    }

    /**
     *
     * 发送次数
     */

    fun times(data: ByteArray) {
        var n = 0
        // Adds the two bytes, each read back from HexDump hex text as base 16, so 0x01 and 0x02
        // give 3 and the result is "3次".
        n = Integer.parseInt(com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.toHexString(data[0]),
            16) + Integer.parseInt(com.quanorix.www.answersdk.answertoolsh44.utils.HexDump.toHexString(data[1]),
            16)
        re_times1 = n.toString() + "次"
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }
}
