/*
 * Ties the handwriting ViewPager, the page indicator and the NoteSaveViewModel singleton together.
 * init sizes the pages from the screen, builds the adapter, registers the listeners and loads the
 * model's current list and index. Later list updates from the model arrive through
 * mNoteDataListener and rebuild all pages via resetData. Page selections are reported back with
 * switchPageIndex, and add and delete taps on the indicator become model calls. Registered
 * IPageChangeListeners receive the note list with the current handwriting view. clearAll
 * unregisters from the model and drops the local listeners.
 */
package com.xh.notestu.ui.assist;

import android.util.Log;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.Utils;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.ui.adapter.HandleWriteVpAdapter;
import com.xh.notestu.ui.listener.ILoadListener;
import com.xh.notestu.ui.view.NoteHandWritingView;
import com.xh.notestu.ui.view.NoteIndicatorView;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.listener.OnNodeDeleteHelper;
import com.xh.notestu.viewmodel.listener.OnNoteDataHelper;

import frame.toast.UnifiedToast;
import frame.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写板辅助类
 *
 */
public class HandleWriteAssist {

    private static final String TAG = "HandleWriteAssist";

    private RelativeLayout rlEditMain;
    private ViewPagerSlide vpHandleWrite;
    private HandleWriteVpAdapter mHandleWriteVpAdapter;
    private NoteIndicatorView nivIndicator;

    private int realWidth;
    private int realHeight;

    private boolean isKeepPortrait;//保持竖屏

    private NoteHandWritingView curNoteHandWritingView;

    /**
     * Order matters here. initConfig must compute realWidth and realHeight before initView passes
     * them to the adapter, and initData must run after initView because resetData uses the
     * adapter. On first init mNoteBeanList is still null in initView, so the adapter starts with
     * no pages until initData fills it.
     */
    public void init(RelativeLayout rlEditMain,
                     ViewPagerSlide vpHandleWrite,
                     NoteIndicatorView nivIndicator,
                     float rate,
                     boolean isKeepPortrait) {
        this.rlEditMain = rlEditMain;
        this.vpHandleWrite = vpHandleWrite;
        this.nivIndicator = nivIndicator;
        this.isKeepPortrait = isKeepPortrait;

        initConfig();
        initListener();
        initView(rate);
        initData();
    }

    /**
     * After this, doPageChange and setLoadStatus do nothing until new listeners are added. Calling
     * addPageChangeListener again creates a fresh listener list.
     */
    public void clearAll() {
        if (mHandleWriteVpAdapter != null) {
            mHandleWriteVpAdapter.clearAll();
        }

        if (deleteConfirmDialog != null && deleteConfirmDialog.isShowing()) {
            deleteConfirmDialog.dismiss();
        }


        onLoadListener = null;
        onPageChangeListenerList = null;
        NoteSaveViewModel.getInstance().removeOnNoteDataListener(mNoteDataListener);
        NoteSaveViewModel.getInstance().removeNodeDeleteListener(mNodeDeleteListener);
    }

    /**
     * The rebuild is posted to Utils.sHandler rather than run in the callback. Load status false
     * is reported only after resetData has finished.
     */
    private OnNoteDataHelper.OnNoteDataListener mNoteDataListener = (noteBeanList, index) -> {
        Utils.sHandler.post(() -> {
            resetData(noteBeanList, index);
            setLoadStatus(false);
        });
    };

    /**
     * deleteStatus and noteBean are not checked; the progress is hidden and msg is shown for every
     * outcome.
     */
    private OnNodeDeleteHelper.OnNodeDeleteListener mNodeDeleteListener = (deleteStatus, msg, noteBean) ->
    {
        CommonDialogHelper.getInstance().hideProgress();
        UnifiedToast.showMsg(msg);
    };

    private void initData() {
        mNoteBeanList = NoteSaveViewModel.getInstance().getNoteBeanList();
        int index = NoteSaveViewModel.getInstance().getIndex();
        resetData(mNoteBeanList, index);
    }

    /**
     * For a 1200x1920 screen, portrait keeps width 1200 and height 1920; otherwise the page is
     * 1920 wide and 1200 high.
     */
    private void initConfig() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        int width = ScreenUtil.getScreenWidth(activity);
        int height = ScreenUtil.getScreenTotalHeight(activity);
        if (isKeepPortrait) {
            realWidth = Math.min(width, height);
            realHeight = Math.max(width, height);
        } else {
            realWidth = Math.max(width, height);
            realHeight = Math.min(width, height);
        }
    }

    /**
     * The index is clamped into the list: a negative index gives 0, and an index of 5 with 3 notes
     * gives 2. noteBeanList must not be null. With an empty list and a non-negative index, the
     * position becomes -1 and the indicator receives 0 of 0.
     */
    private void resetData(List<NoteBean> noteBeanList, int index) {
        mNoteBeanList = noteBeanList;
        int realPosition;
        if (index < 0) {
            realPosition = 0;
        } else {
            realPosition = Math.min(index, noteBeanList.size() - 1);
        }
        vpHandleWrite.removeAllViews();
        mHandleWriteVpAdapter.setDataList(noteBeanList);
        vpHandleWrite.setCurrentItem(realPosition, false);
        nivIndicator.setIndex(realPosition + 1, noteBeanList.size());
        // Listeners get the new list with the view that was current before the rebuild. The
        // adapter callback reports the new view once the pager sets its primary page.
        doPageChange(curNoteHandWritingView);
    }

    private void initView(float rate) {
        mHandleWriteVpAdapter = new HandleWriteVpAdapter(rlEditMain.getContext(),
                mNoteBeanList,
                rate,
                realWidth,
                realHeight,
                !isKeepPortrait,
                noteHandWritingView -> {
                    curNoteHandWritingView = noteHandWritingView;
                    doPageChange(noteHandWritingView);
                });
        vpHandleWrite.setAdapter(mHandleWriteVpAdapter);
        nivIndicator.setMaxNumber(NoteSaveViewModel.MAX_PAGE_NUMBER);
    }

    private void initListener() {
        NoteSaveViewModel.getInstance().addNodeDeleteListener(mNodeDeleteListener);
        NoteSaveViewModel.getInstance().addOnNoteDataListener(mNoteDataListener);
        nivIndicator.setOnClickListener(new NoteIndicatorView.IndicatorClickListener() {
            @Override
            public void reduceClick() {
                showDeleteConfirmDialog();
            }

            @Override
            public void addClick() {
                // The new note is requested at the position right after the page on screen.
                int currentItem = vpHandleWrite.getCurrentItem();
                NoteSaveViewModel.getInstance().addNewNote(currentItem + 1);
            }
        });

        vpHandleWrite.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d(TAG, "onPageSelected: position: " + position);
                if (nivIndicator != null) {
                    nivIndicator.setIndex(position + 1, mNoteBeanList.size());
                }
                // The model is told the new index first, then listeners receive whichever view the
                // adapter last made primary.
                NoteSaveViewModel.getInstance().switchPageIndex(position);

                curNoteHandWritingView = mHandleWriteVpAdapter.getCurHandWritingView();
                doPageChange(curNoteHandWritingView);

            }
        });

        // Answers true only when a current page exists and its handwriting view reports geometry
        // as editable; with no current view it answers false.
        vpHandleWrite.addScrollListener(() -> {
            NoteHandWritingView curHandWritingView = mHandleWriteVpAdapter.getCurHandWritingView();
            if (curHandWritingView != null) {
                return curHandWritingView.getHandWritingView().isGeometryEditable();
            } else {
                return false;
            }
        });
    }

    /**
     * Only asks the model to enter the note. The pages arrive later through mNoteDataListener,
     * which also reports the load as finished.
     */
    public void show() {
        NoteSaveViewModel.getInstance().enterNote();
    }

    private List<NoteBean> mNoteBeanList;

    //多页集合
    public interface IPageChangeListener {
        void onPageChange(List<NoteBean> list, NoteHandWritingView currentHandWritingView);
    }

    private List<IPageChangeListener> onPageChangeListenerList;

    //刷新所有监听器
    private void doPageChange(NoteHandWritingView curHandWritingView) {
        if (onPageChangeListenerList != null) {
            for (IPageChangeListener onPageChangeListener : onPageChangeListenerList) {
                onPageChangeListener.onPageChange(mNoteBeanList, curHandWritingView);
            }
        }
    }

    /**
     * Null and duplicate listeners are ignored. A newly added listener is called at once with the
     * current list and view, so it does not wait for the next page change.
     */
    public void addPageChangeListener(IPageChangeListener onPageChangeListener) {
        if (onPageChangeListenerList == null) {
            onPageChangeListenerList = new ArrayList<>();
        }
        if (onPageChangeListener != null && !onPageChangeListenerList.contains(onPageChangeListener)) {
            onPageChangeListenerList.add(onPageChangeListener);
            onPageChangeListener.onPageChange(mNoteBeanList, curNoteHandWritingView);
        }
    }

    public void removePageChangeListener(IPageChangeListener onPageChangeListener) {
        if (onPageChangeListenerList != null && onPageChangeListener != null) {
            onPageChangeListenerList.remove(onPageChangeListener);
        }
    }

    private ConfirmDialog deleteConfirmDialog;

    /**
     * Any dialog still showing is dismissed before a new one is built, so this field refers to at
     * most one visible dialog.
     */
    private void showDeleteConfirmDialog() {
        if (deleteConfirmDialog != null && deleteConfirmDialog.isShowing()) {
            deleteConfirmDialog.dismiss();
        }
        deleteConfirmDialog = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        deleteConfirmDialog.setTitle("\u786e\u8ba4\u5220\u9664\uff1f");
        deleteConfirmDialog.setText("\u5220\u9664\u540e\u5c06\u6c38\u4e45\u4e22\u5931\u8be5\u9875\u9762");
        deleteConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... msg) {
                super.onConfirm(msg);
                // The page deleted is the one on screen when the user confirms. The progress is
                // hidden here only if deleteNoteBean returns false; otherwise mNodeDeleteListener
                // hides it when the model reports back.
                int currentItem = vpHandleWrite.getCurrentItem();
                CommonDialogHelper.getInstance().showProgress(false);
                if (!NoteSaveViewModel.getInstance().deleteNoteBean(currentItem)) {
                    CommonDialogHelper.getInstance().hideProgress();
                }
            }
        });
        deleteConfirmDialog.toShow();
    }

    private ILoadListener onLoadListener;

    /**
     * Reports only when a load listener is set; after clearAll this is a no-op.
     */
    private void setLoadStatus(boolean loadStatus) {
        if (onLoadListener != null) {
            onLoadListener.onLoad(loadStatus);
        }
    }

    public void setLoadListener(ILoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }
}
