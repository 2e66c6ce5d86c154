/*
 * Wires student-side classroom tools into the PDF module for one synchronous session. initSyn runs
 * only when uid is 13. It initialises the Q&A module and the quick write, quick choice and explain
 * managers with the course id and type. It also installs a PDF callback that forwards screenshots
 * and handwriting show/hide requests to WendaStuManager, and registers a hand-up status listener.
 * exitSyn removes that listener and clears the explain manager, so it pairs with a matching
 * initSyn.
 */
package com.xh.stumoduleconfig.pdf;

import android.graphics.Bitmap;

import com.xh.business_module.arouter.tutorhandup.StuTutorHandsUpHelper;
import com.xh.common.log.HLog;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.handsup.stu.StuHandsUpManager;
import com.xh.pdf.manager.StuPdfModuleHelper;
import com.xh.quickchoice.stu.manager.StuQuickChoiceManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.stumoduleconfig.wenda.StuWendaModuleManager;
import com.xh.wenda.stu.manager.WendaStuManager;

public class StuPdfModuleManager {

    private static StuPdfModuleManager instance;

    private StuPdfModuleManager(){

    }

    public static StuPdfModuleManager getInstance(){
        if (instance == null){
            synchronized (StuPdfModuleManager.class){
                if (instance == null){
                    instance = new StuPdfModuleManager();
                }
            }
        }
        return instance;
    }

    public void init(){

    }

    public void initSyn(int courseId, int courseType, int uid, String courseDataStatus){
        // Any uid other than 13 returns before anything is set up; for example, uid 12 leaves this
        // module untouched.
        if (uid != 13){
            return;
        }
        StuWendaModuleManager.getInstance().init(courseId, courseType);
        setCallbacks();
        QuickWriteStuManger.getInstance().init(courseId, courseType);
        StuQuickChoiceManager.getInstance().init(courseId, courseType);
        ExplainStuManager.getInstance().init(courseId,courseType);
        StuTutorHandsUpHelper.getInstance().addSyncStatusQuickAnswerListener(mOnHandsUpStatusListener);
    }

    public void exitSyn() {
        StuTutorHandsUpHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnHandsUpStatusListener);
        ExplainStuManager.getInstance().clear();
    }

    /**
     * Kept in a single field so that exitSyn removes the same object that initSyn added; a fresh
     * instance would not match.
     */
    private StuTutorHandsUpHelper.OnHandsUpStatusListener mOnHandsUpStatusListener = new StuTutorHandsUpHelper.OnHandsUpStatusListener() {
        @Override
        public void onStatus(int status) {
            // Only status 1 raises a hand to the teacher, sent with empty content and ifSpeak 0;
            // every other status is ignored.
            if (status == 1) {
                HLog.d("xhhyj", "举手 StuPdfModuleManager mOnHandsUpStatusListener onStatus");
                StuHandsUpManager.getInstance().sendStuHandsUpToTea("", 0);
            }
        }
    };

    private void setCallbacks() {
        StuPdfModuleHelper.getInstance().setStuPdfCallback(new StuPdfModuleHelper.StuPdfCallback() {
            @Override
            public void screenShot(Bitmap bitmap) {
                // Null screenshots are dropped, so WendaStuManager only receives actual bitmaps.
                if (bitmap != null) {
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

    public void clear() {

    }

}
