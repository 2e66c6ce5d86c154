/*
 * Shows a teacher one student's fill-in-the-blank answers for a task, with a fragment that loads
 * and edits those answers. initView reads the task id, starting student, sort order and flags from
 * the Intent. The sort order picks an ordered list of student ids, and that list drives
 * previous/next paging through the 1-based mCurrentPosition. Paging and the student-list dialog
 * both end in changeStu, which updates the shared StudentAnswer, the title and the fragment.
 * Public methods let other code switch into answer-setting mode, show the score and time limits,
 * or finish with result code 101.
 */
package com.xh.input.tea.teacher.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.StudentAnswer;
import com.xh.common.helper.WorkListHelper;
import com.xh.common.log.LLog;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.StateTextView;
import com.xh.common.widget.WorkListDialogFragment;
import com.xh.input.manager.CompletionBridgeManager;
import com.xh.input.tea.teacher.presenter.impl.CompletionSingleCheckPresenter;
import com.xh.input.tea.teacher.ui.ICompletionSingleCheckView;
import com.xh.input_module.R;
import com.xh.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CompletionSingleCheckActivity extends BaseActivity<ICompletionSingleCheckView,
        CompletionSingleCheckPresenter> implements ICompletionSingleCheckView, View.OnClickListener {
    /**
     * Static, so it is shared by every instance: it holds the raw screen coordinates of the latest
     * touch-down anywhere in this activity.
     */
    public static Point point = new Point();

    private TextView mTitleTv;
    private TextView mClassName;
    private ImageView mBackIv;
    private ImageView mGoHomeIv;
    private TextView mSetAnswerTv;
    private StateTextView mSameScreenRl;
    private ImageView mStudentIv;
    private StudentAnswer mCurrentStuAnswerInfo;
    private String mTaskId;
    private CompletionSingleStuCheckFragment mCompletionSingleFragment;
    private final String TAG = CompletionSingleCheckActivity.class.getSimpleName();
    /**
     * Passed to WorkListHelper.getRankList and forwarded to the sync screen; it defaults to 1 and
     * is replaced when a student is picked in the list dialog.
     */
    private int sort = 1;//题序
    /**
     * Student ids in display order: the id at index i is the student at 1-based position i+1.
     */
    private List<Integer> rankList = new ArrayList<>();
    /*翻页控制*/
    private ImageView mBackBeforeIv;//上一个
    private ImageView mBackLastIv;//下一个
    /**
     * 1-based index into rankList; for ids [12, 7, 30] with current student 7 it is 2. onClick
     * keeps it between 1 and topicNum.
     */
    private int mCurrentPosition = 1;//当前的位置
    /**
     * Cached size of rankList, refreshed by each initCurrentPosition call; it is the upper bound
     * for the next button.
     */
    private int topicNum = 0;//学生总数
    private TextView mShowTimeAndScoreTv;
    private PopupWindowManager mPopupWindowManager;
    /**
     * When true, the same-screen and student-list buttons stay hidden, even when setTitleData
     * leaves answer-setting mode.
     */
    private boolean mFromPrepareDeskTop;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates point, so it records where the current gesture started; the
        // event is still passed to super unchanged.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_completion_single_check;
    }

    @Override
    public void initView() {
        // The student_choice_basic_info extra must be present, because findView, addFragment and
        // initCurrentPosition all dereference it.
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        mCurrentStuAnswerInfo = intent.getParcelableExtra("student_choice_basic_info");
        sort = intent.getIntExtra("sort", 1);
        // rankList must be set before initCurrentPosition runs at the end of this method.
        rankList = WorkListHelper.getRankList(mTaskId, sort);
        mFromPrepareDeskTop = intent.getBooleanExtra("fromPrepareDeskTop", false);
        boolean trackRevising = intent.getBooleanExtra("is_start_revising", false);
        findView();
        addFragment();
        ContextMessage.sendMsg("completion_student_get_student_finish_info","");
        ContextMessage.sendMsg("completion_student_get_student_un_finish_info","");
        // Runs after findView, which may already have hidden the same-screen button when no class
        // is in progress.
        if (mFromPrepareDeskTop){
            mSameScreenRl.setVisibility(View.GONE);
            mStudentIv.setVisibility(View.GONE);
        }
        // While revising is being tracked, the set-answer button is hidden.
        if (trackRevising){
            mSetAnswerTv.setVisibility(View.GONE);
        }
        initCurrentPosition(mCurrentStuAnswerInfo.getStuId());
    }

    /**
     * Passes the current student's name and id plus the task id to the fragment. The reference is
     * kept so that onClick and changeStu can call setChangeAnswerState and getLocalSingleStuAnswer
     * on it.
     */
    private void addFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        mCompletionSingleFragment = new CompletionSingleStuCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("student_name", mCurrentStuAnswerInfo.getStuName());
        bundle.putInt("student_id", mCurrentStuAnswerInfo.getStuId());
        bundle.putString("taskId", mTaskId);
        bundle.putBoolean("is_synchronouing", false);
        bundle.putBoolean("user_role", true);
        mCompletionSingleFragment.setArguments(bundle);
        beginTransaction.add(R.id.completion_single_content_fl, mCompletionSingleFragment);
        // commit is asynchronous, so the fragment attaches after this method returns.
        beginTransaction.commit();
    }
    @Override
    public void onMsgEvent(String code, Object body) {
        super.onMsgEvent(code, body);
        // The body is cast to String. An empty name leaves the class-name view as the layout set
        // it, and the null check covers a message that arrives before findView has bound the view.
        if ("completion_student_class_name".equals(code)){
            String className = (String) body;
            if (!TextUtils.isEmpty(className)&&null!=mClassName){
                mClassName.setVisibility(View.VISIBLE);
                mClassName.setText(className);
            }
        }
    }
    @Override
    protected void netWorkChange(boolean netWorkStatus, int netWorkType) {
    }

    // 初始化当前位置
    private void initCurrentPosition(int currentStudentId) {
        // A null list gives topicNum 0. The loop compares the boxed Integer with an int, which
        // unboxes it and compares values. If the id is absent, mCurrentPosition keeps its previous
        // value.
        topicNum = rankList == null ? 0 : rankList.size();
        for (int i = 0; i < rankList.size(); i++) {
            if (rankList.get(i) == currentStudentId) {
                mCurrentPosition = i + 1;
                break;
            }
        }
    }

    private void findView() {
        mShowTimeAndScoreTv = generateFindViewById(R.id.show_time_and_score_tv);
        mBackIv = generateFindViewById(R.id.choice_check_back_tv);
        mGoHomeIv = generateFindViewById(R.id.choice_go_home_tv);
        mTitleTv = generateFindViewById(R.id.choice_check_title_tv);
        mClassName = generateFindViewById(R.id.choice_check_classname);
        mSetAnswerTv = generateFindViewById(R.id.choice_check_set_answer_tv);
        mSameScreenRl = generateFindViewById(R.id.syn_tv);
        mSameScreenRl.setOnClickListener(this);
        // The same-screen button only shows while UpClassStateHelper reports a class in progress.
        if (!UpClassStateHelper.isUpClass()) {
            mSameScreenRl.setVisibility(View.GONE);
        }
        mStudentIv = generateFindViewById(R.id.completion_check_student_list_tv);

        Drawable mStudentDrawable = OneDrawableUnits.getInstance().
                createDrawable(R.drawable.search_student_name);
        mStudentIv.setImageDrawable(mStudentDrawable);

        /*翻页控制*/
        mBackBeforeIv = generateFindViewById(R.id.back_before_iv);
        mBackLastIv = generateFindViewById(R.id.back_last_iv);
        mBackBeforeIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.last_question_grey));
        mBackLastIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.next_question_grey));

        mBackIv.setImageDrawable(OneDrawableUnits.getInstance().
                createDrawable(R.mipmap.comm_blackback_icon));
        mGoHomeIv.setImageDrawable(OneDrawableUnits.getInstance().
                createDrawable(R.mipmap.choice_go_desktop));

        mBackIv.setOnClickListener(this);
        mGoHomeIv.setOnClickListener(this);
        mSetAnswerTv.setOnClickListener(this);
        mStudentIv.setOnClickListener(this);
        /*翻页控制*/
        mBackBeforeIv.setOnClickListener(this);
        mBackLastIv.setOnClickListener(this);

        // An empty name keeps the title text from the layout.
        String studentName = mCurrentStuAnswerInfo.getStuName();
        if (!TextUtils.isEmpty(studentName)) {
            mTitleTv.setText(studentName);
        }
    }

    /**
     * A null or empty name clears the title, but the title is still made visible.
     */
    public void showStudentName(String name){
        mTitleTv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(name)) {
            mTitleTv.setText(name);
        } else {
            mTitleTv.setText("");
        }
    }

    /**
     * Unlike mCurrentPosition, position here is 0-based. Disabled buttons are dimmed to 0.7 alpha.
     * For a 3-id list, position 2 enables previous and disables next, and a 1-id list disables
     * both at position 0.
     */
    private void initIndexView(int position) {
        if (rankList==null){
            rankList = new ArrayList<>();
        }
        if (position == 0){
            mBackBeforeIv.setClickable(false);
            mBackBeforeIv.setAlpha(0.7f);
            if (rankList.size()==1){
                mBackLastIv.setAlpha(0.7f);
                mBackLastIv.setClickable(false);
            }else {
                mBackLastIv.setAlpha(1f);
                mBackLastIv.setClickable(true);
            }
        } else if (position == rankList.size() - 1){
            mBackBeforeIv.setAlpha(1f);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(false);
            mBackLastIv.setAlpha(0.7f);
        } else {
            mBackBeforeIv.setAlpha(1f);
            mBackLastIv.setAlpha(1f);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The soft keyboard is hidden before super.onDestroy tears the window down.
        hideSoftKeyboard();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A click rejected as too quick is still reported to analytics, then dropped. Each exit
        // path calls trackViewOnClick, so every click is reported exactly once.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == mBackBeforeIv) {
            // Paging, set-answer, same-screen and student-list all stop when there is no network,
            // while back and home still work offline.
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // With topicNum 5, position 1 shows the "already first" toast here and position 5
            // shows the "already last" toast below.
            if (mCurrentPosition > 1) {
                mCurrentPosition = mCurrentPosition - 1;
                setSelectedIndex();
            }else {
                ToastUtil.showShort(this, "当前学生已经是第一个了");
            }
        } else if (v == mBackLastIv) {
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mCurrentPosition < topicNum) {
                mCurrentPosition = mCurrentPosition + 1;
                setSelectedIndex();
            }else {
                ToastUtil.showShort(this, "当前学生已经是最后一个了");
            }
        } else if (v == mBackIv) {
            hideSoftKeyboard();
            finish();
        } else if (v == mGoHomeIv) {
            // The home message is sent before finish, so listeners get it while this activity
            // still exists.
            ContextMessage.sendMsg("go_home_page_from_choice_chart", "");
            finish();
        } else if (v == mSetAnswerTv) {
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            mCompletionSingleFragment.setChangeAnswerState();
        } else if (v == mSameScreenRl) {
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The class name comes from whatever the view shows, either text set by onMsgEvent or
            // the layout default.
            String className = mClassName.getText().toString();
            Intent intent = new Intent();
            // synchronousType and RAW_TYPE are both 6. The sync screen is started through the
            // bridge observer rather than by this activity.
            intent.putExtra("synchronousType", 6);
            intent.putExtra("taskId", mTaskId);
            intent.putExtra("student_name", mCurrentStuAnswerInfo.getStuName());
            intent.putExtra("sort", sort);
            intent.putExtra("student_id", mCurrentStuAnswerInfo.getStuId());
            intent.putExtra("student_class_name", TextUtils.isEmpty(className) ? "" : className);
            intent.putExtra("is_comment", true);
            intent.putExtra("RAW_TYPE", 6);
            CompletionBridgeManager.getInstance().getCompletionBridgeObserver().startSyncActivity(intent);
        } else if (v == mStudentIv) {
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            showStudentListDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Public entry point that reloads the student at mCurrentPosition.
     */
    public void setSelectedIndex(){
        changeStu(mCurrentPosition);
    }

    private void changeStu(int position){
        // Positions past the list end are ignored: with 3 ids, position 4 gives 3 <= 3 and
        // returns.
        if (rankList == null || rankList.size() <= position - 1) {
            return;
        }
        int studentId = rankList.get(position - 1);
        // The shared StudentAnswer is changed in place, so later same-screen intents and titles
        // use the new student.
        mCurrentStuAnswerInfo.setStuId(studentId);
        // If no Student row exists, the id changes but the title and stored name keep the previous
        // student's name.
        Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(studentId);
        if (student!=null){
            showStudentName(student.getUserName());
            mCurrentStuAnswerInfo.setStuName(student.getUserName());
        }
        // The fragment reloads its answers for the new id.
        mCompletionSingleFragment.getLocalSingleStuAnswer(studentId);
        // Recomputing from the id also refreshes topicNum after the dialog has replaced rankList.
        initCurrentPosition(mCurrentStuAnswerInfo.getStuId());
    }

    /**
     * name becomes the set-answer button text. In answer-setting mode, paging is hidden and
     * unclickable and the same-screen and student-list buttons are removed. Leaving the mode
     * restores them, unless the screen was opened from the prepare desktop.
     */
    public void setTitleData(String name, boolean isSetAnswer){
        if (mCurrentStuAnswerInfo != null){
            String stuName;
            if (isSetAnswer){
                stuName = getString(R.string.choice_set_student_answer,
                        mCurrentStuAnswerInfo.getStuName());
            }else {
                stuName = getString(R.string.choice_student_answer,
                        mCurrentStuAnswerInfo.getStuName());
            }
            mTitleTv.setText(stuName);
        }
        mSetAnswerTv.setText(name);
        if (isSetAnswer){
            mBackBeforeIv.setVisibility(View.INVISIBLE);
            mBackLastIv.setVisibility(View.INVISIBLE);
            mBackBeforeIv.setClickable(false);
            mBackLastIv.setClickable(false);
            mSameScreenRl.setVisibility(View.GONE);
            mSetAnswerTv.setSelected(true);
            mStudentIv.setVisibility(View.GONE);
        }else {
            mBackBeforeIv.setVisibility(View.VISIBLE);
            mBackLastIv.setVisibility(View.VISIBLE);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(true);
            if (!mFromPrepareDeskTop){
                mSameScreenRl.setVisibility(View.VISIBLE);
                mStudentIv.setVisibility(View.VISIBLE);
            }
            mSetAnswerTv.setSelected(false);
        }
    }


    @Override
    public CompletionSingleCheckPresenter initPresenter() {
        return new CompletionSingleCheckPresenter();
    }


    /**
     * Uses the fragment manager of AppManager's current activity. Any earlier dialog with the same
     * tag is removed first, so only one is shown. commitAllowingStateLoss lets this run after
     * state is saved, and any exception is printed and swallowed.
     */
    private void showStudentListDialog() {
        try {
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity()
                    .getSupportFragmentManager();
            Fragment preFragment =  fragmentManager.findFragmentByTag("StudentListDialogFragment");
            if (preFragment != null) {
                fragmentManager.beginTransaction().remove(preFragment).commitAllowingStateLoss();
            }

            WorkListDialogFragment dialogFragment = WorkListDialogFragment.newInstance(
                    2, 2, mTaskId);
            dialogFragment.setSingle(true);
            dialogFragment.setOnItemClickListener((item, position, submit) -> {
                // On a pick, the dialog's sort replaces both sort and rankList. The chosen
                // student's position is then looked up in the new list before changeStu loads that
                // student.
                sort = dialogFragment.getSort();
                rankList = WorkListHelper.getRankList(mTaskId, dialogFragment.getSort());
                LLog.d("xhhyj", "rankListSize:" + rankList.size());
                dialogFragment.dismissAllowingStateLoss();
                // 获取当前的位置
                initCurrentPosition(item.getStuId());
                setSelectedIndex();
            });
            if (!dialogFragment.isAdded()) {
                dialogFragment.setType(2);
                fragmentManager.beginTransaction().add(dialogFragment, "StudentListDialogFragment")
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result code 101 is set before finish so that it reaches the activity that started this one.
     */
    public void backCompletionAnswerActivity() {
        setResult(101);
        CustomLogHelper.save2Local("退出填空单批界面!");
        finish();
    }
    /**
     * Both values zero hides the view. Points 5 with time 0 shows "每题5分". Time 10 with points 0
     * gives text that starts with a newline, because only the time line is appended. Numbers are
     * formatted in the default locale.
     */
    public void showTimeAndPoints(int time, int points) {
        if (time == 0 && points == 0){
            mShowTimeAndScoreTv.setVisibility(View.GONE);
        }else {
            String result = "";
            if (points != 0){
                result = String.format(Locale.getDefault(),"每题%d分", points);
            }
            if (time != 0){
                result +=String.format(Locale.getDefault(),"\n限时%d分钟", time);
            }
            mShowTimeAndScoreTv.setVisibility(View.VISIBLE);
            mShowTimeAndScoreTv.setText(result);
        }
    }
}
