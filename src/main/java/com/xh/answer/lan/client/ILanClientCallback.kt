package com.xh.answer.lan.client

/**
 *   desc: 回调
 */
interface ILanClientCallback {

    /**
     * 写入用户信息
     *
     * @param infoArray: 用户信息，按逗号拆分
     */
    fun writeUserInfo(infoArray: Array<String>)

    /**
     * 打开答题首页，一般提示恢复任务
     *
     * @param name: 用户名
     */
    fun toHome(name: String)

    /**
     * 开始收集答案，此时要把当前的数据上报
     */
    fun collectAnswer()

    /**
     * 连接
     */
    fun connect()

    /**
     * 断开
     *
     * @param reason: 原因
     */
    fun disconnect(reason: String)

    /**
     * 服务端下发答题指令
     *
     * @param taskId: 任务ID
     * @param interactType: 交互类型
     * @param pageTitle: 页面标题
     * @param questions: 题目列表
     */
    fun question(taskId: String, interactType: Int, pageTitle: String, questions: List<Array<String>>)

}
