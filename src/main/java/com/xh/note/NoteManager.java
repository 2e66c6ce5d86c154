/*
 * A lazily created singleton that ties a page-change helper to the notebook popup and its floating
 * button. init builds the button and the helper, registers for sync-status and floating-window
 * events, and then asks the helper to show the button. The helper drives the page-change listener,
 * which opens or closes the popup and shows or hides the button. isCanShow gates both on the sync
 * lock, the floating-window flag and a list of excluded activities. clearAll undoes init and drops
 * the popup and the button, so init must run again before the notebook can be used.
 */
package com.xh.note;

import android.util.Log;
import android.view.ViewGroup;

import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.note.btn.BtnPopup;
import com.xh.question.StuQuestionManager;
import com.xh.notestu.ui.layout.NotePopupLayout;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.smartclassstu.homepage.ui.impl.HideListActivity;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.searchclassroom.ui.impl.SearchClassRoomActivity;
import com.xh.statistics.StatisticsManager;
import com.xh.stu.blank.ui.impl.CropImageActivity;
import com.xh.stu.simpletopic.ui.impl.TakeCameraActivity;

import frame.activity.PageChangeHelper;

import org.json.JSONObject;

/**
 * description: 笔记本管理类
 */
public class NoteManager {

    public static String PARENT_TAG = "Note";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private volatile static NoteManager instance;
    private PageChangeHelper mPageChangeHelper;
    private NotePopupLayout mNotePopupLayout;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static NoteManager getInstance() {
        if (instance == null) {
            synchronized (NoteManager.class) {
                if (instance == null) {
                    instance = new NoteManager();
                }
            }
        }
        return instance;
    }

    private NoteManager() {
    }

    // 同步状态锁定时不显示笔记本
    private boolean isLockSync = false;

    // 未显示笔记本的Activity
    private Class[] hideClass = {HomePageActivity.class, SearchClassRoomActivity.class, HideListActivity.class,TakeCameraActivity.class,CropImageActivity.class};

    /**
     * Stores the lock state and asks the helper to re-check visibility; before init or after
     * clearAll the helper is null, so only the flag changes.
     */
    private OnSyncStatusHelper.OnSyncStatusListener mISyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isLock) {
            NoteManager.this.isLockSync = isLock;
            if (mPageChangeHelper != null) {
                mPageChangeHelper.refreshShowStatus();
            }
        }
    };

    /**
     * True while the floating window reports itself open, which blocks the notebook in isCanShow.
     */
    private boolean isStartPoint;
    /**
     * The callback posts its work to Utils.sHandler, so the flag change and the refresh run on
     * that handler's thread, queued with its other posted work, rather than on the caller's
     * thread.
     */
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener = isOpen -> Utils.sHandler.post(() -> {
        Log.d("NoteManager", ": isOpen = " + isOpen);
        NoteManager.this.isStartPoint = isOpen;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.refreshShowStatus();
        }
    });

    /**
     * Callbacks the page-change helper makes into this manager; they route to the private
     * show/dismiss and button methods below.
     */
    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {

        @Override
        public void showPage(BaseActivity activity) {
            Log.d("NoteManager", "showPage: ");
            realToShow(activity);
        }

        @Override
        public void hidePage() {
            Log.d("NoteManager", "hidePage: ");
            realToDismiss();
        }

        @Override
        public void showBtn(BaseActivity activity) {
            Log.d("NoteManager", "showBtn: ");
            showFloatBtn(activity);
        }

        // The isShow argument is not read; the button is hidden either way.
        @Override
        public void hideBtn(boolean isShow) {
            Log.d("NoteManager", "hideBtn: ");
            hideFloatBtn();
        }

        // Activities match only by exact class identity, so a subclass of a listed activity is not
        // hidden. For example, HomePageActivity gives false, and any other class gives true while
        // neither the sync lock nor the floating window is active.
        @Override
        public boolean isCanShow(Class cls) {

            boolean isHide = false;
            for (Class aClass : hideClass
                    ) {
                if (aClass == cls) {
                    isHide = true;
                    break;
                }

            }
            //隐藏列表中的界面 不允许悬浮窗 显示
            return !isLockSync && !isStartPoint&&!isHide;
        }

        // Back handling: if the popup is visible it is hidden and true consumes the press;
        // otherwise false lets the back press go on as normal.
        @Override
        public boolean onBackInterpolator() {
            if (isShow()) {
                hide();
                return true;
            }
            return false;
        }
    };

    /**
     * 初始化笔记本
     *
     * @param activity BaseActivity
     */
    public void init(BaseActivity activity) {
        // The button is built before the helper so that showBtn callbacks triggered by the last
        // step find it non-null.
        mBtnPopup = new BtnPopup(activity.getApplicationContext());
        // Both flags are reset so state left from an earlier session cannot block the new one.
        isLockSync = false;
        isStartPoint = false;
        mPageChangeHelper = new PageChangeHelper(activity.getApplication(), " 笔记本");
        // The listener is set before showBtn at the end, so the helper's callbacks reach this
        // manager.
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        mPageChangeHelper.setRequestActivityFocus(false);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mISyncStatusListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
        NoteSaveViewModel.getInstance().init(activity);
        mPageChangeHelper.showBtn(activity);
    }

    /**
     * 显示笔记本
     */
    public void show(BaseActivity activity) {
        Log.d("NoteManager", "show: ");
        if (mPageChangeHelper != null) {
            // The button is hidden before the page opens, so the two are never shown together.
            mPageChangeHelper.hideBtn();
            mPageChangeHelper.showPage(activity);
        }
    }

    /**
     * 隐藏笔记本
     */
    public void hide() {
        Log.d("NoteManager", "hide: ");
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hidePage();
            // The button returns on whichever activity is current now, not necessarily the one the
            // page was opened on.
            mPageChangeHelper.showBtn(AppManager.getAppManager().currentActivity());
        }
    }

    /**
     * A page was sent as a question: the notebook closes and the question list opens.
     */
    public void doSend(JSONObject quesNoteBean) {
        // The notebook closes first, so the question list opens on the current activity with the
        // notebook already gone.
        hide();
        StuQuestionManager.getInstance().enterQuestionList(AppManager.getAppManager().currentActivity());
    }

    /**
     * 清除数据
     */
    public void clearAll() {
        // Every step is null-guarded or a removal, so calling clearAll twice, or before init, does
        // no harm.
        isLockSync = false;
        isStartPoint = false;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            // Nulling the helper turns later show, hide and listener refreshes into no-ops until
            // init runs again.
            mPageChangeHelper = null;
        }
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mISyncStatusListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        NoteSaveViewModel.getInstance().clearAll();
        if (mNotePopupLayout != null) {
            mNotePopupLayout.clearAll();
            mNotePopupLayout = null;
        }
        if (mBtnPopup != null) {
            mBtnPopup.clear();
            mBtnPopup = null;
        }
    }

    /**
     * 真实显示笔记本。
     *
     * @param activity BaseActivity
     */
    private void realToShow(BaseActivity activity) {
        Log.d("NoteManager", "realToShow: ");
        // 第一次初始化笔记本页面时，做一些配置项操作.
        if (mNotePopupLayout == null) {
            // The popup layout is created and configured once, on first show, and reused until
            // clearAll.
            mNotePopupLayout = new NotePopupLayout();
            mNotePopupLayout.init(activity);
        }
        // The layout is attached to the given activity's content view on every show.
        mNotePopupLayout.show((ViewGroup) activity.getContentView());
        StatisticsManager.onStatisticsPage("笔记本_打开");
    }

    /**
     * 真实隐藏笔记本。
     */
    private void realToDismiss() {
        Log.d("NoteManager", "realToDismiss: ");
        // 笔记本页面未创建时，无需关闭.
        if (mNotePopupLayout != null) {
            mNotePopupLayout.dismiss();
            // The close statistic is recorded only when a layout existed to dismiss.
            StatisticsManager.onStatisticsPage("笔记本_关闭");
        }
    }

    /**
     * 笔记本是否显示
     */
    private boolean isShow() {
        Log.d("NoteManager", "isShow: ");
        // Stays false until the popup layout has been created at least once.
        return mNotePopupLayout != null && mNotePopupLayout.isShow();
    }

    /**
     * Created in init and nulled in clearAll; outside that window showFloatBtn and hideFloatBtn do
     * nothing.
     */
    private BtnPopup mBtnPopup;

    private void showFloatBtn(BaseActivity activity) {
        Log.d("NoteManager", "showFloatBtn: ");
        if (mBtnPopup != null) {
            mBtnPopup.show(activity);
        }
    }

    private void hideFloatBtn() {
        Log.d("NoteManager", "hideFloatBtn: ");
        if (mBtnPopup != null) {
            mBtnPopup.hide();
        }
    }
}
