package com.xh.ppt.ui.impl.stu;

import android.view.View;

import com.xh.ppt.ui.impl.base.BasePptDisplayActivity;
import com.xh.ppt_module.R;

/**
 * 学生看PPT：自己翻页，笔记按页存在本地
 */
public class StuPptDisplayActivity extends BasePptDisplayActivity {

    @Override
    public boolean isTeacher() {
        return false;
    }

    @Override
    public void handlingRoleBusiness() {
        unSynHeadBar.hideAsk();
    }

    @Override
    public void baseOnClick(View v) {
        if (v.getId() == R.id.ivClose) {
            presenter.onHandPressBack();
        }
    }

    @Override
    public void baseSendCurrentTimeLine(int index, int step, int trigger, boolean isQuiz, long bufferTime) {
        presenter.sendCurrentTimeLine(index, step, trigger, isQuiz, bufferTime, isTeacher());
        presenter.setIgnorePage(false);
    }

    @Override
    public void baseSendMediaTimeLineExactly(int index, int step, double time, int type, long bufferTime, int controlsSource) {
        // 学生的媒体进度不发给别人
    }

    @Override
    public void baseSendMediaTimeLine(int index, int step, int trigger, int type, long bufferTime) {
        presenter.setIgnoreMedia(false);
    }

    @Override
    public void baseSendSynchronous(String info) {
        // 学生不转发播放器的同步信息
    }

    @Override
    public void onPageLoadedOper() {
        presenter.onPageLoadedExecute(isTeacher(), false);
    }

    @Override
    public void onPageChanged(int currentPage) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.saveCurrentPageNoteCache(false);
    }

    @Override
    protected void onMyDestroy() {
        presenter.onMyDestroySaveNote();
        super.onMyDestroy();
    }
}
