/*
 * Teacher-side singleton for the eye-care break. After init, showEyeDialog shows the dialog on the
 * teacher's current activity and sends a socket message of type EYE_REST to all. BFYStuEyeManager
 * matches that same type to show the dialog on each student. clearAll switches the manager off
 * again and closes the dialog.
 */
package come.xh.eye.manager;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.ws.socketrelation.bean.SocketMessage;

import come.xh.eye.converter.BFYEyeDialogManager;

/**
 * description: 老师端护眼管理类. The teacher's eye-care break shows the dialog on the teacher's
 * screen and every student's (EYE_REST).
 */
public class BFYTeaEyeManager {
    /**
     * The message type both sides compare against; changing it here also changes what the student
     * listener accepts.
     */
    public static final int EYE_REST = 0x9CB1;
    private static volatile BFYTeaEyeManager instance;
    private boolean isInit;

    public static BFYTeaEyeManager getInstance() {
        if (instance == null) {
            synchronized (BFYTeaEyeManager.class) {
                if (instance == null) {
                    instance = new BFYTeaEyeManager();
                }
            }
        }
        return instance;
    }

    private BFYTeaEyeManager() {
    }

    public void init() {
        isInit = true;
    }

    public void showEyeDialog() {
        // Before init, or after clearAll, a call does nothing: no local dialog and no message
        // sent.
        if (!isInit) {
            return;
        }
        BFYEyeDialogManager.showEye(AppManager.getAppManager().currentActivity());
        StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(
                new SocketMessage().setDataString("").setMessageType(EYE_REST).setMessageCreateByWwz());
    }

    public void clearAll() {
        isInit = false;
        BFYEyeDialogManager.closeEye();
    }
}
