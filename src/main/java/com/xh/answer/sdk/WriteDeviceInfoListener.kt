package com.xh.answer.sdk

//写入信息结果监听
fun interface WriteDeviceInfoListener {

    //写入成功
    fun onWriteDeviceInfoSuccess(deviceId: String)
}
