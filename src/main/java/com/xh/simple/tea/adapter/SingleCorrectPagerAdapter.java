/*
 * Pages answer views, with one SingleCorrectItemGroup per answer built up front in the constructor
 * and reused as the pager's page objects. Each group reports its own load through a callback, and
 * a shared counter fires the outer observer once, when all groups have reported. setViewPager must
 * be called before getImageBitmap, which snapshots the current page's answer view.
 */
package com.xh.simple.tea.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.simple.comm.manager.ILocalStokesObserver;
import com.xh.simple.tea.weiget.SingleCorrectItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 单批页手写作答的分页，每页一个 SingleCorrectItemGroup；所有页都加载完才算加载完成
 */
public class SingleCorrectPagerAdapter extends PagerAdapter {
    /**
     * Groups are never recreated, so destroyItem only detaches a view and instantiateItem
     * reattaches the same instance.
     */
    private final List<SingleCorrectItemGroup> mItemGroups = new ArrayList<>();
    private ViewPager mViewPager;
    private int mLoadedCount;

    public SingleCorrectPagerAdapter(Context context, int rootWidth, int rootHeight, List<SimpleAnswerInfoBean> answerInfoBeans, boolean isReOrder,
                                     int taskType, ILocalStokesObserver stokesObserver, ILoadSuccessObserver loadSuccessObserver) {
        for (SimpleAnswerInfoBean answerInfoBean : answerInfoBeans) {
            mItemGroups.add(new SingleCorrectItemGroup(context, answerInfoBean, isReOrder, stokesObserver, () -> {
                // With three answers the observer fires on the third callback, and later callbacks
                // push the count past 3 so they never fire it again. An empty list never fires it.
                if (++mLoadedCount == answerInfoBeans.size()) {
                    loadSuccessObserver.onImageLoadSuccess();
                }
            }));
        }
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public SingleCorrectItemGroup getSimpleHandWritingItemGroup(int position) {
        return mItemGroups.get(position);
    }

    public void releaseAllImageRes() {
        for (SingleCorrectItemGroup itemGroup : mItemGroups) {
            itemGroup.releaseImage();
        }
    }

    /**
     * 当前页的答案和批改笔迹截成图片
     */
    public Bitmap getImageBitmap() {
        View view = mItemGroups.get(mViewPager.getCurrentItem()).getAnswerReplyView();
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out gives a
        // 1x1 snapshot instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public int getCount() {
        return mItemGroups.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is the view itself, so identity comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SingleCorrectItemGroup itemGroup = mItemGroups.get(position);
        container.addView(itemGroup);
        return itemGroup;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
