package com.xh.answer.sdk.question

/**
 * 题目类型
 */
enum class QuestionType(val value: Int) {

    /**
     * 单选题
     */
    SINGLE_CHOICE(1),

    /**
     * 多选题
     */
    MULTI_CHOICE(2),

    /**
     * 判断题
     */
    JUDGE(3),

    /**
     * 跳转其他（四色灯题目）
     */
    TRAFFIC_LIGHT(4);

}
