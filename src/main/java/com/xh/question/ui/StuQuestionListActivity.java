/*
 * Loads the classroom's questions once, when the view is built, through GetQuesListTask, using the
 * student and classroom ids from StudentClassRoomConfig. Each returned note becomes one formatted
 * text row. The rows reach the list's ArrayAdapter only through Utils.sHandler, and the
 * empty-state text shows only when no rows came back. A failed load is reported as a toast and
 * leaves the list empty.
 */
package com.xh.question.ui;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.ascstu.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.question.data.bean.QuesStuNote;
import com.xh.question.viewmodel.task.GetQuesListTask;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

import frame.toast.UnifiedToast;

/**
 * 问帖列表: the questions asked in the classroom, newest first, with who asked, when, and how many
 * micro-lessons answer each.
 */
public class StuQuestionListActivity extends BaseActivity<Object, XhBasePresenter<Object>> {
    /**
     * Holds the formatted row strings; it is created empty in initView and refilled whole by
     * showRows.
     */
    private ArrayAdapter<String> adapter;
    private TextView tvEmpty;

    @Override
    public int getLayoutResId() {
        return R.layout.ques_list_layout;
    }

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        ListView lvQues = findViewById(R.id.lv_ques);
        tvEmpty = findViewById(R.id.tv_ques_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lvQues.setAdapter(adapter);
        findViewById(R.id.iv_ques_back).setOnClickListener(v -> finish());
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        // Of the values onSuccess receives, only the note list is used; the page, total-page, open
        // and top values are ignored.
        GetQuesListTask.getQuestionList(config.getStudentId(), config.getClassRoomId(), 1, false, "", 0,
                new GetQuesListTask.IGetQuesListener() {
                    @Override
                    public void onSuccess(List<QuesStuNote> quesStuNoteList, int pageIndex, int totalPage, boolean isOpen, int questionTop) {
                        List<String> rows = new ArrayList<>();
                        for (QuesStuNote note : quesStuNoteList) {
                            rows.add(getString(R.string.ques_list_row, note.getUserName(),
                                    DateFormat.format("MM-dd HH:mm", note.getCreateTime()), note.getSmallClassList().size()));
                        }
                        Utils.sHandler.post(() -> showRows(rows));
                    }

                    @Override
                    public void onFail(String msg) {
                        Utils.sHandler.post(() -> UnifiedToast.showMsg(msg));
                    }
                });
    }

    private void showRows(List<String> rows) {
        // Clearing before adding replaces the rows, so a second delivery does not append
        // duplicates.
        adapter.clear();
        adapter.addAll(rows);
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Network changes are ignored, so the list is not reloaded on reconnect.
     */
    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }
}
