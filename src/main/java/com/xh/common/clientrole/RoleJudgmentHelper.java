/*
 * Keeps one shared instance that tells which client variant is running, by combining two flags set
 * by callers with the application's package name. Assistant mode overrides the package check, so
 * the app counts as student and not as teacher; the other variant checks return fixed values.
 */
package com.xh.common.clientrole;

import com.xh.common.util.Utils;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

public class RoleJudgmentHelper {

    private static RoleJudgmentHelper roleJudgmentHelper;

    /**
     * Creates the instance on the first call and returns that same object to every later caller,
     * so flags set on it are shared across the app. Because the method is static synchronized it
     * already holds the class lock, and the inner block re-checks under that same lock.
     */
    public static synchronized RoleJudgmentHelper getInstance() {
        if (roleJudgmentHelper == null) {
            synchronized (RoleJudgmentHelper.class) {
                if (roleJudgmentHelper == null) {
                    roleJudgmentHelper = new RoleJudgmentHelper();
                }
            }
        }
        return roleJudgmentHelper;
    }

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean assistant;
    private boolean simpleApp;

    public boolean isAssistant() {
        return assistant;
    }

    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }


    public boolean isTeacherClient() {
        boolean isTeacher;
        // Assistant mode wins over the package name: even in the teacher package, this returns
        // false when assistant is set.
        if (assistant) {
            return false;
        }
        isTeacher = "com.xh.asctch".equals(Utils.getContext().getPackageName());
        return isTeacher;
    }

    public boolean isStudentClient() {
        boolean isStudent;
        // Mirrors the teacher check: assistant mode returns true whatever the package name is.
        if (assistant) {
            return true;
        }
        isStudent = "com.xh.ascstu".equals(Utils.getContext().getPackageName());
        return isStudent;
    }

    private boolean getCpvUserRole() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        if (user != null) {
            user.getUserType();
        }
        return false;
    }

    /**
     * 极简版启动入口
     */
    public boolean isSimpleApp() {
        return simpleApp;
    }

    public void setSimpleApp(boolean simpleApp) {
        this.simpleApp = simpleApp;
    }

    public boolean isCourseMakerCenter() {
        return false;
    }

    public boolean isCorrectCenter() {
        return false;
    }

    public boolean isLianYunKeApp() {
        return true;
    }

    public boolean isYunKeTangApp() {
        return false;
    }

    public boolean isBaiFenYunApp() {
        return false;
    }
}
