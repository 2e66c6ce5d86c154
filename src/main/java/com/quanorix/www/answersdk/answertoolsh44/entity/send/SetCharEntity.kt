/*
 * Builds the outgoing byte frame that loads a student's name and class text, as glyph data, onto a
 * device. encode reads the Student, replaces empty fields with a space, and trims each field to a
 * display width of 16, where ASCII counts 1 and any other char counts 2. It then splits both
 * strings into chunks of up to four characters. Each chunk becomes one record: a size byte, the
 * uid bytes, a row/width byte, a count/index byte, a start offset, two layout bytes and the glyph
 * bytes from HZK16Utils. The helpers all share the same below-128 ASCII test, and decoding is not
 * supported.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import android.content.Context
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HZK16Utils
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump

/**
 * 功能：【配置汉字指令】
 */
public class SetCharEntity:KTDataPackage() {

    /**
     * Used by HZK16Utils.getBytes. It must be assigned before encode runs with a non-null student,
     * or the lateinit access throws.
     */
    lateinit var context: Context

    /**
     * When null, encode returns an empty list. Otherwise encode writes back into this object:
     * empty fields become a single space and over-wide fields are truncated.
     */
    var student: Student? = null

    override fun encode(): MutableList<Byte> {
        var list = ArrayList<Byte>()
        student?.let {
            if (it.name.isEmpty()) {
                it.name = " "
            }

            if (it.classInfo.isEmpty()) {
                it.classInfo = " "
            }

            // Example: "ABCDEFGHIJKLMNOPQ" (17 ASCII chars) fails the check and is cut to its
            // first 16 characters.
            if (!judgeStrLength(it.name)) {
                it.name = cutOutStrTop16Bits(it.name)
            }

            if (!judgeStrLength(it.classInfo)) {
                it.classInfo = cutOutStrTop16Bits(it.classInfo)
            }

            // 控制码数据区
            list.add(0x12.toByte())

            // Name chunks come first, then class chunks, so a list index below nameSplitStrs.size
            // marks a name record.
            val nameSplitStrs = splitStr(it.name)
            val classInfoSplitStrs: java.util.ArrayList<String> = splitStr(it.classInfo)
            var newList = ArrayList<String>()
            newList.addAll(nameSplitStrs)
            newList.addAll(classInfoSplitStrs)

            // Running start offset within the current string; it is reset after the last name
            // chunk.
            var lastSmallByte = 0
            for ((key, value) in newList.withIndex()) {
                var splitStr = value
                // Record payload size is 1 per ASCII char and 0x20 per other char. For example,
                // "ab李" gives 1+1+32 = 34 and a length byte of 43.
                var splitStrLength = getDiff(splitStr).map {
                    if (it) {
                        1
                    } else {
                        0x20
                    }
                }.sum()
                // //控制码数据长度
                list.add((splitStrLength + 0x09).toByte())
                // //用户唯一识别码
                if (it.uid > Int.MAX_VALUE) {
                    // Subtracting 2^32 maps a uid above Int.MAX_VALUE to the Int with the same low
                    // 32 bits, e.g. 4294967295 becomes -1.
                    var array = HexDump.toByteArray((it.uid - Math.abs(-4294967296L)).toInt(), true)
                    list.addAll(array.asList())
                } else {
                    var array = HexDump.toByteArray((it.uid).toInt(), true)
                    list.addAll(array.asList())
                }
                // //当前行/列编码
                if (key < nameSplitStrs.size) {
                    // The width of the whole name, not of the chunk, goes in the high nibble, and
                    // low bit 0 marks a name. Example: "张三" has width 4, giving 0x40; width 16
                    // wraps to nibble 0.
                    val length = getStrLength(it.name)
                    // 当前是姓名
                    var rowCol: Int = 0x00;
                    if (length == 16) {
                        rowCol = 0x00
                    } else {
                        rowCol = (length and 0x0F)
                        rowCol = rowCol shl 4;
                    }
                    list.add((0x00 or rowCol).toByte())
                } else {
                    // 当前是班级
                    val length = getStrLength(it.classInfo)
                    var rowCol: Int = 0x00;
                    if (length == 16) {
                        // This gives the same result as the else branch, since 16 and 0x0F is 0.
                        // Low bit 1 marks class info, e.g. "3班" gives 0x31.
                        rowCol = 0x01
                    } else {
                        rowCol = (length and 0x0F)
                        rowCol = rowCol shl 4;
                    }
                    list.add((0x01 or rowCol).toByte())
                }

                // //总字串数
                var newCount = (newList.size shl 4) or (key + 1);
                // The high nibble is the total chunk count and the low nibble the 1-based index,
                // so the third of three chunks gives 0x33.
                list.add((newCount).toByte())
                // //当前起始位置
                var temp: Int = lastSmallByte;
                list.add(temp.toByte())

                // 计算一下，下面字符串的起始位置
                lastSmallByte += splitStrLength;
                // //总需要重置起始位置
                if (key == nameSplitStrs.size - 1) {
                    // Class chunks restart at offset 0, so offsets are relative to each string.
                    // Example: name chunks of sizes 128 and 33 start at 0 and 128, and the first
                    // class chunk starts at 0.
                    lastSmallByte = 0;
                }
                //  // //当前显示点阵顺序
                if (key < nameSplitStrs.size) {
                    // 当前是姓名
                    list.add(HexDump.bitToByte(getDataMode(it.name).substring(0, 8)))
                    // getDataMode yields one bit per character of the full string (1 means ASCII),
                    // zero-padded to 16 and split into two bytes. For example, "Tom李" gives
                    // 11100000 then 00000000. Trimming to width 16 keeps the string at 16 chars or
                    // fewer, so substring(8, 16) stays in range.
                    list.add(HexDump.bitToByte(getDataMode(it.name).substring(8, 16)))
                } else {
                    // 当前是班级
                    list.add(HexDump.bitToByte(getDataMode(it.classInfo).substring(0, 8)))
                    list.add(HexDump.bitToByte(getDataMode(it.classInfo).substring(8, 16)))
                }


                //               /// 汉字数据区
                for (re in newList[key]) {
                    // Glyph bytes are appended for each character of the chunk, in order.
                    var array = HZK16Utils.getBytes(re.toString(),context)
                    list.addAll(array.asList())
                }

            }
        }

        return list;
    }

    /**
     * 判断字符串是否超过16位
     */
    private fun judgeStrLength(str: String): Boolean {
        var length = 0
        for (ch in str.toCharArray()) {
            if (ch.toInt() < 128) {
                length++
            } else {
                length += 2
            }
        }
        // ASCII (code below 128) counts 1 and any other char counts 2; the result is true when the
        // total is at most 16.
        return length <= 16
    }

    /**
     * 截断字符串
     */
    private fun cutOutStrTop16Bits(str: String): String {
        var length = 0
        var name = ""
        for (ch in str.toCharArray()) {
            if (ch.toInt() < 128) {
                if (length < 16) {
                    name += Character.toString(ch)
                }
                length++
            } else {
                // A two-wide char is kept only while the running width is under 15, so it still
                // fits in 16. Width keeps counting for skipped chars, so nothing more is added
                // once the total reaches 16.
                if (length < 15) {
                    name += Character.toString(ch)
                }
                length += 2
            }
        }

        return name
    }

    /**
     * 获取字符串长度
     */
    private fun getStrLength(str: String): Int {
        var length = 0
        str.toCharArray().forEach {
            if (it.toInt() < 128) {
                length++
            } else {
                length += 2
            }
        }
        return length
    }


    /**
     * 姓名分行
     */
    private fun splitStr(str: String): ArrayList<String> {
        val strs = ArrayList<String>()

        // Splits into chunks of four characters, with the last one holding the remainder:
        // "ABCDEFGHIJ" gives "ABCD", "EFGH", "IJ". An empty string gives no chunks.
        var count = str.length / 4;
        val remainder = str.length % 4;

        if (remainder != 0) {
            count += 1
        }

        for (i in 0 until count) {
            if (i == count - 1 && remainder != 0) {
                strs.add(str.substring(i * 4, i * 4 + remainder))
            } else {
                strs.add(str.substring(i * 4, (i + 1) * 4))
            }
        }

        return strs
    }

    /**
     * 生成 true/false 数组
     * 为了后面计算字节数和排列方式
     */
    private fun getDiff(splitStr: String): ArrayList<Boolean> {
        val arrays = ArrayList<Boolean>()

        val charArrays = splitStr.toCharArray()
        for (array in charArrays) {
            if (array.toInt() < 128) {
                arrays.add(true)
            } else {
                arrays.add(false)
            }
        }

        return arrays
    }

    /**
     * 生成汉字/英文点阵序列
     */
    private fun getDataMode(str: String): String {
        val dataMode = StringBuilder()
        getDiff(str).forEach {
            if (it) {
                dataMode.append("1")
            } else {
                dataMode.append("0")
            }
        }
        // Pads to 16 characters; a longer input is left as is.
        for (i in 0 until 16 - dataMode.length) {
            dataMode.append("0")
        }
        return dataMode.toString()
    }

    override fun decoding(data: ByteArray) {
        // Only outgoing frames are built here, so decoding always throws.
        throw RuntimeException("不需要实现此方法")
    }

}
