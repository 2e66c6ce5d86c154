/*
 * One shared manager keeps a listener for each registered activity. startPicRecord takes that
 * listener's picture and shows it full screen under a red pen layer whose strokes go to a
 * MicroRecordController. It records sound and strokes until the stop button or a cancel, then
 * uploads the packed file. On success the listener hears the address; on failure the file is kept
 * for a later reSendToNet and the listener hears an empty address. previewRecord plays a finished
 * file.
 */
package com.xh.microclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.util.ToastUtils;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.microclass.restore.strategy.OnRecordClassHelper;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Micro-classes on a picture: the teacher talks and writes over the picture of a page, the course
 * is packed and uploaded, and the screen that asked hears the file and its address (or no address
 * when the upload failed, to send it again later).
 */
public class RecordManager {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static RecordManager instance;
    /**
     * Weak keys, so an entry leaves the map once its activity is collected. Adding again for the
     * same activity replaces the earlier listener.
     */
    private final Map<Activity, OnRecordListener> listeners = new WeakHashMap<>();

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void addOnRecordListener(Activity activity, OnRecordListener listener) {
        listeners.put(activity, listener);
    }

    public void removeOnRecordListener(Activity activity) {
        listeners.remove(activity);
    }

    /**
     * Records over the picture the screen's listener gives; nothing when it gives none.
     */
    public void startPicRecord(Activity activity, String subjectName, String taskId, int position, String memo,
                               int sourceFrom, long answerId, int stuId) {
        // An activity that never registered, or whose listener says no picture can be had, records
        // nothing and sees no message.
        OnRecordListener listener = listeners.get(activity);
        if (listener == null || !listener.canGetImg()) {
            return;
        }
        Bitmap picture = listener.onGetImg();
        if (picture == null) {
            ToastUtils.showShort("图片未加载完成，无法录制微课");
            return;
        }
        // Each task gets its own folder, and the controller adds one subfolder per recording,
        // named by its course id; taskId "t1" gives <micro record path>/t1/<course id>.
        String recordPath = FilePathUtil.getMicroRecordPath() + File.separator + taskId;
        MicroRecordController controller = new MicroRecordController.Builder(activity).setMicroRecordPath(recordPath)
                .setCourseType("PICTURE").build();

        // Views are added bottom to top: picture, pen layer, then the stop button, so the button
        // stays above the strokes and can be tapped.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout content = new FrameLayout(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(picture);
        content.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MakerHandWritingView handWritingView = new MakerHandWritingView(activity);
        handWritingView.setPenColor(Color.RED);
        // The pen layer's touches go to the controller's PEN listener, so they are written into
        // the action file along with the sound.
        handWritingView.setHandWritingListener(controller.obtainHandWritingListener());
        content.addView(handWritingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView stop = new TextView(activity);
        stop.setText("结束录制");
        stop.setTextColor(Color.WHITE);
        stop.setBackgroundColor(Color.RED);
        stop.setPadding(32, 16, 32, 16);
        content.addView(stop, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        dialog.setContentView(content);

        controller.setRecordListener(new MicroRecordListener() {
            @Override
            public void onPackageCourseComplete(String path, String courseId, long duration) {
                // Milliseconds are cut to whole seconds, for example 65900 gives 65.
                int seconds = (int) (duration / 1000);
                UploadFileManager.getInstance().singleUpload(path, new UploadFileManager.UploadFileResultObserver() {
                    @Override
                    public void onBatchSuccessCallBack(List<String> urls) {
                        // The helper is told of the finished upload before the screen's listener.
                        OnRecordClassHelper.getInstance().dispatchUpLoadEnd(stuId, null);
                        // Only one file was sent, so the first address of the batch is the
                        // course's.
                        listener.onResult(path, urls.get(0), seconds);
                    }

                    @Override
                    public void onFailedCallBack(String requestUrl, int errorCode, String errorMsg) {
                        // The file is saved for a resend before the screen hears the empty
                        // address, so it can call reSendToNet later.
                        keepForResend(taskId, stuId, position, path);
                        listener.onResult(path, "", seconds);
                    }
                }, false);
            }

            @Override
            public void onPackageCourseFail(String desc) {
                // A packing failure only shows its text; the screen's listener is not called.
                ToastUtils.showShort(desc);
            }
        });
        stop.setOnClickListener(v -> {
            // Dismiss does not fire the cancel listener, so the stop is called here as well. Calls
            // after the first one do nothing, because the controller is no longer recording.
            dialog.dismiss();
            controller.stopRecord();
        });
        // Back key or touch outside cancels the dialog, and the recording stops with it.
        dialog.setOnCancelListener(d -> controller.stopRecord());
        dialog.show();
        // Recording starts after the dialog shows, so the first strokes are already captured.
        controller.startRecord();
    }

    private void keepForResend(String taskId, int stuId, int position, String path) {
        // A positive student id is saved as a single student's correction; otherwise the file is
        // saved under the task and position as an image block or question, with type 3.
        if (stuId > 0) {
            MicroClassRestoreManager.newInstance().saveSingleCorrectRestoreBean(taskId, stuId, position, path);
        } else {
            MicroClassRestoreManager.newInstance().saveImageBlockOrQuestion(taskId, position, 3, path);
        }
    }

    /**
     * Uploads a micro-class again; the listener hears its address, or none again.
     */
    public void reSendToNet(Activity activity, String filePath, String fileUrl) {
        // Without a listener for the activity nothing is uploaded.
        OnRecordListener listener = listeners.get(activity);
        if (listener == null) {
            return;
        }
        UploadFileManager.getInstance().singleUpload(filePath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> urls) {
                listener.onReSend(filePath, urls.get(0));
            }

            @Override
            public void onFailedCallBack(String requestUrl, int errorCode, String errorMsg) {
                ToastUtils.showShort("微课上传失败，请稍后再试");
                // Failure here passes null, while startPicRecord passes "", so listeners must
                // treat both as no address.
                listener.onReSend(filePath, null);
            }
        }, false);
    }

    /**
     * Plays a micro-class, in the module that takes it or else in the preview screen.
     */
    public void previewRecord(Activity activity, String path) {
        // A module that plays the path returns true, and nothing else is done; otherwise the
        // preview screen opens.
        if (OnRecordClassHelper.getInstance().dispatchMicroClassPlay(path)) {
            return;
        }
        Intent intent = new Intent(activity, StuPreviewRecordActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    /**
     * canGetImg false skips recording silently; onGetImg returning null shows a toast instead.
     */
    public interface OnRecordListener {
        boolean canGetImg();

        Bitmap onGetImg();

        void onResult(String filePath, String fileUrl, int audioLen);

        void onReSend(String filePath, String fileUrl);
    }
}
