/*
 * Lets the user drag this button up and down to resize its parent view, clamping the new height
 * between minHeight (120 dp) and toHeight. Every height is reported to an optional
 * OnScrollListener, which can also block dragging while geometry is being edited. The parent is
 * looked up lazily because it is unknown at construction. setToHeight moves the upper limit, and
 * setHeight sets the parent height directly and turns dragging off.
 */
package com.xh.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.xh.business_module.R;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHScreenUtil;

import frame.utils.PhoneUtil;

/**
 * 可拖动调整父布局高度的按钮
 *
 */
public class ScrollImageButton extends AppCompatImageButton {

    /**
     * 记录上一次的图片高度
     */
    private int lastViewHeight = -1;
    /**
     * Last height applied by a drag, or half the initial limit until the first drag; returned by
     * getCurrentHeight.
     */
    private int currentHeight = 0;

    /**
     * Touch Y, in this button's coordinates, at ACTION_DOWN; each move measures its offset from
     * here.
     */
    private float downY;
    private View parentView;
    private OnScrollListener mOnScrollListener;

    /**
     * 最小高度120dp
     */
    private int minHeight;
    /**
     * 最大滑动高度
     */
    private float toHeight;

    /**
     * 拖动时调整父布局高度；在编辑状态下给出toast提醒请先保存
     */
    private View.OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float y = event.getY();
            if (mOnScrollListener != null) {
                // While the listener reports editing, a toast asks to save first and the event is
                // left unconsumed, so no drag happens.
                if (mOnScrollListener.isGeometryEditable()) {
                    ToastUtils.showShort("编辑状态下的几何图形尚未保存,先保存!");
                    return false;
                }
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    downY = event.getY();
                    // getParent is null during construction, so the parent is resolved on the
                    // first touch and cached.
                    if (parentView == null) {
                        ViewParent parent = getParent();
                        if (parent instanceof View) {
                            parentView = (View) parent;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (parentView != null) {
                        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                        // The new height is the parent's current height plus the finger's offset
                        // from the down point; parent 600 px, down at 20 and move at 50 give 630.
                        layoutParams.height = (int) (parentView.getHeight() + y - downY);
                        lastViewHeight = layoutParams.height;
                        /*大于minHeight  见效*/
                        if (lastViewHeight > minHeight && lastViewHeight < toHeight) {
                            parentView.setLayoutParams(layoutParams);
                        } else {
                            // 到了最小或最大
                            if (lastViewHeight <= minHeight) {
                                layoutParams.height = minHeight;
                            } else if (lastViewHeight >= toHeight) {
                                layoutParams.height = (int) toHeight;
                            }
                        }

                        // The listener sees the clamped height.
                        if (mOnScrollListener != null) {
                            mOnScrollListener.onScroll(layoutParams.height);
                        }
                        currentHeight = layoutParams.height;

                        XHLog.d("ScrollImageButton", " layoutParams.height :" + layoutParams.height);
                        parentView.setLayoutParams(layoutParams);

                    }
                    break;
            }
            // Consuming every event keeps the button's own touch handling, such as clicks, from
            // running.
            return true;
        }
    };

    public ScrollImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minHeight = dipToPX(context, 120f);
        setOnTouchListener(onTouchListener);
        setPadding(0, 0, 0, 0);
        // The initial limit is screen height less dp_120, without the keyboard or device
        // adjustment that setToHeight adds; currentHeight starts at half of it.
        toHeight = XHScreenUtil.getScreenHeight() - getResources().getDimension(R.dimen.dp_120);
        currentHeight = (int) ((toHeight) / 2);
    }

    /**
     * Any height can be passed here, whatever the parameter name. Screen 1920, dp_120 at 240, 600
     * passed and a fit of 100 give 1920 - 240 - 600 + 100 = 1180.
     */
    public void setToHeight(float keyboardHeight) {
        //在这里计算出从最低端滑动到最高的距离
        toHeight = XHScreenUtil.getScreenHeight() - Utils.getDimension((R.dimen.dp_120))
                - keyboardHeight + getFitHeight();
    }

    public interface OnScrollListener {
        /**
         * 当前是否为编辑状态
         *
         * @return 当前图形编辑状态
         */
        boolean isGeometryEditable();

        /**
         * 当前的滑动高度
         *
         * @param height 当前控制view高度
         */
        void onScroll(int height);
    }


    /**
     * Returns 50 only when the baseband version contains the first marker checked. Every other
     * case, including an empty or null version, gives 100.
     */
    public static int getFitHeight() {
        String basebandVersion = PhoneUtil.getBasebandVersion();
        Log.d("ScreenConfig", "getPlateType: bandVersion = " + basebandVersion);
        if (!TextUtils.isEmpty(basebandVersion)) {
            if (basebandVersion.contains("P355C")) {
                return 50;
            } else if (basebandVersion.contains("P200")) {
                return 100;
            }
        } else {
            return 100;
        }
        return 100;
    }

    /**
     * 设置滑动的监听器
     *
     * @param onScrollListener 监听类
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }


    public int getCurrentHeight() {
        return currentHeight;
    }

    /**
     * Disables dragging by nulling the listener field, so this class cannot restore it. Also
     * leaves currentHeight and the scroll listener untouched.
     */
    public void setHeight(int height) {
        onTouchListener = null;
        setOnTouchListener(onTouchListener);
        if (parentView == null) {
            ViewParent parent = getParent();
            if (parent instanceof View) {
                parentView = (View) parent;
            }
        }
        if (parentView != null) {
            ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
            layoutParams.height = height;
            XHLog.d("ScrollImageButton 接收", " layoutParams.height :" + layoutParams.height);
            parentView.setLayoutParams(layoutParams);
        }
    }

    public ScrollImageButton(Context context) {
        this(context, null);
    }

    public ScrollImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Converts dp to pixels, truncating fractions; 120 dp at density 2.0 gives 240 px.
     */
    private static int dipToPX(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
