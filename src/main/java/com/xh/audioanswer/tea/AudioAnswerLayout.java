package com.xh.audioanswer.tea;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.comm.bean.StudentOnceAudioAnswerInfoBean;
import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;
import com.xh.audioanswer.tea.manager.AudioAnswerReqManager;
import com.xh.audioanswer.tea.manager.DownloadAudioAnswerService;
import com.xh.audioanswer.tea.manager.TeacherChannelSendManager;
import com.xh.audioanswer.tea.utils.AnswerCountComparator;
import com.xh.audioanswer.tea.utils.AnswerTimeComparator;
import com.xh.audioanswer.tea.utils.StudentNameComparator;
import com.xh.audioanswer.tea.weiget.AudioAnswerPlayGroup;
import com.xh.audioanswer.tea.weiget.IndexLetterView;
import com.xh.audioanswer.tea.weiget.SortImageButton;
import com.xh.audioanswer_module.R;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.DateUtils;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.manager.MediaPlayerManager;

import frame.utils.FileUtil;
import frame.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 老师端音答界面展示类
 */
public class AudioAnswerLayout implements View.OnClickListener,
        AudioAnswerStudentListAdapter.IPlayAudioObserver,
        IndexLetterView.OnTouchingLetterChangedListener,
        AudioAnswerPlayGroup.IRemoveAnswerFromPlayListObserver,
        MediaPlayerManager.PreviewObserver {

    private static final String TAG = "AudioAnswerLayout";
    /**
     * 根View
     */
    private View mRootView;

    /**
     * The three sort buttons; onClick maps their ids to sort type 0 (first letter), 1 (answer
     * count) and 2 (answer time).
     */
    private SortImageButton csbSortCharacter;
    private SortImageButton csbSortCount;
    private SortImageButton csbSortTime;
    /**
     * Used by setSortButtonSelect so that only the button whose id matches ends up selected.
     */
    private List<SortImageButton> mSortImageButtonList;
    /**
     * Its enabled state also acts as the "session running" flag: initStudentList enables it for a
     * non-empty list, and a successful stop disables it. Invite messages are sent only while it is
     * enabled, and restore messages report !isEnabled() as "stopped".
     */
    private CommonShapeButton csbStopAudio;
    private RecyclerView mRecyclerView;
    /**
     * The adapter's data list is the one every id lookup in this class scans and sorts in place.
     */
    private AudioAnswerStudentListAdapter mStudentListAdapter;
    private AudioAnswerPlayGroup mAudioAnswerPlayGroup;
    private IndexLetterView mIndexLetterView;
    private LinearLayoutManager mLinearLayoutManager;
    private FrameLayout mFlOutside;
    private ConstraintLayout mClContent;
    /**
     * 当前正在预览的学生id
     */
    private int mIsPlayingStudentId;
    /**
     * 当前排序类型
     */
    private int mSortType;
    /**
     * 刷新handler
     */
    private RefreshHandler mRefreshHandler;
    /**
     * 媒体播放器管理类
     */
    private MediaPlayerManager mMediaPlayerManager;
    /**
     * 是否正在预览
     */
    private boolean mIsPreviewing;
    /**
     * 当前播放预览进度
     */
    private int mCurrentPreviewTime;
    /**
     * 点击外部区域隐藏界面的监听
     */
    private OnHideListener onHideListener;
    /**
     * 音答预览实体类
     */
    private AudioAnswerPreviewBean mAudioAnswerPreviewBean;
    /**
     * Set from DateUtils.randomFileName4() at the end of findView and cleared by removeView; it is
     * passed as the first argument of every download started in receiveAudioAnswer.
     */
    private String mCreateTime;
    /**
     * Identifies the session in every request and channel message; it is set only here in the
     * constructor.
     */
    private String mAudioAnswerId;

    /**
     * Only stores the session id; no view exists until startShow inflates them.
     */
    public AudioAnswerLayout(String audioAnswerId) {
        mAudioAnswerId = audioAnswerId;
    }

    /**
     * 显示音答界面
     *
     * @param activity BaseActivity
     */
    public void startShow(BaseActivity activity) {
        // Inflating the panel also starts loading the student list, because findView calls
        // initStudentList.
        HLog.d(TAG, "添加音答 startShow: activity = " + activity);
        // The layout is inflated with a null parent, so the root and content layout params are set
        // by hand before the view is attached.
        mRootView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_teacher_audio_answer_dialog_fragment, null);
        // findView must come first: initListener and the sizing of mClContent below use the views
        // it looks up.
        findView(activity);
        initListener();
        ViewGroup contentView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(params);
        ViewGroup.LayoutParams layoutParams = mClContent.getLayoutParams();
        // The content panel gets a fixed width of dp_528, while the root fills the content view so
        // the outer frame can catch taps outside the panel.
        layoutParams.width = Utils.getDimension(R.dimen.dp_528);
        mClContent.setLayoutParams(layoutParams);
        mRootView.addOnLayoutChangeListener((v, left, top, right, bottom,
                                             oldLeft, oldTop, oldRight, oldBottom)
                -> {
            // Logs only when the width or height really changes, so relayouts that only move the
            // view stay silent.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                HLog.d(TAG, "onLayoutChange: left=" + left + " top=" + top +
                        " right=" + right + " bottom=" + bottom + " oldLeft=" + oldLeft + " oldTop=" + oldTop +
                        " oldRight=" + oldRight + " oldBottom=" + oldBottom);
            }
        });
        // Attached at the MEDIUM level of the content view; restoreShow re-attaches it the same
        // way.
        ViewUtil.addView(contentView, mRootView, ViewUtil.ViewLevel.MEDIUM);
        // 请求重新执行布局和绘制
        mRootView.requestLayout();
        mRootView.invalidate();
    }

    /**
     * Re-attaches a panel that hide() detached, without inflating again or reloading the list;
     * after removeView has nulled mRootView it does nothing.
     */
    public void restoreShow(BaseActivity activity) {
        if (mRootView != null) {
            HLog.d(TAG, "恢复显示音答 startShow: activity = " + activity);
            ViewGroup contentView = (ViewGroup) activity.getContentView();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mRootView.setLayoutParams(params);
            ViewGroup.LayoutParams layoutParams = mClContent.getLayoutParams();
            layoutParams.width = Utils.getDimension(R.dimen.dp_528);
            mClContent.setLayoutParams(layoutParams);
            ViewUtil.addView(contentView, mRootView, ViewUtil.ViewLevel.MEDIUM);
            mRootView.requestLayout();
            mRootView.invalidate();
        }
    }

    /**
     * 从父View中移除所有音答View
     */
    public void removeView() {
        // Full teardown: detaches and drops the root, stops playback, and resets the preview state
        // and the hide listener.
        if (mRootView != null) {
            HLog.d(TAG, "removeView: 移除音答");
            ViewUtil.removeFromParent(mRootView);
            mRootView = null;
        }
        // 0 serves as "no student is being previewed"; removeAnswerFromListAndChangeSort checks
        // for it.
        mIsPlayingStudentId = 0;
        mCreateTime = "";
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.stopPlay();
        }
        // Dropping the manager makes initMediaPlayer construct a new one the next time a preview
        // starts.
        mMediaPlayerManager = null;
        mIsPreviewing = false;
        mCurrentPreviewTime = 0;
        mAudioAnswerPreviewBean = null;
        onHideListener = null;
        // Cancels the periodic answer-time re-sort that initNewStudentList may have scheduled.
        if (mRefreshHandler != null) {
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 隐藏音答View
     */
    public void hide() {
        // Only detaches the view; list data, playback and preview state are kept so that
        // restoreShow can bring the panel back.
        ViewUtil.removeFromParent(mRootView);
    }

    /**
     * Looks up the views, sets up the RecyclerView, the adapter, its empty view and the item-click
     * logic, then starts the first student load.
     */
    private void findView(BaseActivity activity) {
        csbSortCharacter = mRootView.findViewById(R.id.csb_sort_character_answer_audio_answer_dialog);
        csbSortCount = mRootView.findViewById(R.id.csb_sort_count_answer_audio_answer_dialog);
        csbSortTime = mRootView.findViewById(R.id.csb_sort_time_answer_audio_answer_dialog);
        csbStopAudio = mRootView.findViewById(R.id.csb_stop_audio_answer_audio_answer_dialog);
        mRecyclerView = mRootView.findViewById(R.id.rv_answer_audio_answer_dialog);
        mAudioAnswerPlayGroup = mRootView.findViewById(R.id.audio_play_group_answer_audio_answer_dialog);
        mIndexLetterView = mRootView.findViewById(R.id.side_bar_answer_audio_answer_dialog);
        mClContent = mRootView.findViewById(R.id.cl_audio_answer_content);
        mFlOutside = mRootView.findViewById(R.id.fl_audio_answer_outside);
        mSortImageButtonList = new ArrayList<>();
        mSortImageButtonList.add(csbSortCharacter);
        mSortImageButtonList.add(csbSortCount);
        mSortImageButtonList.add(csbSortTime);
        // 设置默认选中排序方式
        setSortButtonSelect(R.id.csb_sort_character_answer_audio_answer_dialog);
        mLinearLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // 此方法将取消所有更改动画
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter starts without data; initNewStudentList supplies the list through
        // setNewData.
        mStudentListAdapter = new AudioAnswerStudentListAdapter(R.layout.layout_item_audio_answer_student_list, null);
        // 设置学生列表为空的View
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.layout_audio_answer_empty_student, null);
        TextView textView = view.findViewById(R.id.tv_audio_answer_empty_student_refresh);
        // The refresh link on the empty view reloads the student list; a click caught as too quick
        // is still tracked but does not reload.
        textView.setOnClickListener(view1 -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                return;
            }
            initStudentList();
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });
        mStudentListAdapter.setEmptyView(view);
        mStudentListAdapter.registerPlayAudioObserver(this);
        mRecyclerView.setAdapter(mStudentListAdapter);
        // 初始化学生列表
        initStudentList();
        // Tapping a row toggles whether that student is invited into the play list, unless the row
        // is the one being previewed.
        mStudentListAdapter.setOnItemClickListener((adapter, view12, position) -> {
            AudioAnswerStudentBean studentBean = mStudentListAdapter.getData().get(position);
            // The row being previewed cannot be toggled, so the answer that is playing is never
            // pulled out of the play list.
            if (mIsPlayingStudentId != studentBean.getStuId()) {
                // 学生未在播放状态, 改变学生的邀请回答状态
                boolean invite = !studentBean.isInvite();
                StudentOnceAudioAnswerInfoBean bean = studentBean.getRecentAudioAnswerInfoBean();
                // 获取最近一条音答记录的record
                int recordIndex = bean == null ? 0 : bean.getRecordIndex();
                studentBean.setInvite(invite);
                // 设置当前时间
                studentBean.setAddPlayListTime(SystemClock.currentThreadTimeMillis());
                mStudentListAdapter.notifyItemChanged(position);
                // 改变播放列表中的数据
                mAudioAnswerPlayGroup.changePlayList(invite, studentBean);
                // Students are told about the change only while the session runs; after a stop,
                // only the local list and play list change.
                if (csbStopAudio.isEnabled()) {
                    // 邀请或取消邀请学生回答
                    TeacherChannelSendManager.getInstance().sendInviteAnswerMsg(new AudioAnswerInviteBean(mAudioAnswerId, recordIndex, invite),
                            studentBean.getStuId());
                }
            } else {
                ToastUtils.showShort("不可对正在播放的答案进行操作！");
            }
        });
        // This layout receives the index-bar touches and the play group's removal and play/pause
        // callbacks.
        mIndexLetterView.setOnTouchingLetterChangedListener(this);
        mAudioAnswerPlayGroup.registerRemoveAnswerFromPlayListObserver(this);
        // Taken at the end of findView, so each startShow gets a fresh value for the download
        // calls.
        mCreateTime = DateUtils.randomFileName4();
    }

    /**
     * The three sort buttons, the stop button and the outside frame all route through onClick.
     */
    private void initListener() {
        csbSortCharacter.setOnClickListener(this);
        csbSortCount.setOnClickListener(this);
        csbSortTime.setOnClickListener(this);
        csbStopAudio.setOnClickListener(this);
        mFlOutside.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With first-letter sort, the index bar shows only for at least 30 students or at least 4
        // distinct letters. For example, 25 students under 3 letters hide it, and 25 students
        // under 4 letters show it.
        if (id == R.id.csb_sort_character_answer_audio_answer_dialog) {
            setSortButtonSelect(id);
            setNewStudentListBySort(0);
            // 首字母不少于4个或学生人数不少于30人的时候显示
            boolean isGone = mStudentListAdapter == null ||
                    (mStudentListAdapter.getData().size() < 30 &&
                            mIndexLetterView.getLetterListSize() < 4);
            mIndexLetterView.setVisibility(isGone ? View.GONE : View.VISIBLE);
        } else if (id == R.id.csb_sort_count_answer_audio_answer_dialog) {
            setSortButtonSelect(id);
            setNewStudentListBySort(1);
            // The count and time sorts use INVISIBLE, not GONE, so the bar keeps its space and the
            // list does not shift width.
            mIndexLetterView.setVisibility(View.INVISIBLE);
        } else if (id == R.id.csb_sort_time_answer_audio_answer_dialog) {
            setSortButtonSelect(id);
            setNewStudentListBySort(2);
            mIndexLetterView.setVisibility(View.INVISIBLE);
        } else if (id == R.id.csb_stop_audio_answer_audio_answer_dialog) {
            // 停止回答
            stopAnswer();
        } else if (id == R.id.fl_audio_answer_outside) {
            if (onHideListener != null) {
                onHideListener.onHideView();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 停止学生回答
     */
    private void stopAnswer() {
        // Shows a progress dialog, asks the server to stop the session, and only on success tells
        // the students and disables the stop button.
        CommonDialogHelper.getInstance().showProgress();
        AudioAnswerReqManager.getInstance().stopAudioAnswer(mAudioAnswerId,
                new AudioAnswerReqManager.IRequestResultObserver() {
                    @Override
                    public void onSuccess(Object object) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "onSuccess: 停止回答设置成功");
                        // 发送停止回答的消息
                        TeacherChannelSendManager.getInstance().stopAnswerMsg(mAudioAnswerId);
                        // Disabling the button ends invite messages and makes restore messages
                        // report the session as stopped.
                        csbStopAudio.setEnabled(false);
                        csbStopAudio.setText(R.string.stop_audio_answer_ed);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // On failure the button stays enabled, so the teacher can try again.
                        ToastUtils.showShort("停止回答设置失败 code=" + code + " msg=" + message);
                    }
                });
    }

    /**
     * Selects the button whose id equals the given one and deselects the others.
     */
    private void setSortButtonSelect(int id) {
        for (SortImageButton sortImageButton : mSortImageButtonList) {
            sortImageButton.setSelected(sortImageButton.getId() == id);
        }
    }

    /**
     * Stores the new sort type, then cancels any pending timed re-sort. Leaving the time sort
     * therefore stops the 5-second timer. A list of 0 or 1 students is not re-sorted and starts no
     * timer.
     */
    private void setNewStudentListBySort(int sortType) {
        mSortType = sortType;
        if (mStudentListAdapter != null) {
            if (mRefreshHandler != null) {
                mRefreshHandler.removeCallbacksAndMessages(null);
            }
            List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
            if (studentBeanList.size() > 1) {
                initNewStudentList(studentBeanList);
            }
        }
    }

    /**
     * 按照指定的排序方式对学生列表进行排序
     *
     * @param studentBeanList 需要排序的列表
     */
    private void initNewStudentList(List<AudioAnswerStudentBean> studentBeanList) {
        // Sorts the given list in place; it may be the adapter's own list. The sorted list is then
        // handed to setNewData.
        if (mSortType == 0) {
            //按照首字母排序
            Collections.sort(studentBeanList, new StudentNameComparator());
        } else if (mSortType == 1) {
            Collections.sort(studentBeanList, new AnswerCountComparator());
        } else if (mSortType == 2) {
            Collections.sort(studentBeanList, new AnswerTimeComparator());
        }
        mStudentListAdapter.setNewData(studentBeanList);
        // For the time sort, a new handler posts a runnable that sends START_REFRESH every 5000 ms
        // and reposts itself. It keeps going until setNewStudentListBySort or removeView clears
        // the handler's callbacks.
        if (mSortType == 2) {
            mRefreshHandler = new RefreshHandler(AudioAnswerLayout.this);
            mRefreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The re-sort goes through handleMessage, which holds this layout only weakly.
                    mRefreshHandler.sendEmptyMessage(RefreshHandler.START_REFRESH);
                    mRefreshHandler.postDelayed(this, RefreshHandler.REFRESH_SPACE_TIME);
                }
            }, RefreshHandler.REFRESH_SPACE_TIME);
        }
    }

    /**
     * 获取在通道类中的在线学生列表, 扔到adapter中显示
     */
    private void initStudentList() {
        // call() turns the online list into student beans and index letters; onResult() then shows
        // them, fetches answer counts and announces the session start.
        CommonDialogHelper.getInstance().showProgress();
        new AbstractRxAsyncTask<Integer>() {
            private List<AudioAnswerStudentBean> mAudioAnswerStudentBeanList;

            @Override
            protected Integer call() {
                ArrayList<ClassRoomStuListBean> list = PersonStatisticsHelper.getInstance().getOnlineList();
                mAudioAnswerStudentBeanList = new ArrayList<>();
                List<Character> firstLetterList = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (ClassRoomStuListBean bean : list) {
                        // Each online student becomes a bean with the user id cast to int and the
                        // student's name.
                        AudioAnswerStudentBean studentBean = new AudioAnswerStudentBean((int) bean.getStuUserId(), bean.getStuName());
                        mAudioAnswerStudentBeanList.add(studentBean);
                        firstLetterList.add(studentBean.getFirstLetter());
                    }
                    // 集合去重
                    Set<Character> set = new LinkedHashSet<>(firstLetterList.size());
                    set.addAll(firstLetterList);
                    firstLetterList.clear();
                    firstLetterList.addAll(set);
                    // 重新排序
                    Collections.sort(firstLetterList, Character::compare);
                    mIndexLetterView.setLetters(firstLetterList);
                }
                // The distinct-letter count drives the index-bar rule; it is 0 when the online
                // list is null or empty.
                return firstLetterList.size();
            }

            @Override
            protected void onResult(Integer integer) {
                // Same visibility rule as the first-letter button in onClick: hidden below 30
                // students and below 4 letters.
                mIndexLetterView.setVisibility(mAudioAnswerStudentBeanList.size() < 30 && integer < 4 ? View.GONE : View.VISIBLE);
                // Uses the current mSortType, so reloading keeps the sort the teacher chose.
                initNewStudentList(mAudioAnswerStudentBeanList);
                if (mAudioAnswerStudentBeanList.size() > 0) {
                    List<Integer> studentIdList = new ArrayList<>();
                    for (AudioAnswerStudentBean bean : mAudioAnswerStudentBeanList) {
                        studentIdList.add(bean.getStuId());
                    }
                    // Counts are fetched after the list is shown; each map entry is matched to a
                    // row by id, and only that row is refreshed.
                    AudioAnswerReqManager.getInstance().getStudentAudioAnswerCount(mAudioAnswerId, studentIdList, new AudioAnswerReqManager.IRequestResultObserver() {
                        @Override
                        public void onSuccess(Object object) {
                            HLog.d(TAG, "onSuccess: 获取答题次数成功" + mAudioAnswerId);
                            // 获取学生列表中学生的答题次数
                            if (mStudentListAdapter != null) {
                                List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
                                try {
                                    if (object != null) {
                                        // Keys are student ids as strings, and values are read as
                                        // Double and cut with intValue (3.0 becomes 3). A key that
                                        // is not a number throws inside the try and skips the
                                        // remaining entries.
                                        Map<String, Double> stringIntegerMap = (Map<String, Double>) object;
                                        Set<Map.Entry<String, Double>> entries = stringIntegerMap.entrySet();
                                        for (Map.Entry<String, Double> entry : entries) {
                                            int id = Integer.valueOf(entry.getKey());
                                            for (int i = 0; i < studentBeanList.size(); i++) {
                                                AudioAnswerStudentBean audioAnswerStudentBean = studentBeanList.get(i);
                                                if (id == audioAnswerStudentBean.getStuId()) {
                                                    audioAnswerStudentBean.setAnswerCount(entry.getValue().intValue());
                                                    mStudentListAdapter.notifyItemChanged(i);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The progress dialog is hidden on success, on failure and, for an
                            // empty list, in the else branch.
                            CommonDialogHelper.getInstance().hideProgress();
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            ToastUtils.showShort("获取答题次数失败");
                            CommonDialogHelper.getInstance().hideProgress();
                        }
                    });
                    // 发送音答开始的消息
                    TeacherChannelSendManager.getInstance().sendAudioAnswerStartMsg(mAudioAnswerId);
                    csbStopAudio.setEnabled(true);
                } else {
                    // 发送音答开始的消息
                    TeacherChannelSendManager.getInstance().sendAudioAnswerStartMsg(mAudioAnswerId);
                    HLog.d(TAG, "onResult: 学生列表为空");
                    CommonDialogHelper.getInstance().hideProgress();
                }
            }
        }.execute();
    }

    @Override
    public void onPlayAudio(AudioAnswerStudentBean audioAnswerStudentBean) {
        if (audioAnswerStudentBean == null) {
            return;
        }
        int studentId = audioAnswerStudentBean.getStuId();
        StudentOnceAudioAnswerInfoBean studentOnceAudioAnswerInfoBean = audioAnswerStudentBean.getIsPreviewingAudioAnswerInfoBean();
        // A student with no answer marked for preview is ignored.
        if (studentOnceAudioAnswerInfoBean == null) {
            return;
        }
        // 当前播放的学生不是正在预览学生
        if (studentId != mIsPlayingStudentId) {
            // When no student is playing (id 0), the play group rearranges the list around the new
            // student; otherwise the previous student is paused and removed.
            removeAnswerFromListAndChangeSort(mIsPlayingStudentId, studentId);
            List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
            int i1 = 0;
            // Marks only the new student's recent answer as previewing and clears the flag on
            // every row it passes. The loop stops once both the old and the new row have been
            // handled (i1 == 2), so rows after that point are not visited.
            for (int i = 0; i < studentBeanList.size(); i++) {
                AudioAnswerStudentBean studentBean = studentBeanList.get(i);
                StudentOnceAudioAnswerInfoBean bean = studentBean.getRecentAudioAnswerInfoBean();
                // 拿到recyclerView中之前正在播放的学生数据, 恢复进度
                if (studentBean.getStuId() == mIsPlayingStudentId) {
                    bean.setPlayProgress(0L);
                    mStudentListAdapter.notifyItemChanged(i);
                    i1++;
                }
                // 拿到此次即将播放的
                if (studentBean.getStuId() == studentId) {
                    bean.setPlayProgress(0L);
                    mStudentListAdapter.notifyItemChanged(i);
                    i1++;
                    // 标记该学生最近的答案为正在预览
                    studentBean.setRecentAudioAnswerPreviewing(true);
                } else {
                    studentBean.setRecentAudioAnswerPreviewing(false);
                }
                if (i1 == 2) {
                    break;
                }
            }
            // Updated before initMediaPlayer, which reports progress and play state to the play
            // group under this id.
            mIsPlayingStudentId = studentId;
            // 改变播放列表中最近正在播放的学生
            mAudioAnswerPlayGroup.setRecentAudioAnswerPreviewing(studentId);
            // Playback starts only if the audio file exists locally; otherwise a toast is shown
            // and mIsPreviewing stays as it was.
            initMediaPlayer(studentOnceAudioAnswerInfoBean.getAudioPath(),
                    studentOnceAudioAnswerInfoBean.getAudioTime());
        } else {
            // 点击的是正在播放的学生
            if (mMediaPlayerManager != null) {
                // Same student again: toggles between pause and resume. Resuming seeks to
                // mCurrentPreviewTime, the last progress reported by onPreviewDataChanged.
                if (mIsPreviewing) {
                    // 暂停预览
                    mMediaPlayerManager.pausePlayer();
                    mIsPreviewing = false;
                } else {
                    // 从记录的时间开始播放
                    mMediaPlayerManager.startPlayer(mCurrentPreviewTime);
                    mIsPreviewing = true;
                }
                mAudioAnswerPlayGroup.startOrPausePreview(studentId, mIsPreviewing);
            }
        }
        // 音答预览实体类
        if (mAudioAnswerPreviewBean == null) {
            mAudioAnswerPreviewBean = new AudioAnswerPreviewBean(
                    mAudioAnswerId,
                    mIsPlayingStudentId,
                    audioAnswerStudentBean.getStuChineseName(),
                    studentOnceAudioAnswerInfoBean.getRecordIndex(),
                    studentOnceAudioAnswerInfoBean.getAudioUrl(),
                    studentOnceAudioAnswerInfoBean.getAudioTime(),
                    mIsPreviewing,
                    mCurrentPreviewTime);
        } else {
            mAudioAnswerPreviewBean.setStuId(mIsPlayingStudentId);
            mAudioAnswerPreviewBean.setStuName(audioAnswerStudentBean.getStuChineseName());
            mAudioAnswerPreviewBean.setRecordIndex(studentOnceAudioAnswerInfoBean.getRecordIndex());
            mAudioAnswerPreviewBean.setPreview(mIsPreviewing);
            mAudioAnswerPreviewBean.setAudioUrl(studentOnceAudioAnswerInfoBean.getAudioUrl());
            mAudioAnswerPreviewBean.setAudioTime(studentOnceAudioAnswerInfoBean.getAudioTime());
            mAudioAnswerPreviewBean.setProgress(mCurrentPreviewTime);
        }
        // Sent after every play, switch, pause or resume, so students follow the teacher's
        // preview.
        TeacherChannelSendManager.getInstance().startOrStopPreviewMsg(mAudioAnswerPreviewBean);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        Log.d(TAG, "onTouchingLetterChanged: s=" + s);
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        for (int i = 0; i < studentBeanList.size(); i++) {
            AudioAnswerStudentBean studentBean = studentBeanList.get(i);
            if (TextUtils.equals(String.valueOf(studentBean.getFirstLetter()), s)) {
                Log.d(TAG, "onTouchingLetterChanged: studentBean.name=" + studentBean.getStuChineseName());
                mLinearLayoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    @Override
    public void startPreviewNextStudent(AudioAnswerStudentBean studentBean) {
        if (studentBean == null) {
            return;
        }
        // The previewed student is removed by id before the next one is started.
        removeAnswerFromList(studentBean.getStuId());
        mAudioAnswerPlayGroup.startPlayNext();
    }

    /**
     * 从播放列表中移除学生答案
     *
     * @param stuId 需要移除的学生ID
     */
    private void removeAnswerFromList(int stuId) {
        // 正在播放的学生答案, 需要暂停预览
        if (mMediaPlayerManager != null && mIsPreviewing) {
            mMediaPlayerManager.pausePlayer();
            mIsPreviewing = false;
            mAudioAnswerPlayGroup.startOrPausePreview(stuId, false);
        }
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        for (int i = 0; i < studentBeanList.size(); i++) {
            AudioAnswerStudentBean studentBean = studentBeanList.get(i);
            if (studentBean.getStuId() == stuId) {
                // Un-inviting the row and removing it from the play list keep the list and the
                // play group in step.
                studentBean.setInvite(false);
                mStudentListAdapter.notifyItemChanged(i);
                // 将该学生的答案从播放列表中移除
                mAudioAnswerPlayGroup.changePlayList(false, studentBean);
                break;
            }
        }
    }

    /**
     * Chooses between rearranging the play list when nobody is previewing and removing the
     * previously previewed student.
     */
    private void removeAnswerFromListAndChangeSort(int orgStuId, int curStuId) {
        if (orgStuId == 0) {
            mAudioAnswerPlayGroup.changePlayList(curStuId);
        } else {
            // 原来正在预览的学生与现在要预览的学生不一致
            removeAnswerFromList(orgStuId);
        }
    }

    @Override
    public void startOrPauseStudent(AudioAnswerStudentBean bean) {
        onPlayAudio(bean);
    }

    /**
     * 老师端收到了学生的录音状态
     *
     * @param audioAnswerRecordStateBean 录音状态业务Bean
     */
    public void setStudentRecordState(AudioAnswerRecordStateBean audioAnswerRecordStateBean) {
        // Finds the student by id and updates the row's recording indicator; an unknown id changes
        // nothing.
        int stuId = audioAnswerRecordStateBean.getStuId();
        LLog.d(TAG, "老师收到了学生" + stuId + "回答状态" + audioAnswerRecordStateBean.isRecording());
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        for (int i = 0; i < studentBeanList.size(); i++) {
            AudioAnswerStudentBean studentBean = studentBeanList.get(i);
            if (studentBean.getStuId() == stuId) {
                studentBean.setRecording(audioAnswerRecordStateBean.isRecording());
                mStudentListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 老师端收到学生要求加入播放列表的请求
     *
     * @param askPlayBean 学生请求加入播放列表的消息
     */
    public void askPlay(AskPlayBean askPlayBean) {
        // Raises the student's hand on the row; receiveAudioAnswer lowers it again when an answer
        // is submitted.
        int stuId = askPlayBean.getStuId();
        HLog.d(TAG, "老师收到了学生" + stuId + "要求加入播放列表");
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        for (int i = 0; i < studentBeanList.size(); i++) {
            AudioAnswerStudentBean studentBean = studentBeanList.get(i);
            if (studentBean.getStuId() == stuId) {
                studentBean.setHand(true);
                mStudentListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 初始化媒体播放器
     *
     * @param audioPath 音频文件路径
     * @param audioTime 音频文件时长
     */
    private void initMediaPlayer(String audioPath, int audioTime) {
        // Reuses the existing manager if there is one and only swaps the path. initPlayer must run
        // before startPlayer(0) starts from the beginning.
        if (FileUtil.isFileExist(audioPath)) {
            HLog.d(TAG, "初始化mediaPlayer audioUrl=" + audioPath);
            if (mMediaPlayerManager == null) {
                mMediaPlayerManager = new MediaPlayerManager(audioPath, this);
            } else {
                mMediaPlayerManager.setAudioPath(audioPath);
            }
            mMediaPlayerManager.initPlayer();
            mCurrentPreviewTime = 0;
            mMediaPlayerManager.startPlayer(0);
            // The play group's progress bar gets the answer length as its maximum and is reset to
            // 0 before playback is marked active.
            mAudioAnswerPlayGroup.setMaxProgress(mIsPlayingStudentId, audioTime);
            // 播放进度归零
            mAudioAnswerPlayGroup.onPreviewDataChange(mIsPlayingStudentId, mCurrentPreviewTime);
            mIsPreviewing = true;
            mAudioAnswerPlayGroup.startOrPausePreview(mIsPlayingStudentId, true);
        } else {
            ToastUtils.showShort("音频文件不存在！");
        }
    }

    @Override
    public void onPreviewDataChanged(String playAudioPath, final int progress,
                                     float playbackRate) {
        // Stored right away, outside the task, so a pause and resume in onPlayAudio seeks to the
        // latest position.
        mCurrentPreviewTime = progress;
        // call() stores the progress on the previewed student's answer whose local path matches
        // and returns that row, or -1; onResult() refreshes that row and the play group.
        new AbstractRxAsyncTask<Integer>() {
            @Override
            protected Integer call() {
                LLog.d(TAG, "onPreviewDataChanged: progress=" + progress);
                List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
                for (int i = 0; i < studentBeanList.size(); i++) {
                    AudioAnswerStudentBean studentBean = studentBeanList.get(i);
                    if (studentBean.getStuId() == mIsPlayingStudentId) {
                        List<StudentOnceAudioAnswerInfoBean> audioAnswerInfoBeanList = studentBean.getAudioAnswerInfoBeanList();
                        if (audioAnswerInfoBeanList != null) {
                            for (StudentOnceAudioAnswerInfoBean bean : audioAnswerInfoBeanList) {
                                if (TextUtils.equals(bean.getAudioPath(), playAudioPath)) {
                                    bean.setPlayProgress(progress);
                                    break;
                                }
                            }
                        }
                        // The row index is returned even when no answer path matched, so the row
                        // is still redrawn.
                        return i;
                    }
                }
                return -1;
            }

            @Override
            protected void onResult(Integer integer) {
                if (integer >= 0) {
                    mStudentListAdapter.notifyItemChanged(integer);
                }
                mAudioAnswerPlayGroup.onPreviewDataChange(mIsPlayingStudentId, progress);
            }
        }.execute();

    }

    @Override
    public void onPreviewComplete(String playAudioPath) {
        HLog.d(TAG, "onPreviewComplete: 播放完成");
        mCurrentPreviewTime = 0;
        mIsPreviewing = false;
        new AbstractRxAsyncTask<Integer>() {
            private AudioAnswerStudentBean studentBean;

            @Override
            protected Integer call() {
                List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
                for (int i = 0; i < studentBeanList.size(); i++) {
                    AudioAnswerStudentBean bean = studentBeanList.get(i);
                    if (bean.getStuId() == mIsPlayingStudentId) {
                        List<StudentOnceAudioAnswerInfoBean> audioAnswerInfoBeanList = bean.getAudioAnswerInfoBeanList();
                        // 找到当前播放的答案
                        if (audioAnswerInfoBeanList != null) {
                            for (StudentOnceAudioAnswerInfoBean audioAnswerInfoBean : audioAnswerInfoBeanList) {
                                if (TextUtils.equals(audioAnswerInfoBean.getAudioPath(), playAudioPath)) {
                                    audioAnswerInfoBean.setPlayProgress(0L);
                                    break;
                                }
                            }
                        }
                        bean.setInvite(false);
                        bean.setRecentAudioAnswerPreviewing(false);
                        studentBean = bean;
                        return i;
                    }
                }
                return -1;
            }

            @Override
            protected void onResult(Integer integer) {
                if (integer >= 0) {
                    mStudentListAdapter.notifyItemChanged(integer);
                    // 播放完成更改按钮图标
                    mAudioAnswerPlayGroup.startOrPausePreview(mIsPlayingStudentId, false);
                    mAudioAnswerPlayGroup.changePlayList(false, studentBean);
                    mAudioAnswerPreviewBean = null;
                    mIsPlayingStudentId = 0;
                }
                // The next entry is started even when the finished student's row was not found.
                mAudioAnswerPlayGroup.startPlayNext();
            }
        }.execute();
    }

    @Override
    public void onStopByError(String msg) {
        mCurrentPreviewTime = 0;
        mIsPreviewing = false;
        // 出现错误，暂停播放
        mAudioAnswerPlayGroup.startOrPausePreview(mIsPlayingStudentId, false);
        mIsPlayingStudentId = 0;
    }

    /**
     * 收到学生提交的音答后的处理方法
     *
     * @param bean 学生提交的音答信息
     */
    public void receiveAudioAnswer(SubmitAudioAnswerBean bean) {
        // Lowers the student's hand and starts downloading the submitted audio; the answer record
        // itself is added later by downloadAnswerSuccess.
        int stuId = bean.getStuId();
        String audioUrl = bean.getAudioUrl();
        int audioTime = bean.getAudioTime();
        int recordIndex = bean.getRecordIndex();
        // 找到当前提交的学生
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        for (int i = 0; i < studentBeanList.size(); i++) {
            AudioAnswerStudentBean bean1 = studentBeanList.get(i);
            if (bean1.getStuId() == stuId) {
                bean1.setHand(false);
                mStudentListAdapter.notifyItemChanged(i);
                break;
            }
        }
        HLog.d(TAG, "有学生上交了音答 stuId=" + stuId + " recordIndex=" + recordIndex +
                " audioUrl=" + audioUrl + " audioTime=" + audioTime);
        // The download is started with the current activity and mCreateTime; the student, record
        // index, URL and length are passed through.
        DownloadAudioAnswerService.startDownloadAction(AppManager.getAppManager().currentActivity(),
                mCreateTime, stuId, recordIndex, audioUrl, audioTime);
    }

    /**
     * 下载音频文件成功之后更新学生的音答记录
     */
    public void downloadAnswerSuccess(AudioAnswerDownloadBean audioAnswerDownloadBean) {
        // Appends the downloaded answer to the student's records and hands the local path to the
        // play group.
        int stuId = audioAnswerDownloadBean.getStuId();
        // 找到当前提交的学生
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        for (int i = 0; i < studentBeanList.size(); i++) {
            AudioAnswerStudentBean bean1 = studentBeanList.get(i);
            if (bean1.getStuId() == stuId) {
                StudentOnceAudioAnswerInfoBean studentOnceAudioAnswerInfoBean = new StudentOnceAudioAnswerInfoBean(audioAnswerDownloadBean.getRecordIndex(),
                        audioAnswerDownloadBean.getAudioUrl(), audioAnswerDownloadBean.getAudioPath(),
                        audioAnswerDownloadBean.getAudioTime(), audioAnswerDownloadBean.getAnswerTime());
                bean1.addAudioAnswerInfoBeanList(studentOnceAudioAnswerInfoBean);
                // The row of the student who is being previewed is not redrawn here.
                if (mIsPlayingStudentId != stuId) {
                    mStudentListAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
        mAudioAnswerPlayGroup.setStudentAudioPath(audioAnswerDownloadBean);
    }

    /**
     * 有学生上线时, 向这些学生发送其当前的音答状态
     */
    public void onStudentConnect(String roomStudentListConnect) {
        // The argument is a comma-separated list of ids, for example "12,15" becomes ["12", "15"].
        // Each student gets its restore state, and if a preview exists it is resent with the
        // current play state and progress.
        HLog.d(TAG, "onStudentConnect: 有学生上线了 studentId=" + roomStudentListConnect);
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                List<String> studentIdList = Arrays.asList(roomStudentListConnect.split(","));
                onStudentConnect2(studentIdList);
                if (mAudioAnswerPreviewBean != null) {
                    mAudioAnswerPreviewBean.setPreview(mIsPreviewing);
                    mAudioAnswerPreviewBean.setProgress(mCurrentPreviewTime);
                    for (String stuId : studentIdList) {
                        TeacherChannelSendManager.getInstance().startOrStopPreviewMsg(mAudioAnswerPreviewBean, stuId);
                    }
                }
                return "";
            }

            @Override
            protected void onResult(String s) {
            }
        }.execute();
    }

    /**
     * Sends each reconnected student who is in the list its own state. Ids that match no row get a
     * message to show the answer panel instead. With an empty list, nothing is sent.
     */
    private void onStudentConnect2(List<String> studentIdList) {
        List<String> onlineStudentIdList = new ArrayList<>();
        // 找到每个学生, 告诉学生自己真实的状态
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        int studentCount = studentBeanList.size();
        if (studentCount > 0) {
            for (int i = 0; i < studentCount; i++) {
                AudioAnswerStudentBean bean = studentBeanList.get(i);
                int stuId = bean.getStuId();
                // For example, with "12,15" connecting and only 12 in the list, 12 gets a restore
                // message and 15 gets a show-layout message.
                if (studentIdList.contains(String.valueOf(stuId))) {
                    StudentOnceAudioAnswerInfoBean recentAudioAnswerInfoBean = bean.getRecentAudioAnswerInfoBean();
                    // A student with no answer yet gets record index 0, an empty URL and length 0;
                    // the second argument is true once the session has been stopped.
                    RestoreSelfAnswerBean restoreSelfAnswerBean = new RestoreSelfAnswerBean(mAudioAnswerId,
                            !csbStopAudio.isEnabled(),
                            stuId,
                            bean.getStuChineseName(),
                            recentAudioAnswerInfoBean == null ? 0 : recentAudioAnswerInfoBean.getRecordIndex(),
                            bean.isHand(),
                            recentAudioAnswerInfoBean == null ? "" : recentAudioAnswerInfoBean.getAudioUrl(),
                            recentAudioAnswerInfoBean == null ? 0 : recentAudioAnswerInfoBean.getAudioTime(),
                            bean.isInvite());
                    // 发送该学生的恢复消息
                    TeacherChannelSendManager.getInstance().sendStudentSelfInfo(restoreSelfAnswerBean);
                    onlineStudentIdList.add(String.valueOf(stuId));
                    // Scanning stops early once every connected id has been matched.
                    if (onlineStudentIdList.size() == studentIdList.size()) {
                        break;
                    }
                }
            }
            // 找出不在学生列表中的学生
            List<String> allStudentList = new ArrayList<>(studentIdList);
            Iterator<String> iterator = allStudentList.iterator();
            while (iterator.hasNext()) {
                String studentId = iterator.next();
                if (onlineStudentIdList.contains(studentId)) {
                    iterator.remove();
                }
            }
            // 给这些学生发送显示音答界面的消息
            for (String stuId : allStudentList) {
                // Ids are parsed back to int here, so an id that is not a number throws.
                TeacherChannelSendManager.getInstance().sendShowAudioAnswerLayout(mAudioAnswerId, Integer.parseInt(stuId));
            }
        }
    }

    /**
     * 学生同步消息掉线时, 重置该学生的录音状态
     *
     * @param stuId 同步消息掉线的学生
     */
    public void onStudentOutSync(int stuId) {
        // Clears the recording indicator of a student whose sync connection dropped; an unknown id
        // changes nothing.
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        int size = studentBeanList.size();
        for (int i = 0; i < size; i++) {
            AudioAnswerStudentBean studentBean = studentBeanList.get(i);
            if (studentBean.getStuId() == stuId) {
                studentBean.setRecording(false);
                mStudentListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 点击外部区域隐藏界面的监听
     */
    public interface OnHideListener {
        /**
         * 点击外部区域时的回调
         */
        void onHideView();
    }

    /**
     * removeView clears the listener, so it has to be set again after each startShow.
     */
    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    /**
     * 定时刷新学生列表
     */
    private void refreshList() {
        // Re-sorts the adapter's list in place by answer time and redraws every row; the timed
        // handler calls it every 5 seconds.
        LLog.d(TAG, "refreshList: 刷新上交时间排序");
        Collections.sort(mStudentListAdapter.getData(), new AnswerTimeComparator());
        mStudentListAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the timed re-sort for the answer-time sort. It holds the layout through a
     * WeakReference, so pending messages do not keep the layout alive.
     */
    private static class RefreshHandler extends Handler {
        /**
         * 刷新间隔时间. 5秒一刷新
         */
        static final int REFRESH_SPACE_TIME = 5000;
        /**
         * 刷新开始
         */
        static final int START_REFRESH = 1;
        /**
         * If the layout has been collected, handleMessage finds null and drops the message.
         */
        private final WeakReference<AudioAnswerLayout> mWeakReference;

        RefreshHandler(AudioAnswerLayout audioAnswerLayout) {
            mWeakReference = new WeakReference<>(audioAnswerLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioAnswerLayout audioAnswerLayout = mWeakReference.get();
            if (audioAnswerLayout != null) {
                // START_REFRESH is the only message handled; any other what is ignored.
                if (msg.what == START_REFRESH) {
                    audioAnswerLayout.refreshList();
                }
            }
        }
    }
}
