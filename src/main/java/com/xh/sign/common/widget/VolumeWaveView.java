/*
 * Draws a rolling bar meter of recent volume samples. addVolume scales each raw sample by step,
 * caps or smooths it, stores it in a short history list and invalidates. onDraw then paints that
 * list as vertical lines centred on the view's middle. A sample at or above maxVolume is replaced
 * by a small sine cycle just under the cap, so a sustained peak still wobbles, and a sudden jump
 * is averaged with the previous stored value. Paint width, bar spacing and the cap come from
 * dimension resources during construction, and the drawing height comes from onSizeChanged.
 */
package com.xh.sign.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xh.sign_module_new.R;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 音量波形控制view
 *
 */

public class VolumeWaveView extends View {
    private static final String TAG = VolumeWaveView.class.getSimpleName();
    private static final float PI = 3.14f;
    private Paint mPaint;

    /**
     * Divisor that turns a raw volume sample into a bar length in pixels, e.g. 1500 / 75 = 20.
     */
    int step = 75;
    /**
     * 线条的间距
     */
    private int offset = 3;

    /**
     * Cap on the scaled bar length; init() replaces it with a dimension resource during
     * construction, so 40 is only the initial value.
     */
    private int maxVolume = 40;
    /**
     * 上一次的音量值
     */
    private int lastVolume = 0;
    /**
     * 当前音量达到最大值时的当前数组
     */
    private int currentIndex = 0;
    /**
     * 存放线条集合
     */
    private List<Integer> mVolumeList = new ArrayList<>();
    /**
     * 取正弦的值
     */
    private static final float[] ARRAY = {0f, PI / 2, PI, 3 * PI / 2, PI * 2};

    /**
     * 波形的高度
     */
    private int height = 0;

    public VolumeWaveView(Context context) {
        this(context, null);
    }

    public VolumeWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Works only after construction because mPaint is created in init(); Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public void setPaintColor(String colorString){
        mPaint.setColor(Color.parseColor(colorString));
    }


    private Context mContext;
    public VolumeWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();

    }

    private void init() {

        float strokeWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_1);
        offset = mContext.getResources().getDimensionPixelSize(R.dimen.dp_3);
        maxVolume = mContext.getResources().getDimensionPixelSize(R.dimen.dp_40);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
        // Before layout getHeight() returns 0; onSizeChanged later supplies the height that onDraw
        // uses for centring.
        height = getHeight();
        XHLog.d(TAG, "高度: " + height);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = h;
    }

    /**
     * Capped samples step through the five ARRAY phases, and the (int) cast truncates, so with
     * maxVolume 40 the stored values run 37, 39, 37, 34, 36 and repeat. Below the cap, a change of
     * more than half the cap from lastVolume is averaged, e.g. last 2 and new 30 with cap 40 give
     * 16.
     */
    public void addVolume(int volume) {
        int vol = volume / step;
        if (vol >= maxVolume) {
            vol = (int) (maxVolume - 3 + Math.sin(ARRAY[currentIndex]) * 3);
            currentIndex += 1;
            if (currentIndex > 4)
                currentIndex = 0;
        } else if (vol - lastVolume > maxVolume / 2 || lastVolume - vol > maxVolume / 2) {
            vol = (vol + lastVolume) / 2;
        }

        // The oldest bar is dropped before the new one is added, so the list peaks at 11 entries.
        if (mVolumeList.size() > 10) {
            mVolumeList.remove(0);
        }

        // lastVolume keeps the adjusted value, so the next smoothing step compares against what is
        // actually drawn.
        lastVolume = vol;
        mVolumeList.add(vol);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to mid-height so each bar extends equally above and below the centre.
        canvas.translate(0, (float) (height / 2.0));
        int size = mVolumeList.size();
        for (int i = 0; i < size; i++) {
            int mColumnVolum = mVolumeList.get(i);
            int top = -mColumnVolum / 2;
            int bottom = mColumnVolum / 2;
            // Half-lengths from 0 to 2 are clamped to 2 in each direction, so a silent sample
            // still draws a 4-pixel stub.
            if (top <= 0 && top >= -2)
                top = -2;
            if (bottom >= 0 && bottom <= 2)
                bottom = 2;
            // Index 0, the oldest sample, sits at x 0, and each newer bar steps right by offset
            // pixels.
            int startX = offset * i;
            int stopX = offset * i;
            int startY = top;
            int stopY = bottom;
            canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        }
    }


}
