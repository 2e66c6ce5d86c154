/*
 * Drives the teacher's live sign-in screen, where the presenter supplies the roster and
 * remaining-time state and this activity renders it in an eight-column grid of collapsible
 * sections. The first full roster (setContent) starts a loop on a single-thread scheduler: a
 * SignWorker runs four seconds later, reading the shared roster lists, position map and the queue
 * of student uids that arrive via onMsgEvent, and reports back through mSignCallback, which
 * redraws if needed and schedules the next run. The user's folded sections are recorded on each
 * header click and reapplied after every data reload, and onDestroy shuts the scheduler down to
 * end the loop.
 */
package com.xh.sign.tea.ui.impl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.FinishSignDialogHelper;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.comm.weiget.VolumeWaveLineLayout;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.sign.common.adapter.SignAdapter;
import com.xh.sign.common.task.IWorkerBridge;
import com.xh.sign.common.task.WorkerCancellation;
import com.xh.sign.tea.bean.SignTitleItemBean;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.helper.OnSignOpenBlackboardHelper;
import com.xh.sign.tea.presenter.impl.TeaSignPresenterNew;
import com.xh.sign.tea.ui.ITeaSignView;
import com.xh.sign.tea.worker.SignCallback;
import com.xh.sign.tea.worker.SignFetcher;
import com.xh.sign.tea.worker.SignWorker;
import com.xh.sign_module_new.R;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 新版老师端签到页面
 */
public class TeaSignActivity extends BaseActivity<ITeaSignView, TeaSignPresenterNew> implements ITeaSignView, View.OnClickListener {
    private static final String TAG = "TeaSignActivity";
    private View ivBack;
    private VolumeWaveLineLayout volumeLayout;
    private LinearLayout llMusic;
    private ImageView ivMusic;
    private ImageView ivDisMusic;
    private TextView tvFinish;
    private TextView tvClassName;
    private RecyclerView recycleView;
    private SwipeRefreshLayout refreshLayout;
    private boolean isTimeFinish;
    private View ivTop;
    private SignAdapter signAdapter;
    private GridLayoutManager layoutManager;
    protected List<StudentSignInfo> mHaveSignStuList = new ArrayList<>();
    protected HashMap<Integer, Integer> mPosition2Type = new HashMap<>();
    protected List<StudentSignInfo> mUnSignStuList = new ArrayList<>();
    protected List<StudentSignInfo> mOutClassSignList = new ArrayList<>();
    private ConfirmDialog mLogOutDialog;
    private ScheduledExecutorService mSignSchedulesService = Executors.newSingleThreadScheduledExecutor();
    // 列表累计滚动距离
    private int scrollerY;
    // 签到刷新任务的取消标记
    protected WorkerCancellation mWorkerCancellation = new WorkerCancellation();
    /**
     * Uids reported by students over the message channel; a concurrent queue because it is filled
     * on the event path and handed to each SignFetcher for the worker thread to read.
     */
    private ConcurrentLinkedQueue<String> mAllSignStudentsQ = new ConcurrentLinkedQueue<>();
    private boolean isAdapterDataChanged;
    /**
     * 统计在线人数用的
     */
    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener = new PersonStatisticsHelper.OnlineChangedListener() {
        @Override
        public void onChanged(CopyOnWriteArrayList<Integer> onlineUids, ArrayList<ClassRoomStuListBean> stuList) {
        }
    };
    private boolean firstInit;
    private ArrayList<String> collapsePositions = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tea_sign_new;
    }

    @Override
    public TeaSignPresenterNew initPresenter() {
        return new TeaSignPresenterNew();
    }

    @Override
    public void initView() {
        // Keeps the display awake for the whole sign-in session.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ContextMessage.sendMsg("sign_close_handle_up", "");
        ivBack = generateFindViewById(R.id.iv_back);
        volumeLayout = (VolumeWaveLineLayout) generateFindViewById(R.id.volumeLayout);
        llMusic = (LinearLayout) generateFindViewById(R.id.llMusic);
        ivMusic = (ImageView) generateFindViewById(R.id.ivMusic);
        ivDisMusic = (ImageView) generateFindViewById(R.id.ivDisMusic);
        tvFinish = (TextView) generateFindViewById(R.id.tea_sign_over_tv);
        tvClassName = (TextView) generateFindViewById(R.id.tv_class_name);
        recycleView = (RecyclerView) generateFindViewById(R.id.recycle_view);
        refreshLayout = (SwipeRefreshLayout) generateFindViewById(R.id.refreshLayout);
        ivTop = generateFindViewById(R.id.iv_top);
        signAdapter = new SignAdapter();
        // Eight spans per row: the span lookup in initListener gives headers and type-2 items all
        // eight, every other item one, so eight student cells fit a row.
        layoutManager = new GridLayoutManager(this, 8);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(signAdapter);
        initIntent();
        initListener();
    }

    private void initIntent() {
        tvClassName.setText(ClassRoomConfig.getInstance().getClassroomName());
        presenter.init(getIntent());
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        ivMusic.setOnClickListener(this);
        volumeLayout.addAudioVolumeListener();
        tvFinish.setOnClickListener(this);
        signAdapter.setSpanSizeLookup((manager, position) -> {
            int itemViewType = signAdapter.getItemViewType(position);
            // 类型0和2占满整行
            return itemViewType == 0 || itemViewType == 2 ? 8 : 1;
        });
        // Pull-to-refresh asks the presenter for the task again; the spinner is stopped in
        // setTitleViewStatus and setContent.
        refreshLayout.setOnRefreshListener(() -> presenter.getSignTaskDetail(true));
        signAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (adapter.getItemViewType(position) == 0) {
                SignTitleItemBean item = (SignTitleItemBean) signAdapter.getItem(position);
                if (item.isExpanded()) {
                    signAdapter.collapse(position);
                } else {
                    signAdapter.expand(position);
                }
                // Folded sections are listed in ascending order of their current positions, so
                // collapsing them in that order on a fully expanded list rebuilds the same layout.
                collapsePositions.clear();
                for (int i = 0; i < signAdapter.getData().size(); i++) {
                    if (signAdapter.getItemViewType(i) == 0
                            && !((SignTitleItemBean) signAdapter.getItem(i)).isExpanded()) {
                        // Positions are stored as strings and parsed back with Integer.parseInt in
                        // collapsePositions().
                        collapsePositions.add(String.valueOf(i));
                    }
                }
            }
        });
        ivTop.setOnClickListener(this::onClick);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollerY sums every dy, so it tracks the net offset from the top: scrolling
                // down 30 then 30 gives 60 and shows the button, then up 20 gives 40 and hides it
                // again.
                scrollerY += dy;
                if (scrollerY > 50) {
                    ivTop.setVisibility(View.VISIBLE);
                } else {
                    ivTop.setVisibility(View.GONE);
                }
            }
        });
        TopSmoothScroller scroller = new TopSmoothScroller(this);
        // Only positions present in mPosition2Type are scroll targets, and position 0 and anything
        // at or past the item count are skipped; the TopSmoothScroller puts the target row at the
        // top of the list rather than just bringing it on screen.
        signAdapter.setOnAreaClickListener(position -> {
            if (mPosition2Type.containsKey(position)) {
                if (position > 0 && position < signAdapter.getItemCount()) {
                    scroller.setTargetPosition(position);
                    layoutManager.startSmoothScroll(scroller);
                }
            }
        });
    }

    @Override
    public void setTitleViewStatus() {
        // Both branches end an in-progress pull-to-refresh.
        refreshLayout.setRefreshing(false);
        if (presenter.isFinish()) {
            ivBack.setVisibility(View.VISIBLE);
            llMusic.setVisibility(View.GONE);
            tvFinish.setVisibility(View.GONE);
            volumeLayout.setVolumeState(false);
        } else {
            // While signing is still open, other modules are told a class has begun and the sign
            // state is set on; onDestroy sets it off again if signing never finished.
            ContextMessage.sendMsg("class_room_has_begun", "");
            FloatingWindowHelper.getInstance().doFloatingWindow(true);
            SignStatusHelper.getInstance().doSign(true);
            llMusic.setVisibility(View.VISIBLE);
            tvFinish.setVisibility(View.VISIBLE);
            volumeLayout.setVolumeState(true);
            setMusicStatus();
            ivBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMusicStatus() {
        if (presenter.musicIsOpen()) {
            ivMusic.setImageResource(R.mipmap.ic_music);
            ivDisMusic.setVisibility(View.INVISIBLE);
        } else {
            ivMusic.setImageResource(R.mipmap.ic_music_gray);
            ivDisMusic.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setContent(ArrayList<MultiItemEntity> items,
                           ArrayList<StudentSignInfo> haveSignStus,
                           ArrayList<StudentSignInfo> unSignStus,
                           ArrayList<StudentSignInfo> outClassSigns,
                           HashMap<Integer, Integer> position2Type) {
        refreshLayout.setRefreshing(false);
        // The same list and map instances are passed by reference to every SignWorker, so they are
        // refilled in place under the SignWorker class lock instead of being replaced.
        synchronized (SignWorker.class) {
            mHaveSignStuList.clear();
            mPosition2Type.clear();
            mHaveSignStuList.addAll(haveSignStus);
            mPosition2Type.putAll(position2Type);

            mUnSignStuList.clear();
            mUnSignStuList.addAll(unSignStus);

            mOutClassSignList.clear();
            mOutClassSignList.addAll(outClassSigns);
            signAdapter.setEndClass(presenter.isEndClass());
            signAdapter.setNewData(items);

            changeEmptyView();
            // Expanding everything first gives a known layout, so the stored folded positions can
            // be collapsed again in ascending order.
            signAdapter.expandAll();
            collapsePositions();
            // firstInit makes this block run once per activity, so later setContent calls do not
            // start a second refresh loop; nothing starts if signing is already finished.
            if (!firstInit && !this.presenter.isFinish()) {
                this.firstInit = true;

                // 延迟执行签到状态刷新
                this.delayCheckStudentRefresh();
                com.xh.common.log.HLog.d("xhhyj", "TeaSignTabFragment 添加监听");
                PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
            }
        }
    }

    private void collapsePositions() {
        int size = collapsePositions.size();
        for (int i = 0; i < size; i++) {
            // The false argument is passed through to the adapter's collapse on each stored
            // position.
            signAdapter.collapse(Integer.parseInt(collapsePositions.get(i)), false);
        }
    }

    /**
     * 延迟4秒执行签到名单刷新任务
     */
    protected void delayCheckStudentRefresh() {
        // schedule on a shut-down executor throws RejectedExecutionException, so after onDestroy
        // no further run is queued.
        if (mSignSchedulesService != null && !mSignSchedulesService.isShutdown()) {
            mSignSchedulesService.schedule(new SignWorker(mSignCallback, mWorkerCancellation,
                    mHaveSignStuList,
                    mUnSignStuList,
                    mOutClassSignList,
                    mPosition2Type), 4000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Receives SignWorker results and supplies each run's inputs; every result branch reschedules,
     * so refreshes keep running every four seconds until the scheduler is shut down.
     */
    private IWorkerBridge<SignFetcher, SignCallback> mSignCallback = new IWorkerBridge<SignFetcher, SignCallback>() {
        @Override
        public void onMaybeAsyncCallback(SignCallback callback) {
            // Results that arrive after onDestroy are dropped, so a destroyed activity's adapter
            // is never touched and no new run is queued.
            if (mSignSchedulesService.isShutdown()) {
                return;
            }
            // isDelayRefreshTask set means the list is left as is and only the next check is
            // scheduled.
            if (callback.isDelayRefreshTask) {
                delayCheckStudentRefresh();
            } else {
                isAdapterDataChanged = false;
                LLog.d("sign_stu_", callback.mAllFinalRefreshStudents.size() + "");

                // The worker's full list replaces the adapter data; the folded sections are then
                // reapplied so a refresh keeps the user's layout.
                signAdapter.setNewData(callback.mAllFinalRefreshStudents);
                signAdapter.expandAll();
                collapsePositions();
                changeEmptyView();
                LogUtils.v("chf", "刷新名单-");
                delayCheckStudentRefresh();
            }
        }

        @Override
        public SignFetcher fetch() {
            // Each run gets a fresh fetcher holding the current flags and the shared uid queue;
            // the main handler it returns is Utils.sHandler.
            SignFetcher fetcher = new SignFetcher() {
                @Override
                public Handler onMainHandler() {
                    return Utils.sHandler;
                }
            };
            fetcher.isAdapterDataChanged = isAdapterDataChanged;
            fetcher.mAllSignStudentsQ = mAllSignStudentsQ;
            // Read from the presenter on every run, so an end-of-class change is seen on the next
            // check.
            fetcher.isEndClass = presenter.isEndClass();
            return fetcher;
        }
    };


    @Override
    public void onMsgEvent(String messageEvent, Object data) {
        super.onMsgEvent(messageEvent, data);
        if ("code_stu_report_sign_result_to_tea".equals(messageEvent)) {
            HLog.d(TAG, "接受签到通道信息: " + data);
            if (data instanceof String) {
                String stuUid = (String) data;
                // Empty uids are not queued; any non-string payload is ignored.
                if (!TextUtils.isEmpty(stuUid)) {
                    mAllSignStudentsQ.add(stuUid);
                }
            }
        }
    }

    public void changeEmptyView() {
        if (signAdapter != null) {
            // A new TextView is built on every call and set as the adapter's empty view, shown
            // when the adapter has no rows.
            TextView emptyText = new TextView(this);
            emptyText.setText("暂无学生");
            emptyText.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            emptyText.setTextSize(18);
            signAdapter.setEmptyView(emptyText);
        }
    }

    @Override
    protected void netWorkChange(boolean connected, int quality) {
        // Losing the network closes the screen; a change in quality alone while connected does
        // nothing.
        if (!connected) {
            finishPage();
        }
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void changeRemainTimeView(boolean isTimeFinish, boolean isHighlight, String timeContent) {
        tvFinish.setText(timeContent);
        this.isTimeFinish = isTimeFinish;
        // When time is up the highlight background is used and signing ends: straight away during
        // end of class, otherwise through the forced finish dialog.
        if (isTimeFinish) {
            tvFinish.setBackground(ContextCompat.getDrawable(this, R.drawable.sign_camera_db1212_color_19_shape));
            if (presenter.isEndClass()) {
                presenter.finishSign(true, false);
            } else {
                showStartClassFinishDialog(true);
            }
        } else {
            if (isHighlight) {
                tvFinish.setBackground(ContextCompat.getDrawable(this, R.drawable.sign_camera_db1212_color_19_shape));
            } else {
                tvFinish.setBackground(ContextCompat.getDrawable(this, R.drawable.sign_camera_comm_color_19_shape));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // A click within the quick-click window is still reported to analytics but triggers no
        // action.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (i == R.id.tea_sign_over_tv) {
            if (presenter.isEndClass()) {
                // At end of class the finish button either asks whether to also log out of the
                // classroom, when ScreenConfig.isShowWxQrCode() is true, or finishes directly.
                if (ScreenConfig.isShowWxQrCode()) {
                    showEndClassFinishDialog();
                } else {
                    presenter.finishSign(true, false);
                }
            } else {
                showStartClassFinishDialog(false);
            }
        } else if (i == R.id.iv_back) {
            finishPage();
        } else if (i == R.id.ivMusic) {
            presenter.setPlayMusicEnable();
        } else if (i == R.id.iv_top){
            recycleView.smoothScrollToPosition(0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showStartClassFinishDialog(boolean isForce) {
        // The dialog is forced when the caller asks for it or when the countdown has already run
        // out, so a later manual tap after timeout behaves the same as the timeout itself.
        FinishSignDialogHelper.getInstance().showFinishDialog(isForce || isTimeFinish, new FinishSignDialogHelper.OnDialogClickListener() {
            @Override
            public void onBackDesk() {
                presenter.finishSign(true, false);
            }

            @Override
            public void onOpenBlackBoard() {
                OnSignOpenBlackboardHelper.getInstance().doSignOpenBlackboard();
            }

            @Override
            public void sendPrepareTask() {
                ContextMessage.sendMsg("prepare_click", "");
            }
        });
    }

    private void showEndClassFinishDialog() {
        // A dialog still on screen is cancelled before a new one is built, so repeated taps never
        // stack two dialogs.
        if (mLogOutDialog != null && mLogOutDialog.isShowing()) {
            mLogOutDialog.cancel();
        }

        mLogOutDialog = new ConfirmDialog(this);
        mLogOutDialog.setTitle("是否注销课堂").setConfirm("退出且注销").setCancel("只退出");
        mLogOutDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onCancel() {
                // Cancel ("只退出") only finishes signing; confirm ("退出且注销") calls finishSignWithExit
                // instead.
                super.onCancel();
                presenter.finishSign(true, false);
            }

            @Override
            public void onConfirm(String... content) {
                super.onConfirm(content);
                presenter.finishSignWithExit();
            }
        });
        mLogOutDialog.toShow();
    }

    @Override
    protected void onDestroy() {
        // Signing still open means doSign(true) was sent in setTitleViewStatus, so it is set off
        // here.
        if (!presenter.isFinish()) {
            SignStatusHelper.getInstance().doSign(false);
        }
        // shutdownNow removes the pending four-second task and marks the scheduler shut down,
        // which makes both delayCheckStudentRefresh and onMaybeAsyncCallback stop, ending the
        // refresh loop.
        mSignSchedulesService.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while signing is open; the finish button or dialogs are the only way out
        // then.
        if (this.presenter.isFinish()) {
            super.onBackPressed();
        }
    }

    /**
     * Smooth scroller that aligns the target item's top (or left) edge with the list's start
     * instead of the default scroll-until-visible behaviour.
     */
    public static class TopSmoothScroller extends LinearSmoothScroller {
        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
