package com.xh.question;

import android.content.Intent;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.question.data.bean.QuesStuNote;
import com.xh.question.ui.StuQuestionListActivity;
import com.xh.question.viewmodel.task.GetQuesListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 学生问帖管理类. Counts the student's questions whose answer is not read yet (the
 * desktop's dot on the question button) and opens the question list.
 */
public class StuQuestionManager {
    private static volatile StuQuestionManager instance;
    private final List<OnMessageListener> messageListeners = new ArrayList<>();
    private int messageCount;

    public static StuQuestionManager getInstance() {
        if (instance == null) {
            synchronized (StuQuestionManager.class) {
                if (instance == null) {
                    instance = new StuQuestionManager();
                }
            }
        }
        return instance;
    }

    private StuQuestionManager() {
    }

    /** Reads the student's own questions of the classroom and counts the unread answers. */
    public void init() {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        GetQuesListTask.getQuestionList(config.getStudentId(), config.getClassRoomId(), 1, true, "", 0,
                new GetQuesListTask.IGetQuesListener() {
                    @Override
                    public void onSuccess(List<QuesStuNote> quesStuNoteList, int pageIndex, int totalPage, boolean isOpen, int questionTop) {
                        int unread = 0;
                        for (QuesStuNote note : quesStuNoteList) {
                            if (!note.isRead()) {
                                unread++;
                            }
                        }
                        int count = unread;
                        Utils.sHandler.post(() -> setMessageCount(count));
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    public int getMessageCount() {
        return messageCount;
    }

    private void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
        for (OnMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onMessage(messageCount);
        }
    }

    public void enterQuestionList(BaseActivity activity) {
        activity.startActivity(new Intent(activity, StuQuestionListActivity.class));
        setMessageCount(0);
    }

    public void addOnMessageListener(OnMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeOnMessageListener(OnMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void clearAll() {
        messageListeners.clear();
        messageCount = 0;
    }

    public interface OnMessageListener {
        void onMessage(int messageCount);
    }
}
