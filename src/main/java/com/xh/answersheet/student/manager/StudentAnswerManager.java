/*
 * Runs one task's answer card for a student. getAnswerCardDetail fetches the topics, restores
 * answers saved under the card id and builds a single view, kept in AnswerSheetViewCacheUtils;
 * showStuAnswerPreLayout attaches that view, or waits for the load if the view is not built yet.
 * Taps and typing write into the answers map, keyed by topic number, and onSaveAnswer, readyUp and
 * destroy persist that map while answering is open. A successful hand-in clears the saved answers,
 * hides the view, blocks option taps until startUp and reports the new state to
 * TeaAnswerCardManager.
 */
package com.xh.answersheet.student.manager;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.common.utils.AnswerSheetViewCacheUtils;
import com.xh.answersheet.http.bean.shared.AnswerCard;
import com.xh.answersheet.teacher.TeaAnswerCardManager;
import com.xh.answersheet.teacher.viewmodel.task.GetAnswerCardTask;
import com.xh.ascstu.R;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.answer.AnswerCardResBean;
import com.xh.stu.answer.StudentAnswerHelper;
import com.xh.stu.answer.upload.OnAllTaskSuccess;
import com.xh.stu.answer.upload.OnReadySaveListener;

import com.google.gson.Gson;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One task's answer card on the student's side: fetches the card, builds the answering view (a
 * row per topic: options to tap, or a field for a fill-in), keeps the answers (saved under the card
 * id, so they are back when the page opens again) and hands them in.
 */
public class StudentAnswerManager {
    /**
     * Key prefix; the card id completes the cache key, so each card keeps its own answers.
     */
    private static final String SAVED = "answer_card_answers_";
    private final int taskType;
    private final String taskId;
    private int contextHash;
    private final StudentAnswerHelper studentAnswerHelper = new StudentAnswerHelper();
    private String answerCardId;
    /**
     * Null until the card has loaded; onSaveAnswer and submitAnswerSuccess do nothing until then.
     */
    private List<AnswerCard.Topic> topics;
    /**
     * Maps topic number to answer: option letters such as "AC", "T" or "F", or fill-in text; a
     * missing or empty entry counts as unanswered.
     */
    private Map<String, String> answers = new HashMap<>();
    /** The container the student opened the card in before it had loaded. */
    private ViewGroup pendingRoot;
    /**
     * Cleared by a successful hand-in and set again by startUp; while it is false, option taps,
     * saving and submitting do nothing.
     */
    private boolean editable = true;

    public StudentAnswerManager(int taskType, String taskId, int contextHash) {
        this.taskType = taskType;
        this.taskId = taskId;
        this.contextHash = contextHash;
    }

    public int getContextHash() {
        return contextHash;
    }

    public void setContextHash(int contextHash) {
        this.contextHash = contextHash;
    }

    public StudentAnswerHelper getStudentAnswerHelper() {
        return studentAnswerHelper;
    }

    /** Fetches the card and builds its answering view, not shown until the student opens it. */
    public void getAnswerCardDetail(ViewGroup root, String answerCardId) {
        this.answerCardId = answerCardId;
        GetAnswerCardTask.getAnswerCard(answerCardId, new GetAnswerCardTask.IAnswerModel() {
            @Override
            public void getAnswerCardSuccess(AnswerCardResBean.Card card) {
                // A card without topics gets an empty list, so building the view and counting
                // still work.
                topics = card.getTopics() == null ? new ArrayList<>() : card.getTopics();
                String saved = DiskLruCacheHelper.getInstance().getAsString(SAVED + answerCardId);
                if (!TextUtils.isEmpty(saved)) {
                    // The saved map replaces the current one entirely; an empty entry, as
                    // removeAnswer writes, leaves the answers as they are.
                    answers = new Gson().fromJson(saved, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                }
                View view = buildView(root);
                // Cached under the card id, which is also how showStuAnswerPreLayout, removeAnswer
                // and destroy find the view.
                AnswerSheetViewCacheUtils.getInstance().put(answerCardId, view);
                // The student opened the card before it loaded, so the view is shown now and the
                // wait ends.
                if (pendingRoot != null) {
                    show(pendingRoot, view);
                    pendingRoot = null;
                }
            }

            @Override
            public void onFailed(int err, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    /** Opens the answering view in root, once the card has loaded. */
    public void showStuAnswerPreLayout(ViewGroup root) {
        View view = AnswerSheetViewCacheUtils.getInstance().get(answerCardId);
        if (view == null) {
            // Only the latest container is kept; a later call before the load replaces it.
            pendingRoot = root;
            return;
        }
        show(root, view);
    }

    private void show(ViewGroup root, View view) {
        // A View can have only one parent, and addView throws for a view already attached, so the
        // view is first detached from any earlier container.
        ViewUtil.removeFromParent(view);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ContextMessage.sendMsg("ACTION_SHOW_STU_ANSWER_CARD", true);
    }

    private void hide(View view) {
        // The view is already detached, so the hide message is not sent a second time.
        if (view.getParent() == null) return;
        ViewUtil.removeFromParent(view);
        ContextMessage.sendMsg("ACTION_SHOW_STU_ANSWER_CARD", false);
    }

    private View buildView(ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        // Inflated against root only for its layout parameters; show attaches it later.
        View view = inflater.inflate(R.layout.answer_card_student, root, false);
        LinearLayout list = view.findViewById(R.id.ll_answer_card_topics);
        for (AnswerCard.Topic topic : topics) {
            View row = inflater.inflate(R.layout.item_answer_card_topic, list, false);
            ((TextView) row.findViewById(R.id.tv_topic_num)).setText(topic.num + ".");
            EditText field = row.findViewById(R.id.et_topic_answer);
            LinearLayout options = row.findViewById(R.id.ll_topic_options);
            // Type 7 is fill-in: the field shows the restored text and stores every change
            // trimmed. All other types hide the field and get option boxes.
            if (topic.type == 7) {
                field.setText(answers.get(topic.num));
                field.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable s) {
                        answers.put(topic.num, s.toString().trim());
                    }
                });
            } else {
                field.setVisibility(View.GONE);
                bindOptions(options, topic);
            }
            list.addView(row);
        }
        // Closing only detaches the view, so its state is kept for the next
        // showStuAnswerPreLayout.
        view.findViewById(R.id.tv_answer_card_close).setOnClickListener(v -> hide(view));
        view.findViewById(R.id.tv_answer_card_submit).setOnClickListener(v -> confirmSubmit(view));
        return view;
    }

    /** Single choice and true/false keep one option, multiple choice any number, in letter order. */
    private void bindOptions(LinearLayout options, AnswerCard.Topic topic) {
        for (int i = 0; i < topic.optionCount; i++) {
            // The tag is the stored value: A, B, C and so on by index, or for true/false T on the
            // first box and F on every other box.
            String option = topic.type == 3 ? (i == 0 ? "T" : "F") : String.valueOf((char) ('A' + i));
            TextView box = new TextView(options.getContext());
            // True/false boxes show symbols, while their tags stay T or F.
            box.setText(topic.type == 3 ? (i == 0 ? "\u2713" : "\u2717") : option);
            box.setGravity(Gravity.CENTER);
            box.setTag(option);
            // Size and margin are in pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(72, 72);
            lp.rightMargin = 8;
            options.addView(box, lp);
            box.setOnClickListener(v -> {
                if (!editable) return;
                String now = answers.containsKey(topic.num) ? answers.get(topic.num) : "";
                String chosen;
                // Multiple choice toggles the tapped letter and rebuilds the answer in letter
                // order: with "AC" stored, tapping B gives "ABC" and tapping A gives "C". Letters
                // beyond optionCount are dropped.
                if (topic.type == 10) {
                    StringBuilder sb = new StringBuilder();
                    for (char c = 'A'; c < 'A' + topic.optionCount; c++) {
                        boolean on = now.indexOf(c) >= 0;
                        if (option.charAt(0) == c) on = !on;
                        if (on) sb.append(c);
                    }
                    chosen = sb.toString();
                } else {
                    // Every other type keeps at most one option: tapping the chosen box again
                    // clears it, and tapping another replaces it.
                    chosen = option.equals(now) ? "" : option;
                }
                answers.put(topic.num, chosen);
                paintOptions(options, chosen);
            });
        }
        // Paints the restored answer once the boxes exist.
        paintOptions(options, answers.containsKey(topic.num) ? answers.get(topic.num) : "");
    }

    private static void paintOptions(LinearLayout options, String chosen) {
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView box = (TextView) options.getChildAt(i);
            // Matched by containment, so "AC" lights the A and C boxes; an empty answer lights
            // none.
            boolean on = chosen.contains((String) box.getTag());
            box.setSelected(on);
            box.setBackgroundColor(on ? Color.parseColor("#2F80ED") : Color.parseColor("#EEEEEE"));
            box.setTextColor(on ? Color.WHITE : Color.parseColor("#333333"));
        }
    }

    private int unanswered() {
        int count = 0;
        for (AnswerCard.Topic topic : topics) {
            // Null and empty both count, so a fill-in cleared back to nothing is unanswered; three
            // topics with one answered give 2.
            if (TextUtils.isEmpty(answers.get(topic.num))) count++;
        }
        return count;
    }

    /** With topics left empty the student is asked first. */
    private void confirmSubmit(View view) {
        if (!editable) return;
        int empty = unanswered();
        if (empty == 0) {
            submit(view);
            return;
        }
        // The message includes the count of empty topics; only the first button's handler submits,
        // and the second's does nothing.
        CommonDialogHelper.getInstance().setTitle("")
                .setMsgContent("\u8fd8\u6709" + empty + "\u9053\u9898\u672a\u4f5c\u7b54\uff0c\u786e\u5b9a\u63d0\u4ea4\u5417\uff1f")
                .setFirstButtonText("\u63d0\u4ea4").setSecButtonText("\u7ee7\u7eed\u4f5c\u7b54")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        submit(view);
                    }

                    @Override
                    public void secButtonClick() {
                    }
                }).show();
    }

    /** Hands in {taskId, taskType, answers:[{num, answer}]}; the page then shows the marks. */
    private void submit(View view) {
        if (!editable) return;
        Map<String, Object> body = new HashMap<>();
        body.put("taskId", taskId);
        body.put("taskType", taskType);
        List<Map<String, String>> list = new ArrayList<>();
        for (AnswerCard.Topic topic : topics) {
            Map<String, String> one = new HashMap<>();
            one.put("num", topic.num);
            // Every topic on the card is sent, and an unanswered topic goes with an empty answer.
            one.put("answer", answers.containsKey(topic.num) ? answers.get(topic.num) : "");
            list.add(one);
        }
        body.put("answers", list);
        // Posts to the card's answers for the current student id.
        String url = "/api/v1/answerCard/" + answerCardId + "/students/" + StudentClassRoomConfig.getInstance().getStudentId() + "/answers";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, body, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean res) {
                // A reply with any code other than 200 is handled as a failure and shows its
                // message.
                if (res.getCode() != 200) {
                    failedCallBack(res.getCode(), res.getMsg());
                    return;
                }
                // Clears the stored and shown answers, so a reopened card starts empty.
                removeAnswer(answerCardId);
                editable = false;
                // view is null when submitAnswerSuccess found no cached view for the card.
                if (view != null) hide(view);
                AnswerStateBean bean = new AnswerStateBean();
                bean.setTaskId(taskId);
                bean.setAnswerCardId(answerCardId);
                bean.setTeaState(AnswerStateBean.TeaState.HAVE);
                bean.setStuState(AnswerStateBean.StuState.HAVE_COMMIT_END);
                // The new state tells the teacher's manager that the card exists and this student
                // has handed it in.
                TeaAnswerCardManager.getInstance().doStuSubmitSuccess(bean);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    public void onSaveAnswer(String answerCardId) {
        if (topics == null || !editable) return;
        // Saved as the JSON of the answers map under the given card id; skipped before the card
        // loads, so the empty map cannot overwrite answers saved earlier.
        DiskLruCacheHelper.getInstance().put(SAVED + answerCardId, new Gson().toJson(answers));
    }

    public void removeAnswer(String answerCardId) {
        answers.clear();
        // An empty string, which getAnswerCardDetail treats as nothing saved.
        DiskLruCacheHelper.getInstance().put(SAVED + answerCardId, "");
        View view = AnswerSheetViewCacheUtils.getInstance().get(answerCardId);
        if (view != null) {
            LinearLayout list = view.findViewById(R.id.ll_answer_card_topics);
            // Each row's boxes are unlit and its field emptied; fill-in rows have no boxes, and
            // emptying their field fires its watcher, which puts an empty answer back in the map.
            for (int i = 0; i < list.getChildCount(); i++) {
                paintOptions(list.getChildAt(i).findViewById(R.id.ll_topic_options), "");
                ((EditText) list.getChildAt(i).findViewById(R.id.et_topic_answer)).setText("");
            }
        }
    }

    /** The homework it belongs to was handed in: the card goes with it, as it stands. */
    public void submitAnswerSuccess(String localId, String answerCardId, ViewGroup rootView) {
        if (topics == null || !editable) return;
        // Hands in the answers the card holds now, through the same request as the submit button
        // but without asking about empty topics.
        submit(AnswerSheetViewCacheUtils.getInstance().get(answerCardId));
    }

    /** Answering starts (again). */
    public void startUp(OnAllTaskSuccess onAllTaskSuccess) {
        // Only unlocks editing; the view and the answers stay as they are.
        editable = true;
    }

    public void readyUp(OnReadySaveListener listener) {
        onSaveAnswer(answerCardId);
    }

    public void destroy() {
        // Saves before the view is dropped; after the view leaves the cache, a later
        // showStuAnswerPreLayout waits for a new getAnswerCardDetail.
        onSaveAnswer(answerCardId);
        View view = AnswerSheetViewCacheUtils.getInstance().get(answerCardId);
        if (view != null) ViewUtil.removeFromParent(view);
        AnswerSheetViewCacheUtils.getInstance().remove(answerCardId);
    }
}
