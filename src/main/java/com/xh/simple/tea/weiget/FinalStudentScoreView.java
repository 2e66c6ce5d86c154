/*
 * Shows one student's final score in the typeface from TypeBrushScriptManager. The cssv_is_list
 * attribute chooses a list or a standard layout. setScoreText maps the given int to the text that
 * is displayed.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.common.manager.TypeBrushScriptManager;
import com.xh.simple_module.R;

/**
 * Description: 单题的总分控件
 */
public class FinalStudentScoreView extends FrameLayout {

    private TextView tvStudentScore;

    public FinalStudentScoreView(Context context) {
        this(context, null);
    }

    public FinalStudentScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FinalStudentScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // From the one-argument constructor attrs is null, and obtainStyledAttributes then returns
        // defaults, so isList is false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FinalStudentScoreView);
        boolean isList = typedArray.getBoolean(R.styleable.FinalStudentScoreView_cssv_is_list, false);
        // Recycled straight away, since isList is the only value read.
        typedArray.recycle();
        LayoutInflater.from(context).inflate(isList ? R.layout.layout_final_student_score_view_list : R.layout.layout_final_student_score_view, this);
        tvStudentScore = findViewById(R.id.tv_student_final_score);
        // Both layouts must contain tv_student_final_score, because the same id is looked up
        // whichever one is inflated.
        tvStudentScore.setTypeface(TypeBrushScriptManager.getInstance().getTypeFace());
    }

    /**
     * Traced mapping: 1 shows "0", 2 and 3 show as themselves, 4 shows "1", and 5 to 11 show one
     * less (7 shows "6"). Every other value, including 0, negatives and 12 or more, shows
     * unchanged, so 0 and 1 both display "0".
     */
    public void setScoreText(int score) {
        String scoreText;
        switch (score) {
            case 1:
                scoreText = "0";
                break;
            case 2:
            case 3:
                scoreText = String.valueOf(score);
                break;
            case 4:
                scoreText = "1";
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                scoreText = String.valueOf(score - 1);
                break;
            default:
                scoreText = String.valueOf(score);
                break;
        }
        tvStudentScore.setText(scoreText);
    }
}
