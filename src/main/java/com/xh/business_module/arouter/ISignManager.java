/*
 * Interface through which callers open the sign-in pages (teacher, preview, finished and
 * unfinished student, feedback) and get their activity classes, without referring to those classes
 * directly.
 */
package com.xh.business_module.arouter;

import android.content.Context;
import android.content.Intent;

import com.xh.common.base.BaseActivity;

/**
 * 签到模块对外的入口
 */
public interface ISignManager {

    void startTeaSignPage(Context context, Intent intent);

    void startTeaSignPreViewPage(Context context, Intent intent);

    void starStuFinishSignPage(Context context, Intent intent);

    void startStuUnFinishSignPage(Context context, Intent intent);

    void startFeedBackPage(Context context, Intent intent);

    Class getTeaSignActivity();

    String getTeaSignActivityName();

    Class getStuTakeCameraActivity();

    Class getStuUnFinishSignActivity();

    Class getStuFinishSignActivity();

    boolean syncTimeOut(BaseActivity activity);
}
