/*
 * Builds one page view: a white content frame stacks the image and three HandWritingView layers
 * inside a GestureFrameLayout for zooming, with a bottom row of micro-lesson items. The image is
 * loaded through SmartGlideUtil from the constructor and again by reloadImageUrl. Only the student
 * layer is left writable; setSecondCanDraw switches it, and the getters hand the layers and their
 * stroke strings to callers. saveStudentAnswerImage renders the content frame into a bitmap and
 * reports the JPEG path or a failure through ISaveStrokesBitmapObserver, keyed by the page index.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.business_module.R;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * One page of an image task: the image, zoomable, with the student's answer strokes, the teacher's
 * remark strokes and the teacher's scratch strokes over it, and the page's micro-lessons under it.
 */
public class ImageHandwritingPagerGroup extends FrameLayout {
    /**
     * Passed back in every observer and item-click call, so callers can tell which page reported.
     */
    private final int mIndex;
    private final String mBgImagePath;
    private final GestureFrameLayout mGestureFrameLayout;
    /**
     * Holds the image and the three stroke layers; it is what zooms inside the gesture layout and
     * what gets drawn into the saved answer image.
     */
    private final FrameLayout mFlImageContent;
    private final ImageView mImageView;
    private final HandWritingView mStuAnswerHandWriting;
    private final HandWritingView mTeaRemarkHandWritingView;
    private final HandWritingView mTeaScratchHandwritingView;
    /**
     * Bottom row of micro-lesson items, rebuilt by setSmallClassList.
     */
    private final LinearLayout mSmallClassLayout;

    /**
     * @param index the page's position in its task, from 1
     */
    public ImageHandwritingPagerGroup(Context context, int index, String bgImagePath, int width, int height) {
        super(context);
        mIndex = index;
        mBgImagePath = bgImagePath;
        mGestureFrameLayout = new GestureFrameLayout(context);
        mFlImageContent = new FrameLayout(context);
        mFlImageContent.setBackgroundColor(Color.WHITE);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mStuAnswerHandWriting = new HandWritingView(context);
        mTeaRemarkHandWritingView = new HandWritingView(context);
        mTeaScratchHandwritingView = new HandWritingView(context);
        // The remark and scratch layers start read-only; the student layer keeps its default until
        // setSecondCanDraw is called.
        mTeaRemarkHandWritingView.setCanDraw(false);
        mTeaScratchHandwritingView.setCanDraw(false);
        // Add order is drawing order: the image at the bottom, then the student answer, remark and
        // scratch layers, so each layer draws over the earlier ones and is offered touches before
        // them.
        mFlImageContent.addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFlImageContent.addView(mStuAnswerHandWriting, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFlImageContent.addView(mTeaRemarkHandWritingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFlImageContent.addView(mTeaScratchHandwritingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A width or height of zero or less falls back to MATCH_PARENT; for example (0, 800) gives
        // full width and 800 px.
        mGestureFrameLayout.addView(mFlImageContent, new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT,
                height > 0 ? height : LayoutParams.MATCH_PARENT));
        addView(mGestureFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSmallClassLayout = new LinearLayout(context);
        // Added after the gesture layout, so the micro-lesson row draws over the bottom of the
        // page and does not zoom with the image.
        addView(mSmallClassLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        reloadImageUrl();
    }

    public void reloadImageUrl() {
        SmartGlideUtil.getInstance().loadImage(mBgImagePath, R.drawable.image_loading_icon, R.drawable.image_load_failed, mImageView);
    }

    /**
     * Shows one tappable item per micro-lesson; taps go to the screen registered with
     * SingleCorrectPagerClickListener.
     */
    public void setSmallClassList(List<ImageRecordReqBean.ImageSmallClassInfo> smallClassList) {
        // Cleared first, so a second call replaces the row instead of adding duplicates.
        mSmallClassLayout.removeAllViews();
        for (ImageRecordReqBean.ImageSmallClassInfo info : smallClassList) {
            TextView item = new TextView(getContext());
            // The label is the length in seconds followed by a quote mark; 45 shows as 45".
            item.setText(info.getSeconds() + "\"");
            item.setPadding(16, 8, 16, 8);
            item.setBackgroundColor(Color.parseColor("#E5F0FF"));
            item.setOnClickListener(v -> {
                // The listener is looked up at tap time, not when the item is built, so a listener
                // registered later still gets the taps.
                SingleCorrectPagerClickListener.RecordItemClickListener listener =
                        SingleCorrectPagerClickListener.newInstance().getOnItemClickListener();
                if (listener != null) {
                    listener.onItemClick(mIndex, info);
                }
            });
            item.setOnLongClickListener(v -> {
                SingleCorrectPagerClickListener.RecordItemClickListener listener =
                        SingleCorrectPagerClickListener.newInstance().getOnItemClickListener();
                if (listener != null) {
                    listener.onItemLongClick(mIndex, info);
                }
                // Returning true consumes the long press even when no listener is set, so it does
                // not also fire as a click.
                return true;
            });
            mSmallClassLayout.addView(item);
        }
    }

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    public FrameLayout getFlImageContent() {
        return mFlImageContent;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getBgImagePath() {
        return mBgImagePath;
    }

    public HandWritingView getStuAnswerHandWriting() {
        return mStuAnswerHandWriting;
    }

    public HandWritingView getTeaRemarkHandWritingView() {
        return mTeaRemarkHandWritingView;
    }

    public HandWritingView getTeaScratchHandwritingView() {
        return mTeaScratchHandwritingView;
    }

    public String getStuAnswerStrokes() {
        return mStuAnswerHandWriting.getStrokes();
    }

    public String getTeaRemarkStrokes() {
        return mTeaRemarkHandWritingView.getStrokes();
    }

    public String getTeaScratchStrokes() {
        return mTeaScratchHandwritingView.getStrokes();
    }

    /**
     * Whether the student may write the answer on this page.
     */
    public void setSecondCanDraw(boolean canDraw) {
        mStuAnswerHandWriting.setCanDraw(canDraw);
    }

    /**
     * Saves the page as the student sees it (image and answer) as a JPEG; with checkIsEmpty a page
     * without answer strokes gives no file (an empty path). A failed write is reported through
     * onSaveFail.
     */
    public void saveStudentAnswerImage(boolean checkIsEmpty, ISaveStrokesBitmapObserver observer) {
        // A page with no answer still reports success, with "", so a caller counting pages gets
        // one call for each page.
        if (checkIsEmpty && TextUtils.isEmpty(getStuAnswerStrokes())) {
            observer.onSaveSuccess(mIndex, "");
            return;
        }
        // Clamped to 1, so a frame that is not laid out yet (size 0) still gives a valid bitmap;
        // createBitmap throws on a zero size.
        int width = Math.max(1, mFlImageContent.getWidth());
        int height = Math.max(1, mFlImageContent.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing the frame draws all of its children, so the remark and scratch strokes land in
        // the file along with the student's answer.
        mFlImageContent.draw(new Canvas(bitmap));
        // The time in the name stops repeated saves of one page from overwriting each other, e.g.
        // "answer_3_" plus the milliseconds.
        File file = new File(FilePathUtil.getTempWepPath(), "answer_" + mIndex + "_" + System.currentTimeMillis() + ".jpg");
        boolean isSaved;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress returns false when encoding fails; an IOException from opening or closing
            // the stream also ends as a failure.
            isSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            isSaved = false;
        }
        if (isSaved) {
            observer.onSaveSuccess(mIndex, file.getAbsolutePath());
        } else {
            observer.onSaveFail(mIndex);
        }
    }

    public interface ISaveStrokesBitmapObserver {
        /**
         * An empty path means the page was skipped because it had no answer strokes.
         */
        void onSaveSuccess(int index, String strokesBitmapPath);

        /**
         * The page's JPEG could not be written (e.g. storage full); the page's answer is not saved.
         */
        void onSaveFail(int index);
    }
}
