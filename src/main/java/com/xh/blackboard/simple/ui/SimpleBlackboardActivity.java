/*
 * Shows one teacher page in a handwriting view, using SimpleBoardViewModel's data. It saves the
 * page through SimpleDataAssist before any action that leaves it, and asks the teacher's side,
 * through SimpleBoardSendViewModel, to add pages. initView registers a download listener, a
 * page-info listener and a page-change listener on singletons, and onMyDestroy drops them, because
 * the singletons outlive this screen. Closing, whether from back, lost network or destroy, goes
 * through BlackboardSimpleManager; the activity itself finishes from mPageChangeListener.
 */
package com.xh.blackboard.simple.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.blackboard.R;
import com.xh.blackboard.common.assist.StrokesRestoreAssist;
import com.xh.blackboard.simple.BlackboardSimpleManager;
import com.xh.blackboard.simple.OnPageChangeHelper;
import com.xh.blackboard.simple.ui.assist.SimpleDataAssist;
import com.xh.blackboard.simple.ui.assist.SimpleListAssist;
import com.xh.blackboard.simple.viewmodel.SimpleBoardSendViewModel;
import com.xh.blackboard.simple.viewmodel.SimpleBoardViewModel;
import com.xh.blackboard.tea.OnTeaPageInfoHelper;
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.XhGestureFrameLayout;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.bean.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

/**
 * 简版 app 的黑板页: the teacher's blackboard on the simple app, which writes on it, adds, picks
 * and deletes pages through the teacher's side (the same layout as the teacher's board page).
 */
public class SimpleBlackboardActivity extends BaseActivity<Object, XhBasePresenter<Object>> {
    private SyncHandWritingView handWritingView;
    private View llError;
    private SimpleDataAssist mSimpleDataAssist;
    private SimpleListAssist mSimpleListAssist;
    private final StrokesRestoreAssist mStrokesRestoreAssist = new StrokesRestoreAssist();

    @Override
    public int getLayoutResId() {
        return R.layout.blackboard_tea_main_layout;
    }

    @Override
    public XhBasePresenter<Object> initPresenter() {
        // No presenter is used; the view models do this screen's work.
        return null;
    }

    @Override
    protected void initView() {
        // Reuses the teacher's board layout but hides its head bar and tip text.
        findViewById(R.id.synHeadBar).setVisibility(View.GONE);
        findViewById(R.id.tv_tip_info).setVisibility(View.GONE);
        TextView tvPageNum = findViewById(R.id.tv_page_num);
        ImageView ivAdd = findViewById(R.id.iv_add);
        XhGestureFrameLayout gestureGroup = findViewById(R.id.gesture_group);
        handWritingView = findViewById(R.id.hand_writing_view);
        HandWritingToolView handwritingTool = findViewById(R.id.handwriting_tool);
        llError = findViewById(R.id.ll_error);
        // The pen starts white, and the tool panel drives handWritingView.
        handwritingTool.setDefaultPenColor(InitialPenColor.WHITE);
        handwritingTool.setHandWritingView(handWritingView);

        SimpleBoardViewModel.getInstance().setOnDownloadListener(mDownloadListener);
        SimpleBoardViewModel.getInstance().addPageInfoListener(mPageInfoListener);
        BlackboardSimpleManager.getInstance().addPageChangeListener(mPageChangeListener);
        mSimpleListAssist = new SimpleListAssist();
        mSimpleDataAssist = new SimpleDataAssist(tvPageNum, ivAdd, gestureGroup, handWritingView, handwritingTool);

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            // Back does not call finish(); it asks the manager to close, and the activity finishes
            // when its page-change listener is called.
            BlackboardSimpleManager.getInstance().close();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivAdd.setOnClickListener(v -> {
            // Quick repeated taps are ignored. Otherwise the current page is saved before the
            // teacher's side is asked to create a new one.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                mSimpleDataAssist.checkedToSave(() -> SimpleBoardSendViewModel.getInstance().sendCreateBoard());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvPageNum.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // Saves first, then opens the page list anchored on the content view.
                mSimpleDataAssist.checkedToSave(() -> mSimpleListAssist.showPageListPopup(getContentView(), handWritingView));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        llError.setOnClickListener(v -> {
            // Retries loading the current page's strokes. The outcome arrives in
            // mDownloadListener, which hides or shows this error view again.
            SimpleBoardViewModel.getInstance().downloadStroke(SimpleBoardViewModel.getInstance().getCurBlackboardBean());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
        if (!isConnected) {
            // Losing the network closes the board; regaining it does nothing here.
            BlackboardSimpleManager.getInstance().close();
        }
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        mSimpleListAssist.clearAll();
        mSimpleDataAssist.clearAll();
        // The manager is told to close on every destroy. The listeners are then removed so the
        // singletons no longer call into this activity.
        BlackboardSimpleManager.getInstance().close();
        SimpleBoardViewModel.getInstance().setOnDownloadListener(null);
        SimpleBoardViewModel.getInstance().removePageInfoListener(mPageInfoListener);
        BlackboardSimpleManager.getInstance().removePageChangeListener(mPageChangeListener);
    }

    private final TeaBoardViewModel.OnDownloadListener mDownloadListener = (isSucceed, blackboardBean, msg) ->
            Utils.sHandler.post(() -> {
                CommonDialogHelper.getInstance().hideProgress();
                llError.setVisibility(isSucceed ? View.GONE : View.VISIBLE);
                if (isSucceed) {
                    // A page with no stroke text is shown blank rather than restored. On failure
                    // the old drawing stays and only the error view appears.
                    if (TextUtils.isEmpty(blackboardBean.getStrokeStr())) {
                        handWritingView.clear();
                    } else {
                        handWritingView.restoreToImage(blackboardBean.getStrokeStr());
                    }
                }
            });

    private final OnTeaPageInfoHelper.OnPageInfoListener mPageInfoListener = new OnTeaPageInfoHelper.OnPageInfoListener() {
        @Override
        public void restoreRealTimeStrokes(List<Ma> strokes) {
            // Strokes pass through checkStrokesFull before being drawn at the assist's stroke
            // rate. Every stroke change from the teacher's side calls setForceSave(true); gesture
            // and tool changes do not.
            mStrokesRestoreAssist.restoreRealTimeStrokes(mStrokesRestoreAssist.checkStrokesFull(strokes), handWritingView, mSimpleDataAssist.getStrokesRate());
            mSimpleDataAssist.setForceSave(true);
        }

        @Override
        public void restoreGeometryStrokes(String content) {
            mStrokesRestoreAssist.restoreGeometryStrokes(handWritingView, content);
            mSimpleDataAssist.setForceSave(true);
        }

        @Override
        public void clearStokes() {
            mStrokesRestoreAssist.clearStrokes(handWritingView);
            mSimpleDataAssist.setForceSave(true);
        }

        @Override
        public void restoreGestureInfo(float ratioX, float ratioY, float scale) {
            mSimpleDataAssist.setGestureInfo(ratioX, ratioY, scale, true);
        }

        @Override
        public void notifyData() {
            // SimpleBoardViewModel calls notifyData whenever a new page list arrives, so an open
            // page list popup is closed rather than left showing the old list.
            mSimpleListAssist.dismissPopup();
        }

        @Override
        public void toolConfigChanged(HandWritingToolMoreConfig toolMoreConfig) {
            mSimpleDataAssist.restoreToolConfig(toolMoreConfig);
        }
    };

    private final OnPageChangeHelper.OnPageChangeListener mPageChangeListener = new OnPageChangeHelper.OnPageChangeListener() {
        @Override
        public void onClose(Runnable callBack) {
            // Saves the page, then runs the manager's callback, then finishes; onForceClose skips
            // the save.
            mSimpleDataAssist.checkedToSave(() -> {
                callBack.run();
                finish();
            });
        }

        @Override
        public void onForceClose() {
            finish();
        }
    };
}
