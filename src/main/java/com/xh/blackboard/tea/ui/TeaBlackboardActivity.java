/*
 * Teacher-side blackboard screen. It reads from the launching intent whether a class is in
 * progress, then picks one of two toolbar and header layouts to match, and in class mode registers
 * with the sync services and keeps the display on. Board content arrives through three listeners
 * registered on shared singletons: one paints a downloaded board, one replays incoming strokes and
 * marks the board for saving, and one saves and then finishes. User actions that leave or switch a
 * board first run the data assist's save check and carry on in its callback. The static
 * two-finger-eraser flag is shared state that class mode turns off and teardown turns back on;
 * isDes records that an exit message has already done that teardown.
 */
package com.xh.blackboard.tea.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.GestureController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.blackboard.R;
import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.TopShowHideUtil;
import com.xh.blackboard.common.assist.StrokesRestoreAssist;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.tea.BlackboardTeaManager;
import com.xh.blackboard.tea.OnPageChangeHelper;
import com.xh.blackboard.tea.OnTeaPageInfoHelper;
import com.xh.blackboard.tea.ui.assist.TeaDataAssist;
import com.xh.blackboard.tea.ui.assist.TeaListAssist;
import com.xh.blackboard.tea.viewmodel.TeaBoardSendViewModel;
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.XhGestureFrameLayout;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.bean.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import frame.activity.FrameActivity;
import frame.utils.MLog;
import frame.utils.ScreenUtil;
import frame.view.alpha.AlphaImageView;

import java.util.List;

/**
 * TeaBlackboardActivity
 * Description： 老师端黑板页
 *
 */

public class TeaBlackboardActivity extends FrameActivity {
    private static final String TAG = "TeaBlackboardActivity";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    /**
     * Intent extra key read by initIntent; a missing extra counts as false, which is not-in-class
     * mode.
     */
    public static final String IS_CLASS_DOING_TAG = "IS_CLASS_DOING_TAG";//是否上课中

    private LinearLayout llTop;
    private LinearLayout llError;
    private ImageView ivBack;
    private TextView tvPageNum;
    private AlphaImageView ivAdd;
    private XhGestureFrameLayout gestureGroup;
    private SyncHandWritingView handWritingView;
    private TextView tvErrorRefresh;
    private TextView tvTipInfo;//老师上课时的文字信息提醒
    private int topAnimHeight;//上部分标题栏高度用于动画

    private boolean isClassDoing; //是否上课中

    private SynHeadBar synHeadBar;// 上课用标题栏
    private HandWritingToolView handwritingTool; //当前使用的工具栏
    private TextView tvTitle;

    private TopShowHideUtil mTopShowHideUtil;//标题栏，工具栏显示隐藏工具类

    private TeaListAssist mTeaListAssist;//黑板列表辅助类
    private TeaDataAssist mTeaDataAssist;//黑板数据辅助类
    private StrokesRestoreAssist mStrokesRestoreAssist;// 笔序还原辅助类

    @Override
    public int getLayoutResId() {
        return R.layout.blackboard_tea_main_layout;
    }

    @Override
    public void initView() {
        super.initView();
        // Pixel height of the top bars, passed to the show/hide animation on every single tap.
        topAnimHeight = (int) getResources().getDimension(R.dimen.dp_90);
        mTopShowHideUtil = new TopShowHideUtil();
        initIntent();
        findView();
        initListener();
        initWidget();
        PrePareToolManager.prepareSynStatus("", isClassDoing);//不上课也需要设置为非上课状态
        // The same code 15 and empty id go to every sync call in this class, including
        // doExitSyncWithDestroy when leaving.
        KeepSyncManager.setSynTaskInfo(15, "");
        //上课状态下准备工具
        if (isClassDoing) {
            // The sync session is sized to the full screen width and total screen height, not to
            // the canvas view.
            OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenTotalHeight(this), 15, ""));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //上报考勤状信息
            OnQuickChoiceEventHelper.getInstance().doSyncEnterEvent(15, "");
            //同步服务状态变化
            OnSyncStatusHelper.getInstance().doSyncStatus(true);
        }
    }

    @Override
    protected void netWorkChange(boolean isNetWorkAvailable, int netType) {
        super.netWorkChange(isNetWorkAvailable, netType);
        if (!isNetWorkAvailable && isClassDoing) {
            MLog.d(PARENT_TAG, TAG, "netWorkChange: 上课中无网络，主动退出黑板");
            BlackboardTeaManager.getInstance().close();
        }
    }

    //处理参数
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            isClassDoing = intent.getBooleanExtra(IS_CLASS_DOING_TAG, false);
        }
    }

    @Override
    public void onMsgEvent(String action, Object object) {
        super.onMsgEvent(action, object);
        switch (action) {
            case "simple_request_get_start":
                // Sends the settings of whichever toolbar findView chose, so the header toolbar's
                // settings in class mode.
                TeaBoardSendViewModel.getInstance().sendToolConfigToSimple(handwritingTool.getHandWritingConfig());
                break;
            case "prepare_existence_syn":
                //同步服务状态变化
                OnSyncStatusHelper.getInstance().doSyncStatus(false);
                PrePareToolManager.prepareSynStatus("", false);
                OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(15);
                //恢复两指擦
                HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
                isDes = true;
                break;
            case "prepare_tool_class_syn":
                // The cast assumes this action always carries a PrePareToolTaskModule. Only an
                // empty task id keeps the board open; any other id, null included, closes it.
                String taskId = ((PrePareToolAction.PrePareToolTaskModule) object).getTaskId();
                if (!"".equals(taskId)) {
                    BlackboardTeaManager.getInstance().close();
                }
                break;
            case "action_create_callback_suc":
                //截取当前画板
                ScreenshotBean helper = (ScreenshotBean) object;
                // The shared bean tells the screenshot manager what the capture is for; only the
                // canvas view is captured.
                ScreenshotManager.startScreenShot(handWritingView, helper);
                break;

        }
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        if (mTeaListAssist != null)
            mTeaListAssist.clearAll();
        mTopShowHideUtil.clearAll();
        synHeadBar.removeListener();
        if (mTeaDataAssist != null)
            mTeaDataAssist.clearAll();
        BlackboardTeaManager.getInstance().close();
        TeaBoardViewModel.getInstance().setOnDownloadListener(null);
        BlackboardTeaManager.getInstance().removePageChangeListener(mPageChangeListener);
        TeaBoardViewModel.getInstance().removePageInfoListener(mPageInfoListener);

        // If the exit message already ran (isDes true), the eraser flag and sync state are already
        // reset. Otherwise the eraser is always re-enabled, and sync is ended only if this screen
        // entered it in class mode.
        if (!isDes) {
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
            if (isClassDoing) {
                //同步服务状态变化
                OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(15);
                //同步服务状态变化
                PrePareToolManager.prepareSynStatus("", false);
                OnSyncStatusHelper.getInstance().doSyncStatus(false);
            }
        }
    }

    private void findView() {
        synHeadBar = (SynHeadBar) findViewById(R.id.synHeadBar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        gestureGroup = (XhGestureFrameLayout) findViewById(R.id.gesture_group);
        tvTipInfo = (TextView) findViewById(R.id.tv_tip_info);

        // Both toolbars exist in the layout. Whichever one is picked here is what handwritingTool
        // refers to for the rest of the activity, and the other is hidden.
        HandWritingToolView oldTool = (HandWritingToolView) findViewById(R.id.handwriting_tool);
        HandWritingToolView newTool = synHeadBar.getHandWritingTool();
        handwritingTool = oldTool;
        if (isClassDoing) {
            //上课状态下显示标题工具
            handwritingTool = newTool;
            handwritingTool.setVisibility(View.VISIBLE);
            oldTool.setVisibility(View.GONE);
            //上课状态下不可以两指擦
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = false;
        } else {
            //下课状态下显示底部工具栏
            newTool.setVisibility(View.GONE);
            oldTool.setVisibility(View.VISIBLE);
            //下课状态下可以两指擦
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
        }
        handWritingView = (SyncHandWritingView) findViewById(R.id.hand_writing_view);
        tvPageNum = (TextView) findViewById(R.id.tv_page_num);
        ivAdd = (AlphaImageView) findViewById(R.id.iv_add);
        ivAdd = (AlphaImageView) findViewById(R.id.iv_add);

        llError = (LinearLayout) findViewById(R.id.ll_error);
        tvErrorRefresh = (TextView) findViewById(R.id.tv_error_refresh);
    }

    private void initWidget() {
        // Out of class, the tip text appears only when UpClassStateHelper reports that class has
        // ended.
        if (isClassDoing) {
            llTop.setVisibility(View.GONE);
            synHeadBar.setVisibility(View.VISIBLE);
            tvTipInfo.setVisibility(View.GONE);
        } else {
            llTop.setVisibility(View.VISIBLE);
            synHeadBar.setVisibility(View.GONE);
            if (UpClassStateHelper.isEndUpClass()) {
                tvTipInfo.setVisibility(View.VISIBLE);
            } else {
                tvTipInfo.setVisibility(View.GONE);
            }
        }
        synHeadBar.setSendLockEvent(false);//不发锁定状态
        // 标题栏默认白色
        synHeadBar.getHandWritingTool().setDefaultPenColor(InitialPenColor.WHITE);
        handwritingTool.setDefaultPenColor(InitialPenColor.WHITE);
        // Enables the add button from the view model's state when the screen opens.
        ivAdd.setEnabled(TeaBoardViewModel.getInstance().canCreateNewBoard());

        handwritingTool.setHandWritingView(handWritingView);

        mTeaListAssist = new TeaListAssist();
        // The data assist gets the page label, add button, gesture layout, canvas and chosen
        // toolbar, so page and tool state flow through it.
        mTeaDataAssist = new TeaDataAssist(tvPageNum, ivAdd, gestureGroup, handWritingView, handwritingTool);
        mStrokesRestoreAssist = new StrokesRestoreAssist();

        // Starts the header's lock state from the view model; onLockChange writes changes back,
        // and the page-info setLock pushes them in again.
        synHeadBar.setLocked(TeaBoardViewModel.getInstance().isLock());
    }

    private void initListener() {
        synHeadBar.setListener(new SynHeadBar.Listener() {

            @Override
            public void onSynClose() {
                BlackboardTeaManager.getInstance().close();
            }

            @Override
            public void onQuitDialogDismiss() {

            }

            @Override
            public void onLockChange(boolean isLock) {
                // A lock toggled in the header is stored in the shared view model.
                TeaBoardViewModel.getInstance().setLockStatus(isLock);
            }
        });
        ivBack.setOnClickListener(v -> {
            BlackboardTeaManager.getInstance().close();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivAdd.setOnClickListener(v -> {
            // Fast repeat taps are dropped, and nothing runs before the data assist exists; the
            // click is tracked either way.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent() && mTeaDataAssist != null) {
                //先保存，再添加
                mTeaDataAssist.checkedToSave(() -> {
                    // If createBlackboard returns null, no board is chosen and the current one
                    // stays shown.
                    BlackboardBean blackboardBean = TeaBoardViewModel.getInstance().createBlackboard();
                    if (blackboardBean != null) {
                        TeaBoardViewModel.getInstance().chooseBlackboard(blackboardBean);
                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvPageNum.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent() && mTeaDataAssist != null) {
                // The page list opens only after any pending save finishes, so the list reflects
                // the saved board.
                mTeaDataAssist.checkedToSave(() -> {
                    if (mTeaListAssist != null) {
                        mTeaListAssist.showPageListPopup(getContentView(), handWritingView);
                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvErrorRefresh.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent() && mTeaDataAssist != null) {
                mTeaDataAssist.refreshBlackboard();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        TeaBoardViewModel.getInstance().setOnDownloadListener(mDownloadListener);
        TeaBoardViewModel.getInstance().addPageInfoListener(mPageInfoListener);
        BlackboardTeaManager.getInstance().addPageChangeListener(mPageChangeListener);
        // 拦截物理 返回键
        addBackInterpolator(() -> {
            MLog.d(PARENT_TAG, TAG, "initListener: addBackInterpolator");
            // 非上课状态下关闭黑板
            if (!isClassDoing) {
                BlackboardTeaManager.getInstance().close();
            }
            return true;
        });
        gestureGroup.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Each tap toggles the title, header bar and top bar together, using isShow as the
                // current state.
                mTopShowHideUtil.setShowHideTop(new View[]{tvTitle, synHeadBar, llTop}, !mTopShowHideUtil.isShow(), topAnimHeight);
                return super.onSingleTapUp(event);
            }
        });
        llError.setOnClickListener(v -> {
            // Tapping the error panel retries the stroke download for the current board; the
            // refresh text inside it calls refreshBlackboard instead.
            TeaBoardViewModel.getInstance().downloadStroke(TeaBoardViewModel.getInstance().getCurBlackboardBean());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void showErrorMsg(boolean isShow) {
        llError.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    // 笔迹下载监听
    private TeaBoardViewModel.OnDownloadListener mDownloadListener = (isSucceed, blackboardBean, msg) -> {
        Utils.sHandler.post(() -> {
            CommonDialogHelper.getInstance().hideProgress();
            showErrorMsg(!isSucceed);
            if (isSucceed) {
                //绘制笔迹
                String strokeStr = blackboardBean.getStrokeStr();
                // An empty stroke string clears the canvas instead of restoring; for example, a
                // new blank board arrives with no strokes.
                if (TextUtils.isEmpty(strokeStr)) {
                    handWritingView.clear();
                } else {
                    handWritingView.restoreToImage(blackboardBean.getStrokeStr());
                }

                //同步全部笔迹
                TeaBoardSendViewModel.getInstance().sendAllStokes(strokeStr, 100);
            }
        });
    };

    /**
     * Each stroke-restoring callback sets force-save, so the next checkedToSave writes the board
     * even when the teacher drew nothing locally.
     */
    private OnTeaPageInfoHelper.OnPageInfoListener mPageInfoListener = new OnTeaPageInfoHelper.OnPageInfoListener() {
        @Override
        public void restoreRealTimeStrokes(List<Ma> restoreRealTimeStrokes) {
            if (mStrokesRestoreAssist != null && handWritingView != null)
                mStrokesRestoreAssist.restoreRealTimeStrokes(mStrokesRestoreAssist.checkStrokesFull(restoreRealTimeStrokes), handWritingView, mTeaDataAssist.getStrokesRate());
            //新加入笔迹时，保存到黑板
            if (mTeaDataAssist != null)
                mTeaDataAssist.setForceSave(true);
        }

        @Override
        public void restoreGeometryStrokes(String geometryStrokesStr) {
            if (mStrokesRestoreAssist != null && handWritingView != null)
                mStrokesRestoreAssist.restoreGeometryStrokes(handWritingView, geometryStrokesStr);
            //新加入笔迹时，保存到黑板
            if (mTeaDataAssist != null)
                mTeaDataAssist.setForceSave(true);
        }

        @Override
        public void restoreTotalStrokes(String totalStrokesStr) {
            if (handWritingView != null) {
                if (TextUtils.isEmpty(totalStrokesStr)) {
                    handWritingView.clear();
                } else {
                    handWritingView.restoreToImage(totalStrokesStr);
                }
            }
            //新加入笔迹时，保存到黑板
            if (mTeaDataAssist != null)
                mTeaDataAssist.setForceSave(true);
        }

        @Override
        public void clearStokes() {
            if (handWritingView != null)
                mStrokesRestoreAssist.clearStrokes(handWritingView);
            if (mTeaDataAssist != null)
                mTeaDataAssist.setForceSave(true);
        }

        @Override
        public void restoreGestureInfo(float teaGestureX, float teaGestureY, float teaGestureScale) {
            if (mTeaDataAssist != null)
                mTeaDataAssist.setGestureInfo(teaGestureX, teaGestureY, teaGestureScale, true);
        }

        @Override
        public void setLock(boolean isLock) {
            if (synHeadBar != null)
                synHeadBar.setLocked(isLock);
        }

        @Override
        public void checkToSave(Runnable saveFinishCallBack) {
            // If the data assist is null, the callback is never run.
            if (mTeaDataAssist != null) {
                mTeaDataAssist.checkedToSave(saveFinishCallBack);
            }
        }

        @Override
        public void notifyData() {
            if (mTeaListAssist != null)
                mTeaListAssist.dismissPopup();
        }

        @Override
        public void toolConfigChanged(HandWritingToolMoreConfig config) {
            if (mTeaDataAssist != null)
                mTeaDataAssist.restoreToolConfig(config);
        }
    };

    private OnPageChangeHelper.OnPageChangeListener mPageChangeListener = new OnPageChangeHelper.OnPageChangeListener() {

        @Override
        public void onClose(Runnable callBack) {
            MLog.d(PARENT_TAG, TAG, "onClose: ");
            if (mTeaDataAssist != null) {
                mTeaDataAssist.checkedToSave(() -> {
                    callBack.run();
                    finish();
                });
            }
        }

        @Override
        public void onForceClose() {
            MLog.d(PARENT_TAG, TAG, "onForceClose: ");
            finish();
        }
    };

    /**
     * Set only by the "prepare_existence_syn" message and read in onMyDestroy to skip a second
     * sync teardown.
     */
    private boolean isDes = false;
}
