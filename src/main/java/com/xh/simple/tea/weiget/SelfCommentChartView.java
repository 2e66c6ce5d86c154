/*
 * Draws a pie chart of self-assessment counts. setData turns counts and a total into sweep angles,
 * and onDraw draws each nonzero slice around the view centre, advancing the shared start angle
 * mAngle. Slice colours and optional labels are chosen by index from fixed four-entry arrays, so
 * the data is expected to have at most four entries. Each label is a format string filled with its
 * count and placed just outside the circle according to the quadrant of the slice midpoint. The
 * radius comes from the sccv_radius_of_circle attribute at construction, not from the view size.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.simple_module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自评饼状图
 */
public class SelfCommentChartView extends View {
    private final String TAG = "SelfCommentChartView";
    //view的高度
    private int height;
    //view的宽度
    private int width;
    //是否显示文字
    private boolean mIsShowText;
    //圆半径
    private float mRadiusOfCircle;
    //扇形颜色
    private int[] angleColorId = {
            R.color.color_7ED17C, R.color.color_DFBB81, R.color.color_DB8282, R.color.color_D8D8D8
    };
    //图表下文字颜色
    private int[] textColorId = {
            R.color.color_499348, R.color.color_977640, R.color.color_A85050, R.color.color_666666
    };
    private int[] textResId = {
            R.string.self_assess_one, R.string.self_assess_two, R.string.self_assess_three, R.string.self_assess_four
    };
    private Paint mPaint;
    private Paint mTextPaint;
    //当前扇形的起始角度
    private float mAngle;
    //扇形所在的矩形
    private RectF mRectF;

    //每一部分所占的角度
    private List<Float> angleList;
    //每一部分所占的人数
    private ArrayList<Integer> stuList;
    //文字
    private List<String> textStrList;
    /**
     * Gap between the circle edge and a label, also used as the label's vertical offset.
     */
    private int mDimension10;
    /**
     * Horizontal offset that pushes a label further out on its side of the chart.
     */
    private int mDimension40;

    public SelfCommentChartView(Context context) {
        super(context);
        init(context, null);
    }

    public SelfCommentChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SelfCommentChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Empty or null input resets stuList and clears angleList, so the chart is drawn empty.
     * Each count becomes count / total * 360 degrees, e.g. 3 of 12 gives 90; a nonzero
     * count with total 0 gives Infinity.
     */
    public void setData(ArrayList<Integer> selfCommentCountBeans, int total) {
        if (Utils.isListEmpty(selfCommentCountBeans)) {
            stuList = new ArrayList<>();
            angleList.clear();
            invalidate();
            return;
        }
        // Keeps the caller's list itself, so getStuList returns that same object.
        stuList = selfCommentCountBeans;
        angleList.clear();
        for (Integer beans : selfCommentCountBeans) {
            // A zero count becomes 0 so onDraw skips it; this also avoids 0/0 = NaN when every
            // count and the total are 0.
            if (beans == 0) {
                angleList.add(0f);
            } else {
                float num = ((float) beans / (float) total) * 360;
                angleList.add(num);
            }
        }
        if (Utils.isListEmpty(textStrList)) {
            textStrList.add(Utils.getString(R.string.self_assess_one));
            textStrList.add(Utils.getString(R.string.self_assess_two));
            textStrList.add(Utils.getString(R.string.self_assess_three));
            textStrList.add(Utils.getString(R.string.self_assess_four));
        }
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        // With no attrs, show-text stays false and the radius stays 0, so nothing visible is
        // drawn.
        if (attrs != null) {
            TypedArray mTypeArr = context.obtainStyledAttributes(attrs, R.styleable.SelfCommentChartView);
            mIsShowText = mTypeArr.getBoolean(R.styleable.SelfCommentChartView_sccv_show_text, false);
            // The int cast drops any fractional pixels before the value is stored back as a float.
            mRadiusOfCircle = (int) mTypeArr.getDimension(R.styleable.SelfCommentChartView_sccv_radius_of_circle, 0);
            mTypeArr.recycle();
        }


        mDimension10 = Utils.getDimension(R.dimen.dp_10);
        mDimension40 = Utils.getDimension(R.dimen.dp_40);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Utils.getColor(R.color.color_7ED17C));
        mPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(context.getResources().getDimension(R.dimen.dp_20));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mAngle = 0;
        mRectF = new RectF();
        // The rect is centred on the origin because onDraw moves the origin to the view centre; it
        // is built once, so it matches only the radius read above.
        mRectF.set(-mRadiusOfCircle, -mRadiusOfCircle, mRadiusOfCircle, mRadiusOfCircle);

        angleList = new ArrayList<>();
        textStrList = new ArrayList<>();
        // Label format strings are loaded once here, in the same order as the colour arrays.
        readStringResource(context);
    }

    private void readStringResource(Context context) {
        textStrList.add(context.getResources().getString(R.string.self_assess_one));
        textStrList.add(context.getResources().getString(R.string.self_assess_two));
        textStrList.add(context.getResources().getString(R.string.self_assess_three));
        textStrList.add(context.getResources().getString(R.string.self_assess_four));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored so that onDraw can centre the chart.
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset on every draw so that slices always start at 0 degrees (3 o'clock) and sweep
        // clockwise, as Canvas angles do.
        mAngle = 0;
        //把画布坐标原点移到视图中心再画圆
        canvas.translate(width / 2, height / 2);
        for (int i = 0; i < angleList.size(); i++) {
            float angle = angleList.get(i);

            // Only an exact 0 is skipped; a very small slice is still drawn and labelled.
            if (angle == 0) {
                continue;
            }
            mPaint.setColor(Utils.getColor(angleColorId[i]));
            // useCenter true draws a wedge. Example: counts 3, 3, 6 with total 12 give slices
            // 0–90, 90–180 and 180–360.
            canvas.drawArc(mRectF, mAngle, angle, true, mPaint);
            if (mIsShowText) {
                drawChartText(canvas, i, angle);
            }
            // Advanced after the label is drawn, so drawChartText sees the start angle of the
            // current slice.
            mAngle += angle;
        }
    }

    /**
     * Places the label for slice i outside the circle, at radius plus 10dp, using the slice's
     * middle angle. Screen y grows downward, so 0–90 is the lower right, 90–180 the lower left,
     * 180–270 the upper left and 270–360 the upper right. Each branch gets the x and y offsets
     * from sin and cos and sets their signs.
     */
    private void drawChartText(Canvas canvas, int i, float angle) {
        mTextPaint.setColor(Utils.getColor(textColorId[i]));
        // Needs stuList and textStrList to hold at least i + 1 entries.
        String text = String.format(textStrList.get(i), stuList.get(i));
        // Example: a first slice of 90 degrees has its midpoint at 45. With r = radius + 10dp, x =
        // sin45·r + 40dp and y = cos45·r + 10dp, both positive, which is the lower right.
        if (mAngle + angle / 2 <= 90) {
            float angel1 = (float) (mAngle + angle / 2);
            double sin = Math.sin((90 - angel1) * Math.PI / 180) * (mRadiusOfCircle + mDimension10);
            double cos = Math.cos((90 - angel1) * Math.PI / 180) * (mRadiusOfCircle + mDimension10);

            // These locals shadow the view's width and height fields.
            float width = (float) sin + mDimension40;
            float height = (float) cos + mDimension10;
            canvas.drawText(text, width, height, mTextPaint);
            HLog.d(TAG,"文字2： "+text);
        } else if (mAngle + angle / 2 <= 180) {
            float angel2 = (float) (mAngle + angle / 2);
            double sin = Math.sin((angel2 - 90f) * Math.PI / 180) * (mRadiusOfCircle + mDimension10);
            double cos = Math.cos((angel2 - 90f) * Math.PI / 180) * (mRadiusOfCircle + mDimension10);
            float width = -(float) sin - mDimension40;
            float height = (float) cos + mDimension10;
            canvas.drawText(text, width, height, mTextPaint);
            HLog.d(TAG,"文字3： "+text);

        } else if (mAngle + angle / 2 <= 270) {
            float angel3 = (float) (mAngle + angle / 2);
            double sin = Math.sin((270 - angel3) * Math.PI / 180) * (mRadiusOfCircle + mDimension10);
            double cos = Math.cos((270 - angel3) * Math.PI / 180) * (mRadiusOfCircle + mDimension10);
            float width = -(float) sin - mDimension40;
            float height = -(float) cos - mDimension10;
            canvas.drawText(text, width, height, mTextPaint);
            HLog.d(TAG,"文字4： "+text);

        } else if (mAngle + angle / 2 <= 360) {
            float angel4 = (float) (mAngle + angle / 2);
            double sin = Math.sin((angel4 - 270f) * Math.PI / 180) * (mRadiusOfCircle + mDimension10);
            double cos = Math.cos((angel4 - 270f) * Math.PI / 180) * (mRadiusOfCircle + mDimension10);
            float width = (float) sin + mDimension40;
            float height = -(float) cos - mDimension10;
            canvas.drawText(text, width, height, mTextPaint);
            HLog.d(TAG,"文字1： "+text);
        }else {
            HLog.d(TAG, "mAngle: "+mAngle);
        }
    }

    /**
     * 返回自评的学生数量
     */
    public ArrayList<Integer> getStuList() {
        // Null until setData has run.
        return stuList;
    }
}
