/*
 * Encodes a lock or unlock command: 0x11, operationNum, and, only when unlocking with a non-empty
 * list, each id converted to an int and appended as the bytes HexDump.toByteArray returns.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.send

import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump

class SendLockOrUnlockEntity : KTDataPackage() {

    public var isUnLock = false

    public var operationNum: Byte = 0

    public var list = ArrayList<Long>()


    override fun encode(): List<Byte> {
        val body = java.util.ArrayList<Byte>()

        body.add(Integer.valueOf("11", 16).toByte())

        body.add(operationNum)

        // When locking, or when the list is empty, the ids are ignored and the body is just two
        // bytes.
        if (isUnLock && list.size > 0) {
            for (item in list) {
                if (item > Int.MAX_VALUE) {
                    // Ids above Int.MAX_VALUE are shifted down by 2^32 into the signed int range
                    val llmax: Long = Int.MAX_VALUE.toLong()
                    val llmax2: Long = (llmax * 2)
                    // Subtracts 2*Int.MAX_VALUE + 2, which is 2^32, so id 4294967295 becomes -1
                    // and 2147483648 becomes -2147483648, each keeping the same 32-bit pattern as
                    // the original id.
                    val realRes = item - Math.abs(-llmax2).toLong() - Math.abs(-2).toLong()
                    val value = HexDump.toByteArray(realRes.toInt(), true)
                    body.addAll(value.asList())
                } else {
                    val value = HexDump.toByteArray(item.toInt(), true)
                    body.addAll(value.asList())
                }
            }
        }

        return body


    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")

    }

}
