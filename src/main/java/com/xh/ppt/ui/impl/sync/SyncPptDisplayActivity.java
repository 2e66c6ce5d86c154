package com.xh.ppt.ui.impl.sync;

import android.view.View;

import com.xh.commbean.PptSyncBean;
import com.xh.ppt.ui.impl.stu.StuPptDisplayActivity;

/**
 * 学生跟随老师同步看PPT：翻页、全屏、笔迹和草稿都照老师发来的 PptSyncBean，老师结束同步（command 1）时关闭
 */
public class SyncPptDisplayActivity extends StuPptDisplayActivity {

    @Override
    public void handlingRoleBusiness() {
        super.handlingRoleBusiness();
        pptWebView.setCanOperate(false);
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        super.onMsgEvent(action, obj);
        if (!"action_socket_ppt_sync".equals(action)) {
            return;
        }
        PptSyncBean bean = (PptSyncBean) obj;
        if (!taskId.equals(bean.getTaskId())) {
            return;
        }
        switch (bean.getCommand()) {
            case 1:
                finshActivity();
                break;
            case 2:
            case 3:
                setFullscreenView(bean.getCommand() == 2);
                break;
            case 4:
                presenter.pageChange(bean);
                break;
            case 5:
                presenter.handWritingIncrement(bean);
                break;
            case 6:
                presenter.handWritingAll(bean);
                itlInterceptLayout.setVisibility(bean.isDraftS() ? View.VISIBLE : View.GONE);
                break;
            case 7:
                presenter.onlyHandWriting(bean);
                break;
            case 8:
                presenter.draftOper(bean);
                itlInterceptLayout.setVisibility(bean.isDraftS() ? View.VISIBLE : View.GONE);
                break;
            case 9:
                presenter.pageVideoAudioChange(bean);
                break;
            default:
                break;
        }
    }
}
