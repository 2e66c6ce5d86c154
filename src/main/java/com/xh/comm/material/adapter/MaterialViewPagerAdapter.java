/*
 * Supplies ViewPager pages for picture materials and builds every page view up front. buildPages
 * creates one view per picture, and each view starts loading its picture at once; it also sets the
 * pager to the given height. instantiateItem and destroyItem only add and remove these cached
 * views, and refreshData rebuilds all of them.
 */
package com.xh.comm.material.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.comm.material.weiget.MaterialImageViewGroup;
import com.xh.comm.weiget.ViewPagerSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * One MaterialImageViewGroup page per material picture, each as high as the panel allows.
 */
public class MaterialViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ViewPagerSlide viewPager;
    private final int pageHeight;
    private final List<MaterialImageViewGroup> pages = new ArrayList<>();

    public MaterialViewPagerAdapter(Context context, List<MaterialInfoDetailEntity> images, ViewPagerSlide viewPager, int pageHeight) {
        this.context = context;
        this.viewPager = viewPager;
        this.pageHeight = pageHeight;
        buildPages(images);
    }

    private void buildPages(List<MaterialInfoDetailEntity> images) {
        pages.clear();
        for (MaterialInfoDetailEntity image : images) {
            pages.add(new MaterialImageViewGroup(context, image.getImageUrl()));
        }
        // Layout params are null while the pager has none, and in that case its height is left
        // unchanged.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        if (params != null) {
            params.height = pageHeight;
            viewPager.setLayoutParams(params);
        }
    }

    public void refreshData(List<MaterialInfoDetailEntity> images) {
        buildPages(images);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MaterialImageViewGroup page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in pages, so scrolling back adds the same view again, with its picture
        // already loaded.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is the
        // match.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Answering POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create
        // every shown page, so the new views from refreshData replace the old ones.
        return POSITION_NONE;
    }
}
