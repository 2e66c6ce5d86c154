package com.xh.smartclassstu.homepage.model.bean

/**
 * 一页收藏的任务；recordCount 为收藏总数，last 为是否最后一页
 */
data class CollectionPage(
    val recordCount: Int,
    val last: Boolean,
    val page: List<CollectionTask>
)
