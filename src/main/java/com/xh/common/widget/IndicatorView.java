/*
 * A horizontal row of dot views, one per page, with one shown as selected. setTotalCount rebuilds
 * all dots from the count and an optional click observer, and hides the row for zero or one pages.
 * setSelectedIndex flips the selected state on the existing dots. The selected index is kept in a
 * field so that a rebuild reselects the same dot.
 */
package com.xh.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;

public class IndicatorView extends LinearLayout {
    private int mTotalCount;
    private float mRoundSize;
    private float mRoundPadding;

    private int selectedIndex = 0;
    private int drawableStyle=R.drawable.image_indicator_item_bg_selector;

    public IndicatorView(Context context) {
        this(context,null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot size, gap and background come from XML attributes, falling back to the dp_14 and
        // dp_9 dimensions and the default selector.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        mRoundSize = a.getDimension(R.styleable.IndicatorView_round_size, getResources().getDimension(R.dimen.dp_14));
        mRoundPadding = a.getDimension(R.styleable.IndicatorView_round_padding, getResources().getDimension(R.dimen.dp_9));
        int defaultDrawableStyle=R.drawable.image_indicator_item_bg_selector;
        drawableStyle = a.getResourceId(R.styleable.IndicatorView_drawable_style,defaultDrawableStyle);
        a.recycle();

        setOrientation(HORIZONTAL);
        setPadding(5,5,5,5);
    }

    public void setSelectedIndex(int index){
        selectedIndex = index;
        setIndex(index);
    }

    /**
     * Only existing children change; an index outside the range leaves every dot unselected.
     */
    private void setIndex(int position){
        for(int i=0;i<getChildCount();i++){
            getChildAt(i).setSelected(position == i);
        }
    }

    public void setTotalCount(int count){
        setTotalCount(count,null);
    }

    public void setTotalCount(int count,IIndicatorClickObserver clickObserver){
        mTotalCount  = count;
        // The observer is stored before the dots are built, because listeners are attached only
        // while it is non-null; passing null leaves the dots without click handling.
        mClickObserver = clickObserver;
        removeAllViews();

        // The dots are still built when the row is hidden, so a count of 1 yields one invisible
        // child.
        if(mTotalCount==1||mTotalCount==0){
            setVisibility(View.GONE);
        }else{
            setVisibility(View.VISIBLE);
        }
        initIndicatorView();
    }

    private void initIndicatorView() {
        for(int i=0;i<mTotalCount;i++){
            TextView view=new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) mRoundSize, (int) mRoundSize);
            // Each dot gets the padding on both sides, so neighbouring dots sit two paddings
            // apart.
            params.setMargins((int) mRoundPadding, 0, (int) mRoundPadding, 0);
            params.gravity= Gravity.CENTER;
            view.setLayoutParams(params);
            view.setSelected(selectedIndex == i);
            view.setBackgroundResource(drawableStyle);
            final int index = i;
            if(mClickObserver !=null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickObserver !=null) {
                        mClickObserver.onIndicatorClick(index);
                    }
                    // Each click is also reported to the Sensors Data analytics helper.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            addView(view);

        }
    }

    private IIndicatorClickObserver mClickObserver;

    public interface IIndicatorClickObserver{
        void onIndicatorClick(int index);
    }

    /**
     * The observer under the name the pager callers use.
     */
    public interface IndicatorClickAction extends IIndicatorClickObserver {
        void indexClickAction(int index);

        /**
         * The default method forwards every click to indexClickAction, so implementers write only
         * that method and can still be passed to setTotalCount.
         */
        @Override
        default void onIndicatorClick(int index) {
            indexClickAction(index);
        }
    }
}
