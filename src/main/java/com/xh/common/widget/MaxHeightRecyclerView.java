/*
 * A RecyclerView that can cap its measured height and can have touch handling switched off. The
 * cap and a sync flag come from the autofit attributes. The sync flag also stops the list from
 * intercepting events from the listed pen devices, leaving those to its children.
 */
package com.xh.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.ztkt.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight=-1;
    private boolean isSyn=false;
    private boolean isSlide = true;

    public static final String PENSEC="sec_e-pen,wacom_pen";

    /**
     * This constructor reads no attributes, so the list starts uncapped and unsynced.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.autofit);
        maxHeight = ta.getInteger(R.styleable.autofit_scMaxHeight, -1);
        isSyn = ta.getBoolean(R.styleable.autofit_scSyn, false);
        ta.recycle();
        // With the sync flag on, the attribute value is converted by TextViewAdaptationUtil before
        // it is used as the height cap.
        if(isSyn){
            maxHeight = (int)TextViewAdaptationUtil.dpSpToPxForcePrecision(maxHeight);
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the list be shorter than the cap; with a cap of 400 and content needing
        // 600, it measures at most 400. A cap of zero or below keeps the parent's spec.
        int maxHeightMS = maxHeight > 0 ?
                MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST):heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, maxHeightMS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        String deviceName ="";
        try{
            InputDevice inputDevice = e.getDevice();
            deviceName = inputDevice.getName();
        }catch (Exception exception){
            exception.printStackTrace();
        }
        if(!isSlide) return isSlide;
        // PENSEC is one comma-joined string, so this is a substring check of the device name
        // against it.
        if(PENSEC.contains(deviceName)&&isSyn){
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With sliding off, both dispatch and intercept return false, so neither the list nor its
        // children handle touches.
        if(!isSlide) return isSlide;
        return super.dispatchTouchEvent(ev);
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }
}
