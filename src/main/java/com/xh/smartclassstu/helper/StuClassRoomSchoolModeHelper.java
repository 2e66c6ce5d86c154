/*
 * A process-wide singleton that holds the classroom's server class id and moves the classroom in
 * and out of school mode through SchoolModeConfig. Open and close results are posted to
 * Utils.sHandler before they reach the open and close managers, so those listeners run on that
 * handler's thread. On a classroom request error, the helper falls back to outside mode when
 * school mode is on, and shows the usual error toast otherwise.
 */
package com.xh.smartclassstu.helper;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.schoolmodel.SchoolModelStuCloseManager;
import com.xh.schoolmodel.SchoolModelStuOpenManager;

/**
 * 课堂内的校内模式：取课堂失败时，校内模式下多半是校内服务（盒子）连不上，退回校外模式
 */
public class StuClassRoomSchoolModeHelper {

    private static final StuClassRoomSchoolModeHelper instance = new StuClassRoomSchoolModeHelper();

    public static StuClassRoomSchoolModeHelper getInstance() {
        return instance;
    }

    /** 课堂所在校内服务的班级 id */
    private int serverClassId;

    public int getServerClassId() {
        return serverClassId;
    }

    public void setServerClassId(int serverClassId) {
        this.serverClassId = serverClassId;
    }

    public void setSchoolModel(boolean schoolModel) {
        StudentClassRoomConfig.getInstance().setSchoolMode(schoolModel);
    }

    /**
     * 课堂内切到校内模式：打开课堂所在班级（args 为班级 id 时用它）的校内服务，结果通知 SchoolModelStuOpenManager
     */
    public void openSchoolModel(Object args, boolean notify) {
        // For example, args 42 as an Integer opens class 42. Any other args, null included, uses
        // serverClassId.
        int classId = args instanceof Integer ? (Integer) args : serverClassId;
        SchoolModeConfig.openSchoolMode(classId, null, isSuccess -> Utils.sHandler.post(() -> {
            // With notify false the switch still happens, but no one is told the result.
            if (notify) {
                SchoolModelStuOpenManager.getInstance().notifyResult(isSuccess);
            }
        }));
    }

    /**
     * 课堂内切回校外模式，结果通知 SchoolModelStuCloseManager
     */
    public void closeSchoolModel() {
        SchoolModeConfig.closeSchoolMode(null);
        // Success with an empty message is reported right away, without waiting for the close to
        // finish.
        Utils.sHandler.post(() -> SchoolModelStuCloseManager.getInstance().notifyResult(true, ""));
    }

    /**
     * @param onClosed 退回校外模式后执行（如重新进入课堂），可为 null
     */
    public void doHandClassRoomError(int code, String msg, String localAddress, Runnable onClosed) {
        if (StudentClassRoomConfig.getInstance().isSchoolMode()) {
            SchoolModeConfig.closeSchoolMode(null);
            // The flag is cleared before onClosed runs, so the callback already sees outside mode.
            StudentClassRoomConfig.getInstance().setSchoolMode(false);
            ToastUtils.showShort("校内服务连接失败，已切换为校外模式");
            if (onClosed != null) {
                onClosed.run();
            }
        } else {
            HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
        }
    }
}
