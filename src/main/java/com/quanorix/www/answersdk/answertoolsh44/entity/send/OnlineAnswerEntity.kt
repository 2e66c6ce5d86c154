/*
 * Builds the outgoing byte packet that announces a set of questions for answering. encode writes a
 * 0x05 marker, the current local time and one control byte taken from topic_control_bit7 down to
 * bit0, then a record for each entry of list whose setquestions and type it recognises. Each
 * record's layout depends first on setquestions: 0 writes the question's id byte, and 1 writes a
 * group header byte plus level bytes parsed from cover_id. It then depends on type, which accepts
 * a digit code or a Chinese label. sendSRange, sendDRange, isAuto and list must be set before
 * encode runs, and a decimal value that cannot be packed makes encode return an empty list instead
 * of a partial packet.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import android.util.Log

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump

import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

/**
 * Write-only packet: settings live in mutable fields that only encode reads, and encode also
 * writes back to qid_bit5, qid_bit6, qid_bit7 and to the decimal field of each decimal question it
 * processes, so a second call sees the normalized text.
 */
class OnlineAnswerEntity: KTDataPackage() {

    /**
     * Read by encode to set qid_bit5 and qid_bit6: 0 gives (0,0), 1 gives (1,0), 2 gives (0,1), 3
     * gives (1,1), and any other value gives (0,0).
     */
    var set_que_len = 0
    /**
     * Together with topic_control_bit1..bit7 this forms the control byte written after the
     * timestamp. Each must be 0 or 1, because encode joins their decimal text and parses it as
     * binary, so a value such as 2 makes that parse throw NumberFormatException.
     */
    var topic_control_bit0 = 0
    var topic_control_bit1 = 0
    var topic_control_bit2 = 0
    var topic_control_bit3 = 0
    var topic_control_bit4 = 0
    var topic_control_bit5 = 0
    var topic_control_bit6 = 0
    /**
     * Most significant bit of the control byte: bit7 = 1 with the rest 0 gives the text
     * "10000000", which is 128 and is sent as 0x80.
     */
    var topic_control_bit7 = 0

    var question_tag = 0

    var qid_bit0 = 0
    var qid_bit1 = 0
    var qid_bit2 = 0
    var qid_bit3 = 0
    var qid_bit4 = 0
    /**
     * Set by encode to the low bit of set_que_len (values 1 and 3 give 1).
     */
    var qid_bit5 = 0
    /**
     * Set by encode to the high bit of set_que_len (values 2 and 3 give 1).
     */
    var qid_bit6 = 0
    /**
     * Reset to 0 by encode for every question written in the non-grouped form (setquestions 0).
     */
    var qid_bit7 = 0

    // 题目列表
    val list = ArrayList<Question>()
    // 单选发送模式
    var sendSRange: Int = 3
    // 多选发送模式
    var sendDRange: Int = 5

    /**
     * When true, single-choice records get the fixed mode byte 31 instead of the one derived from
     * sendSRange. The range mask bytes are still written from sendSRange, and other types ignore
     * this flag.
     */
    var isAuto = false

    /**
     * Parsing a received packet of this kind is not supported, so any call throws
     * RuntimeException.
     */
    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法");
    }

    /**
     * 发送数据
     */
    override fun encode(): MutableList<Byte> {
        // Returns the packet as a mutable byte list that always starts with 0x05 when it is not
        // empty. The decimal branches return a fresh empty list on bad input, which drops every
        // byte built so far. A cover_id level that is not a number in -128..127 throws
        // NumberFormatException out of this method.
        val sendOrder = mutableListOf<Byte>()
        sendOrder.add(0x05)
        // The default-zone local time is split on ':' into seven fields. Year and milliseconds
        // take two bytes each through HexDump, and the other five fields take one byte each, so
        // the timestamp occupies 9 bytes.
        val simpleDateFormat = SimpleDateFormat("yyyy:MM:dd:HH:mm:ss:SSS")
        val format = simpleDateFormat.format(Date())
        val split = format.split(":")
        Log.e("zpx",format);
        // indexOf returns the first matching position. The year always has four digits and the
        // milliseconds three, while the middle fields have two, so equal middle fields (for
        // example, month and day both "05") still land in the single-byte branch.
        split.forEach {
            when {
                split.indexOf(it) == 0 -> {
                    // 年
                    val shortToByteArray = HexDump.toByteArray(it.toShort())
                    sendOrder.add(shortToByteArray[0])
                    sendOrder.add(shortToByteArray[1])
                }
                split.indexOf(it) == split.size-1 -> {
                    // 毫秒
                    val shortToByteArray = HexDump.toByteArray(it.toShort())
                    sendOrder.add(shortToByteArray[0])
                    sendOrder.add(shortToByteArray[1])
                }
                else ->{
                    // Month, day, hour, minute and second are at most 59, so toByte keeps each
                    // value unchanged.
                    sendOrder.add(it.toInt().toByte())
                }
            }
        }
        // Maps set_que_len onto two flag fields, using bit5 as the low bit and bit6 as the high
        // bit; values outside 0..3 clear both.
        when(set_que_len){
            0->{
                qid_bit5 = 0
                qid_bit6 = 0
            }
            1->{
                qid_bit5 = 1
                qid_bit6 = 0
            }
            2->{
                qid_bit5 = 0
                qid_bit6 = 1
            }
            3->{
                qid_bit5 = 1
                qid_bit6 = 1
            }
            else ->{
                qid_bit5 = 0
                qid_bit6 = 0
            }
        }
        // Bit7 is formatted first so that the string reads most significant bit first. For
        // example, bit0 = 1 and bit2 = 1 with the rest 0 give "00000101", which is 5.
        val format1 = String.format(
            "%s%s%s%s%s%s%s%s", topic_control_bit7,
            topic_control_bit6, topic_control_bit5, topic_control_bit4,
            topic_control_bit3, topic_control_bit2, topic_control_bit1,
            topic_control_bit0
        )
        // The parsed value is 0..255, and toByte keeps its low 8 bits, so 255 is stored as the
        // byte 0xFF (-1).
        sendOrder.add(format1.toLong(2).toInt().toByte())

        // Entries with setquestions other than 0 or 1, and entries whose type matches no branch,
        // add nothing to the packet.
        list.forEach{
            // Only the grouped branch (setquestions 1) reads cover_id.
            val cover_id = it.cover_id
            // Non-grouped record: an opcode or mode byte, then the question id narrowed to one
            // byte, then a type-specific payload.
            if(it.setquestions == 0){
                qid_bit7 = 0
                // Each branch accepts either the digit code or the Chinese label as type, so both
                // spellings produce identical bytes.
                when(it.type){
                    "0","单选题"->{// 发送单选指令
                        if(isAuto){
                            sendOrder.add(31)
                        }else{
                            // 按发送方式范围确定模式位
                            var sendmode = 0
                            // The threshold mirrors the mask length written below. Ranges 0..6 use
                            // one mask byte and mode 0, 7..13 use two and mode 64, and 14..21 use
                            // three and mode 128. A range above 21 leaves the mode at 0.
                            when {
                                sendSRange < 7 -> {
                                    sendmode = 0
                                }
                                sendSRange < 14 -> {
                                    sendmode = 64
                                }
                                sendSRange <= 21 -> {
                                    sendmode = 128
                                }
                            }
                            sendOrder.add(sendmode.toByte())
                        }
                        // The id is narrowed to a single byte, so only its low 8 bits reach the
                        // packet.
                        sendOrder.add(it.id.toByte())
                        // Writes an answer-range mask for sendSRange. For 0..6, the single byte is
                        // 2^(n+1)-1, so the default 3 gives 15 (0b1111). For 7..13, a partial byte
                        // comes first and is followed by 127, so 9 gives 7, 127. For 14..21, the
                        // partial byte is followed by 0xFF and 127, so 16 gives 7, 0xFF, 127.
                        // Values outside 0..21 add no mask bytes.
                        when(sendSRange){
                            0->{ sendOrder.add(1) }
                            1->{ sendOrder.add(3) }
                            2->{ sendOrder.add(7) }
                            3->{ sendOrder.add(15) }
                            4->{ sendOrder.add(31) }
                            5->{ sendOrder.add(63) }
                            6->{ sendOrder.add(127) }
                            7->{ sendOrder.add(1); sendOrder.add(127) }
                            8->{ sendOrder.add(3); sendOrder.add(127) }
                            9->{ sendOrder.add(7); sendOrder.add(127) }
                            10->{ sendOrder.add(15); sendOrder.add(127) }
                            11->{ sendOrder.add(31); sendOrder.add(127) }
                            12->{ sendOrder.add(63); sendOrder.add(127) }
                            13->{ sendOrder.add(127); sendOrder.add(127) }
                            14->{ sendOrder.add(1); sendOrder.add(-1); sendOrder.add(127) }
                            15->{ sendOrder.add(3); sendOrder.add(-1); sendOrder.add(127) }
                            16->{ sendOrder.add(7); sendOrder.add(-1); sendOrder.add(127) }
                            17->{ sendOrder.add(15); sendOrder.add(-1); sendOrder.add(127) }
                            18->{ sendOrder.add(31); sendOrder.add(-1); sendOrder.add(127) }
                            19->{ sendOrder.add(63); sendOrder.add(-1); sendOrder.add(127) }
                            20->{ sendOrder.add(127); sendOrder.add(-1); sendOrder.add(127) }
                            21->{ sendOrder.add(-1); sendOrder.add(-1); sendOrder.add(127) }
                        }
                        Logger.d("zkxl","【发送单选题指令】");
                    }
                    "1","多选题"->{// 发送多选指令
                        // The mode is the single-choice value plus 1 (1, 65 or 129), with the same
                        // range thresholds. A sendDRange above 21 keeps 0.
                        var sendDmode = 0
                        when {
                            sendDRange < 7 -> {
                                sendDmode = 1
                            }
                            sendDRange < 14 -> {
                                sendDmode = 65
                            }
                            sendDRange <= 21 -> {
                                sendDmode = 129
                            }
                        }
                        sendOrder.add(sendDmode.toByte())
                        sendOrder.add(it.id.toByte())
                        // Same mask table as single choice, driven by sendDRange. With the default
                        // 5, the record is mode 1, id, 63.
                        when(sendDRange) {
                            0 -> {
                                sendOrder.add(1)
                            }
                            1 -> {
                                sendOrder.add(3)
                            }
                            2 -> {
                                sendOrder.add(7)
                            }
                            3 -> {
                                sendOrder.add(15)
                            }
                            4 -> {
                                sendOrder.add(31)
                            }
                            5 -> {
                                sendOrder.add(63)
                            }
                            6 -> {
                                sendOrder.add(127)
                            }
                            7 -> {
                                sendOrder.add(1); sendOrder.add(127)
                            }
                            8 -> {
                                sendOrder.add(3); sendOrder.add(127)
                            }
                            9 -> {
                                sendOrder.add(7); sendOrder.add(127)
                            }
                            10 -> {
                                sendOrder.add(15); sendOrder.add(127)
                            }
                            11 -> {
                                sendOrder.add(31); sendOrder.add(127)
                            }
                            12 -> {
                                sendOrder.add(63); sendOrder.add(127)
                            }
                            13 -> {
                                sendOrder.add(127); sendOrder.add(127)
                            }
                            14 -> {
                                sendOrder.add(1); sendOrder.add(-1); sendOrder.add(127)
                            }
                            15 -> {
                                sendOrder.add(3); sendOrder.add(-1); sendOrder.add(127)
                            }
                            16 -> {
                                sendOrder.add(7); sendOrder.add(-1); sendOrder.add(127)
                            }
                            17 -> {
                                sendOrder.add(15); sendOrder.add(-1); sendOrder.add(127)
                            }
                            18 -> {
                                sendOrder.add(31); sendOrder.add(-1); sendOrder.add(127)
                            }
                            19 -> {
                                sendOrder.add(63); sendOrder.add(-1); sendOrder.add(127)
                            }
                            20 -> {
                                sendOrder.add(127); sendOrder.add(-1); sendOrder.add(127)
                            }
                            21 -> {
                                sendOrder.add(-1); sendOrder.add(-1); sendOrder.add(127)
                            }
                        }
                        Logger.d("zkxl","【发送多选题指令】");
                    }
                    "2","判断题"->{
                        // A true/false record always carries the fixed payload 0x03.
                        sendOrder.add(0x2)
                        sendOrder.add(it.id.toByte())
                        sendOrder.add(0x3)
                        Logger.d("zkxl","【发送判断题指令】");
                    }
                    "3","数字题"->{ // 数字题目
                        // toShort keeps the low 16 bits of the range, and the comparison below
                        // sees that truncated value.
                        val toShort = it.range.toInt().toShort()
                        if(toShort > 255){
                            // 如果控制位是1的话代表二字节
                            sendOrder.add(0x43.toByte())
                            sendOrder.add(it.id.toByte())
                            // short类型的转成byte
                            val shortToByteArray = HexDump.toByteArray(toShort)
                            sendOrder.add(shortToByteArray[0])
                            sendOrder.add(shortToByteArray[1])
                        }else{
                            // One-byte form: a range of 10 gives 0x03, id, 0x0A.
                            sendOrder.add(0x03)
                            sendOrder.add(it.id.toByte())
                            sendOrder.add(toShort.toByte())
                        }
                        Logger.d("zkxl","【发送数字题目指令】");
                    }
                    "4","通用题"->{
                        // A general question always carries the fixed payload 0xFF.
                        sendOrder.add(0x4)
                        sendOrder.add(it.id.toByte())
                        sendOrder.add(0xff.toByte())
                        Logger.d("zkxl","【发送通用题目指令】");
                    }
                    "5","小数题"->{
                        val pixel = it.decimal;
                        // 0xFFFFFF85.toByte() keeps only the low byte, 0x85, which is the decimal
                        // opcode.
                        sendOrder.add(0xFFFFFF85.toByte());
                        sendOrder.add(it.id.toByte());

                        // Normalization: strip whitespace, default empty input, add ".0" to a bare
                        // integer, and repair text that isNumberic rejects. Only then is the value
                        // parsed.
                        var decimalString = pixel.replace("\\s".toRegex(), "");// 去除空格

                        // Empty or whitespace-only input is logged and replaced by "9999.99",
                        // which is then encoded as 9999 and 990.
                        if (decimalString.isEmpty()) {
                            Logger.error("zkxl","【发送小数题目指令】 业务端传入的数据错误${it.decimal}")
                            decimalString = "9999.99";
                        }
                        // A bare integer such as "12" becomes "12.0", so that a fractional part
                        // always exists.
                        if (isPositiveInteger(decimalString)) {
                            decimalString = "$decimalString.0";
                        }
                        // Drops the last character once and retries. "3." becomes "3", then "3.0".
                        // "12.3456" becomes "12.345", which is not all digits, so it becomes
                        // "0.0". "-5" becomes "-", then "0.0". A single bad character such as "a"
                        // becomes "", which counts as all digits, so it becomes ".0", which parses
                        // as 0.0.
                        if (!isNumberic(decimalString)) {
                            Logger.error("zkxl","【发送小数题目指令】 业务端传入的数据错误${it.decimal}")
                            decimalString = decimalString.substring(0, decimalString.length - 1);
                            if (isPositiveInteger(decimalString)) {
                                decimalString = "$decimalString.0";
                            } else {
                                decimalString = "0.0";
                            }
                        }

                        // Round-tripping through Double drops trailing zeros ("12.50" becomes
                        // "12.5") and writes the result back into the question. Values of 10^7 or
                        // more print in E notation, for example "1.2345678E7", whose fractional
                        // text then fails the integer check below.
                        val percision = decimalString.toDouble()
                        it.decimal = percision.toString()
                        // 分割成整数和小数
                        val split = it.decimal.split(".", "。", "-", "-").toTypedArray()

                        Log.e("zkxltech", "整数->" + split[0]);
                        Log.e("zkxltech", "小数->" + split[1]);

                        val newNum: String
                        // Pads the fraction to thousandths: "5" becomes "500" and "25" becomes
                        // "250". Longer text is kept unchanged and judged by the range check.
                        newNum = when (split[1].length) {
                            0 -> split[1] + "000"
                            1 -> split[1] + "00"
                            2 -> split[1] + "0"
                            3 -> split[1] + ""
                            else -> split[1] + ""
                        }
                        // Only the label spelling gets this log line; the code "5" produces the
                        // same bytes silently.
                        if (it.type == "小数题") {
                            Log.e("zkxltech", "小数补零后->" + newNum);
                        }
                        if (split.size > 1) {
                            // An integer part above 9999 or a fraction outside 0..999 aborts the
                            // whole packet by returning an empty list.
                            if (split[0].toInt() > 9999|| newNum.toIntOrNull() == null || newNum.toInt()>999) {
                                return mutableListOf()
                            }
                            // Packs the integer part into the upper 14 bits and the thousandths
                            // into the lower 10 bits. For example, 12.5 gives 12 shl 10 = 12288,
                            // plus 500, which is 12788 (0x0031F4).
                            var data = split[0].toInt() and 0x3fff shl 10
                            data = data or (newNum.toInt() and 0x3ff)
                            // Written as three big-endian bytes. For 12.5 that is 0x00, 0x31,
                            // 0xF4, and 9999.999 still fits within 24 bits.
                            sendOrder.add((data and 0x0FF0000 shr 16).toByte())
                            sendOrder.add((data and 0x0FF00 shr 8).toByte())
                            sendOrder.add((data and 0x0FF).toByte())
                            Logger.d("zkxl","【发送小数题目指令】");
                        } else {
                            // 异常处理
                           return mutableListOf()
                        }
                    }
                    "6","投票题" ->{
                        // A vote question always carries the fixed payload 0xAA.
                        sendOrder.add(0x6)
                        sendOrder.add(it.id.toByte())
                        sendOrder.add(0xAA.toByte());
                        Logger.d("zkxl","【发送投票题目指令】");
                    }
                    "7","评分题" ->{
                        sendOrder.add(0x7)
                        sendOrder.add(it.id.toByte())
                        // The range is narrowed to one byte, so only its low 8 bits are sent.
                        sendOrder.add(it.range.toInt().toByte());
                        Logger.d("zkxl","【发送评分题目指令】");
                    }
                    "8","红绿灯题"->{
                        // Shares opcode 0x02 with true/false records; the payload 0x83 (0x03 with
                        // the high bit set) tells them apart.
                        sendOrder.add(0x2)
                        sendOrder.add(it.id.toByte())
                        sendOrder.add(0x83.toByte());
                        Logger.d("zkxl","【发送判断题指令】");
                    }
                }
            }else if (it.setquestions  == 1){
                // 题目及分组 cover_id: 4.3.2 or 4。3。2 or 4、3、2
                // 获取分组
                val split = (if (cover_id.isNullOrEmpty()) "1.1" else cover_id).split(".", "。", "、").toTypedArray()
                // Ignores one trailing separator, so "4.3." counts 2 levels instead of 3.
                val split_len = if(split[split.size-1] == "") split.size-1 else split.size
                // 高3位由分组层级数决定，低5位为第一级编号
                val covertToSix = if(split_len>1){
                    when(split_len){
                        1->128
                        2->((split[0]).toInt() and 0x1f) or 128
                        3->((split[0]).toInt() and 0x1f) or 160
                        4->((split[0]).toInt() and 0x1f) or 192
                        5->((split[0]).toInt() and 0x1f) or 224
                        else->if(split_len>5){
                            ((split[0]).toInt() and 0x1f) or 224
                        }else{
                            128
                        }
                    }
                }else{
                    128
                }.toByte()
                // Grouped record: an opcode or mode byte, the header byte, the second to fifth
                // levels as one byte each, then the same payload as the non-grouped form. Levels
                // after the fifth are not written.
                when(it.type){
                    "0","单选题"->{ // 发送单选指令
                        if(isAuto){
                            sendOrder.add(31)
                        }else{
                            // 按发送方式范围确定模式位
                            var sendmode = 0
                            when {
                                sendSRange < 7 -> {
                                   sendmode = 0
                                }
                                sendSRange < 14 -> {
                                   sendmode = 64
                                }
                                sendSRange <= 21 -> {
                                   sendmode = 128
                                }
                            }
                            sendOrder.add(sendmode.toByte())
                        }

                        // The header byte takes the place of the question id used in the
                        // non-grouped form.
                        sendOrder.add(covertToSix)
                        // String.toByte throws NumberFormatException for text that is not a number
                        // in -128..127, and that exception leaves encode.
                        when (split_len) {
                            0,1 -> {
                            }
                            2 -> {
                                sendOrder.add(split[1].toByte())
                            }
                            3 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                            }
                            4 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                            }
                            5 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())

                            }
                            else -> if (split_len > 5) {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())
                            }
                        }

                        // Same sendSRange mask table as the non-grouped single-choice record.
                        when(sendSRange){
                            0->{ sendOrder.add(1) }
                            1->{ sendOrder.add(3) }
                            2->{ sendOrder.add(7) }
                            3->{ sendOrder.add(15) }
                            4->{ sendOrder.add(31) }
                            5->{ sendOrder.add(63) }
                            6->{ sendOrder.add(127) }
                            7->{ sendOrder.add(1); sendOrder.add(127) }
                            8->{ sendOrder.add(3); sendOrder.add(127) }
                            9->{ sendOrder.add(7); sendOrder.add(127) }
                            10->{ sendOrder.add(15); sendOrder.add(127) }
                            11->{ sendOrder.add(31); sendOrder.add(127) }
                            12->{ sendOrder.add(63); sendOrder.add(127) }
                            13->{ sendOrder.add(127); sendOrder.add(127) }
                            14->{ sendOrder.add(1); sendOrder.add(-1); sendOrder.add(127) }
                            15->{ sendOrder.add(3); sendOrder.add(-1); sendOrder.add(127) }
                            16->{ sendOrder.add(7); sendOrder.add(-1); sendOrder.add(127) }
                            17->{ sendOrder.add(15); sendOrder.add(-1); sendOrder.add(127) }
                            18->{ sendOrder.add(31); sendOrder.add(-1); sendOrder.add(127) }
                            19->{ sendOrder.add(63); sendOrder.add(-1); sendOrder.add(127) }
                            20->{ sendOrder.add(127); sendOrder.add(-1); sendOrder.add(127) }
                            21->{ sendOrder.add(-1); sendOrder.add(-1); sendOrder.add(127) }
                        }
                        // Only the log level differs between the two spellings; the bytes are
                        // identical.
                        if (it.type == "单选题") {
                            Logger.e("zkxl", "【发送单选题指令】");
                        } else {
                            Logger.d("zkxl", "【发送单选题指令】");
                        }
                    }
                    "1","多选题"->{ // 发送多选指令
                        // Mode 1, 65 or 129 by the sendDRange thresholds, exactly as in the
                        // non-grouped multiple-choice record.
                        var sendDmode = 0
                        when {
                            sendDRange < 7 -> {
                                sendDmode = 1
                            }
                            sendDRange < 14 -> {
                                sendDmode = 65
                            }
                            sendDRange <= 21 -> {
                                sendDmode = 129
                            }
                        }
                        sendOrder.add(sendDmode.toByte());
                        sendOrder.add(covertToSix)
                        when (split_len) {
                            0,1 -> {
                            }
                            2 -> {
                                sendOrder.add(split[1].toByte())
                            }
                            3 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                            }
                            4 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                            }
                            5 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())

                            }
                            else -> if (split_len > 5) {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())
                            }
                        }
                        // Same sendDRange mask table as the non-grouped multiple-choice record.
                        when(sendDRange){
                            0->{ sendOrder.add(1) }
                            1->{ sendOrder.add(3) }
                            2->{ sendOrder.add(7) }
                            3->{ sendOrder.add(15) }
                            4->{ sendOrder.add(31) }
                            5->{ sendOrder.add(63) }
                            6->{ sendOrder.add(127) }
                            7->{ sendOrder.add(1); sendOrder.add(127) }
                            8->{ sendOrder.add(3); sendOrder.add(127) }
                            9->{ sendOrder.add(7); sendOrder.add(127) }
                            10->{ sendOrder.add(15); sendOrder.add(127) }
                            11->{ sendOrder.add(31); sendOrder.add(127) }
                            12->{ sendOrder.add(63); sendOrder.add(127) }
                            13->{ sendOrder.add(127); sendOrder.add(127) }
                            14->{ sendOrder.add(1); sendOrder.add(-1); sendOrder.add(127) }
                            15->{ sendOrder.add(3); sendOrder.add(-1); sendOrder.add(127) }
                            16->{ sendOrder.add(7); sendOrder.add(-1); sendOrder.add(127) }
                            17->{ sendOrder.add(15); sendOrder.add(-1); sendOrder.add(127) }
                            18->{ sendOrder.add(31); sendOrder.add(-1); sendOrder.add(127) }
                            19->{ sendOrder.add(63); sendOrder.add(-1); sendOrder.add(127) }
                            20->{ sendOrder.add(127); sendOrder.add(-1); sendOrder.add(127) }
                            21->{ sendOrder.add(-1); sendOrder.add(-1); sendOrder.add(127) }
                        }
                        Logger.d("zkxl", "【发送多选题指令】");
                    }
                    "2","判断题"-> {
                        // Grouped true/false record: 0x02, header, levels, then the fixed payload
                        // 0x03.
                        sendOrder.add(0x2);
                        sendOrder.add(covertToSix);
                        when (split_len) {
                            0,1 -> {
                            }
                            2 -> sendOrder.add(split[1].toByte())
                            3 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                            }
                            4 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                            }
                            5 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())

                            }
                            else -> if (split_len > 5) {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())
                            }
                        }
                        sendOrder.add(0x3);

                        Logger.d("zkxl","【发送判断题指令】");
                    }
                    "3","数字题" -> { // 数字题目
                        // toShort keeps the low 16 bits of the range before the size test.
                        val pixel = it.range.toInt().toShort()
                        // Above 255 the grouped form is written with a two-byte range. At 255 or
                        // below, the grouped form is written with a one-byte range.
                        if (pixel > 255) {
                            // 如果控制位是1的话代表二字节
                            sendOrder.add(0x43.toByte())
                            sendOrder.add(covertToSix)
                            when (split_len) {
                                0,1 -> {
                                }
                                2 -> sendOrder.add(split[1].toByte())
                                3 -> {
                                    sendOrder.add(split[1].toByte())
                                    sendOrder.add(split[2].toByte())
                                }
                                4 -> {
                                    sendOrder.add(split[1].toByte())
                                    sendOrder.add(split[2].toByte())
                                    sendOrder.add(split[3].toByte())
                                }
                                5 -> {
                                    sendOrder.add(split[1].toByte())
                                    sendOrder.add(split[2].toByte())
                                    sendOrder.add(split[3].toByte())
                                    sendOrder.add(split[4].toByte())

                                }
                                else -> if (split_len > 5) {
                                    sendOrder.add(split[1].toByte())
                                    sendOrder.add(split[2].toByte())
                                    sendOrder.add(split[3].toByte())
                                    sendOrder.add(split[4].toByte())
                                }
                            }
                            // short类型的转成byte
                            val shortToByteArray = HexDump.toByteArray(pixel)
                            sendOrder.add(shortToByteArray[0])
                            sendOrder.add(shortToByteArray[1])
                        } else {
                            sendOrder.add(0x03)
                            sendOrder.add(covertToSix)
                            // Writes the same level bytes as the when blocks in the other
                            // branches, indices 1 up to min(split_len, 5) - 1. For "4.3.2", the
                            // record is 0x03, 0xA4, 3, 2, range.
                            for (i in 1 until minOf(split_len, 5)) sendOrder.add(split[i].toByte())
                            sendOrder.add(pixel.toByte())
                        }
                        Logger.d("zkxl", "【发送数字题目指令】");
                    }
                    "4","通用题" -> {
                        // Grouped general record: 0x04, header, levels, then the fixed payload
                        // 0xFF.
                        sendOrder.add(0x4)
                        sendOrder.add(covertToSix)
                        when (split_len) {
                            0,1 -> {
                            }
                            2 -> sendOrder.add(split[1].toByte())
                            3 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                            }
                            4 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                            }
                            5 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())

                            }
                            else -> if (split_len > 5) {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())
                            }
                        }
                        sendOrder.add(0xFF.toByte())
                        Logger.d("zkxl", "【发送通用题目指令】");
                    }
                    "5" -> {
                        // Matches only the code "5"; the label "小数题" has its own branch below with
                        // an extra check on the fraction before padding.
                        sendOrder.add(0xFFFFFF85.toByte());
                        sendOrder.add(covertToSix);
                        when (split_len) {
                            0,1 -> {
                            }
                            2 -> sendOrder.add(split[1].toByte())
                            3 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                            }
                            4 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                            }
                            5 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())

                            }
                            else -> if (split_len > 5) {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())
                            }
                        }
                        // Same normalization and packing as the non-grouped decimal record,
                        // applied after the level bytes.
                        val pixel = it.decimal;

                        var decimalString = pixel.replace("\\s".toRegex(), "");// 去除空格

                        if (decimalString.isEmpty()) {
                            Logger.error("zkxl","【发送小数题目指令】 业务端传入的数据错误${it.decimal}")
                            decimalString = "9999.99";
                        }
                        if (isPositiveInteger(decimalString)) {
                            decimalString = "$decimalString.0";
                        }
                        if (!isNumberic(decimalString)) {
                            Logger.error("zkxl","【发送小数题目指令】 业务端传入的数据错误${it.decimal}")
                            decimalString = decimalString.substring(0, decimalString.length - 1);
                            if (isPositiveInteger(decimalString)) {
                                decimalString = "$decimalString.0";
                            } else {
                                decimalString = "0.0";
                            }
                        }
                        val percision = decimalString.toDouble()
                        it.decimal = percision.toString()
                        // 分割成整数和小数
                        val split = it.decimal.split(".", "。", "-", "-").toTypedArray()

                        // From here on, split names the integer and fraction parts of the number;
                        // the level bytes were already written from the outer split.
                        Log.e("zkxltech", "整数->" + split[0]);
                        Log.e("zkxltech", "小数->" + split[1]);

                        val newNum: String
                        newNum = when (split[1].length) {
                            0 -> split[1] + "000"
                            1 -> split[1] + "00"
                            2 -> split[1] + "0"
                            3 -> split[1] + ""
                            else -> split[1] + ""
                        }
                        if (split.size > 1) {
                            // Any out-of-range part discards the whole packet, including records
                            // already built for earlier questions.
                            if (split[0].toInt() > 9999|| newNum.toIntOrNull() == null || newNum.toInt()>999) {
                                return mutableListOf()
                            }
                            var data = split[0].toInt() and 0x3fff shl 10
                            data = data or (newNum.toInt() and 0x3ff)
                            sendOrder.add((data and 0x0FF0000 shr 16).toByte())
                            sendOrder.add((data and 0x0FF00 shr 8).toByte())
                            sendOrder.add((data and 0x0FF).toByte())
                            Logger.d("zkxl", "【发送小数题目指令】");
                        } else {
                            // 异常处理
                           return mutableListOf()
                        }
                    }
                    "小数题" -> {
                        // Label-spelled decimal record. The level bytes come first, then the
                        // number is normalized, checked before and after padding, and packed into
                        // three bytes.
                        sendOrder.add(0xFFFFFF85.toByte());
                        sendOrder.add(covertToSix);
                        when (split_len) {
                            0,1 -> {
                            }
                            2 -> sendOrder.add(split[1].toByte())
                            3 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                            }
                            4 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                            }
                            5 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())

                            }
                            else -> if (split_len > 5) {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())
                            }
                        }
                        val pixel = it.decimal;

                        var decimalString = pixel.replace("\\s".toRegex(), "");// 去除空格

                        if (decimalString.isEmpty()) {
                            Logger.error("zkxl","【发送小数题目指令】 业务端传入的数据错误${it.decimal}")
                            decimalString = "9999.99";
                        }
                        if (isPositiveInteger(decimalString)) {
                            decimalString = "$decimalString.0";
                        }
                        if (!isNumberic(decimalString)) {
                            Logger.error("zkxl","【发送小数题目指令】 业务端传入的数据错误${it.decimal}")
                            decimalString = decimalString.substring(0, decimalString.length - 1);
                            if (isPositiveInteger(decimalString)) {
                                decimalString = "$decimalString.0";
                            } else {
                                decimalString = "0.0";
                            }
                        }
                        val percision = decimalString.toDouble()
                        it.decimal = percision.toString()
                        // Double.toString never returns empty text, so the fraction split below
                        // always runs.
                        if (it.decimal != "" && it.decimal.length != 0) {
                            // 分割成整数和小数
                            val split = it.decimal.split(".", "。", "-", "-").toTypedArray()

                            Log.e("zkxltech", "整数->" + split[0]);
                            Log.e("zkxltech", "小数->" + split[1]);

                            // Rejects an integer part above 9999 or a fraction that is not a
                            // number up to 999 before padding. For example, "12.5" passes, and its
                            // fraction "5" becomes "500" below.
                            if (split.size > 1 && split[0].toInt() <= 9999 && split[1].toIntOrNull() != null && split[1].toInt() <= 999) {
                                val newNum: String
                                newNum = when (split[1].length) {
                                    0 -> split[1] + "000"
                                    1 -> split[1] + "00"
                                    2 -> split[1] + "0"
                                    3 -> split[1] + ""
                                    else -> split[1] + ""
                                }
                                Log.e("zkxltech", "整数->" + split[0]);
                                Log.e("zkxltech", "小数->" + newNum);
                                // After padding, the fraction is checked again, since "5" (5)
                                // becomes "500"; both values fit here because the text has at most
                                // three digits.
                                if (split[0].toInt() > 9999 || newNum.toInt() > 999) {
                                    Logger.error("zkxltech", "输入的小数不合规定")
                                    return mutableListOf()
                                }
                                // Same 14-bit integer and 10-bit thousandths packing as the other
                                // decimal branches.
                                var data = split[0].toInt() and 0x3fff shl 10
                                data = data or (newNum.toInt() and 0x3ff)
                                sendOrder.add((data and 0x0FF0000 shr 16).toByte())
                                sendOrder.add((data and 0x0FF00 shr 8).toByte())
                                sendOrder.add((data and 0x0FF).toByte())
                                Logger.d("zkxl", "【发送小数题目指令】");
                            } else {
                                Logger.error("zkxltech", "【小数题报错】请输入正确的小数范围->")
                                return mutableListOf()
                            }
                        } else {
                            Logger.error("zkxltech", "【小数题报错】请输入正确的小数范围->")
                            return mutableListOf()
                        }
                    }
                    "6","投票题" ->{
                        // Grouped vote record: 0x06, header, levels, then the fixed payload 0xAA.
                        sendOrder.add(0x6);
                        sendOrder.add(covertToSix);
                        when (split_len) {
                            0,1 -> {
                            }
                            2 -> sendOrder.add(split[1].toByte())
                            3 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                            }
                            4 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                            }
                            5 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())

                            }
                            else -> if (split_len > 5) {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())
                            }
                        }
                        sendOrder.add(0xAA.toByte());
                        Logger.d("zkxl", "【发送投票题目指令】");
                    }
                    "7","评分题" ->{
                        // Grouped score record: 0x07, header, levels, then the range narrowed to
                        // one byte.
                        sendOrder.add(0x7);
                        sendOrder.add(covertToSix);
                        when (split_len) {
                            0,1 -> {
                            }
                            2 -> sendOrder.add(split[1].toByte())
                            3 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                            }
                            4 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                            }
                            5 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())

                            }
                            else -> if (split_len > 5) {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())
                            }
                        }
                        sendOrder.add(it.range.toInt().toByte());
                        Logger.d("zkxl","【发送评分题目指令】");
                    }
                    "8"->{
                        // Level bytes here start from the first level and stop after the fourth.
                        // For "4.3.2", the record is 0x02, 0xA4, 4, 3, 2, 0x83, and a single level
                        // "7" writes 0x02, 0x80, 7, 0x83.
                        sendOrder.add(0x2);
                        sendOrder.add(covertToSix);
                        when (split_len) {
                            0 -> {
                            }
                            1 -> sendOrder.add(split[0].toByte())
                            2 -> {
                                sendOrder.add(split[0].toByte())
                                sendOrder.add(split[1].toByte())
                            }
                            3 -> {
                                sendOrder.add(split[0].toByte())
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                            }
                            4 -> {
                                sendOrder.add(split[0].toByte())
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                            }
                            else -> if (split_len > 4) {
                                sendOrder.add(split[0].toByte())
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                            }
                        }
                        sendOrder.add(0x83.toByte());
                        Logger.d("zkxl","【发送判断题指令】");
                    }
                    "红绿灯题"->{
                        // Label-spelled traffic-light record: levels start from the second, like
                        // the other grouped types, and the record ends with 0x83.
                        sendOrder.add(0x2);
                        sendOrder.add(covertToSix);
                        when (split_len) {
                            0,1 -> {
                            }
                            2 -> sendOrder.add(split[1].toByte())
                            3 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                            }
                            4 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                            }
                            5 -> {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())

                            }
                            else -> if (split_len > 5) {
                                sendOrder.add(split[1].toByte())
                                sendOrder.add(split[2].toByte())
                                sendOrder.add(split[3].toByte())
                                sendOrder.add(split[4].toByte())
                            }
                        }
                        sendOrder.add(0x83.toByte());
                        Logger.d("zkxl","【发送判断题指令】");
                    }
                }
            }
        }
        // The copy into a ByteArray serves only the hex log; the method returns the list itself.
        val sendByteString = ByteArray(sendOrder.size)
        var index = 0;
        sendOrder.forEach {
            sendByteString[index] = it;
            index++;
        }
        Logger.e("zkxltech","【发送数据】    单独的17位 发送的数据=="+HexDump.toHexString(sendByteString));
        return sendOrder
    }
    
    /**
     * Accepts digits optionally followed by a dot and one to three digits. "12", "12.5" and
     * "12.345" pass, while "12.3456", ".5", "3.", "-1" and "1e3" fail. The pattern is compiled
     * again on every call.
     */
    fun isNumberic(strValue: String): Boolean {
        val p = Pattern.compile("^[0-9]+(\\.[0-9]{1,3})?$")
        val m = p.matcher(strValue)
        return if (!m.matches()) {
            false
        } else true
    }
    /**
     * matches() tests the whole string against zero or more digits. It returns true for "0", for
     * "007" and for the empty string, and false for any sign or dot.
     */
    fun isPositiveInteger(strValue: String): Boolean {
        val p = Pattern.compile("[0-9]*")
        val m = p.matcher(strValue)
        return if (!m.matches()) {
            false
        } else true
    }
}
