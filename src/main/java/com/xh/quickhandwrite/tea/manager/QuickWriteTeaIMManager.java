/*
 * A teacher-side router for classroom messages about quick-write. Once init registers its listener
 * with ContextMessage, each incoming action string is matched in turn and handed to
 * QuickWriteTeaManger. Student reconnect and recovery requests trigger a re-sync to the listed
 * user IDs, and a true connection status triggers a re-sync to everyone. Student submissions are
 * counted, and a finished screenshot record of type 1 is stored and then captured. Actions that
 * match no branch are ignored.
 */
package com.xh.quickhandwrite.tea.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.quickhandwrite.common.QuickWriteSubmitBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A package-private singleton. Only code in this package can obtain it and call init.
 */
class QuickWriteTeaIMManager {

    private static volatile QuickWriteTeaIMManager mInstance = null;
    private final String TAG = "QuickWriteTeaIMManager";

    private QuickWriteTeaIMManager() {

    }

    private ContextMessage.IMessageListener mIMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            // A student's request for the current task is answered only while the sync helper
            // reports not-sync, during class, and only when the message's classroom matches the
            // teacher's current one.
            if (action.equals("action_socket_stu_get_sync_task_action")) {
                if (OnSyncStatusHelper.getInstance().isNotSync() && UpClassStateHelper.isUpClass()) {
                    HLog.d(TAG, "学生上线 测试");
                    // The cast relies on this action always carrying a ClassRoomTaskSyncRecovery
                    // payload.
                    ClassRoomTaskSyncRecovery recovery = (ClassRoomTaskSyncRecovery) data;
                    if (ClassRoomConfig.getInstance().getClassRoomId().equals(recovery.getClassRoomId())) {
                        final String userIds = recovery.getUserIds();
                        if (!TextUtils.isEmpty(userIds)) {
                            QuickWriteTeaManger.getInstance().sendSynQuickWriteToStu(userIds);
                        }
                    }


                }

            } else if (action.equals("teacher_connbax_status")) {
                // Only a true status triggers the full re-sync. False is ignored.
                if ((Boolean) data) {
                    QuickWriteTeaManger.getInstance().sendSynQuickWriteToAll();
                }
            } else if (KeepSyncManager.isRecoverAction(action, 10)) {
                LLog.d(TAG, " action=" + action);
                final String userIds = KeepSyncManager.getRecoverActionUserIds(data);
                if (!TextUtils.isEmpty(userIds)) {
                    QuickWriteTeaManger.getInstance().sendSynQuickWriteToStu(userIds);
                }
            } else if (action.equals("action_code_stu_submit_quick_write_answer")) {
                HLog.d(TAG, "老师收到学生提交 消息：" + action);
                try {
                    String json = (String) data;
                    if (json == null) {
                        return;
                    }
                    // Submissions arrive either as a JSON array of beans or as a single object,
                    // and the first character decides which parser runs. For example,
                    // "[{...},{...}]" adds two submissions and "{...}" adds one.
                    if (json.startsWith("[")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<QuickWriteSubmitBean>>() {
                        }.getType();
                        List<QuickWriteSubmitBean> list = gson.fromJson(json, type);
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        for (QuickWriteSubmitBean submitBean : list
                                ) {
                            QuickWriteTeaManger.getInstance().addSubmitNum(submitBean);
                        }
                    } else {
                        QuickWriteSubmitBean quickWriteSubmitBean = GsonUtil.fromJson(QuickWriteSubmitBean.class, (String) data);
                        if (quickWriteSubmitBean == null) {
                            return;
                        }
                        QuickWriteTeaManger.getInstance().addSubmitNum(quickWriteSubmitBean);

                    }
                } catch (Exception e) {
                    // Parsing and cast errors are only printed, so a malformed submission is
                    // dropped without changing any count.
                    e.printStackTrace();
                }

            } else if ("action_create_callback_suc".equals(action)) {
                final ScreenshotBean screenshotBean = (ScreenshotBean) data;
                if (screenshotBean != null) {
                    // Only type 1 records are handled, and only while the send helper's flag is
                    // set or the sync helper reports comment mode.
                    if (screenshotBean.getType() == 1 && (QuickWriteTeaSendHelper.isSendWidthAndHeight || OnSyncStatusHelper.getInstance().isComment())) {
                        // The record is stamped with the current classroom ID before it is saved,
                        // so the stored row belongs to this class.
                        screenshotBean.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
                        ScreenshotBeanDaoHelper.newInstance().insertOrReplaceData(screenshotBean);
                        // The capture starts 300 ms later on the main thread, after the record has
                        // been saved, and uses the record's ID.
                        ViewHandler.runOnMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                QuickWriteTeaManger.getInstance().startScreenShot(screenshotBean.getId());
                            }
                        }, 300L);
                    }
                }

            }
        }
    };


    public static QuickWriteTeaIMManager getInstance() {
        if (mInstance == null) {
            synchronized (QuickWriteTeaIMManager.class) {
                if (mInstance == null) {
                    mInstance = new QuickWriteTeaIMManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Until this runs, none of the actions above reach the router.
     */
    public void init() {
        ContextMessage.addMessageListener(mIMessageListener);
    }

    /**
     * Clears only KeepSyncManager's tool info. The message listener stays registered.
     */
    public void clearAll() {
        KeepSyncManager.clearToolInfo();
    }


}
