/*
 * Shows a teacher's grid of signed and unsigned students and keeps it current while the sign task
 * is unfinished. The fragment arguments supply the student list and the finish state. The
 * presenter receives that list and calls back showStuList, which builds a titled list off the main
 * thread and hands it to the adapter. Sign reports from the message channel queue student IDs, and
 * a single-thread scheduler runs a SignWorker four seconds later. That worker's callback refreshes
 * the adapter and schedules the next check on every path. Online and volume reports run on a
 * one-thread pool and report back through a bridge that sets a changed flag, which the next sign
 * fetch copies.
 */
package com.xh.online_module.tea.sign.ui.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.base.BaseFragment;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.Utils;
import com.xh.online_module.R;
import com.xh.online_module.task.Fetcher;
import com.xh.online_module.task.IWorkerBridge;
import com.xh.online_module.task.WorkerCancellation;
import com.xh.online_module.tea.sign.adapter.TeaSignStuAdapter;
import com.xh.online_module.tea.sign.bean.SignTaskState;
import com.xh.online_module.tea.sign.bean.StudentSignInfo;
import com.xh.online_module.tea.sign.bean.StudentSignTitle;
import com.xh.online_module.tea.sign.presenter.impl.TeaSignTabPresenter;
import com.xh.online_module.tea.sign.ui.ITeaSignTabView;
import com.xh.online_module.tea.sign.worker.OnlineWorker;
import com.xh.online_module.tea.sign.worker.SignCallback;
import com.xh.online_module.tea.sign.worker.SignFetcher;
import com.xh.online_module.tea.sign.worker.SignWorker;
import com.xh.online_module.tea.sign.worker.SingleStudentWorker;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * description：老师签到标签内容
 */
public class TeaSignTabFragment extends BaseFragment<ITeaSignTabView, TeaSignTabPresenter> implements ITeaSignTabView {

    private final static String TAG = "TeaSignTabFragment";

    private RecyclerView mHaveSingRv;

    private TeaSignStuAdapter mHaveSignAdapter;

    /**
     * Raw student list from the fragment arguments; it is passed to the presenter unchanged and
     * may be null if the arguments held none.
     */
    private ArrayList<StudentSignInfo> mStuInfo;

    /**
     * The same list references stored here are handed to every worker, so workers on other threads
     * read these lists rather than copies made by this class.
     */
    private List<StudentSignInfo> mHaveSignStuList;

    private List<StudentSignInfo> mUnSignStuList;

    /**
     * Compared against SignTaskState codes: FINISH makes message handling return early, and
     * UN_FINISH starts the online listener and the delayed sign checks.
     */
    private int isFinish;

    /**
     * Given to SignWorker through each SignFetcher so the worker can post to the main thread;
     * onDestroy removes everything still queued on it.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written through mVolumeWorkerCallback and cleared after a volume refresh; volatile so a
     * write made on one thread is seen when another thread builds a fetcher.
     */
    private volatile boolean isAdapterDataChanged = false;

    /**
     * One cancellation object shared by every worker this fragment starts; onDestroy flips it
     * before stopping the executors.
     */
    private WorkerCancellation mWorkerCancellation = new WorkerCancellation();

    /**
     * 所有签到学生
     */
    private ConcurrentLinkedQueue<String> mAllSignStudentsQ = new ConcurrentLinkedQueue<>();

    /**
     * 延迟检测签到刷新的调度线程
     */
    private ScheduledExecutorService mSignSchedulesService = Executors.newSingleThreadScheduledExecutor();

    /**
     * One core thread with an unbounded queue, so online and volume workers run one at a time in
     * submission order.
     */
    private ExecutorService mOnlineTaskService = new ThreadPoolExecutor(1, 1,
            200L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Supplies no fetcher; its callback only records whether a worker changed the signed students'
     * data.
     */
    private IWorkerBridge<Fetcher, Boolean> mVolumeWorkerCallback = new IWorkerBridge<Fetcher, Boolean>() {

        @Override
        public Fetcher fetch() {
            return null;
        }

        @Override
        public void onMaybeAsyncCallback(Boolean entity) {
            isAdapterDataChanged = entity;
        }
    };

    private IWorkerBridge<SignFetcher, SignCallback> mSignCallback = new IWorkerBridge<SignFetcher, SignCallback>() {

        @Override
        public SignFetcher fetch() {

            // A new fetcher is built for each sign check. The flag is copied as a boolean when the
            // fetcher is built, so a later change reaches only the next check.
            SignFetcher fetcher = new SignFetcher() {

                @Override
                public Handler onMainHandler() {
                    return mMainHandler;
                }
            };
            fetcher.mAllSignStudentsQ = mAllSignStudentsQ;
            fetcher.isAdapterDataChanged = isAdapterDataChanged;
            return fetcher;
        }

        @Override
        public void onMaybeAsyncCallback(SignCallback entity) {

            // Every branch calls delayCheckStudentRefresh, so checks keep repeating until the
            // scheduler is shut down. A delay result shows nothing new; a volume result redraws
            // the current data; otherwise the adapter gets the worker's final list.
            if (entity.isDelayRefreshTask) {
                delayCheckStudentRefresh();

            } else if (entity.isRefreshVolume) {

                // The flag is cleared before the redraw, so a change reported after this point is
                // picked up by the next check.
                isAdapterDataChanged = false;
                mHaveSignAdapter.notifyDataSetChanged();
                // 继续提交检测schedules
                delayCheckStudentRefresh();
            } else {
                XHLog.d("sign_stu_","" + entity.mAllFinalRefreshStudents.size());
                mHaveSignAdapter.setNewData(entity.mAllFinalRefreshStudents);
                // 继续提交检测schedules
                delayCheckStudentRefresh();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancellation is set first so workers still running can see it. shutdownNow then
        // interrupts running tasks and drops queued ones.
        mWorkerCancellation.setCanceled(true);
        if (!mOnlineTaskService.isShutdown()) {
            mOnlineTaskService.shutdownNow();
        }
        if (!mSignSchedulesService.isShutdown()) {
            mSignSchedulesService.shutdownNow();
        }
        // A null token removes all pending callbacks and messages, so no posted result reaches the
        // adapter after destruction.
        mMainHandler.removeCallbacksAndMessages(null);
        PersonStatisticsHelper.getInstance().clear();
    }

    @Override
    public TeaSignTabPresenter initPresenter() {
        return new TeaSignTabPresenter();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_tea_sign_tab_layout;
    }

    @Override
    protected void getBundleData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Both values are read only when arguments exist; otherwise mStuInfo stays null and
            // isFinish stays 0.
            mStuInfo = arguments.getParcelableArrayList("stuInfo");
            isFinish = arguments.getInt("isFinish");
            CustomLogHelper.logWithSave2Local(TAG, "接受Activity的学生签到信息: " + mStuInfo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findView();
        // The adapter must exist before handData, because the presenter's callback writes into it.
        initAdapter();
        // 处理数据
        presenter.handData(mStuInfo);
    }

    private void findView() {
        mHaveSingRv = (RecyclerView) generateFindViewById(R.id.have_sign_rv);
    }

    private void initAdapter() {
        // Eight columns per row. Title items (type 100) span all eight, so ten signed students
        // show as a title row, a row of eight and a row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
        mHaveSingRv.setLayoutManager(gridLayoutManager);
        mHaveSignAdapter = new TeaSignStuAdapter();
        mHaveSingRv.setAdapter(mHaveSignAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 标题项占满一行
                if (mHaveSignAdapter.getData().get(position).getItemType() == 100) {
                    return 8;
                } else {
                    return 1;
                }
            }
        });
        // 不使用item动画
        mHaveSingRv.getItemAnimator().setAddDuration(0);
        // All item animation durations are zeroed and change animations turned off, so the
        // frequent full refreshes redraw without animation.
        mHaveSingRv.getItemAnimator().setChangeDuration(0);
        mHaveSingRv.getItemAnimator().setMoveDuration(0);
        mHaveSingRv.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mHaveSingRv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * 显示界面学生列表
     *
     * @param haveSignStuList 签到的学生
     * @param unSignStuList   未签到的学生
     */
    @Override
    public void showStuList(ArrayList<StudentSignInfo> haveSignStuList, ArrayList<StudentSignInfo> unSignStuList) {
        mHaveSignStuList = haveSignStuList;
        mUnSignStuList = unSignStuList;
        // The titles are shared static objects, and their counts are set from the list sizes
        // before the combined list is built.
        StudentSignTitle.SINGED_TITLE.setStudentCount(haveSignStuList.size());
        StudentSignTitle.NOT_SINGED_TITLE.setStudentCount(unSignStuList.size());
        final List<MultiItemEntity> mStudents = new ArrayList<>();
        // mStudents is filled in call and read only in onResult. The listener is registered after
        // the adapter holds data, while the first sign check below is scheduled at once.
        AbstractRxAsyncTask<Object> task = new AbstractRxAsyncTask<Object>() {
            @Override
            protected Object call() {
                // A section is added only when its list is non-empty. With no signed students, the
                // grid starts with the unsigned title.
                if (!Utils.isListEmpty(haveSignStuList)) {
                    mStudents.add(StudentSignTitle.SINGED_TITLE);
                    mStudents.addAll(haveSignStuList);
                }
                if (!Utils.isListEmpty(unSignStuList)) {
                    mStudents.add(StudentSignTitle.NOT_SINGED_TITLE);
                    mStudents.addAll(unSignStuList);
                }
                return new Object();
            }

            @Override
            protected void onResult(Object o) {
                mHaveSignAdapter.setNewData(mStudents);
                if (isFinish == SignTaskState.UN_FINISH.getCode()) {
                    setOnlineStuCountListener();
                }
            }
        };
        task.execute();
        if (isFinish == SignTaskState.UN_FINISH.getCode()) {
            delayCheckStudentRefresh();
        }
    }

    private void setOnlineStuCountListener() {
        // Each online change submits a new OnlineWorker over the current signed list. The
        // isShutdown check stops submissions after onDestroy, since submitting to a shut-down
        // executor is rejected.
        PersonStatisticsHelper.getInstance().setOnlineChangedListener((onlineStudents, offlineStudents) -> {
            if (!mOnlineTaskService.isShutdown()) {
                mOnlineTaskService.submit(new OnlineWorker(mVolumeWorkerCallback,
                        mWorkerCancellation,
                        onlineStudents,
                        offlineStudents,
                        mHaveSignStuList));
            }
        });
    }

    @Override
    public void onMsgEvent(String msg, Object object) {
        super.onMsgEvent(msg, object);
        // Once the task is finished, every message is ignored.
        if (isFinish == SignTaskState.FINISH.getCode()) return;
        // The casts and worker submissions sit inside the try, so a wrong payload type is logged
        // instead of thrown.
        try {
            if ("code_stu_report_sign_result_to_tea".equals(msg)) {
                // 学生签到后发送学生Id给老师，老师收到后，在老师端进行刷新学生签到状态
                CustomLogHelper.logWithSave2Local(TAG, "接受签到通道信息: " + object);
                handSignStu((String) object);

            } else if ("code_stu_volume_quality".equals(msg)) {

                if (!mOnlineTaskService.isShutdown()) {
                    mOnlineTaskService.submit(new SingleStudentWorker(mVolumeWorkerCallback,
                            mWorkerCancellation,
                            object,
                            mHaveSignStuList));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            XHLog.d("xhhyj",e.getMessage());
        }
    }

    /**
     * 延迟检测学生是否在线并刷新
     */
    private void delayCheckStudentRefresh() {
        // Each call schedules a single run four seconds out. Repetition comes from the sign
        // callback calling this again.
        mSignSchedulesService.schedule(new SignWorker(mSignCallback,
                        mWorkerCancellation,
                        mHaveSignStuList,
                        mUnSignStuList),
                4, TimeUnit.SECONDS);
    }

    /**
     * 处理刚刚签到成功的学生
     */
    private void handSignStu(String studentId) {

        XHLog.i("sign_stu", "arrive singed student");
        // Null or empty IDs are dropped. Duplicates are kept, since the queue does not filter
        // them.
        if (TextUtils.isEmpty(studentId)) return;
        mAllSignStudentsQ.add(studentId);
    }
}
