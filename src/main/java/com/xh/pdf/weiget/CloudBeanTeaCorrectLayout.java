/*
 * Inflates the teacher's correction layout, binds its controls and turns each tap into a call on
 * ITeaCorrectLayoutCallBack carrying the bean set through setStuInfoBean. Two PdfHandWritingView
 * layers are stacked: the student's is read-only, and the teacher's draws only while canDraw is
 * set and no scroll intercepts it. Both layers get the same scale and scroll. savedStrokes is the
 * baseline that restoring or clearing resets and that checkTeaHandWritingChange compares against
 * to report unsaved strokes. The grade panel toggles between a score side and a comment side.
 */
package com.xh.pdf.weiget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.xh.pdf.http.bean.res.CloudBeanCommentBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's correction layer over the document: the student's strokes under the teacher's,
 * the score and comments given, and the controls for the homework's state (send back or pass the
 * answer or the corrections, grade, comment, reply) and for moving to the previous or next student.
 */
public class CloudBeanTeaCorrectLayout {
    private final View contentView;
    private final PdfHandWritingView stuHandWritingView;
    private final PdfHandWritingView teaHandWritingView;
    private final CloudBeanScoreView rateView;
    private final RateMessageView rateMessageView;
    private final View switchStuLayout;
    private final View prevStu;
    private final View nextStu;
    private final View answerCorrectLayout;
    private final View answerContinue;
    private final View modifyCorrectLayout;
    private final View gradeLayout;
    private final View switchGradeComment;
    private final View gradeScoreLayout;
    private final View commentLayout;
    private final EditText etScore;
    private final EditText etComment;
    private final LinearLayout commentList;
    private final View responseBtn;
    /**
     * The bean every action button passes to the callback; it is null until setStuInfoBean is
     * called.
     */
    private CloudBeanAnswerBean stuInfoBean;
    private ITeaCorrectLayoutCallBack callBack;
    /**
     * canDraw is what the presenter asked for and interceptHandWriting is what scrolling demands;
     * the teacher layer draws only when the first is true and the second false.
     */
    private boolean canDraw;
    private boolean interceptHandWriting;
    /**
     * Gates the preset comment taps; sendComments turns it off so picks cannot change after a
     * send.
     */
    private boolean commentItemClickEnable = true;
    /**
     * The teacher's strokes as last restored or saved; anything else is unsaved.
     */
    private String savedStrokes = "";

    /**
     * notifyTeaCorrectStrokeChangeStatus gets true when the teacher layer differs from
     * savedStrokes, and false whenever the baseline is reset.
     */
    public interface ITeaCorrectLayoutCallBack {
        void onContinueAnswer(CloudBeanAnswerBean answerBean);

        void onAnswerPass(CloudBeanAnswerBean answerBean);

        void onContinueModify(CloudBeanAnswerBean answerBean);

        void onModifyPass(CloudBeanAnswerBean answerBean);

        void onScoreChange(CloudBeanAnswerBean answerBean, int score);

        void updateComments(CloudBeanAnswerBean answerBean, List<CloudBeanCommentBean> commentBeans);

        void onSendResponseMessage(CloudBeanAnswerBean answerBean);

        void onSwitchPrevStu();

        void onSwitchNextStu();

        void notifyTeaCorrectStrokeChangeStatus(boolean canSave);
    }

    public CloudBeanTeaCorrectLayout(ViewGroup parent) {
        // Inflated against parent only for layout params and not attached; the caller adds
        // getContentView() itself.
        contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cloud_bean_tea_correct, parent, false);
        stuHandWritingView = contentView.findViewById(R.id.tea_correct_stu_hand_writing_view);
        teaHandWritingView = contentView.findViewById(R.id.tea_correct_tea_hand_writing_view);
        // Both layers start locked; the teacher layer is opened later through
        // setTeaHandWritingViewCanDraw.
        stuHandWritingView.setCanDraw(false);
        teaHandWritingView.setCanDraw(false);
        for (View view : new View[]{stuHandWritingView, teaHandWritingView}) {
            // A top-left pivot makes any view scaling grow from the corner instead of the centre.
            view.setPivotX(0);
            view.setPivotY(0);
        }
        rateView = contentView.findViewById(R.id.tv_tea_correct_rate);
        rateMessageView = contentView.findViewById(R.id.view_tea_correct_rate_message);
        switchStuLayout = contentView.findViewById(R.id.ll_switch_stu);
        prevStu = contentView.findViewById(R.id.tv_prev_stu);
        nextStu = contentView.findViewById(R.id.tv_next_stu);
        answerCorrectLayout = contentView.findViewById(R.id.ll_answer_correct);
        answerContinue = contentView.findViewById(R.id.tv_answer_continue);
        modifyCorrectLayout = contentView.findViewById(R.id.ll_modify_correct);
        gradeLayout = contentView.findViewById(R.id.ll_grade);
        switchGradeComment = contentView.findViewById(R.id.tv_switch_grade_comment);
        gradeScoreLayout = contentView.findViewById(R.id.ll_grade_score);
        commentLayout = contentView.findViewById(R.id.ll_comment);
        etScore = contentView.findViewById(R.id.et_score);
        etComment = contentView.findViewById(R.id.et_comment);
        commentList = contentView.findViewById(R.id.ll_comment_list);
        responseBtn = contentView.findViewById(R.id.tv_response);
        // These listeners call callBack directly, so setTeaCorrectLayoutCallBack must run before
        // the user can tap.
        prevStu.setOnClickListener(v -> callBack.onSwitchPrevStu());
        nextStu.setOnClickListener(v -> callBack.onSwitchNextStu());
        answerContinue.setOnClickListener(v -> callBack.onContinueAnswer(stuInfoBean));
        contentView.findViewById(R.id.tv_answer_pass).setOnClickListener(v -> callBack.onAnswerPass(stuInfoBean));
        contentView.findViewById(R.id.tv_modify_continue).setOnClickListener(v -> callBack.onContinueModify(stuInfoBean));
        contentView.findViewById(R.id.tv_modify_pass).setOnClickListener(v -> callBack.onModifyPass(stuInfoBean));
        responseBtn.setOnClickListener(v -> callBack.onSendResponseMessage(stuInfoBean));
        switchGradeComment.setOnClickListener(v -> switchGradeCommentLayout());
        contentView.findViewById(R.id.tv_grade_confirm).setOnClickListener(v -> {
            // An empty or all-space score is ignored; otherwise the text is parsed as an int and
            // handed on with the current bean.
            String score = etScore.getText().toString().trim();
            if (!TextUtils.isEmpty(score)) {
                callBack.onScoreChange(stuInfoBean, Integer.parseInt(score));
            }
        });
        contentView.findViewById(R.id.tv_send_comment).setOnClickListener(v -> sendComments());
    }

    /**
     * Sends the picked preset comments and the written one; the score side shows until the
     * backend answers (a failure switches back).
     */
    private void sendComments() {
        // Keeps the selected preset items in their order, then adds the written text; two picked
        // presets plus a typed "Good" give three beans in that order.
        List<CloudBeanCommentBean> comments = new ArrayList<>();
        for (int i = 0; i < commentList.getChildCount(); i++) {
            TextView item = (TextView) commentList.getChildAt(i);
            if (item.isSelected()) {
                comments.add(new CloudBeanCommentBean(item.getText().toString()));
            }
        }
        String written = etComment.getText().toString().trim();
        if (!written.isEmpty()) {
            comments.add(new CloudBeanCommentBean(written));
        }
        // With nothing picked and nothing typed, nothing is sent, and the panel and item taps stay
        // as they were.
        if (comments.isEmpty()) {
            return;
        }
        // Locks the picks and flips to the score side before the list goes to the callback.
        setCommentItemClickEnable(false);
        switchGradeCommentLayout();
        callBack.updateComments(stuInfoBean, comments);
    }

    public View getContentView() {
        return contentView;
    }

    public PdfHandWritingView getTeaHandWritingView() {
        return teaHandWritingView;
    }

    public void setTeaCorrectLayoutCallBack(ITeaCorrectLayoutCallBack callBack) {
        this.callBack = callBack;
    }

    public void setVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    public boolean isShown() {
        return contentView.isShown();
    }

    public CloudBeanAnswerBean getStuInfoBean() {
        return stuInfoBean;
    }

    public void setStuInfoBean(CloudBeanAnswerBean stuInfoBean) {
        this.stuInfoBean = stuInfoBean;
    }

    /**
     * Returns the teacher layer only; this class never reads the student layer back.
     */
    public String getStrokes() {
        return teaHandWritingView.getStrokes();
    }

    // ---- the correction controls

    public void setAnswerCorrectLayoutVisible(boolean visible) {
        answerCorrectLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setModifyCorrectLayoutVisible(boolean visible) {
        modifyCorrectLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAnswerAndModifyCorrectLayoutVisible(boolean visible) {
        setAnswerCorrectLayoutVisible(visible);
        setModifyCorrectLayoutVisible(visible);
    }

    /**
     * Once the homework is collected an answer can no longer be sent back to be done again.
     */
    public void setAnswerContinueVisible(boolean visible) {
        answerContinue.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The grade side opens first, with the given score or empty for -1 (not scored yet).
     */
    public void showGradeLayout(int score) {
        // Any negative score leaves the box empty, while 0 shows as "0".
        etScore.setText(score < 0 ? "" : String.valueOf(score));
        gradeScoreLayout.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.GONE);
        gradeLayout.setVisibility(View.VISIBLE);
    }

    public void hideGradeLayout() {
        gradeLayout.setVisibility(View.GONE);
    }

    public void switchGradeCommentLayout() {
        // The score side counts as open only when VISIBLE; from INVISIBLE or GONE a call opens the
        // score side and hides the comment side.
        boolean grading = gradeScoreLayout.getVisibility() == View.VISIBLE;
        gradeScoreLayout.setVisibility(grading ? View.GONE : View.VISIBLE);
        commentLayout.setVisibility(grading ? View.VISIBLE : View.GONE);
    }

    public void setSwitchGradeLayoutVisible(boolean visible) {
        switchGradeComment.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The task's preset comments, each picked or unpicked by a tap.
     */
    public void setCommentList(List<CloudBeanCommentBean> comments) {
        // Old items go first so repeated calls do not pile up, and earlier picks are dropped; null
        // leaves the list empty.
        commentList.removeAllViews();
        if (comments == null) {
            return;
        }
        for (CloudBeanCommentBean comment : comments) {
            TextView item = (TextView) LayoutInflater.from(contentView.getContext())
                    .inflate(R.layout.item_cloud_bean_preset_comment, commentList, false);
            item.setText(comment.getContent());
            item.setOnClickListener(v -> {
                // Taps are ignored while picks are locked; otherwise each tap flips the item's
                // selected state, which sendComments reads.
                if (commentItemClickEnable) {
                    v.setSelected(!v.isSelected());
                }
            });
            commentList.addView(item);
        }
    }

    public void setCommentItemClickEnable(boolean enable) {
        commentItemClickEnable = enable;
    }

    public void showRateMessage(List<CloudBeanCommentBean> comments) {
        rateMessageView.show(comments);
    }

    /**
     * A negative rate means not scored.
     */
    public void updateRate(float rate) {
        // Zero counts as a score and shows as "0分".
        if (rate < 0) {
            hideRate();
            return;
        }
        rateView.setScore(rate);
        rateView.setVisibility(View.VISIBLE);
    }

    public void hideRate() {
        rateView.setVisibility(View.GONE);
    }

    public void showResponseBtnView() {
        responseBtn.setVisibility(View.VISIBLE);
    }

    public void hideResponseBtnView() {
        responseBtn.setVisibility(View.GONE);
    }

    public void setSwitchStuLayoutVisible(boolean visible) {
        switchStuLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateSwitchPrevStuEnable(boolean enable) {
        prevStu.setEnabled(enable);
    }

    public void updateSwitchNextStuEnable(boolean enable) {
        nextStu.setEnabled(enable);
    }

    // ---- the two writing layers

    public void setTeaHandWritingViewCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
        // For example, canDraw true while intercepting leaves drawing off; a later
        // setInterceptHandWriting(false) turns it on again because canDraw was kept.
        teaHandWritingView.setCanDraw(canDraw && !interceptHandWriting);
    }

    /**
     * No writing while the document scrolls.
     */
    public void setInterceptHandWriting(boolean intercept) {
        interceptHandWriting = intercept;
        teaHandWritingView.setCanDraw(canDraw && !intercept);
    }

    public void restoreToStuImage(String strokes) {
        stuHandWritingView.restoreToImage(strokes);
    }

    public void restoreToTeaImage(String strokes) {
        teaHandWritingView.restoreToImage(strokes);
        // Restored strokes become the new baseline, so reloading a student's marks is not reported
        // as an unsaved change.
        clearAndUpdateLocalTeaHandWriting();
    }

    public void clearStuHandWritingView() {
        stuHandWritingView.clear();
    }

    public void clearTeaHandWritingView() {
        teaHandWritingView.clear();
        // An emptied layer becomes the baseline too, so the callback hears false.
        clearAndUpdateLocalTeaHandWriting();
    }

    /**
     * The strokes now shown count as saved.
     */
    public void clearAndUpdateLocalTeaHandWriting() {
        // The baseline is read back from the view rather than taken from the restored string, so
        // later comparisons use the same form getStrokes returns.
        savedStrokes = teaHandWritingView.getStrokes();
        // The null check lets restore and clear work when no callback has been set.
        if (callBack != null) {
            callBack.notifyTeaCorrectStrokeChangeStatus(false);
        }
    }

    /**
     * Tells whether the teacher's strokes differ from the saved ones, once the view has added the
     * stroke just finished.
     */
    public void checkTeaHandWritingChange() {
        // Posting defers the comparison until after the messages already queued on the view, and
        // this path needs callBack set. TextUtils.equals treats two nulls as equal, and any
        // difference reports true.
        teaHandWritingView.post(() -> callBack.notifyTeaCorrectStrokeChangeStatus(
                !TextUtils.equals(savedStrokes, teaHandWritingView.getStrokes())));
    }

    public void setStuScale(float scale) {
        stuHandWritingView.setStrokesScaleOffset(scale);
    }

    public void setTeaScale(float scale) {
        teaHandWritingView.setStrokesScaleOffset(scale);
    }

    public void setStrokesScaleOffset(float scale) {
        // The same scale goes to both layers, keeping the teacher's marks over the student's.
        setStuScale(scale);
        setTeaScale(scale);
    }

    public void onScale(float scale) {
        // Both layers get every scale step, so neither drifts from the other.
        stuHandWritingView.onScale(scale);
        teaHandWritingView.onScale(scale);
    }

    public void scrollHandWritingView(int x, int y) {
        // The same offset goes to both layers, so the teacher's marks stay over the student's
        // while the document moves.
        stuHandWritingView.scroll(x, y);
        teaHandWritingView.scroll(x, y);
    }
}
