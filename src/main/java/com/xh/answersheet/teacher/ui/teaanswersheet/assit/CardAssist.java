/*
 * Keeps one shared controller that puts the teacher's answer-sheet view on the current activity's
 * content view. The sheet is either built from topic counts entered in a creation dialog, or
 * fetched by card id for editing. Both routes end in showAnswerCard, which first closes any sheet
 * this controller already shows, then reports visibility through the registered ICardListener.
 * Results from the sheet come back through editCallBack and go on to the listener, with a
 * successful save turned into a new AnswerStateBean. The listener, the current view and the
 * requested state live in fields shared by every caller of getInstance.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.assit;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.answersheet.common.AnswerCardConfig;
import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.http.bean.shared.AnswerCard;
import com.xh.answersheet.teacher.bean.QuickCreateTopicBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.TeaAnswerSheetView;
import com.xh.answersheet.teacher.utils.AnswerSheetHelper;
import com.xh.answersheet.teacher.utils.AnswerSheetPopupWindowUtils;
import com.xh.answersheet.teacher.viewmodel.task.GetAnswerCardTask;
import com.xh.common.base.AppManager;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.answer.AnswerCardResBean;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CardAssist {
    private static CardAssist instance;
    private ICardListener iCardListener;
    private TeaAnswerSheetView teaAnswerSheetView;
    private AnswerStateBean answerStateBean;
    /**
     * Set by requestShowEditView and read only when a save fails, to decide whether the listener
     * is asked to refresh statistics.
     */
    private boolean isFromStatistics;
    /**
     * True when the sheet on screen came from the creation route; it is passed to the view's
     * constructor and reported back through onDelete.
     */
    private boolean isCreate;

    public boolean isCreate() {
        return isCreate;
    }

    /**
     * Creates the instance lazily on first use; the second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static CardAssist getInstance() {
        if (instance == null) {
            synchronized (CardAssist.class) {
                if (instance == null) {
                    instance = new CardAssist();
                }
            }
        }
        return instance;
    }

    private CardAssist() {
    }

    /**
     * answerStateBean must be non-null, because getAnswerCardDetail reads its card id at once; the
     * sheet appears only after the request succeeds.
     */
    public void requestShowEditView(AnswerStateBean answerStateBean, boolean isFromStatistics) {
        this.answerStateBean = answerStateBean;
        this.isFromStatistics = isFromStatistics;
        getAnswerCardDetail();
    }

    public void showCreateView() {
        // A count of zero or less adds no topic, so if every count is zero the list stays empty
        // and nothing is shown. For example, counts 5, 0, 2, 0 give two beans: type 1 with 5
        // topics and type 3 with 2 topics.
        AnswerSheetPopupWindowUtils.getInstance().showCreateAnswerSheetDialog((singleChoiceCount, multipleChoiceCount, judgmentCount, multipartCount) -> {
            ArrayList<QuickCreateTopicBean> data = new ArrayList<>();
            // topic type code followed by the number of topics of that type
            addTopic(1, singleChoiceCount, data);
            addTopic(10, multipleChoiceCount, data);
            addTopic(3, judgmentCount, data);
            addTopic(7, multipartCount, data);
            if (!Utils.isListEmpty(data)) {
                AnswerCard card = AnswerSheetHelper.createAnswerCardData(data);
                showAnswerCard(card, true);
            }
        });
    }

    /**
     * The bean is appended only when num is positive; otherwise it is dropped and the list is left
     * unchanged.
     */
    private void addTopic(int type, int num, List<QuickCreateTopicBean> topicBeans) {
        QuickCreateTopicBean bean = new QuickCreateTopicBean();
        if (num > 0) {
            bean.setNum(num);
            bean.setType(type);
            topicBeans.add(bean);
        }
    }

    private void getAnswerCardDetail() {
        // Copied to a local so the id attached to the result is the one that was requested, even
        // if answerStateBean changes before the reply arrives.
        final AnswerStateBean requestedState = answerStateBean;
        GetAnswerCardTask.getAnswerCard(requestedState.answerCardId, new GetAnswerCardTask.IAnswerModel() {
            @Override
            public void getAnswerCardSuccess(AnswerCardResBean.Card card) {
                // close() sets answerStateBean to null, so a reply that lands after the sheet was
                // closed is ignored here.
                if (card == null || answerStateBean == null) return;
                AnswerCardConfig.setNumberSet(card.getNumberSet());
                AnswerCard answerCard = AnswerSheetHelper.createAnswerCardData(card);
                // The converted card gets the requested id attached and is shown with isCreate
                // false.
                answerCard.setAnswerCardId(requestedState.answerCardId);
                showAnswerCard(answerCard, false);
            }

            @Override
            public void onFailed(int err, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }


    /**
     * Any attached sheet is removed first, which reports isShow(false) and clears answerStateBean,
     * before the new view is added and isShow(true) is reported. The view sits on the end edge at
     * full height, added at level HIGH_3.
     */
    public void showAnswerCard(AnswerCard card, boolean isCreate) {
        close();
        this.isCreate = isCreate;
        teaAnswerSheetView = new TeaAnswerSheetView(AppManager.getAppManager().currentActivity(), isCreate);
        teaAnswerSheetView.setOnEditCallBack(editCallBack);
        teaAnswerSheetView.setAnswerSheet(card);
        ViewGroup viewGroup = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.END;
        teaAnswerSheetView.setLayoutParams(lp);
        ViewUtil.addView(viewGroup, teaAnswerSheetView, ViewUtil.ViewLevel.HIGH_3);
        notifyShowState(true);
    }

    /**
     * After a successful save the listener gets a fresh state built from the returned id. After a
     * failed save it is asked to refresh statistics only when the sheet was opened from
     * statistics. onSaveOrEditSuccess follows in both cases.
     */
    TeaAnswerSheetView.OnEditCallBack editCallBack = new TeaAnswerSheetView.OnEditCallBack() {

        @Override
        public void onSaveCallBack(boolean isSuccess, String answerCardId) {
            if (null != iCardListener) {
                if (isSuccess) {
                    iCardListener.updateAnswerCardState(getAState(answerCardId));
                } else if (isFromStatistics) {
                    iCardListener.onNotifyRefreshStatistics();
                }
                iCardListener.onSaveOrEditSuccess(isSuccess);
            }
        }

        @Override
        public void onDelete() {
            if (null != iCardListener) {
                iCardListener.onDelete(isCreate);
            }
        }

        @Override
        public void onHide() {
            if (null != iCardListener) {
                iCardListener.isShow(false);
            }
        }
    };

    private void notifyShowState(boolean isShow) {
        if (iCardListener != null) {
            iCardListener.isShow(isShow);
        }
    }

    /**
     * Marks the card as HAVE and pairs the returned id with the task id currently held in
     * AnswerCardRequestConfig.
     */
    private AnswerStateBean getAState(String answerCardId) {
        AnswerStateBean bean = new AnswerStateBean();
        bean.setTeaState(AnswerStateBean.TeaState.HAVE);
        bean.setAnswerCardId(answerCardId);
        bean.setTaskId(AnswerCardRequestConfig.taskId);
        return bean;
    }

    public interface ICardListener {
        void updateAnswerCardState(AnswerStateBean state);

        void onSaveOrEditSuccess(boolean isSuccess);

        void onDelete(boolean isCreate);

        void onNotifyRefreshStatistics();

        void isShow(boolean isShow);
    }

    public void setICardListener(ICardListener iCardListener) {
        this.iCardListener = iCardListener;
    }

    public void setChanged(boolean isChanged) {
        if (null != teaAnswerSheetView) {
            teaAnswerSheetView.setChanged(isChanged);
        }
    }

    /**
     * Returns the view's changed flag, or false when no sheet is attached.
     */
    public boolean onBackHandler() {
        if (null != teaAnswerSheetView) {
            return teaAnswerSheetView.hasChanged();
        }
        return false;
    }

    /**
     * Does nothing when no sheet is attached. Otherwise it clears the requested state, reports
     * isShow(false) and detaches the view, so setChanged, onBackHandler, hide and show do nothing
     * afterwards.
     */
    public void close() {
        if (teaAnswerSheetView == null) return;
        answerStateBean = null;
        notifyShowState(false);
        ViewUtil.removeFromParent(teaAnswerSheetView);
        teaAnswerSheetView = null;
    }

    /**
     * hide and show only switch the attached view's visibility; they keep the view and do not
     * notify the listener.
     */
    public void hide() {
        if (teaAnswerSheetView == null) return;
        teaAnswerSheetView.setVisibility(View.GONE);
    }

    public void show() {
        if (teaAnswerSheetView == null) return;
        teaAnswerSheetView.setVisibility(View.VISIBLE);
    }
}
