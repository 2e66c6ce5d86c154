/*
 * Lets the simplified client write on a student's short answer and report its zoom to the teacher.
 * initHandWriting turns drawing on and, when the host is SynStuActivity, binds the view to that
 * activity. setScrolling gates sendScale, so no scale is sent while the material panel scrolls.
 */
package com.xh.synchronous.ui.impl.tea;

import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.stu.SynStuSimpleTopicFragment;

/**
 * 精简端的简答（快答）同步：可以在学生作答上书写，缩放发给老师
 */
public class SynTeaSimpleTopicFragment extends SynStuSimpleTopicFragment {
    private boolean mIsScrolling;

    @Override
    protected void initHandWriting() {
        mHandWritingView.setCanDraw(true);
        if (getActivity() instanceof SynStuActivity) {
            ((SynStuActivity) getActivity()).bindingHandwritingView(mHandWritingView, false, true);
        }
    }

    public void setScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    /**
     * 材料面板滚动时不发
     */
    public void sendScale() {
        if (mIsScrolling) {
            return;
        }
        SynScaleInfoBean bean = new SynScaleInfoBean(true);
        bean.setScale(mScrollView.getScaleX());
        // The pivot is sent as a fraction of the view size: pivotX 300 on a width of 600 gives
        // 0.5. A zero size, as before layout, sends 0 rather than dividing by it.
        bean.setRatioX(mScrollView.getWidth() == 0 ? 0 : mScrollView.getPivotX() / mScrollView.getWidth());
        bean.setRatioY(mScrollView.getHeight() == 0 ? 0 : mScrollView.getPivotY() / mScrollView.getHeight());
        SynChannelManager.getInstance().sendScaleInfo(2, true, bean);
    }

    @Override
    public void clearAllStrokes() {
        mHandWritingView.clear();
    }
}
