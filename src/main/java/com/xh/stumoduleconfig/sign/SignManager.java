/*
 * Routes sign-in and feedback navigation to concrete activities by setting the target class on the
 * caller's intent, and answers class lookups for the sign screens. The student finished and
 * unfinished cases both resolve to the same student sign activity. init publishes that activity's
 * fully qualified name to the launch helper, and clear does nothing.
 */
package com.xh.stumoduleconfig.sign;

import android.content.Context;
import android.content.Intent;

import com.xh.business_module.arouter.ISignManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.feedback.ui.impl.ClassFeedBackActivity;
import com.xh.sign.stu.ui.impl.StuSignActivity;
import com.xh.sign.tea.ui.impl.TeaSignActivity;
import com.xh.sign.tea.ui.impl.TeaSignPreViewActivity;
import com.xh.stu.simpletopic.ui.impl.TakeCameraActivity;

/**
 * 签到模块管理类
 *
 */
public class SignManager implements ISignManager {

    /**
     * Returns a new object on every call; the class holds no fields, so separate instances behave
     * identically.
     */
    public static SignManager getInstance() {
        SignManager instance = new SignManager();
        return instance;
    }

    @Override
    public void startTeaSignPage(Context context, Intent intent) {
        // Reuses the caller's intent, so extras already put on it reach the target activity, while
        // setClass replaces any component it named before.
        intent.setClass(context, TeaSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startTeaSignPreViewPage(Context context, Intent intent) {
        intent.setClass(context, TeaSignPreViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void starStuFinishSignPage(Context context, Intent intent) {
        intent.setClass(context, StuSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startStuUnFinishSignPage(Context context, Intent intent) {
        intent.setClass(context, StuSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startFeedBackPage(Context context, Intent intent) {
        intent.setClass(context, ClassFeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Class getTeaSignActivity() {
        return TeaSignActivity.class;
    }
    
    @Override
    public String getTeaSignActivityName() {
        // Returns the simple class name as a literal string, which matches the class only as long
        // as both are kept in step by hand.
        return "TeaSignActivity";
    }

    @Override
    public Class getStuTakeCameraActivity() {
        return TakeCameraActivity.class;
    }

    @Override
    public Class getStuUnFinishSignActivity() {
        return StuSignActivity.class;
    }

    @Override
    public Class getStuFinishSignActivity() {
        return StuSignActivity.class;
    }

    @Override
    public boolean syncTimeOut(BaseActivity activity) {
        // The activity passed in must be a StuSignActivity, otherwise the cast throws
        // ClassCastException.
        return ((StuSignActivity) activity).syncTimeOut();
    }

    public void init() {
        ActivityLaunchHelper.setSignActivityName("com.xh.sign.stu.ui.impl.StuSignActivity");
    }

    public void clear() {
    }

}
