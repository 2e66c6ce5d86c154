/*
 * Links a message list view to answer data. It builds the adapter with a linear layout and
 * switches between the input area and the message list, depending on whether the current user has
 * already sent a message. A scroll listener keeps isScrollBottom up to date, and addAnswerMsg
 * reads that flag to decide whether to jump to the newest row after appending. setQuickAnswer and
 * addAnswerMsg both rerun the sent check before they touch the adapter.
 */
package com.xh.quickanswer.ui.assist;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.ui.adapter.QuickItemAdapter;
import com.xh.quickanswer.viewmodel.QuickAnswerViewModel;

import frame.utils.MathUtil;
import frame.view.DirectRecyclerView;

import java.util.List;

public class QuickAnswerAssist {

    /**
     * Latest answer data. It is still null while the constructor runs initView, so the adapter
     * always starts with a null list.
     */
    private QuickAnswer mQuickAnswer;
    private QuickItemAdapter mQuickItemAdapter;

    private RelativeLayout rlEdit;
    private DirectRecyclerView rvMain;
    private BGARefreshLayout refreshView;

    /**
     * True while the list rests at its bottom. It starts true so the first appended messages are
     * followed automatically.
     */
    private boolean isScrollBottom;

    public QuickAnswerAssist(Context context, DirectRecyclerView directRecyclerView,  BGARefreshLayout refreshView, RelativeLayout rlEditLayout) {
        this.rvMain = directRecyclerView;
        this.rlEdit = rlEditLayout;
        this.refreshView = refreshView;
        initView(context);
    }

    private void initView(Context context) {
        mQuickItemAdapter = new QuickItemAdapter(context, mQuickAnswer == null ? null : mQuickAnswer.getAnswerMsgList(),
                QuickAnswerViewModel.getInstance().getUserId());
        rvMain.setLayoutManager(new LinearLayoutManager(context));
        rvMain.setAdapter(mQuickItemAdapter);
        isScrollBottom = true;
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Counts as the bottom only when scrolling is idle, the list cannot move
                    // further down, and getDownOrUp() is false. Any drag or fling clears the flag
                    // until the list settles again.
                    if (!rvMain.canScrollVertically(1) && !rvMain.getDownOrUp()) {
                        //触底
                        isScrollBottom = true;
                    } else {
                        //没触底
                        isScrollBottom = false;
                    }
                } else {
                    //正在移动
                    isScrollBottom = false;
                }
            }
        });
    }

    /**
     * Visibility is settled before the data swap. A null answer shows the input area and empties
     * the list.
     */
    public void setQuickAnswer(QuickAnswer quickAnswer) {
        this.mQuickAnswer = quickAnswer;
        checkToContentMsg(mQuickAnswer);
        if (quickAnswer == null) {
            mQuickItemAdapter.setData(null);
        } else {
            mQuickItemAdapter.setData(mQuickAnswer.getAnswerMsgList());
        }
    }

    /**
     * quickAnswer is stored and used for the sent check, but only answerMsg itself goes into the
     * adapter's list.
     */
    public void addAnswerMsg(QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsg) {
        this.mQuickAnswer = quickAnswer;
        checkToContentMsg(mQuickAnswer);
        mQuickItemAdapter.addAnswerMsg(answerMsg);
        Log.d("QuickAnswerAssist", "addAnswerMsg: isScrollBottom = " + isScrollBottom + " count = " + mQuickItemAdapter.getItemCount());
        if (isScrollBottom) {
            int count = mQuickItemAdapter.getItemCount();
            // Targets the last index, count - 1 (4 when there are 5 rows), passed through
            // MathUtil.limitValue with the bounds 0 and count.
            rvMain.scrollToPosition(MathUtil.limitValue(0, count, count - 1));
        }
    }

    /**
     * Searches linearly for any message from the current user and stops at the first match. A
     * match hides the input area and shows the message list. No data, a null list or no match does
     * the opposite. Example: with messages from users 7 and 9 and a current id of 9, the list is
     * shown.
     */
    private void checkToContentMsg(QuickAnswer quickAnswer) {
        long userId = QuickAnswerViewModel.getInstance().getUserId();
        Log.d("QuickAnswerAssist", "checkToContentMsg: userId = " + userId + " quickAnswer = " + quickAnswer);
        boolean hasSend = false;
        if (quickAnswer != null) {
            List<QuickAnswer.AnswerMsg> msgList = quickAnswer.getAnswerMsgList();
            if (msgList != null) {
                for (QuickAnswer.AnswerMsg answerMsg : msgList) {
                    if (answerMsg.getUserId() == userId) {
                        hasSend = true;
                        break;
                    }
                }
            }
        }
        Log.d("QuickAnswerAssist", "checkToContentMsg: hasSend = " + hasSend);
        if (hasSend) {
            rlEdit.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        } else {
            rlEdit.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }
    }

}
