/*
 * Student-side entry point for surveys. init() loads the user id and name and the classroom id,
 * sets up SurveyConfig and starts SurveyIMViewModel. updateSurveyOption reports a chosen option
 * through UpdateSurveyTask and, on success, also tells the teacher over the socket; selectSurvey
 * fetches the current survey through GetSurveyTask. Results are fanned out through the two helper
 * objects to listeners registered here, and clearAll() tears all of this down.
 */
package com.xh.survey.viewmodel;

import android.util.Log;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.util.Utils;
import com.xh.surveystu.data.bean.SurveyBean;
import com.xh.survey.viewmodel.config.SurveyConfig;
import com.xh.survey.viewmodel.listener.OnSelectSurveyHelper;
import com.xh.survey.viewmodel.listener.OnUpdateSurveyHelper;
import com.xh.survey.viewmodel.task.GetSurveyTask;
import com.xh.survey.viewmodel.task.UpdateSurveyTask;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

public class SurveyViewModel {

    /**
     * Set only by init(); if no user is stored, userId and userName keep their previous values (0
     * and null before the first init).
     */
    private String classroomId;
    private long userId;
    private String userName;

    private OnUpdateSurveyHelper mUpdateSurveyHelper = new OnUpdateSurveyHelper();
    private OnSelectSurveyHelper mSelectSurveyHelper = new OnSelectSurveyHelper();

    private SurveyViewModel() {
    }

    private static volatile SurveyViewModel instance;

    public static SurveyViewModel getInstance() {
        if (instance == null) {
            synchronized (SurveyViewModel.class) {
                if (instance == null) {
                    instance = new SurveyViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before updateSurveyOption or selectSurvey, which read classroomId, userId and
     * userName.
     */
    public void init() {
        CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
        if (cpvdUser != null) {
            this.userId = cpvdUser.getUserId();
            this.userName = cpvdUser.getUsername();
        }
        this.classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        SurveyConfig.init(classroomId);
        SurveyIMViewModel.getInstance().init();
    }

    public long getUserId() {
        return userId;
    }

    /**
     * The desktop id is read at call time, not at init. The teacher is messaged only on success
     * and with optionIndex from the callback rather than the index argument; update listeners are
     * notified whether or not it succeeded.
     */
    public void updateSurveyOption(final int index, final SurveyBean surveyBean) {
        UpdateSurveyTask.updateSurveyOption(classroomId,
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                index,
                surveyBean,
                userName,userId,
                (isSuccess, msg, optionIndex) -> {
                    Log.d("SurveyViewModel", "updateSurveyOption: isSuccess = " + isSuccess + " msg = " + msg + " optionIndex = " + optionIndex);
                    if (isSuccess) {
                        SurveyIMViewModel.getInstance().sendToUpdateOptions(surveyBean.getSurveyId(), userName, userId, optionIndex);
                    }
                    doUpdateSurveyResult(isSuccess, msg, optionIndex);
                });
    }

    /**
     * Queries by the current desktop id and the user id from init(); the result goes straight to
     * the select listeners.
     */
    public void selectSurvey() {
        GetSurveyTask.selectSurvey(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                userId,
                (isSuccess, msg, surveyBean) -> doSelectSurveyResult(isSuccess, msg, surveyBean));
    }

    /**
     * Also unregisters the socket handler through SurveyIMViewModel, so init() and new listener
     * registration are needed before further use.
     */
    public void clearAll() {
        GetSurveyTask.clearAll();
        UpdateSurveyTask.clearAll();
        SurveyIMViewModel.getInstance().clearAll();
        mUpdateSurveyHelper.clearListenerList();
        mSelectSurveyHelper.clearListenerList();
    }

    private void doUpdateSurveyResult(final boolean isSuccess, final String msg, final int index) {
        mUpdateSurveyHelper.doUpdateSurvey(isSuccess, msg, index);
    }

    public void addUpdateSurveyListener(OnUpdateSurveyHelper.OnUpdateSurveyListener listener) {
        mUpdateSurveyHelper.addUpdateSurveyListener(listener);
    }

    public void removeUpdateSurveyListener(OnUpdateSurveyHelper.OnUpdateSurveyListener listener) {
        mUpdateSurveyHelper.removeUpdateSurveyListener(listener);
    }

    private void doSelectSurveyResult(final boolean isSuccess, final String msg, final SurveyBean surveyBean) {
        mSelectSurveyHelper.doSelectSurveyResult(isSuccess, msg, surveyBean);
    }

    public void addSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener listener) {
        mSelectSurveyHelper.addSelectSurveyListener(listener);
    }

    public void removeSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener listener) {
        mSelectSurveyHelper.removeSelectSurveyListener(listener);
    }

}
