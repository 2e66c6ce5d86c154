/*
 * Read-only student page that mirrors the teacher's marks on a statistics screen. Subclasses
 * supply only the title and their arguments. This class inflates the layout and shows the title
 * above a handwriting view that cannot be drawn on. It fills that view from two sources: live
 * stroke messages through onMsgEvent, and a full page snapshot through restorePageAnswerInfo. The
 * list getter and both clear methods all act on that same single view.
 */
package com.xh.synchronous.ui.impl.base;

import android.os.Bundle;
import android.widget.TextView;

import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.commbean.RestoreStokesBean;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.Collections;
import java.util.List;

/**
 * 学生端跟随老师的统计页面（选择题、填空题）：老师在统计页上的标注实时画在这里
 */
public abstract class SynMarkFragment extends BaseSynFragment<Object, XhBasePresenter<Object>> {
    protected String mTaskId;
    protected SyncHandWritingView mHandWritingView;

    protected abstract String title();

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_mark;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
        }
    }

    @Override
    public XhBasePresenter<Object> initPresenter() {
        // No presenter is created: the page loads nothing itself and only draws what arrives
        // through the channel.
        return null;
    }

    @Override
    public void initView() {
        ((TextView) mRootView.findViewById(R.id.tv_syn_mark_title)).setText(title());
        mHandWritingView = mRootView.findViewById(R.id.syn_mark_hand_writing_view);
        // Drawing is off so the student cannot add strokes; only strokes restored from the teacher
        // appear.
        mHandWritingView.setCanDraw(false);
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        super.onMsgEvent(action, obj);
        if ("action_syn_channel_action".equals(action)) {
            // Live strokes are drawn on top of what is already shown. obj is cast without a check,
            // so this action must carry a RestoreStokesBean.
            RestoreStrokesManager.getInstance().restoreRealTimeStrokes(((RestoreStokesBean) obj).getStokes(), mHandWritingView);
        }
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfoBean) {
        super.restorePageAnswerInfo(channelPageInfoBean);
        // The full stroke snapshot of the page restores the whole layer at once, unlike the
        // incremental strokes handled in onMsgEvent.
        RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, channelPageInfoBean.getS());
    }

    @Override
    public List<SyncHandWritingView> getHandWritingViewList() {
        // The single view here is also the one cleared by clearAllStrokes and
        // clearHandwritingMark.
        return Collections.singletonList(mHandWritingView);
    }

    @Override
    public void clearAllStrokes() {
        mHandWritingView.clear();
    }

    @Override
    public void clearHandwritingMark() {
        mHandWritingView.clearMark();
    }
}
