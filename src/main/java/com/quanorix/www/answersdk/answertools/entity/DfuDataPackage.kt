/*
 * Builds the command that starts firmware update (DFU) mode by describing a firmware file to the
 * device. The init block picks cmd from KTConnectHelper.interfaceType: 0x30 for 0x2e, and 0x20 for
 * 0x2d, 0x2c and 0x1b8. encode sends the file name, a zero byte, the file length as 4
 * little-endian bytes and the 16-byte MD5 of the file contents. encrypt turns the digest into an
 * uppercase hex string and hexString2Bytes turns it back into bytes. file must be set before
 * encode, which otherwise returns null.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.usbtools.KTConnectHelper
import com.quanorix.www.answersdk.utils.ByteUtil

import java.io.File
import java.security.MessageDigest

/**
 * 开启DFU模式指令
 * @property file File
 */
class DfuDataPackage: KTDataPackage() {
    var file: File? = null

    init {

        if (KTConnectHelper.interfaceType == 0X2d){

            this.cmd = 0X20

        }else if (KTConnectHelper.interfaceType == 0X2e){

            this.cmd = 0X30

        }else if (KTConnectHelper.interfaceType == 0X2c){

            this.cmd = 0X20

        }else if (KTConnectHelper.interfaceType == 0X1b8){

            this.cmd = 0X20

        }
    }

    /**
     * Splits the value into 4 bytes, lowest byte first; for example, 0x00012345 gives 45 23 01 00.
     */
    fun toByteArray(offset: Int): ByteArray {
        var b = ByteArray(4)
        b[0] = (offset and 0xFF).toByte()
        b[1] = (offset shr 8 and 0xFF).toByte()
        b[2] = (offset shr 16 and 0xFF).toByte()
        b[3] = (offset shr 24 and 0xFF).toByte()
        return b
    }

    override fun encode(): List<Byte>? {
        val datas = mutableListOf<Byte>()
        //准备更新
        if(KTConnectHelper.interfaceType == 0X2c || KTConnectHelper.interfaceType == 0X1b8){

            datas.add(0X20)

        }

        val f = this.file
        if (f == null) {
            Logger.d("panda", "dfu固件File为null!!!")
            return null
        }

        //文件名
        f.name.toByteArray().forEach {
            datas.add(it)
        }
        //结束
        datas.add(0)
        //文件大小

        Logger.d("zpx","file length ->${f.length()}")
        // The length is converted to Int and written little-endian; for example, a 1000-byte file
        // gives E8 03 00 00.
        this.toByteArray(f.length().toInt()).forEach {
            datas.add(it)
           Logger.d("zpx","byte ->${ByteUtil.toHexString(it)}")

        }
        //结束
        if (KTConnectHelper.interfaceType != 0X2c && KTConnectHelper.interfaceType != 0X1b8){

            datas.add(0)

        }

        //文件md5
        this.hexString2Bytes(encrypt(f.readBytes()))
            .forEach {
                // Each byte added here is one of the 16 raw MD5 digest bytes, recovered from the
                // hex string made by encrypt.
                datas.add(it)
            }

        Logger.d("zkxltech", "发送【开启DFU模式指令】-> }")

        return datas
    }

    override fun decoding(data: ByteArray) {
        throw RuntimeException("不需要实现此方法")
    }

    fun encrypt(b : ByteArray): String {

        //创建MD5加密对象
        val md5: MessageDigest = MessageDigest.getInstance("MD5")
        //进行计算
        md5.update(b)
        //获取计算后的结果，此不是字符串，是一个字节类型的数组【16】.
        val digist = md5.digest()

        val sb = StringBuilder()

        //转成十六进制，每字节两位
        for (x in digist) {

            var mm	= x.toInt()

            // Adding 256 maps a signed byte to 0..255, so -1 becomes 255 and the hex has no minus
            // sign.
            if (mm < 0) {

                mm += 256
            }

            // Values below 16 get a leading zero so every byte becomes exactly two hex digits.
            if (mm < 16) {

                sb.append("0")
            }

            sb.append(Integer.toString(mm, 16))
        }

        return sb.toString().uppercase()
    }

    fun hexString2Bytes(hexString:String): ByteArray {

        val size = hexString.length/2
        val hexChar = hexString.toCharArray()
        val result = ByteArray(size)
        for(i in 0 until size){

            val pos = i*2
            // Joins two hex digits into one byte, high digit first; for example, "A5" gives (10
            // shl 4) or 5 = 165.
            result[i] = ((charToByte(hexChar[pos]).toInt() shl 4) or charToByte(hexChar[pos+1]).toInt()).toByte()

        }
        return result

    }

    private fun charToByte(c:Char): Byte {

        // Only digits 0-9 and uppercase A-F are found, which matches the uppercase output of
        // encrypt. Any other character gives -1.
        val s = "0123456789ABCDEF".indexOf(c).toByte()
        return s

    }
}
