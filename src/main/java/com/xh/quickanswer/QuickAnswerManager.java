/*
 * Connects QuickAnswerViewModel events to a panel (QuickAnswerLayout) and a floating button
 * (QuickFloatHelper). A PageChangeHelper asks mPageChangeListener, for the front activity, whether
 * and how each one may appear. init must run before any event arrives, since the listeners use the
 * layout without null checks. mQuickAnswer holds the quick answer currently open, and show does
 * nothing while it is null. clearAll unregisters both listeners and drops all helpers, so init is
 * needed again afterwards.
 */
package com.xh.quickanswer;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.Utils;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.ui.button.QuickFloatHelper;
import com.xh.quickanswer.ui.layout.QuickAnswerLayout;
import com.xh.quickanswer.viewmodel.QuickAnswerViewModel;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.stu.blank.ui.impl.CropImageActivity;
import com.xh.stu.simpletopic.ui.impl.TakeCameraActivity;

import frame.activity.PageChangeHelper;
import frame.toast.UnifiedToast;

/**
 * description: 快答管理类. Shows the quick answer the teacher opened on whichever screen is in
 * front, as the panel or, minimised, as the floating button, until the teacher closes it.
 */
public class QuickAnswerManager {
    private static volatile QuickAnswerManager instance;
    private PageChangeHelper mPageChangeHelper;
    private QuickAnswerLayout mQuickAnswerLayout;
    private QuickFloatHelper mQuickFloatHelper;
    private QuickAnswer mQuickAnswer;
    /**
     * Mirrors the last isOpen from FloatingWindowHelper; while true, isCanShow refuses every
     * activity and showBtn does nothing.
     */
    private boolean isStartPoint;
    /**
     * Compared by identity in isCanShow, so only these exact classes are excluded, not their
     * subclasses.
     */
    private final Class[] hideClass = {HomePageActivity.class, TakeCameraActivity.class, CropImageActivity.class};

    public static QuickAnswerManager getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerManager.class) {
                if (instance == null) {
                    instance = new QuickAnswerManager();
                }
            }
        }
        return instance;
    }

    private QuickAnswerManager() {
    }

    /**
     * The flag and the refresh are posted through Utils.sHandler together, so the helper
     * re-evaluates with the new value.
     */
    private final FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener = isOpen -> Utils.sHandler.post(() -> {
        isStartPoint = isOpen;
        Log.d("QuickAnswerManager", ": isOpen = " + isOpen);
        if (mPageChangeHelper != null) {
            mPageChangeHelper.refreshShowStatus();
        }
    });

    private final QuickAnswerViewModel.OnQuickAnswerListener mQuickAnswerListener = new QuickAnswerViewModel.OnQuickAnswerListener() {
        @Override
        public void onOpen(QuickAnswer quickAnswer) {
            // Stored before show, because show checks mQuickAnswer.
            mQuickAnswer = quickAnswer;
            mQuickAnswerLayout.setQuickAnswer(quickAnswer);
            show(AppManager.getAppManager().currentActivity());
        }

        @Override
        public void onClose(String quickAnswerId) {
            // Only a close for the quick answer on display clears it; a close with a different id,
            // or one arriving when none is open, is ignored.
            if (mQuickAnswer != null && TextUtils.equals(quickAnswerId, mQuickAnswer.getQuickAnswerId())) {
                mQuickAnswer = null;
                mQuickAnswerLayout.setQuickAnswer(null);
                if (mPageChangeHelper != null) {
                    mPageChangeHelper.hidePage();
                    mPageChangeHelper.hideBtn();
                }
            }
        }

        @Override
        public void onSend(boolean isSuccess, QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsg, String msg) {
            // The progress dialog is hidden on both outcomes; a success appends the server's copy
            // of the answer to the panel.
            CommonDialogHelper.getInstance().hideProgress();
            if (isSuccess) {
                mQuickAnswerLayout.addAnswerMsg(quickAnswer, answerMsg);
            } else {
                UnifiedToast.showMsg(msg);
            }
        }

        @Override
        public void onRefresh(QuickAnswer quickAnswer) {
            mQuickAnswerLayout.setQuickAnswer(quickAnswer);
            mQuickAnswerLayout.setRefreshEnd();
        }
    };

    /**
     * The floating button's click reopens the panel on whichever activity is in front.
     */
    private final View.OnClickListener mOpenClickListener = v -> show(AppManager.getAppManager().currentActivity());

    private final PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        @Override
        public void showPage(BaseActivity activity) {
            // Guards against adding the panel a second time when it is already showing.
            if (!mQuickAnswerLayout.isShow()) {
                mQuickAnswerLayout.show(activity);
            }
        }

        @Override
        public void hidePage() {
            mQuickAnswerLayout.hide();
        }

        @Override
        public void showBtn(BaseActivity activity) {
            if (!isStartPoint && mQuickFloatHelper != null) {
                mQuickFloatHelper.show(activity);
                mQuickFloatHelper.setOnClickListener(mOpenClickListener);
            }
        }

        @Override
        public void hideBtn(boolean canRecovery) {
            if (mQuickFloatHelper != null) {
                mQuickFloatHelper.dismiss(!canRecovery);
            }
        }

        @Override
        public boolean isCanShow(Class activityClass) {
            for (Class cls : hideClass) {
                if (cls == activityClass) {
                    return false;
                }
            }
            // Outside the listed activities, whether anything shows depends only on the
            // floating-window flag.
            return !isStartPoint;
        }
    };

    public void init(BaseActivity activity) {
        mQuickAnswerLayout = new QuickAnswerLayout();
        // Hiding the panel minimises it: the page goes and the floating button takes its place.
        mQuickAnswerLayout.setOnHideListener(() -> {
            if (mPageChangeHelper != null) {
                mPageChangeHelper.hidePage();
                mPageChangeHelper.showBtn(AppManager.getAppManager().currentActivity());
            }
        });
        mQuickFloatHelper = new QuickFloatHelper();
        mPageChangeHelper = new PageChangeHelper(activity.getApplication(), " 快答");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
        // Registered last, so socket events only arrive once the layout and helpers exist.
        QuickAnswerViewModel.getInstance().init(mQuickAnswerListener);
    }

    private void show(BaseActivity activity) {
        if (mPageChangeHelper != null && mQuickAnswer != null) {
            // The button is removed before the panel opens, so only one of the two is visible.
            mPageChangeHelper.hideBtn();
            mPageChangeHelper.showPage(activity);
        }
    }

    public void clearAll() {
        // The view model is detached first, so no further events reach fields that are nulled
        // below.
        QuickAnswerViewModel.getInstance().clearAll();
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.hide();
            mQuickAnswerLayout = null;
        }
        if (mQuickFloatHelper != null) {
            mQuickFloatHelper.dismiss(true);
            mQuickFloatHelper.clearAll();
            mQuickFloatHelper = null;
        }
        mQuickAnswer = null;
    }
}
