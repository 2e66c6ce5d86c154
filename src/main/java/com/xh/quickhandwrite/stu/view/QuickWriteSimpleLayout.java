/*
 * A quick-write layout variant whose list panel stays hidden: show and switchState call the parent
 * and then hide the panel again, and hideOrShowListLayout ignores its argument and always passes
 * true.
 */
package com.xh.quickhandwrite.stu.view;

import com.xh.common.base.BaseActivity;

//列表布局始终保持隐藏
public class QuickWriteSimpleLayout extends QuickWriteLayout {
    public QuickWriteSimpleLayout(int cwid, int subjectId) {
        super(cwid, subjectId);
    }

    @Override
    public void show(BaseActivity context, long missionId, long taskId) {
        super.show(context, missionId, taskId);
        hideOrShowListLayout(true);

    }

    @Override
    public void switchState(int state) {
        super.switchState(state);
        hideOrShowListLayout(true);

    }

    @Override
    public void hideOrShowListLayout(boolean hide) {

        super.hideOrShowListLayout(true);

    }


}
