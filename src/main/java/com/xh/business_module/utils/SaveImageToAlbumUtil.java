/*
 * Loads or takes a bitmap, writes it as a PNG into a directory, and then broadcasts a
 * media-scanner request so the gallery picks the file up. A toast reports success or failure. The
 * path overload decodes the file, may rescale it, and saves it under the camera path from
 * FilePathUtil with the source file's name.
 */
package com.xh.business_module.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片存进相册目录，并通知媒体库
 */
public class SaveImageToAlbumUtil {

    /**
     * 本地图片按给定宽高（大于 0 时）存进相册
     */
    public static void savePicToLocal(int width, int height, String picPath) {
        // decodeFile returns null for a path it cannot decode; that null goes on to the other
        // overload, which shows the failure toast.
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        if (bitmap != null && width > 0 && height > 0) {
            // Scales only when both sizes are positive. For example, width 0 with height 300 keeps
            // the decoded size.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        savePicToLocal(bitmap, FilePathUtil.getFullCameraPath(), new File(picPath).getName());
    }

    public static void savePicToLocal(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) {
            ToastUtils.showShort("图片保存失败");
            return;
        }
        File dir = new File(dirPath);
        // The result is ignored; if the folder cannot be made, opening the stream throws and the
        // failure toast is shown.
        dir.mkdirs();
        // The content is always PNG, so ".png" is appended unless already present: "a.jpg" becomes
        // "a.jpg.png".
        File file = new File(dir, fileName.endsWith(".png") ? fileName : fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtils.showShort("图片保存失败");
            return;
        }
        // Sent only after the stream has been closed by the try block, so the scanner sees the
        // complete file.
        Utils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtils.showShort("图片已保存到相册");
    }
}
