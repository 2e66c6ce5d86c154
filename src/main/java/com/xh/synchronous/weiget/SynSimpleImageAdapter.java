/*
 * Pager adapter that builds one SynImagePagerViewGroup per image for three sources: a student's
 * answers, the teacher's material images and collected answers. Each constructor fills answers and
 * imageUrls in step, so the two lists always have equal length. A non-null answer makes its page
 * load the answer image and then the teacher's reply strokes in the background. pages tracks each
 * page from instantiateItem until destroyItem, and getHandwritingViewPagerGroup and clearStrokes
 * see only those pages. Every successful image load is forwarded to the ILoadSuccessObserver.
 */
package com.xh.synchronous.weiget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.util.Utils;
import com.xh.stu.bean.request.CollectStuAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步图片作答的分页：一页一张图（学生的作答图、老师的课件图或收藏的作答图）。
 * 学生作答页带着老师的批改笔迹；图片加载完成时告诉页面（ILoadSuccessObserver）。
 */
public class SynSimpleImageAdapter extends PagerAdapter {
    private final Context context;
    private final String taskId;
    private final int width;
    private final int height;
    private final boolean enableDraw;
    private final ViewPagerSlide viewPagerSlide;
    private final ILoadSuccessObserver loadSuccessObserver;
    private final List<SimpleAnswerUrlBean> answers = new ArrayList<>();
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * Holds only the pages the pager currently has instantiated; other positions are absent.
     */
    private final SparseArray<SynImagePagerViewGroup> pages = new SparseArray<>();

    /**
     * 学生的作答：每题取最后一次作答的图
     */
    public SynSimpleImageAdapter(Context context, int width, int height, boolean enableDraw, List<SimpleAnswerInfoBean> answerInfoBeans,
                                 String taskId, ViewPagerSlide viewPagerSlide, ILoadSuccessObserver loadSuccessObserver) {
        this(context, taskId, width, height, enableDraw, viewPagerSlide, loadSuccessObserver);
        for (SimpleAnswerInfoBean bean : answerInfoBeans) {
            List<SimpleAnswerUrlBean> urls = bean.getAnswers();
            // A question with no answers gets a null entry, so its page gets a null url and stays
            // blank.
            SimpleAnswerUrlBean last = urls == null || urls.isEmpty() ? null : urls.get(urls.size() - 1);
            answers.add(last);
            imageUrls.add(last == null ? null : last.getAnswer());
        }
    }

    /**
     * 老师的课件图片（还原课件）
     */
    public SynSimpleImageAdapter(Context context, int width, int height, String taskId, List<MaterialInfoDetailEntity> details,
                                 ViewPagerSlide viewPagerSlide, ILoadSuccessObserver loadSuccessObserver) {
        // Material pages never allow drawing and carry a null answer per image, so no reply is
        // restored for them.
        this(context, taskId, width, height, false, viewPagerSlide, loadSuccessObserver);
        for (MaterialInfoDetailEntity detail : details) {
            answers.add(null);
            imageUrls.add(detail.getImageUrl());
        }
    }

    /**
     * 收藏的作答图
     */
    public SynSimpleImageAdapter(String taskId, int width, int height, Context context, List<CollectStuAnswer> collectAnswers,
                                 ViewPagerSlide viewPagerSlide, ILoadSuccessObserver loadSuccessObserver) {
        // Context and String swap places compared with the material constructor. Both lists erase
        // to List, so that order is what tells the two overloads apart; these pages also never
        // draw and have no reply.
        this(context, taskId, width, height, false, viewPagerSlide, loadSuccessObserver);
        for (CollectStuAnswer answer : collectAnswers) {
            answers.add(null);
            imageUrls.add(answer.getImageUrl());
        }
    }

    private SynSimpleImageAdapter(Context context, String taskId, int width, int height, boolean enableDraw,
                                  ViewPagerSlide viewPagerSlide, ILoadSuccessObserver loadSuccessObserver) {
        this.context = context;
        this.taskId = taskId;
        this.width = width;
        this.height = height;
        this.enableDraw = enableDraw;
        this.viewPagerSlide = viewPagerSlide;
        this.loadSuccessObserver = loadSuccessObserver;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SynImagePagerViewGroup page = new SynImagePagerViewGroup(context, taskId, position, width, height);
        page.getHandWritingView().setCanDraw(enableDraw);
        SynImagePagerViewGroup.OnImageLoadListener listener = () -> {
            if (loadSuccessObserver != null) {
                loadSuccessObserver.onImageLoadSuccess();
            }
        };
        // A non-null answer loads through loadAnswer, so the page keeps the answer bean, and its
        // reply strokes are restored. Otherwise the plain url is loaded.
        SimpleAnswerUrlBean answer = answers.get(position);
        if (answer != null) {
            page.loadAnswer(answer, listener);
            restoreReply(page, answer);
        } else {
            page.loadImage(imageUrls.get(position), listener);
        }
        // Registered so that getHandwritingViewPagerGroup and clearStrokes can reach the page.
        pages.put(position, page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    public SynImagePagerViewGroup getHandwritingViewPagerGroup(int position) {
        return pages.get(position);
    }

    /**
     * 老师对该作答的批改笔迹（本地有则读本地）
     */
    public String loadReply(SimpleAnswerUrlBean answerUrlBean) {
        if (answerUrlBean == null) {
            return "";
        }
        // A null answer gives an empty string instead of a read.
        return SimpleCommonUtils.readOnlineFileContent(answerUrlBean.getReply(), answerUrlBean.getDownloadReply());
    }

    private void restoreReply(SynImagePagerViewGroup page, SimpleAnswerUrlBean answer) {
        // The background read is skipped when the answer has neither reply value.
        if (answer.getReply() == null && answer.getDownloadReply() == null) {
            return;
        }
        // The reply is read off the main thread on Utils.mostExecutor, and page.post hands the
        // result back to the UI thread for drawing. restoreAllStokes then replaces any strokes
        // already on the page.
        Utils.mostExecutor.execute(() -> {
            String reply = loadReply(answer);
            page.post(() -> page.restoreAllStokes(reply));
        });
    }

    /**
     * 换学生前清掉各页的笔迹
     */
    public void clearStrokes() {
        // Clears both layers of every instantiated page; pages not held in pages are untouched.
        for (int i = 0; i < pages.size(); i++) {
            for (com.xh.comm.weiget.SyncHandWritingView view : pages.valueAt(i).getHandWritingViews()) {
                view.clear();
            }
        }
    }
}
