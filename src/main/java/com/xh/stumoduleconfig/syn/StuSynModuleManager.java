/*
 * Starts and stops the student-side helpers used during a synchronous lesson. initSyn initialises
 * the quick write, quick choice and explanation managers with the school and ygtid values and
 * registers a hands-up listener. Only course id 7 also starts the question-and-answer module and
 * routes synchronous commands to it. exitSyn unregisters the hands-up listener and clears the
 * explanation manager, so it pairs with an earlier initSyn.
 */
package com.xh.stumoduleconfig.syn;

import android.graphics.Bitmap;

import com.xh.business_module.arouter.tutorhandup.StuTutorHandsUpHelper;
import com.xh.common.log.HLog;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.handsup.stu.StuHandsUpManager;
import com.xh.quickchoice.stu.manager.StuQuickChoiceManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.stumoduleconfig.wenda.StuWendaModuleManager;
import com.xh.synchronous.manager.StuSynModuleHelper;
import com.xh.wenda.stu.manager.WendaStuManager;

/**
 * 学生端同步上课模快相关功能的单例管理类
 *
 */
public class StuSynModuleManager{
    private static StuSynModuleManager instance;
    private StuSynModuleManager() {

    }

    /**
     * The inner null check keeps a caller that waited on the lock from creating a second instance.
     */
    public static StuSynModuleManager getInstance() {
        if (instance == null) {
            synchronized (StuSynModuleManager.class) {
                if (instance == null) {
                    instance = new StuSynModuleManager();
                }

            }
        }
        return instance;
    }

    public void initSyn(int schoolid, int ygtid, int courseid, String coursename) {
        // For example, courseid 7 runs the wenda init and setCallbacks before the shared inits,
        // while courseid 3 goes straight to the shared inits.
        if (courseid == 7) {//启动手势交互指令
            //问答
            StuWendaModuleManager.getInstance().init(schoolid, ygtid);
            setCallbacks();
        }

        QuickWriteStuManger.getInstance().init(schoolid, ygtid);
        StuQuickChoiceManager.getInstance().init(schoolid, ygtid);
        ExplainStuManager.getInstance().init(schoolid, ygtid);
        StuTutorHandsUpHelper.getInstance().addSyncStatusQuickAnswerListener(mOnHandsUpStatusListener);
    }

    /**
     * 注册问答的指令回调
     */
    private void setCallbacks() {
        // Installs a callback that forwards each handwriting show or hide, screenshot and
        // screenshot-count command to the wenda manager.
        StuSynModuleHelper.getInstance().setStuSynCallback(new StuSynModuleHelper.StuSynCallback() {

            @Override
            public void stuHideHandWriting() {
                WendaStuManager.getInstance().stuHideHandWriting();
            }

            @Override
            public void stuShowHandWriting() {
                WendaStuManager.getInstance().stuShowHandWriting();
            }

            @Override
            public void screenShot(Bitmap bitmap) {
                // A null bitmap is dropped, so the wenda manager only receives actual screenshots.
                if (null != bitmap) {
                    WendaStuManager.getInstance().screenShot(bitmap);
                }
            }

            @Override
            public void stuGetScreenshootNum() {
                WendaStuManager.getInstance().stuGetScreenshootNum();
            }
        });
    }

    /**
     * 手势交互用于帮辅互动中抢答，举手时，通知手势交互举手
     */
    private StuTutorHandsUpHelper.OnHandsUpStatusListener mOnHandsUpStatusListener = new StuTutorHandsUpHelper.OnHandsUpStatusListener() {
        // Any status other than 1 is ignored; on 1 the hands-up message is sent to the teacher
        // with an empty string and 0 as arguments.
        @Override
        public void onStatus(int status) {
            // 1：举手状态
            if (status == 1) {
                HLog.d("xhhyj", "举手 StuSynModuleManager mOnHandsUpStatusListener onStatus");
                StuHandsUpManager.getInstance().sendStuHandsUpToTea("", 0);
            }
        }
    };

    public void exitSyn() {
        // Removing the same listener object that initSyn added stops hands-up forwarding after the
        // lesson ends.
        StuTutorHandsUpHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnHandsUpStatusListener);
        ExplainStuManager.getInstance().clear();
    }
}
