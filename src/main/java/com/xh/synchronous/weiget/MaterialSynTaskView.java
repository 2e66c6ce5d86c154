/*
 * Material panel at the top of the sync page: a ViewPagerSlide with one SynImagePagerViewGroup per
 * material image, above a drag handle. The panel height is scrollHeight, which setScrollHeight
 * applies as the pager's layout height. Here it is called by handle drags and by the open/close
 * animation. Drags only resize the panel when mode is not 3, and they report the new height to the
 * page's scroll listener. Opening and closing go through openOrCloseMaterialTask, which reports
 * each change with its source. Teacher messages reach the current or indexed page through
 * drawTeaStrokes, restoreToGeometryOnly, restoreOnePageInfo and scaleTo.
 */
package com.xh.synchronous.weiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alexvasilkov.gestures.State;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.tea.manager.RestoreStrokesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步页面顶部的材料面板：一页一张材料图（带老师的手写层和草稿纸），下面是拖动条。
 * 打开、收起、拖动的高度由老师的消息或学生操作改变，变化经监听交给同步页面。
 */
public class MaterialSynTaskView extends LinearLayout {
    private final String taskId;
    private final int areaWidth;
    private final int areaHeight;
    private final int mode;
    private final SynScrollImageButton.OnScrollListener scrollListener;
    private final OnOpenStateListener openStateListener;
    private final ViewPagerSlide viewPagerSlide;
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * Pager height in px, kept between 0 and areaHeight by setScrollHeight; 0 means the panel is
     * closed.
     */
    private int scrollHeight;
    /**
     * Height a drag starts from. It is set to scrollHeight on touch down and at drag end, and the
     * local toggle uses it as the reopen height.
     */
    private int dragStartHeight;
    /**
     * Whether the panel is open; written by setScrollHeight on every height change and by
     * openOrCloseMaterialTask.
     */
    private boolean open;
    private boolean noteChanged;

    /**
     * @param source 1 老师的同步消息，2 本端点击
     */
    public interface OnOpenStateListener {
        void onOpenStateChange(boolean open, int source);
    }

    /**
     * @param mode 2 精简端（可书写），3 学生端（跟随老师）
     */
    public MaterialSynTaskView(Context context, String taskId, MaterialInfoEntity materialInfoEntity, int areaWidth, int areaHeight,
                               int mode, SynScrollImageButton.OnScrollListener scrollListener, OnOpenStateListener openStateListener) {
        super(context);
        this.taskId = taskId;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        this.mode = mode;
        this.scrollListener = scrollListener;
        this.openStateListener = openStateListener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        viewPagerSlide = new ViewPagerSlide(context);
        // In mode 3 pages cannot be swiped, so the page shown changes only through setCurrentItem
        // calls such as the one in restoreOnePageInfo.
        viewPagerSlide.setNoScroll(mode == 3);
        // The pager starts at height 0, i.e. closed, until setScrollHeight gives it a height.
        addView(viewPagerSlide, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        SynScrollImageButton handle = new SynScrollImageButton(context);
        handle.setBackgroundColor(Color.LTGRAY);
        handle.setOnScrollListener(new SynScrollImageButton.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // Followers in mode 3 cannot resize the panel, but the end of a drag is still
                // passed on in onScrollEnd.
                if (mode == 3) {
                    return;
                }
                // y is the finger's displacement since touch down, so the new height is the start
                // height plus y: from 300 px, moving up 50 px gives 250. The outer listener
                // receives the clamped height, not the displacement.
                setScrollHeight(dragStartHeight + y);
                scrollListener.onScroll(scrollHeight);
            }

            @Override
            public void onScrollEnd() {
                dragStartHeight = scrollHeight;
                scrollListener.onScrollEnd();
            }

            @Override
            public boolean isGeometryEditable() {
                // Called on touch down, so this records the height the coming drag starts from.
                dragStartHeight = scrollHeight;
                return scrollListener.isGeometryEditable();
            }
        });
        // The handle is 16 dp tall; at density 2.0 that is 32 px.
        addView(handle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(16 * getResources().getDisplayMetrics().density)));
        updateMaterialImageData(materialInfoEntity);
    }

    /**
     * Rebuilds the pages from the entity's image list; a null entity or a null image list leaves
     * zero pages. A new adapter is set each time, so pages are recreated without their earlier
     * strokes.
     */
    public void updateMaterialImageData(MaterialInfoEntity materialInfoEntity) {
        imageUrls.clear();
        if (materialInfoEntity != null && materialInfoEntity.getImages() != null) {
            for (MaterialInfoDetailEntity detail : materialInfoEntity.getImages()) {
                imageUrls.add(detail.getImageUrl());
            }
        }
        viewPagerSlide.removeAllViews();
        // The offscreen limit is at least the page count, so every page stays instantiated. This
        // lets the index-based getChildAt lookups reach pages that are not shown, and max keeps
        // the limit at 1 when the list is empty.
        viewPagerSlide.setOffscreenPageLimit(Math.max(1, imageUrls.size()));
        viewPagerSlide.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(android.view.View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SynImagePagerViewGroup page = new SynImagePagerViewGroup(getContext(), taskId, position, areaWidth, areaHeight);
                // Only mode 2 can draw on the material; other modes only show strokes.
                page.getHandWritingView().setCanDraw(mode == 2);
                page.loadImage(imageUrls.get(position), null);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((android.view.View) object);
            }
        });
    }

    public ViewPagerSlide getViewPagerSlide() {
        return viewPagerSlide;
    }

    /**
     * Returns the pager child whose index equals the current item. Callers handle null when no
     * such child exists.
     */
    private SynImagePagerViewGroup currentPage() {
        return (SynImagePagerViewGroup) viewPagerSlide.getChildAt(viewPagerSlide.getCurrentItem());
    }

    public SyncHandWritingView getCurrentHandWritingView() {
        SynImagePagerViewGroup page = currentPage();
        return page == null ? null : page.getCurrentWriteHandWritingView();
    }

    public boolean currentItemScratchVisible() {
        SynImagePagerViewGroup page = currentPage();
        return page != null && page.isScratchPaperVisible();
    }

    public void setScratchVisible(boolean visible) {
        SynImagePagerViewGroup page = currentPage();
        if (page != null) {
            page.setScratchPaperVisible(visible);
        }
    }

    public void setCurrentItemVisible(int index, boolean visible) {
        SynImagePagerViewGroup page = (SynImagePagerViewGroup) viewPagerSlide.getChildAt(index);
        if (page != null) {
            page.setScratchPaperVisible(visible);
        }
    }

    public void noteHasChange() {
        noteChanged = true;
    }

    /**
     * 老师在材料上的实时笔迹
     */
    public void drawTeaStrokes(List<Ma> stokes, boolean draft) {
        SynImagePagerViewGroup page = currentPage();
        if (page != null) {
            // Draft strokes go to the scratch-paper layer and other strokes to the answer layer of
            // the current page. Nothing is drawn when there is no current page.
            RestoreStrokesManager.getInstance().restoreRealTimeStrokes(stokes, draft ? page.getTeaHandWritingScratch() : page.getHandWritingView());
        }
    }

    public void restoreToGeometryOnly(Gs gs) {
        // gs.getIn() selects the page by index; an index with no page is ignored.
        SynImagePagerViewGroup page = (SynImagePagerViewGroup) viewPagerSlide.getChildAt(gs.getIn());
        if (page != null) {
            page.restoreToGeometryOnly(gs);
        }
    }

    /**
     * 老师发来的一页材料的全部信息：笔迹、草稿纸、缩放，并翻到该页
     */
    public void restoreOnePageInfo(ChannelPageInfoBean pageInfo) {
        // Strokes are restored only if the page exists, but the pager still moves to the index and
        // the scale is still applied.
        int index = pageInfo.getI();
        SynImagePagerViewGroup page = (SynImagePagerViewGroup) viewPagerSlide.getChildAt(index);
        if (page != null) {
            page.restoreAllStokes(pageInfo.getS());
            page.setScratchPaperVisible(pageInfo.isSop());
            if (pageInfo.getDs() != null) {
                page.restoreAllScratchStokes(pageInfo.getDs());
            }
        }
        // setCurrentItem is skipped when the pager is already on that page.
        if (index != viewPagerSlide.getCurrentItem()) {
            viewPagerSlide.setCurrentItem(index);
        }
        if (pageInfo.getScaleBean() != null) {
            scaleTo(pageInfo.getScaleBean());
        }
    }

    /**
     * 按比例缩放到老师的位置
     */
    public void scaleTo(SynScaleInfoBean bean) {
        // The page is chosen by the bean's own index; an index with no page is ignored.
        SynImagePagerViewGroup page = (SynImagePagerViewGroup) viewPagerSlide.getChildAt(bean.getIndex());
        if (page == null) {
            return;
        }
        page.setSavedScaleInfo(bean);
        State state = page.getGestureFrameLayout().getController().getState();
        // Ratios are turned back into this page's pixels: ratioX 0.25 on a page 800 px wide gives
        // x = 200. Rotation is passed as 0, and rotation is disabled on every page.
        state.set(bean.getRatioX() * page.getWidth(), bean.getRatioY() * page.getHeight(), bean.getScale(), 0f);
        // Applies the state that was just changed in place on the controller.
        page.getGestureFrameLayout().getController().updateState();
    }

    public int getScrollHeight() {
        return scrollHeight;
    }

    public void setScrollHeight(int height) {
        // Clamps the height to the range 0 to areaHeight: with areaHeight 800, 950 becomes 800 and
        // -20 becomes 0. If areaHeight is 0 or less, only the lower bound applies.
        scrollHeight = Math.max(0, Math.min(height, areaHeight > 0 ? areaHeight : height));
        ViewGroup.LayoutParams params = viewPagerSlide.getLayoutParams();
        params.height = scrollHeight;
        viewPagerSlide.setLayoutParams(params);
        // Any positive height counts as open, including the heights passed through during the
        // animation.
        open = scrollHeight > 0;
    }

    /**
     * 打开时的默认高度：同步区域的一半
     */
    public void resetStemHeight() {
        // Sets the height the next local open uses to half the area, e.g. 450 for an area of 900.
        dragStartHeight = areaHeight / 2;
    }

    /**
     * 本端点击打开或收起
     */
    public void openOrCloseMaterialTask() {
        // When open, the panel closes to 0. When closed, it opens to dragStartHeight, or to half
        // the area if that is 0 (an area of 900 gives 450). Source 2 marks a local tap.
        openOrCloseMaterialTask(!open, open ? 0 : (dragStartHeight > 0 ? dragStartHeight : areaHeight / 2), 2);
    }

    public void openOrCloseMaterialTask(boolean toOpen, int height, int source) {
        // The animation starts from the current height, so a toggle during a drag or another
        // animation starts where the panel is.
        ValueAnimator animator = ValueAnimator.ofInt(scrollHeight, toOpen ? height : 0);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setScrollHeight((int) a.getAnimatedValue()));
        animator.start();
        // open and the listener are updated at once, before the 200 ms animation finishes.
        open = toOpen;
        openStateListener.onOpenStateChange(toOpen, source);
    }
}
