/*
 * Shows one task's fill-in-the-blank items in a grid under a handwriting layer and keeps a teacher
 * screen and student screens in step over socket messages. The role comes from the "user_role"
 * argument. The teacher side draws and broadcasts strokes, scroll offsets, blank clicks and
 * answer-popup scrolling. The student side only replays what arrives in onMsgEvent and
 * restorePageAnswerInfo. Loading runs from onActivityCreated through the presenter into
 * showCompletionData and initAdapter. mAnswerPopupWindow and the mCurrent* fields hold the open
 * popup's state so sendPageAnswerInfo can resend it to one student who asks later.
 */
package com.xh.business_module.synchronous.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.uilib.mentitem.Display;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CompletionContentEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SocketSendCompletionPosBean;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynTransferDataBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.manager.SynchronousDataHelper;
import com.xh.business_module.synchronous.presenter.impl.SynCompletionCheckPresenter;
import com.xh.business_module.synchronous.ui.ISynCompletionCheckView;
import com.xh.business_module.synchronous.ui.impl.base.BaseSynFragment;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtRecycleView;
import com.xh.tea.completion.adapter.CompletionSynCheckAdapter;
import com.xh.tea.completion.widget.SetAnswerSynPopupWindow;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.DrawableScrollView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.XHLog;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * Implements IScrollChangeObserver so the teacher's scroll offsets reach onScrollChange and are
 * forwarded to students; only the teacher side registers itself (see initState).
 */
public class SynCompletionCheckFragment extends BaseSynFragment<ISynCompletionCheckView, SynCompletionCheckPresenter> implements ISynCompletionCheckView, DrawableScrollView.IScrollChangeObserver {

    private ExtRecycleView mSynRecycleView;
    private String mTaskId;
    /**
     * Grid column count, set in showCompletionData before initAdapter. It is read only when the
     * adapter and GridLayoutManager are first built, so later changes do not relayout the grid.
     */
    private int mColumNum;
    private CompletionSynCheckAdapter mCompletionCheckAdapter;
    private SyncHandWritingView mHandWritingView;
    /**
     * mCurrentPosition is the blank the teacher last clicked. mCurrentRvPosition and
     * mCurrentRvOffset are the popup list's last scroll index and offset, -1 until the popup is
     * scrolled. sendPageAnswerInfo resends all three.
     */
    private int mCurrentPosition = 0, mCurrentRvPosition = -1, mCurrentRvOffset = -1;
    /**
     * Defaults to true in onCreate when the "user_role" key is missing, so the fragment acts as
     * the teacher side unless told otherwise.
     */
    private boolean mIsTeacher;
    /**
     * Only the most recently opened popup is kept. Each new dialog replaces the reference, and
     * every dismiss, scroll-sync and detach check goes through it.
     */
    private SetAnswerSynPopupWindow mAnswerPopupWindow;

    private DrawableScrollView mScrollView;
    /**
     * The area size comes from the arguments and is 0 when the keys are absent. mAreaHeight is the
     * minimum height given to the handwriting view.
     */
    private int mAreaWidth;
    private int mAreaHeight;
    private static final String TAG = "SynCompletionCheckFragment";

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_completion_check;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTaskId = arguments.getString("taskId");
            // The role is read here with a true default; getBundleData below reads only the area
            // size.
            mIsTeacher = arguments.getBoolean("user_role", true);
        }
    }

    @Override
    protected void getBundleData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAreaWidth = arguments.getInt("syn_area_width");
            mAreaHeight = arguments.getInt("syn_area_height");
        }
    }

    @Override
    public void initView() {
        // The progress indicator stays up until the adapter's load-done listener set in
        // initAdapter calls hideProgress.
        showProgress();
        findView();
        initState();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the data load for this task and role. It depends on mTaskId and mIsTeacher having
        // been read in onCreate.
        presenter.getNetData(mIsTeacher, mTaskId);
    }

    /**
     * Pushed into the adapter on every initAdapter call. setRefreshUi must run before
     * showCompletionData for the flag to affect that data set.
     */
    private boolean isHaveCorrectAnswer = false;

    private void findView() {
        mScrollView = (DrawableScrollView) generateFindViewById(R.id.completion_scroll_view);
        mHandWritingView = (SyncHandWritingView) generateFindViewById(R.id.syn_hand_writing_view);
        mSynRecycleView = (ExtRecycleView) generateFindViewById(R.id.completion_check_rv);
        // Nested scrolling is turned off so the enclosing DrawableScrollView does the scrolling
        // while the grid lays out all its rows inside it.
        mSynRecycleView.setNestedScrollingEnabled(false);
        // Paddings are given in dp and converted to pixels: 30 on each side of the grid and 20
        // above the scroll view content.
        int paddingScale = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision((float) 30);
        mScrollView.setPadding(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20), 0, 0);
        mSynRecycleView.setPadding(paddingScale, 0, paddingScale, 0);
    }

    private void initState() {
        mHandWritingView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.VISIBLE);
        // Drawing stays off until data is shown. showCompletionData turns it on for the teacher
        // only, so students never draw here.
        mHandWritingView.setCanDraw(false);
        // The student side passes true to requestInterceptTouchEvent and registers neither the
        // stroke callbacks nor the scroll observer. Strokes and scroll offsets therefore flow only
        // from the teacher.
        if (!mIsTeacher) {
            mScrollView.requestInterceptTouchEvent(true);
        } else {
            setMotionEventCallback();
            mScrollView.registerScrollChangeObserver(this);
        }
    }

    @Override
    public void setRefreshUi(int answerStatus, int analysisStatus) {
        // Only answerStatus 1 sets the flag; any other value clears it. analysisStatus is not
        // read.
        isHaveCorrectAnswer = answerStatus == 1;
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        // The activity is cast according to the role, so the teacher branch needs a SynTeaActivity
        // host and the student branch a SynStuActivity host.
        if (materialInfoEntity != null && mIsTeacher) {
            ((SynTeaActivity) getActivity()).showMaterialInfo(materialInfoEntity);
        }
        if (materialInfoEntity != null && !mIsTeacher) {
            ((SynStuActivity) getActivity()).showMaterialInfo(materialInfoEntity);
        }
    }

    /**
     * 展示数据
     */
    @Override
    public void showCompletionData(List<CompletionContentEntity> completionContentEntities, int columnNum) {
        mColumNum = columnNum;
        initAdapter(completionContentEntities);
        if (mIsTeacher) {
            mHandWritingView.setCanDraw(true);
            ((SynTeaActivity) getActivity()).loadDataDone();
            // The height is set after a 300 ms post so the grid has laid out the new items and
            // getHeight reflects them. The layer takes the larger of grid height and area height.
            // For example, a grid of 1800 with an area of 1200 gives 1800, and a grid of 900 gives
            // 1200.
            mHandWritingView.postDelayed(() -> {
                try {
                    ((SynTeaActivity) getActivity()).resetHandwritingTool(mHandWritingView, false);
                    if (mSynRecycleView != null) {
                        int h = mSynRecycleView.getHeight();
                        ViewGroup.LayoutParams layoutParams = mHandWritingView.getLayoutParams();
                        layoutParams.height = h > mAreaHeight ? h : mAreaHeight;
                        mHandWritingView.setLayoutParams(layoutParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 300);
        } else {
            ((SynStuActivity) getActivity()).sendOnLineNotification();
        }

    }

    private void initAdapter(List<CompletionContentEntity> completionContentEntities) {
        try {
            // The adapter, layout manager and listeners are built only once. Later calls just
            // refresh the correct-answer flag and replace the data.
            if (mCompletionCheckAdapter == null) {
                mCompletionCheckAdapter = new CompletionSynCheckAdapter(null, getContext());
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mColumNum);
                mSynRecycleView.setLayoutManager(gridLayoutManager);
                mSynRecycleView.setAdapter(mCompletionCheckAdapter);
                mCompletionCheckAdapter.setLoadDataDoneListener(() -> hideProgress());
                mCompletionCheckAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // Rapid repeat taps are dropped before any message is sent.
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
                    if (mIsTeacher) {
                        Point point = SynTeaActivity.point;
                        mCurrentPosition = position;
                        Point screenMetrics = Display.getScreenMetrics(Utils.getContext());
                        // The broadcast bean carries the clicked position, the activity's shared
                        // point, show = true, popup index and offset of -1 (not yet scrolled) and
                        // the teacher's screen size. Students use that size when placing their own
                        // popup.
                        SocketSendCompletionPosBean socketSendPositionBean = new SocketSendCompletionPosBean(mTaskId, position, point, true, -1, -1, screenMetrics.x, screenMetrics.y);
                        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(socketSendPositionBean).setMessageType(114).setMessageCreateByWwz();
                        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                        // The teacher opens its own popup unsynced with a zero screen size, after
                        // the message to all students has gone out.
                        showCorrectAnswerDialog(view, position, point, false, 0, 0);
                    }
                });
            }
            mCompletionCheckAdapter.setSetCorrectAnswer(isHaveCorrectAnswer);
            mCompletionCheckAdapter.setNewData(completionContentEntities);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setMotionEventCallback() {
        // Every touch event is handed to the handwriting service together with the current eraser,
        // draw type, color and size, for relay to students.
        mHandWritingView.setMotionEventCallback((event) -> {
            StartServiceHelper.getInstance().startHandWritingIntentService(event, mHandWritingView.isRubber(), mHandWritingView.getDrawType().getCode(), mHandWritingView.getPenColor(), mHandWritingView.getPaintSizeThreshold());
        });
        mHandWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                // Only geometry strokes are sent, tagged with the task id and message type 281.
                // Students apply them in the "action_socket_tea_send_geometry_stokes" branch.
                String geometryStrokesOnly = handWritingView.getGeometryStrokesOnly();
                SocketSendStrokeBean bean = new SocketSendStrokeBean(geometryStrokesOnly, mTaskId);
                SocketMessage msg = SocketMessage.getInstance().setDataBean(bean).setMessageType(281).setMessageCreateBYjj();
                StartServiceHelper.getInstance().sendMsgTeacherToAll(msg);
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {

            }
        });
    }

    @Override
    public void onMsgEvent(String msgType, Object o) {
        super.onMsgEvent(msgType, o);
        // This is the teacher's show/hide command for the answer popup.
        if ("action_socket_completion_check_correct_answer".equals(msgType)) {
            try {
                SocketSendCompletionPosBean socketSendPositionBean = (SocketSendCompletionPosBean) o;
                if (mTaskId.equals(socketSendPositionBean.getTaskId())) {
                    receiveSynData(socketSendPositionBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_syn_channel_action".equals(msgType)) {
            try {
                // Real-time stroke lists are replayed onto the handwriting view with no task
                // check.
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes((List) o, mHandWritingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_tea_send_geometry_stokes".equals(msgType)) {
            SocketSendStrokeBean socketSendStrokeBean = (SocketSendStrokeBean) o;
            try {
                String taskId1 = socketSendStrokeBean.getTaskId();
                if (mTaskId.equals(taskId1)) {
                    RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView, socketSendStrokeBean.getStrokes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_completion_recycle_view_scroll_to_position".equals(msgType)) {
            SynTransferDataBean synTransferDataBean = (SynTransferDataBean) o;
            try {
                if (synTransferDataBean.getTaskId().equals(mTaskId)) {
                    receiveSynData(synTransferDataBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_student_syn_feedback_to_teacher".equals(msgType)) {
            try {
                // Only the teacher answers a student's feedback request. It sends the full stroke
                // set and current scroll offsets of this page to that one student, and
                // restorePageAnswerInfo applies them there.
                if (mIsTeacher) {
                    SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = (SynStuFeedbackToTeaBean) o;
                    String stringExtra = synStuFeedbackToTeaBean.getTaskId();
                    int synStudentId = synStuFeedbackToTeaBean.getStuId();
                    if (mTaskId.equals(stringExtra)) {
                        ChannelPageInfoBean channelPageInfoBean = new ChannelPageInfoBean(mTaskId, false, 0, mHandWritingView.getStrokes(), mScrollView.getScrollX(), mScrollView.getScrollY(), false);
                        SynChannelManager.getInstance().sendOnePageInfo(channelPageInfoBean, synStudentId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_tea_send_scroll_view_position".equals(msgType)) {
            try {
                SynScrollViewPosition synScrollViewPosition = (SynScrollViewPosition) o;
                if (synScrollViewPosition.getTaskId().equals(mTaskId)) {
                    boolean materialContent = synScrollViewPosition.isSynMaterial();
                    if (materialContent == false) {
                        // Teacher offsets are multiplied by the classroom scale. For example, a
                        // teacher scrollY of 400 with scale 1.5 scrolls the student to 600.
                        // Positions flagged as material content are ignored here.
                        float wpsDocScareSize = StudentClassRoomConfig.getInstance().getScareSize();
                        float scrollX = synScrollViewPosition.getScrollX() * wpsDocScareSize;
                        float scrollY = synScrollViewPosition.getScrollY() * wpsDocScareSize;
                        mScrollView.scrollTo(scrollX, scrollY);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean bean) {
        super.restorePageAnswerInfo(bean);
        try {
            // Only the student side restores. It replaces the strokes with the page's total set,
            // then scrolls to the teacher's offsets scaled the same way as live scroll messages.
            if (!mIsTeacher) {
                RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, bean.getS());
                float docItemScale = StudentClassRoomConfig.getInstance().getScareSize();
                float x = bean.getSx() * docItemScale;
                float y = bean.getSy() * docItemScale;
                mScrollView.scrollTo(x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void receiveSynData(SocketSendCompletionPosBean socketSendPositionBean) {
        // On show, any open popup is closed first so only one exists. A new one opens over the
        // grid child at that index, if present, using the teacher's point and screen size. When
        // index is not -1, as in a resend from sendPageAnswerInfo, the popup list then scrolls to
        // it with the offset scaled. Dismissing here sends nothing back, because the dismiss
        // listener broadcasts only on the teacher side.
        if (socketSendPositionBean.isShow()) {
            int position = socketSendPositionBean.getPosition();
            float docItemScale = StudentClassRoomConfig.getInstance().getScareSize();
            View childAt = mSynRecycleView.getChildAt(position);
            if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                mAnswerPopupWindow.dismiss();
            }
            if (childAt != null) {
                showCorrectAnswerDialog(childAt, position, socketSendPositionBean.getPoint(), true, socketSendPositionBean.getTeaScreenX(), socketSendPositionBean.getTeaScreenY());
            }
            int index = socketSendPositionBean.getIndex();
            if (index != -1 && mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                mAnswerPopupWindow.smoothMoveToPosition(index, (int) (socketSendPositionBean.getOffset() * docItemScale));
            }
        } else {
            if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                mAnswerPopupWindow.dismiss();
            }
        }
    }

    /**
     * 收到绑定recycleView的广播消息
     */
    public void receiveSynData(SynTransferDataBean synTransferDataBean) {
        // Only students act, and only on code 2. The popup list moves to the teacher's index with
        // the offset scaled, and only while a popup is open.
        if (!mIsTeacher && synTransferDataBean.getCode() == 2) {
            int index = synTransferDataBean.getIndex();
            if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                float docItemScale = StudentClassRoomConfig.getInstance().getScareSize();
                mAnswerPopupWindow.smoothMoveToPosition(index, (int) (synTransferDataBean.getOffset() * docItemScale));
            }
        }
    }

    /**
     * 弹出正确答案
     */
    private void showCorrectAnswerDialog(View view, int position, Point point, boolean b, int teaScreenX, int teaScreenY) {
        // Answers are looked up with a 1-based index, hence position + 1. A single answer only
        // logs and shows nothing. Two or more open the popup. An empty result per
        // Utils.isListEmpty shows a toast instead.
        List<String> mCorrectList = presenter.getCurrentTeaAnswer(position + 1);
        if (!Utils.isListEmpty(mCorrectList) && mCorrectList.size() == 1) {
            XHLog.d("123", "为空不弹出！");
        } else if (!Utils.isListEmpty(mCorrectList)) {
            mAnswerPopupWindow = new SetAnswerSynPopupWindow(getContext(), view, b);
            mAnswerPopupWindow.initData(mCorrectList, mCompletionCheckAdapter.getWidth());
            mAnswerPopupWindow.show(point, teaScreenX, teaScreenY);
            // Each teacher scroll of the popup is stored for later resends and broadcast with code
            // 111. Students match it in receiveSynData(SynTransferDataBean) when it arrives there
            // as code 2.
            mAnswerPopupWindow.setScrollPositionListenter((position1, offSet) -> {
                if (mIsTeacher) {
                    mCurrentRvPosition = position1;
                    mCurrentRvOffset = offSet;
                    SynchronousDataHelper.getInstance().teaSendRecycleViewSynData(position1, offSet, mTaskId, 111);
                }
            });
            // When the teacher closes the popup, a show = false message of type 114 goes to all
            // students so theirs close as well.
            mAnswerPopupWindow.setOnDismissListener(() -> {
                if (mIsTeacher) {
                    SocketSendCompletionPosBean socketSendPositionBean = new SocketSendCompletionPosBean(mTaskId, false);
                    SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(socketSendPositionBean).setMessageType(114).setMessageCreateByWwz();
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                }
            });
        } else
            ToastUtils.showShort("该空没有设置正确答案!");
    }

    @Override
    public SynCompletionCheckPresenter initPresenter() {
        return new SynCompletionCheckPresenter();
    }

    /**
     * 滚动条的监听
     */
    @Override
    public void onScrollChange(int l, int t) {
        // Raw offsets are sent with the material flag false; receivers apply their own scale.
        if (mIsTeacher) {
            SynScrollViewPosition synScrollViewPosition = new SynScrollViewPosition(mTaskId, false, l, t);
            SynChannelManager.getInstance().sendScrollViewPosition(synScrollViewPosition);
        }
    }

    @Override
    public void sendPageAnswerInfo(int synStudentId) {
        // For a single student, this reopens the teacher's current popup. It sends the clicked
        // position and the stored popup scroll, and is sent only while a popup is showing. Here a
        // new SocketMessage is built rather than taken from getInstance, and it goes to
        // synStudentId alone.
        if (mIsTeacher && mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
            Point point = SynTeaActivity.point;
            Point screenMetrics = Display.getScreenMetrics(Utils.getContext());
            SocketSendCompletionPosBean socketSendCompletionPositionBean = new SocketSendCompletionPosBean(mTaskId, mCurrentPosition, point, true, mCurrentRvPosition, mCurrentRvOffset, screenMetrics.x, screenMetrics.y);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setDataBean(socketSendCompletionPositionBean);
            socketMessage.setMessageType(114);
            socketMessage.setMessageCreateByWwz();
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, synStudentId);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The popup is closed when the fragment detaches. On the teacher side this also fires the
        // dismiss listener, which tells students to close theirs.
        if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
            mAnswerPopupWindow.dismiss();
        }
    }
}
