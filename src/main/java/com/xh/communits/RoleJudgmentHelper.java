/*
 * Gives one shared instance whose app-type check is fixed in code: isSmartClassApp answers false
 * on every call.
 */
package com.xh.communits;

/**
 * 应用版本判断（与 com.xh.common.clientrole.RoleJudgmentHelper 一样按应用版本固定）。
 */
public class RoleJudgmentHelper {

    private static final RoleJudgmentHelper instance = new RoleJudgmentHelper();

    public static RoleJudgmentHelper getInstance() {
        return instance;
    }

    /**
     * 智慧班牌讲桌版；本应用（学生端）不是
     */
    public boolean isSmartClassApp() {
        return false;
    }
}
