package com.xh.smartclassstu.homepage.model.bean

/**
 * 取消收藏的一个任务
 */
data class UnCollectionRequest(val classroomId: String, val taskId: String, val desktopId: String)
