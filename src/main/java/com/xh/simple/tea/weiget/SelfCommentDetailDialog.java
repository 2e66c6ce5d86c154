/*
 * A dialog showing the teacher's view of student self-assessments. onCreateView reads the counts
 * list and the task id from the arguments. initView sums the counts for the pie chart, sets up an
 * empty sectioned grid adapter and requests the per-student list. On a 200 response, call() of an
 * AbstractRxAsyncTask flattens the response map into a title row plus name rows for types 1, 2, 3
 * and -1, in that order, and onResult passes the list to the adapter. Failures and other codes
 * show a toast, and the close button calls dismissAllowingStateLoss.
 */
package com.xh.simple.tea.weiget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.tea.adapter.SelfCommentDetailAdapter;
import com.xh.simple.tea.bean.SelfCommentDetailBean;
import com.xh.simple.tea.bean.SelfCommentDetailResBean;
import com.xh.simple_module.R;
import com.xh.tea.bean.req.BaseTeacherReqBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Description: 老师端学生自评详情弹框
 */
public class SelfCommentDetailDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "SelfAssessmentDetailDialog";
    private ImageView mBtnDetailClose;
    //自评详情列表
    private RecyclerView mRecyclerView;
    //饼状图
    private SelfCommentChartView mSelfCommentChartView;
    //自评详情列表适配器
    private SelfCommentDetailAdapter mSelfCommentDetailAdapter;
    //自评情况
    private ArrayList<Integer> mSelfCommentList;
    //详情标题
    private int[] selfCommentTitleArray = {R.string.self_comment_four,
            R.string.self_comment_three, R.string.self_comment_two, R.string.self_comment_one};
    //taskId
    private String mTaskId;
    //学生自评列表
    private List<SelfCommentDetailBean> mSelfCommentDetailList = new ArrayList<>();

    /**
     * Bundle key for the counts list; the task id uses the literal key "taskId".
     */
    public static final String SELF_COMMENTS = "mSelfComments";

    public SelfCommentDetailDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields are set before super.onCreateView runs; without arguments both stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSelfCommentList = arguments.getIntegerArrayList(SELF_COMMENTS);
            mTaskId = arguments.getString("taskId");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_self_comment_detail_dialog;
    }

    @Override
    protected void initView() {
        initFindViewById();
        initListener();
        initClickDrawable();

        //初始化数据，显示图表
        int total = 0;
        // A null list leaves total at 0, and setData then draws an empty chart. Example: counts 2,
        // 5, 3, 0 give total 10 and slices of 72, 180 and 108 degrees.
        if (mSelfCommentList != null) {
            for (int i = 0; i < mSelfCommentList.size(); i++) {
                total += mSelfCommentList.get(i);
            }
        }
        // Cleared so that rows from an earlier query are not kept when the new query appends to
        // it.
        mSelfCommentDetailList.clear();
        mSelfCommentChartView.setData(mSelfCommentList, total);
        // Starts with no data; rows arrive later through setNewData.
        mSelfCommentDetailAdapter = new SelfCommentDetailAdapter(R.layout.layout_self_comment_detail_name,
                R.layout.layout_self_comment_detail_title, null);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRecyclerView.setAdapter(mSelfCommentDetailAdapter);
        mSelfCommentDetailAdapter.expandAll();
        querySelfCommentDetailList();
    }

    /**
     * 查询当前练习的学生自评详情列表
     */
    private void querySelfCommentDetailList() {
        // The classroom, desktop and task ids in the URL all come from the BaseTeacherReqBean
        // built from mTaskId.
        BaseTeacherReqBean load = new BaseTeacherReqBean(mTaskId);
        String method = String.format(Locale.getDefault(), "/api/v3/classrooms/%s/desktops/%s/question/tasks/%s/self_comment_list",
                load.getClassroomId(), load.getDesktopId(), load.getTaskId());
        HLog.d(TAG, "查询自评详情列表 请求url: " + method + " 请求参数: " + load.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, method, load, new BaseRequestCallBack<SelfCommentDetailResBean>() {
            @Override
            public void successCallBack(final SelfCommentDetailResBean resBean) {
                // Only code 200 fills the list; any other code shows msg and code in a toast and
                // leaves the grid empty.
                if (resBean.getCode() == 200) {
                    new AbstractRxAsyncTask<String>() {
                        @Override
                        protected String call() {
                            HLog.d(TAG, "successCallBack:resBean=" + resBean);
                            Map<Integer, List<SelfCommentDetailResBean.DataBean.SelfCommentBean>> selfCommentMap = resBean.getData().getSelfCommentMap();
                            // The call order sets the section order on screen: types 1, 2, 3 and
                            // then -1.
                            addSelfCommentDetailBean(selfCommentMap, 1);
                            addSelfCommentDetailBean(selfCommentMap, 2);
                            addSelfCommentDetailBean(selfCommentMap, 3);
                            addSelfCommentDetailBean(selfCommentMap, -1);
                            return "";
                        }

                        @Override
                        protected void onResult(String inputParams) {
                            HLog.d(TAG, "查询自评详情列表结束");
                            // Hands over the same list the task filled, not a copy.
                            mSelfCommentDetailAdapter.setNewData(mSelfCommentDetailList);
                        }
                    }.execute();

                } else {
                    ToastUtils.showShort("msg: " + resBean.getMsg() + " code: " + resBean.getCode());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // The shared error handler runs first, and the toast with code and message is
                // shown in every case.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(),null);
                ToastUtils.showShort("msg: " + msg + " code: " + code);
            }
        });
    }

    /**
     * 把某一自评类型的学生加入列表，前面加上该类型的标题
     *
     * @param selfCommentMap 按自评类型分组的学生
     * @param type           自评类型，-1 对应第一个标题
     */
    private void addSelfCommentDetailBean(Map<Integer, List<SelfCommentDetailResBean.DataBean.SelfCommentBean>> selfCommentMap, int type) {
        // The lookup uses the boxed int, so a missing key and an empty list both add nothing, and
        // no title is shown for that type.
        List<SelfCommentDetailResBean.DataBean.SelfCommentBean> selfCommentBeanList = selfCommentMap.get(type);
        int selfCommentBeanSize = selfCommentBeanList == null ? 0 : selfCommentBeanList.size();
        HLog.d(TAG, "addSelfCommentDetailBean: selfCommentBeanSize=" + selfCommentBeanSize);
        if (selfCommentBeanSize != 0) {
            SelfCommentDetailBean selfCommentDetailBean = new SelfCommentDetailBean(true,
                    Utils.getString(selfCommentTitleArray[Math.max(type, 0)], selfCommentBeanSize));
            mSelfCommentDetailList.add(selfCommentDetailBean);
            for (SelfCommentDetailResBean.DataBean.SelfCommentBean selfCommentBean : selfCommentBeanList) {
                SelfCommentDetailBean selfCommentDetail = new SelfCommentDetailBean(selfCommentBean.getUserName());
                mSelfCommentDetailList.add(selfCommentDetail);
            }
        }
    }

    @Override
    protected void netWorkChange(boolean connected, int currentNet) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initFindViewById() {
        mBtnDetailClose = mRootView.findViewById(R.id.btn_close_self_comment_detail);
        mRecyclerView = mRootView.findViewById(R.id.rv_detail_self_comment_detail);
        mSelfCommentChartView = mRootView.findViewById(R.id.self_comment_chat_view_detail);
    }

    private void initListener() {
        mBtnDetailClose.setOnClickListener(this);
    }

    /**
     * 初始化按钮背景选择器样式
     */
    private void initClickDrawable() {
        mBtnDetailClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
    }

    @Override
    protected int getDialogWidth() {
        // Width and height both use the dp_600 dimension.
        return Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    public void onClick(View v) {
        // dismissAllowingStateLoss closes the dialog without throwing even after the fragment
        // state has been saved.
        if (v.getId() == R.id.btn_close_self_comment_detail) {
            //关闭
            dismissAllowingStateLoss();
        }
        // Every click is tracked, including clicks on ids other than close.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean getOnCancelEnable() {
        // Together with getOnCancelTouchOutside, these return false to the base class for cancel
        // on back and cancel on outside touch.
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }
}
