/*
 * Keeps a list of enter-class listeners. For each enterClassRoom call it parses the class's server
 * class id, asks SchoolModeConfig to open school mode for that id, and reports the outcome to
 * every listener through Utils.sHandler. A bad id fails at once, without contacting
 * SchoolModeConfig. showOpenFail is separate: it shows a toast or a one-button dialog for the
 * failure.
 */
package com.xh.business_module.schoolmode.stu.schoolmodel;

import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.schoolmode.listener.OnEnterClassHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生校内模式：进入校内课堂前先打开该课堂所在班级的校内服务（盒子），
 * 打开成功或失败都通知进入课堂的监听者。
 */
public class SchoolModelStuManager {

    private static final String TAG = "SchoolModelStuManager";
    private static final SchoolModelStuManager instance = new SchoolModelStuManager();
    /**
     * notifyEnterClass iterates over a copy of this list, so a listener may remove itself during
     * its callback.
     */
    private final List<OnEnterClassHelper.OnEnterClassListener> enterClassListeners = new ArrayList<>();

    public static SchoolModelStuManager getInstance() {
        return instance;
    }

    public void addOnEnterClassListener(OnEnterClassHelper.OnEnterClassListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told once per attempt.
        if (listener != null && !enterClassListeners.contains(listener)) {
            enterClassListeners.add(listener);
        }
    }

    public void removeOnEnterClassListener(OnEnterClassHelper.OnEnterClassListener listener) {
        enterClassListeners.remove(listener);
    }

    /**
     * serverClassId 为课堂所在校内服务的班级 id
     */
    public void enterClassRoom(ClassRoomDetail classRoomDetail) {
        int classId;
        try {
            // A non-numeric id such as "A12" lands in the catch, and parseInt also throws
            // NumberFormatException for null.
            classId = Integer.parseInt(classRoomDetail.getServerClassId());
        } catch (NumberFormatException e) {
            HLog.e(TAG, "enterClassRoom: serverClassId=" + classRoomDetail.getServerClassId());
            // This failure is reported synchronously on the caller's thread, unlike the posted
            // result below.
            notifyEnterClass(null);
            return;
        }
        // The result is reposted to Utils.sHandler, so listeners run on that handler's thread
        // whatever thread SchoolModeConfig answers on.
        SchoolModeConfig.openSchoolMode(classId, null, isSuccess -> Utils.sHandler.post(() -> {
            HLog.d(TAG, "enterClassRoom: classId=" + classId + " isSuccess=" + isSuccess);
            notifyEnterClass(isSuccess ? classRoomDetail : null);
        }));
    }

    /**
     * @param classRoomDetail 进入成功的课堂，null 为失败
     */
    private void notifyEnterClass(ClassRoomDetail classRoomDetail) {
        // The copy is taken first so that an add or remove inside a callback does not break the
        // loop.
        for (OnEnterClassHelper.OnEnterClassListener listener : new ArrayList<>(enterClassListeners)) {
            if (classRoomDetail != null) {
                listener.onInSuccess(classRoomDetail);
            } else {
                listener.onInFail();
            }
        }
    }

    /**
     * 校内模式开启失败的提示；needExit 时弹窗，确认后执行 onExit（离开当前课堂）
     */
    public void showOpenFail(boolean needExit, Runnable onExit) {
        // Without needExit only a short toast is shown, and onExit is ignored.
        if (!needExit) {
            ToastUtils.showShort("校内模式开启失败");
            return;
        }
        CommonDialogHelper.getInstance()
                .setMsgContent("校内模式开启失败，请退出课堂后重试")
                .setFirstButtonText("确认")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // onExit may be null, in which case the button runs nothing here.
                        if (onExit != null) {
                            onExit.run();
                        }
                    }

                    @Override
                    public void secButtonClick() {
                    }
                })
                .showSingleDialog(false);
    }
}
