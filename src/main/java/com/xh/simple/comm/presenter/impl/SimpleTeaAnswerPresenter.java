/*
 * Loads, caches and publishes a teacher's reference answer for one task, keyed by mTaskId from the
 * intent. The teacher page restores from three local files (handwriting, keyboard text and image
 * JSON) that saveLocalAnswer writes. Other views fetch the answer with a GET, download the strokes
 * file and then restore. Submitting uploads the files that exist, after which
 * teacherUploadAnswerSuccess POSTs the answer built from the upload URLs and the local keyboard
 * text, and on success sends it over the correction channel. Board size and image rect live in
 * fields shared by these paths, and every file path and request uses mTaskId, so initIntent must
 * run first.
 */
package com.xh.simple.comm.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.SimpleUploadTempFileBean;
import com.xh.comm.bean.UploadTempStrokesFileBean;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.manager.UploadTempFileService;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.comm.ui.ISimpleTeaAnswerView;
import com.xh.simple.tea.ui.impl.SimpleTeaAnswerTeaActivity;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.manager.CorrectChannelManager;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.utils.FileUtil;

import java.util.ArrayList;

/**
 * 参考答案：老师手写、键盘文字和一张图片，先存本地(下次进来接着编辑)，提交时上传文件后保存到服务端并通知学生；
 * 学生端从服务端取来下载后显示
 */
public class SimpleTeaAnswerPresenter extends XhBasePresenter<ISimpleTeaAnswerView> {
    private static final String TAG = "SimpleTeaAnswerPresenter";
    private static final String URL = "/api/v1/question/teacherAnswer";
    private String mTaskId;
    /**
     * mBoardWidth is set only by saveLocalAnswer, while mBoardHeight is also set by
     * downloadStrokes; both start at 0.
     */
    private int mBoardWidth;
    private int mBoardHeight;
    /**
     * Local path of the background image; submit queues it only if the file exists.
     */
    private String mImagePath;
    /**
     * Image position as left, top, width, height, in the same order everywhere it is written and
     * read; all zeros until restored or saved.
     */
    private int[] mImageRect = new int[4];

    public void initIntent(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
    }

    /**
     * 老师端恢复本地存的答案，学生端取服务端的答案
     */
    public void initTeacherAnswerBean() {
        // Teacher page restores from local files. mBoardWidth is still 0 here unless
        // saveLocalAnswer already ran, so restore falls back to a width of 1024.
        if (mView instanceof SimpleTeaAnswerTeaActivity) {
            ImageParams image = GsonUtil.fromJson(ImageParams.class, FileUtil.readFile(imageParamsPath()));
            // Without saved image JSON, mImagePath and mImageRect keep their current values.
            if (image != null) {
                mImagePath = image.url;
                mImageRect = image.rect;
            }
            restore(mBoardWidth, mImagePath, FileUtil.readFile(keyboardPath()), FileUtil.readFile(handwritingPath()));
            return;
        }
        // Progress is hidden in both callbacks; on success it is hidden before the strokes
        // download starts.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, URL, new TaskIdReqBean(mTaskId), new BaseRequestCallBack<TeacherAnswerResBean>() {
            @Override
            public void successCallBack(TeacherAnswerResBean resBean) {
                CommonDialogHelper.getInstance().hideProgress();
                // A non-200 code or missing data is treated as no answer having been set.
                if (resBean.code != 200 || resBean.data == null) {
                    ToastUtils.showShort("老师还没有设置答案");
                    return;
                }
                ChannelTeacherAnswerBean answer = resBean.data;
                ImageParams image = GsonUtil.fromJson(ImageParams.class, answer.getImageParams());
                // The rect is taken from the JSON, but the image URL is only passed on and is not
                // stored in mImagePath.
                if (image != null) {
                    mImageRect = image.rect;
                }
                downloadStrokes(answer, image == null ? null : image.url);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
            }
        });
    }

    /**
     * Stores the board height, then restores once the strokes are known. With no strokes URL it
     * restores at once. Otherwise it downloads into this task's local handwriting path, the same
     * file saveLocalAnswer writes. If the download fails it restores with empty strokes, so the
     * text and image still show.
     */
    private void downloadStrokes(ChannelTeacherAnswerBean answer, String imageUrl) {
        mBoardHeight = answer.getBoardHeight();
        String strokesUrl = answer.getHandWritingParams();
        if (TextUtils.isEmpty(strokesUrl)) {
            restore(answer.getBoardWidth(), imageUrl, answer.getKeyBoardParams(), "");
            return;
        }
        DownloadFileManager.getInstance().downloadFile(strokesUrl, handwritingPath(), new DownloadFileManager.DownloadFileObserver() {
            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onStartDownload(boolean isUseResumeFile) {
            }

            @Override
            public void onDownloadSuccess(String localFilePath, Object[] args) {
                // Reads the downloaded file back so that restore gets the stroke content rather
                // than the URL.
                restore(answer.getBoardWidth(), imageUrl, answer.getKeyBoardParams(), FileUtil.readFile(localFilePath));
            }

            @Override
            public void onDownloadFailed(int code, String msg) {
                ToastUtils.showShort("下载老师笔迹失败 code=" + code);
                restore(answer.getBoardWidth(), imageUrl, answer.getKeyBoardParams(), "");
            }
        });
    }

    /**
     * Does nothing once the view is detached. The width is passed as both template and board
     * width, and with mBoardHeight as the render size. A width of 0 becomes 1024, so (0, height
     * 600) renders at {1024, 600}, while 800 gives {800, 600}.
     */
    private void restore(int boardWidth, String imageUrl, String keyboard, String strokes) {
        if (mView != null) {
            int width = boardWidth > 0 ? boardWidth : 1024;
            mView.restoreContent(width, width, imageUrl, mImageRect, keyboard, new int[]{width, mBoardHeight}, strokes);
        }
    }

    /**
     * 存到本地：笔迹、文字、图片及其位置
     */
    public void saveLocalAnswer(String bgImageUrl, String strokes, String keyboardContent, int height, int width, int[] editTextParams, FrameLayout.LayoutParams imageParams) {
        mBoardWidth = width;
        mBoardHeight = height;
        mImagePath = bgImageUrl;
        // imageParams must not be null; its margins and size become the rect as left, top, width
        // and height.
        mImageRect = new int[]{imageParams.leftMargin, imageParams.topMargin, imageParams.width, imageParams.height};
        // Each save overwrites all three files for this task, so the latest state wins.
        FileUtil.writeFile(handwritingPath(), strokes);
        FileUtil.writeFile(keyboardPath(), keyboardContent);
        ImageParams image = new ImageParams();
        image.url = bgImageUrl;
        image.rect = mImageRect;
        FileUtil.writeFile(imageParamsPath(), GsonUtil.toJsonStr(image));
    }

    /**
     * 上传笔迹和图片文件，全部上传后(teacherUploadAnswerSuccess)保存答案
     */
    public void submitTeacherAnswer() {
        // Each local file is queued only if it exists; the image entry also carries the four rect
        // values.
        ArrayList<SimpleUploadTempFileBean> files = new ArrayList<>();
        if (FileUtil.isFileExist(handwritingPath())) {
            files.add(new SimpleUploadTempFileBean(0, 1, handwritingPath()));
        }
        if (FileUtil.isFileExist(mImagePath)) {
            files.add(new SimpleUploadTempFileBean(2, 1, mImageRect[0], mImageRect[1], mImageRect[2], mImageRect[3], mImagePath));
        }
        CommonDialogHelper.getInstance().showProgress(false);
        // With nothing to upload, the save goes straight to the POST with an empty list, so the
        // answer then carries only keyboard text. The progress shown above is hidden in the POST
        // callbacks.
        if (files.isEmpty()) {
            teacherUploadAnswerSuccess(new UploadTempStrokesFileBean(mTaskId, files));
        } else {
            UploadTempFileService.startUploadAction(mTaskId, files);
        }
    }

    public void teacherUploadAnswerSuccess(UploadTempStrokesFileBean uploadBean) {
        // Upload results for any other task are ignored.
        if (!TextUtils.equals(mTaskId, uploadBean.getTaskId())) {
            return;
        }
        String strokesUrl = "";
        ImageParams image = new ImageParams();
        image.rect = mImageRect;
        // An entry whose local path is the handwriting file supplies the strokes URL, and any
        // other entry is taken as the image. For example, uploading the strokes and the image
        // gives strokesUrl from the first and image JSON {url, rect} from the second.
        for (SimpleUploadTempFileBean file : uploadBean.getTempStrokesBeanArrayList()) {
            if (file.getLocalPath().equals(handwritingPath())) {
                strokesUrl = file.getOnlineUrl();
            } else {
                image.url = file.getOnlineUrl();
            }
        }
        // Image JSON is sent only when an image URL was found, otherwise an empty string. Keyboard
        // text is read from the local file, not from a field.
        ChannelTeacherAnswerBean answer = new ChannelTeacherAnswerBean(mTaskId, mBoardWidth, mBoardHeight, strokesUrl,
                FileUtil.readFile(keyboardPath()), image.url == null ? "" : GsonUtil.toJsonStr(image));
        HLog.d(TAG, "保存参考答案 请求url: " + URL + " taskId=" + mTaskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, URL, answer, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean resBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (resBean.getCode() != 200) {
                    ToastUtils.showShort("保存答案失败 msg: " + resBean.getMsg() + " code: " + resBean.getCode());
                    return;
                }
                // Only after the server accepts the save is the answer sent over the correction
                // channel and the view told.
                CorrectChannelManager.getInstance().sendSetTeacherAnswerMsg(answer);
                if (mView != null) {
                    mView.setTeacherAnswerSuccess();
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
            }
        });
    }

    /**
     * 图库选的图不走这里，由消息 simple_teacher_set_answer_crop_image_path 带回
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private String handwritingPath() {
        return FilePathUtil.getTeacherHandwritingAnswerFileRoot(mTaskId);
    }

    private String keyboardPath() {
        return FilePathUtil.getTeacherKeyboardAnswerFileRoot(mTaskId);
    }

    /**
     * Image JSON sits next to the keyboard file, using its path plus a suffix.
     */
    private String imageParamsPath() {
        return keyboardPath() + "_image";
    }

    /**
     * Converted through GsonUtil, both for the local image file and for the answer's image params.
     */
    private static class ImageParams {
        private String url;
        private int[] rect;
    }

    /**
     * Request body for the GET, holding only the task id.
     */
    private static class TaskIdReqBean {
        private final String taskId;

        TaskIdReqBean(String taskId) {
            this.taskId = taskId;
        }
    }

    /**
     * Response of the GET; code 200 with non-null data means an answer exists.
     */
    private static class TeacherAnswerResBean {
        private int code;
        private String msg;
        private ChannelTeacherAnswerBean data;
    }
}
