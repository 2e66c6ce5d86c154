/*
 * Gives a super student a quit button in class. checkAdd registers a PageChangeHelper whose
 * showPage callback adds the button to the shown activity. Tapping the button asks for
 * confirmation, then returns to the home activity. remove drops the helper and the button, then
 * notifies the teacher when the student is in class. Like BackBtn, state lives in static fields,
 * so one button and one helper exist at a time.
 */
package com.xh.business_module.customview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.bean.ClassTipBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.activity.PageChangeHelper;
import frame.utils.ViewUtil;

/**
 * Description: 超级学生退出能力
 */
public class SuperStuLayout {

    /**
     * Quit button currently attached, or null.
     */
    private static TouchConstraintLayout content;

    //角色切换的回调
    private static PageChangeHelper mPageChangeHelper;

    private static class Holder {
        static SuperStuLayout layout = new SuperStuLayout();
    }

    public static SuperStuLayout getInstance() {
        return Holder.layout;
    }

    /**
     * Does nothing unless the role is super student. The helper is created on the application
     * context with page index 1.
     */
    public static void checkAdd(BaseActivity activity) {
        if (SuperRoleConfig.isSuperStu()) {
            mPageChangeHelper = new PageChangeHelper(XhBaseApplication.getXhBaseApplication(), "超级学生");
            mPageChangeHelper.setPageIndex(1);
            mPageChangeHelper.setPageChangeListener(new PageChangeHelper.BasePageChangeListener() {
                @Override
                public void showPage(final BaseActivity baseActivity) {
                    super.showPage(baseActivity);
                    show(baseActivity);
                }

                @Override
                public void hidePage() {
                    super.hidePage();
                }
            });
        }
    }

    /**
     * The listener is cleared before clearAll, then the button is detached and its static drag
     * position reset.
     */
    public static void remove() {
        if (mPageChangeHelper != null) {
            mPageChangeHelper.setPageChangeListener(null);
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        if (content != null) {
            TouchConstraintLayout.curPercentX = -1f;
            TouchConstraintLayout.curPercentX = -1f;
            ViewUtil.removeFromParent(content);
            content = null;
        }
        // Runs even when nothing was attached; the method checks the class and role state itself.
        sendStuClassStateMsg();
    }


    /**
     * 退出课堂 发送状态给老师
     */
    private static void sendStuClassStateMsg() {
        // Sends only while in class and in the super-student role, and only when needNotifyTea
        // also holds.
        if (UpClassStateHelper.isUpClass() && SuperRoleConfig.isSuperStu()) {
            if (SuperRoleConfig.needNotifyTea()) {
                // The text shown to the teacher is the role label followed by the student's
                // nickname.
                String context = "超级学生 " + StudentClassRoomConfig.getInstance().getNickName();
                SocketMessage msg1 = new SocketMessage();
                msg1.setMessageCreateByCanvas();
                msg1.setMessageType(3030);
                LogUtils.e("cb", "学生id:" + StudentClassRoomConfig.getInstance().getStudentId());
                ClassTipBean classTipBean = new ClassTipBean(context, false, StudentClassRoomConfig.getInstance().getStudentId());
                msg1.setDataBean(classTipBean);
                msg1.setMessageCreateBFzl();
                // Sent as a type-3030 socket message carrying a ClassTipBean with the student id,
                // addressed to the stored teacher id.
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg1, StudentClassRoomConfig.getInstance().getTeacherId());
            }
        }
    }

    private static void show(final BaseActivity activity) {
        //返回按钮
        ViewUtil.removeFromParent(content);
        content = (TouchConstraintLayout) LayoutInflater.from(activity).inflate(R.layout.layout_quit_classroom, null);
        ImageView ivQuit = content.findViewById(R.id.ivQuit);
        // Assistants get their own icon; everyone else gets the quit icon.
        if(RoleJudgmentHelper.getInstance().isAssistant()){
            ivQuit.setImageResource(R.drawable.ic_assistant);
        }else{
            ivQuit.setImageResource(R.drawable.super_stu_quit);
        }
        content.findViewById(R.id.ivQuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; confirm finishes activities back to home.
                CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("取消").setSecButtonText("确定")
                        .setTitle("是否确定退出课堂").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        //回到桌面
                        AppManager.getAppManager().finishActivityToHome();
                    }
                }).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Kept invisible until upLayout has placed it, so it does not first appear at its default
        // spot.
        content.setVisibility(View.INVISIBLE);
        ViewUtil.addView((ViewGroup) activity.getContentView(), content, ViewUtil.ViewLevel.HIGH);

        content.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the UI queue after the add, then shows the positioned button.
                content.upLayout(activity);
                content.setVisibility(View.VISIBLE);
            }
        });
    }

}
