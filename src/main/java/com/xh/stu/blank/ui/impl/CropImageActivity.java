/*
 * Decodes the first path of the "image_path" list from the "bundle" extra, shows it in the
 * ImageView, and lays a CropFrameView over it. On confirm, onClick reads the frame's rectangle and
 * maps it from view coordinates back to bitmap pixels. It crops the full-resolution bitmap, saves
 * it as a JPEG at a new path from FilePathUtil, and returns that path with RESULT_OK. The mapping
 * treats the frame's coordinates as if they were the image view's coordinates.
 */
package com.xh.stu.blank.ui.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.R;
import com.xh.common.util.ToastUtils;

import frame.utils.BitmapUtil;

import java.io.File;

import java.util.ArrayList;

/**
 * 裁剪图片：extra "bundle" 里的 "image_path" 第一张图铺满显示，拖动裁剪框(拖角缩放、拖内部移动)，
 * 确认后把框内的部分存成新文件，路径放在结果的 "selected" 列表里返回
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The full decoded original; cropping reads from it, so the saved file keeps source resolution
     * rather than on-screen size.
     */
    private Bitmap mBitmap;
    private ImageView mIvImage;
    private CropFrameView mCropFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        ArrayList<String> paths = bundle == null ? null : bundle.getStringArrayList("image_path");
        // BitmapFactory.decodeFile yields null for a missing or undecodable file, so a bad path,
        // an empty list and a missing bundle all end in the toast-and-finish branch below.
        mBitmap = paths == null || paths.isEmpty() ? null : BitmapFactory.decodeFile(paths.get(0));
        if (mBitmap == null) {
            ToastUtils.showShort("图片不存在");
            finish();
            // The return keeps the view setup from running on an activity that is already
            // finishing with no bitmap.
            return;
        }
        mIvImage = findViewById(R.id.iv_crop_image);
        mIvImage.setImageBitmap(mBitmap);
        mCropFrame = findViewById(R.id.crop_frame_crop_image);
        findViewById(R.id.btn_crop_image_confirm).setOnClickListener(this);
        findViewById(R.id.btn_crop_image_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cancel button skips this block and only finishes, so the caller gets no RESULT_OK
        // and no "selected" list.
        if (v.getId() == R.id.btn_crop_image_confirm) {
            RectF frame = mCropFrame.getFrame();
            // 框的位置按图片在视图里的缩放换算回原图
            float scale = Math.max(mBitmap.getWidth() * 1f / Math.max(1, mIvImage.getWidth()), mBitmap.getHeight() * 1f / Math.max(1, mIvImage.getHeight()));
            // The image is fitted inside the view by the larger ratio and centered, and the
            // offsets are the empty margins. Example: a 2000x1000 bitmap in a 1000x1000 view gives
            // scale 2, drawn size 1000x500, offsetX 0 and offsetY 250. A frame top of 250 then
            // maps to bitmap row 0.
            float offsetX = (mIvImage.getWidth() - mBitmap.getWidth() / scale) / 2, offsetY = (mIvImage.getHeight() - mBitmap.getHeight() / scale) / 2;
            // Left and top stop at width-1 and height-1 while right and bottom may reach the full
            // size. With the Math.max(1, ...) below, the crop is at least one pixel wide and tall
            // and ends inside the bitmap, even when the frame lies wholly in a margin.
            int left = clamp((frame.left - offsetX) * scale, mBitmap.getWidth() - 1), top = clamp((frame.top - offsetY) * scale, mBitmap.getHeight() - 1);
            int right = clamp((frame.right - offsetX) * scale, mBitmap.getWidth()), bottom = clamp((frame.bottom - offsetY) * scale, mBitmap.getHeight());
            Bitmap cropped = Bitmap.createBitmap(mBitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
            File file = new File(FilePathUtil.getFilePathWithTime(".jpg"));
            // The file is written at quality 100 into the parent folder of the generated path
            // under its file name.
            BitmapUtil.saveBitmapFile(cropped, file.getParent(), file.getName(), 100);
            ArrayList<String> selected = new ArrayList<>();
            selected.add(file.getAbsolutePath());
            setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected", selected));
        }
        finish();
    }

    /**
     * Bounds the value to [0, max] before truncating, so a frame edge inside the left or top
     * margin, which maps to a negative pixel, becomes 0.
     */
    private static int clamp(float value, int max) {
        return (int) Math.max(0, Math.min(value, max));
    }

    /**
     * 裁剪框：开始时铺满，拖右下角缩放，拖其余位置移动
     */
    public static class CropFrameView extends View {
        /**
         * Starts empty; getFrame fills it with the whole view on first use after layout, and
         * resizing keeps it at least 60 px per side, so it does not become empty again.
         */
        private final RectF mFrame = new RectF();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The previous touch position, updated after every event, so each MOVE applies only the
         * step since the last event.
         */
        private float mLastX, mLastY;
        /**
         * Chosen once per gesture on ACTION_DOWN and kept until the next down.
         */
        private boolean mResizing;

        public CropFrameView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mPaint.setColor(Color.parseColor("#7ED17C"));
        }

        public RectF getFrame() {
            if (mFrame.isEmpty()) {
                // Before layout the size is 0, the rectangle stays empty, and the next call tries
                // again.
                mFrame.set(0, 0, getWidth(), getHeight());
            }
            return mFrame;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(getFrame(), mPaint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            RectF frame = getFrame();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press within 60 px of the bottom-right corner resizes; a press anywhere else
                // moves the frame.
                mResizing = Math.hypot(event.getX() - frame.right, event.getY() - frame.bottom) < 60;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = event.getX() - mLastX, dy = event.getY() - mLastY;
                if (mResizing) {
                    // Example: with left 100 and right 400, a drag of dx -500 gives min(width,
                    // -100) = -100, then max(160, -100) = 160, so the frame stays 60 px wide.
                    frame.right = Math.max(frame.left + 60, Math.min(getWidth(), frame.right + dx));
                    frame.bottom = Math.max(frame.top + 60, Math.min(getHeight(), frame.bottom + dy));
                } else {
                    // Each step is limited to the room left on each side, so the frame never
                    // leaves the view. Example: with left 10 and dx -30, the move becomes -10.
                    frame.offset(Math.max(-frame.left, Math.min(dx, getWidth() - frame.right)), Math.max(-frame.top, Math.min(dy, getHeight() - frame.bottom)));
                }
                invalidate();
            }
            mLastX = event.getX();
            mLastY = event.getY();
            // Returning true for every event, including ACTION_DOWN, keeps the MOVE events of the
            // gesture coming to this view.
            return true;
        }
    }
}
