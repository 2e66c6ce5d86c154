/*
 * Shows the student's start-sign button and, after a successful sign, the rank in which the
 * student signed. A tap passes through a quick-click filter, then asks the presenter to sign for
 * the task id read from the fragment arguments. The presenter answers through showSignSuccess or
 * showTaskDeleted, and both forward work to the host activity, which must be a
 * BaseStuSignActivity. Success updates the host's state, the presenter's lists and the teacher,
 * then swaps to the success view before the host checks the microphone volume.
 */
package com.xh.online_module.stu.sign.ui.impl;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.base.BaseFragment;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.online_module.R;
import com.xh.online_module.stu.sign.presenter.impl.StuSignTabPresenter;
import com.xh.online_module.stu.sign.ui.IStuSignTabView;
import com.xh.xhcore.common.third.SystemBarTintManager;
import com.xh.xhcore.common.util.XHLog;

import java.util.Locale;

public class StuSignTabFragment extends BaseFragment<IStuSignTabView, StuSignTabPresenter> implements IStuSignTabView, View.OnClickListener {

    private static final String TAG = "StuSignTabFragment";

    @Override
    protected int layoutId() {
        return R.layout.fragment_stu_sign_tab_layout;
    }

    private LinearLayout mStuStartSignLl;
    private LinearLayout mStuSignSuccessLl;
    private TextView mStuSignSuccessTv;

    @Override
    protected void getBundleData() {
        // With no arguments or no "taskId" key, mTaskId stays null and is still passed to the
        // presenter on sign and success calls.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
        }
    }

    @Override
    protected void initView() {
        setStatusBarColor();
        findView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        mStuStartSignLl = (LinearLayout) generateFindViewById(R.id.stu_start_sign_ll);
        // The start text view stays local because only its click listener is needed; the success
        // views are kept as fields for signSuccess.
        TextView mStuStartSignTv = (TextView) generateFindViewById(R.id.stu_start_sign_tv);
        mStuSignSuccessLl = (LinearLayout) generateFindViewById(R.id.stu_sign_success_ll);
        mStuSignSuccessTv = (TextView) generateFindViewById(R.id.stu_sign_success_tv);

        mStuStartSignTv.setOnClickListener(this);
    }

    @Override
    public StuSignTabPresenter initPresenter() {
        return new StuSignTabPresenter();
    }

    @Override
    public void onClick(View view) {
        // Any exception while handling the tap is logged and swallowed, so a failed sign leaves
        // the start view showing.
        try {
            int id = view.getId();
            // The quick-click check runs before the id test, so a rapid repeat tap on any view is
            // dropped.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (id == R.id.stu_start_sign_tv) {
                //学生签到
                presenter.doSign(mTaskId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XHLog.d("xhhyj", e.getMessage());
        }
    }

    private String mTaskId;

    @Override
    public void showSignSuccess(int signRank) {
        // The cast throws ClassCastException if the host is another activity type; a null host,
        // for example after detach, skips only the host calls.
        BaseStuSignActivity baseStuSignActivity = (BaseStuSignActivity) getActivity();
        if (baseStuSignActivity != null) {
            baseStuSignActivity.setSignState();
        }

        // The host state is set first and checkVolume runs last, after the success view is already
        // visible.
        presenter.updateCompletedUserIdList(mTaskId);
        //通知教师签到成功
        presenter.sendSubmitSuccessToTea(mTaskId);

        //更新界面 显示签到成功
        signSuccess(signRank);
        //检索麦克风声音
        if (baseStuSignActivity != null) {
            baseStuSignActivity.checkVolume();
        }
    }

    @Override
    public void showTaskDeleted() {
        BaseStuSignActivity baseStuSignActivity = (BaseStuSignActivity) getActivity();
        if (baseStuSignActivity != null) {
            baseStuSignActivity.showTaskDeleted();
        }
    }

    /**
     * 签到成功显示视图
     *
     * @param signRank 签到名次
     */
    private void signSuccess(int signRank) {
        mStuStartSignLl.setVisibility(View.GONE);
        mStuSignSuccessLl.setVisibility(View.VISIBLE);
        // For signRank 3 this renders "第 3 名完成签到", with the number in the dark font size set by
        // the inline HTML.
        mStuSignSuccessTv.setText(Html.fromHtml(String.format(Locale.getDefault(), "第 <font color='#2A2A2A' font-size='32dp'>%d</font> 名完成签到", signRank)));
    }

    public void setStatusBarColor() {
        // On Lollipop and later the window colors the status bar directly after clearing the
        // translucent flag. On KitKat a tint view is used instead, and older versions are left
        // unchanged. getActivity() must be non-null here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xffdee9dc);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(0xffdee9dc);
        }
    }
}
