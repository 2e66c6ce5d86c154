/*
 * Provides the header bar of a screen, as a FrameLayout that inflates its own layout and shows
 * different controls for teacher and student clients. Screens get its child views through getters;
 * several are looked up and made visible only on first request. The nested StoreModel handles
 * favourites: initStoreView asks the server for the current state, then each tap sends a store or
 * unstore request. The ImageView's selected flag stands for "stored", and it flips only after a
 * 200 response. The answer card area changes look through getAnswerCardView, which also records
 * the last requested state.
 */
package com.xh.business_module.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;

import java.util.ArrayList;
import java.util.List;

public class UnSynHeadBar extends FrameLayout {
    private ImageView ivClose;
    private HandWritingToolView synHandWritingTools;
    private ImageView ivAnswerCard;
    private ImageView ivDraft;
    private ImageView ivStuNote;
    private TextView answerTv;
    private View llAnswer;
    private ImageView ivPptExpanse;
    /**
     * Read once in the constructor, before initView, and used both there and in setVisibility to
     * decide whether the handwriting toolbar is shown.
     */
    private final boolean isTeacher;
    private ViewGroup llLeftContainer;
    private ViewGroup llRightContainer;

    /**
     * The states the answer card area can be put in by getAnswerCardView. NONE hides it, and the
     * others pick its icon or background.
     */
    public enum AnswerCardState {
        CREATE,//创建
        STATISTICS,//上课状态
        NONE,//不显示
        EDIT, //详情页
        WORK //作业中
    }

    /**
     * Null until getAnswerCardView is first called; it holds the last state passed there, even
     * NONE.
     */
    private AnswerCardState currentState;

    public AnswerCardState getCurrentState() {
        return currentState;
    }

    public UnSynHeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
        initView();
    }

    public ViewGroup getLlLeftContainer() {
        return llLeftContainer;
    }

    public ViewGroup getLlRightContainer() {
        return llRightContainer;

    }

    /**
     * Inflates the layout with this view as parent, so every findViewById below searches the bar's
     * own children.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_unsyn_head_bar, this);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        llAnswer = findViewById(R.id.llAnswer);
        ivAnswerCard = (ImageView) findViewById(R.id.iv_answer_card);
        synHandWritingTools = (HandWritingToolView) findViewById(R.id.synHandWritingTools);

        answerTv = (TextView) findViewById(R.id.answer_tv);

        // The toolbar starts hidden and only teacher clients show it, with the orange, red and
        // white colour options enabled.
        synHandWritingTools.setVisibility(GONE);
        llLeftContainer = (ViewGroup) findViewById(R.id.ll_left_container);
        llRightContainer = (ViewGroup) findViewById(R.id.ll_right_container);
        if (isTeacher) {
            synHandWritingTools.setVisibility(VISIBLE);
            synHandWritingTools.setOrangeColorIsShow(true);
            synHandWritingTools.setRedColorIsShow(true);
            synHandWritingTools.setWhiteColorIsShow(true);
        } else {
            synHandWritingTools.setVisibility(GONE);
            // Students never see the answer card icon; for them the answer area is styled by
            // background and text colour in getAnswerCardView.
            ivAnswerCard.setVisibility(GONE);
        }
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting context handles the close click if it implements OnClickListener.
                // Otherwise it is cast to Activity and finished, so the bar needs an Activity or a
                // listener context.
                if (getContext() instanceof OnClickListener) {
                    ((OnClickListener) getContext()).onClick(v);
                } else {
                    ((Activity) getContext()).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void initStoreView(String taskId, int taskType, String materialId, String taskName) {
        initStoreView((ImageView) findViewById(R.id.ivStore), taskId, taskType, materialId, taskName);
    }

    /**
     * Static so that other screens can attach the favourite behaviour to their own ImageView. The
     * selected flag decides the request on each tap: a selected view unstores, an unselected one
     * stores.
     */
    public static void initStoreView(ImageView ivStore, String taskId, int taskType, String materialId, String taskName) {
        StoreModel model = new StoreModel();
        ivStore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivStore.isSelected()) {
                    model.unStore(taskId, ivStore);
                } else {
                    // While the classroom runs in school mode, only storing is blocked with a
                    // toast; an existing favourite can still be removed.
                    if (CommonConstant.IS_SCHOOL_MODEL){
                        ToastUtils.showShort(" 课堂为校内状态，暂不支持收藏");
                    }else{
                        model.store(taskId, taskType, materialId, taskName, ivStore);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Starts the async status query at once; the icon's visibility and selection are set only
        // when the reply comes back with code 200.
        model.getStoreState(taskId, ivStore);
    }

    public ImageView getCloseView() {
        return ivClose;
    }


    /**
     * The ask button is shown, wired to the given listener, except in the BaiFenYun app and the
     * course maker centre, where the call does nothing.
     */
    public void showAsk(OnClickListener listener) {
        if (!RoleJudgmentHelper.getInstance().isBaiFenYunApp() && !RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            View ask = findViewById(R.id.tvAsk);
            ask.setOnClickListener(listener);
            ask.setVisibility(VISIBLE);
        }
    }

    public void hideAsk() {
        findViewById(R.id.tvAsk).setVisibility(GONE);
    }

    public HandWritingToolView getHandWritingTool() {
        return synHandWritingTools;
    }

    /**
     * Looked up on first call and cached; unlike the other lazy getters this one leaves visibility
     * as the layout sets it.
     */
    public ImageView getDraftView() {
        if (ivDraft == null) {
            ivDraft = (ImageView) findViewById(R.id.ivDraft);
        }
        return ivDraft;
    }

    /**
     * On first call it picks the blue icon for YunKeTang or the green one otherwise and makes the
     * view visible; later calls return the cached view unchanged.
     */
    public View getStuNoteView() {
        if (ivStuNote == null) {
            ivStuNote = (ImageView) findViewById(R.id.ivStuNote);
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                ivStuNote.setImageResource(R.drawable.selector_stu_note_blue);
            } else {
                ivStuNote.setImageResource(R.drawable.selector_stu_note_green);
            }
            ivStuNote.setVisibility(VISIBLE);
        }
        return ivStuNote;
    }


    /**
     * Hides the answer area by setting its width to 0 instead of changing its visibility, so a
     * visibility set by getAnswerCardView is kept and WRAP_CONTENT brings it back.
     */
    public void setAnswerCardIconVisible(boolean isVisible) {
        llAnswer.getLayoutParams().width = isVisible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        llAnswer.requestLayout();
    }

    /**
     * Each branch only sets the fields it needs, so anything it does not touch (icon, background,
     * text colour) keeps the value from an earlier state.
     */
    public View getAnswerCardView(AnswerCardState state) {
        currentState = state;

        if (state == AnswerCardState.CREATE) {//创建
            llAnswer.setVisibility(VISIBLE);
            ivAnswerCard.setImageResource(R.drawable.ic_create_big);
        }

        if (state == AnswerCardState.STATISTICS) {//上课状态
            llAnswer.setVisibility(VISIBLE);
            // A teacher gets the statistics icon; a student, whose icon is hidden, gets the
            // in-class background and grey text instead.
            if (isTeacher) {
                ivAnswerCard.setImageResource(R.drawable.icon_answer_statistics);
            } else {
                llAnswer.setBackgroundResource(R.drawable.bg_syning);
                answerTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
            }
        }

        if (state == AnswerCardState.EDIT) {//详情页
            llAnswer.setVisibility(VISIBLE);
            ivAnswerCard.setImageResource(R.drawable.icon_answer_statistics);
        }

        if (state == AnswerCardState.WORK) {//作业中
            llAnswer.setVisibility(VISIBLE);
            llAnswer.setBackgroundResource(R.drawable.bg_answer_sheet_un_sub);
            answerTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }


        // Only NONE hides the area; every other state sets it visible again.
        if (state == AnswerCardState.NONE) {//不显示
            llAnswer.setVisibility(GONE);
        }
        return llAnswer;
    }

    /**
     * Made visible on first lookup only, so a caller that hides it later is not overridden by
     * later calls.
     */
    public ImageView getExpanseView() {
        if (ivPptExpanse == null) {
            ivPptExpanse = (ImageView) findViewById(R.id.ivPptExpanse);
            ivPptExpanse.setVisibility(VISIBLE);
        }
        return ivPptExpanse;
    }


    /**
     * Keeps the handwriting toolbar in step with the bar. The null check covers super constructor
     * calls that happen before initView runs. On student clients the toolbar stays hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (synHandWritingTools != null && isTeacher) {
            synHandWritingTools.setVisibility(visibility);
        }
    }

    /**
     * The store and unstore requests carry the student, classroom and desktop ids read from
     * StudentClassRoomConfig at request time; the status query puts them into its URL instead.
     */
    public static class StoreModel {
        public static class StoreReq {
            int teaWidth;
            int teaHeight;
            String taskId;
            int taskType;
            String materialId;
            String classroomId;
            String desktopId;
            String classroomName;
            String memo;
            long userId;
        }

        /**
         * Sent inside a one-element list, not as a single object, by unStore.
         */
        private static class UnStoreReq {
            String taskId;
            String classroomId;
            String desktopId;
        }

        /**
         * Shows a non-cancellable progress dialog, assuming showProgress(false) means not
         * cancellable, and hides it on every outcome. It flips the selected flag only on code 200.
         */
        private void store(String taskId, int taskType, String materialId, String memo, final ImageView ivCollectStateView) {
            StoreReq req = new StoreReq();
            req.userId = StudentClassRoomConfig.getInstance().getStudentId();
            req.classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
            req.classroomName = StudentClassRoomConfig.getInstance().getClassName();
            req.desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
            req.taskId = taskId;
            req.taskType = taskType;
            req.materialId = materialId;
            req.memo = memo;
            CommonDialogHelper.getInstance().showProgress(false);
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/favorite/stuCollect", req, new BaseRequestCallBack<BaseResBean>() {
                public void successCallBack(BaseResBean resBean) {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (resBean.getCode() == 200) {
                        ToastUtils.showShort("收藏成功，可在首页-收藏材料中查看");
                        ivCollectStateView.setSelected(!ivCollectStateView.isSelected());
                    } else {
                        // A non-200 reply is routed through failedCallBack so it hides the dialog
                        // and toasts the server message in the same way as a transport failure.
                        failedCallBack(resBean.getCode(), resBean.getMsg());
                    }
                }

                public void failedCallBack(int ercode, String erDescription) {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showShort(erDescription);
                }
            });
        }


        private void unStore(String taskId, final ImageView ivCollectStateView) {
            // The student id goes into the path with %d, so it must be an integral number. For
            // example, an id of 42 gives /api/v1/favorite/users/42/stuCancelCollect.
            String URL = String.format("/api/v1/favorite/users/%d/stuCancelCollect", StudentClassRoomConfig.getInstance().getStudentId());
            String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
            String desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
            UnStoreReq req = new UnStoreReq();
            req.classroomId = classroomId;
            req.desktopId = desktopId;
            req.taskId = taskId;
            List<UnStoreReq> reqBodys = new ArrayList<>();
            reqBodys.add(req);
            CommonDialogHelper.getInstance().showProgress(false);

            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, URL, reqBodys, new BaseRequestCallBack<BaseResBean>() {
                public void successCallBack(BaseResBean resBean) {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (resBean.getCode() == 200) {
                        ToastUtils.showShort("收藏已取消");
                        ivCollectStateView.setSelected(!ivCollectStateView.isSelected());
                    } else {
                        failedCallBack(resBean.getCode(), resBean.getMsg());
                    }
                }

                public void failedCallBack(int ercode, String erDescription) {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showShort(erDescription);
                }
            });
        }

        /**
         * Runs without a progress dialog. The icon becomes visible only on code 200; on any
         * failure it keeps the visibility from the layout and a toast shows the message.
         */
        private void getStoreState(String taskId, final ImageView ivStore) {
            String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
            String desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
            // All four ids are put into the path in order: student (with %d), then classroom,
            // desktop and task (each with %s).
            String URL = String.format("/api/v1/favorite/users/%d/classrooms/%s/desktops/%s/tasks/%s/stuCollectStatus", StudentClassRoomConfig.getInstance().getStudentId(), classroomId, desktopId, taskId);

            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, URL, null, new BaseRequestCallBack<CommonResBean>() {
                public void successCallBack(CommonResBean resBean) {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (resBean.getCode() == 200) {
                        // The reply data is cast to boolean, so the server must return a boolean
                        // here; true marks the icon selected, meaning stored.
                        boolean isStore = (boolean) resBean.getData();
                        ivStore.setVisibility(VISIBLE);
                        ivStore.setSelected(isStore);
                    } else {
                        failedCallBack(resBean.getCode(), resBean.getMsg());
                    }
                }

                public void failedCallBack(int ercode, String erDescription) {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showShort(erDescription);
                }
            });
        }
    }

}
