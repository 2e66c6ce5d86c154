/*
 * Builds the send-only echo command that carries display text to answerers, with command code, log
 * line and byte layout picked from KTConnectHelper.interfaceType on every call. getJineiMa turns
 * the text into hex digits, GBK bytes for Chinese and one byte otherwise, and encode packs the
 * digit pairs back into bytes. Type 45 sends the four-byte uid and then the text, zero-padded to
 * 52 bytes; type 46 sends the text alone, padded to 30.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.usbtools.KTConnectHelper
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 回显指令
 **/
open class KTEchoTag() : KTDataPackage() {
    //回显信息
    var show_info: String? = null
    //答题器UID
    var uid: Long = 0
    /**
     * Only types 45 and 46 set cmd; any other value leaves cmd as KTDataPackage initialised it.
     */
    init {
        if (KTConnectHelper.interfaceType == 45) {
            cmd = 3
        } else if (KTConnectHelper.interfaceType == 46) {
            cmd = 9
        }
    }

    override fun encode(): List<Byte> {
        if (KTConnectHelper.interfaceType == 45) {
            if (uid == 0L) {
                Logger.d("zkxltech", "发送【答题器回显指令】-> 广播给所有答题器 回显 $show_info}")
            } else {
                Logger.d("zkxltech", "发送【答题器回显指令】-> $uid 答题器 回显 $show_info}")
            }
        } else if (KTConnectHelper.interfaceType == 46) {
            if (deviceID == 0) {
                Logger.d("zkxltech", "发送【答题器回显指令】-> 广播给所有答题器 回显 $show_info}")
            } else {
                Logger.d("zkxltech", "发送【答题器回显指令】-> ${KTDataPackage.getDisplayDeviceIDStr(deviceID)} 答题器 回显 $show_info}")
            }
        }
        if (KTConnectHelper.interfaceType == 45) {
            val bytes = ArrayList<Byte>()
            // The uid is cut to its low 32 bits and written low byte first, so 0x12345678 becomes
            // 78 56 34 12.
            bytes.addAll(uid.toInt().intToByte4())
            val hexStr = getJineiMa(show_info)
            // Each odd index closes a pair: the digit at i-1 gives the high nibble and the digit
            // at i the low one, so "4A" gives 4*16+10 = 74.
            for (i in hexStr.indices) {
                if (i % 2 == 1) {
                    var byte = 0
                    if (hexStr[i - 1] >= 'A' && hexStr[i - 1] <= 'Z') {
                        byte += (10 + (hexStr[i - 1] - 'A')) * 16
                    } else if (hexStr[i - 1] >= '0' && hexStr[i - 1] <= '9') {
                        byte += (hexStr[i - 1] - '0') * 16
                    }
                    if (hexStr[i] >= 'A' && hexStr[i] <= 'Z') {
                        byte += 10 + (hexStr[i] - 'A')
                    } else if (hexStr[i] >= '0' && hexStr[i] <= '9') {
                        byte += hexStr[i] - '0'
                    }
                    bytes.add((byte and 0xff).toByte())
                }
            }
            // getJineiMa caps the text at 96 hex digits, which is 48 bytes, so with the four uid
            // bytes the payload is at most 52, and shorter text is zero-padded up to 52.
            while (bytes.size < 52) {
                bytes.add(0x00)
            }
            return bytes
        } else if (KTConnectHelper.interfaceType == 46) {
            val bytes = ArrayList<Byte>()
            val hexStr = getJineiMa(show_info)
            for (i in hexStr.indices) {
                if (i % 2 == 1) {
                    var byte = 0
                    if (hexStr[i - 1] >= 'A' && hexStr[i - 1] <= 'Z') {
                        byte += (10 + (hexStr[i - 1] - 'A')) * 16
                    } else if (hexStr[i - 1] >= '0' && hexStr[i - 1] <= '9') {
                        byte += (hexStr[i - 1] - '0') * 16
                    }
                    if (hexStr[i] >= 'A' && hexStr[i] <= 'Z') {
                        byte += 10 + (hexStr[i] - 'A')
                    } else if (hexStr[i] >= '0' && hexStr[i] <= '9') {
                        byte += hexStr[i] - '0'
                    }
                    bytes.add((byte and 0xff).toByte())
                }
            }
            while (bytes.size < 30) {
                bytes.add(0x00)
            }
            return bytes
        }
        return ArrayList()
    }

    override fun decoding(data: ByteArray) {
        // Decoding a reply through this class always throws.
        throw RuntimeException("不需要实现此方法")
    }

    /**
     * 转为4节数组
     */
    private fun Int.intToByte4(): List<Byte> {
        val bytes = ArrayList<Byte>()
        bytes.add((this and 0xFF).toByte())
        bytes.add((this shr 8 and 0xFF).toByte())
        bytes.add((this shr 16 and 0xFF).toByte())
        bytes.add((this shr 24 and 0xFF).toByte())
        return bytes
    }
    /**
     * 获取答题器界面显示的机内码 16进制
     * @param chineseName String 回显内容
     * @return String
     */
    private fun getJineiMa(chineseName: String?): String {
        val buffer = StringBuffer()
        try {
            // A null show_info makes !! throw here; the catch swallows it and an empty string is
            // returned, so encode sends only the uid, if any, and zero padding.
            val chars = chineseName!!.toCharArray()
            for (char in chars) {
                if (isCharacter(char.toString())) {
                    //如果出现在应该显示16进制的最后两个
                    //说明汉字要另起一行显示
                    if (buffer.length / 2 % 16 == 0xf) {
                        buffer.append(Integer.toHexString(0x20 and 0xff))
                    }
                    val bytes = char.toString().toByteArray(charset("GBK"))
                    for (b in bytes) {
                        buffer.append(Integer.toHexString(b.toInt() and 0xff))
                    }
                } else {
                    // Other characters keep only the low eight bits of their code, written as two
                    // lowercase digits that uppercase() normalises so that encode's 'A'..'Z'
                    // checks match.
                    buffer.append(String.format("%02x", char.toByte().toInt() and 0xff))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val value = buffer.toString()
        return value.uppercase(Locale.getDefault()).trim { it <= ' ' }
            .let { if (it.length > 96) it.substring(0, 96) else it }
    }

    private fun isCharacter(str: String): Boolean {
        val pattern: Pattern = Pattern.compile("[\\u4e00-\\u9fa5]+")
        val matcher: Matcher = pattern.matcher(str)
        // True only when the single character lies in U+4E00..U+9FA5.
        return matcher.find() && matcher.group(0) == str
    }
}
