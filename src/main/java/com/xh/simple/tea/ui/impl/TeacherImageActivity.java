/*
 * Hosts TeacherImageFragment, which shows the image with its annotation and scratch strokes, and
 * owns the hand-writing toolbar. The fragment hands the toolbar whichever stroke layer is current.
 * Closing by the close button or the back key always goes through onBackPressed. If there are
 * unsaved strokes, onBackPressed starts the fragment's upload instead of finishing, and needClose
 * finishes the activity later, once the update is done. No presenter is built: initPresenter
 * returns null.
 */
package com.xh.simple.tea.ui.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.simple_module.R;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * 老师看图片题：图片和批注、草稿笔迹在 TeacherImageFragment 里，手写工具栏在这里；关闭时有改动先上传
 */
public class TeacherImageActivity extends BaseActivity<Object, XhBasePresenter<Object>> implements View.OnClickListener {
    private HandWritingToolView mHandWritingToolView;
    private TeacherImageFragment mFragment;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_teacher_image;
    }

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        mHandWritingToolView = findViewById(R.id.handwriting_tools_teacher_image);
        ImageView btnClose = findViewById(R.id.btn_teacher_image_close);
        btnClose.setOnClickListener(this);
        mFragment = new TeacherImageFragment();
        // The fragment gets a copy, so it does not share the activity's Bundle; an intent with no
        // extras gives an empty one.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        mFragment.setArguments(bundle);
        // commitNow attaches the fragment before this method goes on, instead of on a later frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_teacher_image_content, mFragment).commitNow();
        mHandWritingToolView.registerScratchPaperObserver(mFragment).registerClearStrokesObserver(mFragment);
    }

    /**
     * 工具栏绑定到当前页的批注层或草稿层
     */
    public void resetHandWritingToolsView(HandWritingView handWritingView, boolean isScratch) {
        mHandWritingToolView.resetUI();
        mHandWritingToolView.setHandWritingView(handWritingView);
    }

    /**
     * 笔迹上传并更新完成，可以关闭
     */
    public void needClose() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_teacher_image_close) {
            onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // 笔迹有改动先上传，上传并更新完由 needClose 关闭
        if (mFragment.stokesChanged()) {
            mFragment.updateDate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }
}
