/*
 * Encodes uId as a 4-byte payload, lowest byte first, and decodes a reply that lists answerer
 * online states. decoding acts only when KTConnectHelper.interfaceType is 46. In that case it
 * reads a port byte, splits the remaining bytes into 5-byte records, collects them in answerInfo
 * and logs them.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.usbtools.KTConnectHelper
import com.quanorix.www.answersdk.utils.ByteUtil

class KTAnswerOnlineStatus : KTDataPackage() {
        /**
         * Length passed to ByteUtil.byteArrToInt when reading the UID field of each record.
         */
        var INT_INDEX_CLIENT = 4
        var PORT=0
        /**
         * Replaced with a fresh list at the start of each decoding call under interface type 46,
         * so an empty or short reply leaves it empty.
         */
        lateinit var answerInfo:MutableList<AnswerList>
    var uId=0
    override fun encode(): MutableList<Byte> {
        val datas = mutableListOf<Byte>()
        toByteArray(uId).forEach { datas.add(it) }
        return datas
    }

    override fun decoding(data: ByteArray) {
        //仅在接口类型为46时解析在线状态
        if (KTConnectHelper.interfaceType==46){
            answerInfo= mutableListOf()
            var defultID: Int
            var onlineResult =StringBuilder()
            //如果接收到的数据集合中的数据个数为0，直接返回，不进行任何操作
            if (data.size == 0) {
               Logger.d("zkxltech","收到【查看答题器在线状态】->  获取的在线数据为空   ")
                return
            }
            //如果接收到的数据个数为1，只记录端口号
            else if (data.size == 1) {
                PORT = (data.get(0)).toInt()
                Logger.d("zkxltech","收到【查看答题器在线状态】->  获取的在线答题器ID   ")
                return
            }

            //如果接收到的数据个数小于6，不足一条记录，只记录端口号
            else if (data.size < 6) {
                PORT = (data.get(0)).toInt()
                Logger.d("zkxltech","收到【查看答题器在线状态】->  获取的在线答题器ID   ")
                return
            }
            //否则，第一个字节为端口号，之后每5个字节为一条记录：4字节UID + 1字节在线状态
            else {
                defultID = (data.get(0)).toInt()
                PORT = defultID
                // Count of whole records minus one, used as the last loop index. For example, 11
                // bytes gives 10/5-1 = 1, so records sit at bytes 1-5 and 6-10. Bytes after the
                // last full record are ignored.
                val position = (data.size - 1) / 5 - 1
                var index = 0
                for (i in 0..position) {
                    val anwerList=AnswerList()
                    val uid = ByteUtil.byteArrToInt(data, (index + 1), INT_INDEX_CLIENT)
                    anwerList.uid=uid
                    // The status byte follows the 4-byte UID and is widened to Int with sign
                    // extension.
                    anwerList.online_s=(data.get(index + 5)).toInt()
                    answerInfo.add(anwerList)
                    index = index + 5
                    onlineResult.append("UID："+"【"+uid+"】——状态："+"【"+anwerList.online_s+"】")
                }
            }
            Logger.d("zkxltech","收到【查看答题器在线状态】-> $onlineResult}")
        }

    }
    /**
     * For example, 0x12345678 becomes the bytes 78 56 34 12, lowest byte first.
     */
    public fun toByteArray(iSource: Int): ByteArray {
        val bLocalArr = ByteArray(4)
        bLocalArr[0] = (iSource and 0xFF).toByte()
        bLocalArr[1] = (iSource shr 8 and 0xFF).toByte()
        bLocalArr[2] = (iSource shr 16 and 0xFF).toByte()
        bLocalArr[3] = (iSource shr 24 and 0xFF).toByte()
        return bLocalArr
    }
    inner class AnswerList(){
        var uid=0
        var online_s=0
    }

}
