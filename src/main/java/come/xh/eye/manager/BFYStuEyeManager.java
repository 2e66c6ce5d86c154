/*
 * Student-side singleton that shows the eye-care dialog when the teacher's break message arrives.
 * init registers one listener with MessageHandleForWwzHelper, and that listener answers messages
 * of type BFYTeaEyeManager.EYE_REST by showing the dialog on the current activity. clearAll
 * unregisters the same listener instance and closes any open dialog, so the two calls must be
 * paired.
 */
package come.xh.eye.manager;

import com.xh.business_module.socketmsg.MessageHandleForWwzHelper;
import com.xh.common.base.AppManager;
import com.xh.common.util.Utils;

import come.xh.eye.converter.BFYEyeDialogManager;

/**
 * description: 学生端护眼管理类. The teacher's eye-care break (BFYTeaEyeManager.EYE_REST) shows
 * the dialog on the student's screen.
 */
public class BFYStuEyeManager {
    private static volatile BFYStuEyeManager instance;

    public static BFYStuEyeManager getInstance() {
        if (instance == null) {
            synchronized (BFYStuEyeManager.class) {
                // Second null check under the lock, with the volatile field, keeps two racing
                // threads from each creating an instance.
                if (instance == null) {
                    instance = new BFYStuEyeManager();
                }
            }
        }
        return instance;
    }

    private BFYStuEyeManager() {
    }

    /**
     * A field rather than a new lambda per call, so removeOnMessageHandlerListener gets the very
     * object that was added.
     */
    private final MessageHandleForWwzHelper.OnMessageHandlerListener mMessageHandlerListener = message -> {
        if (message.getType() == BFYTeaEyeManager.EYE_REST) {
            // The dialog is built on Utils.sHandler's thread instead of the thread delivering the
            // message. Returning true marks this message as handled; false leaves every other type
            // to other listeners.
            Utils.sHandler.post(() -> BFYEyeDialogManager.showEye(AppManager.getAppManager().currentActivity()));
            return true;
        }
        return false;
    };

    public void init() {
        MessageHandleForWwzHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    public void clearAll() {
        MessageHandleForWwzHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        BFYEyeDialogManager.closeEye();
    }
}
