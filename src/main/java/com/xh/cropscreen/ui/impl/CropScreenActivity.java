/*
 * Shows a screenshot and lets the teacher drag a crop frame over it. It then saves the chosen part
 * as a PNG, uploads it, and creates a task of the requested type from the uploaded URL.
 * launcherCropScreenActivity passes the path, task type and prepare-desktop flag as extras, which
 * initView reads back. send maps the frame to picture pixels through CropFrameView.getFrameIn,
 * writes the file, and chains the upload into createTask; the progress shows from the upload until
 * a callback ends it. The screen finishes on cancel, on a missing picture and after a task is
 * created, while failures keep it open with a toast.
 */
package com.xh.cropscreen.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * Crops a screenshot of the teacher's page and publishes the part as a task of the given type:
 * the teacher drags a frame over the picture (no frame keeps it whole) and sends.
 */
public class CropScreenActivity extends BaseActivity<Object, XhBasePresenter<Object>> {
    private static final String UPLOAD_URL = "http://fileserver.example/XHFileServer/file/upload/CA104004";
    private Bitmap mBitmap;
    private int mTaskType;
    private boolean mFromPrepareDeskTop;
    private CropFrameView mCropFrame;

    public static void launcherCropScreenActivity(String imagePath, int taskType, boolean fromPrepareDeskTop) {
        // Starts from whatever activity AppManager reports as current; if there is none, the call
        // does nothing and no screen opens.
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            return;
        }
        // These extra keys must match the ones initView reads. A missing task_type reads as 0 and
        // a missing flag as false.
        activity.startActivity(new Intent(activity, CropScreenActivity.class)
                .putExtra("image_path", imagePath)
                .putExtra("task_type", taskType)
                .putExtra("fromPrepareDeskTop", fromPrepareDeskTop));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_crop_screen;
    }

    @Override
    public XhBasePresenter<Object> initPresenter() {
        // No presenter: the upload and the task creation are called directly from the activity.
        return null;
    }

    @Override
    protected void initView() {
        mTaskType = getIntent().getIntExtra("task_type", 0);
        mFromPrepareDeskTop = getIntent().getBooleanExtra("fromPrepareDeskTop", false);
        // A missing or undecodable file gives null here. The early return then leaves every click
        // listener unset, so send can never run on a null picture.
        mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image_path"));
        if (mBitmap == null) {
            ToastUtils.showShort("截图不存在");
            finish();
            return;
        }
        ImageView image = generateFindViewById(R.id.crop_screen_image_iv);
        image.setImageBitmap(mBitmap);
        mCropFrame = generateFindViewById(R.id.crop_screen_frame_view);
        generateFindViewById(R.id.crop_screen_cancel_tv).setOnClickListener(v -> finish());
        generateFindViewById(R.id.crop_screen_send_tv).setOnClickListener(v -> {
            // Sending runs only when getHasNoNetWorkStatus() returns false; otherwise the tap does
            // nothing visible here.
            if (!getHasNoNetWorkStatus()) {
                send();
            }
        });
    }

    private void send() {
        Rect part = mCropFrame.getFrameIn(mBitmap.getWidth(), mBitmap.getHeight());
        // A null part means no usable frame, so the whole screenshot is sent. Otherwise part
        // already lies inside the bitmap, as createBitmap requires.
        Bitmap cropped = part == null ? mBitmap : Bitmap.createBitmap(mBitmap, part.left, part.top, part.width(), part.height());
        // The millisecond timestamp gives each send its own file name in the temp folder.
        File file = new File(FilePathUtil.getTempWepPath(), "crop_screen_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // This failure comes before the progress is shown, so there is nothing to hide.
            ToastUtils.showShort("保存截图失败");
            return;
        }
        // The progress stays up across both the upload and the task creation; only onFailed or a
        // task callback hides it.
        showProgress();
        HttpBaseUpload.batchUpload(UPLOAD_URL, Collections.singletonList(file.getAbsolutePath()), "", "",
                new RequestCallBack.UploadListener() {
                    @Override
                    public void onProgress(double percent) {
                    }

                    @Override
                    public void onSuccess(String requestUrl, String message, String url, String... urls) {
                        // Only the first returned URL is used, and the progress keeps showing
                        // until createTask reports back.
                        createTask(url);
                    }

                    @Override
                    public void onFailed(String requestUrl, int code, String errorMsg) {
                        hideProgress();
                        ToastUtils.showShort("上传截图失败 code:" + code + " " + errorMsg);
                    }
                });
    }

    private void createTask(String imageUrl) {
        MaterialInfoDetailEntity image = new MaterialInfoDetailEntity();
        image.setImageUrl(imageUrl);
        image.setIndex(1);
        // From the prepare desktop nothing goes to the students; the desktop hears of the task.
        CreateTaskHelper.getInstance().createTask(!mFromPrepareDeskTop, mTaskType,
                new ImageCreateReqBean(Collections.singletonList(image)), new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail task) {
                        hideProgress();
                        // The task is marked and broadcast only in the desktop case; from class
                        // the screen simply closes.
                        if (mFromPrepareDeskTop) {
                            task.setFromPrepareDeskTop(true);
                            ContextMessage.sendMsg("action_task_create_success", task);
                        }
                        finish();
                    }

                    @Override
                    public void createTaskFailed(int code, String msg) {
                        hideProgress();
                        // The screen stays open, so the same crop can be sent again.
                        ToastUtils.showShort("创建任务失败 msg: " + msg + " code: " + code);
                    }
                });
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }

    /**
     * The frame the teacher drags over the picture, which fills the view (fitXY).
     */
    public static class CropFrameView extends View {
        private final Paint mPaint = new Paint();
        private final RectF mFrame = new RectF();
        private float mDownX;
        private float mDownY;

        public CropFrameView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mPaint.setColor(Color.parseColor("#006FFF"));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each drag starts at the down point, and the frame is rebuilt from there to the
            // current point. A plain tap therefore leaves a zero-size frame, which getFrameIn
            // treats as no frame.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = event.getX();
                mDownY = event.getY();
            }
            // min and max keep left at or before right and top at or above bottom whichever way
            // the finger moves. For example, down at (300,200) and moving to (100,50) gives
            // (100,50,300,200).
            mFrame.set(Math.min(mDownX, event.getX()), Math.min(mDownY, event.getY()),
                    Math.max(mDownX, event.getX()), Math.max(mDownY, event.getY()));
            invalidate();
            // Consumes every event so the view keeps receiving the moves and the up of a drag.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRect(mFrame, mPaint);
        }

        /**
         * The frame in the picture's pixels; null when no frame was dragged.
         */
        Rect getFrameIn(int width, int height) {
            // A frame under 1 px on either side, or a view not yet laid out, gives null, which
            // send treats as the whole picture.
            if (mFrame.width() < 1 || mFrame.height() < 1 || getWidth() == 0 || getHeight() == 0) {
                return null;
            }
            // Scales view coordinates to bitmap pixels, which works because the picture fills the
            // view. A 1000x500 view over a 2000x1000 bitmap gives 2 on each axis, so a frame
            // (100,50,300,150) becomes (200,100,600,300).
            float sx = width / (float) getWidth();
            float sy = height / (float) getHeight();
            Rect part = new Rect((int) (mFrame.left * sx), (int) (mFrame.top * sy), (int) (mFrame.right * sx), (int) (mFrame.bottom * sy));
            // intersect clips a frame dragged past the view's edge to the bitmap. No overlap, or a
            // side that truncates to 0, gives null.
            return part.intersect(0, 0, width, height) && part.width() > 0 && part.height() > 0 ? part : null;
        }
    }
}
