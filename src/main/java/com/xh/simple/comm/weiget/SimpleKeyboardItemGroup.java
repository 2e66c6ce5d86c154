/*
 * Builds one question row from its own layout: the question number, the joined text answers, and a
 * handwriting layer for corrections. setContent loads the text and the last answer's saved
 * correction strokes, and decides whether drawing is allowed. Each lifted finger stamps mTime and,
 * when an observer was given, asks it to save the strokes locally. getIndex, getTime and
 * getReplyStokes let the owner read the current correction back.
 */
package com.xh.simple.comm.weiget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.simple.comm.manager.ILocalStokesObserver;
import com.xh.simple_module.R;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * 键盘作答的一题：题号、学生的文字答案，上面叠一层批改笔迹
 */
public class SimpleKeyboardItemGroup extends LinearLayout {
    private final TextView mTvIndex;
    private final TextView mTvAnswer;
    private final HandWritingView mHandWritingView;
    /**
     * May be null, in which case stroke changes are only time-stamped.
     */
    private final ILocalStokesObserver mStokesObserver;
    private int mIndex;
    /**
     * 批改笔迹最后一次改动的时间
     */
    private long mTime;

    /** An answer shown without a local correction to report (the sync screen's keyboard answers). */
    public SimpleKeyboardItemGroup(Context context) {
        this(context, null);
    }

    public SimpleKeyboardItemGroup(Context context, ILocalStokesObserver stokesObserver) {
        super(context);
        mStokesObserver = stokesObserver;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_simple_keyboard_item_group, this);
        mTvIndex = findViewById(R.id.tv_index_simple_keyboard_item);
        mTvAnswer = findViewById(R.id.tv_answer_simple_keyboard_item);
        mHandWritingView = findViewById(R.id.handwriting_simple_keyboard_item);
        // Only ACTION_UP counts, so a stroke is reported once when it ends, not on every move.
        mHandWritingView.setMotionEventCallback(event -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                mTime = System.currentTimeMillis();
                if (mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged(true);
                }
            }
        });
    }

    /**
     * @param canCorrect 能否在答案上批改
     * @param index      题号(从1起)
     * @param answers    该题的答案，最后一条带着已有的批改笔迹
     */
    public void setContent(boolean canCorrect, int index, List<SimpleAnswerUrlBean> answers) {
        mIndex = index;
        // Loading content also resets the time, so it reflects the last load or the last stroke.
        mTime = System.currentTimeMillis();
        mTvIndex.setText(String.valueOf(index));
        StringBuilder text = new StringBuilder();
        String reply = "";
        if (answers != null && answers.size() > 0) {
            // Each answer adds its text and a newline, and a null text adds only the newline. For
            // example, "a", null, "b" becomes "a\n\nb" after the trim.
            for (SimpleAnswerUrlBean answer : answers) {
                text.append(answer.getTextAnswer() == null ? "" : answer.getTextAnswer()).append("\n");
            }
            SimpleAnswerUrlBean last = answers.get(answers.size() - 1);
            // Only the last answer's correction strokes are restored.
            reply = SimpleCommonUtils.readOnlineFileContent(last.getReply(), last.getDownloadReply());
        }
        mTvAnswer.setText(text.toString().trim());
        // With no answers, the layer is restored from an empty reply.
        mHandWritingView.restoreToImage(reply);
        mHandWritingView.setCanDraw(canCorrect);
    }

    public int getIndex() {
        return mIndex;
    }

    public long getTime() {
        return mTime;
    }

    public String getReplyStokes() {
        return mHandWritingView.getStrokes();
    }

    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }
}
