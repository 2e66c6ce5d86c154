/*
 * Keeps the answer-card state of the open task and relays events between the backend, the card
 * panels and the page's listeners. The stored state is replaced in four places:
 * requestStateByTask, doStuSubmitSuccess, deleteAnswerCard and the edit panel's
 * updateAnswerCardState. That stored state is what the edit, statistics and transcript panels
 * open, so they show the card of the task last asked for. Panel events reach the listeners only
 * after init has registered the two forwarding callbacks. Every notification loops over a copy of
 * the listener list, so a listener may add or remove listeners while it is being told.
 */
package com.xh.answersheet.teacher;

import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.common.helper.OnAnswerCardStateHelper;
import com.xh.answersheet.teacher.ui.teaanswersheet.assit.CardAssist;
import com.xh.answersheet.teacher.ui.teaanswersheet.assit.StuAnswerAssist;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.TranscriptsResBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The answer card of the task open on this device: asks the backend for its state (whether the
 * teacher made one, whether this student handed it in), opens the teacher's edit panel and the
 * transcript panel, and tells the page's listeners what happens.
 */
public class TeaAnswerCardManager {
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static final TeaAnswerCardManager instance = new TeaAnswerCardManager();
    /**
     * Listeners are told in the order they were added; addAnswerCardStatusListener keeps
     * duplicates out.
     */
    private final List<OnAnswerCardStateHelper.OnAnswerCardStateListener> listeners = new ArrayList<>();
    /** The state last reported, of the task last asked for. */
    private AnswerStateBean state = new AnswerStateBean();
    /** Counts the state requests, so that only the reply to the last one is kept. */
    private int stateRequest;

    public static TeaAnswerCardManager getInstance() {
        return instance;
    }

    private TeaAnswerCardManager() {
    }

    /** The panels report to the listeners from now on. */
    public void init() {
        CardAssist.getInstance().setICardListener(cardListener);
        StuAnswerAssist.getInstance().setIStuAnswerListener(stuAnswerListener);
    }

    /** A listener is told each event once, however often it is added. */
    public void addAnswerCardStatusListener(OnAnswerCardStateHelper.OnAnswerCardStateListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAnswerCardStatusListener(OnAnswerCardStateHelper.OnAnswerCardStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * A copy, so that a listener removing itself inside a callback does not break the loop over
     * the live list.
     */
    private List<OnAnswerCardStateHelper.OnAnswerCardStateListener> listeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * The backend answers {answerCardId, teaState 0/1, stuState 0 none / 1 handed in / 2 not yet}
     * for this student; a failure is told with the task id, the code and the message.
     */
    public void requestStateByTask(String taskId) {
        // AnswerSheetHelper reads this shared task id when it builds a card, so it is set before
        // the reply comes back.
        AnswerCardRequestConfig.taskId = taskId;
        // The callback keeps its own request number. For example, asking for task A and then task
        // B gives 1 and 2; if A's reply arrives last, 1 != 2 and the stored state stays B's.
        final int request = ++stateRequest;
        // The student id from the classroom config goes in as a query parameter.
        String url = "/api/v1/answerCard/tasks/" + taskId + "/state?stuId=" + StudentClassRoomConfig.getInstance().getStudentId();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StateResBean>() {
            @Override
            public void successCallBack(StateResBean res) {
                // A 200 reply without data counts as a failure, so the listeners get
                // onStateCallBackFailed with the backend code and message.
                if (res.getCode() != 200 || res.data == null) {
                    failedCallBack(res.getCode(), res.getMsg());
                    return;
                }
                AnswerStateBean bean = new AnswerStateBean();
                bean.setTaskId(taskId);
                bean.setAnswerCardId(res.data.answerCardId);
                // Any teaState other than 1 maps to NONE.
                bean.setTeaState(res.data.teaState == 1 ? AnswerStateBean.TeaState.HAVE : AnswerStateBean.TeaState.NONE);
                // 1 maps to HAVE_COMMIT_END and 2 to NOT_COMMIT; 0 or any other value maps to
                // NONE.
                bean.setStuState(res.data.stuState == 1 ? AnswerStateBean.StuState.HAVE_COMMIT_END
                        : res.data.stuState == 2 ? AnswerStateBean.StuState.NOT_COMMIT : AnswerStateBean.StuState.NONE);
                if (request == stateRequest) state = bean;
                // Listeners hear every reply, stale or not; the bean carries its task id, so they
                // can tell which task it belongs to.
                for (OnAnswerCardStateHelper.OnAnswerCardStateListener listener : listeners()) {
                    listener.onStateCallBackSuccess(bean);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                for (OnAnswerCardStateHelper.OnAnswerCardStateListener listener : listeners()) {
                    listener.onStateCallBackFailed(taskId, code, msg);
                }
            }
        });
    }

    /** The student handed the card in. */
    public void doStuSubmitSuccess(AnswerStateBean bean) {
        // The caller's bean replaces the stored state as it is; its task is not checked against
        // the task last asked for.
        state = bean;
        for (OnAnswerCardStateHelper.OnAnswerCardStateListener listener : listeners()) {
            listener.doStuSubmitSuccess(bean);
        }
    }

    public void showCreateAnswerCardView() {
        CardAssist.getInstance().showCreateView();
    }

    public void showEditView() {
        // The edit panel opens on the stored state; the statistics entry below passes true for the
        // same flag.
        CardAssist.getInstance().requestShowEditView(state, false);
    }

    /** The class's statistics open the card's panel, whose failed saves refresh them. */
    public void showStatisticsViewByClassData(String classId, Set<String> studentIds) {
        // The same call as showEditView, with the flag set to true.
        CardAssist.getInstance().requestShowEditView(state, true);
    }

    /** The teacher opens the transcript of the first student chosen, with its marks editable. */
    public void teaShowStuScore(String answerCardId, Set<String> stuSet, int type) {
        // A null or empty set opens nothing.
        if (stuSet == null || stuSet.isEmpty()) return;
        AnswerStateBean bean = new AnswerStateBean();
        bean.setAnswerCardId(answerCardId);
        // The task id comes from the stored state, so the transcript belongs to the task last
        // asked for.
        bean.setTaskId(state.getTaskId());
        // The set's iteration order decides which student is first. The id must be a decimal
        // number, or Long.parseLong throws NumberFormatException.
        long stuId = Long.parseLong(stuSet.iterator().next());
        StuAnswerAssist.getInstance().show(bean, type, true, new TranscriptsResBean.TranscriptsBean(state.getTaskId(), stuId), false);
    }

    /** The student opens the own transcript of the task last asked for. */
    public void stuShowScore(long stuId, int type, boolean showButtonAnswer) {
        // Returns without opening anything while no card id is known: before a state reply, after
        // a delete, or after clearAll.
        if (state.getAnswerCardId() == null) return;
        // The last argument is the inverse of showButtonAnswer.
        StuAnswerAssist.getInstance().show(state, type, false, new TranscriptsResBean.TranscriptsBean(state.getTaskId(), stuId), !showButtonAnswer);
    }

    public void stuRefreshScore() {
        StuAnswerAssist.getInstance().refreshScore();
    }

    public boolean onBackHandler() {
        return CardAssist.getInstance().onBackHandler();
    }

    /** Deletes the task's card; the page hears that it has none. */
    public void deleteAnswerCard() {
        // A null id means the task has no card, so nothing is sent.
        String answerCardId = state.getAnswerCardId();
        if (answerCardId == null) return;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, "/api/v1/answerCard/" + answerCardId, null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        if (res.getCode() != 200) {
                            failedCallBack(res.getCode(), res.getMsg());
                            return;
                        }
                        // After the delete, the edit panel is closed and the state becomes an
                        // empty bean that keeps only the task id. Later calls to stuShowScore and
                        // deleteAnswerCard then return early.
                        CardAssist.getInstance().close();
                        AnswerStateBean none = new AnswerStateBean();
                        none.setTaskId(state.getTaskId());
                        state = none;
                        for (OnAnswerCardStateHelper.OnAnswerCardStateListener listener : listeners()) {
                            listener.onStateCallBackSuccess(none);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // On failure the user sees the message; the state and the listeners are
                        // left as they were.
                        ToastUtils.showShort(msg);
                    }
                });
    }

    public void clearAll() {
        CardAssist.getInstance().close();
        StuAnswerAssist.getInstance().close();
        // Listeners stay registered, and AnswerCardRequestConfig.taskId is not cleared.
        state = new AnswerStateBean();
    }

    /**
     * Forwards the edit panel's events; init registers it.
     */
    private final CardAssist.ICardListener cardListener = new CardAssist.ICardListener() {
        @Override
        public void updateAnswerCardState(AnswerStateBean bean) {
            // The state reported by the panel replaces the stored one.
            state = bean;
            for (OnAnswerCardStateHelper.OnAnswerCardStateListener listener : listeners()) {
                listener.onStateCallBackSuccess(bean);
            }
        }

        @Override
        public void onSaveOrEditSuccess(boolean isSuccess) {
            for (OnAnswerCardStateHelper.OnAnswerCardStateListener listener : listeners()) {
                listener.onSaveOrEditSuccess(isSuccess);
            }
        }

        // A saved card goes through deleteAnswerCard, which does nothing if no card id is stored.
        @Override
        public void onDelete(boolean isCreate) {
            // a card never saved only closes
            if (isCreate) CardAssist.getInstance().close();
            else deleteAnswerCard();
        }

        @Override
        public void onNotifyRefreshStatistics() {
            // This sends a new request, so replies to any earlier state request no longer change
            // the stored state.
            requestStateByTask(state.getTaskId());
        }

        @Override
        public void isShow(boolean isShow) {
            for (OnAnswerCardStateHelper.OnAnswerCardStateListener listener : listeners()) {
                listener.onShowStateChange(isShow);
            }
        }
    };

    /**
     * Forwards the transcript panel's events; init registers it.
     */
    private final StuAnswerAssist.IStuAnswerListener stuAnswerListener = new StuAnswerAssist.IStuAnswerListener() {
        @Override
        public void showChange(boolean isShow) {
            for (OnAnswerCardStateHelper.OnAnswerCardStateListener listener : listeners()) {
                listener.onLeftViewStateChange(isShow);
            }
        }

        @Override
        public void onNotifyScore(float score) {
            for (OnAnswerCardStateHelper.OnAnswerCardStateListener listener : listeners()) {
                listener.onScoreRefresh(score);
            }
        }

        @Override
        public void onOpenStatistics() {
            // Opens the card panel in statistics mode on the stored state.
            showStatisticsViewByClassData(null, null);
        }
    };

    /**
     * The shape of the state reply; when data is missing, the request is treated as failed.
     */
    private static class StateResBean extends BaseResBean {
        State data;
    }

    private static class State {
        String answerCardId;
        int teaState;
        int stuState;
    }
}
