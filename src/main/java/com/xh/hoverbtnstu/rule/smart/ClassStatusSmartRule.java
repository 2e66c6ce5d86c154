/*
 * Copies the class-ended flag from UpClassStateHelper.isEndUpClass into slot showIndex of the
 * blackboard button, once at construction and again on every state change. clearAll removes the
 * listener.
 */
package com.xh.hoverbtnstu.rule.smart;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.hoverbtnstu.view.btn.BlackBoardBtnView;

/**
 * @Description: Online class status logic
 */
public class ClassStatusSmartRule {
    private static final String TAG = "ClassStatusSmartRule";
    private BlackBoardBtnView mBlackBoardBtnView;
    private int showIndex;

    public ClassStatusSmartRule(BlackBoardBtnView mBlackBoardBtnView, int showIndex) {
        this.mBlackBoardBtnView = mBlackBoardBtnView;
        this.showIndex = showIndex;
        initView();
    }

    public void clearAll() {
        UpClassStateHelper.getInstance().removeUpStateChangeListener(mOnClassStatusListener);
    }

    private void initView() {
        setClassStatus();
        UpClassStateHelper.getInstance().addUpStateChangeListener(mOnClassStatusListener);
    }

    private void setClassStatus() {
        mBlackBoardBtnView.setShowArray(showIndex, UpClassStateHelper.isEndUpClass());
    }

    /**
     * The state argument is ignored; each callback reads the static flag again.
     */
    private final UpClassStateHelper.OnUpClassStateListener mOnClassStatusListener = state ->
            setClassStatus();
}
