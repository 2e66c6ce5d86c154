/*
 * Draws a circular progress ring with a "signed/total" count in its middle. The constructors build
 * the paints once through init; onSizeChanged then works out the center, radius and square rectF
 * from the view's size, and onDraw reads that geometry together with the two counts. onDraw uses
 * rectF, which only onSizeChanged sets. Callers store counts with setTotalNum and setSignedNum,
 * which do not redraw, and then call apply to request a new draw.
 */
package com.xh.sign.stu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.xh.sign_module_new.R;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.util.DensityUtil;

public class SignedView extends View {
    /**
     * 侧边的画笔对象
     */
    private Paint paintSideBg = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 进度圆弧的画笔对象
     */
    private Paint paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 外圈的矩形区域
     */
    private RectF rectF;
    /**
     * 圆环的宽度
     */
    private int ovalWidth;

    /**
     * Cached in onSizeChanged because onDraw positions the text from the view's width and height
     * rather than from the canvas.
     */
    private int height;
    private int width;
    /**
     * 圆的半径
     */
    private int mRadius;

    /**
     * Two paints let the signed count draw large (60dp) and the "/total" part smaller (30dp) in
     * the same color.
     */
    private TextPaint signedTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint totalTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public SignedView(Context context) {
        this(context, null);
    }

    public SignedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so init runs exactly once however the view is
     * created.
     */
    public SignedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // The same stroke width goes to both paints so the progress arc lies exactly over the
        // background ring.
        ovalWidth = DisplayUtil.dp2px(getContext(), 14);
        paintSideBg.setStrokeCap(Cap.ROUND);
        paintSideBg.setColor(getResources().getColor(R.color.color_signed_oval));
        paintSideBg.setStyle(Style.STROKE);
        paintSideBg.setStrokeWidth(ovalWidth);

        paintProgress.setStrokeCap(Cap.ROUND);
        paintProgress.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        paintProgress.setStyle(Style.STROKE);
        paintProgress.setStrokeWidth(ovalWidth);

        int textColor = ContextCompat.getColor(getContext(), R.color.color_333333);
        signedTextPaint.setColor(textColor);
        signedTextPaint.setStyle(Style.FILL);
        signedTextPaint.setTextSize(DensityUtil.dp2px(60));

        totalTextPaint.setColor(textColor);
        totalTextPaint.setStyle(Style.FILL);
        totalTextPaint.setTextSize(DensityUtil.dp2px(30));
    }

    //在尺寸发生变化的时候判断宽高，以确定画布大小
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        //圆心
        centerX = width / 2;
        centerY = height / 2;
        //半径
        mRadius = Math.min(width, height) / 2 - ovalWidth;
        //绘制矩形区域
        rectF = new RectF(centerX - mRadius, centerY - mRadius, centerX + mRadius, centerY + mRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //在中间区域绘制圆环
        canvas.drawArc(rectF, 0, 360, false, paintSideBg);

        //绘制中间填充进度
        float angle = signedNum * 1.0f / totalNum * 360;
        // -90 starts the sweep at the top of the circle, and the positive sweep runs clockwise
        // from there.
        canvas.drawArc(rectF, -90, angle, false, paintProgress);

        Paint.FontMetricsInt signTextFontMetricsInt = signedTextPaint.getFontMetricsInt();
        int signedHeight = signTextFontMetricsInt.bottom;
        int signedTop = signTextFontMetricsInt.top;

        Paint.FontMetricsInt totalTextFontMetricsInt = totalTextPaint.getFontMetricsInt();
        int totalHeight = totalTextFontMetricsInt.bottom;
        int totalTop = totalTextFontMetricsInt.top;

        //已签到的人数
        Rect signBounds = new Rect();
        String signedText = signedNum + "";
        signedTextPaint.getTextBounds(signedText, 0, signedText.length(), signBounds);
        int signedTextWidth = signBounds.right - signBounds.left;

        Rect totalBounds = new Rect();
        String totalText = "/" + totalNum;
        totalTextPaint.getTextBounds(totalText, 0, totalText.length(), totalBounds);
        int totalTextWidth = totalBounds.right - totalBounds.left;

        //起始坐标
        int startX = (width - totalTextWidth) / 2;
        //基线
        float baseLine = (height / 2 + 20);

        //圆环中央展示已签到人数
        canvas.drawText(signedText, startX - 20, baseLine, signedTextPaint);
        canvas.drawText(totalText, startX + signedTextWidth, baseLine, totalTextPaint);
    }

    private int totalNum = 0;
    private int signedNum = 0;
    private int centerX;
    private int centerY;

    /**
     * Only stores the value; nothing is redrawn until apply is called.
     */
    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setSignedNum(int signedNum) {
        this.signedNum = signedNum;
    }

    /**
     * Call after changing either count so onDraw runs again with the new angle and text.
     */
    public void apply() {
        //重绘
        invalidate();
    }
}
