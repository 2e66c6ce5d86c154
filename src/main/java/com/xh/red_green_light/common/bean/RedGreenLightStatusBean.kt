/*
 * Holds one light status update: whether to clear, whether to hide, and a time.
 */
package com.xh.red_green_light.common.bean

data class RedGreenLightStatusBean(var isClear:Boolean,var isHide:Boolean,var time:Long)
