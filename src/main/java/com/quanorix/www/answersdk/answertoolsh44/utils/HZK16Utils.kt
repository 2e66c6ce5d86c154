/*
 * Turns the first character of a string into 32 bitmap bytes: getByteCode gets its GB2312 area and
 * position bytes, read loads the matching 32-byte glyph from the hzk16 raw resource, and getBytes
 * reorders the bits. A string that starts with an ASCII character is instead returned as the ASCII
 * bytes of the whole string.
 */
package com.quanorix.www.answersdk.answertoolsh44.utils

import android.content.Context
import com.quanorix.www.answersdk.R
import java.nio.charset.Charset

object HZK16Utils {

    fun getBytes(str: String,context: Context): ByteArray {

        // The string must be non-empty, and only its first character is checked.
        if (str[0].toInt() < 0x80) {
            return str.toByteArray(Charsets.US_ASCII)
        }

        val chars = getByteCode(str) // 获取区码、位码
        val buf = read(chars[0], chars[1],context)

        // 下面是数据重排过程：前16字节为左半部分数据，后16字节为右半部分。
        // LCD是每16位为一行，所以需要重新排列数据
        val bs = ByteArray(32)
        // Each source row is two bytes, holding the left 8 columns and then the right 8 columns.
        // Output byte j collects column j of eight rows, with row i in bit i. Example: buf[0]=0x80
        // (row 0, column 0 lit) sets bit 0 of bs[0].
        for (i in 0..7) {
            for (j in 0..7) {
                var b: Byte
                // Left

                // 偶数行的第一个字节
                b = buf[i * 2]
                if (b.toInt() and (0x80 shr j) != 0) {
                    bs[j] = (bs[j].toInt() or (0x01 shl i)).toByte()
                }
                // 奇数行的第一个字节
                b = buf[i * 2 + 1]
                if (b.toInt() and (0x80 shr j) != 0) {
                    bs[8 + j] = (bs[8 + j].toInt() or (0x01 shl i)).toByte()
                }

                // Right

                // 偶数行的第二个字节
                b = buf[i * 2 + 16]
                if (b.toInt() and (0x80 shr j) != 0) {
                    bs[16 + j] = (bs[16 + j].toInt() or (0x01 shl i)).toByte()
                }
                // 奇数行的第二个字节
                b = buf[i * 2 + 17]
                if (b.toInt() and (0x80 shr j) != 0) {
                    bs[24 + j] = (bs[24 + j].toInt() or (0x01 shl i)).toByte()
                }
            }
        }

        return bs
    }

    fun getByteCode(str: String): IntArray {
        val result = IntArray(2)
        // Errors are printed and swallowed. A one-byte encoding sets result[0] and then throws on
        // bytes[1], so result[1] stays 0.
        try {
            val gb = Charset.forName("GB2312")
            val bytes = str.toByteArray(gb)
            var code = bytes[0].toInt()
            if (code < 0) {
                code += 256
            }
            result[0] = code

            code = bytes[1].toInt()
            if (code < 0) {
                code += 256
            }
            result[1] = code
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return result
    }

    fun read(areaCode: Int, posCode: Int,context: Context): ByteArray {
        val buf = ByteArray(32) // 默认填入32个0x00
        try {
            // A new stream is opened on each call, so skip counts from the start of the file. Any
            // exception leaves buf all zero, which is a blank glyph.
            val inputStream = context.resources.openRawResource(R.raw.hzk16)
            // HZK16 holds the 94x94 GB2312 grid from 0xA1A1, 32 bytes per glyph.
            // Example: area 0xB0, position 0xA1 gives (15 * 94 + 0) * 32 = 45120.
            val offset = ((areaCode - 0xA1) * 94 + (posCode - 0xA1)) * 32
            inputStream.skip(offset.toLong())
            inputStream.read(buf, 0, 32) // 读取32字节
            inputStream.close()
        } catch (ex: Exception) {
        }

        return buf
    }
}
