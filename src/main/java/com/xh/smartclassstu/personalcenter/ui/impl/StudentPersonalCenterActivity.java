/*
 * Shows the logged-in student's name and number, read from the shared classroom config when the
 * view is set up, with a back button that closes the page. It has no presenter, since
 * initPresenter returns null, and network changes are ignored.
 */
package com.xh.smartclassstu.personalcenter.ui.impl;

import android.widget.TextView;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.BaseActivity;
import com.xh.smartclassstu.R;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 个人中心（首页侧边栏进入）：登录学生的姓名和学号
 */
public class StudentPersonalCenterActivity extends BaseActivity<IBaseView, XhBasePresenter<IBaseView>> implements IBaseView {

    @Override
    public int getLayoutResId() {
        return R.layout.student_personal_center_activity;
    }

    @Override
    public XhBasePresenter<IBaseView> initPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        TextView tvName = generateFindViewById(R.id.tv_stu_name);
        TextView tvId = generateFindViewById(R.id.tv_stu_id);
        tvName.setText(StudentClassRoomConfig.getInstance().getNickName());
        // The id is turned into a String because setText with an int would treat it as a resource
        // id.
        tvId.setText(String.valueOf(StudentClassRoomConfig.getInstance().getStudentId()));
        generateFindViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }
}
