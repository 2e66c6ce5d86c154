/*
 * Turns raw answer-device byte packets into a list of Answer records, each with a question type, a
 * question number and a readable answer value. readPack walks a stream with no header, in which
 * every record carries its own layout: the first byte packs a width code with the question type,
 * and the second byte is either the question number itself or the start of a dotted multi-level
 * number. read and fromSerialPortRead first decode a fixed header (a charge byte, a timestamp text
 * and a UID, and in read also a key count, a packet number and an end flag), then walk simpler
 * records made of a type byte, a number byte and value bytes. All three methods append to the same
 * list and share the time, power and uid fields, so the results of successive calls on one object
 * pile up together. Each record loop moves a byte cursor forward with pre-increment and subtracts
 * the bytes it used from a remaining-length counter.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump
import kotlin.experimental.and

/**
 * One instance gathers everything the decode methods below produce. No shown method resets the
 * fields or clears the list, so decoding each packet into a fresh instance keeps the results of
 * different packets apart.
 */
class HomeWorkRepEntity : KTDataPackage() {
    /**
     * Readable timestamp built by read and fromSerialPortRead from header bytes 1-9. Year, month,
     * day, hour, minute, second and millisecond values are joined with their Chinese unit
     * suffixes. The field stays empty until one of those two methods runs.
     */
    var time: String = ""
    /**
     * Header byte 0, taken as a signed byte, so any value from 0x80 upward comes out negative.
     */
    var power: Int = 0
    /**
     * Header bytes 10-13 read as an unsigned 32-bit number. It is held in a Long so that a set top
     * bit does not make it negative.
     */
    var uid: Long = 0
    /**
     * Set only by read, from header bytes 14-15 with the low byte at 14. After fromSerialPortRead
     * it stays 0.
     */
    var keyTimes = 0
    /**
     * Header byte 16, taken signed; only read sets it.
     */
    var currentPackageNumber = 0//当前包号
    /**
     * Set only by read: true when header byte 17 is exactly 0x00 and false for any other value. It
     * keeps its default of true when only readPack or fromSerialPortRead has run.
     */
    var isItOver = true
    /**
     * Every decode method appends here and none of them clears it, so a second call on the same
     * object adds its answers after the earlier ones.
     */
    var list: ArrayList<Answer> = ArrayList()
    override fun encode(): List<Byte> {
        TODO("not implemented")
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }

    /**
     * Decodes a headerless record stream that starts at byte 0. The cursor index starts at -1 so
     * that every read can be data[++index], and after each record it points at that record's last
     * byte. The records must lie wholly inside data. The loop guard only promises three unread
     * bytes, so a longer record cut short at the end throws ArrayIndexOutOfBoundsException. The
     * dotted-number branch and the plain-number branch each decode the same eight TypeQuestion
     * codes, but the record sizes differ.
     */
    fun readPack(data: ByteArray) {
        // 数据长度
        var dataLength = data.size
        // 每一组答案
        var index = -1
        // Two budgets stop the loop: dataLength shrinks by each record's own size, and index + 3 <
        // data.size makes sure that a label, a second byte and at least one more byte are still
        // unread. Example: a 6-byte buffer holding two plain one-byte single-choice records runs
        // twice. After the first pass index is 2 and dataLength is 3; after the second pass index
        // is 5 and dataLength is 0, so the loop ends.
        while (dataLength >= 3 && index + 3 < data.size) {
            // A fresh Answer is made for each record. Any field that a branch does not set keeps
            // these constructor values, and the record is appended at the bottom of the loop even
            // when no branch filled it.
            val answer = Answer("", 0, "", 0, "", "")
            // 首字节：高2位为习题大类型/答案占用字节数，低6位为习题类型
            val labelByte = data[++index]
            // 一. 习题大类型
            var labelLength = ((labelByte.toInt() and 192) shr 6)
            // labelLength maps the top two label bits 00, 01, 10 and 11 to 1, 2, 3 and 0. The low
            // six bits of the same byte are the question type compared against TypeQuestion. Only
            // the NUMERIC and SCORE branches use labelLength, and they use it only in their choice
            // of path and their length arithmetic.
            when (labelLength) {
                0x00 -> labelLength = 1
                0x01 -> labelLength = 2
                0x02 -> labelLength = 3
                0x03 -> labelLength = 0
                else ->
                    labelLength = 0
            }
            // 二. 习题子题目类型
            val type = (labelByte.toInt() and 0x3F).toByte()
            // 三. 答案占用的字节数
            val byteNumber = if ((labelByte.toInt() and 0x80) == 0x80) {
                // byteNumber is the answer width used by the single- and multi-choice branches. A
                // set top bit gives 3 bytes (codes 10 and 11), otherwise a set bit 6 gives 2 (code
                // 01), otherwise 1 (code 00). Example: label 0x41 is a multi-choice record with a
                // 2-byte answer. Label 0xC1 is also multi-choice, with byteNumber 3 but
                // labelLength 0.
                3
            } else if ((labelByte.toInt() and 0x40) == 0x40) {
                2
            } else {
                1
            }
            // 四. 第二个字节
            val secondByte = data[++index]
            // 最高位为1时带多级题号
            val objectiveOrSubjective = (secondByte.toInt() and 0x80) shr 7
            // Bit 7 of the second byte is masked and shifted down, so objectiveOrSubjective is
            // only ever 0 or 1, and the inner == 1 test matches whenever this branch is entered.
            // With the bit set, the second byte opens a dotted question number. With it clear, the
            // second byte itself is the question number, handled in the else branch further down.
            if (objectiveOrSubjective != 0) {
                if (objectiveOrSubjective == 1) {
                    // 多级题号额外占用的字节数
                    val digit = (secondByte.toInt() and 0x60) shr 5
                    // digit (bits 6-5 of the second byte, 0-3) counts how many number bytes follow
                    // after the first extra one, so a dotted number has digit + 2 parts. Its
                    // leading part is the second byte's low five bits, 0-31. setquestions records
                    // which of the two numbering forms the record used.
                    answer.setquestions = 1
                    // The arms below cover the eight TypeQuestion codes. For any other code, the
                    // else arm steps index back by one, so the next pass reads the current second
                    // byte as a new label. The Answer appended for that pass carries only
                    // setquestions.
                    when (type) {
                        TypeQuestion.SINGLE -> {
                            answer.type = "单选题"
                            // Example: second byte 0xA3 gives digit 1 and a first part of 3. With
                            // the next two bytes 0x02 and 0x05 the result is "3.2.5", and index
                            // ends on the 0x05. The later parts are signed byte values, so a part
                            // byte of 0x90 shows as -112. Because digit is masked to two bits, the
                            // else arm is never reached.
                            val coverId = when (digit) {
                                0x00 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt()
                                }
                                0x01 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x02 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x03 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                else -> {
                                    ""
                                }
                            }
                            answer.cover_id = coverId
                            // byteNumber decides how many answer bytes follow the dotted number.
                            // Each arm subtracts the full record size: label, second byte, digit +
                            // 1 number bytes and the answer bytes, which adds up to digit + 3 +
                            // byteNumber.
                            when (byteNumber) {
                                1 -> {
                                    // The answer byte must be one-hot: 0x01 through 0x40 stand for
                                    // A through G, and 0x80 is the 质疑 mark. Any other byte,
                                    // including 0x00 or a byte with two bits set, matches no arm,
                                    // and value keeps its constructor default.
                                    when (data[++index]) {
                                        0x01.toByte() -> answer.value = "A"
                                        0x02.toByte() -> answer.value = "B"
                                        0x04.toByte() -> answer.value = "C"
                                        0x08.toByte() -> answer.value = "D"
                                        0x10.toByte() -> answer.value = "E"
                                        0x20.toByte() -> answer.value = "F"
                                        0x40.toByte() -> answer.value = "G"
                                        0x80.toByte() -> answer.value = "质疑"
                                    }
                                    dataLength -= digit + 4
                                }
                                2 -> {
                                    // index jumps to the second answer byte, and the pair is read
                                    // low byte first. Bytes 0x00 then 0x01 give 0x0100, which is
                                    // H. Letters skip bit 7, which is kept for 质疑, so bits 8-15
                                    // carry H through O.
                                    index += 2
                                    val optionsByte =
                                        (data[index].toInt() and 0xFF shl 8) or (data[index - 1].toInt() and 0xFF)
                                    when (optionsByte) {
                                        0x0001.toInt() -> answer.value = "A"
                                        0x0002.toInt() -> answer.value = "B"
                                        0x0004.toInt() -> answer.value = "C"
                                        0x0008.toInt() -> answer.value = "D"
                                        0x0010.toInt() -> answer.value = "E"
                                        0x0020.toInt() -> answer.value = "F"
                                        0x0040.toInt() -> answer.value = "G"
                                        0x0080.toInt() -> {
                                            answer.value = "质疑"
                                        }
                                        0x0100.toInt() -> {
                                            answer.value = "H"
                                        }
                                        0x0200.toInt() -> {
                                            answer.value = "I"
                                        }
                                        0x0400.toInt() -> {
                                            answer.value = "J"
                                        }
                                        0x0800.toInt() -> {
                                            answer.value = "K"
                                        }
                                        0x1000.toInt() -> {
                                            answer.value = "L"
                                        }
                                        0x2000.toInt() -> {
                                            answer.value = "M"
                                        }
                                        0x4000.toInt() -> {
                                            answer.value = "N"
                                        }
                                        0x8000.toInt() -> {
                                            answer.value = "O"
                                        }
                                    }
                                    dataLength -= digit + 5
                                }
                                3 -> {
                                    // The three answer bytes, low byte first, form a 24-bit
                                    // one-hot value. Bits 16-21 add P through U, and bit 23 gives
                                    // W. Example: 0x00, 0x00, 0x01 make 0x010000, which is P. A
                                    // value with no matching arm leaves value as constructed.
                                    index += 3
                                    val optionsByte = (data[index].toInt() and 0xFF shl 16) or
                                            (data[index - 1].toInt() and 0xFF shl 8) or
                                            (data[index - 2].toInt() and 0xFF)
                                    when (optionsByte) {
                                        0x000001.toInt() -> answer.value = "A"
                                        0x000002.toInt() -> answer.value = "B"
                                        0x000004.toInt() -> answer.value = "C"
                                        0x000008.toInt() -> answer.value = "D"
                                        0x000010.toInt() -> answer.value = "E"
                                        0x000020.toInt() -> answer.value = "F"
                                        0x000040.toInt() -> answer.value = "G"
                                        0x000080.toInt() -> answer.value = "质疑"
                                        0x000100.toInt() -> answer.value = "H"
                                        0x000200.toInt() -> answer.value = "I"
                                        0x000400.toInt() -> answer.value = "J"
                                        0x000800.toInt() -> answer.value = "K"
                                        0x001000.toInt() -> answer.value = "L"
                                        0x002000.toInt() -> answer.value = "M"
                                        0x004000.toInt() -> answer.value = "N"
                                        0x008000.toInt() -> answer.value = "O"
                                        0x010000.toInt() -> answer.value = "P"
                                        0x020000.toInt() -> answer.value = "Q"
                                        0x040000.toInt() -> answer.value = "R"
                                        0x080000.toInt() -> answer.value = "S"
                                        0x100000.toInt() -> answer.value = "T"
                                        0x200000.toInt() -> answer.value = "U"
                                        0x800000.toInt() -> answer.value = "W"
                                    }
                                    dataLength -= digit + 6
                                }
                            }
                        }

                        // Multi-choice answers are bitmasks, so every set bit adds its letter in
                        // bit order instead of a single bit being required.
                        TypeQuestion.MULTI -> {
                            answer.type = "多选题"
                            // This is the same dotted-number parse as in the single-choice branch.
                            // index ends on the last number byte, and the answer reads below start
                            // from the byte after it.
                            val coverId = when (digit) {
                                0x00 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt()
                                }
                                0x01 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x02 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x03 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                else -> {
                                    ""
                                }
                            }
                            answer.cover_id = coverId
                            // Records with a dotted number set id to 0 here and in every later
                            // dotted branch, so the question number lives only in cover_id.
                            answer.id = 0
                            when (byteNumber) {
                                1 -> {
                                    // A lone 0x80 means 质疑. Any other byte is read bit by bit,
                                    // from A for bit 0 up to H for bit 7. 0x85 gives "ACH",
                                    // because the sign-extended Int still has bit 7 set, and 0x00
                                    // gives an empty string.
                                    when (data[++index]) {
                                        0x80.toByte() -> {
                                            answer.value = "质疑"
                                        }
                                        else -> {
                                            var string = ""
                                            if (data[index].toInt() and 0x1 == 0x1)
                                                string += "A"
                                            if (data[index].toInt() and 0x2 == 0x2)
                                                string += "B"
                                            if (data[index].toInt() and 0x4 == 0x4)
                                                string += "C"
                                            if (data[index].toInt() and 0x8 == 0x8)
                                                string += "D"
                                            if (data[index].toInt() and 0x10 == 0x10)
                                                string += "E"
                                            if (data[index].toInt() and 0x20 == 0x20)
                                                string += "F"
                                            if (data[index].toInt() and 0x40 == 0x40)
                                                string += "G"
                                            if (data[index].toInt() and 0x80 == 0x80)
                                                string += "H"
                                            answer.value = string
                                        }
                                    }
                                    dataLength -= digit + 4
                                }
                                2 -> {
                                    index += 2
                                    val optionsByte =
                                        (data[index].toInt() and 0xFF shl 8) or (data[index - 1].toInt() and 0xFF)
                                    // Only the exact value 0x0080 is 质疑. For every other value,
                                    // bit 7 is ignored and bits 8-15 give H through O, so 0x0181
                                    // reads as "AH".
                                    when (optionsByte) {
                                        0x0080.toInt() -> {
                                            answer.value = "质疑"
                                        }
                                        else -> {
                                            var string = ""
                                            if (optionsByte and 0x1 == 0x1)
                                                string += "A"
                                            if (optionsByte and 0x2 == 0x2)
                                                string += "B"
                                            if (optionsByte and 0x4 == 0x4)
                                                string += "C"
                                            if (optionsByte and 0x8 == 0x8)
                                                string += "D"
                                            if (optionsByte and 0x10 == 0x10)
                                                string += "E"
                                            if (optionsByte and 0x20 == 0x20)
                                                string += "F"
                                            if (optionsByte and 0x40 == 0x40)
                                                string += "G"
                                            if (optionsByte and 0x100 == 0x100)
                                                string += "H"
                                            if (optionsByte and 0x200 == 0x200)
                                                string += "I"
                                            if (optionsByte and 0x400 == 0x400)
                                                string += "J"
                                            if (optionsByte and 0x800 == 0x800)
                                                string += "K"
                                            if (optionsByte and 0x1000 == 0x1000)
                                                string += "L"
                                            if (optionsByte and 0x2000 == 0x2000)
                                                string += "M"
                                            if (optionsByte and 0x4000 == 0x4000)
                                                string += "N"
                                            if (optionsByte and 0x8000 == 0x8000)
                                                string += "O"
                                            answer.value = string
                                        }
                                    }
                                    dataLength -= digit + 5
                                }
                                3 -> {
                                    index += 3
                                    val optionsByte = (data[index].toInt() and 0xFF shl 16) or
                                            (data[index - 1].toInt() and 0xFF shl 8) or
                                            (data[index - 2].toInt() and 0xFF)
                                    // The same rule is applied over 24 bits: exact 0x000080 is 质疑,
                                    // and bits 16-23 add P through W. For example, 0x800001 gives
                                    // "AW".
                                    when (optionsByte) {
                                        0x000080.toInt() -> {
                                            answer.value = "质疑"
                                        }
                                        else -> {
                                            var string = ""
                                            if (optionsByte and 0x01 == 0x01)
                                                string += "A"
                                            if (optionsByte and 0x02 == 0x02)
                                                string += "B"
                                            if (optionsByte and 0x04 == 0x04)
                                                string += "C"
                                            if (optionsByte and 0x08 == 0x08)
                                                string += "D"
                                            if (optionsByte and 0x10 == 0x10)
                                                string += "E"
                                            if (optionsByte and 0x20 == 0x20)
                                                string += "F"
                                            if (optionsByte and 0x40 == 0x40)
                                                string += "G"
                                            if (optionsByte and 0x100 == 0x100)
                                                string += "H"
                                            if (optionsByte and 0x200 == 0x200)
                                                string += "I"
                                            if (optionsByte and 0x400 == 0x400)
                                                string += "J"
                                            if (optionsByte and 0x800 == 0x800)
                                                string += "K"
                                            if (optionsByte and 0x1000 == 0x1000)
                                                string += "L"
                                            if (optionsByte and 0x2000 == 0x2000)
                                                string += "M"
                                            if (optionsByte and 0x4000 == 0x4000)
                                                string += "N"
                                            if (optionsByte and 0x8000 == 0x8000)
                                                string += "O"
                                            if (optionsByte and 0x10000 == 0x10000)
                                                string += "P"
                                            if (optionsByte and 0x20000 == 0x20000)
                                                string += "Q"
                                            if (optionsByte and 0x40000 == 0x40000)
                                                string += "R"
                                            if (optionsByte and 0x80000 == 0x80000)
                                                string += "S"
                                            if (optionsByte and 0x100000 == 0x100000)
                                                string += "T"
                                            if (optionsByte and 0x200000 == 0x200000)
                                                string += "U"
                                            if (optionsByte and 0x400000 == 0x400000)
                                                string += "V"
                                            if (optionsByte and 0x800000 == 0x800000)
                                                string += "W"
                                            answer.value = string
                                        }
                                    }
                                    dataLength -= digit + 6
                                }
                            }
                        }
                        // Judgement records ignore byteNumber and always carry exactly one answer
                        // byte, so the record size is digit + 4.
                        TypeQuestion.JUDGE -> {
                            answer.type = "判断题"
                            val coverId = when (digit) {
                                0x00 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt()
                                }
                                0x01 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x02 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x03 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                else -> {
                                    ""
                                }
                            }

                            answer.id = 0
                            answer.cover_id = coverId
                            val answerByte = data[++index]
                            // shr 7 works on the sign-extended byte, so option is 0 for bytes
                            // below 0x80 and -1 for the rest. The else arm therefore takes every
                            // byte with bit 7 set; 0x81 gives 绿. Bit 0 wins when bits 0 and 1 are
                            // both set, and a byte with neither bit leaves value unset.
                            val option = answerByte.toInt() shr 7
                            when (option) {
                                //非轻点答题
                                0 -> {
                                    if (answerByte.toInt() and 0x01 == 0x01) {
                                        answer.value = "对"
                                    } else if (answerByte.toInt() and 0x02 == 0x02) {
                                        answer.value = "错"
                                    }
                                }
                                //轻点答题
                                else -> {
                                    if (answerByte.toInt() and 0x01 == 0x01) {
                                        answer.value = "绿"
                                    } else if (answerByte.toInt() and 0x02 == 0x02) {
                                        answer.value = "红"
                                    }
                                }
                            }
                            dataLength -= digit + 4
                        }
                        TypeQuestion.NUMERIC -> {
                            // Width code 00 (labelLength 1) means a one-byte number; every other
                            // code takes the two-byte path below.
                            if (labelLength == 1) {
                                answer.type = "数字题"
                                val coverId = when (digit) {
                                    0x00 -> {
                                        "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt()
                                    }
                                    0x01 -> {
                                        "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt()
                                    }
                                    0x02 -> {
                                        "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                    }
                                    0x03 -> {
                                        "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                    }
                                    else -> {
                                        ""
                                    }
                                }
                                answer.cover_id = coverId
                                answer.id = 0
                                // The byte after the dotted number is read unsigned, so 0xC8 gives
                                // "200". The test that follows replaces the result with an empty
                                // string when the byte is 0xFF, the no-answer value.
                                answer.value = "" + (data[++index].toInt() and 0xFF)
                                if (data[index] != 0xFF.toByte())
                                    answer.value = "" + (data[index].toInt() and 0xFF)
                                else
                                    answer.value = ""
                                // With labelLength 1 this subtracts digit + 4, the same size as
                                // the other one-byte answers.
                                dataLength -= digit + 3 + labelLength
                            } else {
                                answer.type = "数字题"
                                // The two-byte path still starts with a dotted number, so the
                                // answer offsets below are counted from that number's last byte.
                                val coverId = when (digit) {
                                    0x00 -> {
                                        "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt()
                                    }
                                    0x01 -> {
                                        "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt()
                                    }
                                    0x02 -> {
                                        "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                    }
                                    0x03 -> {
                                        "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                    }
                                    else -> {
                                        ""
                                    }
                                }
                                answer.cover_id = coverId
                                answer.id = 0
                                // The two answer bytes sit just after the last number byte, low
                                // byte first, and are read by offset before index moves. 0x2C then
                                // 0x01 give 0x012C, which is "300". A pair of 0xFF bytes means no
                                // answer.
                                if (data[index + 2] == 0xFF.toByte() && data[index + 1] == 0xFF.toByte())
                                    answer.value = ""
                                else
                                    answer.value = (
                                        "" + ((data[index + 2].toInt() and 0xFF) shl 8 or
                                                (data[index + 1].toInt() and 0xFF))
                                    )
                                // index moves past both bytes only after they have been read, so
                                // it ends on the record's last byte, as in the other branches.
                                index += 2
                                // For width code 01, labelLength is 2, which gives digit + 5 and
                                // covers the two answer bytes.
                                dataLength -= digit + 3 + labelLength
                            }

                        }
                        TypeQuestion.COMMON -> {
                            answer.type = "通用题"
                            val coverId = when (digit) {
                                0x00 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt()
                                }
                                0x01 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x02 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x03 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                else -> {
                                    ""
                                }
                            }
                            answer.cover_id = coverId
                            answer.id = 0
                            // The single answer byte is stored as its signed decimal text, so 0x05
                            // gives "5" and 0xFE gives "-2".
                            answer.value = data[++index].toString()
                            dataLength -= digit + 4
                        }
                        //  小数题  三字节 8位+6位+10位 接收数据  1234.567
                        TypeQuestion.DECIMAL -> {
                            answer.type = "小数题"
                            val coverId = when (digit) {
                                0x00 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt()
                                }
                                0x01 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x02 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x03 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                else -> {
                                    ""
                                }
                            }
                            answer.cover_id = coverId
                            answer.id = 0
                            // The three answer bytes are split 8 + 6 + 10 bits. The integer part
                            // is the first byte followed by the top six bits of the second. The
                            // fraction is the second byte's low two bits followed by the third
                            // byte, counted in thousandths. ++index runs before data[index + 1] is
                            // read, so both refer to the intended bytes, and index ends on the
                            // third byte.
                            val integerByte =
                                (data[++index].toInt() and 0xFF shl 6) or ((data[index + 1].toInt() and 0xFC) shr 2)
                            val fractionByte =
                                (data[++index].toInt() and 0x03 shl 8) or (data[++index].toInt() and 0xFF)
                            // Three 0xFF bytes mean no answer. Otherwise, for example, 0x13, 0x4A,
                            // 0x37 give an integer of (0x13 shl 6) or (0x48 shr 2) = 1216 + 18 =
                            // 1234 and a fraction of (2 shl 8) or 0x37 = 567, so the value is
                            // 1234.567.
                            if (data[index] == 0xFF.toByte() && data[index - 1] == 0xFF.toByte() && data[index - 2] == 0xFF.toByte()) {
                                answer.value = ""
                            } else {
                                val result: Double =
                                    (integerByte.toDouble() + (fractionByte.toDouble() * 0.001))
                                // Formatting uses the default locale and keeps two places, so
                                // 1234.567 is shown as "1234.57" and the third fraction digit is
                                // rounded away.
                                answer.value = String.format("%.2f", result.toDouble())
                            }
                            // The record size is digit + 6, because a decimal answer always has
                            // three bytes, whatever byteNumber says.
                            dataLength -= digit + 6
                        }
                        //  投票题  1 赞成  2 反对 3 弃权
                        TypeQuestion.VOTE -> {
                            answer.type = "投票题"
                            val coverId = when (digit) {
                                0x00 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt()
                                }
                                0x01 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x02 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x03 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                else -> {
                                    ""
                                }
                            }
                            answer.cover_id = coverId
                            answer.id = 0
                            // Codes 1-3 map to approve, oppose and abstain, as the comment above
                            // lists. Any other byte leaves value as constructed.
                            when (data[++index].toInt()) {
                                0x01 -> answer.value = "赞成"
                                0x02 -> answer.value = "反对"
                                0x03 -> answer.value = "弃权"
                            }
                            dataLength -= digit + 4
                        }
                        //  评分题 没有回答为0xFF
                        TypeQuestion.SCORE -> {
                            answer.type = "评分题"
                            val coverId = when (digit) {
                                0x00 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt()
                                }
                                0x01 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x02 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                0x03 -> {
                                    "" + (data[index].toInt() and 0x1f) + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt() + "." + data[++index].toInt()
                                }
                                else -> {
                                    ""
                                }
                            }
                            answer.cover_id = coverId
                            answer.id = 0
                            // A score byte is kept as signed decimal text. 0xFF, the no-answer
                            // mark, skips the assignment, so value stays as constructed.
                            if (data[++index] != 0xFF.toByte()) {
                                answer.value = data[index].toString()
                            }
                            // With width code 00 this is digit + 4, which matches a single score
                            // byte.
                            dataLength -= digit + 3 + labelLength
                        }
                        else -> {
                            // 未知类型：只跳过首字节
                            index--
                            dataLength -= 1
                        }
                    }
                }
            } else {
                // Plain numbering: the second byte is the question number, and the answer starts
                // right after it. No dotted parts are read, cover_id stays empty, and record sizes
                // are 2 plus the answer bytes.
                answer.setquestions = 0
                var coverId = ""
                answer.cover_id = coverId
                // Unknown codes in this branch use the same one-byte step back as in the dotted
                // branch, so the number byte is read again as a label.
                when (type) {
                    TypeQuestion.SINGLE -> {
                        answer.type = "单选题"
                        // The second byte is taken signed, so question numbers above 127 come out
                        // negative. Only the two-byte numeric branch below masks it with 0xff.
                        answer.id = data[index].toInt()
                        when (byteNumber) {
                            1 -> {
                                when (data[++index]) {
                                    0x01.toByte() -> answer.value = "A"
                                    0x02.toByte() -> answer.value = "B"
                                    0x04.toByte() -> answer.value = "C"
                                    0x08.toByte() -> answer.value = "D"
                                    0x10.toByte() -> answer.value = "E"
                                    0x20.toByte() -> answer.value = "F"
                                    0x40.toByte() -> answer.value = "G"
                                    0x80.toByte() -> answer.value = "质疑"
                                }
                                // Label, number and one answer byte make 3 bytes.
                                dataLength -= 3
                            }
                            2 -> {
                                // This uses the same low-byte-first pair and letter table as the
                                // dotted single-choice branch; here the record is 4 bytes.
                                index += 2
                                val optionsByte =
                                    (data[index].toInt() and 0xFF shl 8) or (data[index - 1].toInt() and 0xFF)
                                when (optionsByte) {
                                    0x0001.toInt() -> answer.value = "A"
                                    0x0002.toInt() -> answer.value = "B"
                                    0x0004.toInt() -> answer.value = "C"
                                    0x0008.toInt() -> answer.value = "D"
                                    0x0010.toInt() -> answer.value = "E"
                                    0x0020.toInt() -> answer.value = "F"
                                    0x0040.toInt() -> answer.value = "G"
                                    0x0080.toInt() -> {
                                        answer.value = "质疑"
                                    }
                                    0x0100.toInt() -> {
                                        answer.value = "H"
                                    }
                                    0x0200.toInt() -> {
                                        answer.value = "I"
                                    }
                                    0x0400.toInt() -> {
                                        answer.value = "J"
                                    }
                                    0x0800.toInt() -> {
                                        answer.value = "K"
                                    }
                                    0x1000.toInt() -> {
                                        answer.value = "L"
                                    }
                                    0x2000.toInt() -> {
                                        answer.value = "M"
                                    }
                                    0x4000.toInt() -> {
                                        answer.value = "N"
                                    }
                                    0x8000.toInt() -> {
                                        answer.value = "O"
                                    }
                                }
                                dataLength -= 4
                            }
                            3 -> {
                                index += 3
                                val optionsByte = (data[index].toInt() and 0xFF shl 16) or
                                        (data[index - 1].toInt() and 0xFF shl 8) or
                                        (data[index - 2].toInt() and 0xFF)
                                // At three bytes, the 质疑 value 0x000080 is tested first, and the
                                // letter table runs only for other values. The letters follow the
                                // dotted branch's bit order: A-G in bits 0-6, H-U in bits 8-21 and
                                // W in bit 23.
                                when (optionsByte) {
                                    0x000080.toInt() -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        when (optionsByte) {
                                            0x000001.toInt() -> answer.value = "A"
                                            0x000002.toInt() -> answer.value = "B"
                                            0x000004.toInt() -> answer.value = "C"
                                            0x000008.toInt() -> answer.value = "D"
                                            0x000010.toInt() -> answer.value = "E"
                                            0x000020.toInt() -> answer.value = "F"
                                            0x000040.toInt() -> answer.value = "G"
                                            0x000100.toInt() -> answer.value = "H"
                                            0x000200.toInt() -> answer.value = "I"
                                            0x000400.toInt() -> answer.value = "J"
                                            0x000800.toInt() -> answer.value = "K"
                                            0x001000.toInt() -> answer.value = "L"
                                            0x002000.toInt() -> answer.value = "M"
                                            0x004000.toInt() -> answer.value = "N"
                                            0x008000.toInt() -> answer.value = "O"
                                            0x010000.toInt() -> answer.value = "P"
                                            0x020000.toInt() -> answer.value = "Q"
                                            0x040000.toInt() -> answer.value = "R"
                                            0x080000.toInt() -> answer.value = "S"
                                            0x100000.toInt() -> answer.value = "T"
                                            0x200000.toInt() -> answer.value = "U"
                                            0x800000.toInt() -> answer.value = "W"
                                        }
                                    }
                                }
                                // The record is 5 bytes: label, number and three answer bytes.
                                dataLength -= 5

                            }
                        }
                    }
                    // This uses the same bitmask decoding as the dotted multi-choice branch; only
                    // the number handling and the sizes (3, 4 and 5 bytes) differ.
                    TypeQuestion.MULTI -> {
                        answer.type = "多选题"
                        answer.id = data[index].toInt()
                        when (byteNumber) {
                            1 -> {
                                when (data[++index]) {
                                    0x80.toByte() -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var string = ""
                                        if (data[index].toInt() and 0x1 == 0x1)
                                            string += "A"
                                        if (data[index].toInt() and 0x2 == 0x2)
                                            string += "B"
                                        if (data[index].toInt() and 0x4 == 0x4)
                                            string += "C"
                                        if (data[index].toInt() and 0x8 == 0x8)
                                            string += "D"
                                        if (data[index].toInt() and 0x10 == 0x10)
                                            string += "E"
                                        if (data[index].toInt() and 0x20 == 0x20)
                                            string += "F"
                                        if (data[index].toInt() and 0x40 == 0x40)
                                            string += "G"
                                        if (data[index].toInt() and 0x80 == 0x80)
                                            string += "H"
                                        answer.value = string
                                    }
                                }
                                dataLength -= 3
                            }
                            2 -> {
                                index += 2
                                val optionsByte =
                                    (data[index].toInt() and 0xFF shl 8) or (data[index - 1].toInt() and 0xFF)
                                // Exact 0x0080 is 质疑; in any other pair, bit 7 is skipped and bits
                                // 8-15 add H through O.
                                when (optionsByte) {
                                    0x0080.toInt() -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var string = ""
                                        if (optionsByte and 0x0001 == 0x0001)
                                            string += "A"
                                        if (optionsByte and 0x0002 == 0x0002)
                                            string += "B"
                                        if (optionsByte and 0x0004 == 0x0004)
                                            string += "C"
                                        if (optionsByte and 0x0008 == 0x0008)
                                            string += "D"
                                        if (optionsByte and 0x0010 == 0x0010)
                                            string += "E"
                                        if (optionsByte and 0x0020 == 0x0020)
                                            string += "F"
                                        if (optionsByte and 0x0040 == 0x0040)
                                            string += "G"
                                        if (optionsByte and 0x0100 == 0x0100)
                                            string += "H"
                                        if (optionsByte and 0x0200 == 0x0200)
                                            string += "I"
                                        if (optionsByte and 0x0400 == 0x0400)
                                            string += "J"
                                        if (optionsByte and 0x0800 == 0x0800)
                                            string += "K"
                                        if (optionsByte and 0x1000 == 0x1000)
                                            string += "L"
                                        if (optionsByte and 0x2000 == 0x2000)
                                            string += "M"
                                        if (optionsByte and 0x4000 == 0x4000)
                                            string += "N"
                                        if (optionsByte and 0x8000 == 0x8000)
                                            string += "O"
                                        answer.value = string
                                    }
                                }
                                dataLength -= 4
                            }
                            3 -> {
                                index += 3
                                val optionsByte = (data[index].toInt() and 0xFF shl 16) or
                                        (data[index - 1].toInt() and 0xFF shl 8) or
                                        (data[index - 2].toInt() and 0xFF)
                                // The three-byte mask works the same way, with bits 16-23 adding P
                                // through W after O.
                                when (optionsByte) {
                                    0x000080.toInt() -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var string = ""
                                        if (optionsByte and 0x01 == 0x01)
                                            string += "A"
                                        if (optionsByte and 0x02 == 0x02)
                                            string += "B"
                                        if (optionsByte and 0x04 == 0x04)
                                            string += "C"
                                        if (optionsByte and 0x08 == 0x08)
                                            string += "D"
                                        if (optionsByte and 0x10 == 0x10)
                                            string += "E"
                                        if (optionsByte and 0x20 == 0x20)
                                            string += "F"
                                        if (optionsByte and 0x40 == 0x40)
                                            string += "G"
                                        if (optionsByte and 0x100 == 0x100)
                                            string += "H"
                                        if (optionsByte and 0x200 == 0x200)
                                            string += "I"
                                        if (optionsByte and 0x400 == 0x400)
                                            string += "J"
                                        if (optionsByte and 0x800 == 0x800)
                                            string += "K"
                                        if (optionsByte and 0x1000 == 0x1000)
                                            string += "L"
                                        if (optionsByte and 0x2000 == 0x2000)
                                            string += "M"
                                        if (optionsByte and 0x4000 == 0x4000)
                                            string += "N"
                                        if (optionsByte and 0x8000 == 0x8000)
                                            string += "O"
                                        if (optionsByte and 0x010000 == 0x10000)
                                            string += "P"
                                        if (optionsByte and 0x20000 == 0x20000)
                                            string += "Q"
                                        if (optionsByte and 0x40000 == 0x40000)
                                            string += "R"
                                        if (optionsByte and 0x80000 == 0x80000)
                                            string += "S"
                                        if (optionsByte and 0x100000 == 0x100000)
                                            string += "T"
                                        if (optionsByte and 0x200000 == 0x200000)
                                            string += "U"
                                        if (optionsByte and 0x400000 == 0x400000)
                                            string += "V"
                                        if (optionsByte and 0x800000 == 0x800000)
                                            string += "W"
                                        answer.value = string
                                    }
                                }
                                dataLength -= 5
                            }
                        }
                    }
                    // Judgement again has one answer byte, whatever byteNumber says. Bit 7 of that
                    // byte chooses between the right/wrong pair and the green/red tap pair.
                    TypeQuestion.JUDGE -> {
                        answer.type = "判断题"
                        answer.id = data[index].toInt()
                        val answerByte = data[++index]
                        val option = answerByte.toInt() shr 7
                        when (option) {
                            //非轻点答题
                            0 -> {
                                if (answerByte.toInt() and 0x01 == 0x01) {
                                    answer.value = "对"
                                } else if (answerByte.toInt() and 0x02 == 0x02) {
                                    answer.value = "错"
                                }
                            }
                            //轻点答题
                            else -> {
                                if (answerByte.toInt() and 0x01 == 0x01) {
                                    answer.value = "绿"
                                } else if (answerByte.toInt() and 0x02 == 0x02) {
                                    answer.value = "红"
                                }
                            }
                        }
                        dataLength -= 3
                    }
                    TypeQuestion.NUMERIC -> {
                        // Width code 00 reads one unsigned byte, and 0xFF means no answer.
                        if (labelLength == 1) {
                            answer.type = "数字题"
                            answer.id = data[index].toInt()
                            if (data[++index] == 0xFF.toByte())
                                answer.value = ""
                            else
                                answer.value = "" + (data[index].toInt() and 0xFF)
                            dataLength -= 3
                        } else {
                            answer.type = "数字题"
                            // Here the question number is masked to 0-255, unlike the signed ids
                            // in the other plain branches.
                            answer.id = data[index].toInt() and 0xff
                            // The answer bytes at index + 1 and index + 2 are read low byte first:
                            // 0xE8 then 0x03 give "1000", and two 0xFF bytes give an empty value.
                            if (data[index + 2] == 0xFF.toByte() && data[index + 1] == 0xFF.toByte())
                                answer.value = ""
                            else
                                answer.value = (
                                    "" + ((data[index + 2].toInt() and 0xFF) shl 8 or
                                            (data[index + 1].toInt() and 0xFF))
                                )
                            index += 2
                            // labelLength + 2 is 4 for width code 01: label, number and two answer
                            // bytes.
                            dataLength -= labelLength + 2
                        }
                    }
                    TypeQuestion.COMMON -> {
                        answer.type = "通用题"
                        answer.id = data[index].toInt()
                        // The byte after the number is kept as signed decimal text, with no
                        // no-answer check.
                        answer.value = data[++index].toString()
                        dataLength -= 3
                    }
                    //  小数题  三字节 8位+6位+10位 接收数据  1234.567
                    TypeQuestion.DECIMAL -> {
                        answer.type = "小数题"
                        answer.id = data[index].toInt()
                        // This uses the same 8 + 6 + 10 bit split as the dotted decimal branch,
                        // read straight after the number byte; index again ends on the third
                        // answer byte.
                        val integerByte = (data[++index].toInt() and 0xFF shl 6) or ((data[index + 1].toInt() and 0xFC) shr 2)
                        val fractionByte =(data[++index].toInt() and 0x03 shl 8) or (data[++index].toInt() and 0xFF)
                        // Logs both raw parts for every plain decimal record, before the no-answer
                        // check.
                        Logger.e("AnswerSdk", "integerByte $integerByte  小数部分 $fractionByte")
                        if (data[index] == 0xFF.toByte() && data[index - 1] == 0xFF.toByte() && data[index - 2] == 0xFF.toByte()) {
                            answer.value = ""
                        } else {
                            val result:Double = (integerByte.toDouble() + (fractionByte.toDouble() * 0.001))
                            answer.value = String.format("%.2f", result.toDouble())
                        }
                        // The record is 5 bytes: label, number and three answer bytes.
                        dataLength -= 5
                    }
                    //  投票题  1 赞成  2 反对 3 弃权
                    TypeQuestion.VOTE -> {
                        answer.type = "投票题"
                        answer.id = data[index].toInt()
                        // Codes 1-3 give approve, oppose and abstain; other bytes leave value as
                        // constructed.
                        when (data[++index].toInt()) {
                            0x01 -> answer.value = "赞成"
                            0x02 -> answer.value = "反对"
                            0x03 -> answer.value = "弃权"
                        }
                        dataLength -= 3
                    }
                    //  评分题 没有回答为0xFF
                    TypeQuestion.SCORE -> {
                        answer.type = "评分题"
                        answer.id = data[index].toInt()
                        // The score is signed decimal text unless the byte is 0xFF.
                        if (data[++index] != 0xFF.toByte()) {
                            answer.value = data[index].toString()
                        }
                        dataLength -= 3
                    }
                    else -> {
                        // 未知类型：只跳过首字节
                        index--
                        dataLength -= 1
                    }
                }
            }
            // Every pass appends, including passes with an unknown type, so the list can hold
            // entries whose type and value were never set.
            list.add(answer)
        }
        // Logs the whole list as it now stands, not only the records added by this call.
        Logger.e("AnswerSdk", " [收到答案信息] -> $list  ")
    }

    /**
     * Decodes a packet with an 18-byte header: byte 0 is the charge, bytes 1-9 the time, bytes
     * 10-13 the UID, bytes 14-15 the key count, byte 16 the packet number and byte 17 the end
     * flag. Fixed-layout records follow, each made of a type byte, a question-number byte and
     * value bytes. Unlike readPack, the type byte is compared whole, so width is built into
     * distinct codes such as 0x43 and 0x85. With fewer than 18 bytes, the header reads throw
     * ArrayIndexOutOfBoundsException.
     */
    fun read(data: ByteArray) {
        //一个字节 电量
        power = data[0].toInt()
        //年 2字节 高位*100+低位
        var year = HexDump.toHexString(data[1]).toInt(16) * 100
        // Each time field is HexDump's hex text for one byte, parsed back in base 16. The year is
        // the first of its two bytes times 100 plus the second, and the milliseconds at bytes 8-9
        // follow the same high times 100 plus low rule.
        year += HexDump.toHexString(data[2]).toInt(16)
        // Fields are joined with Chinese unit suffixes, from year down to millisecond, with no
        // zero padding, so single-digit values stay one character long.
        var time = "" + year + "年"
        //月 1字节  0x04    4月
        val month = HexDump.toHexString(data[3]).toInt(16)
        time += "" + month + "月"
        //日 1字节  0x09  9日
        val day = HexDump.toHexString(data[4]).toInt(16)
        time += "" + day + "日"
        //时 1字节
        val hour = HexDump.toHexString(data[5]).toInt(16)
        time += "" + hour + "时"
        //分 1字节
        val minute = HexDump.toHexString(data[6]).toInt(16)
        time += "" + minute + "分"
        //秒 1字节
        val second = HexDump.toHexString(data[7]).toInt(16)
        time += "" + second + "秒"
        //毫秒 2字节 高位*100+低位
        val millisecond = HexDump.toHexString(data[8]).toShort(16).toInt() * 100
        val millisecond1 = HexDump.toHexString(data[9]).toShort(16).toInt()
        time += "" + (millisecond + millisecond1) + "毫秒"
        this.time = time
        // 4个字节 UID
        val array = ByteArray(4)
        // Bytes 10-13 are copied into their own four-byte array and passed to HexDump.bytesToInt
        // with its flag set to true.
        System.arraycopy(data, 10, array, 0, 4);
        val intOfJava: Int = HexDump.bytesToInt(array, true)
        // The Int result is lifted by 2^32 when negative, so the UID is read as unsigned: -1
        // becomes 4294967295 and -2 becomes 4294967294, while non-negative values pass through
        // unchanged.
        uid = if (intOfJava < 0) {
            //处理负数
            (intOfJava + (1L shl 32))
        } else {
            intOfJava.toLong()
        }
        //回答按键次数 2字节
        val byte1 = data[15]
        val byte2 = data[14]
        // Byte 15 is placed first, so the count is read with byte 14 as the low half and byte 15
        // as the high half.
        val byteArray = byteArrayOf(byte1, byte2)
        val hexString = HexDump.toHexString(byteArray)
        // The hex text is parsed as a signed Short, so text above 7FFF makes toShort(16) throw
        // NumberFormatException.
        keyTimes = hexString.toShort(16).toInt()

        //当前答题包序号
        currentPackageNumber = data[16].toInt()

        //结束标志
        var start = 17
        // Only an exact 0x00 at byte 17 sets isItOver to true; every other value sets it to false.
        if (data[start] == 0x00.toByte()) {
            isItOver = true
        } else {
            isItOver = false
        }
        // 数据长度
        var dataLength = data.size - 18

        // 每一组答案
        while (dataLength >= 3 && start + 3 < data.size) {
            // start sits on the end-flag byte (17), so the first data[++start] reads byte 18.
            // dataLength counts only the bytes after the header, and the loop stops once fewer
            // than three remain by either measure.
            val answer = Answer("", 0, "", 0, "", "")
            // 第一个字节 习题类型
            val type = data[++start]
            // The whole type byte is compared as a signed Int. Codes 0x00-0x07 are the plain
            // types, 0x43 is the two-byte number (width bits 01 over type 3, as readPack would
            // split it), and 0x85 is the decimal type with width bits 10.
            when (type.toInt()) {
                0x00 -> {
                    answer.type = "单选题"
                    answer.id = data[++start].toInt()
                    // One-hot byte: in this method 0x80 is the letter H rather than 质疑, and a byte
                    // with several bits set matches no arm.
                    when (data[++start]) {
                        0x01.toByte() -> answer.value = "A"
                        0x02.toByte() -> answer.value = "B"
                        0x04.toByte() -> answer.value = "C"
                        0x08.toByte() -> answer.value = "D"
                        0x10.toByte() -> answer.value = "E"
                        0x20.toByte() -> answer.value = "F"
                        0x40.toByte() -> answer.value = "G"
                        0x80.toByte() -> answer.value = "H"
                    }
                    dataLength -= 3
                }
                0x01 -> {
                    answer.type = "多选题"
                    answer.id = data[++start].toInt()
                    when (data[++start]) {
                        // A lone 0x80 is H here. Bytes with several bits set are spelled out with
                        // Byte.and from kotlin.experimental, from bit 0 as A up to bit 7 as H, so
                        // 0x03 gives "AB".
                        0x80.toByte() -> {
                            answer.value = "H"
                        }
                        else -> {
                            var string = ""
                            if (data[start] and 0x1 == 0x1.toByte())
                                string += "A"
                            if (data[start] and 0x2 == 0x2.toByte())
                                string += "B"
                            if (data[start] and 0x4 == 0x4.toByte())
                                string += "C"
                            if (data[start] and 0x8 == 0x8.toByte())
                                string += "D"
                            if (data[start] and 0x10 == 0x10.toByte())
                                string += "E"
                            if (data[start] and 0x20 == 0x20.toByte())
                                string += "F"
                            if (data[start] and 0x40 == 0x40.toByte())
                                string += "G"
                            // Bit 7 needs its own Byte mask because 0x80 does not fit a Byte
                            // literal, and the test is (byte and mask) == mask, since infix and
                            // binds tighter than ==.
                            if (data[start] and 0x80.toByte() == 0x80.toByte())
                                string += "H"
                            answer.value = string
                        }
                    }
                    dataLength -= 3
                }
                0x02 -> {
                    answer.type = "判断题"
                    answer.id = data[++start].toInt()
                    var string = ""
                    // Only the exact values 0x01 and 0x02 give 对 and 错. This layout has no tap
                    // variant, and any other byte leaves value unset.
                    when (data[++start]) {
                        0x01.toByte() -> {
                            string += "对"
                            answer.value = string
                        }
                        0x02.toByte() -> {
                            string += "错"
                            answer.value = string
                        }
                    }
                    dataLength -= 3
                }
                0x03 -> {
                    answer.type = "数字题"
                    answer.id = data[++start].toInt()
                    // The byte is kept as signed decimal text, unlike readPack, which reads it
                    // unsigned; 0xFF leaves value unset.
                    if (data[++start] != 0xFF.toByte()) {
                        answer.value = data[start].toString()
                    }
                    dataLength -= 3
                }
                // 两字节数字题，两字节均为0xFF时没有答案
                0x43 -> {
                    answer.type = "数字题"
                    answer.id = data[++start].toInt()
                    // byte is the high half at start + 2, and start + 1 is the low half. The two
                    // are joined high first into hex text and parsed in base 16. Two 0xFF bytes
                    // mean no answer, so value stays as constructed.
                    val byte = data[start + 2]
                    if (byte == 0xFF.toByte() && data[start + 1] == 0xFF.toByte()) {
                    } else {
                        var string = ""
                        val byteArray = byteArrayOf(byte, data[start + 1])
                        val hexString = HexDump.toHexString(byteArray)
                        string = hexString.toInt(16).toString()

                        answer.value = string
                    }
                    // start moves past the two value bytes only after they have been read by
                    // offset. The record is 4 bytes: type, number and two value bytes.
                    start++
                    start++
                    dataLength -= 4
                }
                0x04 -> {
                    answer.type = "通用题"
                    // The byte after the number is stored as signed decimal text without any
                    // no-answer check.
                    answer.id = data[++start].toInt()
                    answer.value = data[++start].toString()
                    dataLength -= 3
                }
                //  小数题  三字节 8位+6位+10位 接收数据  1234.567
                0x85.toByte().toInt() -> {
                    answer.type = "小数题"
                    answer.id = data[++start].toInt()
                    start++
                    start++
                    start++
                    answer.value
                    dataLength -= 5
                }
                //  投票题  1 赞成  2 反对 3 弃权
                0x06 -> {
                    answer.type = "投票题"
                    answer.id = data[++start].toInt()
                    // 1, 2 and 3 give approve, oppose and abstain; other codes leave value as
                    // constructed.
                    when(data[++start].toInt()){
                        0x01 -> answer.value = "赞成"
                        0x02 -> answer.value = "反对"
                        0x03 -> answer.value = "弃权"
                    }
                    dataLength -= 3
                }
                //  评分题 没有回答为0xFF
                0x07 -> {
                    answer.type = "评分题"
                    answer.id = data[++start].toInt()
                    // The score stays unset when the byte is 0xFF, and is otherwise signed decimal
                    // text.
                    if(data[++start] != 0xFF.toByte()){
                        answer.value = data[start].toString()
                    }
                    dataLength -= 3
                }
                else -> {
                    // 未知类型：只跳过首字节
                    dataLength -= 1
                }
            }
            // An unknown type removes only one byte from dataLength and leaves start alone, so the
            // next pass treats the following byte as a type. The empty Answer is still appended.
            list.add(answer)
        }
        // Logs the UID together with the whole accumulated list.
        Logger.e("AnswerSdk", "发送【反馈收作业回调】-> $uid===== $list}")
    }


    /**
     * Decodes the same charge, time and UID header as read, but without the key count, packet
     * number or end flag, so records start at byte 14. The record layouts match read, except that
     * a lone 0x80 in a multi-choice byte gives 质疑 instead of H. keyTimes, currentPackageNumber and
     * isItOver keep whatever values they already had. With fewer than 14 bytes, the header reads
     * throw ArrayIndexOutOfBoundsException.
     */
    fun fromSerialPortRead(data: ByteArray) {
        //一个字节 电量
        this.power = data[0].toInt()
        //年 2字节 高位*100+低位
        var year = HexDump.toHexString(data[1]).toInt(16) * 100
        year += HexDump.toHexString(data[2]).toInt(16)
        var time = "" + year + "年"
        //月 1字节  0x04    4月
        val month = HexDump.toHexString(data[3]).toInt(16)
        time += "" + month + "月"
        //日 1字节  0x09  9日
        val day = HexDump.toHexString(data[4]).toInt(16)
        time += "" + day + "日"
        //时 1字节
        val hour = HexDump.toHexString(data[5]).toInt(16)
        time += "" + hour + "时"
        //分 1字节
        val minute = HexDump.toHexString(data[6]).toInt(16)
        time += "" + minute + "分"
        //秒 1字节
        val second = HexDump.toHexString(data[7]).toInt(16)
        time += "" + second + "秒"
        //毫秒 2字节 高位*100+低位
        val millisecond = HexDump.toHexString(data[8]).toShort(16).toInt() * 100
        val millisecond1 = HexDump.toHexString(data[9]).toShort(16).toInt()
        time += "" + (millisecond + millisecond1) + "毫秒"
        // This is the same timestamp text as in read: hex text parsed in base 16 per byte, with
        // year and milliseconds computed as high times 100 plus low.
        this.time = time
        // 4个字节 UID
        val array = ByteArray(4)
        System.arraycopy(data, 10, array, 0, 4);
        val intOfJava: Int = HexDump.bytesToInt(array, true)
        // A negative Int is lifted by 2^32 so that the four UID bytes read as unsigned; -1 becomes
        // 4294967295.
        uid = if (intOfJava < 0) {
            //处理负数
            (intOfJava + (1L shl 32))
        } else {
            intOfJava.toLong()
        }
        // 数据长度
        var dataLength = data.size - 14
        // start sits on the last UID byte (13), so the first data[++start] reads byte 14, and
        // dataLength counts only the bytes from there on.
        var start = 13
        // 每一组答案
        while (dataLength >= 3 && start + 3 < data.size) {
            val answer = Answer("", 0, "", 0, "", "")
            // 第一个字节 习题类型
            val type = data[++start]
            when (type.toInt()) {
                0x00 -> {
                    answer.type = "单选题"
                    answer.id = data[++start].toInt()
                    when (data[++start]) {
                        0x01.toByte() -> answer.value = "A"
                        0x02.toByte() -> answer.value = "B"
                        0x04.toByte() -> answer.value = "C"
                        0x08.toByte() -> answer.value = "D"
                        0x10.toByte() -> answer.value = "E"
                        0x20.toByte() -> answer.value = "F"
                        0x40.toByte() -> answer.value = "G"
                        0x80.toByte() -> answer.value = "H"
                    }
                    dataLength -= 3
                }
                0x01 -> {
                    answer.type = "多选题"
                    answer.id = data[++start].toInt()
                    when (data[++start]) {
                        // In this method a lone 0x80 is 质疑, while a byte that has bit 7 set along
                        // with other bits still adds H.
                        0x80.toByte() -> {
                            answer.value = "质疑"
                        }
                        else -> {
                            var string = ""
                            if (data[start] and 0x1 == 0x1.toByte())
                                string += "A"
                            if (data[start] and 0x2 == 0x2.toByte())
                                string += "B"
                            if (data[start] and 0x4 == 0x4.toByte())
                                string += "C"
                            if (data[start] and 0x8 == 0x8.toByte())
                                string += "D"
                            if (data[start] and 0x10 == 0x10.toByte())
                                string += "E"
                            if (data[start] and 0x20 == 0x20.toByte())
                                string += "F"
                            if (data[start] and 0x40 == 0x40.toByte())
                                string += "G"
                            if (data[start] and 0x80.toByte() == 0x80.toByte())
                                string += "H"
                            answer.value = string
                        }
                    }
                    dataLength -= 3
                }
                0x02 -> {
                    answer.type = "判断题"
                    answer.id = data[++start].toInt()
                    var string = ""
                    // Exact 0x01 and 0x02 give 对 and 错; any other byte leaves value unset.
                    when (data[++start]) {
                        0x01.toByte() -> {
                            string += "对"
                            answer.value = string
                        }
                        0x02.toByte() -> {
                            string += "错"
                            answer.value = string
                        }
                    }
                    dataLength -= 3
                }
                0x03 -> {
                    answer.type = "数字题"
                    answer.id = data[++start].toInt()
                    // One signed byte as decimal text; 0xFF leaves value unset.
                    if (data[++start] != 0xFF.toByte()) {
                        answer.value = data[start].toString()
                    }
                    dataLength -= 3
                }
                // 两字节数字题，两字节均为0xFF时没有答案
                0x43 -> {
                    answer.type = "数字题"
                    answer.id = data[++start].toInt()
                    // The high half is at start + 2 and the low half at start + 1. Both are joined
                    // high first into hex text and parsed in base 16, and two 0xFF bytes mean no
                    // answer.
                    val byte = data[start + 2]
                    if (byte == 0xFF.toByte() && data[start + 1] == 0xFF.toByte()) {
                    } else {
                        var string = ""
                        val byteArray = byteArrayOf(byte, data[start + 1])
                        val hexString = HexDump.toHexString(byteArray)
                        string = hexString.toInt(16).toString()

                        answer.value = string
                    }
                    // start moves past both value bytes only after they are read, giving a 4-byte
                    // record.
                    start++
                    start++
                    dataLength -= 4
                }
                0x04 -> {
                    answer.type = "通用题"
                    answer.id = data[++start].toInt()
                    answer.value = data[++start].toString()
                    dataLength -= 3
                }
                //  小数题  三字节 8位+6位+10位 接收数据  1234.567
                0x85.toByte().toInt() -> {
                    answer.type = "小数题"
                    answer.id = data[++start].toInt()
                    start++
                    start++
                    start++
                    answer.value
                    dataLength -= 5
                }
                //  投票题  1 赞成  2 反对 3 弃权
                0x06 -> {
                    answer.type = "投票题"
                    answer.id = data[++start].toInt()
                    // Codes 1-3 give approve, oppose and abstain; other bytes leave value as
                    // constructed.
                    when(data[++start].toInt()){
                        0x01 -> answer.value = "赞成"
                        0x02 -> answer.value = "反对"
                        0x03 -> answer.value = "弃权"
                    }
                    dataLength -= 3
                }
                //  评分题 没有回答为0xFF
                0x07 -> {
                    answer.type = "评分题"
                    answer.id = data[++start].toInt()
                    // 0xFF keeps the score unset; any other byte becomes its signed decimal text.
                    if(data[++start] != 0xFF.toByte()){
                        answer.value = data[start].toString()
                    }
                    dataLength -= 3
                }
                else -> {
                    // 未知类型：只跳过首字节
                    dataLength -= 1
                }
            }
            // Unknown types also land here, removing one byte from dataLength while start has
            // already moved past the type byte.
            list.add(answer)
        }
        // Logs the UID and the entire list, including answers left by earlier calls on this
        // object.
        Logger.e("AnswerSdk", "发送【反馈收作业回调】-> $uid===== $list}")
    }


    //题目类型：00-单选题；01-多选题；02-判断题；03-数字题；04-通用题；05-小数题；06-投票题；07-评分题。
    object TypeQuestion {
        /**
         *  单选题
         */
        const val SINGLE: Byte = 0x00

        /**
         *  多选题
         */
        const val MULTI: Byte = 0x01

        /**
         *  判断题
         */
        const val JUDGE: Byte = 0x02

        /**
         *  数字题
         */
        const val NUMERIC: Byte = 0x03

        /**
         *  通用题
         */
        const val COMMON: Byte = 0x04

        /**
         *  小数题
         */
        const val DECIMAL: Byte = 0x05
        /**
         *  投票题
         */
        const val VOTE: Byte = 0x06
        /**
         *  评分题
         */
        const val SCORE: Byte = 0x07
    }

}
