/*
 * Takes a student from a classroom record to the classroom screen, either directly or through the
 * in-school entry flow. checkOutClassRoomStatus refreshes the classroom first. An in-school
 * classroom with a server class id is handed to SchoolModelStuManager, whose result comes back
 * through mEnterClassListener, which is registered in the constructor and stays registered until
 * clearAll. Other classrooms go straight to enterClassRoom with server id 0 and the in-school flag
 * off. Every failure path resets the assistant role.
 */
package com.xh.business_module.schoolmode.stu.schoolmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.schoolmode.listener.OnEnterClassHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.util.XHAppUtil;

public class StuHomePresenterProxy {

    private final OnEnterClassHelper.OnEnterClassListener mEnterClassListener = new OnEnterClassHelper.OnEnterClassListener() {
        @Override
        public void onInSuccess(ClassRoomDetail classRoomDetail) {

            ClassRoomConfig.getInstance().setSchoolMode(true);//同步教室

            // If the server class id does not parse as a number, it stays 0 and entry still goes
            // ahead with the in-school flag set.
            int serverClassId = 0;

            try {
                serverClassId = Integer.valueOf(classRoomDetail.getServerClassId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            StuHomePresenterProxy.this.enterClassRoom(classRoomDetail, serverClassId, true);
        }

        @Override
        public void onInFail() {
            // Undoes the in-school attempt: resets the assistant role, hides the progress shown
            // before entry, shows the failure and turns off student school mode.
            StuHomePresenterProxy.this.resetAssistant();
            CommonDialogHelper.getInstance().hideProgress();
            SchoolModelStuManager.getInstance()
                    .showOpenFail(false, null);

            StudentClassRoomConfig.getInstance().setSchoolMode(false);
        }
    };

    public StuHomePresenterProxy() {
        SchoolModelStuManager.getInstance().addOnEnterClassListener(mEnterClassListener);
    }

    /**
     * 检查教室状态
     *
     * @param classRoomDetail 服务器获取的教室信息
     */
    public void checkOutClassRoomStatus(final ClassRoomDetail classRoomDetail) {
        // Captured before the call because the callback receives a refreshed detail object;
        // copying the flag onto it keeps the assistant role from the original record.
        final boolean isAssistant = classRoomDetail.isAssistant();
        RefreshSingleClassRoomHelper.getInstance().checkClassRoomStatus(classRoomDetail.getClassroomId(), classRoomDetail.getTeaWidth(), classRoomDetail.getTeaHeight(), new RefreshSingleClassRoomHelper.ICheckClassRoomListener() {
            @Override
            public void callBackCheckClassRoom(ClassRoomDetail classRoomDetail) {

                classRoomDetail.setAssistant(isAssistant);

                // An empty server id stops the flow with a toast; otherwise a progress dialog
                // stays up until the enter listener reports back, and onInFail hides it.
                if (classRoomDetail.getClassroomWhere() == 2) {
                    //校内
                    if (TextUtils.isEmpty(classRoomDetail.getServerClassId())) {
                        ToastUtils.showShort("盒子服务Id为空");
                        StuHomePresenterProxy.this.resetAssistant();
                    } else {
                        CommonDialogHelper.getInstance().showProgress(false);
                        SchoolModelStuManager.getInstance()
                                .enterClassRoom(classRoomDetail);
                    }
                } else {
                    //校外
                    StuHomePresenterProxy.this.enterClassRoom(classRoomDetail, 0, false);
                }
            }

            @Override
            public void checkClassRoomHasError(int errorCode, String errorMsg) {
                // Code and message are joined with no separator, so code 500 with message "x"
                // shows "500x".
                ToastUtils.showShort(errorCode + errorMsg);
                StuHomePresenterProxy.this.resetAssistant();
            }
        });
    }

    public void resetAssistant() {
        RoleJudgmentHelper.getInstance().setAssistant(false);
    }


    /**
     * Copies the classroom fields into a Bundle and opens the classroom detail action with it;
     * serverClassId and isSchoolModel come from the caller, not from classRoomDetail.
     */
    public void enterClassRoom(ClassRoomDetail classRoomDetail,
                               int serverClassId, boolean isSchoolModel) {

        Bundle mBundle = new Bundle();
        mBundle.putInt("classroomForm", classRoomDetail.getClassroomForm());
        mBundle.putInt("classroomType", classRoomDetail.getClassroomType());
        mBundle.putString("classroomName", classRoomDetail.getClassroomName());
        mBundle.putInt("teacherId", classRoomDetail.getCreatorId());
        mBundle.putString("teacherName", classRoomDetail.getCreator());
        mBundle.putString("classRoomId", classRoomDetail.getClassroomId());
        mBundle.putInt("serverClassId", serverClassId);
        mBundle.putBoolean("isSchoolModel", isSchoolModel);
        mBundle.putLong("startTime", classRoomDetail.getStartTime());
        mBundle.putLong("endTime", classRoomDetail.getEndTime());
        mBundle.putBoolean("assistant", classRoomDetail.isAssistant());

        Intent intent = new Intent();
        // Restricting the intent to this app's package keeps other apps from handling the action.
        intent.setPackage(XHAppUtil.getPackageName());
        intent.setAction("stumain.classroom.detail");
        intent.putExtra("bundle", mBundle);
        Activity topActivity = ContextMessage.getTopActivity();
        // With no top activity the intent is dropped without notice and no screen opens.
        if (topActivity != null) {
            topActivity.startActivity(intent);
        }
    }

    /**
     * Unregisters the listener added in the constructor; without this the manager keeps calling
     * back into this proxy.
     */
    public void clearAll() {
        SchoolModelStuManager.getInstance()
                .removeOnEnterClassListener(mEnterClassListener);
    }
}
