/*
 * Builds three text keys in a row: delete, position and add. Clicks go to the indicator listener,
 * and setIndex refreshes the text and which keys work.
 */
package com.xh.notestu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "−  3/7  +": the page shown and the page count, with a key to delete the page and one to add a
 * page after it (off once maxNumber pages exist).
 */
public class NoteIndicatorView extends LinearLayout {
    private final TextView tvReduce;
    private final TextView tvIndex;
    private final TextView tvAdd;
    private int maxNumber = Integer.MAX_VALUE;
    private IndicatorClickListener listener;

    public NoteIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvReduce = key("−");
        tvIndex = key("");
        tvAdd = key("+");
        tvReduce.setOnClickListener(v -> {
            if (listener != null) {
                listener.reduceClick();
            }
        });
        tvAdd.setOnClickListener(v -> {
            if (listener != null) {
                listener.addClick();
            }
        });
    }

    private TextView key(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(20);
        // Gives 8dp of side padding, from the screen density.
        int padding = (int) (getResources().getDisplayMetrics().density * 8);
        textView.setPadding(padding, 0, padding, 0);
        // Keys are added in call order, which sets their order in the row.
        addView(textView);
        return textView;
    }

    public void setIndex(int index, int total) {
        tvIndex.setText(index + "/" + total);
        // Add works only below maxNumber: with maxNumber 7, a total of 7 turns it off.
        tvAdd.setEnabled(total < maxNumber);
        // Delete is off on the last remaining page.
        tvReduce.setEnabled(total > 1);
    }

    public void setMaxNumber(int maxNumber) {
        // Takes effect at the next setIndex.
        this.maxNumber = maxNumber;
    }

    /**
     * Takes the indicator's own listener; this overloads View's click setter, so the indicator
     * view itself gets no click handler.
     */
    public void setOnClickListener(IndicatorClickListener listener) {
        this.listener = listener;
    }

    public interface IndicatorClickListener {
        void reduceClick();

        void addClick();
    }
}
