/*
 * Routes eye-care setup, dialog display and cleanup to either the teacher or the student eye
 * manager. Each call asks RoleJudgmentHelper which client is running, so no role is cached here.
 * init and clearAll pick one side by role, while showEyeDialog and closeEyeDialog act only on a
 * teacher client and do nothing for students.
 */
package com.xh.stumoduleconfig.eye;

import com.xh.common.clientrole.RoleJudgmentHelper;

import come.xh.eye.converter.BFYEyeDialogManager;
import come.xh.eye.manager.BFYStuEyeManager;
import come.xh.eye.manager.BFYTeaEyeManager;

public class EyeManager {

    private volatile static EyeManager instance;
    public static EyeManager getInstance(){
        if (instance == null){
            synchronized (EyeManager.class){
                if (instance == null){
                    instance = new EyeManager();
                }
            }
        }
        return instance;
    }

    private EyeManager(){

    }
    public void init(){
        // Exactly one of the two managers is initialised; clearAll uses the same test, so it
        // clears the side that init started as long as the role has not changed in between.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()){
            BFYTeaEyeManager.getInstance().init();
        }else {
            BFYStuEyeManager.getInstance().init();
        }
    }

    public void showEyeDialog(){
        if (RoleJudgmentHelper.getInstance().isTeacherClient()){
            BFYTeaEyeManager.getInstance().showEyeDialog();
        }
    }

    public void closeEyeDialog(){
        if (RoleJudgmentHelper.getInstance().isTeacherClient()){
            BFYEyeDialogManager.closeEye();
        }
    }

    public void clearAll(){
        if (RoleJudgmentHelper.getInstance().isTeacherClient()){
            BFYTeaEyeManager.getInstance().clearAll();
        }else {
            BFYStuEyeManager.getInstance().clearAll();
        }
    }
}
