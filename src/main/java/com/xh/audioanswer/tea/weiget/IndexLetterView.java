/*
 * Draws a vertical strip of index letters, centred in the view's height, and turns touches on it
 * into letter picks. onDraw works out the row height and the top of the letter block, and
 * dispatchTouchEvent divides the touch y by those same values to find the row, so touch mapping
 * follows the layout of the latest draw. When the touched row changes, the listener gets the
 * letter, the optional TextView shows it, and the chosen row is redrawn green and bold. Lifting
 * the finger clears the choice and hides the TextView.
 */
package com.xh.audioanswer.tea.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于自定义索引导航条
 */
public class IndexLetterView extends View {
    private static final String TAG = "IndexLetterView";
    // 用于绘制的长度不确定的数组
    private List<Character> mLetters;
    // 每个首字母的高度
    private int heightC;
    // 起点y所在坐标
    private int startY;
    // 首字母坐标y轴位置
    private int mFirstLetterYPos;
    // 首字母间的内边距
    private int mWordPaddingLR;
    private int mWordPaddingTB;
    // viewWidth 包含内边距
    private int mViewWidth;
    // 首字母大小
    private int mWordSize;
    // 首字母颜色
    private int mWordColor;
    // 选中的字母位置
    private int choose = -1;
    private Paint paint = new Paint();

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;

    public IndexLetterView(Context context) {
        super(context);
        init();
    }

    public IndexLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setLetters(List<Character> letters) {
        mLetters = letters;
        invalidate();
    }

    public void setTextView(TextView textView) {
        mTextDialog = textView;
    }

    /**
     * The width is the letter size plus left and right padding: 18dp + 2 × 2dp = 22dp. The height
     * fills the parent.
     */
    private void init() {
        mWordPaddingLR = DensityUtil.dp2px(2);
        mWordPaddingTB = DensityUtil.dp2px(2);
        mWordSize = DensityUtil.dp2px(18);
        mViewWidth = mWordSize + mWordPaddingLR * 2;
        mWordColor = Color.WHITE;
        mLetters = new ArrayList<>();
        setLayoutParams(new ViewGroup.LayoutParams(mViewWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each row is the letter size plus top and bottom padding: 18dp + 2 × 2dp = 22dp.
        heightC = mWordSize + mWordPaddingTB * 2;
        // 计算起点y位置
        startY = (getHeight() - mLetters.size() * heightC) / 2;
        // drawText takes a baseline y, so row i's baseline sits at the bottom of that row, startY
        // + (i + 1) × heightC.
        mFirstLetterYPos = startY + heightC;

        for (int i = 0; i < mLetters.size(); i++) {
            paint.setColor(mWordColor);
            paint.setAntiAlias(true);

            paint.setTextSize(mWordSize);

            if (i == choose) {
                paint.setColor(Utils.getColor(R.color.color_22a863));
                paint.setFakeBoldText(true);
            }

            String word = String.valueOf(mLetters.get(i));
            // 刻度的中心点=总宽度*0.5f
            float x = mViewWidth * 1.0f / 2f - paint.measureText(word) / 2f;
            float y = mFirstLetterYPos + i * heightC;

            canvas.drawText(word, x, y, paint);
            // The reset clears the green colour and bold from a chosen row, which is why colour,
            // anti-alias and size are set again on each pass.
            paint.reset();
        }
    }

    /**
     * Returns true for every event, so the strip consumes all touches. Every action other than
     * ACTION_UP, including DOWN and MOVE, goes through the default branch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final int y = Math.round(event.getY());
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;

        switch (action) {
            case MotionEvent.ACTION_UP: // 抬起
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Offset from the top of the letter block. For example, with y = 450 and startY =
                // 390, letterDis is 60 and c = 60 / 22 = 2, the third letter. Touches at or above
                // startY are ignored, and c values past the last letter fail the size check.
                int letterDis = y - startY;
                if (letterDis > 0) {
                    int c = letterDis / heightC;
                    XHLog.e(TAG, "c= " + c);
                    if (c >= 0) {
                        XHLog.e(TAG, "index= " + c);
                        // The choice changes only when the row changes, so moving within one row
                        // fires the listener and updates the TextView once.
                        if (oldChoose != c && c < mLetters.size()) {
                            if (listener != null) {
                                listener.onTouchingLetterChanged(String.valueOf(mLetters.get(c)));
                                XHLog.e(TAG, "letter= " + String.valueOf(mLetters.get(c)));
                            }

                            if (mTextDialog != null) {
                                mTextDialog.setText(String.valueOf(mLetters.get(c)));
                                mTextDialog.setVisibility(View.VISIBLE);
                            }
                            choose = c;
                            invalidate();
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 索引字母数量
     */
    public int getLetterListSize() {
        return mLetters == null ? 0 : mLetters.size();
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 接口
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
