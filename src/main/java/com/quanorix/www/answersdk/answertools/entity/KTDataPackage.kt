/*
 * Base for all packets. Each packet carries deviceID, seq and a command byte, and subclasses
 * supply encode for the outgoing payload and decoding for incoming bytes. The companion formats
 * device IDs for display.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.utils.ByteUtil

import java.io.IOException
import java.security.NoSuchAlgorithmException

/**
 * 所有数据包的父类
 */
abstract class KTDataPackage {
    /**
     * 设备ID
     */
    var deviceID: Int = 0

    /**
     * 序列号
     */
    var seq: Int = 0

    /**
     * Command code. Subclasses assign it in init, and it stays 0 if they do not.
     */
    var cmd: Byte = 0

    /**
     * 对包内所有内容进行编码
     *
     * @return List<Byte>
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    abstract fun encode(): List<Byte>?

    /**
     * 解析包内数据
     *
     * @param data 待解析的byte[]
     */
    abstract fun decoding(data: ByteArray)

    companion object {
        fun getDisplayDeviceIDStr(deviceID: Int?): String? {
            // Masking with 0xFFFFFFFF treats the result of ByteUtil.inverseInt as unsigned, so the
            // value never prints as negative.
            val l: Long? = deviceID?.let { ByteUtil.inverseInt(it).toLong() and 0xFFFFFFFFL }
            // Pads an odd-length decimal string with a leading zero, so 12345 becomes "012345". A
            // null input returns null.
            return l?.toString()?.let { if (it.length % 2 != 0) "0$it" else it }
        }

        fun getDisplayDeviceIDStr(dp: KTDataPackage?): String? {
            return getDisplayDeviceIDStr(dp?.deviceID)
        }
    }
}
