/*
 * Stacks a number, a text label and an icon vertically and centred. Each setter writes the number
 * and shows only one of label or icon, hiding the other with GONE so it takes no space. Until a
 * setter runs, all three children are visible but empty.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A round counter of the marking header: a number over a label, or over an icon.
 */
public class TotalCorrectHeadRoundGroup extends LinearLayout {
    private final TextView mNumTv;
    private final TextView mLabelTv;
    private final ImageView mIconIv;

    public TotalCorrectHeadRoundGroup(Context context) {
        this(context, null);
    }

    public TotalCorrectHeadRoundGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mNumTv = new TextView(context);
        mLabelTv = new TextView(context);
        mIconIv = new ImageView(context);
        addView(mNumTv);
        addView(mLabelTv);
        addView(mIconIv);
    }

    public void setTextContent(int num, String text) {
        // String.valueOf is needed because setText(int) would treat the number as a string
        // resource id.
        mNumTv.setText(String.valueOf(num));
        mLabelTv.setText(text);
        mLabelTv.setVisibility(VISIBLE);
        mIconIv.setVisibility(GONE);
    }

    public void setImageContent(int num, int drawableResId) {
        mNumTv.setText(String.valueOf(num));
        mIconIv.setImageResource(drawableResId);
        mIconIv.setVisibility(VISIBLE);
        mLabelTv.setVisibility(GONE);
    }
}
