/*
 * Picks the message by querying stored material for the task id; a non-null result means an
 * update.
 */
package com.xh.business_module.synchronous.util;

import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;

/**
 * 老师发来材料时给学生的提示：本地已有该任务的材料时为更新，否则为新增
 */
public class TipsUtil {

    public static String upDateMaterialTips(String taskId) {
        return MaterialInfoEntityDaoHelper.newInstance().query(taskId) != null ? "老师更新了材料" : "老师添加了材料";
    }
}
