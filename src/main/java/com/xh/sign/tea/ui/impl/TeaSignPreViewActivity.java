/*
 * Shows a sign-in or sign-out preview chosen by the "isSignIn" extra and, from its narration icon,
 * posts a "action_jump_task_aside_detail" message carrying the "taskId" extra.
 */
package com.xh.sign.tea.ui.impl;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.commbean.TaskAsideBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.sign_module_new.R;

import frame.activity.FrameActivity;

/**
 * 签到/签退预览页面
 */
public class TeaSignPreViewActivity extends FrameActivity implements View.OnClickListener {
    private ImageView backIv;
    private String signTaskId;
    private boolean isSignIn;

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        signTaskId = intent.getStringExtra("taskId");
        // A missing extra defaults to sign-in, so the title and narration id follow the sign-in
        // branch.
        isSignIn = intent.getBooleanExtra("isSignIn", true);
        backIv = findViewById(R.id.iv_preview_back);
        TextView signTitleTv = findViewById(R.id.signTitleTv);
        signTitleTv.setText(isSignIn ? R.string.sign_in_text : R.string.sign_out_text);
        ImageView taskNarratorIv = findViewById(R.id.taskNarratorIv);
        backIv.setOnClickListener(this);
        taskNarratorIv.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sign_pre_view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks inside the quick-click window are tracked for analytics but ignored.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (id == R.id.iv_preview_back) {
            finish();
        } else if (id == R.id.taskNarratorIv) {
            HLog.d("TeaSignPreViewActivity", "点击签到或签退旁白页面 taskId: " + signTaskId);
            // Sign-in sends -1L and sign-out -2L alongside the task id.
            ContextMessage.sendMsg("action_jump_task_aside_detail", new TaskAsideBean(signTaskId, isSignIn ? -1L : -2L));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
