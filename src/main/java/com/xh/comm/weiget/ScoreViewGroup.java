/*
 * Builds eleven equal-width score labels in one row and tracks a single selected score code. A tap
 * selects its code, or clears the selection to 0 if that code was already selected, then tells the
 * observer whether a score is selected and which one. setScoreViewSelected marks the child at
 * index code−1, so calls from outside update the labels without notifying the observer.
 */
package com.xh.comm.weiget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of final scores a teacher or a correcting student picks from. Score codes run 1..11 and
 * show as on the final score view (1 shows 0, 2 and 3 themselves, 4 shows 1, 5..11 one less); a
 * click on the selected score deselects it (score 0).
 */
public class ScoreViewGroup extends LinearLayout {

    private static final int SCORE_COUNT = 11;
    private int finalScore;
    private IScoreClickObserver scoreClickObserver;

    public ScoreViewGroup(Context context) {
        this(context, null);
    }

    public ScoreViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int score = 1; score <= SCORE_COUNT; score++) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setText(scoreText(score));
            final int itemScore = score;
            item.setOnClickListener(v -> {
                // Compared before finalScore changes, so tapping code 5 twice gives 5 and then 0,
                // and the observer receives (true, 5) and then (false, 0).
                setScoreViewSelected(finalScore == itemScore ? 0 : itemScore);
                if (scoreClickObserver != null) {
                    scoreClickObserver.onScoreClick(finalScore > 0, finalScore);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the labels.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Maps a code to its label: 1 to 0, 2 to 2, 3 to 3, 4 to 1, and 6 to 5.
     */
    private static String scoreText(int score) {
        if (score == 1) {
            return "0";
        }
        if (score == 4) {
            return "1";
        }
        return String.valueOf(score <= 3 ? score : score - 1);
    }

    public void setScoreViewSelected(int score) {
        finalScore = score;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i holds code i+1, so 0 or any value outside 1..11 leaves every label
            // unselected.
            getChildAt(i).setSelected(i + 1 == score);
        }
    }

    public int getFinalScore() {
        return finalScore;
    }

    public void showScoreAnimator() {
        setVisibility(VISIBLE);
        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(300).start();
    }

    public void registerScoreClickObserver(IScoreClickObserver observer) {
        // Only one observer is kept, and a new one replaces the old one.
        this.scoreClickObserver = observer;
    }

    public interface IScoreClickObserver {
        void onScoreClick(boolean isSelected, int score);
    }
}
