/*
 * One page of a handwritten answer. The student's answer image is loaded with Glide, and a
 * HandWritingView of correction strokes lies over it, both inside a gesture layout for zoom and
 * pan. Only the last entry of the answer's url list is shown, and its stored reply strokes are
 * restored into the writing view so that correcting continues from them. Each stroke end updates
 * mTime and tells the stroke observer that the local strokes changed. The load observer is called
 * when the image loads or fails, or at once when there is nothing to load, so the caller hears
 * back from every page either way.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.simple.comm.manager.ILocalStokesObserver;
import com.xh.simple_module.R;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * 手写作答的一页：学生答案图片，上面叠一层批改笔迹，可缩放拖动
 */
public class SingleCorrectItemGroup extends FrameLayout {
    private final GestureFrameLayout mGestureFrameLayout;
    private final View mAnswerReplyView;
    private final ImageView mIvAnswer;
    private final HandWritingView mHandWritingView;
    private final int mIndex;
    private long mTime;

    public SingleCorrectItemGroup(Context context, SimpleAnswerInfoBean answerInfoBean, boolean isReOrder,
                                  ILocalStokesObserver stokesObserver, ILoadSuccessObserver loadSuccessObserver) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_single_correct_item_group, this);
        mGestureFrameLayout = findViewById(R.id.gesture_single_correct_item);
        mAnswerReplyView = findViewById(R.id.fl_answer_reply_single_correct_item);
        mIvAnswer = findViewById(R.id.iv_answer_single_correct_item);
        mHandWritingView = findViewById(R.id.handwriting_reply_single_correct_item);
        // isReOrder picks which of the answer's two indices this page reports through getIndex.
        mIndex = isReOrder ? answerInfoBean.getUrlIndex() : answerInfoBean.getIndex();
        // mTime starts at creation and moves to the time of each stroke end, so getTime tells when
        // the page was last drawn on, or when it was built.
        mTime = System.currentTimeMillis();
        mHandWritingView.setMotionEventCallback(event -> {
            // Only the lift of a finger or pen counts, so one stroke gives one change notice
            // rather than one per move event.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                mTime = System.currentTimeMillis();
                if (stokesObserver != null) {
                    stokesObserver.onLocalStrokesChanged(true);
                }
            }
        });
        List<SimpleAnswerUrlBean> answers = answerInfoBean.getAnswers();
        // A null or empty list gives no entry; with three entries, the third is shown.
        SimpleAnswerUrlBean last = answers == null || answers.isEmpty() ? null : answers.get(answers.size() - 1);
        if (last == null) {
            // Nothing to show, so report the page as ready at once and return. No strokes are
            // restored and no image is requested, which leaves the page blank.
            loadSuccessObserver.onImageLoadSuccess();
            return;
        }
        // 已有的批改笔迹(下载到本地的或原地址)接着改
        mHandWritingView.restoreToImage(SimpleCommonUtils.readOnlineFileContent(last.getReply(), last.getDownloadReply()));
        Glide.with(this).load(last.getAnswer()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadSuccessObserver.onImageLoadSuccess();
                // Returning false lets Glide go on with its normal handling, so the image or the
                // error drawable is still set on mIvAnswer.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadSuccessObserver.onImageLoadSuccess();
                return false;
            }
        }).into(mIvAnswer);
    }

    public int getIndex() {
        return mIndex;
    }

    public long getTime() {
        return mTime;
    }

    public String getReplyStokes() {
        return mHandWritingView.getStrokes();
    }

    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    /**
     * 答案图片连同批改笔迹(用于截缩略图)
     */
    public View getAnswerReplyView() {
        return mAnswerReplyView;
    }

    public void releaseImage() {
        // Clears the Glide request for the answer image; the strokes in the writing view stay.
        Glide.with(this).clear(mIvAnswer);
    }
}
