/*
 * An abstract base for synchronous-class fragments that supplies default hooks for page answers,
 * handwriting layers, zoom toggle binding, draft caching and score display. Every hook except
 * restorePageAnswerInfo does nothing or returns null, so a subclass overrides the ones it needs.
 * restorePageAnswerInfo logs and resets state in the shared RestoreStrokesManager singleton.
 */
package com.xh.synchronous.base;

import android.util.Log;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.BaseFragment;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * @Description 公共实现
 */
public abstract class BaseSynFragment<V, T extends XhBasePresenter<V>> extends BaseFragment<V, T> {
    private static final String TAG = "BaseSynFragment";

    /**
     * 发送本页所有的答题信息
     *
     * @param desktopId
     */
    public void sendPageAnswerInfo(String desktopId) {

    }

    /**
     * 恢复本地答题信息
     */
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfoBean) {
        Log.d(TAG, "同步: 学生刚上线，然后接收到了老师发来的所有信息");
        // The bean argument is not read here; the base restore only clears the singleton's last
        // recorded state.
        RestoreStrokesManager.getInstance().resetLastMa();
    }


    /**
     * 清空本页本用户除老师外其他用户的手写层信息（答案层&草稿层）
     */
    public void clearHandwritingMark() {

    }

    public void clearAllStrokes() {

    }

    /**
     * 主要是用以绑定toggle view的
     *
     * @param binding  如果传true，需要绑定
     * @param zoomView
     * @param allViews 绑定的所有的view，和实际传进去的答题区域的手写层不一样
     */
    public void bindingToToggleView(boolean binding, GestureFrameLayout zoomView,
                                    List<HandWritingView> allViews) {

    }

    /**
     * 单个学生更新答题信息
     *
     * @param morePosition
     */
    public void querySingleStudentAnswer(int morePosition) {

    }

    /**
     * 保存草稿数据
     *
     * @param localSave
     * @param pageIndex
     */
    public void saveLocalReplyCache(boolean localSave, int pageIndex) {

    }

    /**
     * 返回手写层mapping对象
     *
     * @return
     */
    public List<SyncHandWritingView> getHandWritingViewList() {
        // The default returns null, so callers must handle null unless the subclass overrides this
        // method.
        return null;
    }

    /**
     * 最终得分数:接收实时成绩和实时得分并处理
     *
     * @param msgDataJsonArr
     */
    public void setFinalScoreText(final int msgDataJsonArr, boolean isScored) {

    }

}
