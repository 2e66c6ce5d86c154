/*
 * Parses manual-bind and student-number-bind replies into uid, stdid and an optional replace flag
 * with repalceId. Both read methods decode 4-byte fields through HexDump.bytesToInt and lift
 * negative results into the unsigned 32-bit range. Each method reuses one 4-byte buffer per field,
 * which is safe because each value is stored before the next copy.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump

import java.nio.charset.Charset
import kotlin.math.absoluteValue

class DeviceBandRepEntity : KTDataPackage() {
    var uid: Long = 0
    var stdid: String = ""
    var replace: Byte = 0x00
    var repalceId: Long = 0

    fun read(data: ByteArray) {
        val array = ByteArray(4)
        System.arraycopy(data, 0, array, 0, 4)
        val int = HexDump.bytesToInt(array, true)
        // Adding 4294967296 to a negative Int gives its unsigned value: -1 becomes 4294967295,
        // while 5 stays 5.
        var uidLong = if (int < 0) {
            int + (-0x100000000L).absoluteValue
        } else {
            int.toLong()
        }
        uid = uidLong

        // Byte 4 is the replace flag, where 1 means overwrite, and bytes 5 to 8 hold repalceId. A
        // four-byte reply leaves both at their current values.
        if (data.size >= 5) {
            replace = data[4] //1 覆盖
            System.arraycopy(data, 5, array, 0, 4)
            val int = HexDump.bytesToInt(array, true)
            val repalceLong = if (int < 0) {
                int + (-0x100000000L).absoluteValue
            } else {
                int.toLong()
            }
            repalceId = repalceLong
        }
        Logger.e("zkxltech", " [反馈手动绑定] -> uid= ${uid}    ")
    }

    fun readStudentNumberBind(data: ByteArray) {
        val array = ByteArray(4)
        System.arraycopy(data, 0, array, 0, 4)
        val int = HexDump.bytesToInt(array, true)
        var uidLong = if (int < 0) {
            int + (-0x100000000L).absoluteValue
        } else {
            int.toLong()
        }
        uid = uidLong

        // Bytes 4 to 19 hold the student number, decoded as GBK without trimming, so any padding
        // bytes stay in stdid.
        val arrayStd = ByteArray(16)
        System.arraycopy(data, 4, arrayStd, 0, 16)
        val charset = Charset.forName("GBK")
        val stdIdStr = String(arrayStd, 0, 16, charset)
        this.stdid = stdIdStr

        // The 16-byte student number shifts the layout: byte 20 is the replace flag and bytes 21
        // to 24 hold repalceId.
        if (data.size >= 21) {
            replace = data[20] //1 覆盖
            System.arraycopy(data, 21, array, 0, 4)
            val int1 = HexDump.bytesToInt(array, true)
            val repalceLong = if (int1 < 0) {
                int1 + (-0x100000000L).absoluteValue
            } else {
                int1.toLong()
            }
            repalceId = repalceLong
        }
        Logger.e("zkxltech", " [反馈学号绑定] -> uid= ${uid}    ")
    }

    override fun encode(): MutableList<Byte> {
        TODO("not implemented")
    }

    override fun decoding(data: ByteArray) {
        TODO("not implemented")
    }
}
