package com.xh.red_green_light.common.bean

/**
 * A light choice reported by an answer clicker (USER_TRAFFIC_LIGHTS_STATE_CHANGE).
 */
data class AnswerSdkRedGreenStatusBean(var userId: Long, var status: Int)
