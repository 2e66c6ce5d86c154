/*
 * Builds the ViewPager pages of an image task, each an ImageHandwritingPagerGroup. When a material
 * list is present there is one page per material image, with any kept strokes restored. Otherwise
 * there is one page per submitted answer, showing that answer's first image. Every constructor
 * ends in the private one, which fixes the size, the pager and whether a second layer may be
 * drawn. Built pages are tracked by position so callers can reach the current page or render it to
 * a bitmap. getItemPosition returns POSITION_NONE, so notifyDataSetChanged, called from
 * refreshMaterialData, rebuilds every page.
 */
package com.xh.tea.image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.tea.manager.ImageStuSmallClassManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.tea.weiget.ImageHandwritingPagerGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an image task: one per material image (with the student's answer strokes, kept or
 * submitted), or, for another student's answer, one per answer image.
 */
public class SimpleImagePagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final int mWidth;
    private final int mHeight;
    private final ViewPager mViewPager;
    /**
     * Fixed per adapter and applied to every page through setSecondCanDraw.
     */
    private final boolean mCanDraw;
    /**
     * Takes precedence over mAnswerInfoBeans in getCount and instantiateItem whenever it is
     * non-null.
     */
    private List<MaterialInfoDetailEntity> mMaterials;
    private List<SimpleAnswerInfoBean> mAnswerInfoBeans;
    private SimpleTempAnswerBean mTempAnswer;
    private ILoadSuccessObserver mLoadSuccessObserver;
    /**
     * Holds the built pages by adapter position and is kept in step by instantiateItem and
     * destroyItem.
     */
    private final SparseArray<ImageHandwritingPagerGroup> mPages = new SparseArray<>();

    /**
     * Another student's submitted answer, read only.
     */
    public SimpleImagePagerAdapter(Context context, List<SimpleAnswerInfoBean> answerInfoBeans, int width, int height, ViewPager viewPager) {
        // Drawing is off, and no material list is set, so the pages come from the answers.
        this(context, false, width, height, viewPager);
        mAnswerInfoBeans = answerInfoBeans;
    }

    /**
     * The student's own answer before answering (state 0 shows the material only).
     */
    public SimpleImagePagerAdapter(Context context, int answerState, List<MaterialInfoDetailEntity> materials, int width, int height,
                                   SingleCorrectPagerClickListener.RecordItemClickListener listener, ViewPager viewPager) {
        // Any answer state other than 0 allows drawing on the pages.
        this(context, answerState != 0, width, height, viewPager);
        mMaterials = materials;
    }

    /**
     * The student answering, with the strokes kept so far.
     */
    public SimpleImagePagerAdapter(Context context, int answerState, List<MaterialInfoDetailEntity> materials, SimpleTempAnswerBean tempAnswer,
                                   int width, int height, SingleCorrectPagerClickListener.RecordItemClickListener listener, ViewPager viewPager) {
        this(context, answerState, materials, width, height, listener, viewPager);
        mTempAnswer = tempAnswer;
    }

    /**
     * The student's answer after submitting, with the submitted answers.
     */
    public SimpleImagePagerAdapter(Context context, int answerState, List<MaterialInfoDetailEntity> materials, SimpleTempAnswerBean tempAnswer,
                                   List<SimpleAnswerInfoBean> answerInfoBeans, int width, int height,
                                   SingleCorrectPagerClickListener.RecordItemClickListener listener, ViewPager viewPager) {
        this(context, answerState, materials, tempAnswer, width, height, listener, viewPager);
        mAnswerInfoBeans = answerInfoBeans;
    }

    /**
     * The teacher's material pages; in preview nothing is drawn on them.
     */
    public SimpleImagePagerAdapter(Context context, boolean isPreviewMode, List<MaterialInfoDetailEntity> materials, int width, int height,
                                   SingleCorrectPagerClickListener.RecordItemClickListener listener, ViewPager viewPager,
                                   ILoadSuccessObserver loadSuccessObserver) {
        // These pages are never drawable; only the materials and the load observer are kept.
        this(context, false, width, height, viewPager);
        mMaterials = materials;
        mLoadSuccessObserver = loadSuccessObserver;
    }

    private SimpleImagePagerAdapter(Context context, boolean canDraw, int width, int height, ViewPager viewPager) {
        mContext = context;
        mCanDraw = canDraw;
        mWidth = width;
        mHeight = height;
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        if (mMaterials != null) {
            return mMaterials.size();
        }
        // Used only without materials; a null answer list gives no pages.
        return mAnswerInfoBeans == null ? 0 : mAnswerInfoBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the ViewPager drop and rebuild all pages on notifyDataSetChanged, so new material
        // data or micro-lesson JSON shows up.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageHandwritingPagerGroup page;
        if (mMaterials != null) {
            MaterialInfoDetailEntity entity = mMaterials.get(position);
            page = new ImageHandwritingPagerGroup(mContext, entity.getIndex(), entity.getImageUrl(), mWidth, mHeight);
            page.setSmallClassList(ImageStuSmallClassManager.parseSmallClass(entity.getWkJson()));
            // Kept strokes are looked up by the material's index, not by the pager position; a
            // null temp answer or map restores nothing.
            restore(page, mTempAnswer == null || mTempAnswer.getHandWritingMap() == null ? null
                    : mTempAnswer.getHandWritingMap().get(entity.getIndex()));
        } else {
            SimpleAnswerInfoBean answer = mAnswerInfoBeans.get(position);
            // Only the first answer's image is shown; with no answers the page gets an empty image
            // string.
            String image = answer.getAnswers() == null || answer.getAnswers().isEmpty() ? "" : answer.getAnswers().get(0).getAnswer();
            page = new ImageHandwritingPagerGroup(mContext, answer.getIndex(), image, mWidth, mHeight);
            page.setSmallClassList(ImageStuSmallClassManager.parseSmallClass(answer.getWkJson()));
        }
        page.setSecondCanDraw(mCanDraw);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Overwrites any earlier entry for this position, so a rebuilt page replaces the old one.
        mPages.put(position, page);
        if (mLoadSuccessObserver != null) {
            // Called once for each page built, right after it is added to the container.
            mLoadSuccessObserver.onImageLoadSuccess();
        }
        return page;
    }

    private static void restore(ImageHandwritingPagerGroup page, String strokes) {
        // Empty or null strokes are skipped, so a page with nothing kept stays blank.
        if (!TextUtils.isEmpty(strokes)) {
            page.getStuAnswerHandWriting().restoreToImage(strokes);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Removes the entry only if it is still this page. If a newer page was already built at
        // this position after a rebuild, it stays tracked.
        if (mPages.get(position) == object) {
            mPages.remove(position);
        }
    }

    /**
     * The page at the position, if it is built.
     */
    public ImageHandwritingPagerGroup getHandwritingViewPagerGroup(int position) {
        // Returns null for pages the ViewPager has not built or has already destroyed.
        return mPages.get(position);
    }

    public void updateSmallClassData(int position, String wkJson) {
        if (mMaterials != null && position >= 0 && position < mMaterials.size()) {
            // Changes only the stored entity. A built page shows the new micro-lessons once it is
            // rebuilt, for example after notifyDataSetChanged.
            mMaterials.get(position).setWkJson(wkJson);
        }
    }

    public void refreshMaterialData(List<MaterialInfoDetailEntity> materials) {
        // A null list becomes empty, so getCount reports 0 pages instead of falling back to the
        // answer list.
        mMaterials = materials == null ? new ArrayList<>() : materials;
        notifyDataSetChanged();
    }

    /**
     * The current page's image with its strokes, for a micro-lesson recorded over it.
     */
    public Bitmap getBitmapByImg() {
        // Returns null when the current page is not built yet.
        ImageHandwritingPagerGroup page = mPages.get(mViewPager.getCurrentItem());
        if (page == null) {
            return null;
        }
        FrameLayout content = page.getFlImageContent();
        // Bitmap.createBitmap rejects zero sizes, so an unmeasured content view still yields a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        return bitmap;
    }
}
