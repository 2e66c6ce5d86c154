/*
 * Routes leave-a-message setup and teardown either to the student sending manager or to the
 * teacher message manager. The class holds only its lazily created instance, and managerLeavingmsg
 * has an empty body.
 */
package com.xh.moduleconfig.leavingmsg;

import com.xh.leaveingmsg.stu.manager.StuSendLeavingMsgManager;
import com.xh.leaveingmsg.tea.manager.LeavingMsgManager;

/**
 * @description: 留言模块所有科目配置管理类
 * 课中 -- 留言模块所有科目配置管理类
 */
public class LeavingmsgModuleManager {

    private static LeavingmsgModuleManager instance;
    private LeavingmsgModuleManager (){}
    public static LeavingmsgModuleManager getInstance(){
        if (instance == null) {
            synchronized (LeavingmsgModuleManager.class) {
                if (instance == null) {
                    instance = new LeavingmsgModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化留言管理
     */
    public void managerLeavingmsg(){

    }

    // 核心 -- 学生端留言初始化
    public void initStu(){
        StuSendLeavingMsgManager.getInstance().init();
    }
    public void clearStu(){
        StuSendLeavingMsgManager.getInstance().clear();
    }
    // 核心 -- 老师端留言初始化
    public void initTea() {
        LeavingMsgManager.getInstance().init();
    }
    /**
     * True re-runs the teacher init; false calls the teacher manager's clear(), not the clearAll()
     * that clearTea uses.
     */
    public void permissionTea(boolean isChange){
        if (isChange) {
            initTea();
        }else{
            LeavingMsgManager.getInstance().clear();
        }
    }
    public void clearTea(){
        LeavingMsgManager.getInstance().clearAll();
    }
    /**
     * At class end only the teacher manager's count is reset; the student side is left untouched.
     */
    public void classOverResetCount(){
        LeavingMsgManager.getInstance().resetCount();
    }

}
