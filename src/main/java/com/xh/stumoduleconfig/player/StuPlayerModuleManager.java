/*
 * Sets up and tears down student-side tools for the synchronous player session. initSyn proceeds
 * only for uid 14 or 11. Both of those get quick write, student list, quick choice, explain,
 * barrage and hand-up managers, and leave-message sync is switched on; uid 11 also gets the Q&A
 * bridge and the Q&A module. Hand-up requests from the sound player and from the synchronous
 * player helper are both forwarded to StuHandsUpManager.sendStuHandsUpToTea. exitSyn switches
 * leave-message sync off, detaches the Q&A bridge, removes the barrage and clears the explain
 * manager.
 */
package com.xh.stumoduleconfig.player;

import android.graphics.Bitmap;

import com.xh.business_module.leave.BarrageManager;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.handsup.stu.StuHandsUpManager;
import com.xh.leaveingmsg.stu.manager.StuSendLeavingMsgManager;
import com.xh.quickchoice.stu.manager.StuQuickChoiceManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.record_sound.manager.StuSoundPlayerHelper;
import com.xh.studentlist.manager.StudentListStuManager;
import com.xh.stumoduleconfig.wenda.StuWendaModuleManager;
import com.xh.stusynplayer.stu.helper.StuPlayerHelper;
import com.xh.stusynplayer.stu.manager.SynstuplayerHandupManager;
import com.xh.stusynplayer.stu.manager.SynstuplayerWendaManager;
import com.xh.wenda.stu.manager.WendaStuManager;

public class StuPlayerModuleManager {

    private String taskId;

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialisation makes that creation thread-safe without explicit locking.
     */
    private static class TeaPlayerStatusHelperHolder {
        private static StuPlayerModuleManager INSTANCE = new StuPlayerModuleManager();
    }

    public static StuPlayerModuleManager getInstance() {
        return TeaPlayerStatusHelperHolder.INSTANCE;
    }

    public void init() {

    }

    public void initSyn(int courseId, int courseType, int uid, String subject) {
        // For example, uid 11 passes and runs every step, uid 14 passes but skips the Q&A block
        // below, and uid 12 returns at once.
        if(uid != 14 && uid != 11){
            return;
        }

        QuickWriteStuManger.getInstance().init(courseId, courseType);
        StudentListStuManager.getInstance().initListener();
        StuQuickChoiceManager.getInstance().init(courseId, courseType);
        ExplainStuManager.getInstance().init(courseId,courseType);
        StuSendLeavingMsgManager.getInstance().setLeaveSynState(true);
        BarrageManager.getInstance().init();
        StuHandsUpManager.getInstance().init();

        // Only uid 11 or 14 can reach this point, so this branch runs for uid 11 alone.
        if(uid != 14){
            managerSynStuplayer();
            StuWendaModuleManager.getInstance().init(courseId, courseType);
        }

        // Both hand-up sources use the same content and ifSpeak arguments, so requests from either
        // reach the teacher through one path.
        StuSoundPlayerHelper.getInstance().setHandsUpListener(new StuSoundPlayerHelper.HandsUpListener() {
            @Override
            public void sendStuHandsUpToTea(String content, int ifSpeak) {
                StuHandsUpManager.getInstance().sendStuHandsUpToTea(content,ifSpeak);
            }
        });

        SynstuplayerHandupManager.getInstance().setiSynstuplayerHandupManagerInterface(new SynstuplayerHandupManager.ISynstuplayerHandupManagerInterface() {
            @Override
            public void sendStuHandsUpToTea(String content, int ifSpeak) {
                StuHandsUpManager.getInstance().sendStuHandsUpToTea(content,ifSpeak);
            }
        });
    }

    public void exitSyn() {
        StuSendLeavingMsgManager.getInstance().setLeaveSynState(false);
        // Setting null detaches the screenshot and handwriting bridge that managerSynStuplayer
        // installs; after a uid 14 session, initSyn had installed none.
        SynstuplayerWendaManager.getInstance().setiSynstuplayerWendaManagerInterface(null);
        BarrageManager.getInstance().remove();
        ExplainStuManager.getInstance().clear();
    }

    public void clear() {

    }

    private void managerSynStuplayer(){
        SynstuplayerWendaManager.getInstance().setiSynstuplayerWendaManagerInterface(new SynstuplayerWendaManager.ISynstuplayerWendaManagerInterface() {
            @Override
            public void screenShot(Bitmap bitmap) {
                // Null bitmaps are not passed on to WendaStuManager.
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

    /**
     * When invoked by the player bridge, it hides the leave-message layout through
     * StuSendLeavingMsgManager.
     */
    StuPlayerHelper.OnBridgeToolListener mOnLaunchToolListener = new StuPlayerHelper.OnBridgeToolListener() {
        @Override
        public void hideLeavingmsgLayout() {
            StuSendLeavingMsgManager.getInstance().hideLayout();
        }
    };
}
