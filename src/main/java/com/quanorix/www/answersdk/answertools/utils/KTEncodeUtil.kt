/*
 * Turns a KTDataPackage into the byte frame sent to the device, choosing a layout from
 * KTConnectHelper.interfaceType. Type 45 writes a short header, payload and running XOR into a
 * 64-byte buffer. Type 46 writes big-endian device ID and seq, then command, length and payload
 * into a zero-padded 256-byte buffer. Type 44 and all other values build an unpadded frame between
 * 0xBD and 0xBE with a two-byte length and an XorUtil checksum, and type 44 also carries
 * little-endian device ID and seq.
 */
package com.quanorix.www.answersdk.answertools.utils

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump
import com.quanorix.www.answersdk.answertoolsh44.utils.XorUtil
import com.quanorix.www.answersdk.usbtools.KTConnectHelper

object KTEncodeUtil {

    private val TAG = "EncodeUtil"
    /**
     * Every branch takes its payload from dataPackage.encode(), and the layout follows
     * interfaceType at call time.
     */
    fun encode(dataPackage: KTDataPackage): ByteArray {
        if (KTConnectHelper.interfaceType == 45) {
            val list = ArrayList<Byte>()
            // The header holds the low byte of seq, two fixed 0x01 bytes, the command, then the
            // payload length.
            list.add(dataPackage.seq.toByte())
            list.add(0x01.toByte())
            list.add(0x01.toByte())
            list.add(dataPackage.cmd)
            val bytes = dataPackage.encode()
            // The !! throws if encode() returns null, and only the low 8 bits of the length are
            // kept.
            list.add((bytes!!.size and 0xff).toByte())
            list.addAll(bytes!!)
            // The checksum XORs every byte added so far; for example seq 3, cmd 0x11 and payload
            // [0x05] give 03 01 01 11 01 05 and checksum 0x16.
            var checkCode: Byte = list[0]
            for (i in 1..list.size - 1) {
                checkCode = (checkCode.toInt() xor list.get(i).toInt()).toByte()
            }
            list.add(checkCode)
            // The buffer is 64 zero-filled bytes, so 5 header bytes plus the checksum leave room
            // for at most 58 payload bytes.
            val sendData = ByteArray(64)
            var index = 0
            for (b in list) {
                sendData[index++] = b
            }
            var cmd = ""
            // This only picks a log label, and unlisted commands get an empty one.
            when (dataPackage.cmd.toInt().and(0xff)) {
                0x11 -> cmd = "【设置信道指令】"
                0x01 -> cmd = "【接收器发送题目指令】"
                0x03 -> cmd = "【答题器回显指令】"
                0x20 -> cmd = "【开启DFU模式指令】"
                0x21 -> cmd = "【传输DFU文件数据指令】"
                0x18 -> cmd = "【获取白名单指令】"
                0x13 -> cmd = "【查询设备配置信息指令】"
                0x14 -> cmd = "【清除设备配置信息指令】"
                0x15 -> cmd = "【开启设备绑卡指令】"
                0x17 -> cmd = "【停止刷卡绑定指令】"
            }
            Logger.e(
                "zkxl",
                "【发送数据】->${cmd}=====${HexDump.toHexString(sendData)}"
            )

            return sendData

        } else if (KTConnectHelper.interfaceType == 46) {
            val lis = ArrayList<Byte>()
            val sendId = dataPackage.deviceID
            // Bytes go big-endian, so 0x12345678 yields 12 34 56 78.
            lis.add(((sendId and -0x1000000) shr 24).toByte())
            lis.add(((sendId and 0x00FF0000) shr 16).toByte())
            lis.add(((sendId and 0x0000FF00) shr 8).toByte())
            lis.add((sendId and 0xFF).toByte())

            val seq = dataPackage.seq
            lis.add(((seq and -0x1000000) shr 24).toByte())
            lis.add(((seq and 0x00FF0000) shr 16).toByte())
            lis.add(((seq and 0x0000FF00) shr 8).toByte())
            lis.add((seq and 0xFF).toByte())
            val bytes = dataPackage.encode()
            // A null payload drops the command and length bytes too, leaving only the eight ID and
            // seq bytes.
            if (bytes != null) {
                lis.add(dataPackage.cmd)
                lis.add((bytes.size and 0xff).toByte())
                lis.addAll(bytes)
            }

            // There is no checksum, and 10 header bytes leave at most 246 payload bytes.
            val sendData = ByteArray(256)
            var index = 0
            for (b in lis) {
                sendData[index++] = b
            }
            var cmd = ""
            when (dataPackage.cmd) {
                0x01.toByte() -> cmd = "【发题指令】"

            }
            Logger.e(
                "zkxltech",
                "【发送数据】" + " ${cmd}" + " 发送的数据==" +HexDump.toHexString(sendData)
            )

            return sendData
        } else if (KTConnectHelper.interfaceType == 44) {
            val startFlage1 = 0xbd.toByte()
            val version = 1.toByte()
            val dataFormat = 0x05.toByte()      //数据格式
            val encrypt = 1.toByte()        //是否加密
            val startFlage2 = 0XBE.toByte()

            //头标识 头标识后有效数据的长度  头标识+帧头+文件数据+帧尾 异或计算区间
            val dataArray = ArrayList<Byte>()
            val startFlagList = ArrayList<Byte>()
            val idList = ArrayList<Byte>()
            startFlagList.add(startFlage1)
            startFlagList.add(dataFormat)
            startFlagList.add(version)
            startFlagList.add(encrypt)
            //id 是int 4个字节
            val deviceId = dataPackage.deviceID
            idList.add((deviceId and 0xFF).toByte())
            idList.add(((deviceId and 0x0000FF00) shr 8).toByte())
            idList.add(((deviceId and 0x00FF0000) shr 16).toByte())
            idList.add(((deviceId and -0x1000000) shr 24).toByte())
            val sendId = dataPackage.seq
            idList.add((sendId and 0xFF).toByte())
            idList.add(((sendId and 0x0000FF00) shr 8).toByte())
            idList.add(((sendId and 0x00FF0000) shr 16).toByte())
            idList.add(((sendId and -0x1000000) shr 24).toByte())

            //data区域的一包数据
            val bytes = dataPackage.encode()
            if (bytes != null) {
                idList.addAll(bytes)
            }


            // The length counts only the body after it (ID, seq, payload), so a 3-byte payload
            // gives 11; the byte order is whatever HexDump.toByteArray produces.
            val headFormLong = HexDump.toByteArray(idList.size.toShort())
            dataArray.addAll(headFormLong.toList())
            startFlagList.addAll(dataArray)
            startFlagList.addAll(idList)
            // This repeats every byte already in startFlagList, so the checksum covers all bytes
            // before it but not the closing 0xBE.
            val xorList = ArrayList<Byte>()
            xorList.add(startFlage1)
            xorList.add(dataFormat)
            xorList.add(version)
            xorList.add(encrypt)
            xorList.addAll(dataArray)
            xorList.addAll(idList)
            val xor = XorUtil.xor(xorList.toByteArray())

            startFlagList.add(xor)
            startFlagList.add(startFlage2)
            // The frame is unpadded: a 3-byte payload gives 4 + 2 + 11 + 1 + 1 = 19 bytes.
            val resultBuff = ByteArray(startFlagList.toByteArray().size)
            var index = 0
            for (b in startFlagList) {
                resultBuff[index++] = b
            }
            // Logging reads the first payload byte if there is one; a null or empty payload logs
            // no command byte.
            val cmd = "【发送数据】->   答题器类型 ${KTConnectHelper.interfaceType}   指令 ${bytes?.firstOrNull()?.let { HexDump.toHexString(it) } ?: ""}=====${HexDump.toHexString(resultBuff)}"

            Logger.e("zkxltech", cmd)

            return resultBuff
        } else {
            // Any other interfaceType gets type 44's frame without the device ID and seq.
            val startFlage1 = 0xbd.toByte()
            val version = 1.toByte()
            val dataFormat = 0x05.toByte()      //数据格式
            val encrypt = 1.toByte()        //是否加密
            val startFlage2 = 0XBE.toByte()

            //头标识 头标识后有效数据的长度  头标识+帧头+文件数据+帧尾 异或计算区间
            val dataArray = ArrayList<Byte>()
            val startFlagList = ArrayList<Byte>()
            val idList = ArrayList<Byte>()
            startFlagList.add(startFlage1)
            startFlagList.add(dataFormat)
            startFlagList.add(version)
            startFlagList.add(encrypt)


            //data区域的一包数据
            val bytes = dataPackage.encode()
            if (bytes != null) {
                idList.addAll(bytes)
            }


            // Here the length equals the payload size, so 3 payload bytes give length 3 and an
            // 11-byte frame.
            val headFormLong = HexDump.toByteArray(idList.size.toShort())
            dataArray.addAll(headFormLong.toList())
            startFlagList.addAll(dataArray)
            startFlagList.addAll(idList)
            val xorList = ArrayList<Byte>()
            xorList.add(startFlage1)
            xorList.add(dataFormat)
            xorList.add(version)
            xorList.add(encrypt)
            xorList.addAll(dataArray)
            xorList.addAll(idList)
            val xor = XorUtil.xor(xorList.toByteArray())

            startFlagList.add(xor)
            startFlagList.add(startFlage2)
            val resultBuff = ByteArray(startFlagList.toByteArray().size)
            var index = 0
            for (b in startFlagList) {
                resultBuff[index++] = b
            }
            // As in type 44, a null or empty payload logs no command byte.
            val cmd = "【发送数据】->   答题器类型 ${KTConnectHelper.interfaceType}   指令 ${bytes?.firstOrNull()?.let { HexDump.toHexString(it) } ?: ""}=====${HexDump.toHexString(resultBuff)}"

            // Type 45 and this branch log under "zkxl", while the other two branches log under
            // "zkxltech".
            Logger.e("zkxl", cmd)

            return resultBuff
        }
    }
}
