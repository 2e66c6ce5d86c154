package com.xh.stu.simpletopic.ui.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.util.ToastUtils;

import frame.utils.BitmapUtil;

import java.io.File;

/**
 * 拍照：调起系统相机，把拍到的照片存到本地，路径放在结果的 "picPath" 里返回
 */
public class TakeCameraActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the capture request is already pending. Starting it again would open a
        // second camera.
        if (savedInstanceState != null) {
            return;
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No app handles image capture. Tell the user and close, since starting the intent would
        // throw.
        if (camera.resolveActivity(getPackageManager()) == null) {
            ToastUtils.showShort("没有可用的相机");
            finish();
            return;
        }
        startActivityForResult(camera, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the thumbnail from the "data" extra. A null intent or null extras leave photo
        // null.
        Bitmap photo = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && photo != null) {
            File picFile = new File(FilePathUtil.getFilePathWithTime(".jpg"));
            BitmapUtil.saveBitmapFile(photo, picFile.getParent(), picFile.getName(), 100);
            String picPath = picFile.getAbsolutePath();
            setResult(Activity.RESULT_OK, new Intent().putExtra("picPath", picPath));
        }
        // Finishes in every case. On cancel or with no photo no result is set, so the caller gets
        // the canceled default.
        finish();
    }
}
