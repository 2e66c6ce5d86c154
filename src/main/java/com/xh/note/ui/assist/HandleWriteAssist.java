/*
 * Drives the handwriting pager: a ViewPager showing one handwriting view per note page, a page
 * indicator with previous, next and add buttons, and a list of page-change listeners. Page data
 * comes from `NoteSaveViewModel`, first synchronously in `init` and later through a registered
 * data listener that rebuilds the views. Every path that changes the visible page keeps three
 * things in step: the indicator, the current view, and the notified listeners. `init` has to run
 * before the other methods, and `clearAll` unregisters from the view model.
 */
package com.xh.note.ui.assist;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.xh.ascstu.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.note.data.bean.NoteBean;
import com.xh.note.ui.adapter.HandleWriteVpAdapter;
import com.xh.note.ui.listener.ILoadListener;
import com.xh.note.ui.utils.HandWritingUtil;
import com.xh.note.ui.view.NoteHandWritingView;
import com.xh.note.ui.view.NoteIndicatorView;
import com.xh.note.viewmodel.NoteSaveViewModel;
import com.xh.note.viewmodel.listener.OnNoteDataHelper;
import com.xh.statistics.StatisticsManager;

import frame.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class HandleWriteAssist {

    /**
     * Passed to the indicator as its maximum page count.
     */
    private static final int MAX_PAGE_NUMBER = 10;
    private ViewPager vpHandleWrite;
    private HandleWriteVpAdapter mHandleWriteVpAdapter;
    private NoteIndicatorView nivIndicator;

    private RelativeLayout rlEditMain;
    private int realWidth;
    private int realHeight;
    private boolean isKeepPortrait;
    private List<NoteBean> mNoteBeanList;
    private List<IPageChangeListener> onPageChangeListenerList;
    private List<NoteHandWritingView> handWritingViewList;
    private NoteHandWritingView curNoteHandWritingView;
    private ILoadListener onLoadListener;

    /**
     * The order matters: views must be found first, sizes computed before the data builds views,
     * and the adapter created before `initData` hands it a list.
     */
    public void init(RelativeLayout rlEditMain, float videoImageOffsetY, boolean isKeepPortrait) {
        this.rlEditMain = rlEditMain;
        this.isKeepPortrait = isKeepPortrait;

        findById();
        initConfig();
        initListener();

        initView(videoImageOffsetY);

        initData();
    }

    /**
     * Unregistering the data listener stops the view model from calling back into views that are
     * being torn down.
     */
    public void clearAll() {
        if (handWritingViewList != null) {
            for (NoteHandWritingView noteView : handWritingViewList) {
                noteView.clearAll();
            }
        }
        onLoadListener = null;
        onPageChangeListenerList = null;
        NoteSaveViewModel.getInstance().removeOnNoteDataListener(mNoteDataListener);
    }

    private void findById() {
        vpHandleWrite = rlEditMain.findViewById(R.id.vp_hand_writing_view);
        nivIndicator = rlEditMain.findViewById(R.id.niv_indicator);
    }

    private void initData() {
        mNoteBeanList = NoteSaveViewModel.getInstance().getNoteBeanList();
        resetData(mNoteBeanList, NoteSaveViewModel.getInstance().getIndex());
    }

    private void initConfig() {
        // Takes its size from whatever activity is current, so this should run while the hosting
        // activity is in front.
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        int screenWidth = ScreenUtil.getScreenWidth(baseActivity);
        int screenHeight = ScreenUtil.getScreenTotalHeight(baseActivity);

        // Orients the page size by flag, not by the current rotation: for a 1920x1200 screen,
        // portrait gives 1200 wide by 1920 high and landscape gives 1920 by 1200.
        if (isKeepPortrait) {
            realWidth = Math.min(screenWidth, screenHeight);
            realHeight = Math.max(screenWidth, screenHeight);
        } else {
            realWidth = Math.max(screenWidth, screenHeight);
            realHeight = Math.min(screenWidth, screenHeight);
        }
    }

    /**
     * Rebuilds the page views, passing the previous view list along, then clamps the wanted page
     * into range: with 3 views, 5 becomes 2 and -1 becomes 0.
     */
    private void resetData(List<NoteBean> noteBeanList, int index) {
        handWritingViewList = HandWritingUtil.getHandWritingViewList(rlEditMain.getContext(), noteBeanList, realWidth, realHeight, handWritingViewList);

        if (index < 0) {
            index = 0;
        } else if (index > handWritingViewList.size() - 1) {
            index = handWritingViewList.size() - 1;
        }

        // Existing page views are detached from the pager before the adapter receives the new
        // list.
        vpHandleWrite.removeAllViews();

        mHandleWriteVpAdapter.setDataList(handWritingViewList);
        vpHandleWrite.setCurrentItem(index, false);

        // The indicator counts from 1, so page position 0 shows as "1 of n".
        nivIndicator.setIndex(index + 1, handWritingViewList.size());
        curNoteHandWritingView = handWritingViewList.get(index);
        doPageChange(curNoteHandWritingView);
    }

    private void initView(float videoImageOffsetY) {
        // `handWritingViewList` is still null at this point; the real list reaches the adapter
        // later through `setDataList` in `resetData`.
        mHandleWriteVpAdapter = new HandleWriteVpAdapter(rlEditMain.getContext(), handWritingViewList, videoImageOffsetY, !isKeepPortrait);
        vpHandleWrite.setAdapter(mHandleWriteVpAdapter);
        nivIndicator.setMaxNumber(MAX_PAGE_NUMBER);
    }

    private void initListener() {
        NoteSaveViewModel.getInstance().addOnNoteDataListener(mNoteDataListener);
        nivIndicator.setOnClickListener(new NoteIndicatorView.IndicatorClickListener() {
            @Override
            public void nextClick() {
                int currentItem = vpHandleWrite.getCurrentItem();
                // The next and previous buttons do nothing at the last and first page.
                if (currentItem < handWritingViewList.size() - 1) {
                    vpHandleWrite.setCurrentItem(currentItem + 1, true);
                }
            }

            @Override
            public void beforeClick() {
                int currentItem = vpHandleWrite.getCurrentItem();
                if (currentItem > 0) {
                    vpHandleWrite.setCurrentItem(currentItem - 1, true);
                }
            }

            @Override
            public void addClick() {
                StatisticsManager.onStatisticsClick("点击_笔记本_加分页");
                int currentItem = vpHandleWrite.getCurrentItem();

                // The new page goes right after the current one; the view model is told first so
                // the page exists in the data before its view is built.
                NoteBean noteBean = NoteSaveViewModel.getInstance().addNewNote(currentItem + 1);

                HandWritingUtil.genHandWritingView(rlEditMain.getContext(), noteBean, realWidth, realHeight, handWritingViewList);

                mHandleWriteVpAdapter.setDataList(handWritingViewList);
                mHandleWriteVpAdapter.notifyDataSetChanged();
                // Shows the new total while still showing the current page number; the scroll that
                // follows fires `onPageSelected`, which moves the number on.
                nivIndicator.setIndex(currentItem + 1, handWritingViewList.size());
                vpHandleWrite.setCurrentItem(currentItem + 1, true);
            }
        });

        vpHandleWrite.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (nivIndicator != null) {
                    nivIndicator.setIndex(position + 1, handWritingViewList.size());
                }

                // Reports the new position to the view model and records the current view before
                // the listeners are told, so they see consistent state.
                NoteSaveViewModel.getInstance().switchPageIndex(position);
                curNoteHandWritingView = handWritingViewList.get(position);
                doPageChange(curNoteHandWritingView);
            }
        });
    }

    public void show() {
        NoteSaveViewModel.getInstance().enterNote();
    }

    private void doPageChange(NoteHandWritingView noteHandWritingView) {
        if (onPageChangeListenerList != null) {
            for (IPageChangeListener pageChangeListener : onPageChangeListenerList) {
                pageChangeListener.onPageChange(handWritingViewList, noteHandWritingView);
            }
        }
    }

    /**
     * A newly added listener is called at once with the current state, which may be a null view if
     * no data has loaded yet, instead of waiting for the next page change.
     */
    public void addPageChangeListener(IPageChangeListener onPageChangeListener) {
        if (onPageChangeListenerList == null) {
            onPageChangeListenerList = new ArrayList<>();
        }

        if (onPageChangeListener != null) {
            onPageChangeListenerList.add(onPageChangeListener);
            onPageChangeListener.onPageChange(handWritingViewList, curNoteHandWritingView);
        }

    }

    public void removePageChangeListener(IPageChangeListener onPageChangeListener) {
        if (onPageChangeListenerList != null && onPageChangeListener != null) {
            onPageChangeListenerList.remove(onPageChangeListener);
        }
    }


    /**
     * Data may arrive from any thread, so the rebuild is posted to `Utils.sHandler`; after
     * `resetData` the loading state is cleared.
     */
    private OnNoteDataHelper.OnNoteDataListener mNoteDataListener = (noteBeanList, index) ->
            Utils.sHandler.post(() -> {
                resetData(noteBeanList, index);
                setLoadStatus(false);
            });

    private void setLoadStatus(boolean loading) {
        if (onLoadListener != null) {
            onLoadListener.onLoad(loading);
        }
    }

    public void setLoadListener(ILoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public interface IPageChangeListener {
        void onPageChange(List<NoteHandWritingView> handWritingViews, NoteHandWritingView noteHandWritingView);
    }
}
