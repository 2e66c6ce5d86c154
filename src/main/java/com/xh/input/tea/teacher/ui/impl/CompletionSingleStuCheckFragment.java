/*
 * Loads one student's blanks from the server and lists them, layering the teacher's unsent taps in
 * mMarks, keyed by blank index, over each blank's stored isRight. setChangeAnswerState toggles
 * marking mode: the first call only switches the host's title, and the second POSTs a copy of
 * mMarks and, on success, leaves the mode and reloads, which clears mMarks. The host must be a
 * CompletionSingleCheckActivity, because both paths cast getActivity() to it. Requests go straight
 * through HttpBusinessBaseReq, so no presenter is created.
 */
package com.xh.input.tea.teacher.ui.impl;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseFragment;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.input_module.R;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One student's fill-in answers, a row per blank, marked right or wrong. In marking mode the
 * teacher taps a blank to mark it right or wrong; leaving the mode sends the marks.
 */
public class CompletionSingleStuCheckFragment extends BaseFragment<Object, XhBasePresenter<Object>> {
    private String mTaskId;
    private int mStudentId;
    private boolean mSetAnswerState;
    /**
     * Holds only blanks tapped since the last successful load; a later tap on the same index
     * replaces the earlier value.
     */
    private final Map<Integer, Integer> mMarks = new HashMap<>();
    private BlankAdapter mAdapter;

    /** A student's answers with the class name, the time limit and the points per blank. */
    static class Detail {
        SingleStuCompletionAnswerEntity stuAnswer;
        String className;
        int limitTime;
        int score;
    }

    static class DetailResBean extends BaseResBean {
        Detail data;
    }

    /** The teacher's marks of a student's blanks: 1 right, 0 wrong. */
    static class MarkReqBean {
        String taskId;
        int stuId;
        Map<Integer, Integer> marks;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_completion_single_stu_check;
    }

    @Override
    protected void getBundleData() {
        // The fragment must be created with arguments holding the "taskId" and "student_id" keys.
        mTaskId = getArguments().getString("taskId");
        mStudentId = getArguments().getInt("student_id");
    }

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = generateFindViewById(R.id.completion_blank_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BlankAdapter();
        recyclerView.setAdapter(mAdapter);
        getLocalSingleStuAnswer(mStudentId);
    }

    /**
     * Also switches to another student: the id is stored at once, so marks sent later go out for
     * it, while the rows change only when the response arrives.
     */
    public void getLocalSingleStuAnswer(int studentId) {
        mStudentId = studentId;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/tea/completion/stuAnswer?taskId=" + mTaskId + "&stuId=" + studentId, null,
                new BaseRequestCallBack<DetailResBean>() {
                    @Override
                    public void successCallBack(DetailResBean bean) {
                        // A 200 response with no data or no answers is handled like a failure and
                        // shown as a toast.
                        if (bean.getCode() != 200 || bean.data == null || bean.data.stuAnswer == null) {
                            failedCallBack(bean.getCode(), bean.getMsg());
                            return;
                        }
                        // Without a host activity the response is dropped, and the list and marks
                        // stay as they were.
                        CompletionSingleCheckActivity activity = (CompletionSingleCheckActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        ContextMessage.sendMsg("completion_student_class_name", bean.data.className);
                        activity.showTimeAndPoints(bean.data.limitTime, bean.data.score);
                        // Marks are cleared before the new rows are set, so every row shows the
                        // server's isRight again.
                        mMarks.clear();
                        mAdapter.setNewData(new ArrayList<>(bean.data.stuAnswer.getAnswers()));
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        ToastUtils.showShort("msg: " + msg + " code: " + code);
                    }
                });
    }

    /**
     * Enters marking mode, or leaves it sending the marks and reloading the student.
     */
    public void setChangeAnswerState() {
        CompletionSingleCheckActivity activity = (CompletionSingleCheckActivity) getActivity();
        // First call only enters the mode and passes true with the new title to the activity;
        // nothing is sent.
        if (!mSetAnswerState) {
            mSetAnswerState = true;
            activity.setTitleData(getString(R.string.completion_mark_done), true);
            return;
        }
        MarkReqBean reqBean = new MarkReqBean();
        reqBean.taskId = mTaskId;
        reqBean.stuId = mStudentId;
        // A copy, so taps made while the request is in flight do not change its body.
        reqBean.marks = new HashMap<>(mMarks);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/tea/completion/mark", reqBean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        if (bean.getCode() != 200) {
                            failedCallBack(bean.getCode(), bean.getMsg());
                            return;
                        }
                        // The mode ends on any successful response, but the title and reload run
                        // only while the fragment is added, since getString needs it attached.
                        mSetAnswerState = false;
                        if (isAdded()) {
                            activity.setTitleData(getString(R.string.completion_mark), false);
                            getLocalSingleStuAnswer(mStudentId);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // On failure the mode and the marks stay, so calling again resends them.
                        ToastUtils.showShort("批改失败 msg: " + msg + " code: " + code);
                    }
                });
    }

    /**
     * Example: blank 3 with isRight 0 shows ✗; after a tap mMarks holds 3→1 and it shows ✓ until
     * the next load.
     */
    private int markOf(CompletionStuAnswerEntity blank) {
        Integer mark = mMarks.get(blank.getIndex());
        return mark == null ? blank.getIsRight() : mark;
    }

    private class BlankAdapter extends BaseQuickAdapter<CompletionStuAnswerEntity, BaseViewHolder> {
        BlankAdapter() {
            super(R.layout.item_completion_blank, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, CompletionStuAnswerEntity blank) {
            int mark = markOf(blank);
            helper.setText(R.id.completion_blank_index_tv, blank.getIndex() + ".")
                    .setText(R.id.completion_blank_answer_tv, blank.getAnswer())
                    .setText(R.id.completion_blank_mark_tv, mark == 1 ? "✓" : mark == 0 ? "✗" : "");
            TextView markTv = helper.getView(R.id.completion_blank_mark_tv);
            markTv.setSelected(mark == 1);
            helper.itemView.setOnClickListener(v -> {
                if (mSetAnswerState) {
                    // Taps outside marking mode do nothing. A tap flips the value seen at bind
                    // time, 1 to 0 and anything else to 1; notifyItemChanged rebinds the row, so
                    // its new listener sees the new value.
                    mMarks.put(blank.getIndex(), mark == 1 ? 0 : 1);
                    notifyItemChanged(helper.getAdapterPosition());
                }
            });
        }
    }
}
