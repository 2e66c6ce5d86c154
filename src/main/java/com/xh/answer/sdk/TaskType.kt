package com.xh.answer.sdk

//任务类型
enum class TaskType {

    //普通
    NORMAL,

    //红绿灯
    TRAFFIC_LIGHT,

    //选择
    CHOICE_QUESTION,

    //快选
    QUICK_PICK
}
