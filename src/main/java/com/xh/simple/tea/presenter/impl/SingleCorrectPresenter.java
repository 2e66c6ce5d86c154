/*
 * Drives a teacher's screen for grading one student's answer to one task. initIntent reads the
 * task, filter, sort and student settings, then asks the model for the student's answer; on
 * success resetCurrStuAnswerInfo rebuilds the cached flags from the local answer-sheet database
 * and pushes them to the view. Collect, like, tag, invite and single-modify actions each send a
 * request, and most of them update the field, the local row and a menu item or view control on
 * success, then broadcast a message. Saved strokes are thumbnailed and uploaded, and the
 * upload-end event sends the reply and queries again by nextTag. Other events for this task and
 * student refresh the view or mark the answer as changed, and a changed answer makes sending and
 * syncing ask for a reload first.
 */
package com.xh.simple.tea.presenter.impl;

import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.TeacherSingleCorrectUploadBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.SaveThumbAndUploadManager;
import com.xh.comm.manager.UploadReplyManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.simple.stu.request.ConfirmCollectStuAnswerReqBean;
import com.xh.simple.tea.bean.StringLevelItem;
import com.xh.simple.tea.manager.CollectReqManager;
import com.xh.simple.tea.manager.SimpleBridgeManager;
import com.xh.simple.tea.model.ISingleCorrectModel;
import com.xh.simple.tea.model.impl.SingleCorrectModel;
import com.xh.simple.tea.presenter.ISingleCorrectPresenter;
import com.xh.simple.tea.ui.ISingleCorrectView;
import com.xh.simple.tea.weiget.SimpleExtendMenu;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.CancelCollectStuAnswerReqBean;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.other.CorrectStudentChannelBean;
import com.xh.tea.bean.other.UpdateTagChannelBean;
import com.xh.tea.bean.req.ConfirmOrCancelLikeReqBean;
import com.xh.tea.bean.req.InviteStuCorrectReqBean;
import com.xh.tea.bean.req.StartModifyReqBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.req.UpdateTagReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.tea.manager.CorrectChannelManager;
import com.xh.tea.manager.SendReplyManager;
import com.xh.tea.manager.SingleCorrectReqManager;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the state of the student on screen in fields that resetCurrStuAnswerInfo overwrites each
 * time an answer loads. mTaskId, mTaskType, mSortTag and mFilterType are set only in initIntent,
 * and every request built here reads mTaskId.
 */
public class SingleCorrectPresenter extends XhBasePresenter<ISingleCorrectView> implements ISingleCorrectPresenter {

    private static final String TAG = "SingleCorrectPresenter";
    /**
     * Holds the student currently shown. querySingleStudentAnswerSuccess replaces it with the id
     * the query returns, so a query with a nextTag can move the screen to another student.
     */
    private int mStuId;
    /**
     * 学生 答案 信息
     */
    private List<SimpleAnswerInfoBean> answerInfoBeans;
    /**
     * Read from the student's local row and sent by both the collect and the cancel-collect
     * requests.
     */
    private String mHomeworkId;
    private boolean mIsLike;
    /**
     * Loaded from the local row, then moved by one after each like change and written back, so it
     * mirrors the server only through these steps.
     */
    private int mLikeCount;
    private boolean mIsInvite;
    private int mSortTag;// 筛选的作答顺序
    private int mFilterType; // 筛选的类别
    private boolean mIsTag; //是否做了标记
    //任务类型
    private int mTaskType;
    private String mTaskId;
    //是否是手写作业
    private boolean mIsHandWriting;
    //答案是否发生变化
    private boolean mAnswerIsChange;
    /**
     * Stays null until showMorePopDialog runs, which is why updateMoreExtend checks it before
     * updating an item.
     */
    private SimpleExtendMenu mSimpleExtendMenu;
    /**
     * Decides whether confirmOrCancelCollect cancels or confirms.
     */
    private boolean mIsCollected;
    //学生名字
    private String mStuName;

    /**
     * True when modification has started for the sheet or for this student and the student has not
     * yet been modified (isModified is 0).
     */
    private boolean mIsStartModify;

    /**
     * Taken from the sheet; startSingleModify sends this value plus one.
     */
    private int mModifyCount;

    //获取分数的权限
    private boolean mScorePermission;

    private boolean mIsPreviewMode;// 是否处于预览模式

    //班级名字
    private String mStuClassName;

    /**
     * Handed this presenter so the model can call back into it.
     */
    private ISingleCorrectModel mModel = new SingleCorrectModel(this);

    @Override
    public void querySingleStudentAnswer(int nextTag) {
        // The spinner shown here is hidden on success by querySingleStudentAnswerSuccess and on
        // failure by showErrorMsg.
        CommonDialogHelper.getInstance().showProgress(false);
        int classRoomTeacherId = ClassRoomConfig.getInstance().getUserId();
        // The teacher id fills two slots. Filter and sort come from the Intent, and nextTag is 0
        // from initIntent, the reload dialog and the peer-correction event, while sendReplyStrokes
        // passes the upload's value.
        QuerySingleAnswerReqBean reqBean = new QuerySingleAnswerReqBean(ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                mTaskId, classRoomTeacherId, mStuId,
                classRoomTeacherId, mFilterType, mSortTag, nextTag);
        mModel.querySingleStudentAnswer(reqBean);
    }

    @Override
    public void querySingleStudentAnswerSuccess(int type, int stuId) {
        // A type of 0 marks handwriting and any other value marks typed answers. The flag then
        // selects the collect payload, the collect type and the sync type.
        mIsHandWriting = type == 0;
        CommonDialogHelper.getInstance().hideProgress();
        // Set before the reset because the reset looks up the local row by mStuId.
        mStuId = stuId;
        // true, so the countdown is recomputed for the newly loaded student.
        resetCurrStuAnswerInfo(true);
    }

    @Override
    public void querySingleStudentAnswerFail(int code, String msg) {
        showErrorMsg(code, msg);
    }

    /**
     * Shared failure path: logs, hides the spinner the request opened, and toasts the message and
     * code. Flags are left as they were.
     */
    private void showErrorMsg(int code, String msg) {
        HLog.d(TAG, "failedCallBack: code=" + code + " msg=" + msg);
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("msg: " + msg + " code: " + code);
    }

    @Override
    public void detach() {
        super.detach();
        // Runs after the base detach and clears the observer of the SaveThumbAndUploadManager
        // singleton, the manager that saveThumbnailPath hands its result observer to.
        SaveThumbAndUploadManager.getInstance().removeObserver();
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        CommonDialogHelper.getInstance().showProgress(false);
        // Only mHomeworkId identifies the collection to cancel; the first argument is an empty
        // string.
        CancelCollectStuAnswerReqBean collectStuAnswerReqBean = new CancelCollectStuAnswerReqBean("", mHomeworkId);
        CollectReqManager.getInstance().cancelCollect(collectStuAnswerReqBean, new CollectReqManager.CancelCollectResultObserver() {
            @Override
            public void successCallBack() {
                CommonDialogHelper.getInstance().hideProgress();
                // mIsCollected flips only on success, so a failed request leaves the menu and the
                // local row unchanged.
                updateCollectState(false);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                showErrorMsg(code, msg);
            }
        });
    }

    /**
     * 确认收藏
     */
    private void confirmCollect() {
        // When no answers are loaded, nothing is sent and no spinner is shown.
        if (answerInfoBeans != null) {
            CommonDialogHelper.getInstance().showProgress(false);
            List<CollectStuAnswer> collectStuAnswerList = new ArrayList<>();
            for (SimpleAnswerInfoBean answerInfoBean : answerInfoBeans) {
                List<SimpleAnswerUrlBean> answers = answerInfoBean.getAnswers();
                int urlIndex = answerInfoBean.getUrlIndex();
                CollectStuAnswer collectStuAnswer;
                if (mIsHandWriting) {
                    // Handwritten answers collect only the last URL of each answer and pass it as
                    // both URL arguments. For answers [a, b, c] the entry uses c.
                    SimpleAnswerUrlBean simpleAnswerUrlBean = answers.get(answers.size() - 1);
                    collectStuAnswer = new CollectStuAnswer(simpleAnswerUrlBean.getAnswer(), answerInfoBean.getUrlIndex(), simpleAnswerUrlBean.getAnswer(), "", mTaskId, answerInfoBean.getWkJson());
                } else {
                    // Typed answers collect the whole answer bean serialized to JSON, with no
                    // URLs.
                    collectStuAnswer = new CollectStuAnswer(urlIndex, GsonUtil.toJsonStr(answerInfoBean), "", "", mTaskId, "");
                }
                collectStuAnswerList.add(collectStuAnswer);
            }

            int type;
            // Picks the collect type. Task type 7 gives 3 for handwriting and 2 otherwise; any
            // other task type gives 1 whatever the answer form.
            if (mTaskType == 7) {
                if (mIsHandWriting) {
                    type = 3;
                } else {
                    type = 2;
                }
            } else {
                type = 1;
            }

            ConfirmCollectStuAnswerReqBean reqBean = new ConfirmCollectStuAnswerReqBean(mTaskId, mHomeworkId, mStuId, collectStuAnswerList, type, "");
            HLog.d(TAG, "confirmCollect: confirmCollectStuAnswerReqBean=" + reqBean.toString());
            CollectReqManager.getInstance().confirmCollect(reqBean, new CollectReqManager.ConfirmCollectResultObserver() {
                @Override
                public void successCallBack() {
                    CommonDialogHelper.getInstance().hideProgress();
                    updateCollectState(true);
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    showErrorMsg(code, msg);
                }
            });
        }
    }

    /**
     * 更新收藏状态
     *
     * @param isCollected 是否收藏
     */
    private void updateCollectState(boolean isCollected) {
        // Updates the field, menu item 0 and the local row's isCollected as 1 or 0. The database
        // write is skipped when the row is missing.
        mIsCollected = isCollected;
        updateMoreExtend(0, isCollected);
        SimpleStuAnswersBean simpleStuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
        if (simpleStuAnswersBean != null) {
            simpleStuAnswersBean.setIsCollected(isCollected ? 1 : 0);
            TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(simpleStuAnswersBean);
        }
    }

    private void confirmOrCancelLike() {
        CommonDialogHelper.getInstance().showProgress(false);
        // The second argument is the requested state: 1 when not yet liked, 0 when already liked,
        // so each call toggles.
        ConfirmOrCancelLikeReqBean confirmOrCancelLikeReqBean = new ConfirmOrCancelLikeReqBean(true, mIsLike ? 0 : 1, mStuId, mTaskId, ClassRoomConfig.getInstance().getUserId());
        SingleCorrectReqManager.getInstance().confirmOrCancelLike(confirmOrCancelLikeReqBean, new SingleCorrectReqManager.ConfirmOrCancelLikeResultObserver() {
            @Override
            public void successCallBack(int like) {
                CommonDialogHelper.getInstance().hideProgress();
                // Uses the server's returned like value, not the requested one, for the channel
                // message, mIsLike and the count.
                CorrectChannelManager.getInstance().sendConfirmOrCancelLikeMsg(new ConfirmOrCancelLike(mTaskId, like), mStuId);
                mIsLike = like == 1;
                if (like == 1) {
                    // With a count of 4, a returned like of 1 gives 5 and a returned 0 gives 3.
                    mLikeCount++;
                } else {
                    mLikeCount--;
                }
                updateMoreExtend(1, mIsLike);
                SimpleStuAnswersBean simpleStuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                if (simpleStuAnswersBean != null) {
                    simpleStuAnswersBean.setIsLike(like);
                    simpleStuAnswersBean.setLikeCount(mLikeCount);
                    TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(simpleStuAnswersBean);
                }

                // Broadcasts so other screens can refresh this student's answer.
                ContextMessage.sendMsg("action_tea_support_change_to_student_answer", new CorrectStudentChannelBean(mTaskId, mStuId));
            }

            @Override
            public void failedCallBack(int code, String msg) {
                showErrorMsg(code, msg);
            }
        });
    }

    /**
     * @param mark 标记的是第几个条目
     * @param flag 该条目的标记
     */
    private void updateMoreExtend(int mark, boolean flag) {
        // mark matches the item index built in intExtendData: 0 collect, 1 like, 2 tag.
        if (mSimpleExtendMenu != null) {
            mSimpleExtendMenu.updateSingleItem(mark, flag);
        }
    }

    @Override
    public void inviteOrCancelStudentCorrect() {
        CommonDialogHelper.getInstance().showProgress(false);
        InviteStuCorrectReqBean inviteStuCorrectReqBean = new InviteStuCorrectReqBean(mTaskId, mStuId);
        // Requests the opposite of the current invite state; mIsInvite flips only in the success
        // callback.
        SingleCorrectReqManager.getInstance().inviteStudentCorrect(!mIsInvite, inviteStuCorrectReqBean, new SingleCorrectReqManager.InviteStudentCorrectResultObserver() {
            @Override
            public void successCallBack() {
                CommonDialogHelper.getInstance().hideProgress();
                mIsInvite = !mIsInvite;
                if (mView != null) {
                    // The invite control is enabled only outside preview mode, and it is selected
                    // to match the new state.
                    mView.setInviteClickEnableAndSelected(!mIsPreviewMode, mIsInvite);
                }
                CorrectChannelManager.getInstance().sendInviteStuCorrectMsg(mTaskId, mIsInvite, mStuId);
                SimpleStuAnswersBean simpleStuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                if (simpleStuAnswersBean != null) {
                    // Mirrors the invite as isCorrecting 1 or 0 in the local row when the row
                    // exists.
                    simpleStuAnswersBean.setIsCorrecting(mIsInvite ? 1 : 0);
                    TeacherAnswerSheetDaoHelper.getInstance().updateStuAnswersBean(simpleStuAnswersBean);
                }
                //发送消息更新主页已在听令人数
                ContextMessage.sendMsg("action_tea_do_something_to_student_answer", new CorrectStudentChannelBean(mTaskId, mStuId));
            }

            @Override
            public void failedCallBack(int code, String msg) {
                showErrorMsg(code, msg);
            }

            @Override
            public void repeatCallBack() {
                // The server reports a repeated invite. Only the spinner and a toast change, and
                // the invite state stays as it was.
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("\u8be5\u5b66\u751f\u5df2\u5728\u542c\u4ee4\u4e2d\uff0c\u8bf7\u52ff\u91cd\u590d\u9080\u8bf7\uff01");
            }
        });

    }

    /**
     * Sends every uploaded reply in one request, but on success writes only the first result and
     * the first reply to the database. It then always queries again with nextTag.
     */
    private void sendReplyStrokes(List<TeacherReplyReqBean.ReplyListBean> replyListBeanList, int nextTag) {
        CommonDialogHelper.getInstance().showProgress(false);
        TeacherReplyReqBean teacherReplyReqBean = new TeacherReplyReqBean(mTaskId, replyListBeanList);
        SendReplyManager.getInstance().sendReply(teacherReplyReqBean, new SendReplyManager.SendReplyResultObserver() {
            @Override
            public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeanList) {
                CommonDialogHelper.getInstance().hideProgress();
                // An empty result list skips the local updates but still falls through to the
                // query below.
                if (isCorrectBeanList.size() > 0) {
                    CorrectAnswerResBean.IsCorrectBean isCorrectBean = isCorrectBeanList.get(0);
                    if (mView != null) {
                        mView.setSendBtnVisibilityAndEnable(false);
                        HLog.d(TAG, "successCallBack: \u6279\u6539\u6210\u529f\uff01");
                        TeacherReplyReqBean.ReplyListBean replyListBean = replyListBeanList.get(0);
                        TeacherAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId, isCorrectBean.getIsCorrected(), replyListBean);
                        // The final score is stored only when the sheet has final scoring enabled,
                        // as read in resetCurrStuAnswerInfo.
                        if (mScorePermission) {
                            TeacherAnswerSheetDaoHelper.getInstance()
                                    .updateStudentFinalScore(mTaskId, mStuId, replyListBean.getFinalScore());
                        }
                        //更新整个班的学生已互动人数
                        ContextMessage.sendMsg("action_tea_do_something_to_student_answer", new CorrectStudentChannelBean(mTaskId, mStuId));
                    }
                }
                // Runs after any successful send, even when the view has gone or the results are
                // empty, so the screen moves on by nextTag.
                querySingleStudentAnswer(nextTag);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                showErrorMsg(code, msg);
            }
        });
    }

    /**
     * Re-reads the sheet and this student's row, then pushes every control's state to the view. It
     * does nothing when the view is detached or the row is missing. isInitTime is false for stroke
     * refreshes so the countdown keeps running.
     */
    private void resetCurrStuAnswerInfo(boolean isInitTime) {
        ShortAnswerSheetBean shortAnswerSheetBean = TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
        SimpleStuAnswersBean simpleStuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
        if (mView != null && simpleStuAnswersBean != null) {
            // A fresh load clears the pending-change flag that sending and syncing check.
            mAnswerIsChange = false;
            answerInfoBeans = simpleStuAnswersBean.getAnswers();
            mHomeworkId = simpleStuAnswersBean.getHomeworkId();
            // Combines the sheet-wide and per-student start flags, and a student already modified
            // (isModified not 0) never shows as started.
            mIsStartModify = (shortAnswerSheetBean.getModifyStart() || simpleStuAnswersBean.getModifyStart()) && simpleStuAnswersBean.getIsModified() == 0;
            mModifyCount = shortAnswerSheetBean.getModifyCount();
            mIsInvite = simpleStuAnswersBean.getIsCorrecting() == 1;
            mIsLike = simpleStuAnswersBean.getIsLike() == 1;
            mLikeCount = simpleStuAnswersBean.getLikeCount();
            // Any positive tag counts as tagged; updateTag itself writes only 2 or 0.
            mIsTag = simpleStuAnswersBean.getIsTag() > 0;
            mIsCollected = simpleStuAnswersBean.getIsCollected() == 1;
            mStuName = simpleStuAnswersBean.getStuName();
            mStuClassName = simpleStuAnswersBean.getClassName();
            mView.setInviteClickEnableAndSelected(!mIsPreviewMode, mIsInvite);
            mView.setHandToolViewVisibility(!mIsPreviewMode);
            // The single-modify control is hidden when the filter type is 3 or in preview mode.
            mView.setSingleModifyVisibilityAndEnable(mFilterType != 3 && !mIsPreviewMode, mIsStartModify);
            mView.setStudentInfo(mStuName, mStuClassName);
            mView.setSynBtnVisibility(UpClassStateHelper.checkUpClass() && !mIsPreviewMode);
            // The send button state comes from comparing this student's local and online strokes.
            mView.setSendBtnVisibilityAndEnable(TeacherAnswerSheetDaoHelper.getInstance().equalLocalAndOnlineStrokes(mTaskId, mStuId));
            mView.setMoreButtonVisibility(!mIsPreviewMode);
            mScorePermission = shortAnswerSheetBean.getFinalScoreStart();
            ((ISingleCorrectView) mView).setCurrStuAnswerInfo(mStuId, answerInfoBeans, mTaskType, mIsHandWriting);
            mView.setFinalScoreView(!mIsPreviewMode, mScorePermission, simpleStuAnswersBean.getLocalFinalScore());
            setCorrectorName(simpleStuAnswersBean.getCorrectRole(), simpleStuAnswersBean.getCorrectUserId());
            // 1800000 ms is 30 minutes, the cap on the countdown value.
            if (isInitTime) {
                boolean isSlowed;
                long millisInFuture;
                long preSetModifyTimeMillis = shortAnswerSheetBean.getCreateTime();
                long submitAnswerTime = shortAnswerSheetBean.getEndTime();
                if (submitAnswerTime == 0) {
                    // Not ended and created less than 30 minutes ago by server time: the start
                    // time is shifted into the local clock. For createTime 1000000, server now
                    // 1600000 and local now 1500000, the offset is 100000 and the value is 900000.
                    if (shortAnswerSheetBean.getNowTime() - preSetModifyTimeMillis < 1800000L) {
                        // 按本地时钟换算的开始时间
                        millisInFuture = preSetModifyTimeMillis - (shortAnswerSheetBean.getNowTime() - System.currentTimeMillis());
                        isSlowed = false;
                    } else {
                        // Not ended but over 30 minutes old: the full cap is used and the timer is
                        // marked slowed.
                        millisInFuture = 1800000L;
                        isSlowed = true;
                    }
                } else {
                    isSlowed = true;
                    // Ended: elapsed time is endTime minus createTime, capped. 600000 stays 600000
                    // and 2400000 becomes 1800000.
                    millisInFuture = Math.min(submitAnswerTime - preSetModifyTimeMillis, 1800000L);
                }
                mView.setTimeData(isSlowed, millisInFuture);
            }

            // Each map is formatted as a count pair; the last argument is true only for filter
            // type 3.
            mView.setCommonData(initMapString(shortAnswerSheetBean.getSubmitMap()), initMapString(shortAnswerSheetBean.getCorrectedMap()), initMapString(shortAnswerSheetBean.getModifyMap()),
                    mFilterType == 3);
            mView.setCurrentStuId(simpleStuAnswersBean.getStuId());
            mView.setAnswerId(simpleStuAnswersBean.getId());
        }
    }

    /**
     * 每个学生的应该信息
     *
     * @param correctRole   此学生的批改人的身份
     * @param correctUserId 此学生的批改人的id
     */
    private void setCorrectorName(int correctRole, int correctUserId) {
        String corrector = "";
        boolean isCorrector = false;
        // Only role 2 resolves a name, from the local student table. Other roles or an unknown
        // student give isCorrector false and an empty name.
        if (correctRole == 2) {
            Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(correctUserId);
            if (student != null) {
                isCorrector = true;
                corrector = student.getUserName();
            }
        }

        if (mView != null) {
            mView.setCorrectorName(isCorrector, corrector);
        }

    }

    /**
     * Formats the counts under keys 1 and 0 into R.string.ratio, with a null map or missing key
     * counting as 0. The map {1=12, 0=3} gives the arguments 12 and 3.
     */
    private String initMapString(Map<Integer, Integer> map) {
        int one = 0;
        int zero = 0;
        if (map != null) {
            Integer mapOne = map.get(1);
            Integer mapZero = map.get(0);
            if (mapOne != null) {
                one = mapOne;
            }
            if (mapZero != null) {
                zero = mapZero;
            }
        }
        return Utils.getString(R.string.ratio, one, zero);
    }

    @Override
    public void initIntent(Intent intent) {
        // A null Intent is ignored. A student id of 0, the default, gets a toast and no query.
        if (intent != null) {
            mTaskId = intent.getStringExtra("taskId");
            mTaskType = intent.getIntExtra("taskType", 0);
            mSortTag = intent.getIntExtra("simple_sort_tag", 0);
            mStuId = intent.getIntExtra("student_id", 0);
            mFilterType = intent.getIntExtra("simple_filter_type", 0);
            if (mStuId != 0) {
                querySingleStudentAnswer(0);
            } else {
                ToastUtils.showShort("\u5b66\u751fID\u4e0d\u80fd0\uff01");
            }
        }
    }

    /**
     * Toggles collection based on the current mIsCollected.
     */
    private void confirmOrCancelCollect() {
        if (mIsCollected) {
            cancelCollect();
        } else {
            confirmCollect();
        }
    }

    @Override
    public void jumpIntoSynActivity() {
        if (mView == null) {
            return;
        }
        // If the student resubmitted since the load, a reload dialog is shown instead of opening
        // the sync screen.
        if (mAnswerIsChange) {
            showUpdateAnswerDialog("\u540c\u6b65");
        } else {
            int synchronousType;
            // Task type 7 gives 9 for handwriting and 10 otherwise; any other task type gives 8.
            if (mTaskType == 7) {
                if (mIsHandWriting) {
                    synchronousType = 9;
                } else {
                    synchronousType = 10;
                }
            } else {
                synchronousType = 8;
            }
            Intent intent = new Intent();
            intent.putExtra("synchronousType", synchronousType);
            intent.putExtra("desktopId", ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
            intent.putExtra("taskId", mTaskId);
            intent.putExtra("student_class_name", mStuClassName);
            intent.putExtra("student_id", mStuId);
            intent.putExtra("student_name", mStuName);
            intent.putExtra("simple_filter_type", mFilterType);
            intent.putExtra("simple_sort_tag", mSortTag);
            // Tells the sync screen whether the view reports unsent reply changes.
            intent.putExtra("reply_change", mView.isReplyChange());
            intent.putExtra("is_comment", true);
            intent.putExtra("RAW_TYPE", mTaskType);
            SimpleBridgeManager.getInstance().getSimpleBridgeObserver().startSyncActivity(intent);
        }
    }

    @Override
    public void onMsgEvent(String action, Object msgObject) {
        // Routes broadcasts by action name. Each case casts msgObject to the type that action
        // carries, and most cases act only when the event names mStuId and, where given, mTaskId.
        switch (action) {
            //批改答案上传
            case "action_teacher_single_upload_reply_files_end":
                TeacherSingleCorrectUploadBean teacherSingleCorrectUploadBean = (TeacherSingleCorrectUploadBean) msgObject;
                List<TeacherReplyReqBean.ReplyListBean> replyListBeanList = teacherSingleCorrectUploadBean.getSuccessReplyListBeanList();
                // A null or empty success list sends nothing.
                if (replyListBeanList != null && replyListBeanList.size() > 0) {
                    int nextTag = teacherSingleCorrectUploadBean.getNextTag();
                    sendReplyStrokes(replyListBeanList, nextTag);
                }
                break;
            case "action_tea_send_stu_submit_answer":
                // Only flags the answer as changed; the prompt appears on the next send or sync.
                int msg = (int) msgObject;
                if (mStuId == msg) {
                    mAnswerIsChange = true;
                }
                break;
            case "action_tea_single_correct_up_strokes":
                int stuId = (int) msgObject;
                if (mStuId == stuId) {
                    // false keeps the running countdown while refreshing the other state.
                    resetCurrStuAnswerInfo(false);
                }
                break;
            case "action_socket_stu_correct_stu_answer":
                CorrectedAnswerChannelBean correctedAnswerChannelBean = (CorrectedAnswerChannelBean) msgObject;
                // Both task and student must match, then the current view reloads through a query
                // with 0.
                if (TextUtils.equals(mTaskId, correctedAnswerChannelBean.getTaskId()) && mStuId == correctedAnswerChannelBean.getStuId()) {
                    HLog.d(TAG, "onMsgEvent: \u53e6\u4e00\u4e2a\u5b66\u751f\u6279\u6539\u4e86\u5f53\u524d\u8fd9\u4e2a\u5b66\u751f\u7684\u4f5c\u4e1a");
                    querySingleStudentAnswer(0);
                }
                break;
            case "action_reply_file_all_download_success"://笔迹文件全部下载完成
                HLog.d(TAG, "onMsgEvent: \u6279\u6539\u7b14\u8ff9\u4e0b\u8f7d\u6210\u529f\uff0c\u66f4\u65b0\u9875\u9762");
                DownloadReplyFileSuccessBean downloadReplyFileSuccessBean = (DownloadReplyFileSuccessBean) msgObject;
                List<Integer> stuIds = downloadReplyFileSuccessBean.getStuIds();
                if (TextUtils.equals(mTaskId, downloadReplyFileSuccessBean.getTaskId())
                        && stuIds != null && stuIds.contains(mStuId)) {
                    // Re-reads only the answers and pushes them to the view; the flags and the
                    // countdown are untouched.
                    SimpleStuAnswersBean simpleStuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                    if (simpleStuAnswersBean != null) {
                        List<SimpleAnswerInfoBean> answerInfoBeans = simpleStuAnswersBean.getAnswers();
                        if (mView != null) {
                            ((ISingleCorrectView) mView).setCurrStuAnswerInfo(mStuId, answerInfoBeans, mTaskType, mIsHandWriting);
                        }
                    }
                }
                break;
            case "action_tea_single_send_enable":
                if (mView != null) {
                    // Re-evaluates the send button when told that the strokes changed.
                    mView.setSendBtnVisibilityAndEnable(TeacherAnswerSheetDaoHelper.getInstance().equalLocalAndOnlineStrokes(mTaskId, mStuId));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public int getStuId() {
        return mStuId;
    }

    private void updateTag() {
        CommonDialogHelper.getInstance().showProgress(false);
        // Toggles between 0 and 2; the second request argument is always 1.
        final int newTag = mIsTag ? 0 : 2;
        UpdateTagReqBean updateTagReqBean = new UpdateTagReqBean(newTag, 1, mStuId, mTaskId);
        SingleCorrectReqManager.getInstance().updateTag(updateTagReqBean, new SingleCorrectReqManager.UpdateTagObserver() {
            @Override
            public void successCallBack() {
                CommonDialogHelper.getInstance().hideProgress();
                // Set from newTag, which the callback captured at request time, not from a re-read
                // of mIsTag.
                mIsTag = newTag > 0;
                SimpleStuAnswersBean simpleStuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                if (simpleStuAnswersBean != null) {
                    simpleStuAnswersBean.setIsTag(newTag);
                    TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(simpleStuAnswersBean);
                }
                updateMoreExtend(2, mIsTag);
                // Broadcasts the new tag value for this task and student.
                ContextMessage.sendMsg("action_tea_update_tag", new UpdateTagChannelBean(mTaskId, mStuId, newTag));
            }

            @Override
            public void failedCallBack(int code, String msg, boolean isRepeat) {
                showErrorMsg(code, msg);
            }
        });
    }

    @Override
    public void saveThumbnailPath(boolean willUpload, int nextTag, View shortAnswerBoardView, int currentPage, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeanList) {
        // A null board view saves nothing and uploads nothing.
        if (shortAnswerBoardView != null) {
            // The stroke indexes are written before the thumbnail is made, so they stay stored
            // even if thumbnail creation fails.
            TeacherAnswerSheetDaoHelper.getInstance().updateLocalAnswerReply(mTaskId, mStuId, currentPage, indexesBeanList);
            SaveThumbAndUploadManager.getInstance().executeThumbnail(shortAnswerBoardView, false, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
                @Override
                public void onExecuteSuccess(String saveThumUrl) {
                    HLog.d(TAG, "\u53bb\u4fdd\u5b58: " + mStuId + "\u7684\u4e34\u65f6\u6279\u6539\u7b14\u8ff9");
                    TeacherAnswerSheetDaoHelper.getInstance().upStuAnswersBeanThumbnailUrl(mTaskId, mStuId, saveThumUrl);
                    // With willUpload false, only the thumbnail URL is stored. With true, a
                    // changed answer prompts for a reload, and otherwise the pending replies start
                    // uploading with nextTag.
                    if (willUpload) {
                        if (mAnswerIsChange) {
                            showUpdateAnswerDialog("\u53d1\u8fd8");
                        } else {
                            SendReplyInfoBean sendReplyInfoBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStudentAnswerReplies(mTaskId, mStuId);
                            // A null reply bean means nothing is pending, so a toast is shown
                            // instead of an upload.
                            if (sendReplyInfoBean == null) {
                                ToastUtils.showShort("\u6ca1\u6709\u5f85\u53d1\u9001\u7684\u7b14\u8ff9\uff01");
                            } else {
                                UploadReplyManager.getInstance().start(nextTag, sendReplyInfoBean);
                            }
                        }
                    }
                }

                @Override
                public void onExecuteFail(int code, String msg) {
                    showErrorMsg(code, msg);
                }
            });

        }
    }

    /**
     * tips is inserted into the prompt. Cancel does nothing; confirm saves the view's local reply
     * cache with (false, 0) and reloads through a query with 0, which clears the change flag.
     */
    private void showUpdateAnswerDialog(String tips) {
        CommonNewInstanceDialogHelper.getInstance().setMsgContent(Utils.getString(R.string.student_has_modify_update_answer_first, tips)).setFirstButtonText(Utils.getString(R.string.cancel))
                .setSecButtonText(Utils.getString(R.string.confirm)).setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void firstButtonClick() {
            }

            @Override
            public void secButtonClick() {
                if (mView != null) {
                    mView.saveLocalReplyCache(false, 0);
                }
                querySingleStudentAnswer(0);
            }
        }).show();
    }

    /**
     * 本地删除最新一次笔迹
     */
    @Override
    public void deleteLastLocalReply() {
        // Removes only the latest local stroke record for this task and student.
        TeacherAnswerSheetDaoHelper.getInstance().clearLastLocalReply(mTaskId, mStuId);
    }

    @Override
    public boolean isHandWriting() {
        return mIsHandWriting;
    }

    @Override
    public void startSingleModifySuccess(CommonResBean commonResBean) {
        HLog.d(TAG, "\u6210\u529f\uff1a " + commonResBean.toString());
        if (mView != null) {
            // Shows the modify control as started unless the filter type is 3. Preview mode is not
            // checked here, and mIsStartModify is not updated.
            mView.setSingleModifyVisibilityAndEnable(mFilterType != 3, true);
        }
        CorrectChannelManager.getInstance().sendStartSingleModifyMsg(mTaskId, mStuId);

    }

    @Override
    public void startModifyFailedCallBack(int code, String msg) {
        showErrorMsg(code, msg);
    }

    @Override
    public void showMorePopDialog(View anchorView, Point mLittleWareXy) {
        // A new menu is built on each call and replaces the field, so later state changes update
        // the newest menu.
        mSimpleExtendMenu = new SimpleExtendMenu(Utils.getContext(), anchorView);
        // The selected mark routes to the matching toggle: 0 collect, 1 like, 2 tag.
        mSimpleExtendMenu.setData(intExtendData(), R.dimen.dp_240, R.dimen.dp_516).setOnSingleCorrectListener((mark) -> {
            if (mark == 0) {
                confirmOrCancelCollect();
            } else if (mark == 1) {
                confirmOrCancelLike();
            } else if (mark == 2) {
                updateTag();
            }
        }).show(mLittleWareXy);
    }

    @Override
    public void startSingleModify() {
        HLog.d(TAG, "startSingleModify: \u8ba9\u5355\u4e2a\u5b66\u751f stuId=" + mStuId + " \u540d\u5b57=" + mStuName + "\u4fee\u6b63");
        // Requests the next modify round as the sheet's count plus one.
        mModel.startSingleModify(new StartModifyReqBean(mTaskId, mStuId, mModifyCount + 1));
    }

    /**
     * Builds the three items from the current flags. Their indexes 0, 1 and 2 must match the marks
     * handled in showMorePopDialog and the indexes passed to updateMoreExtend.
     */
    private List<StringLevelItem> intExtendData() {
        List<StringLevelItem> list = new ArrayList<>();
        StringLevelItem stringLevelItem = new StringLevelItem(0, R.string.collect, 4, true);
        stringLevelItem.setSelect(mIsCollected);
        list.add(stringLevelItem);
        stringLevelItem = new StringLevelItem(1, R.string.like, 4, true);
        stringLevelItem.setSelect(mIsLike);
        list.add(stringLevelItem);
        stringLevelItem = new StringLevelItem(2, R.string.mark, 4, true);
        stringLevelItem.setSelect(mIsTag);
        list.add(stringLevelItem);
        return list;
    }
}
