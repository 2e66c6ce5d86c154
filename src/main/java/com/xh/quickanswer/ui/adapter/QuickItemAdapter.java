/*
 * Shows answer messages in a RecyclerView, one row per message. Rows whose sender id equals the
 * stored userId are labelled "我" and get a highlight background; other rows show the sender's name
 * on a transparent background. setData replaces the held list and refreshes the whole view.
 * addAnswerMsg only appends and calls no notify method. When no list is held, the row count is
 * zero.
 */
package com.xh.quickanswer.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.ascstu.R;
import com.xh.quickanswer.data.bean.QuickAnswer;

import frame.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickItemAdapter extends RecyclerView.Adapter<QuickItemAdapter.ViewHolder> {

    private Context mContext;

    private List<QuickAnswer.AnswerMsg> mAnswerMsgList;
    /**
     * Id of the local user. It is compared with each message's user id to pick how that row is
     * drawn.
     */
    private long userId;

    public QuickItemAdapter(Context mContext, List<QuickAnswer.AnswerMsg> answerMsgList, long userId) {
        this.mContext = mContext;
        // A null answerMsgList is passed on to copyArrayList as is. getItemCount and addAnswerMsg
        // both handle the held list being null.
        this.mAnswerMsgList = ListUtil.copyArrayList(answerMsgList);
        this.userId = userId;
    }

    public void addAnswerMsg(QuickAnswer.AnswerMsg answerMsg) {
        // The held list can be null here, which getItemCount also allows for. A new list is
        // created so the first message can still be appended.
        if (mAnswerMsgList == null) {
            mAnswerMsgList = new ArrayList<>();
        }
        mAnswerMsgList.add(answerMsg);
    }

    public void setData(List<QuickAnswer.AnswerMsg> answerMsgList) {
        this.mAnswerMsgList = ListUtil.copyArrayList(answerMsgList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.quickanswer_content_item_layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuickAnswer.AnswerMsg answerMsg = mAnswerMsgList.get(position);
        String name;
        // Both branches set the background. A recycled holder would otherwise keep the highlight
        // from an earlier own-message row.
        if (answerMsg.getUserId() == userId) {
            name = "我";
            holder.itemView.setBackgroundResource(com.xh.ztkt.R.drawable.stuquickanswer_bg_item_my);
        } else {
            name = answerMsg.getUserName();
            // A color of 0 is fully transparent ARGB, which clears any highlight left from reuse.
            holder.itemView.setBackgroundColor(0);
        }
        holder.tvContent.setText(answerMsg.getMsg());
        holder.tvName.setText(name);
    }

    @Override
    public int getItemCount() {
        return mAnswerMsgList == null ? 0 : mAnswerMsgList.size();
    }

    /**
     * Caches the row's name and content text views so binding does not look them up again for each
     * row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        TextView tvContent;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(com.xh.ztkt.R.id.tv_content);
        }
    }
}
