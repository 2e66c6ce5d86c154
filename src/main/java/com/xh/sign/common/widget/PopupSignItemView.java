/*
 * A row for a sign-in or chat notice that fades out on its own. Attaching it to a window schedules
 * a fade two seconds later, which runs alpha from 1 to 0 over three seconds and then marks the row
 * removable. Owners read isCanRemove to decide when to take the row out. Detaching cancels the
 * pending fade and any running animation.
 */
package com.xh.sign.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.sign.tea.bean.ChatMsg;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign_module_new.R;
import com.xh.xhcore.common.util.XHLog;

public class PopupSignItemView extends LinearLayout {


    private Context mContext;

    private View mRootView;

    private ImageView mImageView;

    private TextView mTextView;

    private ObjectAnimator mMObjectAnimator;

    /**
     * Set only when the fade animation ends.
     */
    private boolean isCanRemove = false;

    private int type;


    public PopupSignItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public PopupSignItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupSignItemView(Context context) {
        this(context, null);
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.popup_sign_item_layout, this);

        mImageView = mRootView.findViewById(R.id.item_image_view);
        mTextView = mRootView.findViewById(R.id.item_content_tv);

    }

    public int getType() {
        return type;
    }

    /**
     * Type 0 gets the success icon; any other type gets the chat icon.
     */
    public void setData(final StudentSignInfo signInfo) {
        this.type = signInfo.getType();
        mImageView.setImageResource(type == 0 ? R.mipmap.pop_item_sign_success : R.mipmap.pop_item_sign_chat_icon);
        mTextView.setText(signInfo.getShowContent());
    }

    /**
     * Chat messages always count as type 1.
     */
    public void setData(final ChatMsg msg) {
        this.type = 1;
        mImageView.setImageResource(R.mipmap.pop_item_sign_chat_icon);
        mTextView.setText(getShortMsg(msg));
    }

    private String getShortMsg(ChatMsg msg) {

        StringBuffer sBuffer = new StringBuffer();
        if (msg != null) {
            // String concatenation appends a null nickname as the text "null".
            sBuffer.append(msg.getNickname() + ":");
            String content = msg.getContent();
            if (!TextUtils.isEmpty(content)) {
                // Content over ten characters keeps its first nine plus "...". A 12-character text
                // shows 9 characters and the ellipsis, while a text of exactly ten is kept whole.
                if (content.length() > 10) {
                    sBuffer.append(content.substring(0, 9) + "...");
                } else {
                    sBuffer.append(content);
                }
            }
        }
        return sBuffer.toString();
    }

    public void setViewAlpha(float alpha) {

        this.setAlpha(alpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The delay is posted on the text view, so removeRunnable and onDetachedFromWindow cancel
        // it through the same view.
        mTextView.postDelayed(mRunnable, 2000);
    }

    public boolean isCanRemove() {
        return isCanRemove;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mMObjectAnimator = ObjectAnimator.ofFloat(PopupSignItemView.this, "alpha", 1f, 0.0f);
            mMObjectAnimator.setInterpolator(new LinearInterpolator());
            mMObjectAnimator.setDuration(3000);
            mMObjectAnimator.start();
            mMObjectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    XHLog.d("www", "动画执行完成!");
                    isCanRemove = true;
                }
            });
        }
    };

    /**
     * Stops the fade from starting if it is still waiting; a fade that is already running keeps
     * going.
     */
    public void removeRunnable() {
        if (mTextView != null) {
            mTextView.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XHLog.d("wwww", this + " onDetachedFromWindow");
        try {
            mTextView.removeCallbacks(mRunnable);
            if (mMObjectAnimator != null) {
                mMObjectAnimator.cancel();
            }
            this.clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
