/*
 * Binds the teacher's handwriting canvas and its gesture frame to one chosen blackboard page. The
 * constructor connects each source of change to TeaBoardSendViewModel or TeaBoardViewModel: pen
 * motion, saved geometry, clear-all, tool config and pan/zoom. Edits set needSaveImg.
 * chooseBlackboard loads a page and calls refreshSize, which fixes mWidth, mHeight and
 * strokesRate; the gesture and stroke code later divide or scale by these. checkedToSave copies
 * the canvas strokes into the chosen bean. Only when needSaveImg is set does it also save a
 * thumbnail and a stroke file before running its callback.
 */
package com.xh.blackboard.tea.ui.assist;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.assist.StrokesSendAssist;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.tea.viewmodel.TeaBoardSendViewModel;
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.XhGestureFrameLayout;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.utils.CropBitmapUtil;
import frame.utils.MLog;
import frame.utils.ScreenUtil;

/**
 * Ties the teacher's handwriting view to the chosen blackboard, as SimpleDataAssist does for the
 * simple app: strokes, geometry, clears and pans go out to the students, the canvas is sized to
 * the page, strokes and a thumbnail are saved when something changed.
 */
public class TeaDataAssist {
    private static final String TAG = "TeaDataAssist";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    private TextView tvPageNum;
    private ImageView ivAdd;

    private XhGestureFrameLayout gestureGroup;

    private SyncHandWritingView handWritingView;

    private HandWritingToolView handwritingTool;

    /**
     * Copy of the last gesture state sent, used to skip callbacks that repeat an identical state.
     */
    private State lastState;
    /**
     * One-shot flag: true only between setGestureInfo applying a received state and the next
     * onStateChanged, which clears it.
     */
    private boolean isFromTea;
    private StrokesSendAssist mStrokesSendAssist;


    private BlackboardBean chooseBlackboardBean;
    /**
     * Margins that centre the page on screen; after refreshSize one of the two pairs is always
     * zero.
     */
    private int marginLeftRight;
    private int marginTopBottom;
    /**
     * Size of one visible page in pixels; the canvas itself is mWidth wide and three times mHeight
     * tall.
     */
    private int mWidth;
    private int mHeight;

    private Gs mGs;
    /**
     * Total screen height, read once at construction and passed to the thumbnail crop.
     */
    private int screenHeight;
    /**
     * Screen pixels per teacher-page pixel, set by refreshSize; strokes are scaled by it and sent
     * with it.
     */
    private float strokesRate;
    /**
     * Set by pen-up, geometry saves, clear-all or setForceSave; checkedToSave writes files only
     * while it is true, then resets it.
     */
    private boolean needSaveImg;


    public TeaDataAssist(TextView tvPageNum, ImageView ivAdd, XhGestureFrameLayout gestureGroup, SyncHandWritingView handWritingView, HandWritingToolView handwritingTool) {
        this.tvPageNum = tvPageNum;
        this.ivAdd = ivAdd;
        this.gestureGroup = gestureGroup;
        this.handWritingView = handWritingView;
        this.handwritingTool = handwritingTool;

        // Zoom is clamped to between 1.0 and 2.5 times.
        gestureGroup.getController().getSettings().setMinZoom(1.0f);
        gestureGroup.getController().getSettings().setMaxZoom(2.5f);
        gestureGroup.getController().addOnStateChangeListener(onStateChangeListener);
        // Batched stroke data from StrokesSendAssist goes out through TeaBoardSendViewModel,
        // wrapped in a ChannelStokesBean.
        mStrokesSendAssist = new StrokesSendAssist(onSendBeanListener -> TeaBoardSendViewModel.getInstance().sendRealStokes(new ChannelStokesBean("", onSendBeanListener), 100));
        screenHeight = ScreenUtil.getScreenTotalHeight(AppManager.getAppManager().currentActivity());


        // When the view model hands over a board, the progress that chooseBlackboard showed is
        // hidden and that board becomes the chosen one.
        TeaBoardViewModel.getInstance().setOnTeaBlackboardGetListener(bean -> {
            CommonDialogHelper.getInstance().hideProgress();
            chooseBlackboard(bean);
        });
        // The current board, if any, is shown at once; chooseBlackboard ignores null.
        chooseBlackboard(TeaBoardViewModel.getInstance().getCurBlackboardBean());

        // Every canvas motion event is forwarded with the current eraser state, draw type, colour,
        // size and strokesRate. ACTION_UP and the one other action code checked here also mark the
        // page dirty.
        handWritingView.setMotionEventCallback(motionEvent -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == 212) {
                needSaveImg = true;
            }
            mStrokesSendAssist.obtainMotionAction(motionEvent, handWritingView.isRubber(), handWritingView.getDrawType().getCode(), handWritingView.getPenColor(), handWritingView.getPaintSizeThreshold(), strokesRate);
        });
        handWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {

            @Override
            public void onSaveGeometry(HandWritingView view) {
                // A geometry save marks the page dirty. A single Gs object is reused across saves,
                // with only its stroke text replaced.
                needSaveImg = true;
                String strokesWithTable = view.getGeometryStrokesOnly();
                if (mGs == null) {
                    mGs = new Gs("", strokesWithTable);
                } else {
                    mGs.setSto(strokesWithTable);
                }
                TeaBoardSendViewModel.getInstance().sendRealGeometryStokes(mGs, 100);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {

            }

        });

        // Clearing the canvas marks the page dirty and tells the students to clear all strokes.
        handwritingTool.registerClearStrokesObserver(() -> {
            needSaveImg = true;
            TeaBoardSendViewModel.getInstance().sendClearAllStokes(100);
        });
        handwritingTool.registerToolConfigChangeObserver(config -> TeaBoardSendViewModel.getInstance().sendToolConfigToSimple(config));

        // Compared by identity, so only the bean shown on the canvas receives the canvas's live
        // strokes.
        TeaBoardViewModel.getInstance().setGetNewStrokeListener(bean -> {
            if (bean == chooseBlackboardBean) {
                bean.setStrokeStr(handWritingView.getStrokes());
            }
        });
    }

    /**
     * Lets callers force or cancel the file save in the next checkedToSave.
     */
    public void setForceSave(boolean isSave) {
        this.needSaveImg = isSave;
    }

    public float getStrokesRate() {
        return strokesRate;
    }


    /**
     * Detaches the clear observer, the gesture listener and the new-stroke listener, so the
     * singleton view model and the controller stop calling into this object.
     */
    public void clearAll() {
        handwritingTool.registerClearStrokesObserver(null);
        gestureGroup.getController().removeOnStateChangeListener(onStateChangeListener);
        TeaBoardViewModel.getInstance().setGetNewStrokeListener(null);
    }

    public void restoreToolConfig(HandWritingToolMoreConfig scaleConfig) {
        handwritingTool.restoreHandWritingConfig(scaleConfig);
    }

    /**
     * Makes bean the chosen page. It starts the stroke download, sizes the canvas to the bean's
     * teacher size, reports the new size for sync, and updates the page label and add button. The
     * order matters: ToolsSyncBean reads mWidth and mHeight, which refreshSize sets just before
     * it.
     */
    public void chooseBlackboard(BlackboardBean bean) {
        if (bean != null) {
            chooseBlackboardBean = bean;
            CommonDialogHelper.getInstance().showProgress();
            TeaBoardViewModel.getInstance().downloadStroke(bean);
            int curPosition = TeaBoardViewModel.getInstance().getPosition(bean);
            int size = TeaBoardViewModel.getInstance().getListSize();
            refreshSize(AppManager.getAppManager().currentActivity(), bean.getTeaWidth(), bean.getTeaHeight());
            OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(mWidth, mHeight, 15, ""));

            // Position is zero-based, so the board at position 0 of 3 shows 1/3.
            tvPageNum.setText((curPosition + 1) + "/" + size);
            ivAdd.setEnabled(TeaBoardViewModel.getInstance().canCreateNewBoard());
        }
    }

    /**
     * 更新数据
     */
    public void refreshBlackboard() {
        // Re-runs the full load, download included, for the same bean; does nothing if no board
        // was ever chosen.
        chooseBlackboard(chooseBlackboardBean);
    }

    /**
     * Shows the pan and zoom the simple app sent (pan as fractions of the page); isFromTea keeps
     * that change from being sent back out.
     */
    public void setGestureInfo(float ratioX, float ratioY, float scale, boolean isFromTea) {
        gestureGroup.post(() -> {
            this.isFromTea = isFromTea;
            // Reverses the fractions that onStateChanged sends, where y is taken over the canvas
            // height of 3 × mHeight. With mWidth 1600 and mHeight 800, ratioX -0.25 and ratioY 0.1
            // give x -400 and y 240. Rotation is forced to 0.
            gestureGroup.getController().getState().set(ratioX * mWidth, ratioY * mHeight * 3, scale, 0.f);
            gestureGroup.getController().updateState();
        });
    }

    private final GestureController.OnStateChangeListener onStateChangeListener = new GestureController.OnStateChangeListener() {
        @Override
        public void onStateChanged(State state) {
            // A change caused by setGestureInfo is swallowed once and the flag is cleared.
            if (isFromTea) {
                isFromTea = false;
                return;
            }
            if (lastState != null && lastState.equals(state)) {
                return;
            }
            // Stored as a copy, so later changes to the passed object cannot alter the next
            // comparison.
            lastState = state.copy();
            // Skipped until refreshSize has set a size, which avoids dividing by zero. x is sent
            // as a fraction of the page width, y as a fraction of the canvas height (3 × mHeight),
            // and zoom unchanged.
            if (mWidth > 0 && mHeight > 0) {
                TeaBoardViewModel.getInstance().sendGestureInfo(state.getX() / mWidth, state.getY() / (mHeight * 3), state.getZoom());
            }
        }

        @Override
        public void onStateReset(State oldState, State newState) {
        }
    };

    /**
     * Fits one page (a third of the teacher canvas) on the screen, keeping its aspect ratio. A
     * page wider than the screen fills the width and is centred vertically; otherwise it fills the
     * height and is centred horizontally. Example: a teacher canvas of 2000×3000 gives a 2000×1000
     * page, ratio 2. On a 1600×1000 screen (ratio 1.6) this yields mWidth 1600, mHeight 800, top
     * and bottom margins of 100, and strokesRate 0.8.
     */
    private void refreshSize(BaseActivity activity, int teaRealWidth, int teaRealHeight) {
        // The teacher height spans three pages; only one page's height is fitted to the screen.
        teaRealHeight /= 3;

        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int screenHeight = ScreenUtil.getScreenTotalHeight(activity);

        if ((teaRealWidth * 1f) / teaRealHeight > (screenWidth * 1f) / screenHeight) {
            mWidth = screenWidth;
            mHeight = (int) (screenWidth / ((teaRealWidth * 1f) / teaRealHeight));
            marginLeftRight = 0;
            marginTopBottom = (screenHeight - mHeight) / 2;
            strokesRate = (screenWidth * 1f) / teaRealWidth;
        } else {
            mHeight = screenHeight;
            mWidth = (int) (screenHeight * ((teaRealWidth * 1f) / teaRealHeight));
            marginTopBottom = 0;
            marginLeftRight = (screenWidth - mWidth) / 2;
            strokesRate = (screenHeight * 1f) / teaRealHeight;
        }
        MLog.d(PARENT_TAG, TAG, "refreshSize: teaRealWidth: " + teaRealWidth
                + " teaRealHeight: " + teaRealHeight
                + " screenWidth: " + screenWidth
                + " screenHeight: " + screenHeight
                + " mWidth: " + mWidth
                + " mHeight: " + mHeight
                + " marginLeftRight: " + marginLeftRight
                + " marginTopBottom: " + marginTopBottom
                + " strokesRate: " + strokesRate
        );

        // The canvas is three pages tall and sits inside the gesture frame, which shows one page.
        ViewGroup.LayoutParams handWritingViewParams = handWritingView.getLayoutParams();
        handWritingViewParams.width = mWidth;
        handWritingViewParams.height = mHeight * 3;
        handWritingView.setLayoutParams(handWritingViewParams);

        ViewGroup.MarginLayoutParams gestureGroupParams = (ViewGroup.MarginLayoutParams) gestureGroup.getLayoutParams();
        gestureGroupParams.width = mWidth;
        gestureGroupParams.height = mHeight;
        gestureGroupParams.setMargins(marginLeftRight, marginTopBottom, marginLeftRight, marginTopBottom);
        gestureGroup.setLayoutParams(gestureGroupParams);

        // Strokes are scaled by the same rate used for the layout.
        handWritingView.setStrokesScaleOffset(strokesRate);
    }

    /**
     * 检查是否需要保存，并保存
     */
    public void checkedToSave(Runnable endRunnable) {
        // With no board chosen it returns at once, and endRunnable is not run.
        if (chooseBlackboardBean == null) {
            return;
        }
        //及时更新数据
        String strokePath = handWritingView.getStrokes();
        // The bean always gets the current strokes, even when no file is written.
        chooseBlackboardBean.setStrokeStr(strokePath);
        if (needSaveImg) {
            Log.d(TAG, "checkedToSaveImage: 开始保存图片...");
            // Cleared before saving, so edits made after this point mark the page dirty again.
            needSaveImg = false;
            CommonDialogHelper.getInstance().showProgress();
            // The thumbnail is drawn and saved on the calling thread; only the stroke file is
            // written on the executor.
            Bitmap bitmap = CropBitmapUtil.getBitmapFromView(handWritingView, screenHeight, 0.234375f);
            String saveThumbPath = TeaBoardViewModel.getInstance().saveBitmap(bitmap, chooseBlackboardBean);
            Log.d(TAG, "checkedToSaveImage: 图片保存成功 thumbPath: " + saveThumbPath);

            // The stroke file is written in the background. Progress is then hidden and
            // endRunnable run on the main handler, so the caller continues only after the file is
            // written.
            Utils.mostExecutor.execute(() -> {
                String savePath = TeaBoardViewModel.getInstance().saveStroke(strokePath, chooseBlackboardBean);
                Log.d(TAG, "checkedToSaveImage: 图片笔迹成功 strokePath: " + savePath);
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    endRunnable.run();
                });
            });
        } else {
            // Nothing changed, so endRunnable runs right away on the caller's thread.
            endRunnable.run();
        }
    }

}
