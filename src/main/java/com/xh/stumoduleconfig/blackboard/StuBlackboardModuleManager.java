/*
 * Sets up and tears down the whiteboard's student tools for a synchronised session. initSyn acts
 * only on type 15: it records the task id, routes whiteboard screenshots to the Q&A module, and
 * initialises the quick-write, explain, quick-choice and hands-up tools with the given size. It
 * then registers a hands-up listener. exitSyn removes that listener, clears the explain tool and
 * detaches the screenshot callback.
 */
package com.xh.stumoduleconfig.blackboard;

import android.graphics.Bitmap;

import com.xh.blackboard.stu.BlackboardStuManager;
import com.xh.business_module.arouter.tutorhandup.StuTutorHandsUpHelper;
import com.xh.common.log.HLog;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.handsup.stu.StuHandsUpManager;
import com.xh.quickchoice.stu.manager.StuQuickChoiceManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.wenda.stu.manager.WendaStuManager;

/*****************************************
 *  Description:白板接口管理
 *******************************************/
public class StuBlackboardModuleManager {


    private static class StuBlackboardStatusHelperHolder {
        private static StuBlackboardModuleManager INSTANCE = new StuBlackboardModuleManager();
    }

    public static StuBlackboardModuleManager getInstance() {
        return StuBlackboardStatusHelperHolder.INSTANCE;
    }

    //白板截图的时候，透传给问答页面
    public void managerWenDaCrop() {
        BlackboardStuManager.getInstance().setBlackboardCallback(new BlackboardStuManager.StuBlackboardCallback() {
            @Override
            public void screenShot(Bitmap bitmap) {
                // Null bitmaps are dropped rather than passed to WendaStuManager.
                if (bitmap != null) {
                    WendaStuManager.getInstance().screenShot(bitmap);
                }
            }
        });
    }

    String taskId;


    public void initSyn(int width, int height, int type, String taskId) {
        // Any type other than 15 leaves this manager unchanged.
        switch (type) {
            case 15:
                // Stored before the listener is registered, so hands-up events always use the task
                // id of the latest type-15 session.
                this.taskId = taskId;
                managerWenDaCrop();
                QuickWriteStuManger.getInstance().init(width, height);
                ExplainStuManager.getInstance().init(width, height);
                StuQuickChoiceManager.getInstance().init(width, height);
                StuHandsUpManager.getInstance().init();
                StuTutorHandsUpHelper.getInstance().addSyncStatusQuickAnswerListener(mOnHandsUpStatusListener);
                break;
        }
    }

    public void exitSyn() {
        StuTutorHandsUpHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnHandsUpStatusListener);
        ExplainStuManager.getInstance().clear();
        BlackboardStuManager.getInstance().setBlackboardCallback(null);
    }


    private StuTutorHandsUpHelper.OnHandsUpStatusListener mOnHandsUpStatusListener = new StuTutorHandsUpHelper.OnHandsUpStatusListener() {
        @Override
        public void onStatus(int handsup) {

            // Only status 1 sends a hands-up to the teacher, with the stored task id and a fixed
            // second argument of 0; other values are ignored.
            if (handsup == 1) {
                HLog.d("xhhyj", "举手 StuBlackboardModuleManager mOnHandsUpStatusListener onStatus");
                StuHandsUpManager.getInstance().sendStuHandsUpToTea(taskId, 0);
            }
        }
    };

}
