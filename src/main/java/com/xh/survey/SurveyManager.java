/*
 * Decides whether the current survey appears as a full dialog page or as a floating button, and
 * keeps that choice consistent across activities. Instant-message events, survey fetch results and
 * floating-window state changes all lead into startOrCompleteSurvey. It stores the bean, builds
 * the shared layout and calls show, which asks PageChangeHelper for either the button or the page.
 * The helper calls back through mPageChangeListener into showDialog, dismissDialog, showFloatBtn
 * and hideFloatBtn. init must run before events arrive because it creates the helpers and
 * registers the listeners, while clearAll unregisters them and drops every view.
 */
package com.xh.survey;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.stu.blank.ui.impl.CropImageActivity;
import com.xh.stu.simpletopic.ui.impl.TakeCameraActivity;
import com.xh.surveystu.data.bean.SurveyBean;
import com.xh.survey.ui.SurveyDialog;
import com.xh.survey.ui.button.SurveyFloatHelper;
import com.xh.survey.ui.layout.SurveyLayout;
import com.xh.survey.viewmodel.SurveyIMViewModel;
import com.xh.survey.viewmodel.SurveyViewModel;
import com.xh.survey.viewmodel.listener.OnSelectSurveyHelper;
import com.xh.ztkt.R;

import frame.activity.PageChangeHelper;
import frame.utils.ViewUtil;

public class SurveyManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile SurveyManager instance;
    private PageChangeHelper mPageChangeHelper;
    private SurveyDialog mSurveyDialog;
    private SurveyLayout mSurveyLayout;
    private SurveyBean mSurveyBean;
    private SurveyFloatHelper mSurveyFloatHelper;
    /**
     * True while the floating window reports itself open; it suppresses the float button and makes
     * isCanShow return false.
     */
    private boolean isStartPoint;
    /**
     * Set once the float button has been shown, so show() keeps an unfinished survey minimized as
     * a button instead of reopening the page.
     */
    private boolean isShowFloat;
    private Class[] hideClass = {
            HomePageActivity.class,
            TakeCameraActivity.class,
            CropImageActivity.class,
    };

    public static SurveyManager getInstance() {
        if (instance == null) {
            synchronized (SurveyManager.class) {
                if (instance == null) {
                    instance = new SurveyManager();
                }
            }
        }
        return instance;
    }

    private SurveyManager() {
        // Posted to the handler, then refreshShowStatus makes the helper re-run isCanShow with the
        // new floating-window state.
        mFloatingWindowListener = isOpen -> Utils.sHandler.post(() -> {
            isStartPoint = isOpen;
            Log.d("QuickAnswerManager", ": isOpen = " + isOpen);
            if (mPageChangeHelper != null) {
                mPageChangeHelper.refreshShowStatus();
            }
        });

        mMessageListener = new SurveyIMViewModel.OnSurveyMessageListener() {

            @Override
            protected void onOpenSurvey(SurveyBean bean) {
                super.onOpenSurvey(bean);
                startOrCompleteSurvey(bean);
            }

            @Override
            protected void onConnectTea() {
                super.onConnectTea();
                SurveyViewModel.getInstance().selectSurvey();
            }

            @Override
            protected void onCompleteSurvey(SurveyBean bean) {
                super.onCompleteSurvey(bean);
                // For the survey already held, the option index chosen earlier is copied onto the
                // incoming bean; for any other id, a fresh select request is made and its result
                // arrives through mSelectSurveyListener.
                if (mSurveyBean != null && TextUtils.equals(mSurveyBean.getSurveyId(), bean.getSurveyId())) {
                    Log.d("SurveyManager", "onCompleteSurvey: 直接使用之前选中的");
                    bean.setOptionIndex(mSurveyBean.getOptionIndex());
                    startOrCompleteSurvey(bean);
                } else {
                    Log.d("SurveyManager", "onCompleteSurvey: 请求数据刷新");
                    SurveyViewModel.getInstance().selectSurvey();
                }
            }

            @Override
            protected void onCloseSurvey(String surveyId) {
                super.onCloseSurvey(surveyId);
                // A close message for any survey other than the one held is ignored.
                if (mSurveyBean != null && TextUtils.equals(surveyId, mSurveyBean.getSurveyId())) {
                    closeAll();
                    mSurveyBean = null;
                }
            }

        };

        // A failed select only logs and leaves the current bean and views unchanged.
        mSelectSurveyListener = (isSuccess, msg, bean) -> Utils.sHandler.post(() -> {
            Log.d("SurveyManager", ": 数据刷新成功");
            if (isSuccess) {
                startOrCompleteSurvey(bean);
            }
        });

        // Clicking the float button swaps it for the page in whatever activity is current.
        mOpenClickListener = v -> {
            if (mPageChangeHelper != null) {
                mPageChangeHelper.hideBtn();
                mPageChangeHelper.showPage(AppManager.getAppManager().currentActivity());
            }
        };

        mSurveyListener = new SurveyLayout.ISurveyListener() {

            @Override
            public void onClose() {
                closeAll();
                mSurveyBean = null;
            }

            @Override
            public void onHide() {
                // Minimizes the survey; showBtn reaches showFloatBtn, which sets isShowFloat so
                // later show() calls keep the button.
                if (mPageChangeHelper != null) {
                    mPageChangeHelper.hidePage();
                    mPageChangeHelper.showBtn(AppManager.getAppManager().currentActivity());
                }
            }
        };

        mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {

            @Override
            public void showPage(BaseActivity curActivity) {
                Log.d("SurveyManager", "showPage: ");
                showDialog(curActivity);
            }

            @Override
            public void hidePage() {
                Log.d("SurveyManager", "hidePage: ");
                dismissDialog();
            }

            @Override
            public void showBtn(BaseActivity curActivity) {
                Log.d("SurveyManager", "showBtn: ");
                showFloatBtn(curActivity);
            }

            @Override
            public void hideBtn(boolean canRecovery) {
                Log.d("SurveyManager", "hideBtn: ");
                // The flag is inverted: when the button can be recovered, its layout is only
                // dismissed, not removed from the activity.
                hideFloatBtn(!canRecovery);
            }

            @Override
            public boolean isCanShow(Class curEntityClass) {
                // Hidden on the listed pages and while the floating window is open
                boolean isCanShowFloat = true;
                // Classes are compared by identity, so a subclass of a listed activity is not
                // hidden. For example, on TakeCameraActivity the loop clears the flag and nothing
                // shows even when isStartPoint is false.
                for (Class hideClas : hideClass) {
                    if (hideClas == curEntityClass) {
                        isCanShowFloat = false;
                        break;
                    }
                }
                return !isStartPoint && isCanShowFloat;
            }
        };
    }

    /**
     * The helper is built on the Application, and the listener is attached before initListener so
     * callbacks can reach it; the float helper exists only after this call.
     */
    public void init(BaseActivity activity) {
        SurveyViewModel.getInstance().init();
        mPageChangeHelper = new PageChangeHelper(activity.getApplication()," 小调查");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        initListener();
        mSurveyFloatHelper = new SurveyFloatHelper();
    }

    public void start() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // One layout is created and reused across activities; showDialog detaches its content view
        // from any previous parent before attaching it again.
        if (mSurveyLayout == null) {
            mSurveyLayout = new SurveyLayout(activity);
        }
        show(activity);
        mSurveyLayout.setSurveyListener(mSurveyListener);
    }

    /**
     * After this every helper and the layout are null and no listener is registered, so init must
     * run again before surveys are handled.
     */
    public void clearAll() {
        SurveyIMViewModel.getInstance().removeOnQuesMessageListener(mMessageListener);
        SurveyViewModel.getInstance().removeSelectSurveyListener(mSelectSurveyListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);

        if (mSurveyDialog != null && mSurveyDialog.isShowing()) {
            mSurveyDialog.dismiss();
        }
        mSurveyDialog = null;
        if (mSurveyLayout != null) {
            mSurveyLayout.clearAll();
        }
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        if (mSurveyFloatHelper != null) {
            if (mSurveyFloatHelper.isShow()) {
                mSurveyFloatHelper.dismiss(true);
            }
            mSurveyFloatHelper.clearAll();
            mSurveyFloatHelper = null;
        }
        mSurveyLayout = null;
        SurveyViewModel.getInstance().clearAll();
        mSurveyBean = null;
    }

    private void show(BaseActivity curActivity) {
        // With no bean held, both the button and the page are hidden.
        if (mSurveyBean == null) {
            closeAll();
            return;
        }
        // An unfinished survey the user minimized stays as a button; a completed survey, or one
        // with isShowFloat cleared, opens the page and hides the button.
        if (!mSurveyBean.isComplete() && isShowFloat) {
            if (mPageChangeHelper != null) {
                mPageChangeHelper.showBtn(curActivity);
            }
        } else {
            if (mPageChangeHelper != null) {
                mPageChangeHelper.hideBtn();
                mPageChangeHelper.showPage(curActivity);
            }
        }
    }

    private void closeAll() {
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hidePage();
            mPageChangeHelper.hideBtn();
        }
    }

    private void showFloatBtn(BaseActivity curActivity) {
        // While the floating window is open nothing is shown and isShowFloat keeps its previous
        // value.
        if (isStartPoint) {
            return;
        }
        if (mSurveyFloatHelper != null) {
            mSurveyFloatHelper.show(curActivity);
            isShowFloat = true;
            mSurveyFloatHelper.setOnClickListener(mOpenClickListener);
        }
    }

    private void hideFloatBtn(boolean isNeedDismiss) {
        if (mSurveyFloatHelper != null) {
            mSurveyFloatHelper.dismiss(isNeedDismiss);
        }
        // Cleared even when no helper exists, so show() will open the page next time.
        isShowFloat = false;
    }

    private void showDialog(BaseActivity curActivity) {
        if (curActivity == null || mSurveyLayout == null) {
            return;
        }
        // A dialog already showing in the same activity is kept as is; one showing in a different
        // activity is dismissed and rebuilt for curActivity.
        if (mSurveyDialog != null) {
            if (mSurveyDialog.isShowing()) {
                if (curActivity == mSurveyDialog.getBaseActivity()) {
                    return;
                }
                mSurveyDialog.dismiss();
            }
        }
        mSurveyDialog = new SurveyDialog(curActivity);
        View contentView = mSurveyLayout.getContentView();
        ViewUtil.removeFromParent(contentView);
        mSurveyDialog.setContentView(contentView);
        // Width comes from a dimension resource converted to pixels, and the height fills the
        // parent.
        int mDialogWidth = (int) curActivity.getResources().getDimension(R.dimen.dp_473);
        mSurveyDialog.setContentSize(mDialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // Neither a tap outside nor the back key closes it; only hidePage through dismissDialog
        // does.
        mSurveyDialog.setCancelable(false);
        mSurveyDialog.setBackAble(false);
        mSurveyDialog.toShow();
    }

    private void startOrCompleteSurvey(SurveyBean bean) {
        if (bean == null) {
            return;
        }
        // The minimized state is reset when no survey was held, the bean is complete, or it is a
        // different object with a different id. For example, survey A minimized and re-delivered
        // unfinished keeps its button; A completed opens the page.
        if (mSurveyBean == null || bean.isComplete()
                || (mSurveyBean != bean && !TextUtils.equals(mSurveyBean.getSurveyId(), bean.getSurveyId()))) {
            isShowFloat = false;
        }
        mSurveyBean = bean;
        start();
        // The bean is pushed into the layout after start, so the content is updated whether the
        // page or the button is showing.
        if (mSurveyLayout != null) {
            mSurveyLayout.setSurveyBean(AppManager.getAppManager().currentActivity(), bean);
        }
    }

    /**
     * Assigned in the constructor and registered with their sources by initListener.
     */
    private SurveyIMViewModel.OnSurveyMessageListener mMessageListener;
    private OnSelectSurveyHelper.OnSelectSurveyListener mSelectSurveyListener;
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener;
    private View.OnClickListener mOpenClickListener;
    private SurveyLayout.ISurveyListener mSurveyListener;
    private PageChangeHelper.BasePageChangeListener mPageChangeListener;

    private void initListener() {
        SurveyIMViewModel.getInstance().addOnQuesMessageListener(mMessageListener);
        SurveyViewModel.getInstance().addSelectSurveyListener(mSelectSurveyListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
    }

    /**
     * The content view is detached after dismissal so the shared layout can be attached to the
     * next dialog.
     */
    private void dismissDialog() {
        if (mSurveyDialog != null) {
            mSurveyDialog.dismiss();
            if (mSurveyLayout != null) {
                ViewUtil.removeFromParent(mSurveyLayout.getContentView());
            }
        }
        mSurveyDialog = null;
    }
}
