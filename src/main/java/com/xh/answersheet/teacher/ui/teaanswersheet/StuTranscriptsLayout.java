/*
 * Builds and fills the transcript view of one student's answer card. The owner sets a listener,
 * then calls getStuAnswerCard, which only asks that listener to fetch the card. The result comes
 * back through setResult or setErrorResult, and both rebuild the rows. A mark change is sent to
 * the backend; on success the same fetch is asked for again, so the rows and the score are redrawn
 * from the backend's data. Without a listener nothing is fetched and no events leave the view.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.bean.StuAnswerCardResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.PreviewTopicOrderBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.TranscriptsResBean;
import com.xh.ascstu.R;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A student's marked answer card: the score, and a row per topic with the answer given, the right
 * answer and the mark. Where the teacher may score, tapping a fill-in row marks it right or wrong.
 */
public class StuTranscriptsLayout {
    /**
     * When true, fill-in rows can be tapped to change their mark.
     */
    private final boolean editScore;
    private final TranscriptsResBean.TranscriptsBean transcriptsBean;
    private final String answerCardId;
    /**
     * When true, each row hides the right answer.
     */
    private final boolean readOnly;
    private final View contentView;
    private final TextView scoreView;
    private final LinearLayout rows;
    /**
     * May be null; every use checks it first.
     */
    private OnStuScoreListener onStuScoreListener;

    public StuTranscriptsLayout(boolean editScore, int type, TranscriptsResBean.TranscriptsBean transcriptsBean, String answerCardId, boolean readOnly) {
        this.editScore = editScore;
        this.transcriptsBean = transcriptsBean;
        this.answerCardId = answerCardId;
        this.readOnly = readOnly;
        // Inflated with the current activity and no parent; the owner places contentView itself.
        contentView = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.stu_transcripts_layout, null);
        scoreView = contentView.findViewById(R.id.tv_transcripts_score);
        rows = contentView.findViewById(R.id.ll_transcripts_rows);
        contentView.findViewById(R.id.tv_transcripts_close).setOnClickListener(v -> {
            // Closing reports (false, true) to the listener; the view does not hide itself.
            if (onStuScoreListener != null) onStuScoreListener.onClose(false, true);
        });
    }

    public void setOnStuScoreListener(OnStuScoreListener onStuScoreListener) {
        this.onStuScoreListener = onStuScoreListener;
    }

    public View getContentView() {
        return contentView;
    }

    public void getStuAnswerCard() {
        // Always uses the student fixed at construction.
        if (onStuScoreListener != null) onStuScoreListener.onGetStuAnswerCard(transcriptsBean.getStuId());
    }

    public void setResult(long stuId, StuAnswerCardResBean.StuAnswerCardInfoBean info, List<MultiItemEntity> dataList,
                          ArrayList<PreviewTopicOrderBean> order, boolean unmarked) {
        // With a null stuName the text starts directly with the score label.
        scoreView.setText((info.stuName == null ? "" : info.stuName + " ") + "\u5f97\u5206 " + info.score + "/" + info.totalScore);
        // Rows are cleared first, so a refetch after marking does not add them twice.
        rows.removeAllViews();
        for (MultiItemEntity item : dataList) {
            // Every item must be a StuTopicBean, which is what StuAnswerTask supplies; any other
            // type throws ClassCastException.
            StuAnswerCardResBean.StuTopicBean topic = (StuAnswerCardResBean.StuTopicBean) item;
            TextView row = new TextView(contentView.getContext());
            // A null right means unmarked, true means right, false means wrong.
            String mark = topic.right == null ? "?" : topic.right ? "\u2713" : "\u2717";
            row.setText(topic.num + ". " + (topic.answer == null || topic.answer.isEmpty() ? "\u672a\u4f5c\u7b54" : topic.answer)
                    + "  " + mark + (readOnly ? "" : "  (" + topic.rightAnswer + ")"));
            // The colour follows the same three states: grey, green and red.
            row.setTextColor(topic.right == null ? Color.DKGRAY : topic.right ? Color.parseColor("#2E7D32") : Color.parseColor("#C62828"));
            row.setPadding(0, 8, 0, 8);
            // Type 7 is the type AnswerSheetHelper creates with no options.
            if (editScore && topic.type == 7) {
                // The tap toggles the mark: an unmarked or wrong topic is marked right, and a
                // right one is marked wrong. For example, right null gives !false, so true is
                // sent.
                row.setOnClickListener(v -> mark(stuId, topic.num, !Boolean.TRUE.equals(topic.right)));
            }
            rows.addView(row);
        }
        // The listener gets the score on every result, including a redraw after marking.
        if (onStuScoreListener != null) onStuScoreListener.onNotifyScore(info.score);
    }

    /**
     * Sends the topic number and the new mark for this student and card.
     */
    private void mark(long stuId, String num, boolean right) {
        Map<String, Object> body = new HashMap<>();
        body.put("num", num);
        body.put("right", right);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT,
                "/api/v1/answerCard/" + answerCardId + "/students/" + stuId + "/marks", body, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        if (res.getCode() != 200) {
                            failedCallBack(res.getCode(), res.getMsg());
                            return;
                        }
                        // The view is not changed locally; it waits for the refetch to redraw it.
                        getStuAnswerCard();
                        if (onStuScoreListener != null) onStuScoreListener.onNotifyResult(true);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // On failure only a message is shown, and the rows keep their old marks.
                        ToastUtils.showShort(msg);
                    }
                });
    }

    public void setErrorResult() {
        rows.removeAllViews();
        // The rows are removed and the score line shows the error text.
        scoreView.setText("\u7b54\u9898\u5361\u83b7\u53d6\u5931\u8d25");
    }

    public interface OnStuScoreListener {
        void onGetStuAnswerCard(long stuId);

        void onClose(boolean isOpenStatistics, boolean isScore);

        void onNotifyResult(boolean isRefreshTranscripts);

        void onNotifyScore(float score);
    }
}
