/*
 * Sends a student's answer for a question note. It saves and uploads the rendered image and, when
 * there is one, the handwriting file; once every needed upload has a URL, it submits both URLs to
 * the server as a new answer or as a resend. The two uploads run as separate background jobs and
 * meet in a shared SendDataCheck, whose flags say which URLs are needed and whose fields collect
 * them. checkToSaveSendData runs after each upload and submits only when the set is complete.
 */
package com.xh.question.viewmodel.task;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.Utils;
import com.xh.question.data.bean.QuesStuNote;
import com.xh.question.viewmodel.StuQuestionViewModel;
import com.xh.question.viewmodel.network.QuesStuNetWork;

import frame.utils.FileUtil;
import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送题目笔记
 */
public class SendQuesNoteTask {
    /**
     * Read at the moment each result is reported, so results from an earlier send still in flight
     * reach the listener of the latest call. clearAll sets it to null so that later results are
     * dropped.
     */
    private static ISendResultListener mSendResultListener;

    public static void clearAll() {
        mSendResultListener = null;
    }

    /**
     * 发送题目任务
     *
     * @param quesStuNote      题目
     * @param sendUserId 用户id
     * @param sendUserName 用户名称
     * @param renderBitmap  渲染整图
     * @param paintSavePath 题目笔迹文件路径
     * @param isReSend 是否为重发
     * @param sendResultListener 发送结果回调
     */
    public static void sendQuesNote(QuesStuNote quesStuNote, long sendUserId, String sendUserName,
                                    Bitmap renderBitmap, String paintSavePath,boolean isReSend,
                                    ISendResultListener sendResultListener) {
        // Stored before the bitmap check, so even the immediate failure below goes to this
        // listener.
        mSendResultListener = sendResultListener;

        // One check object per send, shared by both upload jobs. Its flags start true, meaning
        // both files are required until told otherwise.
        SendDataCheck sendDataCheck = new SendDataCheck();
        // Without a rendered image nothing is saved or uploaded, and the send fails at once with
        // the image-failure message.
        if (renderBitmap == null) {
            if (mSendResultListener != null) {
                mSendResultListener.onSendResult(false, "获取图片失败",quesStuNote);
            }
            return;
        }

        // Saving the bitmap to a file and uploading it happen off the calling thread. Code 1 tells
        // the upload callback to store the URL as the render URL.
        Utils.mostExecutor.execute(() -> {
            String imgPath = StuQuestionViewModel.getInstance().saveSendBitmap(renderBitmap);
            uploadFile(imgPath, 1, sendDataCheck, quesStuNote, sendUserId, sendUserName,isReSend);
        });

        if (!TextUtils.isEmpty(paintSavePath)) {
            Utils.mostExecutor.execute(() -> {
                // The new file name reuses the file name and extension of the note's current paint
                // path.
                String notePaintPath = quesStuNote.getPaintPath();
                String oldName = FileUtil.getFileName(notePaintPath);
                String extension = FileUtil.getFileExtension(notePaintPath);
                String saveName = oldName + "." + extension;//生成文件名称
                if (TextUtils.isEmpty(saveName)) {
                    saveName = String.valueOf(System.currentTimeMillis());
                }
                String paintPath = StuQuestionViewModel.getInstance().saveSendPaint(paintSavePath, saveName);
                // Code 2 makes the upload callback store the result as the paint URL.
                uploadFile(paintPath, 2, sendDataCheck, quesStuNote, sendUserId, sendUserName,isReSend);
            });
        } else {//题目无笔迹，所以不需要上传笔迹
            // Clearing this flag lets checkToSaveSendData submit with only the render URL, leaving
            // paintUrl null.
            sendDataCheck.isUploadPaint = false;
        }
    }

    private static void uploadFile(String filePath, int messageWhat
            , SendDataCheck sendDataCheck, QuesStuNote quesStuNote,
                                   long sendUserId,String sendUserName
            ,boolean isReSend) {
        // If the save step returned an empty path, the job ends with no upload and no listener
        // call.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        QuesStuNetWork.getInstance().uploadFile(filePath, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String localPath, String fileKey, String fileNetUrl, String... createTime) {
                Log.d("SendQuesNoteTask", "onSuccess: fileNetUrl = " + fileNetUrl);
                // An upload that reports success but returns no URL is treated as a failure.
                if (!TextUtils.isEmpty(fileNetUrl)) {
                    // Both upload jobs write into the same SendDataCheck, so the write happens
                    // under the class lock.
                    synchronized (SendQuesNoteTask.class) {
                        switch (messageWhat) {
                            case 1://请求上传图片
                                sendDataCheck.renderBitmapUrl = fileNetUrl;
                                break;
                            case 2://请求上传笔迹
                                sendDataCheck.paintUrl = fileNetUrl;
                                break;
                        }
                    }
                    // Called after each successful upload; only a call that finds every required
                    // URL present goes on to submit.
                    checkToSaveSendData(sendDataCheck, quesStuNote, sendUserId,isReSend,sendUserName);
                } else {
                    if (mSendResultListener != null) {
                        mSendResultListener.onSendResult(false, "文件上传失败", quesStuNote);
                    }
                }
            }

            @Override
            public void onFailed(String localPath, int retCode, String retMsg) {
                if (mSendResultListener != null) {
                    mSendResultListener.onSendResult(false, "文件上传失败", quesStuNote);
                }
            }

            @Override
            public void onProgress(double progress) {
                //文件上传进度
            }
        });
    }

    private static void checkToSaveSendData(SendDataCheck sendDataCheck, QuesStuNote quesStuNote,
                                            long sendUserId,boolean isReSend,String sendUserName) {
        // Each half passes when that file is not required or its URL is already set. Example: with
        // no handwriting, isUploadPaint is false, so once renderBitmapUrl is "u" the check passes
        // and paintUrl stays null, which the network layer sends as an empty string.
        if ((!sendDataCheck.isUploadRender || !TextUtils.isEmpty(sendDataCheck.renderBitmapUrl))
                && (!sendDataCheck.isUploadPaint || !TextUtils.isEmpty(sendDataCheck.paintUrl))) {
            //资源已上传成功
            if(isReSend){//重发问题
                reSendQues(quesStuNote,sendDataCheck.paintUrl,sendDataCheck.renderBitmapUrl);
            } else {//发送问题
                sendQuesNoteReal(quesStuNote, sendUserId,sendUserName, sendDataCheck.paintUrl, sendDataCheck.renderBitmapUrl);
            }
        }
    }

    /**
     *
     * @param quesStuNote 题目
     * @param paintUrl 笔迹地址
     * @param renderBitmapUrl 整图地址
     */
    private static void reSendQues(QuesStuNote quesStuNote,String paintUrl,String renderBitmapUrl) {
        // The image URL is passed before the paint URL, matching the imgUrl, paintUrl order of
        // reSendQuestion.
        QuesStuNetWork.getInstance().reSendQuestion(quesStuNote.getQuesId(),quesStuNote.getClassroomId(),
                renderBitmapUrl, paintUrl, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        Log.d("SendQuesNoteTask", "successCallBack: s = " + s);
                        boolean success;
                        String msg;
                        try {
                            JSONObject data = new JSONObject(s);
                            int code = JSONUtil.getInt(data, "code");
                            // Only on code 200 is the note updated: its paint and image URLs take
                            // the uploaded values and its local paint path is cleared. Other codes
                            // pass on the server msg and leave the note unchanged.
                            if (code == 200) {
                                success = true;
                                msg = "重发成功";
                                quesStuNote.setPaintUrl(paintUrl);
                                quesStuNote.setPaintPath(null);
                                quesStuNote.setImgUrl(renderBitmapUrl);
                            } else {
                                success = false;
                                msg = JSONUtil.getString(data, "msg");
                            }

                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(success, msg, quesStuNote);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(false, "解析异常", quesStuNote);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        Log.e("SendQuesNoteTask", "failedCallBack: code = " + code + " msg = " + msg);
                        if (mSendResultListener != null) {
                            mSendResultListener.onSendResult(false, msg, quesStuNote);
                        }
                    }
                });
    }
    private static void sendQuesNoteReal(QuesStuNote quesStuNote, long sendUserId,String sendUserName,
                                         String paintUrl, String renderBitmapUrl) {
        // Unlike a resend, this submit also carries the sender's id and name. The note id and
        // classroom id come from the note itself.
        QuesStuNetWork.getInstance().updateQuestion(quesStuNote.getQuesId(),
                sendUserId,quesStuNote.getClassroomId(),sendUserName,
                renderBitmapUrl, paintUrl, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        Log.d("SendQuesNoteTask", "successCallBack: s = " + s);
                        boolean success;
                        String msg;
                        try {
                            JSONObject data = new JSONObject(s);
                            int code = JSONUtil.getInt(data, "code");
                            if (code == 200) {
                                success = true;
                                msg = "发送成功";
                                quesStuNote.setPaintUrl(paintUrl);
                                quesStuNote.setPaintPath(null);
                                quesStuNote.setImgUrl(renderBitmapUrl);
                            } else {
                                success = false;
                                msg = JSONUtil.getString(data, "msg");
                            }

                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(success, msg, quesStuNote);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(false, "解析异常", quesStuNote);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        Log.e("SendQuesNoteTask", "failedCallBack: code = " + code + " msg = " + msg);
                        if (mSendResultListener != null) {
                            mSendResultListener.onSendResult(false, msg, quesStuNote);
                        }
                    }
                });
    }

    /**
     * 发送问题时，任务结果监听
     */
    public interface ISendResultListener {
        void onSendResult(boolean success, String msg, QuesStuNote quesStuNote);
    }

    /**
     * 发送问题前，对数据的核查
     */
    private static class SendDataCheck {
        /**
         * Filled in by the upload callbacks; null until the matching upload succeeds.
         */
        String renderBitmapUrl;
        String paintUrl;
        /**
         * True means that file must have a URL before submitting. isUploadPaint is set false when
         * there is no handwriting, and nothing here changes isUploadRender.
         */
        boolean isUploadRender = true;
        boolean isUploadPaint = true;
    }
}
