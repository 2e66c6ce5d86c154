/*
 * Starts the classroom sync screens: each teacher entry point checks that the box connection is
 * up, packs its arguments into Intent extras and opens SynTeaActivity, while the student entry
 * point opens SynStuActivity. The teacher methods differ in the "synchronousType" tag and in which
 * extras they add, so the receiving screen has to read the keys that match the tag it receives.
 * The student path has no connection check; instead it marks the student sync status in
 * StudentClassRoomConfig before it opens the screen. The single instance is shared and holds no
 * state of its own.
 */
package com.xh.business_module.synchronous.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.ZhLog;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.common.base.BaseActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;

/**
 * 功能描述：同步管理器
 */
public class SynchronousManager {
    /**
     * Lazily created shared instance; it is null until the first getInstance call.
     */
    private static SynchronousManager instance;

    /**
     * The instance is built on the first call and then reused; because the method is synchronized,
     * concurrent first calls cannot each build their own instance.
     */
    public static synchronized SynchronousManager getInstance() {
        if (instance == null) {
            synchronized (SynchronousManager.class) {
                if (instance == null) {
                    instance = new SynchronousManager();
                }
            }
        }
        return instance;
    }

    /**
     * 选择对象的全部作答情况进入同步
     */
    public void choiceTotal2Syn(BaseActivity baseActivity, String taskId, int studentAmount, boolean sortByPercent) {
        // Each teacher entry point has this same guard: when the box is not connected it only logs
        // and returns, so no screen opens and the caller gets no other signal.
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("盒子还没有连接上");
            return;
        }
        Intent intent = new Intent();
        // The tag is 2 here, 4 for choiceSingle2Syn, 3 for choiceChart2Syn, 5 for
        // completionTotal2Syn and 6 for completionSingle2Syn; the other entry points pass through
        // a caller-supplied value.
        intent.putExtra("synchronousType", 2);
        intent.putExtra("taskId", taskId);
        intent.putExtra("type_tea_all_or_single_answer", 1);
        intent.putExtra("student_count", studentAmount);
        intent.putExtra("sortByPercent", sortByPercent);
        XHActivityUtil.startActivity(baseActivity, SynTeaActivity.class, intent);
    }

    /**
     * 选择对象的单人全部作答同步
     */
    public void choiceSingle2Syn(BaseActivity baseActivity, String taskId, String studentName, String studentClassName, int studentId) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("盒子还没有连接上");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("synchronousType", 4);
        intent.putExtra("taskId", taskId);
        intent.putExtra("student_name", studentName);
        // TextUtils.isEmpty is true for both null and "", so a missing class name is always sent
        // as "" and never as null.
        if (!TextUtils.isEmpty(studentClassName)) {
            intent.putExtra("student_class_name", studentClassName);
        } else {
            intent.putExtra("student_class_name", "");
        }
        intent.putExtra("student_id", studentId);
        XHActivityUtil.startActivity(baseActivity, SynTeaActivity.class, intent);
    }

    /**
     * 选择同步 图标统计
     */
    public void choiceChart2Syn(BaseActivity baseActivity, String taskId, int choiceTopicType) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("盒子还没有连接上");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("synchronousType", 3);
        intent.putExtra("choice_topice_type", choiceTopicType);
        intent.putExtra("taskId", taskId);
        XHActivityUtil.startActivity(baseActivity, SynTeaActivity.class, intent);
    }

    /**
     * 填空全部订正信息
     */
    public void completionTotal2Syn(BaseActivity teaBaseActivity, String taskId) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("盒子还没有连接上");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("synchronousType", 5);
        XHActivityUtil.startActivity(teaBaseActivity, SynTeaActivity.class, intent);
    }

    /**
     * 填空单独一人的订正信息
     */
    public void completionSingle2Syn(BaseActivity teaBaseActivity, String taskId, String studentName, String studentClassName, int studentId) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("盒子还没有连接上");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("synchronousType", 6);
        intent.putExtra("taskId", taskId);
        intent.putExtra("student_name", studentName);
        if (!TextUtils.isEmpty(studentClassName)) {
            intent.putExtra("student_class_name", studentClassName);
        } else {
            intent.putExtra("student_class_name", "");
        }
        intent.putExtra("student_id", studentId);
        XHActivityUtil.startActivity(teaBaseActivity, SynTeaActivity.class, intent);
    }

    /**
     * 点击输出框数据同步
     */
    public void objectiveItem2syn(Context context, int synCommonType, String taskId, String desktopId) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("盒子还没有连接上");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("synchronousType", synCommonType);
        intent.putExtra("desktopId", desktopId);
        intent.putExtra("taskId", taskId);
        // Unlike the other teacher methods, this one takes a plain Context, so it can be called
        // from outside a BaseActivity.
        XHActivityUtil.startActivity(context, SynTeaActivity.class, intent);
    }

    /**
     * 客观题：
     * 从单题批改界面跳转进入同步界面。
     * 主要针对于 操作台桌面ID , taskId 的声明
     */
    public void startSynFromSingleCorrect(Context context, ArrayList<Integer> synStudentList, int synCommonType, String taskId, String deskTopId, int studentId, String studentName, String studentClassName) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("盒子还没有连接上");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("synchronousType", synCommonType);
        // The ArrayList goes through the Serializable putExtra overload, so the receiver has to
        // read it back under the same key as a serializable list.
        intent.putExtra("synStudentList", synStudentList);
        intent.putExtra("desktopId", deskTopId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("student_id", studentId);//学生ID
        // The class name is passed exactly as given, with no fallback to "", so a null here
        // reaches the screen as a missing extra.
        intent.putExtra("student_class_name", studentClassName);//学生班级名称
        intent.putExtra("student_name", studentName);//学生姓名

        XHActivityUtil.startActivity(context, SynTeaActivity.class, intent);
    }

    /**
     * 从item item的收藏开始单张图片的同步
     */
    public void startSynFromCollect(Context context, int synCommonType, String taskId, String deskTopId, String collectId, String stuName) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("盒子还没有连接上");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("synchronousType", synCommonType);
        intent.putExtra("desktopId", deskTopId);
        intent.putExtra("taskId", taskId);
        // The flag and the collect id go together; this is the only entry point that sets them.
        intent.putExtra("is_from_collect", true);
        intent.putExtra("simple_favoid", collectId);
        intent.putExtra("student_name", stuName);
        XHActivityUtil.startActivity(context, SynTeaActivity.class, intent);
    }

    /**
     * 功能描述：学生进入同步页面
     *
     * @param currentActivity：当前上下文
     * @param entitiy：同步参数
     * @return void
     */
    public void student2SynActivity(Activity currentActivity, SynchronousBean entitiy) {
        // The bean is wrapped in a Bundle that is stored under "bundle", so the receiver reads the
        // Bundle first and then "syn_basic_data" from it.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("syn_basic_data", entitiy);
        intent.putExtra("bundle", bundle);
        // The student sync status is set to true before the activity starts, even though nothing
        // here checks that the start succeeds.
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        XHActivityUtil.startActivity(currentActivity, SynStuActivity.class, intent);
    }
}
