/*
 * Connects a synchronized handwriting canvas to the simple-board view models. It picks which board
 * is shown, sizes the canvas and gesture area to that board's aspect ratio, and forwards strokes,
 * geometry, clears and tool changes to SimpleBoardSendViewModel. It also saves a thumbnail and the
 * stroke data when asked. The constructor wires the listeners and immediately selects the view
 * model's current board; later selections arrive through the blackboard-get listener or
 * refreshBlackboard. needSaveImg is raised by pen-up, geometry saves, clears or setForceSave, and
 * checkedToSave uses it to decide whether files need writing.
 */
package com.xh.blackboard.simple.ui.assist;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.assist.StrokesSendAssist;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.simple.viewmodel.SimpleBoardSendViewModel;
import com.xh.blackboard.simple.viewmodel.SimpleBoardViewModel;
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

public class SimpleDataAssist {
    private static final String TAG = "TeaDataAssist";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    private TextView tvPageNum;
    private ImageView ivAdd;

    private XhGestureFrameLayout gestureGroup;

    private SyncHandWritingView handWritingView;

    private HandWritingToolView handwritingTool;

    private SimpleGestureAssist mSimpleGestureAssist;
    /**
     * Outgoing strokes are wrapped in a ChannelStokesBean with an empty first argument and sent in
     * real time through SimpleBoardSendViewModel.
     */
    private StrokesSendAssist mSimpleStrokesSendAssist;


    private BlackboardBean chooseBlackboardBean;
    private int marginLeftRight;
    private int marginTopBottom;
    private int mWidth;
    private int mHeight;

    private Gs mGs;
    private int screenHeight;
    /**
     * Set by refreshSize and passed with each motion event, so stroke coordinates go out scaled to
     * the current board.
     */
    private float strokesRate;
    private boolean needSaveImg;


    public SimpleDataAssist(TextView tvPageNum, ImageView ivAdd, XhGestureFrameLayout gestureGroup, SyncHandWritingView handWritingView, HandWritingToolView handwritingTool) {
        this.tvPageNum = tvPageNum;
        this.ivAdd = ivAdd;
        this.gestureGroup = gestureGroup;
        this.handWritingView = handWritingView;
        this.handwritingTool = handwritingTool;

        mSimpleGestureAssist = new SimpleGestureAssist(gestureGroup);
        mSimpleStrokesSendAssist = new StrokesSendAssist(onSendBeanListener -> SimpleBoardSendViewModel.getInstance().sendRealStokes(new ChannelStokesBean("", onSendBeanListener)));
        // The screen height is read once here and used for thumbnail cropping in checkedToSave.
        // refreshSize reads its own local value instead.
        screenHeight = ScreenUtil.getScreenTotalHeight(AppManager.getAppManager().currentActivity());


        // When the view model delivers a board, the progress shown by chooseBlackboard is hidden
        // and the delivered bean is selected.
        SimpleBoardViewModel.getInstance().setOnTeaBlackboardGetListener(bean -> {
            CommonDialogHelper.getInstance().hideProgress();
            chooseBlackboard(bean);
        });
        // Selects the board that is current when this object is built. A null current board is
        // ignored by chooseBlackboard.
        chooseBlackboard(SimpleBoardViewModel.getInstance().getCurBlackboardBean());

        handWritingView.setMotionEventCallback(motionEvent -> {
            // The dirty flag is raised only for ACTION_UP or action code 212, but every event,
            // including moves, is forwarded with the live pen state and strokesRate.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == 212) {
                needSaveImg = true;
            }
            mSimpleStrokesSendAssist.obtainMotionAction(motionEvent, handWritingView.isRubber(), handWritingView.getDrawType().getCode(), handWritingView.getPenColor(), handWritingView.getPaintSizeThreshold(), strokesRate);
        });
        handWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {

            @Override
            public void onSaveGeometry(HandWritingView view) {
                needSaveImg = true;
                String strokesWithTable = view.getGeometryStrokesOnly();
                // One Gs is created with an empty first argument and then reused; later saves only
                // replace its stroke text.
                if (mGs == null) {
                    mGs = new Gs("", strokesWithTable);
                } else {
                    mGs.setSto(strokesWithTable);
                }
                SimpleBoardSendViewModel.getInstance().sendRealGeometryStokes(mGs);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {

            }

        });

        handwritingTool.registerClearStrokesObserver(() -> {
            needSaveImg = true;
            SimpleBoardSendViewModel.getInstance().sendClearAllStokes();
        });
        handwritingTool.registerToolConfigChangeObserver(config -> SimpleBoardSendViewModel.getInstance().sendToolConfigToTea(config));

        SimpleBoardViewModel.getInstance().setGetNewStrokeListener(bean -> {
            // Beans are compared by identity, so only the board on screen takes the canvas's
            // current strokes.
            if (bean == chooseBlackboardBean) {
                bean.setStrokeStr(handWritingView.getStrokes());
            }
        });
    }

    public void setForceSave(boolean isSave) {
        this.needSaveImg = isSave;
    }

    public float getStrokesRate() {
        return strokesRate;
    }


    /**
     * Unregisters only the clear observer and the new-stroke listener; the other listeners stay
     * attached.
     */
    public void clearAll() {
        handwritingTool.registerClearStrokesObserver(null);
        SimpleBoardViewModel.getInstance().setGetNewStrokeListener(null);
    }

    public void restoreToolConfig(HandWritingToolMoreConfig scaleConfig) {
        handwritingTool.restoreHandWritingConfig(scaleConfig);
    }

    /**
     * A null bean is ignored. Otherwise the bean is stored, progress is shown and the stroke
     * download starts. refreshSize then sets mWidth and mHeight, and the sync call below needs
     * those values, so refreshSize must come first.
     */
    public void chooseBlackboard(BlackboardBean bean) {
        if (bean != null) {
            chooseBlackboardBean = bean;
            CommonDialogHelper.getInstance().showProgress();
            SimpleBoardViewModel.getInstance().downloadStroke(bean);
            int curPosition = SimpleBoardViewModel.getInstance().getPosition(bean);
            int size = SimpleBoardViewModel.getInstance().getListSize();
            refreshSize(AppManager.getAppManager().currentActivity(), bean.getTeaWidth(), bean.getTeaHeight());
            OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(mWidth, mHeight, 15, ""));

            // Example: position 0 in a list of 3 shows "1/3".
            tvPageNum.setText((curPosition + 1) + "/" + size);
            // The add button follows the view model's rule on whether another board may be
            // created.
            ivAdd.setEnabled(SimpleBoardViewModel.getInstance().canCreateNewBoard());
        }
    }

    /**
     * 更新数据
     */
    public void refreshBlackboard() {
        // Re-runs the full selection for the same bean: download, resize, sync and the page label.
        chooseBlackboard(chooseBlackboardBean);
    }

    public void setGestureInfo(float totalTransX,
                               float totalTransY, float dragScale, boolean isLockDraw) {
        mSimpleGestureAssist.setGestureInfo(totalTransX, totalTransY, dragScale, isLockDraw);
    }

    private void refreshSize(BaseActivity activity, int teaRealWidth, int teaRealHeight) {
        // The board's height is divided by 3 with integer division before any ratio is taken. For
        // example, 3240 becomes 1080.
        teaRealHeight /= 3;

        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int screenHeight = ScreenUtil.getScreenTotalHeight(activity);

        // Example: a 1920 by 1080 board (after the division) has ratio 1.78, and a 1920 by 1200
        // screen has ratio 1.6. The first branch is taken: mWidth=1920, mHeight=1080, top and
        // bottom margins of 60, and strokesRate=1.0. A board narrower than the screen ratio fits
        // the height instead and centers horizontally.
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

        ViewGroup.LayoutParams handWritingViewParams = handWritingView.getLayoutParams();
        handWritingViewParams.width = mWidth;
        // The canvas is three view heights tall, while the gesture group shows one height. The
        // gesture area is sized to the full canvas.
        handWritingViewParams.height = mHeight * 3;
        handWritingView.setLayoutParams(handWritingViewParams);

        // This cast requires the gesture group's parent to supply margin layout params.
        ViewGroup.MarginLayoutParams gestureGroupParams = (ViewGroup.MarginLayoutParams) gestureGroup.getLayoutParams();
        gestureGroupParams.width = mWidth;
        gestureGroupParams.height = mHeight;
        gestureGroupParams.setMargins(marginLeftRight, marginTopBottom, marginLeftRight, marginTopBottom);
        gestureGroup.setLayoutParams(gestureGroupParams);

        handWritingView.setStrokesScaleOffset(strokesRate);
        //重新测量手势可操作区域大小
        mSimpleGestureAssist.setSize(mWidth, mHeight * 3);
    }

    /**
     * 检查是否需要保存，并保存
     */
    public void checkedToSave(Runnable endRunnable) {
        // With no board chosen, the method returns without running endRunnable.
        if (chooseBlackboardBean == null) {
            return;
        }
        //及时更新数据
        String strokePath = handWritingView.getStrokes();
        // The bean gets the current strokes even when nothing is flagged for saving.
        chooseBlackboardBean.setStrokeStr(strokePath);
        if (needSaveImg) {
            Log.d(TAG, "checkedToSaveImage: 开始保存图片...");
            // The flag is cleared before saving, so any later stroke marks the board dirty again.
            needSaveImg = false;
            CommonDialogHelper.getInstance().showProgress();
            // The bitmap capture and thumbnail save run on the calling thread. The stroke file is
            // written on Utils.mostExecutor, then progress is hidden and endRunnable runs through
            // Utils.sHandler.
            Bitmap bitmap = CropBitmapUtil.getBitmapFromView(handWritingView, screenHeight, 0.234375f);
            String saveThumbPath = SimpleBoardViewModel.getInstance().saveBitmap(bitmap, chooseBlackboardBean);
            Log.d(TAG, "checkedToSaveImage: 图片保存成功 thumbPath: " + saveThumbPath);

            Utils.mostExecutor.execute(() -> {
                String savePath = SimpleBoardViewModel.getInstance().saveStroke(strokePath, chooseBlackboardBean);
                Log.d(TAG, "checkedToSaveImage: 图片笔迹成功 strokePath: " + savePath);
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    endRunnable.run();
                });
            });
        } else {
            // When nothing changed, endRunnable runs at once on the calling thread.
            endRunnable.run();
        }
    }

}
