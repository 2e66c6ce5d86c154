/*
 * Encodes one of four wireless update frames, chosen by code: 0xA0 with send power, receive power
 * and the ID list; 0xA1 alone; 0xA2 with power and the bytes payload; and 0xA3 with the bytes
 * payload. Callers set code and the fields that frame uses before calling encode. Any other code
 * gives an empty list, and decoding always throws.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump

/**
 * 功能： 【无线透传升级相关指令】
 */
class UnOnlineUpdateEntity : KTDataPackage() {

    var sendPower: Byte = 0x00
    var revicePower: Byte = 0x00
    /**
     * Device IDs for the 0xA0 frame. The local list in encode shadows this field, so it is read
     * there as this.list.
     */
    var list: ArrayList<Long> = ArrayList<Long>()

    var power: Byte = 0x00
    /**
     * Must be non-null when code is 0xA2 or 0xA3, since encode dereferences it with !!.
     */
    var bytes: ByteArray? = null

    /**
     *【开始无线升级指令】0xA0 发送功率 接收功率 ID列表
     *【停止无线升级指令】0xA1
     *【透传数据指令】 0xA2 功耗 数据
     *【透传接收天线数据指令】 0xA3 数据
     */
    override fun encode(): MutableList<Byte> {
        val list = ArrayList<Byte>()
        when (code) {
            0xA0.toByte() -> {
                // A0 表示发送【开始无线升级指令】
                list.add(0xA0.toByte())
                list.add(sendPower)
                list.add(revicePower)
                for (l in this.list) {
                    if (l > Int.MAX_VALUE) {
                        // IDs above Int.MAX_VALUE are reduced by 2^32 to the Int with the same low
                        // 32 bits, e.g. 3000000000 becomes -1294967296.
                        val array = HexDump.toByteArray((l - Math.abs(Math.abs(-4294967296L))).toInt(), true)
                        list.addAll(array.asList())
                    } else {
                        val array = HexDump.toByteArray(l.toInt(), true)
                        list.addAll(array.asList())
                    }
                }
                Logger.e("zkxltech", "发送【开始无线升级指令】-> }")
            }

            0xA1.toByte() -> {
                // A1 表示发送【停止无线升级指令】
                list.add(0xA1.toByte())
                Logger.e("zkxltech", "发送【停止无线升级指令】-> }")
            }

            0xA2.toByte() -> {
                // A2 表示【透传数据指令】
                list.add(0xA2.toByte())
                list.add(power)
                for (byte in bytes!!) {
                    list.add(byte)
                }
                Logger.e("zkxltech", "发送【透传数据指令】-> }")
            }

            0xA3.toByte() -> {
                // A3 表示【透传接收天线数据指令】
                list.add(0xA3.toByte())
                for (byte in bytes!!) {
                    list.add(byte)
                }
                Logger.e("zkxltech", "发送【透传接收天线数据指令】-> }")
            }
        }
        return list
    }

    /**
     * Defaults to 0xA0, so encode builds the start frame unless this is changed.
     */
    var code: Byte = 0xA0.toByte()

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

    /**
     * Int 转 4 字节数组，低位在前
     *
     * @param offset int
     * @return 生成的新的字节数组
     */
    fun toByteArray(offset: Int): ByteArray {
        // Little-endian order: 0x12345678 gives 78 56 34 12.
        val targets = ByteArray(4)
        targets[0] = (offset and 0xff).toByte()// 最低位
        targets[1] = (offset shr 8 and 0xff).toByte()// 次低位
        targets[2] = (offset shr 16 and 0xff).toByte()// 次高位
        targets[3] = (offset shr 24 and 0xff).toByte()// 最高位
        return targets
    }
}
