/*
 * Shows one material item as text, as a swipeable image pager (used for both images and PDF pages)
 * or as an audio player, choosing the layout from the entity's type in initDataIntoView. It
 * expands and collapses by animating a height between 0 and a cached target. Callers pass the
 * entity through a constructor or setData, then call one of the doOpenOrCloseTask overloads. Open
 * state is read from this view's own layout height, where 0 means closed, and each change is
 * reported to an OpenStateObserver. For audio, the play button, the MediaPlayerManager callbacks
 * and pausePreview share mIsPreviewing and mCurrentPreviewTime, so playback resumes where it
 * stopped; image pages can also enter a crop mode that locks swiping.
 */
package com.xh.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.log.ZhLog;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.DateUtils;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.stu.adapter.MaterialViewPagerAdapter;
import com.xh.stu.weiget.MaterialImageViewGroup;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.ImageSmallClassPlayManager;
import com.xh.tea.manager.MediaPlayerManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.util.List;

/**
 * 资料展示View，支持展开和收起
 */
public class MaterialTaskView extends FrameLayout implements MediaPlayerManager.PreviewObserver
        , ViewPager.OnPageChangeListener
        , SingleCorrectPagerClickListener.RecordItemClickListener
        , View.OnClickListener {

    private static final String TAG = "AttachTaskView";
    private Context mContext;
    private View mRootView;
    private TextView mWordTv;//文字资料
    private CommonShapeButton mIndicatorView;//指示器
    private ViewPagerSlide mExtViewPager;//viewpager
    private View mIncludeAttachViewRecord;//录练馆资料布局
    private View mIncludeAttachViewWord;//文字资料布局
    private ImageView mBtnAttachRelevanceAudio;//播放暂停按钮
    private ProgressBar mProgressBar;//进度条
    private TextView mTvCurrPreviewTime;
    private TextView mTvTotalTime;
    private Drawable mDrawablePreview;
    private Drawable mDrawablePause;
    private int mCurrentPreviewTime;//当前进度
    private boolean mIsPreviewing;//是否在播放
    private int mTotalDuration;//音频总时长
    private String mLocalAudioPath;
    private ScrollImageButton mScrollImageButton;
    private int imageSize;

    /**
     * Overwritten from the entity's type in initDataIntoView. Both doOpenOrCloseTask overloads
     * also use it to pick the default height computed on the first open.
     */
    private int mAttachTaskType = 2;//1:文字 2:图片 3:PDF 4:录练馆

    /**
     * Computed per type on the first open while still 0. Every close replaces it with the current
     * height, so reopening returns to the height the view had when it was closed.
     */
    private int mHeight = 0;//动画高度
    private OpenStateObserver mStateObserver;
    private MaterialInfoEntity mMaterialInfoEntity;

    public MaterialTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public MaterialTaskView(Context context) {
        this(context, null);
    }

    public MaterialTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passes the value to the scroll button as its keyboardHeight argument, which lowers the drag
     * limit by that amount; see ScrollImageButton.setToHeight.
     */
    public void setMaxHeight(int height) {
        mScrollImageButton.setToHeight(height);
    }

    /**
     * Fields are assigned only after this(activity, null) has inflated the layout, so
     * initScrollImage and initDataIntoView find every child view already bound.
     */
    public MaterialTaskView(OpenStateObserver stateObserver, BaseActivity activity, MaterialInfoEntity materialInfoEntity, int type) {
        this(activity, null);

        mStateObserver = stateObserver;
        mMaterialInfoEntity = materialInfoEntity;
        initScrollImage(type);
        initDataIntoView();

    }


    /**
     * Forwarded to MaterialViewPagerAdapter in initViewPager. It must be set before
     * initDataIntoView runs, as the second entity constructor does, or the adapter receives null.
     */
    private MaterialImageViewGroup.LoadedCallback loadedCallback;

    public MaterialTaskView(BaseActivity activity
            , MaterialInfoEntity materialInfoEntity
            , int type
            , OpenStateObserver stateObserver
            , MaterialImageViewGroup.LoadedCallback loadedCallback) {
        this(activity, null);
        this.loadedCallback = loadedCallback;
        mStateObserver = stateObserver;
        mMaterialInfoEntity = materialInfoEntity;
        initScrollImage(type);
        initDataIntoView();

    }


    /**
     * Can be called again on the same view to swap the entity. Type 8 and unlisted types leave
     * visibility and content as they were.
     */
    public void setData(MaterialInfoEntity materialInfoEntity, int type) {

        mMaterialInfoEntity = materialInfoEntity;
        initScrollImage(type);
        initDataIntoView();
    }

    /**
     * Only type 7 selects the image icon; every other value, listed or falling to default, gets
     * the word icon. This type is the caller's argument and can differ from the entity's own type
     * used by initDataIntoView.
     */
    private void initScrollImage(int type) {
            switch (type) {
                //文字
                case 1:
                case 5:
                case 6:
                case 12:
                    mScrollImageButton.setImageDrawable(getResources().getDrawable(R.mipmap.scroll_button_icon_word));
                    break;
                //图片
                case 7:
                    mScrollImageButton.setImageDrawable(getResources().getDrawable(R.mipmap.scroll_button_icon_image));
                    break;
                default:
                    mScrollImageButton.setImageDrawable(getResources().getDrawable(R.mipmap.scroll_button_icon_word));
                    break;
            }
    }

    private void initView() {
        // With this view given as root, View.inflate attaches the layout and returns this view
        // itself. mRootView is therefore this, and setting its layout params sets this view's own
        // height.
        mRootView = View.inflate(mContext, R.layout.attach_task_view_layout, this);

        mWordTv = mRootView.findViewById(R.id.attach_view_word_tv);
        mExtViewPager = mRootView.findViewById(R.id.attach_view_pager);
        mScrollImageButton = mRootView.findViewById(R.id.reading_move_btn);
        mIndicatorView = mRootView.findViewById(R.id.csb_attach_view_progress);

        mIncludeAttachViewRecord = findViewById(R.id.include_attach_view_record);
        mIncludeAttachViewWord = findViewById(R.id.include_attach_view_word);

        mBtnAttachRelevanceAudio = findViewById(R.id.btn_attach_relevance_audio);
        mProgressBar = findViewById(R.id.progressBar_attach_relevance_audio);
        mTvCurrPreviewTime = findViewById(R.id.tv_preview_time_attach_relevance_audio);
        mTvTotalTime = findViewById(R.id.tv_total_time_attach_relevance_audio);

        // Both icons are created once here and swapped on the play button as playback starts and
        // stops.
        mDrawablePreview = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_preview_relevance_audio_1);
        mDrawablePause = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_pause_relevance_audio_1);

        mBtnAttachRelevanceAudio.setImageDrawable(mDrawablePreview);

    }

    private void initDataIntoView() {

        // With no entity, whatever was shown before stays, including after clear().
        if (mMaterialInfoEntity == null) return;
        mAttachTaskType = mMaterialInfoEntity.getType();
        switch (mAttachTaskType) {
            case 1:
                //文字
                mIncludeAttachViewWord.setVisibility(VISIBLE);
                mExtViewPager.setVisibility(GONE);
                mIncludeAttachViewRecord.setVisibility(GONE);
                mScrollImageButton.setVisibility(GONE);
                mWordTv.setText(mMaterialInfoEntity.getContent());

                break;
            case 2:
                //图片
                setImageContent(true);
                break;
            case 3:
                //pdf，按图片展示
                setImageContent(false);
                break;
            case 4:
                //录练间
                mIncludeAttachViewWord.setVisibility(GONE);
                mExtViewPager.setVisibility(GONE);
                mIncludeAttachViewRecord.setVisibility(VISIBLE);
                mScrollImageButton.setVisibility(GONE);
                // Uses mTotalDuration as it is now, which is 0 unless an earlier audio
                // doOpenOrCloseTask set it. That overload and onClick call initProgress again once
                // the length is known.
                initProgress();
                mTvCurrPreviewTime.setText(getTimeString(0));
                // The click handler returns early until initAudioView has created the media
                // player.
                mBtnAttachRelevanceAudio.setOnClickListener(this);

                break;
            case 8:
                break;
            default:
                break;
        }
    }

    /**
     * Shared by image (2) and PDF (3) entities: both show their pages through the view pager with
     * the drag button visible.
     */
    private void setImageContent(boolean isLarge) {
        mIncludeAttachViewWord.setVisibility(GONE);
        mExtViewPager.setVisibility(VISIBLE);
        mIncludeAttachViewRecord.setVisibility(GONE);
        mScrollImageButton.setVisibility(VISIBLE);
        List<MaterialInfoDetailEntity> image = mMaterialInfoEntity.getImage();
        //优先取image，为空时取images
        List<MaterialInfoDetailEntity> adapterList = image == null ? mMaterialInfoEntity.getImages() : image;
        initViewPager(adapterList);
        initSmallClassListener();
    }


    public void initViewPager(List<MaterialInfoDetailEntity> list) {
        MaterialViewPagerAdapter adapter = new MaterialViewPagerAdapter(mContext, list,loadedCallback);
        // Setting the offscreen limit to the image count keeps all pages instantiated instead of
        // recycling them. The crop methods below look up the current page by child index.
        imageSize = list.size();
        mExtViewPager.setAdapter(adapter);
        mExtViewPager.setOffscreenPageLimit(imageSize);
        mExtViewPager.setCurrentItem(0);
        // The indicator starts at page 1 of list.size(), and onPageSelected rewrites it with
        // position + 1; swiping to position 2 of 5 gives 3 and 5. With exactly one image it is
        // INVISIBLE, so it still takes its space.
        mIndicatorView.setText(Utils.getString(R.string.image_indicator, 1, list.size()));
        mIndicatorView.setVisibility(imageSize == 1 ? INVISIBLE : VISIBLE);
        mExtViewPager.addOnPageChangeListener(this);

    }

    /**
     * Created only on the image path. onItemClick uses it to play a record item, and
     * onDetachedFromWindow clears and drops it.
     */
    private ImageSmallClassPlayManager mPlayManager;

    private void initSmallClassListener() {
        //录音条目点击监听
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this);//点击监听
        mPlayManager = new ImageSmallClassPlayManager();
    }


    private void initProgress() {
        // The bar maximum and the total label both come from mTotalDuration, and
        // onPreviewDataChanged sets progress in the same units. With a total of 0 the bar has no
        // range until onClick reads the real length.
        mProgressBar.setMax(mTotalDuration);
        mTvTotalTime.setText(getTimeString(mTotalDuration));
    }

    private String getTimeString(int time) {
        return DateUtils.second2Time(time);
    }

    /*-------------------[录练馆预览]---------------------*/
    public void pausePreview() {
        if (mMediaPlayerManager != null) {
            // Saving the position before pausing lets the next onClick resume with
            // startPlayer(mCurrentPreviewTime). Does nothing before initAudioView has created a
            // player.
            mCurrentPreviewTime = mMediaPlayerManager.getCurrentMediaPlayerProgress();
            mMediaPlayerManager.pausePlayer();
            mBtnAttachRelevanceAudio.setImageDrawable(mDrawablePreview);
            mIsPreviewing = false;
        }
    }

    /**
     * Sets this view's height to 0 at once, with no animation and no observer call, so isOpenState
     * then reports closed.
     */
    public void resetStemHeight() {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        layoutParams.height = 0;
        mRootView.setLayoutParams(layoutParams);
    }

    /**
     * 根据键盘高度限制最大高度
     *
     * @param keyboardHeight 键盘高度
     */
    public void setShowKeyBoardHeight(int keyboardHeight) {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        int height = layoutParams.height;
        // The cap is screen height minus dp_120, the keyboard and another 100 px. With a 1920 px
        // screen, dp_120 at 240 px and a 600 px keyboard it is 980. Here the height is only ever
        // lowered, never raised back.
        float maxHeight = XHScreenUtil.getScreenHeight() - getResources().getDimension(R.dimen.dp_120) - keyboardHeight - 100;
        if (height > maxHeight) {
            ZhLog.log("原始高度:" + height + "   " + "XHScreenUtil.getScreenHeight() - getResources().getDimension(R.dimen.dp_120):" + (XHScreenUtil.getScreenHeight() - getResources().getDimension(R.dimen.dp_120)));
            layoutParams.height = (int) maxHeight;
            mRootView.setLayoutParams(layoutParams);
        }
    }

    public boolean isOpenState() {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        // Closed means a layout height of exactly 0, so WRAP_CONTENT and MATCH_PARENT, being
        // negative constants, count as open.
        return layoutParams.height != 0;
    }

    /**
     * Each frame writes the animated value to the height of mScrollImageButton's parent, not to
     * this view's params that the open/close methods read, and requests layout. The animation
     * lasts 300 ms.
     */
    private void startAnim(ValueAnimator anim) {
        anim.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            View parentView = (View) mScrollImageButton.getParent();
            ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
            layoutParams.height = height;

            XHLog.d("huangyj", "heigth:" + height);


            parentView.setLayoutParams(layoutParams);
            parentView.requestLayout();
        });
        anim.setDuration(300).start();
    }

    /*-------------------[录练馆预览]---------------------*/

    /**
     * 其他任务弹出
     *
     * @param isOpen 是否展开
     * @param ratio  高度缩放比例
     */
    public void doOpenOrCloseTask(boolean isOpen, float ratio) {
        // Stays null when asked to open an already open view, so that call animates nothing and
        // notifies nobody.
        ValueAnimator anim = null;
        FrameLayout.LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        int height = layoutParams.height;

        if (isOpen) {//展开
            if (height == 0) {//收缩->展开
                // Default height for the first open: dp_150 scaled by ratio for text, or 324 px
                // scaled by ratio for image and PDF, so ratio 0.5 gives 162. Other types keep 0
                // and animate from 0 to 0.
                if (mHeight == 0) {
                    if (mAttachTaskType == 1) {
                        mHeight = (int) (Utils.getDimension(R.dimen.dp_150) * ratio);
                    } else if (mAttachTaskType == 3 || mAttachTaskType == 2) {
                        mHeight = (int) (324 * ratio);
                    }
                }
                anim = ValueAnimator.ofInt(0, mHeight);

                if (mStateObserver != null) {
                    mStateObserver.onStateChanged(true);
                }
            }
        } else {//收缩
            // Remembering the current height here makes the next open restore it instead of the
            // default.
            mHeight = height;
            // Closing always runs, even when the height is already 0, and still reports false to
            // the observer.
            anim = ValueAnimator.ofInt(height, 0);

            if (mStateObserver != null) {
                mStateObserver.onStateChanged(false);
            }
        }

        if (anim != null) {
            startAnim(anim);
        }
    }

    /**
     * 录练馆弹出
     *
     * @param localAudioPath  音频本地地址
     * @param totalPreviewTime 音频总时长
     */

    public void doOpenOrCloseTask(String localAudioPath, int totalPreviewTime) {
        // Stored and shown first, on open and close alike. A 0 here is replaced by the player's
        // real length on the first play.
        mTotalDuration = totalPreviewTime;
        initProgress();
        ValueAnimator anim = null;
        FrameLayout.LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        int height = layoutParams.height;
        // Unlike the other overload, this one toggles: height 0 opens and anything else closes.
        if (height == 0) {//展开
            if (mHeight == 0) {
                if (mAttachTaskType == 1) {
                    mHeight = Utils.getDimension(R.dimen.dp_150);
                } else if (mAttachTaskType == 4) {
                    // The audio path is taken and the player prepared only while no path is
                    // stored. Later calls keep the first path and ignore localAudioPath.
                    if (mLocalAudioPath == null || TextUtils.isEmpty(mLocalAudioPath)) {
                        mLocalAudioPath = localAudioPath;
                        initAudioView();
                        mHeight = Utils.getDimension(R.dimen.dp_200);
                    }
                } else if (mAttachTaskType == 3 || mAttachTaskType == 2) {
                    // Image and PDF default to half of the screen height less dp_100, so (1920 -
                    // 200) / 2 = 860 px with dp_100 at 200 px.
                    mHeight = (XHScreenUtil.getScreenHeight() - Utils.getDimension(R.dimen.dp_100)) / 2;
                }

            }
            anim = ValueAnimator.ofInt(0, mHeight);
            if (mStateObserver != null)
                mStateObserver.onStateChanged(true);
        } else {//收缩
            mHeight = height;
            anim = ValueAnimator.ofInt(height, 0);
            if (mStateObserver != null)
                mStateObserver.onStateChanged(false);

            // Closing also pauses playback and stores the position, so reopening and pressing play
            // resumes there.
            pausePreview();
        }

        if (anim != null) {
            startAnim(anim);
        }


    }

    /**
     * Creates the player once for the stored path, with this view as its PreviewObserver.
     * initPlayer runs again on every call.
     */
    public void initAudioView() {
        if (mLocalAudioPath != null) {
            if (mMediaPlayerManager == null) {
                mMediaPlayerManager = new MediaPlayerManager(mLocalAudioPath, this);
            }
            mMediaPlayerManager.initPlayer();

        }
    }

    public void doCropState(MaterialImageViewGroup.OnEnableCropListener listener) {
        // Returns when the pager has no pages, as with text or audio material. Swiping is disabled
        // while cropping so the page being cropped stays in place; exitCropState turns it back on.
        if (mExtViewPager.getChildCount() == 0) return;
        int currentItem = mExtViewPager.getCurrentItem();
        MaterialImageViewGroup imageViewGroup = (MaterialImageViewGroup) mExtViewPager.getChildAt(currentItem);
        mExtViewPager.setNoScroll(true);
        imageViewGroup.setCropEnabled(true, listener);
    }

    public void exitCropState() {
        if (mExtViewPager.getChildCount() == 0) return;
        int currentItem = mExtViewPager.getCurrentItem();
        MaterialImageViewGroup imageViewGroup = (MaterialImageViewGroup) mExtViewPager.getChildAt(currentItem);
        mExtViewPager.setNoScroll(false);
        imageViewGroup.setCropEnabled(false, null);
    }

    /**
     * Leaves the swipe lock unchanged and hands the listener to the current page's startCropImage.
     */
    public void doCropImage(MaterialImageViewGroup.OnCropImageListener listener) {
        if (mExtViewPager.getChildCount() == 0) return;
        int currentItem = mExtViewPager.getCurrentItem();
        MaterialImageViewGroup imageViewGroup = (MaterialImageViewGroup) mExtViewPager.getChildAt(currentItem);
        imageViewGroup.startCropImage(listener);
    }

    @Override
    public void onPreviewDataChanged(int currentPreviewTime, float currentPreviewProgress) {
        this.mCurrentPreviewTime = currentPreviewTime;
        mProgressBar.setProgress(this.mCurrentPreviewTime);
        ViewHandler.runOnMain(() -> {
            if (mIsPreviewing) {
                mTvCurrPreviewTime.setText(getTimeString(mCurrentPreviewTime));
            }
        });

    }

    @Override
    public void onPreviewComplete() {
        ToastUtils.showShort("播放完成");
        mTvCurrPreviewTime.setText(getTimeString(mCurrentPreviewTime));
        mProgressBar.setProgress(mCurrentPreviewTime);
        mBtnAttachRelevanceAudio.setImageDrawable(mDrawablePreview);
        mIsPreviewing = false;
        mCurrentPreviewTime = 0;
    }

    @Override
    public void onStopByError() {
        pausePreview();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPlayManager != null) {
            mPlayManager.clear();
            mPlayManager = null;
        }
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(null);
        ContextMessage.sendMsg("action_reset_weike_item_click_event", "");
        releaseResources();
        super.onDetachedFromWindow();
    }


    /**
     * 释放资源
     */
    public void releaseResources() {
        // Pauses only when a preview is marked running; the MediaPlayerManager instance is kept.
        if (mIsPreviewing) {
            mMediaPlayerManager.pausePlayer();
        }
        mIsPreviewing = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mIndicatorView != null)
            mIndicatorView.setText(Utils.getString(R.string.image_indicator, position + 1, imageSize));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public void clear() {
        // Drops the entity only. The views keep showing it until setData supplies a new one.
        mMaterialInfoEntity = null;
    }

    @Override
    public void onItemLongClick(int postion, ImageRecordReqBean.ImageSmallClassInfo info) {

    }

    @Override
    public void onItemClick(int postion, ImageRecordReqBean.ImageSmallClassInfo info) {
        // Plays the clicked record item through the manager created in initSmallClassListener.
        mPlayManager.playRecord(postion, info, null);
    }


    /**
     * Receives true when an open animation starts and false when a close starts, before the
     * animation runs.
     */
    public interface OpenStateObserver {
        void onStateChanged(boolean isOpen);
    }

    private MediaPlayerManager mMediaPlayerManager;

    @Override
    public void onClick(View v) {
        //录练馆预览按钮
        if (v.getId() == R.id.btn_attach_relevance_audio) {
            // Toggles preview. Starting resumes from mCurrentPreviewTime, which is 0 at first or
            // after completion; if the length was unknown, it is read from the player so the bar
            // and total label get a range.
            if (mMediaPlayerManager == null) return;
            if (!mIsPreviewing) {
                mBtnAttachRelevanceAudio.setImageDrawable(mDrawablePause);
                mMediaPlayerManager.startPlayer(mCurrentPreviewTime);
                if (mTotalDuration == 0) {
                    mTotalDuration = mMediaPlayerManager.getMediaPlayerDuration();
                    initProgress();
                }
                mIsPreviewing = true;
            } else {
                pausePreview();
            }
        }
    }

    /**
     * Registers this view for record-item clicks again, which is needed after onDetachedFromWindow
     * has set the receiver to null.
     */
    public void resetState() {
        //录音条目点击监听
        SingleCorrectPagerClickListener singleCorrectPagerClickListener = SingleCorrectPagerClickListener.newInstance();
        singleCorrectPagerClickListener.setOnItemClickListener(this);//点击监听

    }


}
