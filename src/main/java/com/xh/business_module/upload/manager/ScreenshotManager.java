/*
 * Renders a view into a bitmap, saves it as a JPEG in the app cache directory, uploads the file,
 * then reports the returned file URL and the screenshot type to the task's screenshot endpoint.
 * The steps form a chain of callbacks: the PUT is sent only from the upload's success callback.
 * The cached file is deleted only when that PUT succeeds, so after any failure the JPEG stays in
 * the cache.
 */
package com.xh.business_module.upload.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 老师截图创建任务成功后（action_create_callback_suc），截下当前画面作为任务的截图：
 * 上传到文件服务器，再把地址交给后台（/api/v1/tasks/{id}/screenshot）。
 */
public class ScreenshotManager {
    private static final String TAG = "ScreenshotManager";

    public static void startScreenShot(View view, ScreenshotBean bean) {
        // A view that has not been laid out has zero width or height, and createBitmap rejects
        // zero sizes, so this returns early.
        if (view == null || bean == null || view.getWidth() == 0 || view.getHeight() == 0) {
            HLog.d(TAG, "截图失败: 没有可截的画面");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The name uses the bean id, so a second screenshot for the same task overwrites the
        // earlier cached file.
        File file = new File(Utils.getContext().getCacheDir(), "screenshot_" + bean.getId() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 80 on the 0 to 100 JPEG scale trades some detail for a smaller file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            HLog.d(TAG, "截图保存失败: " + e.getMessage());
            return;
        } finally {
            // Recycled in finally, so the pixel memory is released whether saving succeeded or
            // failed; the bitmap is not touched after this.
            bitmap.recycle();
        }
        HttpBaseUpload.httpUpload("http://fileserver.example/XHFileServer/file/upload/CA104004", file.getAbsolutePath(), new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String requestUrl, String message, String url, String... urls) {
                Map<String, Object> body = new HashMap<>();
                body.put("type", bean.getType());
                body.put("url", url);
                // Sends the URL returned by the upload; for example, a bean with id 42 targets
                // /api/v1/tasks/42/screenshot.
                HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/api/v1/tasks/" + bean.getId() + "/screenshot", body,
                        new BaseRequestCallBack<String>() {
                            @Override
                            public void successCallBack(String response) {
                                file.delete();
                            }

                            @Override
                            public void failedCallBack(int code, String msg) {
                                HLog.d(TAG, "截图上报失败 code=" + code + " msg=" + msg);
                            }
                        });
            }

            @Override
            public void onFailed(String requestUrl, int code, String errmsg) {
                // Upload failure is only logged, and no retry is made.
                HLog.d(TAG, "截图上传失败 code=" + code + " msg=" + errmsg);
            }
        });
    }
}
