/*
 * A popup menu with one item that toggles whether a photo is hidden, placed next to where the user
 * last touched. The anchor view's touch listener records the raw position of each press. show then
 * picks a corner and an animation so the menu opens toward the space that fits it. initData must
 * run before show: it builds the item for the current state, wires the click that dismisses the
 * menu and reports the new state, and measures the menu so show can place it by its size.
 */
package com.xh.sign.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.uilib.headtoast.R;
import com.uilib.mentitem.Display;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.DensityUtil;

/**
 * des:屏蔽照片
 */
public class PicShieldMenuPop extends PopupWindow {

    private final View view;
    private int clickX;
    private int clickY;

    private int menuWidth;
    private int menuHeight;

    private final int VERTICAL_OFFSET;
    private static final int ANCHORED_GRAVITY = Gravity.START | Gravity.TOP;


    private OnMenuClickListener menuClickListener;

    public interface OnMenuClickListener {
        public abstract void onMenuClick(boolean isShield);
    }

    private final Point screenPoint;

    /**
     * Uses the activity's content view as the anchor, so a press anywhere in it updates the menu
     * position.
     */
    public PicShieldMenuPop(Activity context) {
        this(context, context.findViewById(android.R.id.content));
    }

    public PicShieldMenuPop(Context context, View view) {
        super(context);


        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new BitmapDrawable());

        this.view = view;
        // Replaces any touch listener the anchor already had.
        view.setOnTouchListener(new MenuTouchListener());

        VERTICAL_OFFSET = Display.dip2px(context, 0);
        screenPoint = Display.getScreenMetrics(context);
    }

    class MenuTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickX = (int) event.getRawX();
                clickY = (int) event.getRawY();
            }
            // Returning false leaves the event to the view's own handling, so the listener only
            // observes it.
            return false;
        }
    }

    /**
     * Lets a caller place the menu at a known point instead of at the last recorded press.
     */
    public void show(Point point) {
        clickX = point.x;
        clickY = point.y;
        show();
    }

    public void show() {
        if (isShowing()) {
            return;
        }

        // On the left half of the screen the menu's left edge sits at the point; on the right
        // half, its right edge does. If the menu would reach the screen bottom, it opens upward.
        // Example: on a 1080x1920 screen with a 300x120 menu, a touch at (900, 1850) gives the
        // bottom-right style at x 600 and y 1730 minus the offset.
        if (clickX <= screenPoint.x / 2) {
            if ((clickY + menuHeight) < screenPoint.y) {
                setAnimationStyle(R.style.Animation_top_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY
                        + VERTICAL_OFFSET);
            } else {
                setAnimationStyle(R.style.Animation_bottom_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY
                        - menuHeight - VERTICAL_OFFSET);
            }
        } else {
            if ((clickY + menuHeight) < screenPoint.y) {
                setAnimationStyle(R.style.Animation_top_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth,
                        clickY + VERTICAL_OFFSET);
            } else {
                setAnimationStyle(R.style.Animation_bottom_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth,
                        clickY - menuHeight - VERTICAL_OFFSET);
            }
        }
    }

    public void initData(boolean isShield) {
        final LayoutInflater inflater = (LayoutInflater) (XhBaseApplication.mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
        View layout = inflater.inflate(com.xh.sign_module_new.R.layout.pop_sign_pic_shield_layout, null);
        setContentView(layout);
        TextView tvContent = layout.findViewById(com.xh.sign_module_new.R.id.tv_content);
        // The label and icon depend on isShield, and the click reports the opposite value.
        tvContent.setText(isShield ? "屏蔽照片" : "显示照片");
        ImageView ivStatus = layout.findViewById(com.xh.sign_module_new.R.id.iv_pic_status);
        ivStatus.setImageResource(isShield ? com.xh.sign_module_new.R.drawable.ic_pic_shield_not_enable : com.xh.sign_module_new.R.drawable.ic_pic_shield_enable);


        // These fixed sizes are replaced by the measured size at the end of this method.
        setWidth(DensityUtil.dp2px(XhBaseApplication.mContext, com.xh.sign_module_new.R.dimen.dp_166));
        setHeight(DensityUtil.dp2px(XhBaseApplication.mContext, com.xh.sign_module_new.R.dimen.dp_64));
        setFocusable(false);
        // With a background drawable set, touches outside the popup dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());



        layout.setOnClickListener(v -> {
            // Without a listener, the click neither dismisses nor reports; the analytics tracking
            // still runs.
            if (menuClickListener != null) {
                dismiss();
                menuClickListener.onMenuClick(!isShield);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Unspecified specs measure the layout at its natural size, and show uses this width and
        // height to decide where the menu fits.
        int widthMeasure = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightMeasure = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        layout.measure(widthMeasure, heightMeasure);

        menuWidth = layout.getMeasuredWidth();
        menuHeight = layout.getMeasuredHeight();

        setContentView(layout);
        setWidth(menuWidth);
        setHeight(menuHeight);
    }


    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

}
