/*
 * A draggable floating button that is added into an activity's content view. Its position is kept
 * as fractions of the screen width and content height, so it can be re-placed across activities
 * and size changes. show rebuilds the view each time, clamps the stored position and attaches it;
 * the touch listener tells a tap from a drag and updates the fractions while dragging. A tap opens
 * the notebook through NoteManager.
 */
package com.xh.note.btn;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.note.NoteManager;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.ztkt.R;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

/**
 * Description :  笔记本的按钮悬浮窗
 */
public class BtnPopup {

    private boolean isShow;

    private static final int BTN_SIZE = 70;
    /**
     * In raw pixels, not dp, unlike BTN_SIZE.
     */
    private static final int CLICK_MIX_DISTANCE = 10;
    private static final int TOGGLE_ANIMATION_DURATION = 200;

    private int defaultSize;
    private int screenWidth;
    private int screenHeight;
    private float curPercentX;
    private float curPercentY;
    private float downX;
    private float downY;
    private int downLastX;
    private int downLastY;
    private boolean isClickValid;
    private View contentView;

    private ImageView iconImg;

    public BtnPopup(Context context) {
        initConfig(context);
        // Starts at the right edge, centred vertically. For example, with a 1080x1920 area and a
        // 140px button, x=940 and y=890, giving fractions of about 0.870 and 0.464.
        int x = screenWidth - defaultSize;
        int y = (screenHeight - defaultSize) / 2;
        curPercentX = x * 1.0f / screenWidth;
        curPercentY = y * 1.0f / screenHeight;
        isShow = false;
    }

    /**
     * 初始化配置
     *
     * @param context Context
     */
    private void initConfig(Context context) {
        defaultSize = DensityUtil.dp2px(context, BTN_SIZE);
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
    }

    /**
     * 显示笔记本按钮
     */
    public void show(BaseActivity activity) {
        // Sizes are re-read because the new activity's content height may differ from the last
        // one.
        initConfig(activity);

        // Removes any previously added button, so only one is attached at a time.
        hide();

        contentView = genNoteBtn(activity);
        initListener();
        isShow = true;

        ViewGroup rootView = (ViewGroup) activity.getContentView();
        // Fractions are turned back into pixels and clamped so the whole button stays on screen.
        // For example, 0.870 on an 800px width gives 696, which is clamped to 800-140=660.
        int x = (int) (curPercentX * screenWidth);
        int y = (int) (curPercentY * screenHeight);
        x = MathUtil.limitValue(0, screenWidth - defaultSize, x);
        y = MathUtil.limitValue(0, screenHeight - defaultSize, y);

        // The clamped position is stored back, so the next drag starts from where the button is
        // actually drawn.
        curPercentX = x * 1.0f / screenWidth;
        curPercentY = y * 1.0f / screenHeight;

        // Placement uses translation offsets with wrap-content params, not layout margins.
        contentView.setTranslationX(x);
        contentView.setTranslationY(y);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(rootView, contentView, ViewUtil.ViewLevel.HIGH);
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * 隐藏笔记本按钮
     */
    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Clearing only detaches the view; the object can be shown again.
        hide();
    }

    private void initListener() {
        contentView.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    iconImg.setImageResource(R.drawable.stu_pop_icon_pressed);

                    scaleAnimator(iconImg, 1f, 1.1f);

                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // The start position comes from the fractions under the sizes held before the
                    // refresh below; the refreshed sizes bound the clamping during this drag.
                    downLastX = (int) (curPercentX * screenWidth);
                    downLastY = (int) (curPercentY * screenHeight);

                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - downX);
                    int dy = (int) (event.getRawY() - downY);

                    // While both offsets stay within 10px the gesture still counts as a tap. Once
                    // either exceeds 10px it becomes a drag for the rest of the gesture. For
                    // example, dx=8, dy=-5 is ignored; dx=12 then moves the button the full 12px
                    // from its start.
                    if (isClickValid && Math.abs(dx) <= CLICK_MIX_DISTANCE && Math.abs(dy) <= CLICK_MIX_DISTANCE) {
                        break;
                    } else {
                        isClickValid = false;
                    }
                    int newX = downLastX + dx;
                    int newY = downLastY + dy;
                    newX = MathUtil.limitValue(0, screenWidth - defaultSize, newX);
                    newY = MathUtil.limitValue(0, screenHeight - defaultSize, newY);

                    contentView.setTranslationX(newX);
                    contentView.setTranslationY(newY);

                    // Fractions follow the drag, so later shows and drags keep the new spot.
                    curPercentX = newX * 1.0f / screenWidth;
                    curPercentY = newY * 1.0f / screenHeight;
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture that never passed the threshold also counts as a click.
                case MotionEvent.ACTION_CANCEL:
                    iconImg.setImageResource(R.drawable.stu_pop_icon_normal);
                    scaleAnimator(iconImg, 1.1f, 1f);
                    // 点击事件
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this view.
            return true;
        });
    }

    /**
     * 放大和缩小动画
     *
     * @param v         缩放对象view
     * @param fromScale 起始大小
     * @param toScale   最终大小
     */
    private void scaleAnimator(View v, float fromScale, float toScale) {
        // Both axes scale together over 200ms, with an overshoot for a bounce.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator oX = ObjectAnimator.ofFloat(v, "scaleX", fromScale, toScale);
        ObjectAnimator oY = ObjectAnimator.ofFloat(v, "scaleY", fromScale, toScale);
        oX.setDuration(TOGGLE_ANIMATION_DURATION);
        oY.setDuration(TOGGLE_ANIMATION_DURATION);

        animatorSet.play(oX).with(oY);
        animatorSet.setInterpolator(new OvershootInterpolator(2f));
        animatorSet.start();
    }

    private View genNoteBtn(Context context) {
        RelativeLayout btnLayout = new RelativeLayout(context);
        iconImg = new ImageView(context);
        iconImg.setImageResource(R.drawable.stu_pop_icon_normal);
        iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
        int margin = DensityUtil.dp2px(context, 3);
        // With the 70dp button the icon is 64dp plus 3dp margins on each side, so the wrapping
        // container ends up at the full button size; iconImg is replaced on each build.
        int iconSize = defaultSize - margin * 2;
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgLayoutParams.setMargins(margin, margin, margin, margin);
        iconImg.setLayoutParams(imgLayoutParams);
        btnLayout.addView(iconImg);
        return btnLayout;
    }

    private void onClick() {
        // Opens the notebook on the current activity, which makes NoteManager hide this button.
        NoteManager.getInstance().show(AppManager.getAppManager().currentActivity());
    }
}
