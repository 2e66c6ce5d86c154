/*
 * Draws a pie chart from a list of PieEntry, with a leader line and label per slice, and reports
 * which slice a press lands on. setPieLists turns each entry's percentage into a start and sweep
 * angle, laid clockwise from twelve o'clock. onSizeChanged fixes the centre and radius. onDraw
 * moves the origin to the centre and paints the slices, then the lines and labels. A press inside
 * the circle becomes a clockwise angle from the top, which is matched against the running sum of
 * sweeps, and the hit entry's type goes to the OnAreaClickListener.
 */
package com.xh.sign.tea.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.xh.sign_module_new.R;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.List;

public class PieChartView extends View {

    private int width;
    private int height;
    private int mRadius;
    private RectF mRectF;
    private Paint mPiePaint;
    private List<PieEntry> mPieLists;
    /**
     * Pixel length of each leader line's horizontal run.
     */
    private float extend = 150;
    /**
     * Pixels inside the rim at which each leader line starts.
     */
    private int distance = 50;
    private int centerX;
    private int centerY;

    private OnAreaClickListener listener;

    /**
     * Touch quadrants: upper right, lower right, lower left, upper left.
     */
    private final static int PART_ONE = 1;
    private final static int PART_TWO = 2;
    private final static int PART_THREE = 3;
    private final static int PART_FOUR = 4;

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        // No list is set yet when the constructor runs, so this returns at once.
        initData();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        centerX = w / 2;
        centerY = h / 2;

        initRectF();
    }

    private void initRectF() {
        // Half the shorter side makes the pie fit; the rect is centred on the origin because
        // onDraw translates the canvas to the view centre before drawing arcs.
        mRadius = Math.min(width, height) / 2;
        mRectF = new RectF(-mRadius, -mRadius, mRadius, mRadius);
    }

    private void initPaint() {
        mPiePaint = new Paint();
        mPiePaint.setTextSize(DensityUtil.dp2px(20f));
        mPiePaint.setAntiAlias(true);
        mPiePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置内容数据
     * @param pieLists
     */
    public void setPieLists(List<PieEntry> pieLists) {
        mPieLists = pieLists;
        initData();
    }

    /**
     * Canvas angles run clockwise from three o'clock, so -90 starts at twelve o'clock; entries of
     * 25 and 50 percent get start -90 with sweep 90, then start 0 with sweep 180.
     */
    private void initData() {
        if (mPieLists == null) {
            return;
        }

        int size = mPieLists.size();

        float currentStartAngle = -90;

        for (int i = 0; i < size; i++) {

            PieEntry entry = mPieLists.get(i);
            entry.setCurrentStartAngle(currentStartAngle);

            double percentage = entry.getPercentage();
            float sweepAngle = (float) (percentage / 100 * 360);
            entry.setSweepAngle(sweepAngle);

            currentStartAngle += sweepAngle;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPieLists == null) {
            return;
        }

        //将坐标系移到圆心位置
        canvas.translate(width / 2, height / 2);

        drawPie(canvas);

        drawLineAndText(canvas);
    }

    private void drawLineAndText(Canvas canvas) {
        // This loop and the one in drawPie rely on onDraw skipping them until setPieLists gives a
        // non-null list.
        for (PieEntry entry : mPieLists) {
            float lineXStart = 0;
            float lineYStart = 0;
            float lineXEnd = 0;
            float lineYEnd = 0;
            float a = entry.getCurrentStartAngle() + entry.getSweepAngle() / 2;
            float x = (float) Math.cos(Math.toRadians(a));
            float y = (float) Math.sin(Math.toRadians(a));
            lineXStart = x * (mRadius - distance);
            lineYStart = y * (mRadius - distance);
            mPiePaint.setColor(ContextCompat.getColor(getContext(), R.color.comm_btn_menu_text_color));

            // The cast happens before the integer division: mid angles from -90 to under 90 give 0
            // or 1 (right side), and 90 to under 270 give 2 or 3 (left side). For a=0, 90/90 = 1;
            // for a=180, 270/90 = 3.
            int which_part = (int) (a + 90) / 90;

            String content = entry.getLabel();
            Rect rect = PieChartView.getTextRect(mPiePaint, content);
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;

            Log.d("132", "width=" + width + ",height=" + height);
            // Adding half the text height moves the baseline down so the label sits about centred
            // on the line.
            switch (which_part) {
                case 0:
                case 1:
                    lineXEnd = lineXStart + extend;
                    lineYEnd = lineYStart;
                    mPiePaint.setTextAlign(Paint.Align.LEFT);
                    mPiePaint.setStrokeWidth(1f);
                    canvas.drawText(content, lineXEnd + 5, lineYEnd + height / 2, mPiePaint);

                    break;
                case 2:
                case 3:
                    lineXEnd = lineXStart - extend;
                    lineYEnd = lineYStart;
                    mPiePaint.setTextAlign(Paint.Align.RIGHT);
                    mPiePaint.setStrokeWidth(1f);
                    canvas.drawText(content, lineXEnd - 20, lineYEnd + height / 2, mPiePaint);

                    break;
                // Leaves start and end at the origin, so a zero-length line is drawn and no label.
                default:
                    lineXStart = 0;
                    lineYStart = 0;
                    break;
            }

            canvas.drawLine(lineXStart, lineYStart, lineXEnd, lineYEnd, mPiePaint);
        }
    }

    private void drawPie(Canvas canvas) {
        for (PieEntry entry : mPieLists) {
            mPiePaint.setColor(entry.getColor());
            canvas.drawArc(mRectF, entry.getCurrentStartAngle(), entry.getSweepAngle(), true, mPiePaint);
        }
    }

    public static Rect getTextRect(Paint mPaint, String text){
        Rect rect = new Rect();
        mPaint.getTextBounds(text,0,text.length(),rect);

        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN runs the hit test, so a press reports at most one slice.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                doOnSpecialTypeClick(event);
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    private void doOnSpecialTypeClick(MotionEvent event) {
        if (mPieLists == null || mPieLists.isEmpty()) {
            return;
        }

        float touchX = event.getX();
        float touchY = event.getY();

        Log.e("123", "x:"+event.getX()+",y:"+event.getY());

        // Comparing the squared distance with the squared radius avoids a square root; presses on
        // or outside the rim do nothing.
        double distance = Math.pow((touchX - (getWidth() / 2)), 2)  +  Math.pow((touchY - (getHeight() / 2)), 2);
        if(distance < Math.pow(mRadius, 2)){
            Log.e("123", "in distance");
            int which = touchOnWhichPart(event);
            Log.e("123", "which");

            // 以正上方为 0 度，顺时针计算点击位置的角度
            double alfa = 0;
            // Each case turns the offset into the angle within its quadrant plus that quadrant's
            // start. A press level with the centre on its right is PART_ONE, giving atan2(dx, 0) =
            // 90; one straight below is PART_THREE, giving atan2(0, dy) + 180 = 180.
            switch (which) {
                case PART_ONE:
                    alfa = Math.atan2(touchX - centerX, centerY - touchY) *180 / Math.PI;
                    break;

                case PART_TWO:
                    alfa = Math.atan2(touchY - centerY, touchX - centerX) * 180 / Math.PI + 90;
                    break;

                case PART_THREE:
                    alfa = Math.atan2(centerX - touchX, touchY - centerY) * 180 / Math.PI + 180;
                    break;

                case PART_FOUR:
                    alfa = Math.atan2(centerY - touchY, centerX - touchX) * 180 / Math.PI + 270;
                    break;
            }

            Log.e("123", "alfa:" + alfa);

            // The running sum of sweeps starts at twelve o'clock like the drawn slices, so the
            // first entry whose end passes alfa is hit: with 25 and 50 percent entries, alfa 120
            // passes 90 and stops at 270, picking the second. An angle past the last sum reports
            // nothing.
            float temp = 0;
            for (PieEntry entry : mPieLists) {
                temp += entry.getSweepAngle();
                if (alfa != 0 && alfa < temp) {
                    if (listener != null) {
                        listener.onSpecialTypeClick(entry.getType());
                    }
                    break;
                }
            }
        }
    }

    private int touchOnWhichPart(MotionEvent event) {
        int part;
        float touchX = event.getX();
        float touchY = event.getY();

        // Points on the vertical centre line count as left, and those on the horizontal line count
        // as upper.
        if (touchX > this.centerX) { // 右半部分
            if (touchY > centerY) { // 右下
                part = PART_TWO;
            } else { // 右上
                part = PART_ONE;
            }
        } else { // 左半边
            if (touchY > this.centerY) { // 左下
                part = PART_THREE;
            } else { // 左上
                part = PART_FOUR;
            }
        }

        return part;
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    public interface OnAreaClickListener {
        void onSpecialTypeClick(int type);
    }
}
