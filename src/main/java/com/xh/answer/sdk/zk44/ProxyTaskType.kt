package com.xh.answer.sdk.zk44

/**
 * 任务类型
 */
enum class ProxyTaskType(val description: String) {
    /**
     * 自动绑定
     */
    START_AUTO_BIND("开始自动绑定模式"),

    /**
     * 写入设备信息
     */
    START_WRITE_INFO("开始写入设备信息"),

    /**
     * 在线答题
     */
    START_ONLINE_ANSWER("开始在线答题模式"),

    /**
     * 关闭在线答题模式并收取答案任务
     */
    TAKE_AFTER_STOP_ANSWER("关闭在线答题模式并收取答案"),

    /**
     * 停止在线答题模式
     */
    STOP_ONLINE_ANSWER("停止在线答题模式"),

    /**
     * 停止写入设备信息
     */
    STOP_WRITE_INFO("停止写入设备信息"),

    /**
     * 停止自动绑定
     */
    STOP_AUTO_BIND("停止自动绑定"),

    /**
     * 销毁
     */
    DESTROY("销毁及解绑SDK相关")

}
