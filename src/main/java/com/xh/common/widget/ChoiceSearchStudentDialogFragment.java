/*
 * Shows a titled, searchable list of student names in a dialog of 400 by 480 dp. Callers pass the
 * title and taskId to newInstance and hand in the students through setStudentAnswerInfos. initView
 * then sets up a plain ArrayAdapter of names and fills it through showMatching, which runs again
 * on every edit of the search box. Only the names reach the adapter; the student objects stay in
 * the field.
 */
package com.xh.common.widget;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.common.base.BaseDialogFragment;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A titled list of students with a search box that narrows it by name or by name initials.
 */
public class ChoiceSearchStudentDialogFragment extends BaseDialogFragment {
    private static final String TASK_ID = "taskId";
    private static final String TITLE = "title";
    /**
     * Holds the caller's students in its own list, so later adds or removes on the caller's list
     * don't reach the dialog.
     */
    private final ArrayList<StudentAnswerInfo> studentAnswerInfos = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * @param taskId the task the list belongs to, may be null
     */
    public static ChoiceSearchStudentDialogFragment newInstance(String taskId, String title) {
        ChoiceSearchStudentDialogFragment fragment = new ChoiceSearchStudentDialogFragment();
        Bundle args = new Bundle();
        args.putString(TASK_ID, taskId);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the list rather than appending to it. The list is read only when showMatching runs,
     * so students set after initView show up only after the next edit of the search box.
     */
    public ChoiceSearchStudentDialogFragment setStudentAnswerInfos(ArrayList<StudentAnswerInfo> infos) {
        studentAnswerInfos.clear();
        studentAnswerInfos.addAll(infos);
        return this;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_choice_search_student_dialog;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getPixelsFromDp(400);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getPixelsFromDp(480);
    }

    @Override
    protected void initView() {
        TextView tvTitle = generateFindViewById(R.id.tv_search_student_title);
        tvTitle.setText(requireArguments().getString(TITLE));
        ListView listView = generateFindViewById(R.id.lv_search_student);
        // The adapter starts empty; showMatching fills it at the end of initView.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        EditText etSearch = generateFindViewById(R.id.et_search_student);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatching(s.toString());
            }
        });
        // An empty key matches every student, because every string contains the empty string, so
        // the full list shows first.
        showMatching("");
    }

    private void showMatching(String key) {
        // Names are matched case-sensitively against the trimmed key, while initials are matched
        // case-insensitively. For example, the key " Zh " becomes "zh" and matches an initials
        // value of "ZHS".
        String lowerKey = key.trim().toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        for (StudentAnswerInfo info : studentAnswerInfos) {
            // A student with a null name is listed as an empty row whenever the initials match, or
            // on an empty key.
            String name = info.getStuName() == null ? "" : info.getStuName();
            String letters = info.getLetters() == null ? "" : info.getLetters().toLowerCase(Locale.ROOT);
            if (name.contains(key.trim()) || letters.contains(lowerKey)) {
                names.add(name);
            }
        }
        // clear followed by addAll replaces the whole shown list on every keystroke.
        adapter.clear();
        adapter.addAll(names);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }
}
