/*
 * Shows one answer card as rows of editable answers and writes it back to the backend.
 * setAnswerSheet builds the rows and binds each text field directly to its topic, so edits change
 * the card object itself. save sends that object: a POST when it has no id yet, a PUT to its id
 * otherwise, and it keeps the id the backend returns. A changed flag tracks unsaved edits for the
 * owner. The owner hears about saves, deletes and hiding through OnEditCallBack.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.answersheet.http.bean.shared.AnswerCard;
import com.xh.ascstu.R;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.answer.AnswerCardResBean;

/**
 * The teacher's answer-card panel: a row per topic where the teacher writes its answer ("A", "AC",
 * "T"/"F", or the text of a fill-in), saved as a new card or over the card opened.
 */
public class TeaAnswerSheetView extends FrameLayout {
    /**
     * Chooses the title and sets the changed flag after setAnswerSheet.
     */
    private final boolean isCreate;
    private final LinearLayout topicList;
    private AnswerCard answerCard;
    private OnEditCallBack onEditCallBack;
    /**
     * Set by any edit and cleared by a successful save.
     */
    private boolean changed;

    public TeaAnswerSheetView(Context context, boolean isCreate) {
        super(context);
        this.isCreate = isCreate;
        LayoutInflater.from(context).inflate(R.layout.tea_answer_sheet_view, this, true);
        topicList = findViewById(R.id.ll_tea_sheet_topics);
        ((TextView) findViewById(R.id.tv_tea_sheet_title)).setText(isCreate ? "\u65b0\u5efa\u7b54\u9898\u5361" : "\u7f16\u8f91\u7b54\u9898\u5361");
        findViewById(R.id.tv_tea_sheet_save).setOnClickListener(v -> save());
        findViewById(R.id.tv_tea_sheet_delete).setOnClickListener(v -> {
            if (onEditCallBack != null) onEditCallBack.onDelete();
        });
        findViewById(R.id.tv_tea_sheet_close).setOnClickListener(v -> {
            // The view hides itself first and then tells the owner.
            setVisibility(View.GONE);
            if (onEditCallBack != null) onEditCallBack.onHide();
        });
    }

    public void setOnEditCallBack(OnEditCallBack onEditCallBack) {
        this.onEditCallBack = onEditCallBack;
    }

    /**
     * save reads answerCard, so this must run before the save button is pressed.
     */
    public void setAnswerSheet(AnswerCard card) {
        answerCard = card;
        topicList.removeAllViews();
        for (AnswerCard.Topic topic : card.getTopics()) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_answer_card_topic, topicList, false);
            ((TextView) row.findViewById(R.id.tv_topic_num)).setText(topic.num + ".");
            EditText field = row.findViewById(R.id.et_topic_answer);
            // The text is filled before the watcher is added, so loading an answer does not count
            // as a change.
            field.setText(topic.answer);
            field.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // For example, " ac " is stored as "AC"; fill-in text is upper-cased too.
                    topic.answer = s.toString().trim().toUpperCase();
                    changed = true;
                }
            });
            topicList.addView(row);
        }
        // Set after the loop: a new card counts as changed even if untouched, while an opened card
        // starts unchanged.
        changed = isCreate;
    }

    private void save() {
        // Captured before the request; it picks POST or PUT and is the id a failure reports.
        String id = answerCard.getAnswerCardId();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", id == null ? HttpRequest.RequestMethod.POST : HttpRequest.RequestMethod.PUT,
                id == null ? "/api/v1/answerCard" : "/api/v1/answerCard/" + id, answerCard, new BaseRequestCallBack<AnswerCardResBean>() {
                    @Override
                    public void successCallBack(AnswerCardResBean res) {
                        if (res.getCode() != 200) {
                            failedCallBack(res.getCode(), res.getMsg());
                            return;
                        }
                        // Keeping the returned id makes the next save a PUT to the same card.
                        answerCard.setAnswerCardId(res.getData().getAnswerCardId());
                        changed = false;
                        if (onEditCallBack != null) onEditCallBack.onSaveCallBack(true, answerCard.getAnswerCardId());
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        ToastUtils.showShort(msg);
                        // A failure reports the id from before the request, which is null for an
                        // unsaved card; changed keeps its value.
                        if (onEditCallBack != null) onEditCallBack.onSaveCallBack(false, id);
                    }
                });
    }

    /**
     * Lets the owner mark the card as saved or dirty from outside.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean hasChanged() {
        return changed;
    }

    public interface OnEditCallBack {
        void onSaveCallBack(boolean isSuccess, String answerCardId);

        void onDelete();

        void onHide();
    }
}
