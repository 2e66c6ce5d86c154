package com.xh.ppt.ui.impl.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.business_module.interfaces.IBlackboard;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ToastUtils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.ppt.presenter.impl.PptDisplayPresenter;
import com.xh.ppt.weiget.PptWebView;
import com.xh.ppt_module.R;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.io.File;

/**
 * PPT播放：下载解压后的课件页面在WebView里播放，页面通过 "XHSlide" 接口报告当前页、媒体进度和同步信息；
 * 上面是笔记层和草稿层。
 */
public abstract class BasePptDisplayActivity extends BaseActivity<BasePptDisplayActivity, PptDisplayPresenter>
        implements View.OnClickListener, IBlackboard {

    protected SynHeadBar synHeadBar;
    protected UnSynHeadBar unSynHeadBar;
    protected HandWritingToolView handWritingTools;
    protected PptWebView pptWebView;
    protected HandWritingView handWritingView;
    protected HandWritingView handWritingWritingPaperView;
    protected View itlInterceptLayout;
    protected ViewGroup rlContainer;
    protected View rlTitleLayout;
    protected ImageView taskNarratorIv;
    protected String taskId = "";
    protected String subTaskId;
    protected boolean isAutoSyn;
    protected boolean isPreview;
    protected boolean isFromPrepareDeskTop;

    public abstract boolean isTeacher();

    /**
     * 处理角色业务
     */
    public abstract void handlingRoleBusiness();

    public abstract void baseOnClick(View v);

    public abstract void baseSendCurrentTimeLine(int index, int step, int trigger, boolean isQuiz, long bufferTime);

    public abstract void baseSendMediaTimeLineExactly(int index, int step, double time, int type, long bufferTime, int controlsSource);

    public abstract void baseSendMediaTimeLine(int index, int step, int trigger, int type, long bufferTime);

    public abstract void baseSendSynchronous(String info);

    public abstract void onPageLoadedOper();

    public abstract void onPageChanged(int currentPage);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ppt_display;
    }

    @Override
    public PptDisplayPresenter initPresenter() {
        return new PptDisplayPresenter();
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        isAutoSyn = bundle.getBoolean("isAutoSyn");
        isPreview = getIntent().getBooleanExtra("class_task_preview", false);
        synHeadBar = findViewById(R.id.synHeadBar);
        unSynHeadBar = findViewById(R.id.unSynHeadBar);
        rlTitleLayout = unSynHeadBar;
        rlContainer = findViewById(R.id.rlContainer);
        pptWebView = findViewById(R.id.pptWebView);
        handWritingView = findViewById(R.id.handWritingView);
        handWritingWritingPaperView = findViewById(R.id.handWritingWritingPaperView);
        itlInterceptLayout = findViewById(R.id.itlInterceptLayout);
        taskNarratorIv = findViewById(R.id.taskNarratorIv);
        handWritingWritingPaperView.setCanDraw(false);
        // 同步中用头栏的工具，否则用未同步栏的
        handWritingTools = isAutoSyn ? synHeadBar.getHandWritingTool() : unSynHeadBar.getHandWritingTool();
        handWritingTools.setHandWritingView(handWritingView);
        if (isPreview) {
            handWritingTools.setVisibility(View.GONE);
            handWritingView.setCanDraw(false);
        }
        unSynHeadBar.getCloseView().setOnClickListener(this);
        synHeadBar.setVisibility(isAutoSyn ? View.VISIBLE : View.GONE);
        unSynHeadBar.setVisibility(isAutoSyn ? View.GONE : View.VISIBLE);

        boolean sync = bundle.getBoolean("sync", false);
        if (isTeacher()) {
            ClassRoomConfig.getInstance().setPptSyncStatus(sync);
        } else {
            StudentClassRoomConfig.getInstance().setStuSyncStatus(sync);
        }
        taskId = bundle.getString("taskId", "");
        subTaskId = bundle.getString("subTaskId");
        isFromPrepareDeskTop = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;
        presenter.setIntentData(bundle.getString("desktopId"), bundle.getString("sourceId"), subTaskId);
        pptWebView.addJavascriptInterface(new SlideBridge(), "XHSlide");
        String url = bundle.getString("url", "");
        if (new File(url).exists()) {
            pptWebView.loadUrl("file://" + url);
        } else {
            ToastUtils.showShort("文件不存在，请重新下载！");
        }
        handlingRoleBusiness();
    }

    /**
     * 播放器的回调在WebView线程，转到主线程
     */
    private class SlideBridge {
        @JavascriptInterface
        public void sendCurrentTimeLine(int index, int step, int trigger, boolean isQuiz, long bufferTime) {
            runOnUiThread(() -> {
                baseSendCurrentTimeLine(index, step, trigger, isQuiz, bufferTime);
                onPageChanged(index);
            });
        }

        @JavascriptInterface
        public void sendMediaTimeLineExactly(int index, int step, double time, int type, long bufferTime, int controlsSource) {
            runOnUiThread(() -> baseSendMediaTimeLineExactly(index, step, time, type, bufferTime, controlsSource));
        }

        @JavascriptInterface
        public void sendMediaTimeLine(int index, int step, int trigger, int type, long bufferTime) {
            runOnUiThread(() -> baseSendMediaTimeLine(index, step, trigger, type, bufferTime));
        }

        @JavascriptInterface
        public void sendSynchronous(String info) {
            runOnUiThread(() -> baseSendSynchronous(info));
        }

        @JavascriptInterface
        public void onPageLoaded() {
            runOnUiThread(() -> onPageLoadedOper());
        }
    }

    /**
     * 同步页照老师的位置翻页
     */
    public void goToPage(int index, int step) {
        pptWebView.loadUrl("javascript:ExecGoTo(" + index + "," + step + ")");
    }

    public void setFullscreenView(boolean fullscreen) {
        synHeadBar.getExpanseView().setSelected(fullscreen);
        unSynHeadBar.getExpanseView().setSelected(fullscreen);
        if (fullscreen) {
            rlTitleLayout.setVisibility(View.GONE);
        } else if (!presenter.isSyncing() && !isAutoSyn) {
            rlTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setSyncViews(boolean syncing) {
        synHeadBar.setVisibility(syncing ? View.VISIBLE : View.GONE);
        rlTitleLayout.setVisibility(syncing ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        baseOnClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void netWorkChange(boolean isNet, int type) {
    }

    @Override
    public ViewGroup getBlackboardContainer() {
        return rlContainer;
    }

    @Override
    public ViewGroup getHandWritingToolContainer() {
        return synHeadBar.getToolContainer();
    }

    public SynHeadBar getSynHeadBar() {
        return synHeadBar;
    }

    public UnSynHeadBar getUnSynHeadBar() {
        return unSynHeadBar;
    }

    public HandWritingToolView getHandWritingToolsView() {
        return handWritingTools;
    }

    public PptWebView getPptWebView() {
        return pptWebView;
    }

    public HandWritingView getHandWritingView() {
        return handWritingView;
    }

    public HandWritingView getScratchView() {
        return handWritingWritingPaperView;
    }

    public String getTaskDetailId() {
        return taskId;
    }

    public boolean isAutoSyn() {
        return isAutoSyn;
    }

    public boolean getIsFromPrepareDeskTop() {
        return isFromPrepareDeskTop;
    }

    public void finshActivity() {
        finish();
    }

    @Override
    protected void onMyDestroy() {
        pptWebView.destroy();
        super.onMyDestroy();
    }
}
