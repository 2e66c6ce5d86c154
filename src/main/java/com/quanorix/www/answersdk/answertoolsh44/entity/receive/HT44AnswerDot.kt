/*
 * Mutable holder for one received dot packet, with device, rssi, timing, packet count, key and raw
 * dot bytes.
 */
package com.quanorix.www.answersdk.answertoolsh44.entity.receive

class HT44AnswerDot {
    var data_len: Int = 0
    var deviceId:Int = 0
    var rssi:Int = 0
    var times: String = ""
    var flag: Int = 1 // 协议标志
    var pac_num: Int = 1// 当前包次数
    var key : Int = 1 //包密钥
    var data: ByteArray = ByteArray(0) //返回Dot点数据
    var CMD: String = "" // 指令 40、提笔、落笔
}
