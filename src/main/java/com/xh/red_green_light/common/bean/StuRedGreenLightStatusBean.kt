package com.xh.red_green_light.common.bean

/**
 * A student's light choice (message 627): the student id and RedGreenLightDetailBean's status.
 */
data class StuRedGreenLightStatusBean(var stuId: Long, var status: Int) {
    /**
     * Widens an Int id to Long, so both constructors give equal objects for the same id.
     */
    constructor(stuId: Int, status: Int) : this(stuId.toLong(), status)
}
