/*
 * Holds the type for the teacher's current sync permission settings.
 */
package com.xh.business_module.leave;

import com.xh.business_module.bean.SynPermissionBean;

import java.util.List;

/**
 * 放手（老师下放给学生的同步权限）消息
 */
public class LeaveChannelManager {

    /**
     * 老师当前的同步权限开关（action_syn_leave_hand_permission），类型4为锁屏
     */
    public static class LeaveHandPermission {
        /**
         * The task these permissions belong to.
         */
        public String taskId;
        public List<SynPermissionBean> synPermissionBeans;
    }
}
