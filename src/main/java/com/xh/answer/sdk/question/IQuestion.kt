/*
 * Describes a question exposed to the SDK: identifiers, text, its QuestionType and the number of
 * answer options.
 */
package com.xh.answer.sdk.question

interface IQuestion {
    /**
     * 题目唯一编号
     */
    val id: String

    /**
     * 题目编号
     */
    val num: String

    /**
     * 题目内容
     */
    val content: String

    /**
     * 题目类型
     */
    val type: QuestionType

    /**
     * 选项数量（单选/多选/判断题）
     */
    val optionNum: Int
}
