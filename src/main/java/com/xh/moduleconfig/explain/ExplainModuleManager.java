/*
 * Wires the explain feature together: managerExplain installs bridge interfaces on the
 * quick-write, tutor hands-up and teacher student-list managers, then initializes either the
 * teacher or the student explain manager according to the client role, passing screen width and
 * real height. Each bridge forwards its actions to ExplainTeaManager, apart from one student
 * stroke-clearing call routed to ExplainStuManager. The bridges look up the explain singleton when
 * an action fires, not when they are installed. The pdf, ppt, sync and reading hooks have empty
 * bodies.
 */
package com.xh.moduleconfig.explain;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.handsup.tea.manager.TutorHandsupExplainManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteExplainManager;
import com.xh.studentlist.manager.StudentListTeaExplainManager;
import com.xh.xhcore.common.util.XHScreenUtil;

/**
 * @description: 讲解所有科目配置管理类
 * 课中 -- 讲解所有科目配置管理类
 */
public class ExplainModuleManager {

    private static ExplainModuleManager instance;
    private ExplainModuleManager(){}
    /**
     * Double-checked lazy creation: the outer check skips the lock once the instance exists, and
     * the inner check stops a thread that waited on the lock from building a second one.
     */
    public static ExplainModuleManager getInstance(){
        if(instance == null){
            synchronized (ExplainModuleManager.class){
                if (instance == null) {
                    instance = new ExplainModuleManager();
                }
            }
        }
        return instance;
    }


    /**
     * All three bridges are installed before the role-specific init and on both teacher and
     * student clients, because the role check only chooses which explain manager gets initialized.
     */
    public void managerExplain(){
        managerPdf();
        managerPpt();
        managerSyn();
        managerQuickWrite();
        managerReading();
        managerTutorHandsup();
        managerStudentListTea();
        // Width comes from XHScreenUtil and height from SimpleCommonUtils.getRealHeight for both
        // roles; the teacher init also takes a leading string argument, which the student init
        // does not.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            ExplainTeaManager.getInstance().init("",XHScreenUtil.getScreenWidth(), SimpleCommonUtils.getRealHeight());
        } else {
            ExplainStuManager.getInstance().init(XHScreenUtil.getScreenWidth(), SimpleCommonUtils.getRealHeight());
        }
    }


    /**
     * 初始化pdf讲解配置
     */
    private void managerPdf(){

    }

    /**
     * 初始化ppt配置
     */
    private void managerPpt(){

    }

    /**
     * 初始化调课前同步课件的讲解配置
     */
    private void managerSyn(){

    }

    /**
     * 初始化快速默写学生列表点击讲解
     * 界面url
     */
    private void managerQuickWrite(){
        // Each method of this anonymous bridge forwards one quick-write action, passing the
        // boolean varargs through unchanged, so callers may supply zero or more flags and the
        // explain manager alone interprets them.
        QuickWriteExplainManager.getInstance().setiQuickWriteExplainManagerInterface(new QuickWriteExplainManager.IQuickWriteExplainManagerInterface() {
            @Override
            public void teaRecoveryStuExplain(boolean... gravityOrientation) {
                ExplainTeaManager.getInstance().recoveryStuExplain(gravityOrientation);
            }

            @Override
            public void teaCloseExplain(boolean... removeAllView) {
                ExplainTeaManager.getInstance().closeExplain(removeAllView);
            }

            @Override
            public void teaOpenExplain(boolean... gravityOrientation) {
                ExplainTeaManager.getInstance().openExplain(gravityOrientation);
            }

            @Override
            public void changedStuExplain(int position, String url) {
                ExplainTeaManager.getInstance().changedStuExplain(position,url);
            }

            @Override
            public void clearTeaExplainStrokes() {
                ExplainTeaManager.getInstance().clearTeaStrokes();
            }

            @Override
            public void addTeaExplainListener(OnTutorTeaExplainListener teaExplainListener) {
                ExplainTeaManager.getInstance().addTeaExplainListener(teaExplainListener);
            }

            @Override
            public void teaClear() {
                ExplainTeaManager.getInstance().clear();
            }

            // The one quick-write action routed to the student explain manager rather than the
            // teacher one; it calls that manager's clearTeaStrokes.
            @Override
            public void stuClearAllStrokes() {
                ExplainStuManager.getInstance().clearTeaStrokes();
            }

            @Override
            public void switchColor(boolean isSun) {
                // Colour switching maps onto the teacher manager's quick-write-specific method,
                // passing isSun as is.
                ExplainTeaManager.getInstance().quickWriteSwitchColor(isSun);
            }
        });
    }

    /**
     * 导学学生举手点击讲解、
     * 讲解界面
     */
    private void managerTutorHandsup(){
        // The hands-up bridge forwards close, listener, clear and starting a conversation with a
        // student's id and name, all to the teacher explain manager.
        TutorHandsupExplainManager.getInstance().setiTutorHandsupExplainManagerInterface(new TutorHandsupExplainManager.ITutorHandsupExplainManagerInterface() {
            @Override
            public void teaCloseExplain(boolean... removeAllView) {
                ExplainTeaManager.getInstance().closeExplain(removeAllView);
            }

            @Override
            public void addTeaExplainListener(OnTutorTeaExplainListener teaExplainListener) {
                ExplainTeaManager.getInstance().addTeaExplainListener(teaExplainListener);
            }

            @Override
            public void teaStartConversation(int stuId, String stuName) {
                ExplainTeaManager.getInstance().startConversation(stuId,stuName);
            }

            @Override
            public void teaClear() {
                ExplainTeaManager.getInstance().clear();
            }
        });
    }
    private void managerStudentListTea(){
        // Same shape as the hands-up bridge, except that it hangs up an explain instead of closing
        // it.
        StudentListTeaExplainManager.getInstance().setiStudentListTeaExplainManagerInterface(new StudentListTeaExplainManager.IStudentListTeaExplainManagerInterface() {
            @Override
            public void teaHangUpExplain() {
                ExplainTeaManager.getInstance().hangUpExplain();
            }

            @Override
            public void addTeaExplainListener(OnTutorTeaExplainListener teaExplainListener) {
                ExplainTeaManager.getInstance().addTeaExplainListener(teaExplainListener);
            }

            @Override
            public void teaStartConversation(int stuId, String stuName) {
                ExplainTeaManager.getInstance().startConversation(stuId,stuName);
            }

            @Override
            public void teaClear() {
                ExplainTeaManager.getInstance().clear();
            }
        });
    }

    /**
     * 初始化阅读的讲解配置
     */
    private void managerReading(){

    }

    /**
     * Clears only the student explain manager; this class offers no matching teacher-side clear.
     */
    public void stuClearAll() {
        ExplainStuManager.getInstance().clearAll();
    }
}
