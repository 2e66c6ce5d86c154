/*
 * Defines the commands that drive classroom answering hardware: setup and release, classroom
 * entry, reset and exit, issuing questions, binding devices and writing device information. Only
 * onCreate and isDeviceConnected return a value; other results come back through the listener
 * interfaces registered by the set methods, covering binding, answers, write requests and card
 * reads. onCreate takes an Android Context and returns a HardwareApi, so further calls can be
 * chained from its result. Binding and unbinding take device IDs as sets, so any duplicate IDs
 * collapse before an implementation sees them.
 */
package com.xh.answer.sdk

import android.content.Context

import com.xh.answer.sdk.question.IQuestion

/**
 * Each listener setter takes a non-null listener, and no method removes one; the USB listener can
 * also be passed as onCreate's optional globalListener.
 */
interface HardwareApi {
    /**
     * 初始化。[globalListener]ZK44类型设置
     */
    fun onCreate(context: Context, globalListener: UsbConnectListener? = null): HardwareApi

    /**
     * 设置全局USB连接监听
     */
    fun setUsbConnectListener(listener: UsbConnectListener)

    /**
     * 资源释放
     */
    fun onDestroy()

    /**
     * 通知硬件，进入课堂
     */
    fun enterClassroom(name: String?)

    /**
     * 通知硬件，重置
     */
    fun onReset()

    /**
     * 通知硬件，离开课堂
     */
    fun exitClassroom()

    /**
     * 是否已经有设备连接了
     */
    fun isDeviceConnected(): Boolean

    /**
     * 下发题目
     * @param taskId 题目的taskId，客户端提交答案时需要此文件
     * @param taskType 任务类型
     * @param questions 题目;如果是答题任务，只取第一个题目
     */
    fun issueQuestion(taskId: String, taskType: TaskType, questions: List<IQuestion>)

    /**
     * 停止指定类型的在线答题
     */
    fun stopOnlineAnswer(taskType: TaskType)

    /**
     * 启动硬件的设备绑定动作，无需客户端参与
     */
    fun bindDevice(deviceIds: Set<String>)

    /**
     * 停止绑定设备
     */
    fun stopBindDevice()

    /**
     * 解绑指定设备，[deviceIds] 设备ID
     */
    fun unbindDevice(deviceIds: Set<String>)

    /**
     * 解绑所有设备
     */
    fun unbindAllDevice()

    /**
     * 设置绑定结果监听
     */
    fun setBindDeviceListener(listener: BindDeviceListener)

    /**
     * 设置学生答题监听
     */
    fun setReportAnswerListener(listener: ReportAnswerListener)

    /**
     * [infoArray]设置写入数据
     * [deviceId]当前发起写入的设备ID
     */
    fun startWriteInfo(deviceId: String, infoArray: Array<out String>?)

    /**
     * 设置写入设备信息监听
     */
    fun setWriteDeviceInfoListener(listener: WriteDeviceInfoListener)

    /**
     * 停止写入设备信息
     */
    fun stopWriteInfo()

    /**
     * 设置客户端请求写入设备信息监听
     */
    fun setClientRequestWriteInfoListener(listener: ClientRequestWriteInfoListener)

    /**
     * 设置客户端读卡监听
     */
    fun setReadCardListener(listener: ReadCardListener)
}
