/*
 * Decodes answer packets into Answer objects: header bytes fill the public fields, and a run of
 * variable-length answer records is appended to list. readPack parses records from data[0] with no
 * header. read first decodes an 18-byte header (power, time text, uid, key count, package number,
 * end flag) and then runs the same record loop from index 18. fromSerialPortRead decodes a 14-byte
 * header and a simpler record layout whose head byte is the type code itself. In every loop, cou
 * marks the last byte consumed after each record and length counts the bytes not yet parsed; the
 * loop stops when fewer than three bytes remain or a type is not recognized.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump

/**
 * Holds the header values and the decoded answers of one packet. Each parse method overwrites only
 * the header fields it reads and appends to list, so values left by an earlier call on the same
 * instance stay visible.
 */
class AnswerRepEntity : KTDataPackage() {
    /*
        read() 的数据格式:
        D0 电量
        D1 - D9 时间
        D10 - D13 uid
        D14 - D15  按键次数
        D16 包序号
        D17 是否结束

        D18 - DN 答案内容
     */

    var power: Int = 0
    /**
     * Filled by read and fromSerialPortRead as display text: the year number, then month, day,
     * hour, minute, second and millisecond numbers, each followed by its unit character. readPack
     * does not touch it.
     */
    var time: String = ""
    /**
     * Unsigned 32-bit reading of header bytes 10 to 13, kept in a Long so it spans 0 to
     * 4294967295. Negative Int results are lifted by 2^32 in read and fromSerialPortRead.
     */
    var uid: Long = 0
    /**
     * Set only by read, from header bytes 14 and 15, with byte 15 placed ahead of byte 14 before
     * conversion.
     */
    var keyTimes: Int = 0
    /**
     * Set only by read, from byte 16 taken as a signed value, so bytes 0x80 and above come out
     * negative.
     */
    var currentPackageNumber: Int = 0
    /**
     * Set only by read: true when byte 17 is zero and false for any other value. It stays true
     * until a read call changes it.
     */
    var isItOver: Boolean = true //是否结束

    /**
     * Receives one Answer per parsed record from all three parse methods. Nothing in this class
     * clears it, so several calls on one instance accumulate answers in arrival order.
     */
    var list: ArrayList<Answer> = ArrayList()



    /**
     * Not supported for this packet type; any call throws NotImplementedError.
     */
    override fun encode(): List<Byte> {
        throw kotlin.NotImplementedError("An operation is not implemented: not implemented")
    }

    /**
     * Not supported; any call throws NotImplementedError. Decoding goes through readPack, read or
     * fromSerialPortRead instead.
     */
    override fun decoding(data: ByteArray) {
        throw kotlin.NotImplementedError("An operation is not implemented: not implemented")
    }


    /**
     * 解析不带包头的答案内容，从 data[0] 开始
     */
    fun readPack(data: ByteArray) {
        // Count of unparsed bytes. Each record branch subtracts the size of the record it read.
        // The loop needs at least three bytes, which is the smallest record: head, question byte
        // and one answer byte.
        var length = data.size
        // Cursor to the last consumed byte. Starting at -1 makes the first ++cou read data[0].
        var cou = -1
        // Records must be whole. If a record's declared size runs past the end of data, an index
        // steps beyond the array and ArrayIndexOutOfBoundsException is thrown. The label lets the
        // type check below leave the loop from inside the when.
        loop@ while (length >= 3) {
            //主要循环分离出答案，至少需要3个字节
            var answer: Answer = Answer("", 0, "", 0, "", "")
            //解析头部byte
            var headCMD = data[++cou]

            // b7b6 决定答案字节数
            var lenIndex = (headCMD.toInt() and 0xC0) shr 6
            // Bits 7-6 of the head give lenAnswer: 00 gives 1, 01 gives 2 and 10 gives 3. The
            // pattern 11 matches no case and leaves 0. Only the number and score branches read
            // lenAnswer; the choice branches use l_answer.
            var lenAnswer: Int = 0
            when (lenIndex) {
                0 -> {
                    lenAnswer = 1
                }
                1 -> {
                    lenAnswer = 2
                }
                2 -> {
                    lenAnswer = 3
                }
                else -> {
                }
            }
            // 低6位表示题型，0：单选；1：多选；2：判断；3：数字；4：通用；5：小数题；6：投票题；7：评分题
            var index_d_questions_type = (headCMD.toInt() and 0x3F)
            // A type above 7 ends the whole loop, not just this record. Answers already appended
            // stay in list, and the rest of the bytes are ignored.
            if (index_d_questions_type > 7) {
                break@loop
            }

            // Width of choice answers in bytes. Bit 7 is checked first, so a head with both bits
            // set (for example 0xC0) gives 3 here while lenAnswer is 0. Example: head 0x41 has
            // only bit 6 set, giving l_answer 2 and type 1.
            var l_answer: Int = if (headCMD.toInt() and 0x80 == 0x80) {
                3
            } else if (headCMD.toInt() and 0x40 == 0x40) {
                2
            } else {
                1
            }

            // pos walks through the record body while cou stays on the head byte. Each type branch
            // ends by copying pos back into cou.
            var pos = cou + 1
            // The second byte's bit 7 says whether a dotted question number follows. Bits 6-5 then
            // say how many extra number bytes follow and bits 4-0 start the number. Without bit 7,
            // the whole byte serves as the numeric id.
            var questionCMD = data[pos]
            // b7 表示是否带题号
            var have_questions = (questionCMD.toInt() and 0x80) shr 7

            // Both branches handle the same eight types. They differ in how the question is named
            // (cover_id text or numeric id) and therefore in the record size subtracted from
            // length.
            if (have_questions != 0) {
                // Flags that cover_id carries the dotted number. The unnumbered branch sets 0 and
                // an empty cover_id instead.
                answer.setquestions = 1
                /*b6 b5 表示题号后面还有几个字节*/
                var index_b = (questionCMD.toInt() and 0x60) shr 5
                // ques_dati_len equals index_b, one less than the number of extra question bytes
                // read below. A numbered record is therefore head 1 + question byte 1 + (index_b +
                // 1) + answer bytes, which is ques_dati_len + 3 plus the answer width.
                var ques_dati_len: Int = 0
                // index_b comes from two masked bits, so it is always 0 to 3 and the else branch
                // is never taken.
                when (index_b) {
                    0 -> {
                        ques_dati_len = 0
                    }
                    1 -> {
                        ques_dati_len = 1
                    }
                    2 -> {
                        ques_dati_len = 2
                    }
                    3 -> {
                        ques_dati_len = 3
                    }
                    else -> {
                        ques_dati_len = 0
                    }
                }

                // Each type branch repeats the same dotted-number build, then reads its own answer
                // bytes and subtracts its own record size.
                when (index_d_questions_type) {
                    0 -> {
                        // Single choice expects exactly one option bit. A byte with several bits
                        // set matches no case and leaves value as constructed.
                        answer.type = "单选题"
                        // The dotted number starts from the low five bits of the question byte.
                        // Example: question byte 0xA3 has bit 7 set, index_b 1 and start 3. With
                        // the next bytes 0x02 and 0x05, cover_id becomes 3.2.5 and pos ends on the
                        // 0x05.
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        // An index_b of n appends n + 1 bytes. Each byte goes through toInt on a
                        // signed Byte, so 0x80 to 0xFF appear as negative parts; 0xFF, for
                        // example, becomes -1.
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        // Only this numbered type leaves id as constructed; every other numbered
                        // type sets id to 0.
                        answer.cover_id = strQuesID
                        // Moves from the last question byte onto the first answer byte, where the
                        // width switch starts reading.
                        pos++
                        when (l_answer) {
                            1 -> {
                                // Signed read: option bits 0x01 to 0x40 keep their values, but
                                // 0x80 arrives as -128.
                                var il = data[pos].toInt()
                                when (il) {
                                    // Each single set bit maps to a letter, with the lowest bit as
                                    // A. Any other byte, zero included, leaves value unset.
                                    1 -> {
                                        answer.value = "A"
                                    }
                                    2 -> {
                                        answer.value = "B"
                                    }
                                    4 -> {
                                        answer.value = "C"
                                    }
                                    8 -> {
                                        answer.value = "D"
                                    }
                                    16 -> {
                                        answer.value = "E"
                                    }
                                    32 -> {
                                        answer.value = "F"
                                    }
                                    64 -> {
                                        answer.value = "G"
                                    }
                                    -128 -> {
                                        // In single choice, byte 0x80 stands for 质疑 and not for a
                                        // letter.
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                    }
                                }
                                // Size with one answer byte: 1 + 1 + (index_b + 1) + 1 = index_b +
                                // 4, which is ques_dati_len + 4.
                                length -= ques_dati_len + 4
                            }

                            2 -> {
                                // Two answer bytes, low byte first. Bytes 0x00 0x01 combine to
                                // 0x0100, which gives H. Masking each byte with 0xFF stops sign
                                // extension from filling the upper bits, and the ++pos inside
                                // leaves pos on the second byte.
                                var index_l_answer = (data[pos].toInt() and 0xFF) or (((data[++pos].toInt() and 0xFF) shl 8))

                                // The match is on the whole value, so only one-bit values name a
                                // letter. Combinations, and zero, leave value unset.
                                when (index_l_answer) {
                                    0x01 -> {
                                        answer.value = "A"
                                    }
                                    0x02 -> {
                                        answer.value = "B"
                                    }
                                    0x04 -> {
                                        answer.value = "C"
                                    }
                                    0x08 -> {
                                        answer.value = "D"
                                    }
                                    0x10 -> {
                                        answer.value = "E"
                                    }
                                    0x20 -> {
                                        answer.value = "F"
                                    }
                                    0x40 -> {
                                        answer.value = "G"
                                    }
                                    0x80 -> {
                                        // Bit 7 is the 质疑 marker at every width, so the letters
                                        // jump from G at bit 6 to H at bit 8.
                                        answer.value = "质疑"
                                    }
                                    0x100 -> {
                                        answer.value = "H"
                                    }
                                    0x200 -> {
                                        answer.value = "I"
                                    }
                                    0x400 -> {
                                        answer.value = "J"
                                    }
                                    0x800 -> {
                                        answer.value = "K"
                                    }
                                    0x1000 -> {
                                        answer.value = "L"
                                    }
                                    0x2000 -> {
                                        answer.value = "M"
                                    }
                                    0x4000 -> {
                                        answer.value = "N"
                                    }
                                    0x8000 -> {
                                        answer.value = "O"
                                    }
                                }
                                // Two answer bytes give a record size of ques_dati_len + 5.
                                length -= ques_dati_len + 5
                            }


                            3 -> {
                                // Three answer bytes, least significant first: the first byte
                                // gives bits 0-7, the second bits 8-15 and the third bits 16-23.
                                // Example: 0x00 0x00 0x01 give 0x010000, which is P.
                                var thrbyte = (data[pos].toInt() and 0xFF)

                                var firstbyte = (data[++pos].toInt() and 0xFF) shl 8
                                var secondbyte = (data[++pos].toInt() and 0xFF) shl 16


                                // OR-ing the three shifted parts never overlaps, because each part
                                // is masked to eight bits before shifting.
                                var index_l_answer = thrbyte or firstbyte or secondbyte

                                // Only the one-bit values listed below produce text. Any other
                                // value, including several bits at once, leaves value unset.
                                when (index_l_answer) {
                                    0x00000001 -> {
                                        answer.value = "A"
                                    }
                                    0x00000002 -> {
                                        answer.value = "B"
                                    }
                                    0x00000004 -> {
                                        answer.value = "C"
                                    }
                                    0x00000008 -> {
                                        answer.value = "D"
                                    }
                                    0x00000010 -> {
                                        answer.value = "E"
                                    }
                                    0x00000020 -> {
                                        answer.value = "F"
                                    }
                                    0x00000040 -> {
                                        answer.value = "G"
                                    }
                                    0x00000080 -> {
                                        answer.value = "质疑"
                                    }
                                    0x00000100 -> {
                                        answer.value = "H"
                                    }
                                    0x00000200 -> {
                                        answer.value = "I"
                                    }
                                    0x00000400 -> {
                                        answer.value = "J"
                                    }
                                    0x00000800 -> {
                                        answer.value = "K"
                                    }
                                    0x00001000 -> {
                                        answer.value = "L"
                                    }
                                    0x00002000 -> {
                                        answer.value = "M"
                                    }
                                    0x00004000 -> {
                                        answer.value = "N"
                                    }
                                    0x00008000 -> {
                                        answer.value = "O"
                                    }
                                    0x00010000 -> {
                                        answer.value = "P"
                                    }
                                    0x00020000 -> {
                                        answer.value = "Q"
                                    }
                                    0x00040000 -> {
                                        answer.value = "R"
                                    }
                                    0x00080000 -> {
                                        answer.value = "S"
                                    }
                                    0x00100000 -> {
                                        answer.value = "T"
                                    }
                                    0x00200000 -> {
                                        answer.value = "U"
                                    }
                                    0x00800000 -> {
                                        answer.value = "W"
                                    }
                                }
                                // Three answer bytes give a record size of ques_dati_len + 6.
                                length -= ques_dati_len + 6
                            }
                        }
                        // Hands the last consumed index back to cou, so the next pass's ++cou
                        // lands on the next record's head.
                        cou = pos
                    }
                    1 -> {
                        // Multiple choice: the answer is a bit mask, and value becomes the letters
                        // of all set bits in ascending order.
                        answer.type = "多选题"
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        answer.cover_id = strQuesID
                        // The numbered form carries no numeric id, so id is reset to 0.
                        answer.id = 0
                        pos++
                        when (l_answer) {
                            1 -> {
                                // Signed read, so any byte with bit 7 set is negative.
                                var il = data[pos].toInt()

                                when (il) {
                                    -128 -> {
                                        // Only the exact byte 0x80 (-128) means 质疑. Bit 7 combined
                                        // with other bits falls through to the letter tests.
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        // Bits are tested from lowest to highest, so the letters
                                        // come out sorted. Example: 0x05 gives AC, and a zero byte
                                        // gives an empty string.
                                        var strA = ""
                                        if (il and 0x01 ==0x01) {
                                            strA = "A"
                                        }
                                        if (il and 0x02 ==0x02) {
                                            strA += "B"
                                        }
                                        if (il and 0x04 ==0x04) {
                                            strA += "C"
                                        }
                                        if (il and 0x08 ==0x08) {
                                            strA += "D"
                                        }
                                        if (il and 0x10 ==0x10) {
                                            strA += "E"
                                        }
                                        if (il and 0x20 ==0x20) {
                                            strA += "F"
                                        }
                                        if (il and 0x40 ==0x40) {
                                            strA += "G"
                                        }
                                        // Sign extension keeps bit 7 set in the negative Int. A
                                        // byte of 0x81 (-127) therefore yields AH.
                                        if (il and 0x80 ==0x80) {
                                            strA += "H"
                                        }
                                        // value can end up empty when no bit is set; it is still
                                        // appended as an answer.
                                        answer.value = strA
                                    }
                                }
                                // One answer byte, so the size is ques_dati_len + 4, as in single
                                // choice.
                                length -= ques_dati_len + 4
                            }
                            2 -> {
                                // Uses the same low-byte-first pairing as the two-byte single
                                // choice.
                                var index_l_answer = (data[pos].toInt() and 0xFF) or (((data[++pos].toInt() and 0xFF) shl 8))
                                // Only a mask of exactly 0x80 means 質疑 here; in the else branch
                                // bit 7 has no letter, so 0x81 yields only A.
                                when (index_l_answer) {
                                    0x80 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var strA = ""
                                        if (index_l_answer  and 0x01 ==0x01) {
                                            strA = "A"
                                        }
                                        if (index_l_answer  and 0x02 ==0x02) {
                                            strA += "B"
                                        }
                                        if (index_l_answer  and 0x04 ==0x04) {
                                            strA += "C"
                                        }
                                        if (index_l_answer  and 0x08 ==0x08) {
                                            strA += "D"
                                        }
                                        if (index_l_answer  and 0x10 ==0x10) {
                                            strA += "E"
                                        }
                                        if (index_l_answer  and 0x20 ==0x20) {
                                            strA += "F"
                                        }
                                        if (index_l_answer  and 0x40 ==0x40) {
                                            strA += "G"
                                        }
                                        // In the wider masks H comes from bit 8. Example: bytes
                                        // 0x03 0x01 make 0x0103, which gives ABH.
                                        if (index_l_answer  and 0x100 ==0x100) {
                                            strA += "H"
                                        }
                                        if (index_l_answer  and 0x200 ==0x200) {
                                            strA += "I"
                                        }
                                        if (index_l_answer  and 0x400 ==0x400) {
                                            strA += "J"
                                        }
                                        if (index_l_answer  and 0x800 ==0x800) {
                                            strA += "K"
                                        }
                                        if (index_l_answer  and 0x1000 ==0x1000) {
                                            strA += "L"
                                        }
                                        if (index_l_answer  and 0x2000 ==0x2000) {
                                            strA += "M"
                                        }
                                        if (index_l_answer  and 0x4000 ==0x4000) {
                                            strA += "N"
                                        }
                                        if (index_l_answer  and 0x8000 ==0x8000) {
                                            strA += "O"
                                        }

                                        // Letters A-G come from the low byte and H-O from the high
                                        // byte, always in ascending bit order.
                                        answer.value = strA
                                    }
                                }
                                // Two answer bytes: ques_dati_len + 5.
                                length -= ques_dati_len + 5
                            }


                            3 -> {
                                // Uses the same 24-bit, least-significant-first assembly as the
                                // three-byte single choice.
                                var thrbyte = (data[pos].toInt() and 0xFF)

                                var firstbyte = (data[++pos].toInt() and 0xFF) shl 8
                                var secondbyte = (data[++pos].toInt() and 0xFF) shl 16
                                var index_l_answer = thrbyte or firstbyte or secondbyte
                                // Only the exact value 0x80 is 质疑. Among the letter tests bit 7 is
                                // skipped, as in the two-byte mask.
                                when (index_l_answer) {
                                    0x80 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var strA = ""
                                        if (index_l_answer  and 0x01 ==0x01) {
                                            strA = "A"
                                        }
                                        if (index_l_answer  and 0x02 ==0x02) {
                                            strA += "B"
                                        }
                                        if (index_l_answer  and 0x04 ==0x04) {
                                            strA += "C"
                                        }
                                        if (index_l_answer  and 0x08 ==0x08) {
                                            strA += "D"
                                        }
                                        if (index_l_answer  and 0x10 ==0x10) {
                                            strA += "E"
                                        }
                                        if (index_l_answer  and 0x20 ==0x20) {
                                            strA += "F"
                                        }
                                        if (index_l_answer  and 0x40 ==0x40) {
                                            strA += "G"
                                        }
                                        if (index_l_answer  and 0x100 ==0x100) {
                                            strA += "H"
                                        }
                                        if (index_l_answer  and 0x200 ==0x200) {
                                            strA += "I"
                                        }
                                        if (index_l_answer  and 0x400 ==0x400) {
                                            strA += "J"
                                        }
                                        if (index_l_answer  and 0x800 ==0x800) {
                                            strA += "K"
                                        }
                                        if (index_l_answer  and 0x1000 ==0x1000) {
                                            strA += "L"
                                        }
                                        if (index_l_answer  and 0x2000 ==0x2000) {
                                            strA += "M"
                                        }
                                        if (index_l_answer  and 0x4000 ==0x4000) {
                                            strA += "N"
                                        }
                                        if (index_l_answer  and 0x8000 ==0x8000) {
                                            strA += "O"
                                        }
                                        // Bits of the third answer byte run from P (bit 16) to W
                                        // (bit 23).
                                        if (index_l_answer  and 0x10000 ==0x10000) {
                                            strA += "P"
                                        }
                                        if (index_l_answer  and 0x20000 ==0x20000) {
                                            strA += "Q"
                                        }
                                        if (index_l_answer  and 0x40000 ==0x40000) {
                                            strA += "R"
                                        }
                                        if (index_l_answer  and 0x80000 ==0x80000) {
                                            strA += "S"
                                        }
                                        if (index_l_answer  and 0x100000 ==0x100000) {
                                            strA += "T"
                                        }
                                        if (index_l_answer  and 0x200000 ==0x200000) {
                                            strA += "U"
                                        }
                                        if (index_l_answer  and 0x400000 ==0x400000) {
                                            strA += "V"
                                        }
                                        if (index_l_answer  and 0x800000 ==0x800000) {
                                            strA += "W"
                                        }
                                        // Example: 0x01 0x00 0x01 form 0x010001, which gives AP.
                                        answer.value = strA
                                    }
                                }
                                // Three answer bytes: ques_dati_len + 6.
                                length -= ques_dati_len + 6
                            }
                        }
                        // Leaves cou on the third answer byte.
                        cou = pos
                    }
                    2 -> {
                        // True/false reads one answer byte whatever width the head declares, and
                        // its record size assumes that single byte.
                        answer.type = "判断题"
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        // id is reset to 0 because the question is named by cover_id.
                        answer.id = 0
                        answer.cover_id = strQuesID
                        // Steps onto the single answer byte.
                        pos++
                        var il = data[pos].toInt()
                        // il shr 7 is 0 for the non-negative bytes 0x00-0x7F, which select 对/错.
                        // Bytes 0x80-0xFF are negative, shift to -1 and select 绿/红. Example: 0x81
                        // gives 绿.
                        if (il shr 0x07 == 0) {
                            // Bit 0 is checked before bit 1, so 0x03 gives 对. A byte with neither
                            // bit set leaves value unset.
                            if(il and 0x01 == 0x01)
                            {
                                answer.value = "对"
                            }
                            else if(il and 0x02 == 0x02)
                            {
                                answer.value = "错"
                            }
                        } else {
                            // The same bit 0 / bit 1 order applies here, so 0x83 gives 绿.
                            if(il and 0x01 == 0x01)
                            {
                                answer.value = "绿"
                            }
                            else if(il and 0x02 == 0x02)
                            {
                                answer.value = "红"
                            }
                        }
                        // One answer byte: ques_dati_len + 4.
                        length -= ques_dati_len + 4
                        cou = pos
                    }
                    3 -> {
                        // Number answers branch on lenAnswer (bits 7-6), not on l_answer. A value
                        // of 1 means one unsigned byte; anything else is read as two bytes.
                        if(lenAnswer == 1)
                        {
                            answer.type = "数字题"
                            var strQuesID = "" + (data[pos].toInt() and 0x1F)
                            when (index_b) {
                                0 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                1 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                2 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                3 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                else -> {
                                }
                            }
                            answer.cover_id = strQuesID
                            answer.id = 0
                            pos++
                            answer.value = "" + (data[pos].toInt() and 0xFF)
                            // 0xFF marks no entry and gives an empty value. Any other byte is
                            // shown unsigned, from 0 to 254.
                            if (data[pos] != 0xFF.toByte()) {
                                answer.value = "" + (data[pos].toInt() and 0xFF)
                            } else {
                                answer.value = ""
                            }
                            // With lenAnswer 1 this is ques_dati_len + 4.
                            length -= ques_dati_len + 3 + lenAnswer
                        }
                        else
                        {
                            // Two-byte number, stored low byte first.
                            answer.type = "数字题"
                            var strQuesID = "" + (data[pos].toInt() and 0x1F)
                            when (index_b) {
                                0 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                1 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                2 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                3 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                else -> {
                                }
                            }
                            answer.cover_id = strQuesID
                            answer.id = 0
                            // 低字节在前，高字节在后
                            var lowIndex = ++pos
                            // pos now sits on the high byte and stays there for the cou update
                            // below.
                            ++pos
                            // Only both bytes equal to 0xFF mean no entry. A single 0xFF byte is
                            // still decoded.
                            if (data[pos] == 0xFF.toByte() && data[lowIndex] == 0xFF.toByte())
                            {
                                answer.value = ""
                            }
                            else
                            {
                                var one = (data[lowIndex].toInt() and 0xFF)
                                var tho = (data[pos].toInt() and 0xFF)
                                // Example: low 0x2C and high 0x01 give 0x012C = 300. Results range
                                // from 0 to 65534, since 0xFFFF is taken as empty.
                                var value: Int = (tho shl 8) or (one )

                                answer.value =  ""+value
                            }
                            // With lenAnswer 2 this is ques_dati_len + 5, matching the two bytes
                            // read.
                            length -= ques_dati_len + 3 + lenAnswer
                        }
                        // Leaves cou on the last number byte in both number forms.
                        cou = pos
                    }
                    4 -> {
                        // General answer: one byte shown as a signed decimal, so 0xFE becomes -2.
                        answer.type = "通用题"
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        answer.cover_id = strQuesID
                        answer.id = 0
                        pos++
                        answer.value = data[pos].toString()
                        // One answer byte: ques_dati_len + 4.
                        length -= ques_dati_len + 4
                        // The next head follows directly after the single answer byte.
                        cou = pos
                    }
                    5 -> {
                        // Decimal answer: three value bytes follow the question number. They are
                        // read with pre-increments, so no separate pos++ is needed.
                        answer.type = "小数题"
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        answer.cover_id = strQuesID
                        answer.id = 0
                        // 3个字节: 前14位整数部分，后10位小数部分
                        var byte6: Int = (data[++pos].toInt()) and 0xFF
                        // The middle byte is split between the integer part (top six bits) and the
                        // fraction part (low two bits).
                        var byte2: Int = (data[++pos].toInt()) and 0xFF
                        var byte314: Int = (data[++pos].toInt()) and 0xFF
                        // Kotlin infix functions share one precedence and group left to right, so
                        // this reads (byte2 and 0xFC) shr 2. The integer part is byte6 shifted
                        // left by 6, joined with the top six bits of byte2: 14 bits, from 0 to
                        // 16383.
                        var integerByte = (byte6 shl 6) or (byte2 and 0xFC shr 2)

                        // Likewise (byte2 and 0x03) shl 8. The low two bits of byte2 sit above
                        // byte314 and form a 10-bit fraction count from 0 to 1023.
                        var flotByte = (byte2 and 0x03 shl 8) or byte314
                        var strValue = ""
                        // Only all three bytes equal to 0xFF mean no entry; any other pattern is
                        // formatted.
                        if (data[pos] != 0xFF.toByte() || data[pos - 1] != 0xFF.toByte() || data[pos - 2] != 0xFF.toByte()) {

                            // The fraction count is scaled by 0.001. Example: bytes 0x00 0x0C 0x64
                            // give integer 3 and fraction 100, so the value is 3.1.
                            var a = ("" + (integerByte.toDouble() + flotByte .toDouble() * 0.001))

                            // String.format without a locale argument uses the default locale, so
                            // the decimal separator may not be a dot. The value is rounded to two
                            // places, so 3.1 prints as 3.10.
                            strValue = String.format("%.2f",a.toDouble())

                        } else {
                            strValue = ""
                        }
                        // An empty string here means the all-0xFF no-entry case.
                        answer.value = strValue

                        // Three value bytes: ques_dati_len + 6.
                        length -= ques_dati_len + 6
                        cou = pos
                    }
                    6 -> {
                        // Vote answer with a single code byte.
                        answer.type = "投票题"
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        answer.cover_id = strQuesID
                        answer.id = 0
                        pos++
                        var il = data[pos].toInt()

                        // Codes 1, 2 and 3 map to 赞成, 反对 and 弃权. Any other code leaves value
                        // unset.
                        when (il) {

                            1 -> {
                                answer.value = "赞成"
                            }
                            2 -> {
                                answer.value = "反对"
                            }
                            3 -> {
                                answer.value = "弃权"
                            }
                        }
                        // One answer byte: ques_dati_len + 4.
                        length -= ques_dati_len + 4
                        cou = pos
                    }
                    7 -> {
                        // Score answer: one signed byte shown as a decimal.
                        answer.type = "评分题"
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        answer.cover_id = strQuesID
                        answer.id = 0
                        pos++

                        var chr = data[pos].toInt()

                        // 0xFF reads as -1 and means no score, leaving value unset. Other bytes
                        // from 0x80 to 0xFE show as negative numbers.
                        if (chr != -1) {
                            answer.value = chr.toString()
                        }
                        // The size uses lenAnswer, so with lenAnswer 1 it is ques_dati_len + 4.
                        length -= ques_dati_len + 3 + lenAnswer
                        cou = pos
                    }
                }
            } else {
                // No question number: the question byte itself is the numeric id, and each record
                // is head, id and answer bytes.
                answer.setquestions = 0
                // cover_id is emptied so it cannot carry a dotted number in this form.
                answer.cover_id = ""

                when (index_d_questions_type) {
                    0 -> {
                        answer.type = "单选题"
                        // Bit 7 of this byte is clear in this branch, so id is between 0 and 127.
                        answer.id = data[pos].toInt()

                        when (l_answer) {
                            1 -> {
                                // pos still sits on the id byte here, unlike in the numbered
                                // branch, so the answer is read with ++pos.
                                var il = data[++pos].toInt()

                                when (il) {
                                    1 -> {
                                        answer.value = "A"
                                    }
                                    2 -> {
                                        answer.value = "B"
                                    }
                                    4 -> {
                                        answer.value = "C"
                                    }
                                    8 -> {
                                        answer.value = "D"
                                    }
                                    16 -> {
                                        answer.value = "E"
                                    }
                                    32 -> {
                                        answer.value = "F"
                                    }
                                    64 -> {
                                        answer.value = "G"
                                    }
                                    -128 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                    }
                                }
                                // Head, id and one answer byte: 3.
                                length -= 3
                            }
                            2 -> {
                                // Both pre-increments run left to right, so the low byte is read
                                // first and pos ends on the high byte.
                                var index_l_answer =  (data[++pos].toInt() and 0xFF) or (((data[++pos].toInt() and 0xFF) shl 8))
                                when (index_l_answer) {
                                    0x01 -> {
                                        answer.value = "A"
                                    }
                                    0x02 -> {
                                        answer.value = "B"
                                    }
                                    0x04 -> {
                                        answer.value = "C"
                                    }
                                    0x08 -> {
                                        answer.value = "D"
                                    }
                                    0x10 -> {
                                        answer.value = "E"
                                    }
                                    0x20 -> {
                                        answer.value = "F"
                                    }
                                    0x40 -> {
                                        answer.value = "G"
                                    }
                                    0x80 -> {
                                        answer.value = "质疑"
                                    }
                                    0x100 -> {
                                        answer.value = "H"
                                    }
                                    0x200 -> {
                                        answer.value = "I"
                                    }
                                    0x400 -> {
                                        answer.value = "J"
                                    }
                                    0x800 -> {
                                        answer.value = "K"
                                    }
                                    0x1000 -> {
                                        answer.value = "L"
                                    }
                                    0x2000 -> {
                                        answer.value = "M"
                                    }
                                    0x4000 -> {
                                        answer.value = "N"
                                    }
                                    0x8000 -> {
                                        answer.value = "O"
                                    }
                                }
                                // Head, id and two answer bytes: 4.
                                length -= 4
                            }
                            3 -> {


                                // Pre-increment moves from the id onto the first of three answer
                                // bytes.
                                var thrbyte = (data[++pos].toInt() and 0xFF)

                                var firstbyte = (data[++pos].toInt() and 0xFF) shl 8
                                var secondbyte = (data[++pos].toInt() and 0xFF) shl 16


                                var index_l_answer = thrbyte or firstbyte or secondbyte

                                when (index_l_answer) {
                                    0x00000001 -> {
                                        answer.value = "A"
                                    }
                                    0x00000002 -> {
                                        answer.value = "B"
                                    }
                                    0x00000004 -> {
                                        answer.value = "C"
                                    }
                                    0x00000008 -> {
                                        answer.value = "D"
                                    }
                                    0x00000010 -> {
                                        answer.value = "E"
                                    }
                                    0x00000020 -> {
                                        answer.value = "F"
                                    }
                                    0x00000040 -> {
                                        answer.value = "G"
                                    }
                                    0x00000080 -> {
                                        answer.value = "质疑"
                                    }
                                    0x00000100 -> {
                                        answer.value = "H"
                                    }
                                    0x00000200 -> {
                                        answer.value = "I"
                                    }
                                    0x00000400 -> {
                                        answer.value = "J"
                                    }
                                    0x00000800 -> {
                                        answer.value = "K"
                                    }
                                    0x00001000 -> {
                                        answer.value = "L"
                                    }
                                    0x00002000 -> {
                                        answer.value = "M"
                                    }
                                    0x00004000 -> {
                                        answer.value = "N"
                                    }
                                    0x00008000 -> {
                                        answer.value = "O"
                                    }
                                    0x00010000 -> {
                                        answer.value = "P"
                                    }
                                    0x00020000 -> {
                                        answer.value = "Q"
                                    }
                                    0x00040000 -> {
                                        answer.value = "R"
                                    }
                                    0x00080000 -> {
                                        answer.value = "S"
                                    }
                                    0x00100000 -> {
                                        answer.value = "T"
                                    }
                                    0x00200000 -> {
                                        answer.value = "U"
                                    }
                                    0x00800000 -> {
                                        answer.value = "W"
                                    }
                                }
                                // Head, id and three answer bytes: 5.
                                length -= 5
                            }
                        }
                        // cou takes the last answer byte, so the next ++cou reaches the next head.
                        cou = pos
                    }
                    1 -> {
                        // Unnumbered multiple choice decodes the mask exactly as the numbered form
                        // does, but with a numeric id.
                        answer.type = "多选题"
                        // The id byte has bit 7 clear, so it stays between 0 and 127.
                        answer.id = data[pos].toInt()
                        when (l_answer) {
                            1 -> {
                                // Signed answer byte; -128 alone means 质疑.
                                var il = data[++pos].toInt()

                                when (il) {

                                    -128 -> {
                                        // 0x80 combined with other bits falls to the letter tests
                                        // below, where it adds H.
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var strA = ""
                                        if (il and 0x01 ==0x01) {
                                            strA = "A"
                                        }
                                        if (il and 0x02 ==0x02) {
                                            strA += "B"
                                        }
                                        if (il and 0x04 ==0x04) {
                                            strA += "C"
                                        }
                                        if (il and 0x08 ==0x08) {
                                            strA += "D"
                                        }
                                        if (il and 0x10 ==0x10) {
                                            strA += "E"
                                        }
                                        if (il and 0x20 ==0x20) {
                                            strA += "F"
                                        }
                                        if (il and 0x40 ==0x40) {
                                            strA += "G"
                                        }
                                        if (il and 0x80 ==0x80) {
                                            strA += "H"
                                        }
                                        answer.value = strA
                                    }
                                }
                                // Head, id and one mask byte: 3.
                                length -= 3
                            }
                            2 -> {
                                // Low byte first, with pos ending on the high byte.
                                var index_l_answer = (data[++pos].toInt() and 0xFF) or (((data[++pos].toInt() and 0xFF) shl 8))
                                when (index_l_answer) {
                                    0x80 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var strA = ""
                                        if (index_l_answer  and 0x01 ==0x01) {
                                            strA = "A"
                                        }
                                        if (index_l_answer  and 0x02 ==0x02) {
                                            strA += "B"
                                        }
                                        if (index_l_answer  and 0x04 ==0x04) {
                                            strA += "C"
                                        }
                                        if (index_l_answer  and 0x08 ==0x08) {
                                            strA += "D"
                                        }
                                        if (index_l_answer  and 0x10 ==0x10) {
                                            strA += "E"
                                        }
                                        if (index_l_answer  and 0x20 ==0x20) {
                                            strA += "F"
                                        }
                                        if (index_l_answer  and 0x40 ==0x40) {
                                            strA += "G"
                                        }
                                        if (index_l_answer  and 0x100 ==0x100) {
                                            strA += "H"
                                        }
                                        if (index_l_answer  and 0x200 ==0x200) {
                                            strA += "I"
                                        }
                                        if (index_l_answer  and 0x400 ==0x400) {
                                            strA += "J"
                                        }
                                        if (index_l_answer  and 0x800 ==0x800) {
                                            strA += "K"
                                        }
                                        if (index_l_answer  and 0x1000 ==0x1000) {
                                            strA += "L"
                                        }
                                        if (index_l_answer  and 0x2000 ==0x2000) {
                                            strA += "M"
                                        }
                                        if (index_l_answer  and 0x4000 ==0x4000) {
                                            strA += "N"
                                        }
                                        if (index_l_answer  and 0x8000 ==0x8000) {
                                            strA += "O"
                                        }

                                        answer.value = strA
                                    }
                                }
                                // Head, id and two mask bytes: 4.
                                length -= 4
                            }
                            3 -> {
                                // First of three mask bytes, least significant first.
                                var thrbyte = (data[++pos].toInt() and 0xFF)

                                var firstbyte = (data[++pos].toInt() and 0xFF) shl 8
                                var secondbyte = (data[++pos].toInt() and 0xFF) shl 16
                                var index_l_answer = thrbyte or firstbyte or secondbyte
                                when (index_l_answer) {
                                    0x80 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var strA = ""
                                        if (index_l_answer  and 0x01 ==0x01) {
                                            strA = "A"
                                        }
                                        if (index_l_answer  and 0x02 ==0x02) {
                                            strA += "B"
                                        }
                                        if (index_l_answer  and 0x04 ==0x04) {
                                            strA += "C"
                                        }
                                        if (index_l_answer  and 0x08 ==0x08) {
                                            strA += "D"
                                        }
                                        if (index_l_answer  and 0x10 ==0x10) {
                                            strA += "E"
                                        }
                                        if (index_l_answer  and 0x20 ==0x20) {
                                            strA += "F"
                                        }
                                        if (index_l_answer  and 0x40 ==0x40) {
                                            strA += "G"
                                        }
                                        if (index_l_answer  and 0x100 ==0x100) {
                                            strA += "H"
                                        }
                                        if (index_l_answer  and 0x200 ==0x200) {
                                            strA += "I"
                                        }
                                        if (index_l_answer  and 0x400 ==0x400) {
                                            strA += "J"
                                        }
                                        if (index_l_answer  and 0x800 ==0x800) {
                                            strA += "K"
                                        }
                                        if (index_l_answer  and 0x1000 ==0x1000) {
                                            strA += "L"
                                        }
                                        if (index_l_answer  and 0x2000 ==0x2000) {
                                            strA += "M"
                                        }
                                        if (index_l_answer  and 0x4000 ==0x4000) {
                                            strA += "N"
                                        }
                                        if (index_l_answer  and 0x8000 ==0x8000) {
                                            strA += "O"
                                        }
                                        if (index_l_answer  and 0x10000 ==0x10000) {
                                            strA += "P"
                                        }
                                        if (index_l_answer  and 0x20000 ==0x20000) {
                                            strA += "Q"
                                        }
                                        if (index_l_answer  and 0x40000 ==0x40000) {
                                            strA += "R"
                                        }
                                        if (index_l_answer  and 0x80000 ==0x80000) {
                                            strA += "S"
                                        }
                                        if (index_l_answer  and 0x100000 ==0x100000) {
                                            strA += "T"
                                        }
                                        if (index_l_answer  and 0x200000 ==0x200000) {
                                            strA += "U"
                                        }
                                        if (index_l_answer  and 0x400000 ==0x400000) {
                                            strA += "V"
                                        }
                                        if (index_l_answer  and 0x800000 ==0x800000) {
                                            strA += "W"
                                        }
                                        answer.value = strA
                                    }
                                }
                                // Head, id and three mask bytes: 5.
                                length -= 5
                            }
                        }
                        cou = pos
                    }
                    2 -> {
                        // Unnumbered true/false: id, then one answer byte.
                        answer.type = "判断题"
                        answer.id = data[pos].toInt()
                        // Negative bytes (0x80 and above) select the 绿/红 pair below.
                        var il = data[++pos].toInt()
                        // Example: 0x01 gives 对, and 0x82 gives 红.
                        if (il shr 0x07 == 0) {
                            if(il and 0x01 == 0x01)
                            {
                                answer.value = "对"
                            }
                            else if(il and 0x02 == 0x02)
                            {
                                answer.value = "错"
                            }
                        } else {
                            if(il and 0x01 == 0x01)
                            {
                                answer.value = "绿"
                            }
                            else if(il and 0x02 == 0x02)
                            {
                                answer.value = "红"
                            }
                        }
                        // Head, id and one answer byte: 3.
                        length -= 3
                        cou = pos
                    }
                    3 -> {
                        // Chooses the number width from lenAnswer, as in the numbered form.
                        if(lenAnswer == 1)
                        {
                            answer.type = "数字题"
                            answer.id = data[pos].toInt()
                            // The pre-increment moves onto the answer byte before the 0xFF
                            // no-entry check.
                            if (data[++pos] != 0xFF.toByte()) {
                                answer.value = "" + (data[pos].toInt() and 0xFF)
                            } else {
                                answer.value = ""
                            }
                            // Head, id and one value byte: 3.
                            length -= 3
                        }
                        else
                        {
                            answer.type = "数字题"
                            // The id byte is masked to unsigned here; bit 7 is clear in this
                            // branch, so the range is still 0 to 127.
                            answer.id = (data[pos].toInt() and 0xFF)
                            // pos moves onto the low byte, and the high byte is read at pos + 1.
                            pos++
                            if (data[pos + 1] == 0xFF.toByte() && data[pos] == 0xFF.toByte())
                            {
                                answer.value = ""
                            }
                            else
                            {
                                // data[pos] is the low byte and data[pos + 1] the high byte, the
                                // same order as the numbered form.
                                var one = (data[pos].toInt() and 0xFF)
                                var tho = (data[pos + 1].toInt() and 0xFF)
                                var value: Int = (tho shl 8) or (one )

                                answer.value =  ""+value
                            }
                            // Moves pos onto the high byte so that cou lands on the record's last
                            // byte.
                            pos++
                            length -= lenAnswer + 2
                        }
                        // The same cou update serves both number widths.
                        cou = pos
                    }
                    4 -> {
                        // Unnumbered general answer: id, then one signed byte.
                        answer.type = "通用题"
                        answer.id = data[pos].toInt()
                        // A byte of 0x80 prints as -128.
                        answer.value = data[++pos].toString()
                        // Head, id and one answer byte: 3.
                        length -= 3
                        cou = pos
                    }
                    5 -> {
                        // Unnumbered decimal: id followed by the same three-byte value as in the
                        // numbered form.
                        answer.type = "小数题"
                        answer.id = data[pos].toInt()

                        // 3个字节: 前14位整数部分，后10位小数部分
                        var byte6: Int = (data[++pos].toInt()) and 0xFF
                        var byte2: Int = (data[++pos].toInt()) and 0xFF
                        var byte314: Int = (data[++pos].toInt()) and 0xFF
                        // The split is the same as in the numbered decimal: 14 integer bits and a
                        // 10-bit fraction count.
                        var integerByte = (byte6 shl 6) or (byte2 and 0xFC shr 2)

                        var flotByte = (byte2 and 0x03 shl 8) or byte314
                        // Logs the raw integer and fraction parts before formatting. Only the
                        // unnumbered decimal branches log here.
                        Logger.e("zkxltech", "integerByte " + integerByte + "  小数部分 " + flotByte)

                        var strValue = ""
                        // All three value bytes equal to 0xFF give an empty value.
                        if (data[pos] != 0xFF.toByte() || data[pos - 1] != 0xFF.toByte() || data[pos - 2] != 0xFF.toByte()) {

                            var a = ("" + (integerByte.toDouble() + flotByte .toDouble() * 0.001))

                            strValue = String.format("%.2f",a.toDouble())


                        } else {
                            strValue = ""
                        }
                        answer.value = strValue

                        // Head, id and three value bytes: 5.
                        length -= 5
                        cou = pos
                    }
                    6 -> {
                        // Unnumbered vote: id, then a code from 1 to 3.
                        answer.type = "投票题"
                        answer.id = data[pos].toInt()
                        var il = data[++pos].toInt()


                        when (il) {

                            1 -> {
                                answer.value = "赞成"
                            }
                            2 -> {
                                answer.value = "反对"
                            }
                            3 -> {
                                answer.value = "弃权"
                            }
                        }
                        // Head, id and one code byte: 3.
                        length -= 3
                        cou = pos
                    }
                    7 -> {
                        // Unnumbered score: id, then one signed byte.
                        answer.type = "评分题"
                        answer.id = data[pos].toInt()
                        var chr = data[++pos].toInt()

                        // -1 (byte 0xFF) leaves value unset.
                        if (chr != -1) {
                            answer.value = chr.toString()
                        }
                        // Head, id and one score byte: 3.
                        length -= 3
                        cou = pos
                    }

                }
            }
            // Appended for every record that reached a type branch, even when no case matched and
            // value stayed unset.
            list.add(answer)
        }
        // uid is not set by readPack, so this shows whatever an earlier read or fromSerialPortRead
        // left, or 0.
        Logger.e("zkxltech", "【UID  $uid】 [收到答案信息] -> $list  ")
    }


    /**
     * Decodes a full packet. The 18-byte header described in the format comment comes first, then
     * answer records in the readPack layout starting at index 18. data must hold at least 18
     * bytes, or the header reads throw.
     */
    fun read(data: ByteArray) {
        // Header size; the first record head is data[m].
        var m = 18

        // Taken signed, so bytes 0x80 and above give negative values.
        power = data[0].toInt()
        // Each time byte goes through HexDump.toHexString and is parsed back in base 16. The two
        // year bytes combine as first * 100 + second.
        time = "" + (HexDump.toHexString(data[1]).toInt(16) * 100 + HexDump.toHexString(
            data[2]
        ).toInt(16)) + "年"
        // Month, day, hour, minute and second take one byte each and are appended as plain numbers
        // without padding, each followed by its unit character.
        time += HexDump.toHexString(data[3]).toInt(16)
        time += "月"
        time += HexDump.toHexString(data[4]).toInt(16)
        time += "日"
        time += HexDump.toHexString(data[5]).toInt(16)
        time += "时"
        time += HexDump.toHexString(data[6]).toInt(16)
        time += "分"
        time += HexDump.toHexString(data[7]).toInt(16)
        time += "秒"
        // Milliseconds come from two bytes as byte8 * 100 + byte9; decoded values 3 and 45 give
        // 345.
        time += HexDump.toHexString(data[8]).toShort(16) * 100 + HexDump.toHexString(data[9]).toShort(
                16
            )
        // The time text ends with the millisecond unit.
        time += "毫秒"

        /*D10-D13 答题器ID*/
        val uidBytes = ByteArray(4)
        // Copies the four uid bytes into their own array so HexDump.bytesToInt can read them from
        // offset 0.
        System.arraycopy(data, 10, uidBytes, 0, 4)
        // The true argument is passed straight to HexDump.bytesToInt, which decides how it reads
        // the four bytes.
        var yu = HexDump.bytesToInt(uidBytes, true)
        // Adds 2^32 to negative results so the four bytes read as unsigned; Math.abs of the
        // positive Long constant returns it unchanged. Example: -1 becomes 4294967295.
        uid = (if (yu < 0) Math.abs(0x100000000) + yu else yu.toLong())

        /*按键次数 15到14  2个字节*/
        val bs = byteArrayOf(data[15], data[14])

        // The pair is ordered data[15] then data[14] before the hex round trip, so byte 15
        // supplies the leading hex digits.
        keyTimes = HexDump.toHexString(bs).toShort(16).toInt()
        /*包序号  */
        var yu1 = data[16].toInt()
        // Signed, so a package number byte of 0xFF reads as -1.
        currentPackageNumber = yu1
        /*是否结束*/
        var yu2 = data[17].toInt()
        // Only a zero byte sets the flag true; any other value makes it false.
        isItOver = yu2 == 0x00

        // Bytes left after the header. A packet of exactly 18 bytes yields no records and leaves
        // list unchanged.
        var length = data.size - m

        // Set to 17 so that the loop's first ++cou reads data[18].
        var cou = m-1
        // From here on the record loop matches readPack step for step; only the start cursor and
        // the final log line differ.
        loop@ while (length >= 3) {
            //主要循环分离出答案，至少需要3个字节
            var answer: Answer = Answer("", 0, "", 0, "", "")
            //解析头部byte
            var headCMD = data[++cou]

            // b7b6 决定答案字节数
            var lenIndex = (headCMD.toInt() and 0xC0) shr 6
            // Same bits 7-6 mapping as in readPack. A head with both bits set leaves lenAnswer at
            // 0.
            var lenAnswer: Int = 0
            when (lenIndex) {
                0 -> {
                    lenAnswer = 1
                }
                1 -> {
                    lenAnswer = 2
                }
                2 -> {
                    lenAnswer = 3
                }
                else -> {
                }
            }
            // 低6位表示题型，0：单选；1：多选；2：判断；3：数字；4：通用；5：小数题；6：投票题；7：评分题
            var index_d_questions_type = (headCMD.toInt() and 0x3F)
            // Breaking here keeps the header fields already set and the records already in list.
            if (index_d_questions_type > 7) {
                break@loop
            }

            // Example: head 0x83 has bit 7 set, giving l_answer 3 and type 3, while its bits 10
            // give lenAnswer 3.
            var l_answer: Int = if (headCMD.toInt() and 0x80 == 0x80) {
                3
            } else if (headCMD.toInt() and 0x40 == 0x40) {
                2
            } else {
                1
            }

            // pos starts on the question byte, directly after the head.
            var pos = cou + 1
            var questionCMD = data[pos]
            // b7 表示是否带题号
            var have_questions = (questionCMD.toInt() and 0x80) shr 7

            // Example: question byte 0x80 sets bit 7 with index_b 0 and start 0, so exactly one
            // extra question byte follows.
            if (have_questions != 0) {
                answer.setquestions = 1
                /*b6 b5 表示题号后面还有几个字节*/
                var index_b = (questionCMD.toInt() and 0x60) shr 5
                // Counts extra question bytes minus one; it enters every size subtraction in this
                // branch.
                var ques_dati_len: Int = 0
                when (index_b) {
                    0 -> {
                        ques_dati_len = 0
                    }
                    1 -> {
                        ques_dati_len = 1
                    }
                    2 -> {
                        ques_dati_len = 2
                    }
                    3 -> {
                        ques_dati_len = 3
                    }
                    else -> {
                        ques_dati_len = 0
                    }
                }

                when (index_d_questions_type) {
                    0 -> {
                        answer.type = "单选题"
                        // Example: question byte 0xC1 gives index_b 2 and start 1. The next bytes
                        // 0x04 0x00 0xFF give 1.4.0.-1, since each extra byte is signed.
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        answer.cover_id = strQuesID
                        // pos moves past the last question byte onto the answer.
                        pos++
                        when (l_answer) {
                            1 -> {
                                var il = data[pos].toInt()
                                // Example: answer byte 0x08 gives D, and 0x03 matches nothing.
                                when (il) {
                                    1 -> {
                                        answer.value = "A"
                                    }
                                    2 -> {
                                        answer.value = "B"
                                    }
                                    4 -> {
                                        answer.value = "C"
                                    }
                                    8 -> {
                                        answer.value = "D"
                                    }
                                    16 -> {
                                        answer.value = "E"
                                    }
                                    32 -> {
                                        answer.value = "F"
                                    }
                                    64 -> {
                                        answer.value = "G"
                                    }
                                    -128 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                    }
                                }
                                // Record size with one answer byte: ques_dati_len + 4.
                                length -= ques_dati_len + 4
                            }

                            2 -> {
                                // Example: 0x00 0x40 combine to 0x4000, which gives N.
                                var index_l_answer = (data[pos].toInt() and 0xFF) or (((data[++pos].toInt() and 0xFF) shl 8))

                                when (index_l_answer) {
                                    0x01 -> {
                                        answer.value = "A"
                                    }
                                    0x02 -> {
                                        answer.value = "B"
                                    }
                                    0x04 -> {
                                        answer.value = "C"
                                    }
                                    0x08 -> {
                                        answer.value = "D"
                                    }
                                    0x10 -> {
                                        answer.value = "E"
                                    }
                                    0x20 -> {
                                        answer.value = "F"
                                    }
                                    0x40 -> {
                                        answer.value = "G"
                                    }
                                    0x80 -> {
                                        // 0x80 means 质疑 at the two-byte width too.
                                        answer.value = "质疑"
                                    }
                                    0x100 -> {
                                        answer.value = "H"
                                    }
                                    0x200 -> {
                                        answer.value = "I"
                                    }
                                    0x400 -> {
                                        answer.value = "J"
                                    }
                                    0x800 -> {
                                        answer.value = "K"
                                    }
                                    0x1000 -> {
                                        answer.value = "L"
                                    }
                                    0x2000 -> {
                                        answer.value = "M"
                                    }
                                    0x4000 -> {
                                        answer.value = "N"
                                    }
                                    0x8000 -> {
                                        answer.value = "O"
                                    }
                                }
                                // Record size with two answer bytes: ques_dati_len + 5.
                                length -= ques_dati_len + 5
                            }


                            3 -> {
                                // Example: 0x00 0x00 0x80 give 0x800000, which gives W.
                                var thrbyte = (data[pos].toInt() and 0xFF)

                                var firstbyte = (data[++pos].toInt() and 0xFF) shl 8
                                var secondbyte = (data[++pos].toInt() and 0xFF) shl 16


                                var index_l_answer = thrbyte or firstbyte or secondbyte

                                when (index_l_answer) {
                                    0x00000001 -> {
                                        answer.value = "A"
                                    }
                                    0x00000002 -> {
                                        answer.value = "B"
                                    }
                                    0x00000004 -> {
                                        answer.value = "C"
                                    }
                                    0x00000008 -> {
                                        answer.value = "D"
                                    }
                                    0x00000010 -> {
                                        answer.value = "E"
                                    }
                                    0x00000020 -> {
                                        answer.value = "F"
                                    }
                                    0x00000040 -> {
                                        answer.value = "G"
                                    }
                                    0x00000080 -> {
                                        answer.value = "质疑"
                                    }
                                    0x00000100 -> {
                                        answer.value = "H"
                                    }
                                    0x00000200 -> {
                                        answer.value = "I"
                                    }
                                    0x00000400 -> {
                                        answer.value = "J"
                                    }
                                    0x00000800 -> {
                                        answer.value = "K"
                                    }
                                    0x00001000 -> {
                                        answer.value = "L"
                                    }
                                    0x00002000 -> {
                                        answer.value = "M"
                                    }
                                    0x00004000 -> {
                                        answer.value = "N"
                                    }
                                    0x00008000 -> {
                                        answer.value = "O"
                                    }
                                    0x00010000 -> {
                                        answer.value = "P"
                                    }
                                    0x00020000 -> {
                                        answer.value = "Q"
                                    }
                                    0x00040000 -> {
                                        answer.value = "R"
                                    }
                                    0x00080000 -> {
                                        answer.value = "S"
                                    }
                                    0x00100000 -> {
                                        answer.value = "T"
                                    }
                                    0x00200000 -> {
                                        answer.value = "U"
                                    }
                                    0x00800000 -> {
                                        answer.value = "W"
                                    }
                                }
                                // Record size with three answer bytes: ques_dati_len + 6.
                                length -= ques_dati_len + 6
                            }
                        }
                        // cou now points at the last answer byte of this record.
                        cou = pos
                    }
                    1 -> {
                        // Multiple choice with a dotted number: the letters of all set bits,
                        // ascending.
                        answer.type = "多选题"
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        answer.cover_id = strQuesID
                        // id is 0 because cover_id names the question.
                        answer.id = 0
                        pos++
                        when (l_answer) {
                            1 -> {
                                // Signed read; any mask with bit 7 set is negative.
                                var il = data[pos].toInt()

                                when (il) {
                                    -128 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        // Example: 0xFF reads as -1 and every test passes, giving
                                        // ABCDEFGH.
                                        var strA = ""
                                        if (il and 0x01 ==0x01) {
                                            strA = "A"
                                        }
                                        if (il and 0x02 ==0x02) {
                                            strA += "B"
                                        }
                                        if (il and 0x04 ==0x04) {
                                            strA += "C"
                                        }
                                        if (il and 0x08 ==0x08) {
                                            strA += "D"
                                        }
                                        if (il and 0x10 ==0x10) {
                                            strA += "E"
                                        }
                                        if (il and 0x20 ==0x20) {
                                            strA += "F"
                                        }
                                        if (il and 0x40 ==0x40) {
                                            strA += "G"
                                        }
                                        if (il and 0x80 ==0x80) {
                                            strA += "H"
                                        }
                                        answer.value = strA
                                    }
                                }
                                // One mask byte: ques_dati_len + 4.
                                length -= ques_dati_len + 4
                            }
                            2 -> {
                                // Pairs the mask bytes low byte first.
                                var index_l_answer = (data[pos].toInt() and 0xFF) or (((data[++pos].toInt() and 0xFF) shl 8))
                                // An exact 0x80 is 质疑; other values go through the letter tests.
                                when (index_l_answer) {
                                    0x80 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var strA = ""
                                        if (index_l_answer  and 0x01 ==0x01) {
                                            strA = "A"
                                        }
                                        if (index_l_answer  and 0x02 ==0x02) {
                                            strA += "B"
                                        }
                                        if (index_l_answer  and 0x04 ==0x04) {
                                            strA += "C"
                                        }
                                        if (index_l_answer  and 0x08 ==0x08) {
                                            strA += "D"
                                        }
                                        if (index_l_answer  and 0x10 ==0x10) {
                                            strA += "E"
                                        }
                                        if (index_l_answer  and 0x20 ==0x20) {
                                            strA += "F"
                                        }
                                        if (index_l_answer  and 0x40 ==0x40) {
                                            strA += "G"
                                        }
                                        // Example: 0xFF 0xFF gives 0xFFFF, which yields fifteen
                                        // letters, A-G and H-O, because bit 7 is skipped.
                                        if (index_l_answer  and 0x100 ==0x100) {
                                            strA += "H"
                                        }
                                        if (index_l_answer  and 0x200 ==0x200) {
                                            strA += "I"
                                        }
                                        if (index_l_answer  and 0x400 ==0x400) {
                                            strA += "J"
                                        }
                                        if (index_l_answer  and 0x800 ==0x800) {
                                            strA += "K"
                                        }
                                        if (index_l_answer  and 0x1000 ==0x1000) {
                                            strA += "L"
                                        }
                                        if (index_l_answer  and 0x2000 ==0x2000) {
                                            strA += "M"
                                        }
                                        if (index_l_answer  and 0x4000 ==0x4000) {
                                            strA += "N"
                                        }
                                        if (index_l_answer  and 0x8000 ==0x8000) {
                                            strA += "O"
                                        }

                                        answer.value = strA
                                    }
                                }
                                // Two mask bytes: ques_dati_len + 5.
                                length -= ques_dati_len + 5
                            }


                            3 -> {
                                // Least significant mask byte first.
                                var thrbyte = (data[pos].toInt() and 0xFF)

                                var firstbyte = (data[++pos].toInt() and 0xFF) shl 8
                                var secondbyte = (data[++pos].toInt() and 0xFF) shl 16
                                var index_l_answer = thrbyte or firstbyte or secondbyte
                                // Only the exact value 0x80 is 质疑 among the three-byte masks.
                                when (index_l_answer) {
                                    0x80 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var strA = ""
                                        if (index_l_answer  and 0x01 ==0x01) {
                                            strA = "A"
                                        }
                                        if (index_l_answer  and 0x02 ==0x02) {
                                            strA += "B"
                                        }
                                        if (index_l_answer  and 0x04 ==0x04) {
                                            strA += "C"
                                        }
                                        if (index_l_answer  and 0x08 ==0x08) {
                                            strA += "D"
                                        }
                                        if (index_l_answer  and 0x10 ==0x10) {
                                            strA += "E"
                                        }
                                        if (index_l_answer  and 0x20 ==0x20) {
                                            strA += "F"
                                        }
                                        if (index_l_answer  and 0x40 ==0x40) {
                                            strA += "G"
                                        }
                                        if (index_l_answer  and 0x100 ==0x100) {
                                            strA += "H"
                                        }
                                        if (index_l_answer  and 0x200 ==0x200) {
                                            strA += "I"
                                        }
                                        if (index_l_answer  and 0x400 ==0x400) {
                                            strA += "J"
                                        }
                                        if (index_l_answer  and 0x800 ==0x800) {
                                            strA += "K"
                                        }
                                        if (index_l_answer  and 0x1000 ==0x1000) {
                                            strA += "L"
                                        }
                                        if (index_l_answer  and 0x2000 ==0x2000) {
                                            strA += "M"
                                        }
                                        if (index_l_answer  and 0x4000 ==0x4000) {
                                            strA += "N"
                                        }
                                        if (index_l_answer  and 0x8000 ==0x8000) {
                                            strA += "O"
                                        }
                                        // Letters from P onward come only from the third mask
                                        // byte.
                                        if (index_l_answer  and 0x10000 ==0x10000) {
                                            strA += "P"
                                        }
                                        if (index_l_answer  and 0x20000 ==0x20000) {
                                            strA += "Q"
                                        }
                                        if (index_l_answer  and 0x40000 ==0x40000) {
                                            strA += "R"
                                        }
                                        if (index_l_answer  and 0x80000 ==0x80000) {
                                            strA += "S"
                                        }
                                        if (index_l_answer  and 0x100000 ==0x100000) {
                                            strA += "T"
                                        }
                                        if (index_l_answer  and 0x200000 ==0x200000) {
                                            strA += "U"
                                        }
                                        if (index_l_answer  and 0x400000 ==0x400000) {
                                            strA += "V"
                                        }
                                        if (index_l_answer  and 0x800000 ==0x800000) {
                                            strA += "W"
                                        }
                                        answer.value = strA
                                    }
                                }
                                // Three mask bytes: ques_dati_len + 6.
                                length -= ques_dati_len + 6
                            }
                        }
                        // cou now points at the third mask byte.
                        cou = pos
                    }
                    2 -> {
                        // Numbered true/false; one answer byte whatever the declared width.
                        answer.type = "判断题"
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        answer.id = 0
                        answer.cover_id = strQuesID
                        // Steps onto the single answer byte.
                        pos++
                        var il = data[pos].toInt()
                        // Example: 0x02 is non-negative and gives 错; 0x82 is negative and gives 红.
                        if (il shr 0x07 == 0) {
                            if(il and 0x01 == 0x01)
                            {
                                answer.value = "对"
                            }
                            else if(il and 0x02 == 0x02)
                            {
                                answer.value = "错"
                            }
                        } else {
                            if(il and 0x01 == 0x01)
                            {
                                answer.value = "绿"
                            }
                            else if(il and 0x02 == 0x02)
                            {
                                answer.value = "红"
                            }
                        }
                        // One answer byte: ques_dati_len + 4.
                        length -= ques_dati_len + 4
                        // cou moves to the answer byte.
                        cou = pos
                    }
                    3 -> {
                        // lenAnswer 1 selects the one-byte number form; any other value selects
                        // two bytes.
                        if(lenAnswer == 1)
                        {
                            answer.type = "数字题"
                            var strQuesID = "" + (data[pos].toInt() and 0x1F)
                            when (index_b) {
                                0 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                1 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                2 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                3 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                else -> {
                                }
                            }
                            answer.cover_id = strQuesID
                            answer.id = 0
                            // Steps onto the number byte.
                            pos++
                            answer.value = "" + (data[pos].toInt() and 0xFF)
                            // Example: 0x64 gives 100, and 0xFF gives an empty value.
                            if (data[pos] != 0xFF.toByte()) {
                                answer.value = "" + (data[pos].toInt() and 0xFF)
                            } else {
                                answer.value = ""
                            }
                            // ques_dati_len + 4 for the one-byte form.
                            length -= ques_dati_len + 3 + lenAnswer
                        }
                        else
                        {
                            // Two-byte number, low byte first.
                            answer.type = "数字题"
                            var strQuesID = "" + (data[pos].toInt() and 0x1F)
                            when (index_b) {
                                0 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                1 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                2 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                3 -> {
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                    strQuesID += "." + data[++pos].toInt()
                                }
                                else -> {
                                }
                            }
                            answer.cover_id = strQuesID
                            answer.id = 0
                            // 低字节在前，高字节在后
                            var lowIndex = ++pos
                            // pos ends on the high byte, which becomes cou.
                            ++pos
                            // Example: 0xFF 0x00 are not both 0xFF, so they decode to 255.
                            if (data[pos] == 0xFF.toByte() && data[lowIndex] == 0xFF.toByte())
                            {
                                answer.value = ""
                            }
                            else
                            {
                                var one = (data[lowIndex].toInt() and 0xFF)
                                var tho = (data[pos].toInt() and 0xFF)
                                // The high byte is shifted into bits 8-15 and joined with the low
                                // byte.
                                var value: Int = (tho shl 8) or (one )

                                answer.value =  ""+value
                            }
                            // ques_dati_len + 5 when lenAnswer is 2.
                            length -= ques_dati_len + 3 + lenAnswer
                        }
                        // The same cou update serves both number widths.
                        cou = pos
                    }
                    4 -> {
                        // General answer: one byte shown signed.
                        answer.type = "通用题"
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        answer.cover_id = strQuesID
                        answer.id = 0
                        // Steps onto the answer byte.
                        pos++
                        answer.value = data[pos].toString()
                        // One answer byte: ques_dati_len + 4.
                        length -= ques_dati_len + 4
                        cou = pos
                    }
                    5 -> {
                        // Decimal with a dotted number, followed by three value bytes.
                        answer.type = "小数题"
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        answer.cover_id = strQuesID
                        answer.id = 0
                        // 3个字节: 前14位整数部分，后10位小数部分
                        var byte6: Int = (data[++pos].toInt()) and 0xFF
                        // Middle value byte, shared between the integer part and the fraction
                        // part.
                        var byte2: Int = (data[++pos].toInt()) and 0xFF
                        var byte314: Int = (data[++pos].toInt()) and 0xFF
                        // Example: bytes 0x01 0x04 0x0A give byte6 1 << 6 = 64, and the top bits
                        // of 0x04 add 1, so the integer part is 65.
                        var integerByte = (byte6 shl 6) or (byte2 and 0xFC shr 2)

                        var flotByte = (byte2 and 0x03 shl 8) or byte314
                        var strValue = ""
                        // The value is empty only when all three bytes are 0xFF.
                        if (data[pos] != 0xFF.toByte() || data[pos - 1] != 0xFF.toByte() || data[pos - 2] != 0xFF.toByte()) {

                            // Continuing the example: the fraction is (0x04 and 3) << 8 | 0x0A =
                            // 10, so the value is 65 + 0.010.
                            var a = ("" + (integerByte.toDouble() + flotByte .toDouble() * 0.001))

                            // Formats to two decimals in the default locale, so the example prints
                            // 65.01.
                            strValue = String.format("%.2f",a.toDouble())

                        } else {
                            strValue = ""
                        }
                        answer.value = strValue

                        // Three value bytes: ques_dati_len + 6.
                        length -= ques_dati_len + 6
                        // cou moves to the last value byte.
                        cou = pos
                    }
                    6 -> {
                        // Vote with a dotted number.
                        answer.type = "投票题"
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        answer.cover_id = strQuesID
                        answer.id = 0
                        pos++
                        var il = data[pos].toInt()

                        // Codes outside 1 to 3 leave value unset.
                        when (il) {

                            1 -> {
                                answer.value = "赞成"
                            }
                            2 -> {
                                answer.value = "反对"
                            }
                            3 -> {
                                answer.value = "弃权"
                            }
                        }
                        // One code byte: ques_dati_len + 4.
                        length -= ques_dati_len + 4
                        cou = pos
                    }
                    7 -> {
                        // Score with a dotted number.
                        answer.type = "评分题"
                        var strQuesID = "" + (data[pos].toInt() and 0x1F)
                        when (index_b) {
                            0 -> {
                                strQuesID += "." + data[++pos].toInt()
                            }
                            1 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            2 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            3 -> {
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                                strQuesID += "." + data[++pos].toInt()
                            }
                            else -> {
                            }
                        }
                        answer.cover_id = strQuesID
                        answer.id = 0
                        pos++

                        var chr = data[pos].toInt()

                        // -1 (byte 0xFF) means no score.
                        if (chr != -1) {
                            answer.value = chr.toString()
                        }
                        // The size uses lenAnswer; with lenAnswer 1 it is ques_dati_len + 4.
                        length -= ques_dati_len + 3 + lenAnswer
                        cou = pos
                    }
                }
            } else {
                // Unnumbered form: the question byte is the id and cover_id is emptied.
                answer.setquestions = 0
                answer.cover_id = ""

                when (index_d_questions_type) {
                    0 -> {
                        answer.type = "单选题"
                        // The id is the question byte, between 0 and 127 in this branch.
                        answer.id = data[pos].toInt()

                        when (l_answer) {
                            1 -> {
                                // Pre-increment from the id onto the answer byte.
                                var il = data[++pos].toInt()

                                when (il) {
                                    1 -> {
                                        answer.value = "A"
                                    }
                                    2 -> {
                                        answer.value = "B"
                                    }
                                    4 -> {
                                        answer.value = "C"
                                    }
                                    8 -> {
                                        answer.value = "D"
                                    }
                                    16 -> {
                                        answer.value = "E"
                                    }
                                    32 -> {
                                        answer.value = "F"
                                    }
                                    64 -> {
                                        answer.value = "G"
                                    }
                                    -128 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                    }
                                }
                                // Head, id and one answer byte: 3.
                                length -= 3
                            }
                            2 -> {
                                // Low byte first; pos ends on the high byte.
                                var index_l_answer =  (data[++pos].toInt() and 0xFF) or (((data[++pos].toInt() and 0xFF) shl 8))
                                when (index_l_answer) {
                                    0x01 -> {
                                        answer.value = "A"
                                    }
                                    0x02 -> {
                                        answer.value = "B"
                                    }
                                    0x04 -> {
                                        answer.value = "C"
                                    }
                                    0x08 -> {
                                        answer.value = "D"
                                    }
                                    0x10 -> {
                                        answer.value = "E"
                                    }
                                    0x20 -> {
                                        answer.value = "F"
                                    }
                                    0x40 -> {
                                        answer.value = "G"
                                    }
                                    0x80 -> {
                                        answer.value = "质疑"
                                    }
                                    0x100 -> {
                                        answer.value = "H"
                                    }
                                    0x200 -> {
                                        answer.value = "I"
                                    }
                                    0x400 -> {
                                        answer.value = "J"
                                    }
                                    0x800 -> {
                                        answer.value = "K"
                                    }
                                    0x1000 -> {
                                        answer.value = "L"
                                    }
                                    0x2000 -> {
                                        answer.value = "M"
                                    }
                                    0x4000 -> {
                                        answer.value = "N"
                                    }
                                    0x8000 -> {
                                        answer.value = "O"
                                    }
                                }
                                // Head, id and two answer bytes: 4.
                                length -= 4
                            }
                            3 -> {


                                // First of three answer bytes, least significant first.
                                var thrbyte = (data[++pos].toInt() and 0xFF)

                                var firstbyte = (data[++pos].toInt() and 0xFF) shl 8
                                var secondbyte = (data[++pos].toInt() and 0xFF) shl 16


                                var index_l_answer = thrbyte or firstbyte or secondbyte

                                when (index_l_answer) {
                                    0x00000001 -> {
                                        answer.value = "A"
                                    }
                                    0x00000002 -> {
                                        answer.value = "B"
                                    }
                                    0x00000004 -> {
                                        answer.value = "C"
                                    }
                                    0x00000008 -> {
                                        answer.value = "D"
                                    }
                                    0x00000010 -> {
                                        answer.value = "E"
                                    }
                                    0x00000020 -> {
                                        answer.value = "F"
                                    }
                                    0x00000040 -> {
                                        answer.value = "G"
                                    }
                                    0x00000080 -> {
                                        answer.value = "质疑"
                                    }
                                    0x00000100 -> {
                                        answer.value = "H"
                                    }
                                    0x00000200 -> {
                                        answer.value = "I"
                                    }
                                    0x00000400 -> {
                                        answer.value = "J"
                                    }
                                    0x00000800 -> {
                                        answer.value = "K"
                                    }
                                    0x00001000 -> {
                                        answer.value = "L"
                                    }
                                    0x00002000 -> {
                                        answer.value = "M"
                                    }
                                    0x00004000 -> {
                                        answer.value = "N"
                                    }
                                    0x00008000 -> {
                                        answer.value = "O"
                                    }
                                    0x00010000 -> {
                                        answer.value = "P"
                                    }
                                    0x00020000 -> {
                                        answer.value = "Q"
                                    }
                                    0x00040000 -> {
                                        answer.value = "R"
                                    }
                                    0x00080000 -> {
                                        answer.value = "S"
                                    }
                                    0x00100000 -> {
                                        answer.value = "T"
                                    }
                                    0x00200000 -> {
                                        answer.value = "U"
                                    }
                                    0x00800000 -> {
                                        answer.value = "W"
                                    }
                                }
                                // Head, id and three answer bytes: 5.
                                length -= 5
                            }
                        }
                        // cou takes the last answer byte.
                        cou = pos
                    }
                    1 -> {
                        // Unnumbered multiple choice.
                        answer.type = "多选题"
                        // The id is the question byte itself.
                        answer.id = data[pos].toInt()
                        when (l_answer) {
                            1 -> {
                                // Signed mask byte; -128 alone means 质疑.
                                var il = data[++pos].toInt()

                                when (il) {

                                    -128 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var strA = ""
                                        if (il and 0x01 ==0x01) {
                                            strA = "A"
                                        }
                                        if (il and 0x02 ==0x02) {
                                            strA += "B"
                                        }
                                        if (il and 0x04 ==0x04) {
                                            strA += "C"
                                        }
                                        if (il and 0x08 ==0x08) {
                                            strA += "D"
                                        }
                                        if (il and 0x10 ==0x10) {
                                            strA += "E"
                                        }
                                        if (il and 0x20 ==0x20) {
                                            strA += "F"
                                        }
                                        if (il and 0x40 ==0x40) {
                                            strA += "G"
                                        }
                                        if (il and 0x80 ==0x80) {
                                            strA += "H"
                                        }
                                        answer.value = strA
                                    }
                                }
                                // Head, id and one mask byte: 3.
                                length -= 3
                            }
                            2 -> {
                                // Low byte first.
                                var index_l_answer = (data[++pos].toInt() and 0xFF) or (((data[++pos].toInt() and 0xFF) shl 8))
                                when (index_l_answer) {
                                    0x80 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var strA = ""
                                        if (index_l_answer  and 0x01 ==0x01) {
                                            strA = "A"
                                        }
                                        if (index_l_answer  and 0x02 ==0x02) {
                                            strA += "B"
                                        }
                                        if (index_l_answer  and 0x04 ==0x04) {
                                            strA += "C"
                                        }
                                        if (index_l_answer  and 0x08 ==0x08) {
                                            strA += "D"
                                        }
                                        if (index_l_answer  and 0x10 ==0x10) {
                                            strA += "E"
                                        }
                                        if (index_l_answer  and 0x20 ==0x20) {
                                            strA += "F"
                                        }
                                        if (index_l_answer  and 0x40 ==0x40) {
                                            strA += "G"
                                        }
                                        if (index_l_answer  and 0x100 ==0x100) {
                                            strA += "H"
                                        }
                                        if (index_l_answer  and 0x200 ==0x200) {
                                            strA += "I"
                                        }
                                        if (index_l_answer  and 0x400 ==0x400) {
                                            strA += "J"
                                        }
                                        if (index_l_answer  and 0x800 ==0x800) {
                                            strA += "K"
                                        }
                                        if (index_l_answer  and 0x1000 ==0x1000) {
                                            strA += "L"
                                        }
                                        if (index_l_answer  and 0x2000 ==0x2000) {
                                            strA += "M"
                                        }
                                        if (index_l_answer  and 0x4000 ==0x4000) {
                                            strA += "N"
                                        }
                                        if (index_l_answer  and 0x8000 ==0x8000) {
                                            strA += "O"
                                        }

                                        answer.value = strA
                                    }
                                }
                                // Head, id and two mask bytes: 4.
                                length -= 4
                            }
                            3 -> {
                                // Three mask bytes, least significant first.
                                var thrbyte = (data[++pos].toInt() and 0xFF)

                                var firstbyte = (data[++pos].toInt() and 0xFF) shl 8
                                var secondbyte = (data[++pos].toInt() and 0xFF) shl 16
                                var index_l_answer = thrbyte or firstbyte or secondbyte
                                when (index_l_answer) {
                                    0x80 -> {
                                        answer.value = "质疑"
                                    }
                                    else -> {
                                        var strA = ""
                                        if (index_l_answer  and 0x01 ==0x01) {
                                            strA = "A"
                                        }
                                        if (index_l_answer  and 0x02 ==0x02) {
                                            strA += "B"
                                        }
                                        if (index_l_answer  and 0x04 ==0x04) {
                                            strA += "C"
                                        }
                                        if (index_l_answer  and 0x08 ==0x08) {
                                            strA += "D"
                                        }
                                        if (index_l_answer  and 0x10 ==0x10) {
                                            strA += "E"
                                        }
                                        if (index_l_answer  and 0x20 ==0x20) {
                                            strA += "F"
                                        }
                                        if (index_l_answer  and 0x40 ==0x40) {
                                            strA += "G"
                                        }
                                        if (index_l_answer  and 0x100 ==0x100) {
                                            strA += "H"
                                        }
                                        if (index_l_answer  and 0x200 ==0x200) {
                                            strA += "I"
                                        }
                                        if (index_l_answer  and 0x400 ==0x400) {
                                            strA += "J"
                                        }
                                        if (index_l_answer  and 0x800 ==0x800) {
                                            strA += "K"
                                        }
                                        if (index_l_answer  and 0x1000 ==0x1000) {
                                            strA += "L"
                                        }
                                        if (index_l_answer  and 0x2000 ==0x2000) {
                                            strA += "M"
                                        }
                                        if (index_l_answer  and 0x4000 ==0x4000) {
                                            strA += "N"
                                        }
                                        if (index_l_answer  and 0x8000 ==0x8000) {
                                            strA += "O"
                                        }
                                        if (index_l_answer  and 0x10000 ==0x10000) {
                                            strA += "P"
                                        }
                                        if (index_l_answer  and 0x20000 ==0x20000) {
                                            strA += "Q"
                                        }
                                        if (index_l_answer  and 0x40000 ==0x40000) {
                                            strA += "R"
                                        }
                                        if (index_l_answer  and 0x80000 ==0x80000) {
                                            strA += "S"
                                        }
                                        if (index_l_answer  and 0x100000 ==0x100000) {
                                            strA += "T"
                                        }
                                        if (index_l_answer  and 0x200000 ==0x200000) {
                                            strA += "U"
                                        }
                                        if (index_l_answer  and 0x400000 ==0x400000) {
                                            strA += "V"
                                        }
                                        if (index_l_answer  and 0x800000 ==0x800000) {
                                            strA += "W"
                                        }
                                        answer.value = strA
                                    }
                                }
                                // Head, id and three mask bytes: 5.
                                length -= 5
                            }
                        }
                        // cou takes the last mask byte.
                        cou = pos
                    }
                    2 -> {
                        // Unnumbered true/false.
                        answer.type = "判断题"
                        answer.id = data[pos].toInt()
                        // Negative bytes select 绿/红 and the others select 对/错.
                        var il = data[++pos].toInt()
                        if (il shr 0x07 == 0) {
                            if(il and 0x01 == 0x01)
                            {
                                answer.value = "对"
                            }
                            else if(il and 0x02 == 0x02)
                            {
                                answer.value = "错"
                            }
                        } else {
                            if(il and 0x01 == 0x01)
                            {
                                answer.value = "绿"
                            }
                            else if(il and 0x02 == 0x02)
                            {
                                answer.value = "红"
                            }
                        }
                        // Head, id and one answer byte: 3.
                        length -= 3
                        cou = pos
                    }
                    3 -> {
                        // The width is again chosen by lenAnswer.
                        if(lenAnswer == 1)
                        {
                            answer.type = "数字题"
                            answer.id = data[pos].toInt()
                            // Moves onto the value byte; 0xFF gives an empty value.
                            if (data[++pos] != 0xFF.toByte()) {
                                answer.value = "" + (data[pos].toInt() and 0xFF)
                            } else {
                                answer.value = ""
                            }
                            // Head, id and one value byte: 3.
                            length -= 3
                        }
                        else
                        {
                            answer.type = "数字题"
                            // Masked id, still between 0 and 127 here.
                            answer.id = (data[pos].toInt() and 0xFF)
                            // pos moves onto the low byte, and the high byte is at pos + 1.
                            pos++
                            if (data[pos + 1] == 0xFF.toByte() && data[pos] == 0xFF.toByte())
                            {
                                answer.value = ""
                            }
                            else
                            {
                                // Low byte at pos, high byte at pos + 1.
                                var one = (data[pos].toInt() and 0xFF)
                                var tho = (data[pos + 1].toInt() and 0xFF)
                                var value: Int = (tho shl 8) or (one )

                                answer.value =  ""+value
                            }
                            // Puts pos on the high byte for the cou update.
                            pos++
                            length -= lenAnswer + 2
                        }
                        // cou ends on the record's last byte.
                        cou = pos
                    }
                    4 -> {
                        // Unnumbered general answer.
                        answer.type = "通用题"
                        answer.id = data[pos].toInt()
                        // Signed decimal of the answer byte.
                        answer.value = data[++pos].toString()
                        // Head, id and one answer byte: 3.
                        length -= 3
                        cou = pos
                    }
                    5 -> {
                        // Unnumbered decimal: id plus three value bytes.
                        answer.type = "小数题"
                        answer.id = data[pos].toInt()

                        // 3个字节: 前14位整数部分，后10位小数部分
                        var byte6: Int = (data[++pos].toInt()) and 0xFF
                        var byte2: Int = (data[++pos].toInt()) and 0xFF
                        var byte314: Int = (data[++pos].toInt()) and 0xFF
                        // Integer part: byte6 in the upper bits plus the top six bits of byte2.
                        var integerByte = (byte6 shl 6) or (byte2 and 0xFC shr 2)

                        var flotByte = (byte2 and 0x03 shl 8) or byte314
                        // Logs both raw parts before they are combined.
                        Logger.e("zkxltech", "integerByte " + integerByte + "  小数部分 " + flotByte)

                        var strValue = ""
                        // All three bytes equal to 0xFF mean no entry.
                        if (data[pos] != 0xFF.toByte() || data[pos - 1] != 0xFF.toByte() || data[pos - 2] != 0xFF.toByte()) {

                            var a = ("" + (integerByte.toDouble() + flotByte .toDouble() * 0.001))

                            strValue = String.format("%.2f",a.toDouble())


                        } else {
                            strValue = ""
                        }
                        answer.value = strValue

                        // Head, id and three value bytes: 5.
                        length -= 5
                        cou = pos
                    }
                    6 -> {
                        // Unnumbered vote.
                        answer.type = "投票题"
                        answer.id = data[pos].toInt()
                        var il = data[++pos].toInt()


                        when (il) {

                            1 -> {
                                answer.value = "赞成"
                            }
                            2 -> {
                                answer.value = "反对"
                            }
                            3 -> {
                                answer.value = "弃权"
                            }
                        }
                        // Head, id and one code byte: 3.
                        length -= 3
                        cou = pos
                    }
                    7 -> {
                        // Unnumbered score.
                        answer.type = "评分题"
                        answer.id = data[pos].toInt()
                        var chr = data[++pos].toInt()

                        // A byte of 0xFF (-1) leaves value unset.
                        if (chr != -1) {
                            answer.value = chr.toString()
                        }
                        // Head, id and one score byte: 3.
                        length -= 3
                        cou = pos
                    }

                }
            }
            // Appended even when value stayed unset.
            list.add(answer)
        }
        // This log line has no uid, unlike the readPack and fromSerialPortRead ones.
        Logger.e("zkxltech", " [收到答案信息] -> $list  ")
    }


    /**
     * 串口收到的答案数据，头部字节直接表示题型
     */
    fun fromSerialPortRead(data: ByteArray) {
        // The header is the first 14 bytes of read's layout: power, time and uid. Key count,
        // package number and end flag are not present, so those fields keep whatever they held
        // before.
        power = data[0].toInt()
        // The time text is built the same way as in read.
        time = "" +
                (HexDump.toHexString(data[1]).toInt(16) * 100 + HexDump.toHexString(data[2]).toInt(
                    16
                )) + "年"
        time += HexDump.toHexString(data[3]).toInt(16)
        time += "月"
        time += HexDump.toHexString(data[4]).toInt(16)
        time += "日"
        time += HexDump.toHexString(data[5]).toInt(16)
        time += "时"
        time += HexDump.toHexString(data[6]).toInt(16)
        time += "分"
        time += HexDump.toHexString(data[7]).toInt(16)
        time += "秒"
        time += HexDump.toHexString(data[8]).toShort(16) * 100 + HexDump.toHexString(data[9]).toShort(
            16
        )
        time += "毫秒"

        /*D10-D13 答题器ID*/
        val uidBytes = ByteArray(4)
        System.arraycopy(data, 10, uidBytes, 0, 4)
        var yu = HexDump.bytesToInt(uidBytes, true)
        // Lifts negative Int results by 2^32, as in read.
        uid = (if (yu < 0) Math.abs(0x100000000) + yu else yu.toLong())

        /*剩余长度*/
        var length = data.size - 14

        // Records start at data[14]; cou begins one byte earlier.
        var cou = 13
        // Each record is at least three bytes: head, id and answer.
        loop@ while (length >= 3) {
            //主要循环分离出答案，至少需要3个字节
            var answer: Answer = Answer("", 0, "", 0, "", "")
            //解析头部byte
            var headCMD = data[++cou].toInt()

            // The whole head byte, read signed, is the type code. There are no width bits and no
            // numbered form; heads 0x43 and 0x85 mark longer records.
            when (headCMD) {
                0 -> {
                    answer.type = "单选题"
                    // The id is the signed second byte of the record.
                    answer.id = data[++cou].toInt()
                    var il = data[++cou].toInt()

                    // Uses the same one-bit letters as the other decoders; byte 0 or multi-bit
                    // values leave value unset.
                    when (il) {
                        4 -> {
                            answer.value = "C"
                        }
                        8 -> {
                            answer.value = "D"
                        }
                        16 -> {
                            answer.value = "E"
                        }
                        32 -> {
                            answer.value = "F"
                        }
                        64 -> {
                            answer.value = "G"
                        }
                        1 -> {
                            answer.value = "A"
                        }
                        2 -> {
                            answer.value = "B"
                        }
                        -128 -> {
                            // Here 0x80 (-128) gives H rather than 质疑.
                            answer.value = "H"
                        }
                    }
                    // Head, id and answer byte: 3.
                    length -= 3
                }
                1 -> {
                    // One-byte mask only; there are no wider masks in this format.
                    answer.type = "多选题"
                    answer.id = data[++cou].toInt()
                    var il = data[++cou].toInt()
                    when (il) {

                        -128 -> {
                            // An exact 0x80 gives H, the same string the bit tests below would
                            // produce.
                            answer.value = "H"
                        }
                        else -> {
                            var strA = ""
                            // Example: 0x06 gives BC.
                            if (il and 0x01 ==0x01) {
                                strA = "A"
                            }
                            if (il and 0x02 ==0x02) {
                                strA += "B"
                            }
                            if (il and 0x04 ==0x04) {
                                strA += "C"
                            }
                            if (il and 0x08 ==0x08) {
                                strA += "D"
                            }
                            if (il and 0x10 ==0x10) {
                                strA += "E"
                            }
                            if (il and 0x20 ==0x20) {
                                strA += "F"
                            }
                            if (il and 0x40 ==0x40) {
                                strA += "G"
                            }
                            if (il and 0x80 ==0x80) {
                                strA += "H"
                            }


                            answer.value = strA
                        }

                    }
                    // Head, id and mask byte: 3.
                    length -= 3
                }
                2 -> {
                    // True/false with a plain code byte.
                    answer.type = "判断题"
                    answer.id = data[++cou].toInt()
                    var il = data[++cou].toInt()
                    // Only codes 1 and 2 are recognized; there is no 绿/红 form in this format.
                    when (il) {
                        1 -> {
                            answer.value = "对"
                        }
                        2 -> {
                            answer.value = "错"
                        }
                    }
                    // Head, id and code byte: 3.
                    length -= 3
                }
                3 -> {
                    // One-byte number.
                    answer.type = "数字题"
                    answer.id = data[++cou].toInt()
                    var il = data[++cou].toInt()
                    // 0xFF reads as -1 and leaves value unset. Other bytes are shown signed, so
                    // 0x80 gives -128.
                    if (il != -1) {
                        answer.value = il.toString()
                    }
                    // Head, id and value byte: 3.
                    length -= 3
                }
                // Head 0x43 marks a two-byte number, stored low byte first.
                0x43 -> {
                    // 两个字节的数字题，低字节在前
                    answer.type = "数字题"
                    // cou stays on the id, and the value bytes are read at cou + 1 and cou + 2.
                    answer.id = data[++cou].toInt()
                    // The value is left unset only when both value bytes are 0xFF.
                    if (data[cou + 2] != 0xFF.toByte() || data[cou + 1] != 0xFF.toByte()) {
                        // The high byte data[cou + 2] is placed first, so the hex text parsed in
                        // base 16 reads high byte then low byte.
                        var hexstring = HexDump.toHexString(byteArrayOf(data[cou + 2], data[cou + 1]))
                        answer.value = hexstring.toInt(16).toString()
                    }
                    // The two increments move cou from the id onto the high byte, the record's
                    // last byte.
                    ++cou
                    ++cou
                    // Head, id and two value bytes: 4.
                    length -= 4
                }
                4 -> {
                    // General answer.
                    answer.type = "通用题"
                    answer.id = data[++cou].toInt()
                    // Signed decimal of the byte.
                    answer.value = data[++cou].toString()

                    // Head, id and answer byte: 3.
                    length -= 3
                }
                -123 -> {
                    // 0x85 小数题，共5个字节
                    answer.type = "小数题"
                    // Head 0x85 arrives as -123. Only the id is read, and cou then steps over the
                    // three value bytes without decoding them, so value keeps its constructed
                    // content.
                    answer.id = data[++cou].toInt()
                    cou += 3
                    answer.value
                    // Head, id and three value bytes: 5.
                    length -= 5
                }
                6 -> {
                    // Vote with codes 1 to 3.
                    answer.type = "投票题"
                    answer.id = data[++cou].toInt()
                    var il = data[++cou].toInt()


                    when (il) {

                        1 -> {
                            answer.value = "赞成"
                        }
                        2 -> {
                            answer.value = "反对"
                        }
                        3 -> {
                            answer.value = "弃权"
                        }
                    }
                    // Head, id and code byte: 3.
                    length -= 3
                }
                7 -> {
                    // Score answer.
                    answer.type = "评分题"
                    answer.id = data[++cou].toInt()
                    var chr = data[++cou].toInt()
                    // -1 (byte 0xFF) means no score.
                    if (chr != -1) {
                        answer.value = chr.toString()
                    }
                    // Head, id and score byte: 3.
                    length -= 3
                }
                else -> {
                    // Any other head value, such as 5 or 0x40, ends parsing; answers already added
                    // stay in list.
                    break@loop
                }
            }
            // One Answer per record that reached a known head.
            list.add(answer)
        }
        // Logs the uid decoded above together with the whole list, which includes any answers kept
        // from earlier calls.
        Logger.e("zkxltech", " [收到答案]回调  $uid -> $list  ")
    }
}
