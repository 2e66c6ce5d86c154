package com.xh.answer.lan.server

/**
 * 代理类型：重置收到的任务状态、新增允许连接的设备、重置允许连接的设备、主动收取回答、重命名首页、去首页、下发题目、请求写入数据、断开指定对象的连接
 */
enum class ProxyTaskType(val description: String) {
    RESET("重置状态"),// 重置收到的任务状态
    ADD_ALLOW_CONNECT("新增允许连接的设备ID"),// 新增允许连接的设备
    SET_ALLOW_CONNECT("重设允许连接的设备ID"),// 重置允许连接的设备
    COLLECT_ANSWER("主动收取客户端的回答"),// 主动收取回答
    SET_HOME_NAME("设置首页名称"),// 重命名首页
    TO_HOME("去首页"),// 去首页
    QUESTION("下发题目"),// 下发题目
    WRITE_USER_INFO("写入用户信息"), // 请求写入数据
    /**
     * The clientIds named in the description are supplied with the task; this entry alone carries
     * no ids.
     */
    CLOSE_CLIENT_BY_ID("断开[clientIds]中的客户端连接"),// 断开指定对象的连接
    /**
     * Unlike CLOSE_CLIENT_BY_ID, this needs no target list.
     */
    CLOSE_ALL_CLIENT("断开所有客户端的连接")// 断开所有对象的连接
}
