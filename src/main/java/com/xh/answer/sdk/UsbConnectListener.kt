package com.xh.answer.sdk

//usb设备监听
interface UsbConnectListener {

    //连接成功
    fun usbConnected(deviceId: String)

    //连接断开
    fun usbDisconnected()
}
