/*
 * Keeps one shared controller that attaches a student's transcript layout to the current
 * activity's content view and loads that student's answer card into it. show replaces any open
 * layout, records the state whose card id later fetches use, and starts the layout's own load.
 * When the layout asks for a student's card through onStuScoreListener, StuAnswerTask runs and its
 * result or error is pushed back into the layout. Close requests, score changes and result notices
 * from the layout go on to IStuAnswerListener or out as a ContextMessage broadcast.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.assit;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.common.bean.StuAnswerCardResBean;
import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.teacher.ui.teaanswersheet.StuTranscriptsLayout;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.PreviewTopicOrderBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.TranscriptsResBean;
import com.xh.common.base.AppManager;
import com.xh.common.util.ContextMessage;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生答题卡
 */
public class StuAnswerAssist {
    private static volatile StuAnswerAssist instance;
    private StuTranscriptsLayout stuAnswerLayout;
    private IStuAnswerListener stuAnswerListener;
    /**
     * Supplies the card id for every getStuAnswerCard request; close() clears it.
     */
    private AnswerStateBean answerStateBean;
    /**
     * The view actually added to the window; close() removes this view, not the layout object.
     */
    private View mContentView;

    public static StuAnswerAssist getInstance() {
        if (instance == null) {
            synchronized (StuAnswerAssist.class) {
                if (instance == null) {
                    instance = new StuAnswerAssist();
                }
            }
        }
        return instance;
    }

    private StuAnswerAssist() {
    }

    public void init() {

    }

    /**
     * answerStateBean and transcriptsBean must be non-null, since the card id and task id are read
     * from them here. The listener and answerStateBean are both in place before the layout's
     * getStuAnswerCard runs, so a card request the layout makes through the listener can read the
     * card id.
     */
    public void show(AnswerStateBean answerStateBean, int type, boolean editScore, TranscriptsResBean.TranscriptsBean transcriptsBean, boolean readOnly) {
        close();
        this.answerStateBean = answerStateBean;
        stuAnswerLayout = new StuTranscriptsLayout(editScore, type, transcriptsBean, answerStateBean.getAnswerCardId(), readOnly);
        stuAnswerLayout.setOnStuScoreListener(onStuScoreListener);
        mContentView = stuAnswerLayout.getContentView();
        ViewGroup viewGroup = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.END;
        mContentView.setLayoutParams(lp);
        ViewUtil.addView(viewGroup, mContentView, ViewUtil.ViewLevel.HIGH_3);
        AnswerCardRequestConfig.stuTaskId = transcriptsBean.getTaskId();
        stuAnswerLayout.getStuAnswerCard();
        if (null != stuAnswerListener) {
            stuAnswerListener.showChange(true);
        }
    }

    public void setIStuAnswerListener(IStuAnswerListener listener) {
        this.stuAnswerListener = listener;
    }

    public interface IStuAnswerListener {
        void showChange(boolean isShow);

        void onNotifyScore(float score);

        void onOpenStatistics();
    }

    /**
     * Results are applied only while a layout is attached, so a reply arriving after close() is
     * dropped. answerStateBean must still be set when this runs, because its card id is read at
     * once.
     */
    private void getStuAnswerCard(long stuId) {
        StuAnswerTask.getStuAnswerCard(stuId, answerStateBean.getAnswerCardId(), new StuAnswerTask.OnGetStuAnswerCardCallBack() {
            @Override
            public void onGetStuAnswerSuccess(StuAnswerCardResBean.StuAnswerCardInfoBean cardInfoBean,
                                              List<MultiItemEntity> dataList, ArrayList<PreviewTopicOrderBean> previewTopicOrderBeans, boolean editScore) {
                if (null != stuAnswerLayout) {
                    stuAnswerLayout.setResult(stuId, cardInfoBean, dataList, previewTopicOrderBeans, editScore);
                }
            }

            @Override
            public void onGetFailed(int err, String msg) {
                if (null != stuAnswerLayout) {
                    stuAnswerLayout.setErrorResult();
                }
            }
        });
    }


    /**
     * Does nothing when no layout is open.
     */
    public void refreshScore() {
        if (null != stuAnswerLayout) {
            stuAnswerLayout.getStuAnswerCard();
        }
    }

    private final StuTranscriptsLayout.OnStuScoreListener onStuScoreListener = new StuTranscriptsLayout.OnStuScoreListener() {
        @Override
        public void onGetStuAnswerCard(long stuId) {
            getStuAnswerCard(stuId);
        }

        @Override
        public void onClose(boolean isOpenStatistics, boolean isScore) {
            if (null != stuAnswerListener) {
                if (isOpenStatistics) {
                    stuAnswerListener.onOpenStatistics();
                }
                if (isScore) {
                    stuAnswerListener.showChange(false);
                }
            }
            close();
        }

        @Override
        public void onNotifyResult(boolean isRefreshTranscripts) {
            // Sent as a broadcast under a fixed action name, not through stuAnswerListener, so it
            // goes out even when no listener is registered.
            ContextMessage.sendMsg("action_stu_answer_card_result", isRefreshTranscripts);
        }

        @Override
        public void onNotifyScore(float score) {
            if (stuAnswerListener != null) {
                stuAnswerListener.onNotifyScore(score);
            }
        }
    };

    /**
     * close sends no showChange(false) itself; only onClose with isScore does. The listener stays
     * registered across closes.
     */
    public void close() {
        if (stuAnswerLayout == null) return;
        answerStateBean = null;
        ViewUtil.removeFromParent(mContentView);
        stuAnswerLayout = null;
    }
}
