/*
 * Pager adapter that creates one fit-centred ImageView per collected answer, loads its image URL
 * with Glide, and adds the view to the container. The view itself is the page key, so
 * isViewFromObject compares by identity, and destroyItem removes that same view. Tapping any page
 * calls the close observer. A null list gives zero pages.
 */
package com.xh.simple.tea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.stu.bean.request.CollectStuAnswer;

import java.util.List;

/**
 * 收藏的手写答案，一页一张图，点图关闭
 */
public class CollectViewPagerAdapter extends PagerAdapter {
    private final List<CollectStuAnswer> mAnswers;
    private final Context mContext;
    private final CloseObserver mCloseObserver;
    private ViewPager mViewPager;

    public CollectViewPagerAdapter(List<CollectStuAnswer> answers, Context context, CloseObserver closeObserver) {
        mAnswers = answers;
        mContext = context;
        mCloseObserver = closeObserver;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the pager shows no pages.
        return mAnswers == null ? 0 : mAnswers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each page starts its own Glide load with the adapter's context when the pager builds
        // that page.
        Glide.with(mContext).load(mAnswers.get(position).getImageUrl()).into(imageView);
        imageView.setOnClickListener(v -> {
            mCloseObserver.onClose();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        container.addView(imageView);
        // The returned view is the key that isViewFromObject and destroyItem later receive.
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the exact view that instantiateItem returned for that position.
        container.removeView((View) object);
    }

    public interface CloseObserver {
        void onClose();
    }
}
