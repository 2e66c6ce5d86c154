/*
 * Holds one collected task's classroom, desktop and task identifiers plus metadata; select is its
 * only mutable field and defaults to false.
 */
package com.xh.smartclassstu.homepage.model.bean

data class CollectionTask(
    val classroomId: String,
    val classroomName: String,
    val userId: Int,
    val materialId: String,
    val desktopId: String,
    val taskId: String,
    val taskName: String,
    val taskType: Int,
    val subject: Int,
    val createdTime: Long,
    val teaWidth: Int,
    val teaHeight: Int,
    var select: Boolean = false
)
