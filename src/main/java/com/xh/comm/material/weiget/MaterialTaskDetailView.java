/*
 * Shows a task's material, loaded by task id from MaterialInfoEntityDaoHelper, as a collapsible
 * panel: text for type 1, paged images for types 2 and 3, or an audio clip for type 4. The panel's
 * size is its layout height. openOrCloseMaterialTask animates it between 0 and mCurrentHeight.
 * Drags on ScrollImageButton change mCurrentHeight within mMinHeight..mMaxHeight, and the keyboard
 * methods can lower the height or the limit. For audio, openAudioMaterialTask supplies the file
 * and creates the MediaPlayerManager, clicks toggle play and pause, and the PreviewObserver
 * callbacks move the progress bar and time label. Only the task-id constructors and setData load
 * data; the others just inflate views.
 */
package com.xh.comm.material.weiget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.R;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.comm.material.adapter.MaterialViewPagerAdapter;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.DateUtils;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.ImageSmallClassPlayManager;
import com.xh.tea.manager.MediaPlayerManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;

import frame.utils.PhoneUtil;

import java.util.List;

public class MaterialTaskDetailView extends FrameLayout implements MediaPlayerManager.PreviewObserver, ViewPager.OnPageChangeListener, SingleCorrectPagerClickListener.RecordItemClickListener, View.OnClickListener, ScrollImageButton.OnScrollListener {
    private static final String TAG = "MaterialTaskDetailView";
    private View mIncludeWord;
    private TextView mWordTv;

    private View mIncludeImage;
    private ViewPagerSlide mExtViewPager;
    private CommonShapeButton mIndicatorView;


    private MaterialViewPagerAdapter mMaterialViewPagerAdapter;
    private OpenStateObserver mStateObserver;

    private View mIncludeRecord;
    private ImageView mBtnAttachRelevanceAudio;
    private ProgressBar mProgressBar;
    private TextView mTvCurrPreviewTime;
    private TextView mTvTotalTime;

    private MediaPlayerManager mMediaPlayerManager;
    private Drawable mDrawablePreview;
    private Drawable mDrawablePause;
    /**
     * Playback position fed to startPlayer on the next click. Paths into DateUtils.second2Time
     * treat it as seconds. Saved by pausePreview and reset to 0 when playback completes.
     */
    private int mCurrentPreviewTime;
    private boolean mIsPreviewing;

    private int mTotalDuration;
    private String mLocalAudioPath;
    private ImageSmallClassPlayManager mPlayManager;

    private int mTaskType;
    private String mTaskId;

    private View mRootView;
    private Context mContext;
    /**
     * Height bounds and current height are layout pixels set per material type in
     * initDataIntoView. For types 1 and 4 all three are equal, so drags cannot resize the panel.
     */
    private int mMinHeight;
    private int mMaxHeight;

    private ScrollImageButton mScrollImageButton;
    private int mCurrentHeight;
    /**
     * Page count used by the indicator text, which reads "current / imageSize".
     */
    private int imageSize;
    private int mMaterialType;
    private MaterialInfoEntity mMaterialInfoEntity;
    private boolean mIsHandwriting;

    public MaterialTaskDetailView(Context context) {
        this(context, null);
    }

    public MaterialTaskDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only inflates and binds views. Nothing is loaded until setData is called, or unless a
     * task-id constructor chains here.
     */
    public MaterialTaskDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    /**
     * @param taskId        任务id
     * @param taskType      任务类型
     * @param stateObserver 素材展开状态监听回调
     */
    public MaterialTaskDetailView(BaseActivity activity, String taskId, int taskType, OpenStateObserver stateObserver) {
        this(activity, taskId, taskType, false, stateObserver);
    }

    /**
     * The fields are assigned before initMaterialData because it reads the task id, task type and
     * handwriting flag.
     */
    public MaterialTaskDetailView(BaseActivity activity, String taskId, int taskType, boolean isHandWriteImage, OpenStateObserver stateObserver) {
        this(activity, null);
        mStateObserver = stateObserver;
        mTaskId = taskId;
        mTaskType = taskType;
        mIsHandwriting = isHandWriteImage;
        initMaterialData();
    }

    private void initView() {
        // With a non-null root, View.inflate attaches the layout to this view and returns the
        // root, so mRootView is this view itself.
        mRootView = View.inflate(mContext, R.layout.attach_task_view_layout, this);
        mIncludeWord = findViewById(R.id.include_attach_view_word);
        mWordTv = (TextView) findViewById(R.id.attach_view_word_tv);

        mIncludeImage = findViewById(R.id.include_attach_view_image);
        mExtViewPager = (ViewPagerSlide) findViewById(R.id.attach_view_pager);
        mScrollImageButton = (ScrollImageButton) findViewById(R.id.scroll_image_button);
        mIndicatorView = (CommonShapeButton) findViewById(R.id.csb_attach_view_progress);

        mIncludeRecord = findViewById(R.id.include_attach_view_record);
        mBtnAttachRelevanceAudio = (ImageView) findViewById(R.id.btn_attach_relevance_audio);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_attach_relevance_audio);
        mTvCurrPreviewTime = (TextView) findViewById(R.id.tv_preview_time_attach_relevance_audio);
        mTvTotalTime = (TextView) findViewById(R.id.tv_total_time_attach_relevance_audio);

        mDrawablePreview = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_preview_relevance_audio_1);
        mDrawablePause = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_pause_relevance_audio_1);
        mBtnAttachRelevanceAudio.setImageDrawable(mDrawablePreview);
    }

    /**
     * Loads another task into the same view. The task type and handwriting flag from construction
     * are kept.
     */
    public void setData(String taskId) {
        mTaskId = taskId;
        initMaterialData();
    }

    /**
     * When the query returns null, nothing is changed and the view keeps whatever it showed
     * before.
     */
    private void initMaterialData() {
        MaterialInfoEntityDaoHelper daoHelper = MaterialInfoEntityDaoHelper.newInstance();
        mMaterialInfoEntity = daoHelper.query(mTaskId);
        if (mMaterialInfoEntity != null) {
            mMaterialType = mMaterialInfoEntity.getType();
            // 任务类型 7 且为手写时显示图片样式的拖动按钮
            mScrollImageButton.setImageResource(mTaskType == 7 && mIsHandwriting ? R.mipmap.scroll_button_icon_image : R.mipmap.scroll_button_icon_word);
            mScrollImageButton.setOnScrollListener(this);
            initDataIntoView();
        }
    }

    /**
     * Any type other than 1 to 4 leaves every include's visibility and every height untouched.
     */
    private void initDataIntoView() {
        switch (mMaterialType) {
            case 1:
                mMaxHeight = mMinHeight = mCurrentHeight = Utils.getDimension(R.dimen.dp_150);
                mIncludeWord.setVisibility(View.VISIBLE);
                mIncludeRecord.setVisibility(View.GONE);
                mIncludeImage.setVisibility(View.GONE);
                mWordTv.setText(mMaterialInfoEntity.getContent());
                break;
            case 2:
            case 3:
                // Example: with a real screen height of 1920 px and dp_120 at 180 px, max = 1740,
                // min = 180, and the panel opens at 870.
                mMaxHeight = SimpleCommonUtils.getRealHeight() - Utils.getDimension(R.dimen.dp_120);
                mMinHeight = Utils.getDimension(R.dimen.dp_120);
                mCurrentHeight = mMaxHeight / 2;
                mIncludeImage.setVisibility(View.VISIBLE);
                mIncludeWord.setVisibility(View.GONE);
                mIncludeRecord.setVisibility(View.GONE);
                List<MaterialInfoDetailEntity> images = mMaterialInfoEntity.getImages();
                // Pages are sized from mMaxHeight minus the button height. A height of 0 means the
                // button has not been laid out yet, so sizing waits for the first layout pass.
                if (mScrollImageButton.getHeight() == 0) {
                    mScrollImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so the sizing runs once rather than on every later
                            // layout.
                            mScrollImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            initPagerHeight(images);
                        }
                    });
                } else {
                    initPagerHeight(images);
                }
                initSmallClassListener();
                break;
            case 4:
                mMaxHeight = mMinHeight = mCurrentHeight = Utils.getDimension(R.dimen.dp_200);
                mIncludeRecord.setVisibility(View.VISIBLE);
                mIncludeWord.setVisibility(View.GONE);
                mIncludeImage.setVisibility(View.GONE);
                mTvCurrPreviewTime.setText(getTimeString(0));
                mBtnAttachRelevanceAudio.setOnClickListener(this);
                break;
        }
    }

    /**
     * Builds the adapter only on the first call. Later calls refresh the data, image count,
     * offscreen limit and indicator, so the page height and listener are set once. A null image
     * list is ignored.
     */
    private void initPagerHeight(List<MaterialInfoDetailEntity> images) {
        if (images != null) {
            if (mScrollImageButton != null) {
                int buttonHeight = mScrollImageButton.getHeight();
                if (mMaterialViewPagerAdapter == null) {
                    // Each page gets the maximum panel height minus the drag button's height.
                    // Because the adapter is built once, a later setMaxHeight does not change this
                    // page height.
                    mMaterialViewPagerAdapter = new MaterialViewPagerAdapter(mContext, images, mExtViewPager, mMaxHeight - buttonHeight);
                    imageSize = images.size();
                    mExtViewPager.setAdapter(mMaterialViewPagerAdapter);
                    // The limit equals the page count, so every page is kept as a child of the
                    // pager. reloadImageUrl depends on this when it scans children.
                    mExtViewPager.setOffscreenPageLimit(imageSize);
                    mExtViewPager.setCurrentItem(0);

                    mIndicatorView.setText(Utils.getString(R.string.image_indicator, 1, images.size()));
                    // INVISIBLE rather than GONE hides the "1 / 1" indicator but keeps its space
                    // in the layout.
                    mIndicatorView.setVisibility(imageSize == 1 ? INVISIBLE : VISIBLE);
                    mExtViewPager.addOnPageChangeListener(MaterialTaskDetailView.this);
                } else {
                    mMaterialViewPagerAdapter.refreshData(images);
                    imageSize = images.size();
                    mExtViewPager.setOffscreenPageLimit(imageSize);
                    // After a refresh, the indicator keeps the pager's current position instead of
                    // jumping back to page 1.
                    mIndicatorView.setText(Utils.getString(R.string.image_indicator, mExtViewPager.getCurrentItem() + 1, imageSize));
                    mIndicatorView.setVisibility(imageSize == 1 ? INVISIBLE : VISIBLE);
                }
            }
        }
    }

    private void initSmallClassListener() {
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(MaterialTaskDetailView.this);
        mPlayManager = new ImageSmallClassPlayManager();
    }

    /**
     * The bar's max and the progress values share units with the time label, so
     * setProgress(mCurrentPreviewTime) fills in step with the text.
     */
    private void initProgress() {
        mProgressBar.setMax(mTotalDuration);
        mTvTotalTime.setText(getTimeString(mTotalDuration));
    }

    private String getTimeString(int durationSecond) {
        return DateUtils.second2Time(durationSecond);
    }

    /**
     * Saves the player position before pausing, so the next click resumes from there. Does nothing
     * before an audio file has been opened.
     */
    public void pausePreview() {
        if (mMediaPlayerManager != null) {
            mCurrentPreviewTime = mMediaPlayerManager.getCurrentMediaPlayerProgress();
            mMediaPlayerManager.pausePlayer();
            mBtnAttachRelevanceAudio.setImageDrawable(mDrawablePreview);
            mIsPreviewing = false;
        }
    }

    /**
     * Collapses to 0 at once, with no animation and no OpenStateObserver call. isOpenState then
     * returns false.
     */
    public void resetStemHeight() {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.height = 0;
        mRootView.setLayoutParams(layoutParams);
    }

    /**
     * Can only shrink the panel. Example: real height 1920, dp_120 = 180, keyboard 700 gives a cap
     * of 1920 - 180 - 700 - 100 = 940, so a height of 1200 becomes 940 and 800 stays as it is.
     */
    public void setShowKeyBoardHeight(int keyBoardHeight) {
        LayoutParams layoutParams = (LayoutParams) mRootView.getLayoutParams();
        int height = layoutParams.height;
        float maxHeight = SimpleCommonUtils.getRealHeight() - getResources().getDimension(R.dimen.dp_120) - keyBoardHeight - 100;
        if (height <= maxHeight) return;
        HLog.d(TAG, "原始高度:" + height + "   SimpleCommonUtils.getRealHeight() - getResources().getDimension(R.dimen.dp_120):" + (SimpleCommonUtils.getRealHeight() - getResources().getDimension(R.dimen.dp_120)));
        layoutParams.height = (int) maxHeight;
        mRootView.setLayoutParams(layoutParams);
    }

    /**
     * Any non-zero height counts as open, including a frame in the middle of an animation.
     */
    public boolean isOpenState() {
        LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        return layoutParams.height != 0;
    }

    /**
     * The total time and progress max are updated on every call. The path is taken only while none
     * is stored, so later calls keep the first file and the existing player.
     */
    public void openAudioMaterialTask(String audioPath, int totalTime) {
        mTotalDuration = totalTime;
        initProgress();
        if (mLocalAudioPath == null || TextUtils.isEmpty(mLocalAudioPath)) {
            mLocalAudioPath = audioPath;
            initAudioView();
        }
        openOrCloseMaterialTask(true);
    }


    /**
     * Always animates from 0 up to mCurrentHeight, or from mCurrentHeight down to 0, whatever the
     * height is at that moment. The duration is 300 ms. The observer is told the new state only
     * once the animation ends.
     */
    public void openOrCloseMaterialTask(final boolean open) {
        ValueAnimator anim;
        if (open) {
            anim = ValueAnimator.ofInt(0, mCurrentHeight);
        } else {
            anim = ValueAnimator.ofInt(mCurrentHeight, 0);
        }

        anim.addUpdateListener(valueAnimator -> {
            int value = (int) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
            // Skips a layout pass when the animator repeats a value it already applied.
            if (layoutParams.height != value) {
                layoutParams.height = value;
                LLog.d(TAG, "startAnim: height=" + value);
                mRootView.setLayoutParams(layoutParams);
                mRootView.requestLayout();
            }
        });
        anim.setDuration(300);
        anim.start();
        // Attached after start(), but the end callback still fires because the animation runs over
        // later frames.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mStateObserver != null) {
                    mStateObserver.onStateChanged(open);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    /**
     * The manager is created once with the stored path and this view as observer. initPlayer runs
     * on every call.
     */
    public void initAudioView() {
        if (mLocalAudioPath != null) {
            if (mMediaPlayerManager == null) {
                mMediaPlayerManager = new MediaPlayerManager(mLocalAudioPath, this);
            }
            mMediaPlayerManager.initPlayer();
        }
    }

    /**
     * Locks paging and turns on cropping for the child at the current index. Returns false when
     * there are no pages or no child at that index; otherwise returns whatever setCropEnabled
     * reports.
     */
    public boolean doCropState() {
        if (mExtViewPager.getChildCount() == 0) {
            return false;
        }
        mExtViewPager.setNoScroll(true);
        MaterialImageViewGroup childAt = (MaterialImageViewGroup) mExtViewPager.getChildAt(mExtViewPager.getCurrentItem());
        if (childAt == null) {
            return false;
        }
        return childAt.setCropEnabled(true);
    }

    /**
     * Reverses doCropState: unlocks paging and turns off cropping on the current page.
     */
    public void exitCropState() {
        if (mExtViewPager.getChildCount() == 0) {
            return;
        }
        mExtViewPager.setNoScroll(false);
        MaterialImageViewGroup childAt = (MaterialImageViewGroup) mExtViewPager.getChildAt(mExtViewPager.getCurrentItem());
        if (childAt != null) {
            childAt.setCropEnabled(false);

        }
    }

    /**
     * Only changes the limit for later drags; the current height stays as it is. Example: 1920 -
     * 180 - 700 + 100 (getFitHeight) = 1140.
     */
    public void setMaxHeight(int keyBoardHeight) {
        mMaxHeight = SimpleCommonUtils.getRealHeight() - Utils.getDimension(R.dimen.dp_120) - keyBoardHeight + getFitHeight();
    }

    /**
     * Does nothing when the pager has no pages.
     */
    public void doCropImage(MaterialImageViewGroup.OnCropImageListener listener) {
        if (mExtViewPager.getChildCount() == 0) {
            return;
        }
        MaterialImageViewGroup childAt = (MaterialImageViewGroup) mExtViewPager.getChildAt(mExtViewPager.getCurrentItem());
        if (childAt != null) {
            childAt.startCropImage(listener);
        }
    }


    @Override
    public void onPreviewDataChanged(String filePath, int currentTime, float progress) {
        mCurrentPreviewTime = currentTime;
        mProgressBar.setProgress(mCurrentPreviewTime);
        ViewHandler.runOnMain(() -> {
            if (mIsPreviewing) {
                mTvCurrPreviewTime.setText(getTimeString(mCurrentPreviewTime));
            }
        });
    }

    @Override
    public void onPreviewComplete(String filePath) {
        HLog.d(TAG, "onPreviewComplete: 播放完成");
        mTvCurrPreviewTime.setText(getTimeString(mCurrentPreviewTime));
        mProgressBar.setProgress(mCurrentPreviewTime);
        mBtnAttachRelevanceAudio.setImageDrawable(mDrawablePreview);
        mIsPreviewing = false;
        mCurrentPreviewTime = 0;
    }

    @Override
    public void onStopByError(String filePath) {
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
     * Pauses only while previewing. Unlike pausePreview, it does not save the position or change
     * the button icon.
     */
    public void releaseResources() {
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
        if (mIndicatorView != null) {
            mIndicatorView.setText(Utils.getString(R.string.image_indicator, position + 1, imageSize));
        }
    }

    /**
     * Drops only the entity reference. The views keep the content they already show.
     */
    public void clear() {
        mMaterialInfoEntity = null;
    }

    @Override
    public void onItemClick(int position, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo) {
        mPlayManager.playRecord(position, smallClassInfo, null);
    }

    @Override
    public void onItemLongClick(int position, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        //相关音频预览
        if (view.getId() == R.id.btn_attach_relevance_audio) {
            if (mMediaPlayerManager == null) {
                return;
            }
            if (!mIsPreviewing) {
                mBtnAttachRelevanceAudio.setImageDrawable(mDrawablePause);
                mMediaPlayerManager.startPlayer(mCurrentPreviewTime);
                // When openAudioMaterialTask was given 0, the total time is read from the player
                // and the bar and total label are set up then.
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
     * Registers this view again as the item click target on SingleCorrectPagerClickListener, the
     * same call initSmallClassListener makes.
     */
    public void resetState() {
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(MaterialTaskDetailView.this);
    }

    @Override
    public void onScroll(int changeHeight) {
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        int height = mCurrentHeight + changeHeight;
        if (height > mMinHeight) {
            if (height >= mMaxHeight) {
                height = mMaxHeight;
            }
        } else {
            height = mMinHeight;
        }
        mCurrentHeight = height;
        layoutParams.height = height;
        HLog.d("ScrollImageButton", "," + "changeHeight=" + changeHeight + ",当前高=" + height + " mMinHeight=" + mMinHeight + " mMaxHeight=" + mMaxHeight);
        mRootView.setLayoutParams(layoutParams);
    }

    /**
     * Extra height that setMaxHeight adds to the limit. It is 50 when the baseband version
     * contains "P355C", and 100 otherwise, including when the version is empty.
     */
    public static int getFitHeight() {
        String basebandVersion = PhoneUtil.getBasebandVersion();
        if (TextUtils.isEmpty(basebandVersion)) {
            return 100;
        } else {
            if (basebandVersion.contains("P355C")) {
                return 50;
            } else if (basebandVersion.contains("P200")) {
            }
        }
        return 100;
    }

    /**
     * Reloads only the first page whose background image path equals the given one.
     * TextUtils.equals also matches when both are null.
     */
    public void reloadImageUrl(String reloadImage) {
        if (mExtViewPager == null) {
            return;
        }
        int childCount = mExtViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            MaterialImageViewGroup childAt = (MaterialImageViewGroup) mExtViewPager.getChildAt(i);
            if (TextUtils.equals(reloadImage, childAt.getBgImagePath())) {
                childAt.reloadImageUrl();
                return;
            }
        }
    }

    /**
     * Called with the requested state after openOrCloseMaterialTask's animation ends. It is not
     * called by resetStemHeight or by drags.
     */
    public interface OpenStateObserver {
        void onStateChanged(boolean isOpen);
    }

}
