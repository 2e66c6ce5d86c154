/*
 * Runs the feedback form. It loads the question config for the current role and renders
 * single-choice options and multi-choice tags. It collects free text and, for teachers only, up to
 * three pictures, then hands the result to FeedBackIntentService. initView binds the views and
 * then runs initData, initAdapter and initListener in that order. initData picks the API host and
 * starts the config request, whose answer arrives in choiceQuestionCallBack and fills the views
 * through setConfigView. On commit, pictures are uploaded first and doUpFileSuccess continues to
 * realCommit; with no pictures, realCommit runs at once, starts the service and closes the screen.
 */
package com.xh.feedback.ui.impl;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.PictureProcessActivityHelper;
import com.xh.common.itemdecoration.SpaceItemDecoration;
import com.xh.common.log.Log;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.feedback.adapter.GridImageAdapter;
import com.xh.feedback.adapter.SingleChooseAdapter;
import com.xh.feedback.bean.FeedBackConfigBean;
import com.xh.feedback.bean.request.FeedBackCommitBean;
import com.xh.feedback.presenter.impl.FeedBackPresenter;
import com.xh.feedback.ui.IFeedBackView;
import com.xh.sign_module_new.R;
import com.xh.tea.completion.widget.AndroidBug5497Workaround;
import com.xh.xhcore.common.util.DensityUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 反馈
 *
 */
public class ClassFeedBackActivity extends BaseActivity<IFeedBackView, FeedBackPresenter> implements IFeedBackView {
    private static final String TAG = ClassFeedBackActivity.class.getSimpleName();
    /**
     * Resolved once when the class loads, by checking the app kinds in order; it stays empty if
     * none matches. The service also reads it as appType.
     */
    public static String APP_TYPE_STR = "";
    static {
        RoleJudgmentHelper instance = RoleJudgmentHelper.getInstance();
        if (instance.isBaiFenYunApp()) {
            APP_TYPE_STR = "cdtt";
        } else if (instance.isLianYunKeApp()) {
            APP_TYPE_STR = "aykt";
        } else if (instance.isYunKeTangApp()) {
            APP_TYPE_STR = "ykt";
        }
    }
    private String taskId;
    private String taskName;

    private RecyclerView rvSingleChoose;
    private TagFlowLayout  flManyChoose;
    private EditText etProblem;
    private RecyclerView rvPic;
    private TextView tvCommit;

    private View llErrorPage;
    private View llChoiseQuestion;
    private View tvReload, tvFinish, llPicLayout;

    private SingleChooseAdapter singleChooseAdapter;
    private GridImageAdapter choosePicAdapter;

    /**
     * Tag texts of the multi-choice questions; on commit, the selected tag indices from
     * flManyChoose are mapped back into this list.
     */
    private List<String> choiceQuestions;

    /**
     * Read once in initData; decides whether pictures are offered, which config path is requested
     * and which fields the service fills.
     */
    private boolean isTeacherClient;
    /** 提交的bean */
    private FeedBackCommitBean feedBackCommitBean;
    /** 反馈intentService action */
    public static final String FEED_BACK_SERVICE = "feed_back_service";
    /**
     * 反馈接口地址
     */
    private String baseApiIp;

    @Override
    public void onDestroy() {
        // Turns off the floating window that initView enabled; any exception is logged, so
        // super.onDestroy still runs.
        try {
            FloatingWindowHelper.getInstance().doFloatingWindow(false);
        } catch (Exception e) {
            ZhLog.log(e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public FeedBackPresenter initPresenter() {
        FeedBackPresenter presenter = new FeedBackPresenter();
        //软键盘挤压布局
        AndroidBug5497Workaround.assistActivity(this);
        return presenter;
    }

    @Override
    public void initView() {
        // Enabled on entry and disabled again in onDestroy.
        FloatingWindowHelper.getInstance().doFloatingWindow(true);
        rvSingleChoose = generateFindViewById(R.id.rv_single_choose);
        flManyChoose = generateFindViewById(R.id.fl_many_choose);
        etProblem = generateFindViewById(R.id.et_other_problem);
        rvPic = generateFindViewById(R.id.rv_choose_pic);
        tvCommit = generateFindViewById(R.id.tv_commit);
        llErrorPage = generateFindViewById(R.id.ll_error);
        llChoiseQuestion = generateFindViewById(R.id.ll_choice_question);
        tvReload = generateFindViewById(R.id.tv_reload);
        tvFinish = generateFindViewById(R.id.tv_finish);
        llPicLayout = generateFindViewById(R.id.ll_pic_layout);
        // initData must run after the views above are found because it toggles llPicLayout;
        // initListener needs the adapters created by initAdapter.
        initData();
        initAdapter();
        initListener();
    }

    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            taskId = intent.getStringExtra("taskId");
            taskName = intent.getStringExtra("taskName");
        }
        isTeacherClient = RoleJudgmentHelper.getInstance().isTeacherClient();
        // Only teachers see the picture section, so students get no way to add pictures.
        llPicLayout.setVisibility(isTeacherClient ? View.VISIBLE : View.GONE);
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        // Same environment-to-host choice as the service, except that value 2 is listed on its own
        // and also maps to the default host.
        if (user != null && user.getEnvironment() == 1) {
            baseApiIp = "http://203.0.113.1/";
        } else if (user != null && user.getEnvironment() == 4) {
            baseApiIp = "http://203.0.113.2/";
        } else if (user != null && user.getEnvironment() == 2) {
            baseApiIp = "http://192.168.10.16:8003/";
        } else {
            baseApiIp = "http://192.168.10.16:8003/";
        }
        getPageConfig();
    }

    private void getPageConfig() {
        String url;
        if (isTeacherClient) {
            // Teachers and students use different config paths; both pass APP_TYPE_STR as the
            // appType query value.
            url = baseApiIp +String.format("classfeedback/api/v1/choiceQuestion?appType=%s", APP_TYPE_STR);
        } else {
            url = baseApiIp +String.format("classfeedback/api/v1/student/choiceQuestion?appType=%s", APP_TYPE_STR);
        }
        presenter.getChoiceQuestion(url);
    }

    private void initAdapter() {
        singleChooseAdapter = new SingleChooseAdapter();
        rvSingleChoose.setAdapter(singleChooseAdapter);
        rvPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The add cell's click calls choosePic with the remaining capacity.
        choosePicAdapter = new GridImageAdapter(this, this::choosePic);
        rvPic.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(10.0F), 0));
        // Caps pictures at three, so the add cell disappears once three are held.
        choosePicAdapter.setSelectMax(3);
        rvPic.setAdapter(choosePicAdapter);
    }

    private void initListener() {
        singleChooseAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Picking a single-choice option enables the commit button and moves the check mark to
            // that row.
            tvCommit.setEnabled(true);
            singleChooseAdapter.updateCheckView(position);
        });

        tvCommit.setOnClickListener(v1 -> {
            // A click inside the helper's quick-click window is only tracked and otherwise
            // ignored.
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
                return ;
            }
            FeedBackConfigBean.SingleQuestionsBean checkBean = singleChooseAdapter.getCheckPosition();
            Set<Integer> selectedList = flManyChoose.getSelectedList();
            String s = etProblem.getText().toString();
            List<String> list = choosePicAdapter.getList();
            feedBackCommitBean = new FeedBackCommitBean();
            feedBackCommitBean.setSmooth(checkBean.getSingleId());
            // isSmooth is 0 only when the chosen option's text is exactly 顺利, otherwise 1.
            feedBackCommitBean.setIsSmooth("顺利".equals(checkBean.getDesc()) ? 0 : 1);
            feedBackCommitBean.setOtherQuestion(s);
            ArrayList<String> objectObjectArrayMap = new ArrayList<>();
            if (selectedList != null && selectedList.size() > 0) {
                for (Integer integer : selectedList) {
                    // Each selected tag index is looked up in choiceQuestions, so the submission
                    // carries the tag texts, e.g. indices {0, 2} yield the first and third texts.
                    objectObjectArrayMap.add(choiceQuestions.get(integer));
                }
            }
            feedBackCommitBean.setTaskId(taskId);
            feedBackCommitBean.setTaskName(taskName);
            feedBackCommitBean.setChoiceQuestion(objectObjectArrayMap);
            // 文件上传
            if (list != null && list.size() > 0) {
                presenter.uploadFile(list);
            } else {
                realCommit();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v1);
        });

        tvReload.setOnClickListener(v -> {
            llErrorPage.setVisibility(View.GONE);
            // Retries the config request after hiding the error page; choiceQuestionCallBack shows
            // the page again if it fails again.
            getPageConfig();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvFinish.setOnClickListener(v1 -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v1);
        });
    }

    /**
     * 选择图片
     */
    private void choosePic(int maxCount) {
        Intent intentGallery = new Intent();
        // The extras tell the gallery screen that it serves this form and how many more images it
        // may return; request code 2000 is matched in onActivityResult.
        intentGallery.putExtra("is_from_tea_class_feed_back", true);
        intentGallery.putExtra("max_selected_image_count", maxCount);
        PictureProcessActivityHelper.jumpForResult(this, "ImageGalleryActivity",
                2000, intentGallery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored, leaving the picture list unchanged.
        if (null == data) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2000) {
            // Picked paths come back under key_feed_back_list and are appended to the adapter.
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("key_feed_back_list");
            if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
                choosePicAdapter.addNewData(stringArrayListExtra);
            }
        }
    }

    @Override
    public void choiceQuestionCallBack(boolean isSuccess, int code, String msg) {
        // Only a success flag with code 200 is parsed, and the config sits under the data key of
        // the JSON body. A parse error is printed and leaves the views empty, without showing the
        // error page.
        if (isSuccess && 200 == code) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                FeedBackConfigBean feedBackConfigBean =
                        GsonUtil.fromJson(FeedBackConfigBean.class, jsonObject.getJSONObject("data").toString());
                setConfigView(feedBackConfigBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any other outcome shows the message and the error page with its reload and finish
            // actions.
            showToast(msg);
            llErrorPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doUpFileSuccess(List<String> fileUrls) {
        // feedBackCommitBean was created by the commit click that started this upload.
        feedBackCommitBean.setImg(fileUrls);
        realCommit();
    }

    /**
     * 真正提交
     */
    private void realCommit() {
        // Success is shown before anything is sent, since the actual post happens later in
        // FeedBackIntentService, after the log upload.
        ToastUtils.showShort("提交成功");
        KeyboardUtils.hideSoftInput(this);
        // The IntentService calls stopSelf(), which results in the Service being terminated at the appropriate moment.
        // 直接拉起service. service会在任务结束后停止Service
        // (如果用户点击back按键,Service会在执行onHandleIntent方法后自动停止)
        try {
            Intent intent = new Intent();
            intent.putExtra("isTeacherClient", isTeacherClient);
            intent.putExtra("feedBackCommitBean", feedBackCommitBean);
            // The action plus the package limit resolution to a service in this app registered for
            // FEED_BACK_SERVICE; the bean travels as a Parcelable extra.
            intent.setAction(FEED_BACK_SERVICE);
            intent.setPackage(Utils.getContext().getPackageName());
            Utils.getContext().startService(intent);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        } finally {
            // The screen closes whether or not starting the service threw.
            finish();
        }
    }

    /**
     * 设置View
     * @param feedBackConfigBean
     */
    private void setConfigView(FeedBackConfigBean feedBackConfigBean) {
        if (feedBackConfigBean == null) {
            return ;
        }
        choiceQuestions = feedBackConfigBean.getChoiceQuestions();
        List<FeedBackConfigBean.SingleQuestionsBean> singleQuestions = feedBackConfigBean.getSingleQuestions();
        if (singleQuestions == null || singleQuestions.size() == 0) {
            rvSingleChoose.setVisibility(View.GONE);
        } else {
            // Up to four options use three columns and more use four, e.g. 4 options give 3
            // columns over two rows; vertical scrolling is turned off for this grid.
            rvSingleChoose.setLayoutManager(new GridLayoutManager(this, singleQuestions.size() <= 4 ? 3 : 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            rvSingleChoose.setVisibility(View.VISIBLE);
            // setNewData replaces the adapter's rows with the fetched options.
            singleChooseAdapter.setNewData(singleQuestions);
        }
        if (choiceQuestions == null || choiceQuestions.size() == 0) {
            llChoiseQuestion.setVisibility(View.GONE);
        } else {
            llChoiseQuestion.setVisibility(View.VISIBLE);
            // Each tag is inflated from the multi-choice item layout and shows the question text;
            // TagFlowLayout keeps the selection state.
            flManyChoose.setAdapter(new TagAdapter<String>(choiceQuestions) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_feed_back_multity_layout, parent, false);
                    tv.setText(s);
                    return tv;
                }
            });
        }
    }

    @Override
    protected void netWorkChange(boolean connect, int networkType) {

    }

    @Override
    public void onMsgEvent(String key, Object msgObj) {
        super.onMsgEvent(key, msgObj);
        // A code_syn_start_sign event closes the form, discarding any unsent input.
        if (key.equals("code_syn_start_sign")){
            finish();
        }
    }
}
