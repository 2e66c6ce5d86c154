package com.xh.smartclassstu.helper;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;

/**
 * 课堂内的校内模式：取课堂失败时，校内模式下多半是校内服务（盒子）连不上，退回校外模式
 */
public class StuClassRoomSchoolModeHelper {

    private static final StuClassRoomSchoolModeHelper instance = new StuClassRoomSchoolModeHelper();

    public static StuClassRoomSchoolModeHelper getInstance() {
        return instance;
    }

    /**
     * @param onClosed 退回校外模式后执行（如重新进入课堂），可为 null
     */
    public void doHandClassRoomError(int code, String msg, String localAddress, Runnable onClosed) {
        if (StudentClassRoomConfig.getInstance().isSchoolMode()) {
            SchoolModeConfig.closeSchoolMode(null);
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
