package com.xh.pdf.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the score the teacher gave a cloud-bean homework.
 */
public class CloudBeanScoreView extends AppCompatTextView {

    public CloudBeanScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast compares exactly for whole values. A score like 92.5 keeps its decimal.
     */
    public void setScore(float score) {
        // whole scores are shown without decimals: 95.0 reads "95分"
        setText((score == (int) score ? String.valueOf((int) score) : String.valueOf(score)) + "\u5206");
    }
}
