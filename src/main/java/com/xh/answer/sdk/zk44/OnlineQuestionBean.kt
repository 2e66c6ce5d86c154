/*
 * Carries the question type, the questions and two option counts into online-answer mode.
 */
package com.xh.answer.sdk.zk44

import com.quanorix.www.answersdk.answertoolsh44.entity.send.Question

data class OnlineQuestionBean(
    val type: Int,
    val questionList: ArrayList<Question>,
    val singleOption: Int,
    val multiOption: Int
)
