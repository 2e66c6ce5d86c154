package com.xh.smartclassstu.homepage.model.bean

import com.xh.business_module.db.TaskDetail

/**
 * 收藏任务的详情：打开任务所需的任务信息
 */
data class CollectionItem(val simpleStuTaskDTO: TaskDetail)
