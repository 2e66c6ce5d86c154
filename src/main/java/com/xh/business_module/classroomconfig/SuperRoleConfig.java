/*
 * Answers role questions for a super student from the platform's assistant check; isSuperStu and
 * needNotifyTea give the same answer.
 */
package com.xh.business_module.classroomconfig;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ToastUtils;

/**
 * 超级学生：以学生身份进入课堂的助教。只能旁听，不参与互动；进出课堂时通知老师。
 */
public class SuperRoleConfig {

    public static boolean isSuperStu() {
        return RoleJudgmentHelper.getInstance().isAssistant();
    }

    public static boolean needNotifyTea() {
        return isSuperStu();
    }

    /**
     * 超级学生的互动操作被拦截
     *
     * @param showTip 拦截时是否提示
     */
    public static boolean isInterceptInteractive(boolean showTip) {
        // Ordinary students are never intercepted; a super student always is, with a short toast
        // only when showTip is true.
        if (!isSuperStu()) {
            return false;
        }
        if (showTip) {
            ToastUtils.showShort("超级学生不能进行此操作");
        }
        return true;
    }
}
