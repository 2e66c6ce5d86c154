package com.xh.red_green_light.common.bean

/**
 * One student in the teacher's light panel and the light that student chose.
 */
class RedGreenLightDetailBean(var stuName: String?, var stuId: Long, var status: Int) {
    companion object {
        /**
         * 0 means no light chosen. The popup titles any status other than 1 or 2 as unselected.
         */
        const val UNSELECTED = 0
        const val GREEN_LIGHT = 1
        const val RED_LIGHT = 2
    }
}
