/*
 * Wires student-side tools into the PPT module for a synchronous session, gated on uid 12. initSyn
 * initialises the Q&A module and the quick choice, quick write and explain managers with the
 * course id and type. It points the PPT callback at WendaStuManager for screenshots and
 * handwriting visibility, then subscribes to hand-up status. exitSyn unsubscribes that listener
 * and clears the explain manager.
 */
package com.xh.stumoduleconfig.ppt;

import android.graphics.Bitmap;

import com.xh.business_module.arouter.tutorhandup.StuTutorHandsUpHelper;
import com.xh.common.log.HLog;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.handsup.stu.StuHandsUpManager;
import com.xh.ppt.manager.StuPptModuleHelper;
import com.xh.quickchoice.stu.manager.StuQuickChoiceManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.stumoduleconfig.wenda.StuWendaModuleManager;
import com.xh.wenda.stu.manager.WendaStuManager;

public class StuPptModuleManager {

    private static StuPptModuleManager instance;

    private StuPptModuleManager(){

    }

    public static StuPptModuleManager getInstance(){
        if (instance == null){
            synchronized (StuPptModuleManager.class){
                if (instance == null){
                    instance = new StuPptModuleManager();
                }
            }
        }
        return instance;
    }

    public void initSyn(int courseId, int courseType, int uid, String courseDataStatus){
        // Only uid 12 continues; for example, uid 13 returns here with nothing initialised or
        // registered.
        if (uid != 12){
            return;
        }
        StuWendaModuleManager.getInstance().init(courseId, courseType);
        setCallbacks();
        StuQuickChoiceManager.getInstance().init(courseId, courseType);
        QuickWriteStuManger.getInstance().init(courseId,courseType);
        ExplainStuManager.getInstance().init(courseId,courseType);
        StuTutorHandsUpHelper.getInstance().addSyncStatusQuickAnswerListener(mOnHandsUpStatusListener);
    }

    /**
     * Stored as one instance so that removeSyncQuickAnswerStatusListener in exitSyn matches the
     * object that initSyn added.
     */
    private StuTutorHandsUpHelper.OnHandsUpStatusListener mOnHandsUpStatusListener = new StuTutorHandsUpHelper.OnHandsUpStatusListener() {
        @Override
        public void onStatus(int status) {
            // Status 1 sends a hand-up to the teacher with empty content and ifSpeak 0; any other
            // value does nothing.
            if (status == 1) {
                HLog.d("xhhyj", "举手 StuPptModuleManager mOnHandsUpStatusListener onStatus");
                StuHandsUpManager.getInstance().sendStuHandsUpToTea("", 0);
            }
        }

    };

    private void setCallbacks() {
        StuPptModuleHelper.getInstance().setStuPptCallback(new StuPptModuleHelper.StuPptCallback() {
            @Override
            public void screenShot(Bitmap bitmap) {
                // A null screenshot never reaches WendaStuManager; only non-null bitmaps are
                // forwarded.
                if (bitmap != null){
                    WendaStuManager.getInstance().screenShot(bitmap);
                }
            }

            @Override
            public void stuShowHandWriting() {
                WendaStuManager.getInstance().stuShowHandWriting();
            }

            @Override
            public void stuHideHandWriting() {
                WendaStuManager.getInstance().stuHideHandWriting();
            }

            @Override
            public void stuGetScreenshootNum() {
                WendaStuManager.getInstance().stuGetScreenshootNum();
            }
        });
    }



    public void exitSyn() {
        StuTutorHandsUpHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnHandsUpStatusListener);
        ExplainStuManager.getInstance().clear();
    }

}
