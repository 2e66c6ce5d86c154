/*
 * Asks the system camera for one photo and returns its file path. onCreate picks a timestamped
 * .jpg path and passes the camera a FileProvider URI for it. The path survives recreation through
 * the saved state, and onActivityResult checks the file before answering RESULT_OK with "picPath".
 * With no camera app the activity finishes at once without setting a result.
 */
package com.xh.stu.simpletopic.ui.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.util.ToastUtils;

import frame.utils.BitmapUtil;

import java.io.File;

/**
 * 拍照：先定好本地照片文件，调起系统相机把原图写进去（经 FileProvider 授权），路径放在结果的 "picPath" 里返回
 */
public class TakeCameraActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 1;
    private String mPicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the camera has already been launched, so only the path is restored for
        // the pending result to find.
        if (savedInstanceState != null) {
            mPicPath = savedInstanceState.getString("picPath");
            return;
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(getPackageManager()) == null) {
            ToastUtils.showShort("没有可用的相机");
            finish();
            return;
        }
        mPicPath = FilePathUtil.getFilePathWithTime(".jpg");
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.xh.ascstu.fileprovider", new File(mPicPath)));
        // Lets the camera app write through the FileProvider URI.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picPath", mPicPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设了 EXTRA_OUTPUT 时相机不带回数据，原图已写进 mPicPath；没按它写原图的相机只带回缩略图，就存缩略图
        Bitmap photo = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        // A zero-length file means the camera left the target empty, so the thumbnail is written
        // there instead, at quality 100.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && photo != null && new File(mPicPath).length() == 0) {
            File picFile = new File(mPicPath);
            BitmapUtil.saveBitmapFile(photo, picFile.getParent(), picFile.getName(), 100);
        }
        // RESULT_OK is set only when the file has content; a cancel or a failed write finishes
        // with the default result, RESULT_CANCELED.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && new File(mPicPath).length() > 0) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("picPath", mPicPath));
        }
        finish();
    }
}
