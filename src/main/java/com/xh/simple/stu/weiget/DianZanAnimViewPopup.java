/*
 * Popup that shows a like image centred over the activity window. The image grows from 0.2x to
 * 1.5x around its own centre while fading to transparent over one second. When the animation ends,
 * the popup dismisses itself and notifies the AnimEndObserver if one was given. The popup is built
 * once in the constructor, and show can be called again to replay the animation.
 */
package com.xh.simple.stu.weiget;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.xh.simple_module.R;

/**
 * 老师点赞时屏幕中间放大淡出的点赞动画，播完后通知
 */
public class DianZanAnimViewPopup extends PopupWindow {
    private final Activity mActivity;
    private final ImageView mIvLike;
    private final AnimEndObserver mAnimEndObserver;

    public DianZanAnimViewPopup(Activity activity, AnimEndObserver animEndObserver) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mActivity = activity;
        mAnimEndObserver = animEndObserver;
        mIvLike = new ImageView(activity);
        mIvLike.setImageResource(R.drawable.simple_like_anim);
        setContentView(mIvLike);
    }

    public void show() {
        // Nothing is shown for a finishing activity, so in that case the observer is never
        // notified.
        if (mActivity.isFinishing()) {
            return;
        }
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Passing true makes both animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(0.2f, 1.5f, 0.2f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(1000);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The popup dismisses before the observer runs, so the observer sees it already
                // hidden.
                hide();
                if (mAnimEndObserver != null) {
                    mAnimEndObserver.onAnimEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mIvLike.startAnimation(set);
    }

    public void hide() {
        // Dismisses only when the popup is showing, so hide can be called at any time.
        if (isShowing()) {
            dismiss();
        }
    }

    public interface AnimEndObserver {
        void onAnimEnd();
    }
}
