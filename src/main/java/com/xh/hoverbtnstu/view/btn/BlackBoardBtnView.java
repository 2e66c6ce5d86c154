package com.xh.hoverbtnstu.view.btn;

import android.content.Context;

import com.xh.blackboard.stu.BlackboardStuManager;
import com.xh.smartclassstu.R;

/**
 * Opens the teacher's blackboard (its pages from the server).
 */
public class BlackBoardBtnView extends BaseBtnView {

    public BlackBoardBtnView(Context context) {
        super(context, R.drawable.hoverbtns_icon_blackboard);
        // The click action is set once here; nothing else changes it.
        setOnClickListener(v -> BlackboardStuManager.getInstance().startBlackboard());
    }
}
