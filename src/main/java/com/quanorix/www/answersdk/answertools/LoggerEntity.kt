package com.quanorix.www.answersdk.answertools

/**
 * One log entry sent through sendPenLog; log_index sets how it is displayed.
 */
class LoggerEntity {
    //日志的重要程度
    //0 表示btn 开始的log 需要特别显示
    //1 表示正常的log;
    //100 表示错误的状态log信息
    var log_index: Int = 0
    var tag: String = ""
    var mes: String = ""
    var type: String = ""
}
