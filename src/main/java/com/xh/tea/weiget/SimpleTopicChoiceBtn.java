package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One of the short-answer dialog's input-mode buttons (handwriting or keyboard); the chosen one is
 * shown selected.
 */
public class SimpleTopicChoiceBtn extends AppCompatTextView {

    public SimpleTopicChoiceBtn(Context context) {
        super(context);
    }

    public SimpleTopicChoiceBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only calls setSelected. A selector background or color state list on the view decides
     * how the selected state looks.
     */
    public void setSelect(boolean select) {
        setSelected(select);
    }
}
