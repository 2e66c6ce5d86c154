/*
 * Shows the page StuBoardViewModel marks as current, sized to this screen, and keeps it in step
 * with the teacher. initView registers with the view model for page changes and stroke downloads,
 * and with BlackboardStuManager as page listener, then shows the current page; onMyDestroy removes
 * all three registrations. showBoard resizes the views, updates the page number, lock and pan,
 * clears the old strokes and asks for the page's stroke file. The downloaded strokes are drawn
 * only if that page is still shown. Live messages from the manager arrive through mPageListener
 * and are scaled by strokesRate.
 */
package com.xh.blackboard.stu.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.blackboard.R;
import com.xh.blackboard.common.assist.StrokesRestoreAssist;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.stu.BlackboardStuManager;
import com.xh.blackboard.stu.ui.assist.StuGestureAssist;
import com.xh.blackboard.stu.ui.assist.StuListAssist;
import com.xh.blackboard.stu.viewmodel.StuBoardViewModel;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.XhGestureFrameLayout;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

import frame.utils.ScreenUtil;

/**
 * 学生端黑板页: shows the teacher's blackboard page with its strokes as they are written, follows
 * the teacher's pan and zoom, and, unless the teacher locked it, lets the student look at the
 * other pages.
 */
public class StuBlackboardSyncActivity extends BaseActivity<Object, XhBasePresenter<Object>> {
    private XhGestureFrameLayout gestureGroup;
    private SyncHandWritingView handWritingView;
    private TextView tvPageNum;
    private View tvLock;
    private View llError;

    private StuGestureAssist mStuGestureAssist;
    private StuListAssist mStuListAssist;
    private final StrokesRestoreAssist mStrokesRestoreAssist = new StrokesRestoreAssist();

    /**
     * The page on screen; compared by reference to drop downloads and messages meant for another
     * page.
     */
    private BlackboardStuBean mBlackboardBean;
    /**
     * mWidth and mHeight are the size of one teacher screen on this device, set by refreshSize;
     * the drawing view is mHeight * 3 tall.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Factor from teacher pixels to this screen's pixels; stays 1 until refreshSize runs.
     */
    private float strokesRate = 1;

    @Override
    public int getLayoutResId() {
        return R.layout.blackboard_stu_main_layout;
    }

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        gestureGroup = findViewById(R.id.gesture_group);
        handWritingView = findViewById(R.id.hand_writing_view);
        tvPageNum = findViewById(R.id.tv_page_num);
        tvLock = findViewById(R.id.tv_lock);
        llError = findViewById(R.id.ll_error);
        // The student only watches: strokes come from the teacher, not from touches.
        handWritingView.setCanDraw(false);

        mStuGestureAssist = new StuGestureAssist(this, gestureGroup);
        mStuListAssist = new StuListAssist();
        tvPageNum.setOnClickListener(v -> {
            // Taps in quick succession are ignored; the tracking call runs either way.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                mStuListAssist.showPageListPopup(getContentView());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        llError.setOnClickListener(v -> {
            // Tapping the error view retries the download for the page now shown.
            if (mBlackboardBean != null) {
                StuBoardViewModel.getInstance().downloadStroke(mBlackboardBean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A new page list from the view model shows the page it marks.
        StuBoardViewModel.getInstance().setOnStuBlackboardGetListener((list, bean) -> showBoard(bean));
        // The result is handed to Utils.sHandler before any view is touched.
        StuBoardViewModel.getInstance().setOnStrokeDownloadListener((isSuccess, bean, msg) ->
                Utils.sHandler.post(() -> onStrokeDownloaded(isSuccess, bean)));
        // Registered before the first showBoard so the teacher's messages reach this screen from
        // here on.
        BlackboardStuManager.getInstance().setPageListener(mPageListener);
        showBoard(StuBoardViewModel.getInstance().getCurBlackboardStuBean());
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // All three registrations are undone so the manager and view model stop calling into a
        // finished screen.
        mStuListAssist.clearAll();
        BlackboardStuManager.getInstance().setPageListener(null);
        StuBoardViewModel.getInstance().setOnStuBlackboardGetListener(null);
        StuBoardViewModel.getInstance().setOnStrokeDownloadListener(null);
    }

    private void showBoard(BlackboardStuBean bean) {
        if (bean == null) {
            return;
        }
        mBlackboardBean = bean;
        // refreshSize must run before restoreGesture, which reads mWidth and mHeight.
        refreshSize(bean.getTeaWidth(), bean.getTeaHeight());
        // Shown one-based, e.g. the first of three pages reads 1/3.
        tvPageNum.setText((StuBoardViewModel.getInstance().getPosition(bean) + 1) + "/" + StuBoardViewModel.getInstance().getListSize());
        setLock(bean);
        restoreGesture(bean);
        // The previous page's strokes are cleared at once; the new ones are drawn when the
        // download arrives.
        mStrokesRestoreAssist.clearStrokes(handWritingView);
        StuBoardViewModel.getInstance().downloadStroke(bean);
    }

    private void onStrokeDownloaded(boolean isSuccess, BlackboardStuBean bean) {
        // A download that finishes after the student moved to another page is ignored.
        if (bean != mBlackboardBean) {
            return;
        }
        llError.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        if (isSuccess) {
            restoreTotalStrokes(bean.getStrokeStr());
        }
    }

    private void restoreTotalStrokes(String strokes) {
        // An empty stroke string leaves a blank page.
        if (TextUtils.isEmpty(strokes)) {
            mStrokesRestoreAssist.clearStrokes(handWritingView);
        } else {
            mStrokesRestoreAssist.restoreTotalStrokes(handWritingView, strokes);
        }
    }

    private void setLock(BlackboardStuBean bean) {
        tvLock.setVisibility(bean.isLock() ? View.VISIBLE : View.GONE);
        // A locked page also disables the page number, so the page list cannot be opened.
        tvPageNum.setEnabled(!bean.isLock());
    }

    /** The teacher's pan is a fraction of the page. */
    private void restoreGesture(BlackboardStuBean bean) {
        // Example: ratioY 0.5 with mHeight 600 gives 0.5 * 600 * 3 = 900, the middle of the
        // 1800-pixel page.
        mStuGestureAssist.restoreGestureInfo(bean.getRatioX() * mWidth, bean.getRatioY() * mHeight * 3, bean.getScale());
    }

    /**
     * The page is three teacher screens tall; one screen of it fits this screen with the
     * teacher's aspect ratio kept, and strokesRate scales the teacher's points to it.
     */
    private void refreshSize(int teaWidth, int teaHeight) {
        int screenWidth = ScreenUtil.getScreenWidth(this);
        int screenHeight = ScreenUtil.getScreenTotalHeight(this);
        // Heights of 0, 1 or 2 become 0 after the division and, like a zero width, fall back to
        // this screen's size.
        teaHeight /= 3;
        if (teaWidth <= 0 || teaHeight <= 0) {
            teaWidth = screenWidth;
            teaHeight = screenHeight;
        }
        // Example: teacher 2000 x 3000 gives one screen of 2000 x 1000, ratio 2.0. On a 1200 x 800
        // screen (ratio 1.5) the teacher is wider, so mWidth 1200, mHeight 1200 / 2.0 = 600 and
        // strokesRate 1200 / 2000 = 0.6. Otherwise the height fills the screen and the width
        // follows the ratio.
        if ((teaWidth * 1f) / teaHeight > (screenWidth * 1f) / screenHeight) {
            mWidth = screenWidth;
            mHeight = (int) (screenWidth / ((teaWidth * 1f) / teaHeight));
            strokesRate = (screenWidth * 1f) / teaWidth;
        } else {
            mHeight = screenHeight;
            mWidth = (int) (screenHeight * ((teaWidth * 1f) / teaHeight));
            strokesRate = (screenHeight * 1f) / teaHeight;
        }
        ViewGroup.LayoutParams handWritingParams = handWritingView.getLayoutParams();
        handWritingParams.width = mWidth;
        handWritingParams.height = mHeight * 3;
        handWritingView.setLayoutParams(handWritingParams);
        ViewGroup.MarginLayoutParams gestureParams = (ViewGroup.MarginLayoutParams) gestureGroup.getLayoutParams();
        gestureParams.width = mWidth;
        gestureParams.height = mHeight;
        // The gesture frame is centred: in the example the margins are 0 left and right and (800 -
        // 600) / 2 = 100 top and bottom.
        gestureParams.setMargins((screenWidth - mWidth) / 2, (screenHeight - mHeight) / 2, (screenWidth - mWidth) / 2, (screenHeight - mHeight) / 2);
        gestureGroup.setLayoutParams(gestureParams);
        handWritingView.setStrokesScaleOffset(strokesRate);
    }

    private final BlackboardStuManager.OnStuPageListener mPageListener = new BlackboardStuManager.OnStuPageListener() {
        @Override
        public void restoreRealTimeStrokes(List<Ma> strokes) {
            // Live points are scaled by strokesRate from the latest refreshSize, so they line up
            // with the resized page.
            mStrokesRestoreAssist.restoreRealTimeStrokes(mStrokesRestoreAssist.checkStrokesFull(strokes), handWritingView, strokesRate);
        }

        @Override
        public void restoreGeometryStrokes(String strokes) {
            mStrokesRestoreAssist.restoreGeometryStrokes(handWritingView, strokes);
        }

        @Override
        public void restoreTotalStrokes(String strokes) {
            StuBlackboardSyncActivity.this.restoreTotalStrokes(strokes);
        }

        @Override
        public void clearStokes() {
            mStrokesRestoreAssist.clearStrokes(handWritingView);
        }

        @Override
        public void restoreGestureInfo(BlackboardStuBean blackboardBean) {
            // Gesture messages for a page other than the one shown are ignored.
            if (blackboardBean == mBlackboardBean) {
                restoreGesture(blackboardBean);
            }
        }

        @Override
        public void setLock(BlackboardStuBean blackboardBean) {
            // Lock messages for a page other than the one shown are ignored.
            if (blackboardBean == mBlackboardBean) {
                StuBlackboardSyncActivity.this.setLock(blackboardBean);
            }
        }

        @Override
        public void onClose() {
            finish();
        }
    };
}
