package com.xh.input.tea.teacher.presenter.impl;

import com.xh.input.tea.teacher.ui.ICompletionSingleCheckView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Presenter of the single-student check screen, which only holds the screen.
 */
public class CompletionSingleCheckPresenter extends XhBasePresenter<ICompletionSingleCheckView> {
}
