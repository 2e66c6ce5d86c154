/*
 * Splits a list of student sign-in records into signed and unsigned lists off the caller's thread,
 * then hands both lists to the view. An empty or null list only logs and shows a toast. The model
 * is created with this presenter, but this presenter does not use it.
 */
package com.xh.online_module.tea.sign.presenter.impl;

import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.online_module.tea.sign.bean.StudentSignInfo;
import com.xh.online_module.tea.sign.bean.StudentSignOrUnSign;
import com.xh.online_module.tea.sign.model.ITeaSignTabModel;
import com.xh.online_module.tea.sign.model.impl.TeaSignTabModel;
import com.xh.online_module.tea.sign.presenter.ITeaSignTabPresenter;
import com.xh.online_module.tea.sign.ui.ITeaSignTabView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;

public class TeaSignTabPresenter extends XhBasePresenter<ITeaSignTabView> implements ITeaSignTabPresenter {

    private final String TAG = TeaSignTabPresenter.class.getSimpleName();
    private ITeaSignTabModel mSignTabModel;


    public TeaSignTabPresenter() {
        mSignTabModel = new TeaSignTabModel(this);
    }

    @Override
    public void handData(ArrayList<StudentSignInfo> stuInfo) {
        // Returning here means the view gets no list at all, not two empty lists.
        if (Utils.isListEmpty(stuInfo)) {
            CustomLogHelper.logWithSave2Local(TAG, "学生信息为空!");
            ToastUtils.showShort("学生信息为空!");
            return;
        }
        new AbstractRxAsyncTask<StudentSignOrUnSign>() {
            @Override
            protected StudentSignOrUnSign call() {
                StudentSignOrUnSign studentSignOrUnSign = new StudentSignOrUnSign();
                for (StudentSignInfo studentSignInfo : stuInfo) {
                    // Only isSign 1 counts as signed; every other value, including unexpected
                    // ones, goes to the unsigned list.
                    if (studentSignInfo.getIsSign() == 1) {
                        studentSignOrUnSign.mHaveSignStuList.add(studentSignInfo);
                    } else {
                        studentSignOrUnSign.mUnSignStuList.add(studentSignInfo);
                    }
                }
                return studentSignOrUnSign;
            }

            @Override
            protected void onResult(StudentSignOrUnSign studentSignOrUnSign) {
                if (mView != null) {
                    mView.showStuList(studentSignOrUnSign.mHaveSignStuList, studentSignOrUnSign.mUnSignStuList);
                }
            }
        }.execute();
    }
}
