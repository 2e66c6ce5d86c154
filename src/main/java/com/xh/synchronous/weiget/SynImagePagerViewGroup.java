/*
 * One zoomable page: a GestureFrameLayout wraps thumbView, which stacks the image, the answer
 * handwriting layer and an opaque white scratch-paper layer that is hidden by default. Images load
 * through loadImage or loadAnswer, which record the decoded size that getImageRatioBean later
 * compares with the view size. Zoom is exchanged as a SynScaleInfoBean whose position is a
 * fraction of the page size. getScaleInfoBean produces it, MaterialSynTaskView.scaleTo applies it
 * and sendScale2 sends it over the channel. An optional ImageStateListener hears of image loads,
 * non-empty stroke restores and every gesture state change.
 */
package com.xh.synchronous.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynSimpleImageRatioBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.tea.bean.req.TeacherReplyReqBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import frame.utils.FileUtil;

/**
 * 同步中的一页图片：可缩放拖动的图片，其上是作答层手写和草稿纸手写。
 * 缩放以比例（ratioX、ratioY 为位置占宽高的比例）在各端之间同步。
 */
public class SynImagePagerViewGroup extends FrameLayout {
    private final String taskId;
    private final int index;
    private final GestureFrameLayout gestureFrameLayout;
    private final FrameLayout thumbView;
    private final ImageView imageView;
    private final SyncHandWritingView handWritingView;
    private final SyncHandWritingView scratchHandWritingView;
    /**
     * The answer whose image this page shows; set only by loadAnswer and null for plain images.
     */
    private SimpleAnswerUrlBean answerUrlBean;
    /**
     * The teacher's last applied zoom, stored by setSavedScaleInfo and dropped by
     * setContentBySelf.
     */
    private SynScaleInfoBean savedScaleInfo;
    private SynSimpleImageRatioBean imageRatioBean;
    private ImageStateListener stateListener;
    /**
     * Decoded bitmap size in px, 0 until an image loads successfully.
     */
    private int decodeImageWidth;
    private int decodeImageHeight;
    /**
     * Passed as the lock argument of sendScaleInfo in sendScale2; true until setLock changes it.
     */
    private boolean lock = true;
    /**
     * While true, sendScale2 sends nothing.
     */
    private boolean scrolling;

    /**
     * 图片、笔迹、缩放的变化（微录用）
     */
    public interface ImageStateListener {
        void onImageLoad(Bitmap imageBitmap, Rect imageRect);

        void onStrokeLoad(String url);

        void onScaleChange(float scale, float ratioX, float ratioY);
    }

    /**
     * 图片加载完成
     */
    public interface OnImageLoadListener {
        void onImageLoaded();
    }

    public SynImagePagerViewGroup(Context context, String taskId, int index, int width, int height) {
        super(context);
        this.taskId = taskId;
        this.index = index;
        gestureFrameLayout = new GestureFrameLayout(context);
        thumbView = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        handWritingView = new SyncHandWritingView(context);
        handWritingView.setCanDraw(false);
        scratchHandWritingView = new SyncHandWritingView(context);
        scratchHandWritingView.setCanDraw(false);
        // The white background makes the scratch layer cover the image and answer strokes when it
        // is visible.
        scratchHandWritingView.setBackgroundColor(Color.WHITE);
        scratchHandWritingView.setVisibility(GONE);
        thumbView.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbView.addView(handWritingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added last, so the scratch layer is drawn above the image and the answer layer.
        thumbView.addView(scratchHandWritingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // thumbView gets the given area size when it is positive, otherwise it fills the gesture
        // layout.
        gestureFrameLayout.addView(thumbView, new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT,
                height > 0 ? height : LayoutParams.MATCH_PARENT));
        addView(gestureFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // With rotation off, zoom and pan are the only state exchanged.
        gestureFrameLayout.getController().getSettings().setRotationEnabled(false);
        gestureFrameLayout.getController().addOnStateChangeListener(new GestureController.OnStateChangeListener() {
            @Override
            public void onStateChanged(State state) {
                // Every gesture state change is reported as a scale and position ratios, computed
                // as in getScaleInfoBean.
                if (stateListener != null) {
                    SynScaleInfoBean bean = getScaleInfoBean();
                    stateListener.onScaleChange(bean.getScale(), bean.getRatioX(), bean.getRatioY());
                }
            }

            @Override
            public void onStateReset(State oldState, State newState) {
            }
        });
        // Pan, zoom and double tap start disabled; enableGesture(true) is needed before the user
        // can zoom.
        enableGesture(false);
    }

    public void loadAnswer(SimpleAnswerUrlBean answerUrlBean, OnImageLoadListener listener) {
        this.answerUrlBean = answerUrlBean;
        loadImage(answerUrlBean == null ? null : answerUrlBean.getAnswer(), listener);
    }

    public void loadImage(String url, OnImageLoadListener listener) {
        // An empty url loads nothing and never calls the listener, so the page stays blank.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SmartGlideUtil.getInstance().loadImage(url, new ILoadResultObserver() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, Object... args) {
                // The decoded size is kept for getImageRatioBean.
                decodeImageWidth = bitmap.getWidth();
                decodeImageHeight = bitmap.getHeight();
                if (stateListener != null) {
                    stateListener.onImageLoad(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                }
                if (listener != null) {
                    listener.onImageLoaded();
                }
            }

            // A failed load notifies nobody, so OnImageLoadListener fires only on success.
            @Override
            public void onLoadFailed(String errorMsg) {
            }
        }, imageView);
    }

    public int getIndex() {
        return index;
    }

    public SimpleAnswerUrlBean getAnswerUrlBean() {
        return answerUrlBean;
    }

    public GestureFrameLayout getGestureFrameLayout() {
        return gestureFrameLayout;
    }

    /**
     * 图片与手写层所在的区域（截图、解锁后学生书写层都放在这里）
     */
    public View getThumbView() {
        return thumbView;
    }

    public SyncHandWritingView getHandWritingView() {
        return handWritingView;
    }

    public SyncHandWritingView getTeaHandWritingScratch() {
        return scratchHandWritingView;
    }

    /**
     * 草稿纸打开时写在草稿纸上
     */
    public SyncHandWritingView getCurrentWriteHandWritingView() {
        return isScratchPaperVisible() ? scratchHandWritingView : handWritingView;
    }

    public List<SyncHandWritingView> getHandWritingViews() {
        return Arrays.asList(handWritingView, scratchHandWritingView);
    }

    public boolean isScratchPaperVisible() {
        return scratchHandWritingView.getVisibility() == VISIBLE;
    }

    public void setScratchPaperVisible(boolean visible) {
        scratchHandWritingView.setVisibility(visible ? VISIBLE : GONE);
    }

    public String getHandWritingStokes() {
        return handWritingView.getStrokes();
    }

    public String getScratchHandWritingStokes() {
        return scratchHandWritingView.getStrokes();
    }

    public void restoreAllStokes(String strokes) {
        // Clearing first makes the restored strokes replace the layer's contents instead of adding
        // to them. The listener hears only non-empty restores.
        handWritingView.clear();
        handWritingView.restoreToImage(strokes);
        if (stateListener != null && !TextUtils.isEmpty(strokes)) {
            stateListener.onStrokeLoad(strokes);
        }
    }

    public void restoreAllScratchStokes(String strokes) {
        scratchHandWritingView.clear();
        // The same replace-by-clear rule applies to the scratch layer, without notifying the
        // listener.
        scratchHandWritingView.restoreToImage(strokes);
    }

    public void restoreToGeometryOnly(Gs gs) {
        (gs.isDraft() ? scratchHandWritingView : handWritingView).restoreToGeometryOnly(gs.getSto());
    }

    public void setStateChangeListener(ImageStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public int getDecodeImageWidth() {
        return decodeImageWidth;
    }

    public int getDecodeImageHeight() {
        return decodeImageHeight;
    }

    public SynSimpleImageRatioBean getImageRatioBean() {
        // Computed once, after both layout and image decode, as decoded px per view px: a
        // 1600×1200 image on an 800×600 view gives 2.0 and 2.0. Until then it returns null, and
        // once set it is not recomputed on resize.
        if (imageRatioBean == null && getWidth() > 0 && getHeight() > 0 && decodeImageWidth > 0) {
            imageRatioBean = new SynSimpleImageRatioBean(decodeImageWidth * 1f / getWidth(), decodeImageHeight * 1f / getHeight());
        }
        return imageRatioBean;
    }

    public void setImageRatioBean(SynSimpleImageRatioBean imageRatioBean) {
        this.imageRatioBean = imageRatioBean;
    }

    public void setSavedScaleInfo(SynScaleInfoBean savedScaleInfo) {
        this.savedScaleInfo = savedScaleInfo;
    }

    /**
     * 当前缩放：位置为占本页宽高的比例
     */
    public SynScaleInfoBean getScaleInfoBean() {
        State state = gestureFrameLayout.getController().getState();
        SynScaleInfoBean bean = new SynScaleInfoBean(false);
        bean.setIndex(index);
        bean.setScale(state.getZoom());
        // The position becomes a fraction of this page's size: x = -400 on a width of 800 gives
        // -0.5. A zero size gives 0.
        bean.setRatioX(getWidth() == 0 ? 0 : state.getX() / getWidth());
        bean.setRatioY(getHeight() == 0 ? 0 : state.getY() / getHeight());
        return bean;
    }

    /**
     * 适应宽度（回到未缩放的状态）
     */
    public void firstFitImageToWidth() {
        gestureFrameLayout.getController().resetState();
    }

    /**
     * 解锁后学生自己查看：不跟随老师保存的缩放
     */
    public void setContentBySelf() {
        // The teacher's zoom is dropped before the reset, so the page shows the default fit.
        savedScaleInfo = null;
        firstFitImageToWidth();
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void enableGesture(boolean enable) {
        // The settings setters chain, so one call toggles pan, zoom and double tap together.
        gestureFrameLayout.getController().getSettings().setPanEnabled(enable).setZoomEnabled(enable).setDoubleTapEnabled(enable);
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /**
     * 精简端把当前缩放发给老师（材料滚动时不发）
     */
    public void sendScale2() {
        if (scrolling) {
            return;
        }
        SynScaleInfoBean bean = getScaleInfoBean();
        bean.setS(true);
        SynChannelManager.getInstance().sendScaleInfo(2, lock, bean);
    }

    /**
     * 本页的批改笔迹写入本地文件，作为回复的一页；没有笔迹时为null
     */
    public TeacherReplyReqBean.ReplyListBean.IndexesBean getIndexBean(int stuId) {
        // Only the answer layer is saved; scratch strokes are not part of the reply.
        String strokes = handWritingView.getStrokes();
        if (TextUtils.isEmpty(strokes)) {
            return null;
        }
        long time = System.currentTimeMillis();
        // Pages are numbered from 1 in both the file and the bean, so index 0 is page 1. The same
        // timestamp is passed to the file path and stored in the TimesBean.
        String file = FilePathUtil.getAnswerLocalStrokesFile(taskId, stuId, index + 1, time);
        FileUtil.writeFile(file, strokes, false);
        return new TeacherReplyReqBean.ReplyListBean.IndexesBean(index + 1,
                Collections.singletonList(new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(file, time, "")));
    }
}
