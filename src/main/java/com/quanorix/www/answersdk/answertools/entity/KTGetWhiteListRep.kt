/*
 * Parses the whitelist reply in a layout chosen by KTConnectHelper.interfaceType: type 45 yields a
 * flat list of uids, and type 46 yields White records, each with an adapter address, tx and rx
 * channels, a version and its own uids. decoding must run before toString, because uids and whs
 * are lateinit and only the list for the current type is assigned; toString then renders whichever
 * list matches the type. The class is receive-only, so encode throws.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.usbtools.KTConnectHelper
import com.quanorix.www.answersdk.utils.ByteUtil
import java.nio.ByteBuffer

/**
 * 查看白名单响应
 **/
class KTGetWhiteListRep : KTDataPackage() {
    //毫米级-白名单
    lateinit var uids: MutableList<Long>
    //微米级-白名单
    lateinit var whs: MutableList<White>
    /**
     * 每个UID占四个字节
     */
    var INT_INDEX_CLIENT = 4

    override fun toString(): String {
        var bs = ""
        if (KTConnectHelper.interfaceType == 45) {
            for (uid in uids) {
                bs = bs + "[ " + uid + " ] "
            }
        } else if (KTConnectHelper.interfaceType == 46) {
            for (wh in whs) {
                // The version prints as high nibble dot low nibble, so 0x12 shows as 1.2.
                bs = bs + "  " + "PORT" + wh.id + ": " + ByteUtil.toHexString(wh.addr) + " RX: " + wh.channel_rx + " TX: " + wh.channel_tx + " VER:" + (wh.ver.toInt() shr 4 and 0xf) + "." + (wh.ver.toInt() and 0xf) + " UID:"
                for (uid in wh.uids) {
                    bs = bs + "[ " + KTDataPackage.getDisplayDeviceIDStr(uid) + " ] "
                }
                bs += "\r\n"
            }
        }
        return bs
    }

    override fun encode(): List<Byte> {
        throw RuntimeException("不需要实现此方法")
    }

    override fun decoding(data: ByteArray) {
        var bs: StringBuilder = StringBuilder();
        if (KTConnectHelper.interfaceType == 45) {
            uids = ArrayList()
            // Integer division drops trailing bytes: a 10-byte reply gives two uids, from offsets
            // 0 and 4.
            for (i in 0..data.size / 4 - 1) {
                // copyInto returns the new four-byte array, so the buffer wraps only bytes i*4 to
                // i*4+3.
                val byteBuffer = ByteBuffer.wrap(data.copyInto(ByteArray(4), 0, i * 4, (i + 1) * 4))
                val uid = byteToInt(byteBuffer)
                uids.add(uid)
                bs.append("【$uid】");
            }
            Logger.d("zkxltech", "收到【查看白名单响应】-> ${bs}}")
        } else if (KTConnectHelper.interfaceType == 46) {
            whs = ArrayList()
            Logger.d("zkxl", ByteUtil.toHexString(data))
            // A 200-byte reply holds four records of 50 bytes each: address 4, tx 1, rx 1, version
            // 1, 3 skipped, then 10 uid slots of 4.
            if (data.size == 200) {
                var index = 0
                var id = 0;
                while (id < 4) {
                    val white = White()
                    // Record ids come from the loop counter, not from the data.
                    white.id = id
                    white.addr = ByteUtil.byteArrToInt(data, index, 4)
                    index += 4
                    white.channel_tx = data[index]
                    index += 1
                    white.channel_rx = data[index]
                    index += 1
                    white.ver = data[index]
                    index += 1
                    index += 3
                    white.uids = mutableListOf()
                    for (i in 0..9) {
                        // A slot whose first byte is zero ends the list, so the later slots of
                        // that record are not read.
                        if (data[index + i * INT_INDEX_CLIENT] == 0x00.toByte()) {
                            break
                        }
                        val uid = ByteUtil.byteArrToInt(data, index + i * INT_INDEX_CLIENT, INT_INDEX_CLIENT)
                        white.uids.add(uid)
                        bs.append("【${KTDataPackage.getDisplayDeviceIDStr(uid)}】");
                    }
                    whs.add(white)
                    index += 40
                    id++
                    Logger.d("zkxltech", "收到【查看白名单响应】-> ${bs}}")
                }
            } else {
                // Any other length is read as one record that carries its own id byte first.
                var index = 0;
                val white = White()
                white.id = data[index].toInt()
                index += 1
                white.addr = ByteUtil.byteArrToInt(data, index, 4)
                index += 4
                white.channel_tx = data[index]
                index += 1
                white.channel_rx = data[index]
                index += 1
                white.ver = data[index]
                // Skips the version byte and three more, so uids start at offset 11; a 19-byte
                // reply gives two uids, at offsets 11 and 15.
                index += 4
                white.uids = mutableListOf()
                for (i in 0..(data.size - 11) / INT_INDEX_CLIENT - 1) {
                    white.uids.add(ByteUtil.byteArrToInt(data, index + i * INT_INDEX_CLIENT, INT_INDEX_CLIENT))
                    bs.append("【${KTDataPackage.getDisplayDeviceIDStr(ByteUtil.byteArrToInt(data, index + i * INT_INDEX_CLIENT, INT_INDEX_CLIENT))}】");
                }
                whs.add(white)
                Logger.d("zkxltech", "收到【查看白名单响应】-> ${bs}}")
            }
        }
    }

    /**
     * 转为int
     */
    private fun byteToInt(byteBuffer: ByteBuffer): Long {
        val byteArray = ByteArray(4)
        byteBuffer.get(byteArray, 0, 4)
        var value: Long = 0
        for (i in 3 downTo 0) {
            // Byte i is masked to unsigned and shifted by i*8, little-endian, so FF FF FF FF gives
            // 4294967295 without going negative.
            value += (byteArray[i].toLong() and 0xFF).shl((i * 8))
        }
        return value
    }

    /**
     * 微米级白名单
     */
    inner class White {
        //白名单序号
        var id = 0

        //适配器地址 4字节
        var addr = 0

        //发送数据通道
        var channel_tx: Byte = 0

        //接收数据通道
        var channel_rx: Byte = 0

        //固件版本
        var ver: Byte = 0

        //白名单UID
        lateinit var uids: MutableList<Int>
    }

}
