/*
 * Keeps the teacher's view of the running quick write: the id of the latest one a student handed
 * in and the set of students who handed it in. Each submission updates the set and reports
 * submitted against online to QuickWriteStatusHelper. The stored id is also what the sync methods
 * resend as a QUICK_WRITE_START message, so they send nothing until a first submission has
 * arrived.
 */
package com.xh.quickhandwrite.tea.manager;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.quickhandwrite.common.QuickWriteSubmitBean;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * description: 老师端快写管理类. Counts the students who handed the running quick write in
 * against those online, and tells students (back) online which quick write runs.
 */
public class QuickWriteTeaManger {
    private static volatile QuickWriteTeaManger instance;
    private String quickWriteId;
    /**
     * Student ids, so a student who submits twice is counted once.
     */
    private final Set<Long> submitted = new HashSet<>();

    public static QuickWriteTeaManger getInstance() {
        if (instance == null) {
            synchronized (QuickWriteTeaManger.class) {
                if (instance == null) {
                    instance = new QuickWriteTeaManger();
                }
            }
        }
        return instance;
    }

    private QuickWriteTeaManger() {
    }

    /** A student's quick write: a new quick write restarts the count. */
    public synchronized void addSubmitNum(QuickWriteSubmitBean submitBean) {
        // The first submission ever, or one for another quick write than the stored one, clears
        // the set, so the count starts again at this student.
        if (quickWriteId == null || !quickWriteId.equals(submitBean.getQuickWriteId())) {
            quickWriteId = submitBean.getQuickWriteId();
            submitted.clear();
        }
        submitted.add(submitBean.getStudentId());
        int online = PersonStatisticsHelper.getInstance().getOnlineList().size();
        // The total is never below the submitted count: with 2 online and 3 submitted, 3 of 3 is
        // reported.
        QuickWriteStatusHelper.getInstance().doSubmitRate(submitted.size(), Math.max(online, submitted.size()));
    }

    public void sendSynQuickWriteToStu(String userIds) {
        // Without a known quick write there is nothing to resume, so no message goes out.
        if (quickWriteId != null) {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(startMessage(), userIds);
        }
    }

    public void sendSynQuickWriteToAll() {
        if (quickWriteId != null) {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(startMessage());
        }
    }

    /**
     * The same start message the student side handles: QUICK_WRITE_START with the quick write id
     * as data, which opens the student's panel or keeps it when that id is already shown.
     */
    private SocketMessage startMessage() {
        return new SocketMessage().setDataString(quickWriteId)
                .setMessageType(QuickWriteStuManger.QUICK_WRITE_START).setMessageCreateBDefault();
    }

    /** Takes the screenshot the stored record asks for, of the teacher's screen. */
    public void startScreenShot(String screenshotId) {
        ScreenshotBean screenshotBean = DaoManager.getInstance().getDaoSession().getScreenshotBeanDao().load(screenshotId);
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // Nothing happens when no stored record has that id or no activity is in front.
        if (screenshotBean != null && activity != null) {
            ScreenshotManager.startScreenShot(activity.getContentView(), screenshotBean);
        }
    }
}
