/*
 * Draws a live volume meter as a row of vertical bars on a transparent surface kept above other
 * views. Each drawVolume call stores the level and queues one redraw on a single-thread executor.
 * That executor exists only between surfaceCreated and surfaceDestroyed. The redraw scales and
 * smooths the level, appends it to a short history, and repaints every bar centered on the view's
 * vertical middle.
 */
package com.xh.sign.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.xh.sign_module_new.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class VolumeWaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private Context mContext;

    private SurfaceHolder mSurfaceHolder;

    private Paint mPaint;

    private float mWaveWidth;

    /**
     * 折线间隔
     */
    private int offset = 3;
    /**
     * 振幅
     */
    private int maxVolume = 40;

    /**
     * Level of the previous redraw, used to damp sudden jumps.
     */
    private int lastVolume = 0;

    /**
     * Cycles from 0 to 4 through ARRAY while the level stays at the cap.
     */
    private int currentIndex = 0;

    private int height = 0;

    private List<Integer> mVolumeList;

    private int volume = 0;

    private static final float PI = 3.14f;

    private static final float[] ARRAY = {0, 1.57f, 3.14f, 4.71f, 6.28f};

    private ThreadPoolExecutor executorService;

    public VolumeWaveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVolumeList = new ArrayList<>();
        mContext = context;
        initView();
    }

    public VolumeWaveSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeWaveSurfaceView(Context context) {
        this(context, null);
    }

    int step = 6;

    private void initView() {
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);
        this.setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        mWaveWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_1);
        offset = mContext.getResources().getDimensionPixelSize(R.dimen.dp_3);
        maxVolume = mContext.getResources().getDimensionPixelSize(R.dimen.dp_40);
        mPaint = new Paint();
        //设置抗锯齿
        mPaint.setAntiAlias(true);
        //设置画笔颜色
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(mWaveWidth);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
        // The view is normally not laid out yet here, so this is usually 0; surfaceChanged
        // supplies the real height.
        height = this.getHeight();
    }

    public void drawVolume(int volume) {
        this.volume = volume;
        try {
            // Calls made before surfaceCreated are dropped. The pool's queue is unbounded, so
            // rejection only happens after shutdown, and then CallerRunsPolicy discards the task.
            if (executorService != null) {
                executorService.execute(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        executorService = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        executorService.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.height = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }

    }

    @Override
    public void run() {
        try {
            volume = volume / step;
            //波浪起伏
            if (volume >= maxVolume) {
                // Levels at or above the cap ripple just below it. If maxVolume were 40, the five
                // steps would give 37, 39, 37, 34, 36 after the int cast.
                volume = (int) (maxVolume - 3 + Math.sin(ARRAY[currentIndex]) * 3);
                currentIndex++;
                if (currentIndex > 4) {
                    currentIndex = 0;
                }
            } else {
                // A change of more than half the cap is averaged with the previous level. With a
                // cap of 40, a last level of 5 and a new level of 30, the bar draws 17.
                if ((volume - lastVolume) > (maxVolume / 2) || (lastVolume - volume) > (maxVolume / 2)) {
                    volume = (volume + lastVolume) / 2;
                }
            }

            // Removing before adding keeps at most 11 levels on screen.
            if (mVolumeList.size() > 10) {
                mVolumeList.remove(0);
            }
            lastVolume = volume;
            mVolumeList.add(volume);

            Canvas canvas = mSurfaceHolder.lockCanvas();
            //Clear the old canvas
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Moving the origin to the vertical middle makes each bar extend equally up and down.
            canvas.translate(0, (float) (height / 2.0));
            for (int i = 0, size = mVolumeList.size(); i < size; i++) {
                int top = -mVolumeList.get(i) / 2;
                int bottom = mVolumeList.get(i) / 2;
                // Bars shorter than 4 pixels are stretched to span -2 to 2, so silence still shows
                // a short line.
                if (top <= 0 && top >= -2) {
                    top = -2;
                }
                if (bottom >= 0 && bottom <= 2) {
                    bottom = 2;
                }
                // Bar i sits at x = offset * i + stroke width, so later levels appear to the
                // right.
                canvas.drawLine(offset * i + mWaveWidth, top,
                        offset * i + mWaveWidth, bottom, mPaint);
            }
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPaintColor(String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        mPaint.setColor(Color.parseColor(color));
    }


}
