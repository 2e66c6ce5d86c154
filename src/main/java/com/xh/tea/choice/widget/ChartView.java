/*
 * Draws one choice question as a bar chart inside its own bounds. The view's width is split into
 * one equal slot per option, and each bar sits in the middle half of its slot. A bar's height is
 * the option's percent, clamped to 0..100, of the space left above a label band. Each setter
 * stores its value and calls invalidate, so the next onDraw uses it. An empty or null list draws
 * nothing.
 */
package com.xh.tea.choice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xh.business_module.db.SelectionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart of one choice question: a bar per option, as high as its share of choices, with the
 * option's label and count under it. The selected bar is drawn highlighted. Judge questions
 * (style 3) label their options right and wrong.
 */
public class ChartView extends View {
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<SelectionEntity> mEntities = new ArrayList<>();
    private int mChoiceStyle;
    /**
     * -1 matches no bar, so nothing is highlighted until a valid index is set.
     */
    private int mSelectedIndex = -1;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(28);
    }

    public void setChoiceStyle(int choiceStyle) {
        mChoiceStyle = choiceStyle;
        invalidate();
    }

    public void setEntity(List<SelectionEntity> entities) {
        // A null list is replaced by an empty one, so onDraw never reads null.
        mEntities = entities == null ? new ArrayList<>() : entities;
        invalidate();
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mEntities.size();
        if (count == 0) {
            return;
        }
        // The band under the bars is 2.5 text sizes tall, for two lines of text. With text size 28
        // and a height of 300 the band is 70, leaving 230 for the bars.
        float labelHeight = mTextPaint.getTextSize() * 2.5f;
        float chartHeight = getHeight() - labelHeight;
        // With width 400 and 4 options each slot is 100; bar i then spans from 100i+25 to 100i+75.
        float slot = getWidth() / (float) count;
        for (int i = 0; i < count; i++) {
            SelectionEntity entity = mEntities.get(i);
            // Clamping keeps out-of-range percents inside the chart. With chart height 230 and 40
            // percent the bar is 92 tall and rises from 138 to 230.
            float barHeight = chartHeight * Math.max(0, Math.min(100, entity.getPercent())) / 100f;
            float left = slot * i + slot / 4;
            mBarPaint.setColor(i == mSelectedIndex ? Color.parseColor("#FA9D00") : Color.parseColor("#006FFF"));
            canvas.drawRect(left, chartHeight - barHeight, left + slot / 2, chartHeight, mBarPaint);
            // For style 3 an option "r" gets the right label and any other option the wrong label;
            // other styles show the option text.
            String label = mChoiceStyle == 3 ? ("r".equals(entity.getOption()) ? "对" : "错") : entity.getOption();
            canvas.drawText(label + "", slot * i + slot / 2, chartHeight + mTextPaint.getTextSize(), mTextPaint);
            // The count line sits 2.2 text sizes below the chart top, under the label line at 1
            // text size, and both fit in the 2.5 band.
            canvas.drawText(entity.getSelectCount() + "人", slot * i + slot / 2, chartHeight + mTextPaint.getTextSize() * 2.2f, mTextPaint);
        }
    }
}
