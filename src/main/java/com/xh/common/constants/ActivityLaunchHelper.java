/*
 * Turns short screen keys into fully qualified activity class names and starts the chosen screen
 * from the foreground activity. For five student sync keys, the target depends on the simple-app
 * flag. That flag is read from the RoleJudgmentHelper singleton at every lookup, so changing it
 * redirects later launches. The sign screen's target is kept in a mutable static that
 * setSignActivityName can replace before jump is called. Keys with no mapping resolve to an empty
 * string.
 */
package com.xh.common.constants;

import android.content.Intent;
import android.text.TextUtils;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;

public class ActivityLaunchHelper {

    public static final String TEACHER_IMAGE_ACTIVITY = "TeacherImageActivity";
    public static final String STUDENT_CORRECT_ACTIVITY = "StudentCorrectActivity";
    public static final String TEA_SYNCHRONOUS_ACTIVITY = "SynTeaActivity";
    public static final String STU_SYNCHRONOUS_ACTIVITY = "SynStuActivity";
    public static final String TEA_PPT_VIEW = "TeaPptDisplayActivity";
    public static final String STU_PPT_VIEW = "StuPptDisplayActivity";
    public static final String STU_PDF_VIEW = "StuPdfActivity";
    public static final String TEA_PDF_VIEW = "TeaPdfActivity";
    public static final String STU_CLOUD_BEAN_VIEW = "StuCloudBeanActivity";
    public static final String TEA_CLOUD_BEAN_VIEW = "TeaCloudBeanActivity";
    public static final String STU_PPT_SYNC_VIEW = "SyncPptDisplayActivity";
    public static final String STU_PDF_SYNC_VIEW = "SynStuPdfActivity";
    public static final String STU_SYN_RECORD_ACTIVITY = "SynStuPlayerActivity";
    public static final String STU_RECORD_VOICE_SYNC_VIEW = "StuRecordSoundActivity";
    /**
     * Unlike the other keys, this one carries a path-like prefix; it is matched verbatim, so
     * callers must pass exactly this string.
     */
    public static final String STU_UN_FINISH_SIGN_ACTIVITY = "/sign/StuUnFinishSignActivity";
    public static final String STU_BLACKBOARD_ACTIVITY = "StuBlackboardSyncActivity";

    /**
     * Default target for the sign key. It is one static shared by all callers, so the last
     * setSignActivityName call wins.
     */
    private static String signName = "com.xh.sign.stu.ui.impl.StuUnFinishSignActivity";

    /**
     * Matches with TextUtils.equals, so a null key equals no constant and falls through to the
     * empty result. Example: with simple mode on, SyncPptDisplayActivity maps to
     * SimplePPTActivity; with it off, it maps to SyncPptDisplayActivity.
     */
    public static String getClassName(String activityName) {
        if (TextUtils.equals(TEACHER_IMAGE_ACTIVITY, activityName)) {
            return "com.xh.simple.tea.ui.impl.TeacherImageActivity";
        } else if (TextUtils.equals(STUDENT_CORRECT_ACTIVITY, activityName)) {
            return "com.xh.simple.stu.ui.impl.StudentCorrectActivity";
        } else if (TextUtils.equals(TEA_SYNCHRONOUS_ACTIVITY, activityName)) {
            return "com.xh.synchronous.ui.impl.SynTeaActivity";
        } else if (TextUtils.equals(STU_SYNCHRONOUS_ACTIVITY, activityName)) {
            return "com.xh.synchronous.ui.impl.SynStuActivity";
        } else if (TextUtils.equals(TEA_PPT_VIEW, activityName)) {
            return "com.xh.ppt.ui.impl.tea.TeaPptDisplayActivity";
        } else if (TextUtils.equals(STU_PPT_VIEW, activityName)) {
            return "com.xh.ppt.ui.impl.stu.StuPptDisplayActivity";
        } else if (TextUtils.equals(STU_PPT_SYNC_VIEW, activityName)) {
            // The flag is read here on each call rather than cached, so toggling simple mode takes
            // effect at the next lookup.
            boolean simpleApp = RoleJudgmentHelper.getInstance().isSimpleApp();
            if (simpleApp) {
                return "com.xh.ppt.ui.impl.sync.SimplePPTActivity";
            }
            return "com.xh.ppt.ui.impl.sync.SyncPptDisplayActivity";
        } else if (TextUtils.equals(TEA_PDF_VIEW, activityName)) {
            return "com.xh.pdf.ui.impl.tea.TeaPdfActivity";
        } else if (TextUtils.equals(STU_PDF_VIEW, activityName)) {
            return "com.xh.pdf.ui.impl.stu.StuPdfActivity";
        } else if (TextUtils.equals(STU_PDF_SYNC_VIEW, activityName)) {
            boolean simpleApp = RoleJudgmentHelper.getInstance().isSimpleApp();
            if (simpleApp) {
                return "com.xh.pdf.ui.impl.stu.SimplePdfActivity";
            }
            return "com.xh.pdf.ui.impl.stu.SynStuPdfActivity";
        } else if (TextUtils.equals(STU_SYN_RECORD_ACTIVITY, activityName)) {
            boolean simpleApp = RoleJudgmentHelper.getInstance().isSimpleApp();
            if (simpleApp) {
                return "com.xh.stusynplayer.stu.ui.SynSimplePlayerActivity";
            }
            return "com.xh.stusynplayer.stu.ui.SynStuPlayerActivity";
        } else if (TextUtils.equals(STU_UN_FINISH_SIGN_ACTIVITY, activityName)){
            // Returns whatever value was last stored, including one set through
            // setSignActivityName.
            return signName;
        }else if (TextUtils.equals(TEA_CLOUD_BEAN_VIEW, activityName)){
            return "com.xh.pdf.ui.impl.tea.TeaCloudBeanActivity";
        }else if (TextUtils.equals(STU_CLOUD_BEAN_VIEW, activityName)){
            boolean simpleApp = RoleJudgmentHelper.getInstance().isSimpleApp();
            if (simpleApp) {
                return "com.xh.pdf.ui.impl.stu.SimpleCloudBeanActivity";
            }
            return "com.xh.pdf.ui.impl.stu.StuCloudBeanActivity";
        }else if (TextUtils.equals(STU_RECORD_VOICE_SYNC_VIEW,activityName)){
            boolean simpleApp = RoleJudgmentHelper.getInstance().isSimpleApp();
            if (simpleApp) {
                return "com.xh.record_sound.ui.impl.simple.SimpleRecordSoundActivity";
            }
            return "com.xh.record_sound.ui.impl.stu.StuRecordSoundActivity";
        } else if (TextUtils.equals(STU_BLACKBOARD_ACTIVITY,activityName)){
            return "com.xh.blackboard.stu.ui.StuBlackboardSyncActivity";
        }
        // Unknown keys give an empty string rather than null, and jump passes that string to
        // setClassName unchanged.
        return "";
    }


    public static void setSignActivityName(String signName) {
        ActivityLaunchHelper.signName = signName;
    }

    /**
     * Expects one of the keys above, not a class name. The passed intent is changed in place, and
     * its component is overwritten.
     */
    public static void jump(String activityPath, Intent intent) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // With no current activity the launch is dropped silently, and the caller gets no error.
        if (activity == null) {
            return;
        }
        // setClassName with a Context takes the package from that activity, so the target class is
        // resolved inside this app's own package.
        intent.setClassName(activity, getClassName(activityPath));
        activity.startActivity(intent);
    }
}
