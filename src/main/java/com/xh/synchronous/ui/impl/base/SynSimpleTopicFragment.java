/*
 * Base page for one simple question-and-answer sync, shared by teacher and student views.
 * getBundleData reads the arguments that choose handwriting-image or keyboard-answer mode and a
 * collected or live answer source. initView shows the matching view, disables drawing, runs the
 * initHandWriting and initScrollView hooks and requests the current student's answer. Answer data
 * arrives through initStudentAnswer or initCollectDataLayoutByTea, which clear the canvas, reset
 * the scroll, then either load one image into the ImageView or rebuild the keyboard answer rows. A
 * failed image load turns the image into a retry button through onClick.
 */
package com.xh.synchronous.ui.impl.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.business_module.R;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.Utils;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.simple.comm.weiget.SimpleKeyboardItemGroup;
import com.xh.tea.weiget.DrawableScrollView;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.presenter.impl.SynSimpleTopicPresenter;
import com.xh.synchronous.ui.ISynSimpleTopicView;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

/**
 * 同步页面
 */
public class SynSimpleTopicFragment extends BaseSynFragment<ISynSimpleTopicView, SynSimpleTopicPresenter>
        implements ISynSimpleTopicView, View.OnClickListener {

    private static final String TAG = "SynSimpleTopicFragment";

    private ImageView mIvSynHandwriting;
    private LinearLayout mLlSynKeyboard;

    /**
     * Area size from the arguments; mAreaHeight is the minimum height given to the scroll view
     * when a loaded image is shorter.
     */
    private int mAreaWidth;
    private int mAreaHeight;

    private boolean mIsTeacher;
    private boolean isHandWriting;
    private boolean isFromCollect;
    protected String mTaskId;
    protected int mStuId;
    protected String mDeskTopId;
    private String mFavoId;
    protected DrawableScrollView mScrollView;
    protected SyncHandWritingView mHandWritingView;

    /**
     * Kept between calls so a retry tap reloads the same URL.
     */
    private String mLoadImageUrl;//要加载的图片

    //简单问答的同步
    private void loadImage() {

        // DiskCacheStrategy.DATA makes Glide cache the fetched source data on disk rather than the
        // decoded result.
        GlideUtils.getInstance().loadImage(mLoadImageUrl, mIvSynHandwriting,DiskCacheStrategy.DATA, new GlideUtils.ILoadImageResult() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                // A successful load removes any retry listener left by an earlier failure.
                mIvSynHandwriting.setOnClickListener(null);
                mIvSynHandwriting.setClickable(false);
                int viewWidth = mIvSynHandwriting.getWidth();
                bitmap = Utils.getCalculateLimitBitmap(bitmap);
                //等比缩放后的高度
                int newHeight = viewWidth * bitmap.getHeight() / bitmap.getWidth();
                // newHeight keeps the bitmap's aspect ratio using integer math, multiplying before
                // dividing: a 1000 px wide view and an 800 x 1200 bitmap give 1000 * 1200 / 800 =
                // 1500. The width is read at callback time, so an unmeasured view yields 0.
                ViewGroup.LayoutParams layoutParams = mIvSynHandwriting.getLayoutParams();
                layoutParams.height = newHeight;
                mIvSynHandwriting.setLayoutParams(layoutParams);
                mIvSynHandwriting.setImageBitmap(bitmap);
                //图片高度 < 区域高度时，滚动区域撑满区域高度
                if (newHeight < mAreaHeight) {
                    ViewGroup.LayoutParams layoutParams1 = mScrollView.getLayoutParams();
                    layoutParams1.height = mAreaHeight;
                    mScrollView.setLayoutParams(layoutParams1);
                }
            }

            @Override
            public void onLoadFailed() {
                // The fragment then becomes the image's click listener, so a tap calls loadImage
                // again with the same mLoadImageUrl.
                ToastUtils.showShort("\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d\u56fe\u7247!");
                mIvSynHandwriting.setOnClickListener(SynSimpleTopicFragment.this);
            }
        });

    }

    @Override
    public void reLoadDataFailed() {
        // Closes the host activity when reloading fails; a detached fragment does nothing.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void initStudentAnswer(boolean isEnableDraw, List<SimpleAnswerInfoBean> dataList, int studentId, String studentName,
                                  String avatarUrl, boolean everMarked, int studentScore) {
        //清空画布
        mHandWritingView.clear();

        //滚动到原点 0,0
        mScrollView.scrollTo(0,0);
        //没有笔迹
        if (dataList == null || dataList.size() == 0) {
            // A null or empty list leaves the page cleared and scrolled to the top.
            return;
        }

        //手写
        if (isHandWriting) {
            // Only the first bean is read, and its last answer URL is treated as the latest image.
            // An empty answers list leaves the cleared page blank.
            List<SimpleAnswerUrlBean> answers = dataList.get(0).getAnswers();
            int size = answers.size();
            if (size == 0) {
                return;
            }
            mLoadImageUrl  = answers.get(size - 1).getAnswer();
            loadImage();
        } else {
            // Keyboard mode rebuilds from scratch: old rows are removed, then one row per non-null
            // bean is added in list order, labelled with the bean's own index.
            mLlSynKeyboard.removeAllViews();
            for (SimpleAnswerInfoBean bean : dataList) {
                if (bean != null) {
                    addSimpleKeyboardItemGroup(bean.getIndex(), bean.getAnswers());
                }
            }
            Log.d(TAG, "initDataLayoutByTea: mLlSynKeyboard.getChild=" + mLlSynKeyboard.getChildCount());
        }
    }

    @Override
    public void initCollectDataLayoutByTea(CollectAnswerBean dataBean) {

        //清空画布
        mHandWritingView.clear();
        //滚动到原点 0,0
        mScrollView.scrollTo(0,0);
        // Each collected answer carries an image URL and a text, and which one is read depends on
        // isHandWriting.
        List<CollectStuAnswer> images2 = dataBean.getImages();
        //没有笔迹
        if (images2 == null || images2.size() == 0) {
            return;
        }
        // On the teacher side, the activity resets the handwriting tools for this view before the
        // answer is shown.
        if (mIsTeacher && getActivity()!= null){
            ((SynTeaActivity)getActivity()).resetHandwritingTool(mHandWritingView, false);
        }
        //手写
        if (isHandWriting) {
            // Unlike initStudentAnswer, which takes the last URL, the collected path shows the
            // first image.
            mLoadImageUrl = images2.get(0).getImageUrl();
            loadImage();
        } else {
            // Each text is parsed from JSON into a SimpleAnswerInfoBean; a null result is skipped,
            // and the row takes its index from the collected answer rather than the bean.
            for (CollectStuAnswer answer : images2) {
                SimpleAnswerInfoBean bean = GsonUtil.fromJson(SimpleAnswerInfoBean.class, answer.getText());
                if (bean!= null){
                    addSimpleKeyboardItemGroup(answer.getIndex(), bean.getAnswers());
                }
            }
        }

    }

    /**
     * Skipped when the fragment has no context, so rows are only built while attached.
     */
    private void addSimpleKeyboardItemGroup(int index, List<SimpleAnswerUrlBean> answerUrlList) {
        //添加键盘答案项
        if (getContext() != null) {
            SimpleKeyboardItemGroup view = new SimpleKeyboardItemGroup(getContext());
            view.setContent(false, index, answerUrlList);
            mLlSynKeyboard.addView(view, getItemLayoutParams());
        }
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        // Each row gets a new params object: full width, wrapped height, centred, with a 6 dp
        // bottom margin converted to pixels as the gap between rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(6);
        return params;
    }
    @Override
    public int layoutId() {
        return R.layout.fragment_syn_simple_topic_fragment;
    }

    @Override
    protected void getBundleData() {
        // Without arguments, every field keeps its default (null ids, zero sizes and student id,
        // false flags), so the page runs in keyboard mode on the live path.
        Bundle bundle = getArguments();
        if (bundle != null) {
            //taskid
            mTaskId = bundle.getString("taskId");
            //宽 高;
            mAreaWidth = bundle.getInt("syn_area_width");
            mAreaHeight = bundle.getInt("syn_area_height");
            //底板Id
            mDeskTopId = bundle.getString("desktopId");
            //是否是手写
            isHandWriting = bundle.getBoolean("simpleIsHandwriting");
            //是否是老师
            mIsTeacher = bundle.getBoolean("isTeacher");
            isFromCollect = bundle.getBoolean("is_from_collect");
            mStuId = bundle.getInt("student_id");
            mFavoId = bundle.getString("simple_favoid");
        }

    }

    @Override
    public void initView() {
        mScrollView = mRootView.findViewById(R.id.sv_syn_handwriting_simple_topic);
        mLlSynKeyboard = mRootView.findViewById(R.id.ll_syn_keyboard_simple_topic);

        mIvSynHandwriting = mRootView.findViewById(R.id.iv_syn_handwriting_simple_topic);
        mHandWritingView = mRootView.findViewById(R.id.handwriting_syn_handwriting_simple_topic);
        // Exactly one of the image and the keyboard list is visible, chosen by isHandWriting.
        if (isHandWriting) {
            mIvSynHandwriting.setVisibility(View.VISIBLE);
            mLlSynKeyboard.setVisibility(View.GONE);
        } else {
            mIvSynHandwriting.setVisibility(View.GONE);
            mLlSynKeyboard.setVisibility(View.VISIBLE);
        }

        //禁止绘制
        mHandWritingView.setCanDraw(false);

        // The hooks run after all views are bound because subclasses use mScrollView and
        // mHandWritingView, and the answer request comes last so its results find the views in
        // place.
        initHandWriting();
        initScrollView();
        //请求学生答案
        getSynStuAnswer(mStuId, true);
    }

    protected void initHandWriting(){}

    protected void initScrollView(){}

    /**
     * Clears the canvas if the view exists, records StuId and queries through the presenter,
     * passing isDia through unchanged; the collected path ignores the student id and looks up
     * mFavoId instead.
     */
    public void getSynStuAnswer(int StuId, boolean isDia) {
        if (mHandWritingView != null) {
            //取消图形动画并清空画布
            mHandWritingView.cancelGeometryView();
            mHandWritingView.clear();
        }
        mStuId = StuId;
        if (isFromCollect) {
            //获取收藏笔迹
            presenter.queryCollectStudentAnswer(mFavoId, isDia);
        } else {
            //获取学生笔迹
            presenter.querySingleStudentAnswer(mTaskId, mStuId, 0, 0, 0, isDia, false);
        }

    }

    @Override
    public SynSimpleTopicPresenter initPresenter() {
        return new SynSimpleTopicPresenter();
    }


    @Override
    public void onClick(View v) {
        // The fragment is set as a click listener only on the image after a failed load, so any
        // click here is a retry.
        loadImage();
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        super.onMsgEvent(action, obj);
        // When a handwriting download completes for this task, the stored material record is
        // queried by task id and passed to showMaterialInfo, which is empty here and has effect
        // only where a subclass overrides it.
        if ("online_handwriting_download_complete".equals(action)){
            String tId = (String) obj;
            if (!TextUtils.isEmpty(mTaskId) && mTaskId.equals(tId)){
                MaterialInfoEntity info = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                if (info!=null){
                    showMaterialInfo(info);
                }
            }
        }
    }

    /**
     * These view callbacks are no-ops in the base class; subclasses override the ones they need.
     */
    @Override
    public void notifyTeaComeIn() {

    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity info) {

    }

    @Override
    public void notifyStuSyn(boolean isSyn) {

    }


    @Override
    public void initTeaDataLayout(MaterialInfoEntity entity) {
    }

    @Override
    public void setClickAndWriteEnable(boolean clickEnable, boolean writeEnable) {
    }

    @Override
    public void setScratchVisible(boolean visible) {
    }
}
