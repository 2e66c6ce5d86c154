package com.xh.answer.sdk

import org.json.JSONException

/**
 * 上报学生在线答题回调
 */
interface ReportAnswerListener {
    /**
     * 上报学生在线答题
     * @param map：key子字母、value是选择的答案
     */
    @Throws(JSONException::class)
    fun onReportAnswer(map: Map<String, Map<String, String>>)
}
