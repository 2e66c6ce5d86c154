/*
 * Links the synchronous student player to the leave-message sender. managerStuLeavingmsg registers
 * a callback so that each state the player's leave-message manager reports goes straight to
 * StuSendLeavingMsgManager.setLeaveSynState.
 */
package com.xh.stumoduleconfig.leavingmsg;

import com.xh.leaveingmsg.stu.manager.StuSendLeavingMsgManager;
import com.xh.stusynplayer.stu.manager.SynstuplayerLeavingmsgManager;

public class StuLeavingmsgModuleManager {

    private static StuLeavingmsgModuleManager instance;

    private StuLeavingmsgModuleManager(){

    }

    public static StuLeavingmsgModuleManager getInstance(){
        if (instance == null){
            synchronized (StuLeavingmsgModuleManager.class){
                if (instance == null){
                    instance = new StuLeavingmsgModuleManager();
                }
            }
        }
        return instance;
    }

    public void managerStuLeavingmsg(){
        managerSynstuplayer();
    }

    private void managerSynstuplayer(){
        // The lambda holds no state, so calling this again registers a new lambda that forwards in
        // exactly the same way.
        SynstuplayerLeavingmsgManager.getInstance().setiSynstuplayerLeavingmsgManagerInterface(
                state -> StuSendLeavingMsgManager.getInstance().setLeaveSynState(state));
    }
}
