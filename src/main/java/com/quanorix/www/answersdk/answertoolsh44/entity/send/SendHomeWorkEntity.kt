/*
 * Serializes a homework command into a byte list: a 0x07 command byte, a nine-byte timestamp, one
 * tag byte from question_tag, then one sub-packet for each entry of list, chosen by the entry's
 * type string. Each digit code "0" to "8" and its Chinese type name produce the same bytes.
 * sendSRange and sendDRange are settings on the instance, read for every single-choice and
 * multiple-choice entry. Callers therefore set them and question_tag, and fill list, before
 * calling encode. Decimal entries are normalized with isPositiveInteger and isNumberic and written
 * back into the entry, and a bad decimal makes encode return an empty list. decoding is not
 * supported and always throws.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import android.util.Log
import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

//家庭-作业
class SendHomeWorkEntity : KTDataPackage() {
    /**
     * encode maps 0..8 to one byte holding the value plus one. For example, 3 gives 0x04. Any
     * other value adds no byte, so every later byte in the packet moves up one position.
     */
    var question_tag/*问题-个数*/: Int = 0
    /**
     * The iteration order of this list is the order of the sub-packets in the output. The
     * reference is a val, so callers add entries to this list rather than replacing it.
     */
    val list = ArrayList<Question>()
        get() = field

    /**
     * Builds a new list on each call and reads the clock at call time, so two calls give different
     * timestamp bytes. The result grows by a variable length per entry (three to five bytes for
     * the types handled). An empty list is returned instead if any decimal entry fails its range
     * check.
     */
    override fun encode(): List<Byte> {

        val data = ArrayList<Byte>()
        // The command byte goes first, and it is the value named in the log line at the end of
        // encode.
        data.add(0x07.toByte())

        //时间
        val sdf =
            SimpleDateFormat("yyyy:MM:dd:HH:mm:ss:SSS")
        // The time is formatted in the default time zone and split on ':' into seven fields: a
        // four-digit year, five two-digit fields and three-digit milliseconds.
        val date = sdf.format(Date())
        for (s in date.split(":")) {
            // The year and milliseconds each take two bytes through HexDump, and the five middle
            // fields take one byte each, for nine bytes in total. indexOf finds the right position
            // because no two-digit middle field can equal the four-digit year or the three-digit
            // milliseconds, even when middle fields repeat.
            if (date.split(":").indexOf(s) == 0 || date.split(":").indexOf(s) == date.split(":").size - 1) {
                val asBytes = HexDump.toByteArray(s.toShort())
                data.add(asBytes[0])
                data.add(asBytes[1])
            } else {
                // Month, day, hour, minute and second are all at most 59, so each fits in a single
                // byte.
                data.add(s.toInt().toByte())
            }
        }

        when (question_tag) {
            0 -> data.add(0x01.toByte())
            1 -> data.add(0x02.toByte())
            2 -> data.add(0x03.toByte())
            3 -> data.add(0x04.toByte())
            4 -> data.add(0x05.toByte())
            5 -> data.add(0x06.toByte())
            6 -> data.add(0x07.toByte())
            7 -> data.add(0x08.toByte())
            8 -> data.add(0x09.toByte())
        }
        // Each entry adds a sub-packet that starts with a kind header, then the low byte of
        // item.id, then a type-specific payload. An entry whose type string matches no branch adds
        // nothing and is skipped silently.
        for (item in list) {
            item.cover_id
            item.setquestions
            when (item.type) {
                "0" -> {
                    // The header byte tells how many mask bytes follow. It is 0 for one mask byte
                    // (sendSRange 0..6), 64 for two (7..13) and 128 for three (14..21).
                    var id = 0
                    when (sendSRange) {
                        in 7..13 -> id = 64
                        in 14..21 -> id = 128
                    }
                    // The header is 0, 64 or 128, and each of these fits in a byte without
                    // changing sign bits beyond 0x80.
                    data.add(Integer.valueOf(id).toByte())//时间-时间母包-id

                    // Only the low 8 bits of the id are sent, so an id of 256 goes out as 0x00.
                    data.add(item.id.toByte())//时间-时间子包-id

                    //选项个数-选项
                    when (sendSRange) {
                        // For sendSRange n from 0 to 6, the single mask byte is (1 shl (n+1)) - 1,
                        // which has n+1 low bits set. For example, the default 3 gives 0x0f, which
                        // is four bits.
                        0 -> data.add(0x01.toByte())//A
                        1 -> data.add(0x03.toByte())//AB
                        2 -> data.add(0x07.toByte())//ABC
                        3 -> data.add(0x0f.toByte())//ABCD
                        4 -> data.add(0x1f.toByte())//ABCDE
                        5 -> data.add(0x3f.toByte())//ABCDEF
                        6 -> data.add(0x7f.toByte())//ABCDEFG
                        // For n from 7 to 13, two bytes are sent: (1 shl (n-6)) - 1 followed by
                        // 0x7f. For example, 9 gives 0x07 and 0x7f, which is 3 + 7 = 10 set bits.
                        7 -> {
                            data.add(0x01.toByte())
                            data.add(0x7f.toByte())
                        }
                        8 -> {
                            data.add(0x03.toByte())
                            data.add(0x7f.toByte())
                        }
                        9 -> {
                            data.add(0x07.toByte())
                            data.add(0x7f.toByte())
                        }
                        10 -> {
                            data.add(0x0f.toByte())
                            data.add(0x7f.toByte())
                        }
                        11 -> {
                            data.add(0x1f.toByte())
                            data.add(0x7f.toByte())
                        }
                        12 -> {
                            data.add(0x3f.toByte())
                            data.add(0x7f.toByte())
                        }
                        13 -> {
                            data.add(0x7f.toByte())
                            data.add(0x7f.toByte())
                        }
                        // For n from 14 to 21, three bytes are sent: (1 shl (n-13)) - 1, then
                        // 0xff, then 0x7f. For example, 14 gives 0x01, 0xff, 0x7f, which is 1 + 8
                        // + 7 set bits. A value outside 0..21 sends no mask byte, leaving only the
                        // header and id.
                        14 -> {
                            data.add(0x01.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        15 -> {
                            data.add(0x03.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        16 -> {
                            data.add(0x07.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        17 -> {
                            data.add(0x0f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        18 -> {
                            data.add(0x1f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        19 -> {
                            data.add(0x3f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        20 -> {
                            data.add(0x7f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        21 -> {
                            data.add(0xff.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                    }

                    Logger.d("zkxl", "【发送单选题指令】")
                }
                "1" -> {
                    // Multiple-choice headers start at 1, so that values 0..6 differ from the
                    // single-choice header 0 in their lowest bit.
                    var id = 1
                    // Same scheme as single choice, with headers 1 / 65 / 129. Any value over 21
                    // gives header 0. Only 21 has a mask row, so larger values add no mask byte.
                    when (sendDRange) {
                        in 7..13 -> id = 65
                        in 14..21 -> id = 129
                        in 22..Int.MAX_VALUE -> id = 0
                    }
                    // The header is 1, 65, 129 or 0, chosen by sendDRange as described above.
                    data.add(Integer.valueOf(id).toByte())//时间-时间母包-id

                    data.add(item.id.toByte())//时间-时间子包-id

                    //选项个数-选项
                    when (sendDRange) {
                        // The mask bytes follow the same table as single choice, but they are
                        // driven by sendDRange. The default of 5 gives one byte, 0x3f, which has
                        // six bits set.
                        0 -> data.add(0x01.toByte())//A
                        1 -> data.add(0x03.toByte())//AB
                        2 -> data.add(0x07.toByte())//ABC
                        3 -> data.add(0x0f.toByte())//ABCD
                        4 -> data.add(0x1f.toByte())//ABCDE
                        5 -> data.add(0x3f.toByte())//ABCDEF
                        6 -> data.add(0x7f.toByte())//ABCDEFG
                        7 -> {
                            data.add(0x01.toByte())
                            data.add(0x7f.toByte())
                        }
                        8 -> {
                            data.add(0x03.toByte())
                            data.add(0x7f.toByte())
                        }
                        9 -> {
                            data.add(0x07.toByte())
                            data.add(0x7f.toByte())
                        }
                        10 -> {
                            data.add(0x0f.toByte())
                            data.add(0x7f.toByte())
                        }
                        11 -> {
                            data.add(0x1f.toByte())
                            data.add(0x7f.toByte())
                        }
                        12 -> {
                            data.add(0x3f.toByte())
                            data.add(0x7f.toByte())
                        }
                        13 -> {
                            data.add(0x7f.toByte())
                            data.add(0x7f.toByte())
                        }

                        14 -> {
                            data.add(0x01.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        15 -> {
                            data.add(0x03.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        16 -> {
                            data.add(0x07.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        17 -> {
                            data.add(0x0f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        18 -> {
                            data.add(0x1f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        19 -> {
                            data.add(0x3f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        20 -> {
                            data.add(0x7f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        21 -> {
                            data.add(0xff.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                    }

                    Logger.d("zkxl", "【发送多选题指令】")
                }
                "2" -> {
                    // A true/false sub-packet is always three bytes: header 0x02, the id, and a
                    // fixed 0x03.
                    data.add(0x02.toByte())
                    data.add(item.id.toByte())
                    data.add(0x03.toByte())

                    Logger.d("zkxl", "【发送判断题指令】")
                }
                "3" -> {
                    // toInt then toShort keeps only the low 16 bits. A range above 32767 becomes
                    // negative and so takes the one-byte branch below.
                    val range: Short = item.range.toInt().toShort()
                    // A range above 255 gets header 0x43, which is 0x03 with the 0x40 bit also
                    // used by the choice headers, followed by two range bytes in HexDump's order.
                    // For example, 200 gives 0x03, id, 0xC8, and 300 gives 0x43, id and two range
                    // bytes.
                    if (range > 0xff) {
                        data.add(0x43.toByte())
                        data.add((item.id).toByte())
                        val asBytes = HexDump.toByteArray(range)
                        data.add(asBytes[0])
                        data.add(asBytes[1])
                    } else {
                        data.add(0x03.toByte())//时间-子包头
                        data.add((item.id).toByte())//时间-时间子包-id
                        data.add(range.toByte())//数字提：范围
                    }

                    Logger.d("zkxl", "【发送数字题目指令】")
                }
                "4" -> {
                    // A general sub-packet carries a fixed 0xff payload byte.
                    data.add(0x04.toByte())
                    data.add(item.id.toByte())
                    data.add(0xff.toByte())

                    Logger.d("zkxl", "【发送通用题目指令】")
                }
                "5" -> {
                    // The decimal header 0x85 is 0x05 with the high bit set. It is followed by the
                    // id and three packed value bytes, five bytes in all.
                    val temp = 0x85

                    data.add(temp.toByte())

                    data.add(item.id.toByte())

                    // All whitespace is removed. An empty result is replaced by "9999.99", so the
                    // entry still encodes, and the original value is logged.
                    var decimal = item.decimal.replace("\\s".toRegex(), "")
                    if (decimal.length == 0) {
                        Logger.error(
                            "zkxl",
                            "【发送小数题目指令】 业务端传入的数据错误" + item.decimal
                        )
                        decimal = 9999.99.toString()//默认小数题为4位数
                    }
                    // A string of digits only gets ".0" appended so that the later split always
                    // finds a fraction part. For example, "12" becomes "12.0".
                    if (isPositiveInteger(decimal)) {
                        decimal += ".0";
                    }
                    // To recover from a non-matching string, the last character is dropped. If
                    // what remains is all digits, ".0" is appended, and otherwise the value
                    // becomes "0.0". For example, "12." becomes "12.0", while "12.3456" becomes
                    // "12.345", which is not all digits and so becomes "0.0", and "-5" also
                    // becomes "0.0".
                    if (!(isNumberic(decimal))) {
                        Logger.error(
                            "zkxl",
                            "【发送小数题目指令】 业务端传入的数据错误" + item.decimal
                        )
                        val trimmed = decimal.substring(0, decimal.lastIndex)
                        if (isPositiveInteger(trimmed)) {
                            decimal = trimmed + ".0";
                        } else {
                            decimal = "0.0";
                        }
                    }
                    // The normalized value is written back into the entry, so the caller sees it
                    // after encode. Double.toString uses scientific notation from 10^7 up. For
                    // example, "12345678.0" becomes "1.2345678E7", whose fraction part then fails
                    // the check below.
                    item.decimal = decimal.toDouble().toString()

                    //目前最多支持三位小数测试
                    val str = item.decimal.toString().split(".", "。", "-", "-")
                    Log.e("zkxltech", "整数->${str[0]}")
                    Log.e("zkxltech", "小数->${str[1]}")
                    var xiaoShuDian = ""
                    // The fraction is padded on the right to three digits so that it reads as
                    // thousandths, turning "5" into "500" and "25" into "250". Longer fractions
                    // are kept as they are and are caught by the check below.
                    when (str[1].length) {
                        3 -> {
                            xiaoShuDian = str[1]
                        }
                        2 -> {
                            xiaoShuDian = str[1] + "0"
                        }
                        1 -> {
                            xiaoShuDian = str[1] + "00"
                        }
                        0 -> {
                            xiaoShuDian = str[1] + "000"
                        }
                        else -> {
                            xiaoShuDian = str[1] + ""
                        }
                    }

                    // Any failure here returns an empty list from encode as a whole. This drops
                    // the command byte, the timestamp and every earlier sub-packet, not just this
                    // question.
                    if (str.size <= 1 || str[0].toInt() > 9999 || xiaoShuDian.toIntOrNull() == null || xiaoShuDian.toInt() > 999) {
                        return ArrayList()
                    }
                    // The integer part takes the upper 14 bits and the thousandths the lower 10
                    // bits, and both limits checked above fit (9999 < 16384, 999 < 1024). For
                    // example, 12.5 gives 12 shl 10 = 12288, and 12288 or 500 = 12788, which is
                    // 0x0031F4.
                    var number: Int =
                        (str[0].toInt() and 0b11_1111_1111_1111) shl 10 or (xiaoShuDian.toInt() and 0b11_1111_1111)
                    // The 24-bit value is written high byte first. So 12.5 is sent as 0x00, 0x31,
                    // 0xF4, and the default 9999.99 as 0x9C, 0x3F, 0xDE.
                    data.add(((number and 0xFF0000) shr 16).toByte())
                    data.add(((number and 0xFF00) shr 8).toByte())
                    data.add(((number and 0xFF) shr 0).toByte())

                    Logger.d("zkxl", "【发送小数题目指令】")
                }
                "6" -> {
                    // A vote sub-packet carries a fixed 0xaa payload byte.
                    data.add(0x06.toByte())
                    data.add(item.id.toByte())
                    data.add(0xaa.toByte())

                    Logger.d("zkxl", "【发送投票题目指令】")
                }
                "7" -> {
                    // The rating payload is the low byte of item.range, so 256 is sent as 0.
                    data.add(0x07.toByte())
                    data.add(item.id.toByte())
                    data.add(item.range.toInt().toByte())

                    Logger.d("zkxl", "【发送评分题目指令】")
                }
                "8" -> {
                    // This type shares header 0x02 with true/false. Only its last byte differs,
                    // 0x83 instead of 0x03, and it logs the same true/false message.
                    data.add(0x02.toByte())
                    data.add(item.id.toByte())
                    data.add(0x83.toByte())

                    Logger.d("zkxl", "【发送判断题指令】")
                }
                "判断题" -> {//中文类型名，编码与对应的数字类型相同
                    data.add(0x02.toByte())
                    data.add(item.id.toByte())
                    data.add(0x03.toByte())

                    Logger.d("zkxl", "【发送判断题指令】")
                }
                "单选题" -> {
                    // This gives the same header and mask bytes as type "0", also read from
                    // sendSRange.
                    var id = 0
                    when (sendSRange) {
                        in 7..13 -> id = 64
                        in 14..21 -> id = 128
                    }
                    data.add(Integer.valueOf(id).toByte())//时间-时间母包-id

                    data.add(item.id.toByte())//时间-时间子包-id

                    //选项个数-选项
                    when (sendSRange) {
                        0 -> data.add(0x01.toByte())//A
                        1 -> data.add(0x03.toByte())//AB
                        2 -> data.add(0x07.toByte())//ABC
                        3 -> data.add(0x0f.toByte())//ABCD
                        4 -> data.add(0x1f.toByte())//ABCDE
                        5 -> data.add(0x3f.toByte())//ABCDEF
                        6 -> data.add(0x7f.toByte())//ABCDEFG
                        7 -> {
                            data.add(0x01.toByte())
                            data.add(0x7f.toByte())
                        }
                        8 -> {
                            data.add(0x03.toByte())
                            data.add(0x7f.toByte())
                        }
                        9 -> {
                            data.add(0x07.toByte())
                            data.add(0x7f.toByte())
                        }
                        10 -> {
                            data.add(0x0f.toByte())
                            data.add(0x7f.toByte())
                        }
                        11 -> {
                            data.add(0x1f.toByte())
                            data.add(0x7f.toByte())
                        }
                        12 -> {
                            data.add(0x3f.toByte())
                            data.add(0x7f.toByte())
                        }
                        13 -> {
                            data.add(0x7f.toByte())
                            data.add(0x7f.toByte())
                        }
                        14 -> {
                            data.add(0x01.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        15 -> {
                            data.add(0x03.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        16 -> {
                            data.add(0x07.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        17 -> {
                            data.add(0x0f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        18 -> {
                            data.add(0x1f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        19 -> {
                            data.add(0x3f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        20 -> {
                            data.add(0x7f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        21 -> {
                            data.add(0xff.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                    }

                    Logger.d("zkxl", "【发送单选题指令】")
                }
                "多选题" -> {
                    // This gives the same header and mask bytes as type "1", also read from
                    // sendDRange, including header 0 and no mask for values of 22 and above.
                    var id = 1
                    when (sendDRange) {
                        in 7..13 -> id = 65
                        in 14..21 -> id = 129
                        in 22..Int.MAX_VALUE -> id = 0
                    }
                    data.add(Integer.valueOf(id).toByte())//时间-时间母包-id

                    data.add(item.id.toByte())//时间-时间子包-id

                    //选项个数-选项
                    when (sendDRange) {
                        0 -> data.add(0x01.toByte())//A
                        1 -> data.add(0x03.toByte())//AB
                        2 -> data.add(0x07.toByte())//ABC
                        3 -> data.add(0x0f.toByte())//ABCD
                        4 -> data.add(0x1f.toByte())//ABCDE
                        5 -> data.add(0x3f.toByte())//ABCDEF
                        6 -> data.add(0x7f.toByte())//ABCDEFG
                        7 -> {
                            data.add(0x01.toByte())
                            data.add(0x7f.toByte())
                        }
                        8 -> {
                            data.add(0x03.toByte())
                            data.add(0x7f.toByte())
                        }
                        9 -> {
                            data.add(0x07.toByte())
                            data.add(0x7f.toByte())
                        }
                        10 -> {
                            data.add(0x0f.toByte())
                            data.add(0x7f.toByte())
                        }
                        11 -> {
                            data.add(0x1f.toByte())
                            data.add(0x7f.toByte())
                        }
                        12 -> {
                            data.add(0x3f.toByte())
                            data.add(0x7f.toByte())
                        }
                        13 -> {
                            data.add(0x7f.toByte())
                            data.add(0x7f.toByte())
                        }

                        14 -> {
                            data.add(0x01.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        15 -> {
                            data.add(0x03.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        16 -> {
                            data.add(0x07.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        17 -> {
                            data.add(0x0f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        18 -> {
                            data.add(0x1f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        19 -> {
                            data.add(0x3f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        20 -> {
                            data.add(0x7f.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                        21 -> {
                            data.add(0xff.toByte())
                            data.add(0xff.toByte())
                            data.add(0x7f.toByte())
                        }
                    }

                    Logger.d("zkxl", "【发送多选题指令】")
                }
                "数字题" -> {
                    // The range has the same 16-bit truncation and the same 0x43 or 0x03 split at
                    // 255 as type "3".
                    val range: Short = item.range.toInt().toShort()
                    if (range > 0xff) {
                        data.add(0x43.toByte())
                        data.add((item.id).toByte())
                        val asBytes = HexDump.toByteArray(range)
                        data.add(asBytes[0])
                        data.add(asBytes[1])
                    } else {
                        data.add(0x03.toByte())//时间-子包头
                        data.add((item.id).toByte())//时间-时间子包-id
                        data.add(range.toByte())//数字提：范围
                    }

                    Logger.d("zkxl", "【发送数字题目指令】")
                }
                "通用题" -> {
                    data.add(0x04.toByte())
                    data.add(item.id.toByte())
                    data.add(0xff.toByte())

                    Logger.d("zkxl", "【发送通用题目指令】")
                }
                "小数题" -> {
                    // The steps match type "5": the same normalization, the same write-back into
                    // item.decimal, and the same empty-list return. The only addition is the extra
                    // log of the padded fraction.
                    val temp = 0x85

                    data.add(temp.toByte())

                    data.add(item.id.toByte())

                    var decimal = item.decimal.replace("\\s".toRegex(), "")
                    if (decimal.length == 0) {
                        Logger.error(
                            "zkxl",
                            "【发送小数题目指令】 业务端传入的数据错误" + item.decimal
                        )
                        decimal = 9999.99.toString()//默认小数题为4位数
                    }
                    if (isPositiveInteger(decimal)) {
                        decimal += ".0";
                    }
                    if (!(isNumberic(decimal))) {
                        Logger.error(
                            "zkxl",
                            "【发送小数题目指令】 业务端传入的数据错误" + item.decimal
                        )
                        val trimmed = decimal.substring(0, decimal.lastIndex)
                        if (isPositiveInteger(trimmed)) {
                            decimal = trimmed + ".0";
                        } else {
                            decimal = "0.0";
                        }
                    }
                    // The normalized value is written back into the entry here as well.
                    item.decimal = decimal.toDouble().toString()

                    val str = item.decimal.toString().split(".", "。", "-", "-")
                    Log.e("zkxltech", "整数->${str[0]}")
                    Log.e("zkxltech", "小数->${str[1]}")
                    var xiaoShuDian = ""
                    when (str[1].length) {
                        3 -> {
                            xiaoShuDian = str[1]
                        }
                        2 -> {
                            xiaoShuDian = str[1] + "0"
                        }
                        1 -> {
                            xiaoShuDian = str[1] + "00"
                        }
                        0 -> {
                            xiaoShuDian = str[1] + "000"
                        }
                        else -> {
                            xiaoShuDian = str[1] + ""
                        }
                    }
                    Log.e("zkxltech", "小数补零后->${xiaoShuDian}")

                    // A failure here also empties the whole packet, not just this question.
                    if (str.size <= 1 || str[0].toInt() > 9999 || xiaoShuDian.toIntOrNull() == null || xiaoShuDian.toInt() > 999) {
                        return ArrayList()
                    }
                    var number: Int =
                        (str[0].toInt() and 0b11_1111_1111_1111) shl 10 or (xiaoShuDian.toInt() and 0b11_1111_1111)
                    data.add(((number and 0xFF0000) shr 16).toByte())
                    data.add(((number and 0xFF00) shr 8).toByte())
                    data.add(((number and 0xFF) shr 0).toByte())

                    Logger.d("zkxl", "【发送小数题目指令】")
                }
                "投票题" -> {
                    // This is the same fixed 0xaa vote payload as type "6".
                    data.add(0x06.toByte())
                    data.add(item.id.toByte())
                    data.add(0xaa.toByte())

                    Logger.d("zkxl", "【发送投票题目指令】")
                }
                "评分题" -> {
                    // This is the same low-byte rating payload as type "7".
                    data.add(0x07.toByte())
                    data.add(item.id.toByte())
                    data.add(item.range.toInt().toByte())

                    Logger.d("zkxl", "【发送评分题目指令】")
                }
                "红绿灯题" -> {
                    // This is the same 0x02 / 0x83 encoding as type "8".
                    data.add(0x02.toByte())
                    data.add(item.id.toByte())
                    data.add(0x83.toByte())

                    Logger.d("zkxl", "【发送判断题指令】")

                }
            }
        }

        Logger.d("zkxl", "【发送发家庭作业指令。0X07】")

        // The list holds the command byte, nine timestamp bytes, an optional tag byte and the
        // sub-packets in list order.
        return data

    }

    /**
     * Accepts one or more digits, optionally followed by a dot and one to three digits. It rejects
     * "-1", ".5", "1." and "1.2345". A new Pattern is compiled on every call.
     */
    fun isNumberic(strValue: String): Boolean {
        val reg = "^[0-9]+(\\.[0-9]{1,3})?$"
        return Pattern.compile(reg).matcher(strValue).matches()
    }

    /**
     * matches() requires the whole string to be digits. Because of '*', an empty string also
     * returns true, and "0" returns true as well.
     */
    fun isPositiveInteger(strValue: String): Boolean {
        val pattern = Pattern.compile("[0-9]*") // 判断是否为整数
        val match = pattern.matcher(strValue)
        return match.matches()
    }

    /**
     * The packet is encode-only, so any call to decoding throws.
     */
    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

    /**
     * This is the option count for every single-choice entry in the packet, valid from 0 to 21.
     * The default 3 sends mask 0x0f.
     */
    var sendSRange = 3//ABCD
    /**
     * This is the option count for every multiple-choice entry. The default 5 sends mask 0x3f, and
     * values of 22 and above send header 0 with no mask.
     */
    var sendDRange = 5//ABCDEF
}
