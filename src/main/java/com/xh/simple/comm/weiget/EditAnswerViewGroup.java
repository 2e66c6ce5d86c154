/*
 * Combines a handwriting canvas, a text field and a content layer for a background picture into
 * one answer editor. setInputMode switches between handwriting and keyboard, and only the teacher
 * client may write or type. A picture first enters the layer as a draggable FloatingImageView.
 * While it is there, canvas drawing and touch are off and the state observer is told it is
 * showing. When the floating view reports save, its bitmap is written to a local WebP file and
 * replaced by a plain ImageView whose id and tag record the picture and its path. A teacher's long
 * click turns that picture back into a floating view.
 */
package com.xh.simple.comm.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.ScaleBitmapByLimitWidthAndHeightTransformation;
import com.xh.comm.utils.ImageUtils;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.simple_module.R;
import com.xh.stu.weiget.FloatingImageView;
import com.xh.xhcore.common.util.XHDensityUtil;
import com.xh.xhcore.common.util.XHKeyBoardUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * Serves as its own observer for floating-picture save and cancel, as the click listener of the
 * root frame, and as the long-click listener of a saved teacher picture.
 */
public class EditAnswerViewGroup extends FrameLayout implements FloatingImageView.FloatImageObserver, View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = EditAnswerViewGroup.class.getSimpleName();

    private MyHandWritingView mHandWritingView;

    private MixedEditText mEtEditAnswer;

    /**
     * Picture layer: holds the FloatingImageView being edited and/or the ImageView it was saved
     * into.
     */
    private FrameLayout mFlContentAnswerViewGroup;

    private FrameLayout mFlRootGroup;
    /**
     * Most recently created floating view; save and cancel act on the view passed to the callbacks
     * or found by hasFloatingImageView.
     */
    private FloatingImageView mFloatingImageView;
    /*是否为键盘输入模式*/
    private boolean mIsKeyboardMode;
    /*是否为老师端*/
    private boolean mIsTeacher;
    /*添加的背景图路径*/
    private String addedImagePath;
    /*点击事件监听*/
    private OnItemClickListener mOnClickListener;
    /**
     * Receives true while a floating picture is being edited and false once it is gone, through
     * setButtonsEnable.
     */
    private FloatImageViewStateObserver mFloatImageViewStateObserver;

    public EditAnswerViewGroup(Context context) {
        this(context, null);
    }

    public EditAnswerViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditAnswerViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView inflates the layout into this view, so every view field is set before any
        // public method can run.
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_answer_view_group, this);
        mFlRootGroup = findViewById(R.id.fl_edit_answer_view_group);
        mFlContentAnswerViewGroup = findViewById(R.id.fl_content_answer_view_group);
        mEtEditAnswer = findViewById(R.id.et_edit_answer_view_group);
        mHandWritingView = findViewById(R.id.handwriting_edit_answer_view_group);
        // onClick forwards root-frame clicks to the item listener together with the current input
        // mode.
        mFlRootGroup.setOnClickListener(this);
        initMixedEditText();
        //默认输入格式为手写
        setInputMode(false);
    }

    private void initMixedEditText() {
        // setPadding takes raw pixels while the text size below is in dp, so the two scale
        // differently across screen densities.
        mEtEditAnswer.setPadding(20, 60, 20, 5);
        mEtEditAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        mEtEditAnswer.setTypeface(Typeface.DEFAULT);
    }

    /**
     * 设置输入模式
     *
     * @param keyboardMode 是否为键盘输入
     */
    public void setInputMode(boolean keyboardMode) {
        this.mIsKeyboardMode = keyboardMode;
        // The role is read again on each call; addImageViewToContainer later uses mIsTeacher to
        // decide whether a saved picture gets a long-click listener.
        this.mIsTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
        /*中断手写*/
        mHandWritingView.setCanDraw(!keyboardMode && mIsTeacher);
        // Example: a teacher in keyboard mode gets canDraw=false and an editable field with the
        // keyboard open. A teacher in handwriting mode gets canDraw=true and a disabled field. A
        // student gets neither in either mode.
        if (mIsTeacher) {
            if (keyboardMode) {
                //打开输入
                mEtEditAnswer.setClickable(true);
                mEtEditAnswer.setFocusable(true);
                mEtEditAnswer.setEnabled(true);
                mEtEditAnswer.setFocusableInTouchMode(true);
                mEtEditAnswer.requestFocus();
                mEtEditAnswer.setHint("说点什么? 最多输入20行");
                XHKeyBoardUtil.openKeybord(mEtEditAnswer, getContext());
            } else {
                XHKeyBoardUtil.closeKeybord(mEtEditAnswer, getContext());
                //关闭输入
                mEtEditAnswer.clearFocus();
                mEtEditAnswer.setClickable(false);
                mEtEditAnswer.setEnabled(false);
                mEtEditAnswer.setFocusable(false);
                mEtEditAnswer.setFocusableInTouchMode(false);
                mEtEditAnswer.setHint("");
            }
        } else {
            //关闭输入
            mEtEditAnswer.clearFocus();
            mEtEditAnswer.setClickable(false);
            mEtEditAnswer.setEnabled(false);
            mEtEditAnswer.setFocusable(false);
            mEtEditAnswer.setFocusableInTouchMode(false);
            mEtEditAnswer.setHint("");
        }
    }

    /**
     * 获取手写控件
     */
    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    /**
     * 设置老师笔迹支持恢复
     *
     * @param content 笔迹
     */
    public void setTeacherStrokes(String content) {
        mHandWritingView.restoreToImage(content);
    }

    /**
     * 设置老师输入支持恢复
     *
     * @param content 键盘输入老师内容
     */
    public void setTeacherInput(String content) {
        mEtEditAnswer.setText(content);
        // setText is called even for null, but the cursor moves to the end only for non-null text,
        // since length() needs a string.
        if (content != null) {
            mEtEditAnswer.setSelection(content.length());
        }
    }

    /**
     * Local file path of the saved picture; isEmpty treats null or empty as no picture.
     */
    public String getBgImageUrl() {
        return addedImagePath;
    }

    public void addFloatingPicView(String imagePath) {
        // An invalid path still hides the progress dialog before returning without loading.
        if (ImageUtils.invalidFile(imagePath)) {
            CommonDialogHelper.getInstance().hideProgress();
            return;
        }
        // The layer's current size is used, so this must run after layout; before layout both
        // values are 0.
        int screenWidth = mFlContentAnswerViewGroup.getWidth();
        int screenHeight = mFlContentAnswerViewGroup.getHeight();

        // Keeps 40dp free on each side: a 1000px wide layer at density 2 gives 1000 - 80*2 = 840px
        // as the width limit.
        int defaultWidth = screenWidth - XHDensityUtil.dp2px(40.0F) * 2;
        int defaultHeight = screenHeight - XHDensityUtil.dp2px(40.0F) * 2;

        // Nothing is added if the load fails, because the failure callback is empty.
        SmartGlideUtil
                .getInstance()
                .loadImage(
                        getContext(),
                        imagePath,
                        DiskCacheStrategy.DATA,
                        new ScaleBitmapByLimitWidthAndHeightTransformation(imagePath, true,
                                defaultWidth, defaultHeight, null),
                        new ILoadResultObserver() {
                            @Override
                            public void onLoadSuccess(Bitmap bitmap, Object... args) {
                                //刚开始选取图片是默认放大到全屏的，所以保存到本地的图片也应该是放大了的
                                String saveImagePath = saveImageToLocal(bitmap);
                                addFloatingScaleImageView(saveImagePath);
                            }

                            @Override
                            public void onLoadFailed(String msg) {
                            }
                        });
    }

    private String saveImageToLocal(Bitmap bitmap) {
        // Compresses the bitmap as WebP to a new path from FilePathUtil and returns that path for
        // the caller to load or tag.
        String path = FilePathUtil.getFilePathWithTime(0, ".webp");
        ImageUtils.save(bitmap, path, Bitmap.CompressFormat.WEBP);
        return path;
    }

    public void addFloatingScaleImageView(String imagePath) {
        HLog.d(TAG, "addFloatingScaleImageView: 添加悬浮图片 imagePath=" + imagePath);
        // The floating view gets this as its observer, so save and cancel come back to
        // onImageSaved and onImageCancel; it also gets the layer's current size.
        mFloatingImageView = new FloatingImageView(getContext(), imagePath, this, mFlContentAnswerViewGroup.getWidth(),  mFlContentAnswerViewGroup.getHeight());
        mFlContentAnswerViewGroup.addView(mFloatingImageView);
        // While a floating picture is shown, handwriting and touch on the canvas are switched off
        // and the observer is told true.
        setButtonsEnable(false);
    }

    private void setButtonsEnable(boolean enable) {
        // Drawing follows enable directly here, not the keyboard-mode and role check used in
        // setInputMode.
        mHandWritingView.setCanDraw(enable);
        if (null != mFloatImageViewStateObserver) {
            mFloatImageViewStateObserver.showStateChanged(!enable);
        }
        mHandWritingView.setTouchEnable(enable);
    }

    public void addImageViewToContainer(FrameLayout.LayoutParams params, String imagePath, Bitmap bitmap) {
        // Clearing the layer first leaves a single saved picture, and it also detaches any
        // floating view still in the layer.
        mFlContentAnswerViewGroup.removeAllViews();

        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);
        // Only teachers get the long click that reopens the picture for editing.
        if (mIsTeacher) {
            imageView.setOnLongClickListener(this);
        }
        // The id marks this view as the saved picture for onLongClick and onImageCancel. The tag
        // carries the local path that addFloatingImageViewWithParam needs to rebuild the floating
        // view.
        imageView.setId(R.id.floatPicViewChild);
        imageView.setTag(R.id.floatPicViewLocalPath, imagePath);
        mFlContentAnswerViewGroup.addView(imageView);

        addedImagePath = imagePath;
    }

    /**
     * Null is accepted: no view is removed, but the canvas is still re-enabled.
     */
    public void removeFloatingPicView(View floatingImage) {
        if (null != floatingImage) {
            mFlContentAnswerViewGroup.removeView(floatingImage);
        }
        setButtonsEnable(true);
    }

    @Override
    public void onImageSaved(FloatingImageView floatingImageView) {

        hasFloatingImageView();

        // Takes the edited bitmap and the floating view's position, writes the bitmap to a new
        // WebP file and places it as a fixed ImageView. addImageViewToContainer clears the layer,
        // which already detaches the floating view. The removeFloatingPicView call afterwards is
        // what re-enables the canvas and notifies the observer.
        Bitmap bgImageBitmap = floatingImageView.getBitmap();
        FrameLayout.LayoutParams params = createLayoutParams(floatingImageView, bgImageBitmap);

        String imagePath = FilePathUtil.getFilePathWithTime(".webp");
        ImageUtils.save(bgImageBitmap, imagePath, Bitmap.CompressFormat.WEBP);
        addImageViewToContainer(params, imagePath, bgImageBitmap);

        //删除悬浮图片
        removeFloatingPicView(floatingImageView);
    }

    @Override
    public void onImageCancel(FloatingImageView floatingImageView) {
        // If no saved picture remains in the layer, for example after a long click cleared it to
        // reopen the picture, the recorded path is reset so isEmpty sees no picture.
        removeFloatingPicView(floatingImageView);
        if (mFlContentAnswerViewGroup.findViewById(R.id.floatPicViewChild) == null) {
            addedImagePath = "";
        }
    }

    /**
     * 通过floatingImage创建FrameLayout.LayoutParams参数
     */
    private FrameLayout.LayoutParams createLayoutParams(FloatingImageView floatingImage, Bitmap bgImageBitmap) {
        // Mutates the floating view's own LayoutParams object. The drag-point width is added to x
        // and y because the floating frame extends that far beyond the picture, the inverse of
        // addFloatingImageViewWithParam. Example: x=100 with drag width 20 gives leftMargin 120.
        FrameLayout.LayoutParams params = (LayoutParams) floatingImage.getLayoutParams();
        float childX = floatingImage.getX() + floatingImage.getDragPointWidth();
        float childY = floatingImage.getY() + floatingImage.getDragPointWidth();
        float width = bgImageBitmap.getWidth();
        float height = bgImageBitmap.getHeight();

        params.leftMargin = (int) childX;
        params.topMargin = (int) childY;
        // Width and height come from the bitmap, so the params carry the picture's pixel size
        // rather than the floating frame's size.
        params.width = (int) width;
        params.height = (int) height;
        return params;
    }

    /**
     * Returns the params of the first child that is an ImageView, or new WRAP_CONTENT params with
     * zero margins when there is none.
     */
    public FrameLayout.LayoutParams getAddImageParams() {
        int childCount = mFlContentAnswerViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mFlContentAnswerViewGroup.getChildAt(i);
            if (childAt instanceof ImageView) {
                return (FrameLayout.LayoutParams) childAt.getLayoutParams();
            }
        }
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 获取老师手写内容
     */
    public String getTeaHandWritingStokes() {
        return mHandWritingView.getStrokes();
    }

    /**
     * 获取老师键盘输入内容
     */
    public String getTeaKeyBoardContent() {
        Editable text = mEtEditAnswer.getText();
        // Trimmed, so whitespace-only input reads as empty.
        return text == null ? "" : text.toString().trim();
    }

    /**
     * 获取文字输入框摆放位置
     */
    public int[] getEditTextParams() {
        // Reports only the left and top margins, in that order.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEtEditAnswer.getLayoutParams();
        return new int[]{params.leftMargin, params.topMargin};
    }

    public void setRestoreImage(String imageUrl, final int imageWidth, final int imageHeight, final int imageLeftMargin, final int imageTopMargin) {
        HLog.d(TAG, "setRestoreImage: imageUrl=" + imageUrl + " imageWidth=" + imageWidth + " imageHeight=" + imageHeight);
        // Restores a saved picture at the given margins; an empty url clears the layer instead.
        if (!TextUtils.isEmpty(imageUrl)) {
            // When a positive size was saved, the bitmap is scaled to fit it. Otherwise it loads
            // at its natural size, and that natural size is used for the LayoutParams.
            if (imageWidth > 0 && imageHeight > 0) {
                SmartGlideUtil
                        .getInstance()
                        .loadImage(
                                imageUrl,
                                DiskCacheStrategy.DATA,
                                new ScaleBitmapByLimitWidthAndHeightTransformation(imageUrl, true, imageWidth, imageHeight, null),
                                new ILoadResultObserver() {
                                    @Override
                                    public void onLoadSuccess(Bitmap bitmap, Object... args) {
                                        // These params use the saved size and margins, not the
                                        // loaded bitmap's size.
                                        FrameLayout.LayoutParams layoutParams = createLayoutParams(imageWidth, imageHeight, imageLeftMargin, imageTopMargin);
                                        // The downloaded bitmap is copied to a local file, so the
                                        // ImageView's tag and addedImagePath point to a local
                                        // path, as they do after onImageSaved.
                                        String filePath = saveImageToLocal(bitmap);
                                        addImageViewToContainer(layoutParams, filePath, bitmap);
                                    }

                                    @Override
                                    public void onLoadFailed(String msg) {
                                    }
                                });
            } else {
                SmartGlideUtil
                        .getInstance()
                        .loadImage(
                                imageUrl,
                                DiskCacheStrategy.DATA,
                                new ILoadResultObserver() {
                                    @Override
                                    public void onLoadSuccess(Bitmap bitmap, Object... args) {
                                        FrameLayout.LayoutParams layoutParams = createLayoutParams(bitmap.getWidth(), bitmap.getHeight(), imageLeftMargin, imageTopMargin);
                                        String filePath = saveImageToLocal(bitmap);
                                        addImageViewToContainer(layoutParams, filePath, bitmap);
                                    }

                                    @Override
                                    public void onLoadFailed(String msg) {
                                    }
                                });
            }
        } else {
            //此时ImageViewLocalPath为空,清除所有本地图片
            mFlContentAnswerViewGroup.removeAllViews();
        }
    }

    private FrameLayout.LayoutParams createLayoutParams(int imageWidth, int imageHeight, int imageLeftMargin, int imageTopMargin) {
        // The WRAP_CONTENT values are overwritten at once by the explicit width and height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = imageLeftMargin;
        layoutParams.topMargin = imageTopMargin;
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        return layoutParams;
    }

    public EditText getEditText() {
        return mEtEditAnswer;
    }

    /**
     * 判断键盘输入、手写、是否有添加背景图片
     */
    public boolean isEmpty() {
        // Returns true only when all three are empty; for example, any non-blank text makes it
        // false.
        boolean editTextEmpty = TextUtils.isEmpty(mEtEditAnswer.getText().toString().trim());
        boolean handWritingEmpty = TextUtils.isEmpty(mHandWritingView.getStrokes().trim());
        // True when no picture path is recorded.
        boolean addedBgImage = TextUtils.isEmpty(addedImagePath);

        return editTextEmpty && handWritingEmpty && addedBgImage;
    }

    @Override
    public void onClick(View v) {
        // Only root-frame clicks reach the item listener; the tracking call runs for every clicked
        // view.
        if (v.getId() == R.id.fl_edit_answer_view_group) {
            if (null != mOnClickListener) {
                mOnClickListener.onItemClick(mIsKeyboardMode);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only one observer is kept; a later call replaces it.
     */
    public void registerFloatImageViewStateObserver(FloatImageViewStateObserver observer) {
        this.mFloatImageViewStateObserver = observer;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(boolean isKeyboardInput);
    }

    public interface FloatImageViewStateObserver {
        void showStateChanged(boolean show);
    }

    @Override
    public boolean onLongClick(View v) {
        //只保留一个悬浮图片
        if (null != hasFloatingImageView()) {
            return false;
        }
        // In keyboard mode the long click is ignored and not consumed.
        if (mIsKeyboardMode) {
            return false;
        }
        // True is returned even when v is not the saved picture, so the long click is consumed
        // either way.
        if (v.getId() == R.id.floatPicViewChild) {
            //是之前添加上去的,需要获取之前的参数重新恢复这个图片
            mFlContentAnswerViewGroup.removeAllViews();
            // Clearing the layer detaches v, whose LayoutParams are then reused for the floating
            // view.
            addFloatingImageViewWithParam(v);
        }
        return true;
    }

    /**
     * Returns the first FloatingImageView child, or null when there is none; callers test the
     * result against null.
     */
    public FloatingImageView hasFloatingImageView() {
        int childCount = mFlContentAnswerViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mFlContentAnswerViewGroup.getChildAt(i);
            if (childAt instanceof FloatingImageView) {
                return (FloatingImageView) childAt;
            }
        }
        return null;
    }

    private void addFloatingImageViewWithParam(View v) {
        mFloatingImageView = new FloatingImageView(getContext(), (String) v.getTag(R.id.floatPicViewLocalPath), this, mFlContentAnswerViewGroup.getWidth(),  mFlContentAnswerViewGroup.getHeight());
        LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
        // Example: a picture at margins (100, 50) with size 300x200 and drag width 20 becomes a
        // frame at (80, 30) sized 340x240. The picture stays in place inside the larger frame, and
        // createLayoutParams undoes this on save.
        layoutParams.leftMargin -= mFloatingImageView.getDragPointWidth();
        layoutParams.topMargin -= mFloatingImageView.getDragPointWidth();
        layoutParams.height = v.getHeight() + mFloatingImageView.getDragPointWidth() * 2;
        layoutParams.width = v.getWidth() + mFloatingImageView.getDragPointWidth() * 2;
        // setMargins also sets the right and bottom margins to zero.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 0, 0);
        mFlContentAnswerViewGroup.addView(mFloatingImageView, layoutParams);
        setButtonsEnable(false);
    }

    /**
     * 保存图片
     */
    public void saveFloatingImageView() {
        // Does nothing when no floating picture is present.
        FloatingImageView floatingImageView = hasFloatingImageView();
        if (floatingImageView != null) {
            onImageSaved(floatingImageView);
        }
    }
}
