package com.xh.answer.lan.common

/**
 * 局域网交互事件
 */
object LanEvent {

    /**
     * 向服务端注册自身客户端 - c2s
     */
    const val register = "Register"

    /**
     * 写入用户信息 - s2c
     */
    const val writeUserInfo = "WriteUserInfo"

    /**
     * 服务端召回空闲客户端
     */
    const val toHome = "ToHome"


    /**
     * 下发题目 - s2c
     */
    const val question = "Question"

    /**
     * 上报答案 - c2s
     */
    const val reportAnswer = "ReportAnswer"

    /**
     * 收取答案
     */
    const val collectAnswer = "CollectAnswer"

    /**
     * 心跳包
     * 作用：1.客户端存活判断 2.服务端移除无效客户端
     */
    const val heartBeat = "HeartBeat"

    /**
     * 恢复任务
     */
    const val restoreTask = "RestoreTask"

}
