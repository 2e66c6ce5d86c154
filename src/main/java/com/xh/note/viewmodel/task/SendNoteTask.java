/*
 * Sends a question note by uploading three parts in parallel on Utils.mostExecutor: the base
 * bitmap, the render bitmap and the paint content written to a file. Each successful upload stores
 * its URL in a SendDataCheck shared by that one send and then calls checkToSaveSendData. When the
 * needed URLs are present, that method posts them through NoteNetWork.sendQuesNote with the user,
 * classroom, size and anonymity data. Results and failures go to one static listener, which
 * clearAll can detach at any time.
 */
package com.xh.note.viewmodel.task;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.Utils;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.note.viewmodel.network.NoteNetWork;

import frame.utils.FileUtil;
import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 发送笔记任务
 */
public class SendNoteTask {
    /**
     * Holds the listener of the most recent send. Each sendQuesNoteToNet call replaces it, and
     * clearAll sets it to null, after which the null checks in the callbacks drop any late
     * results.
     */
    private static OnSendNoteListener mNoteSendListener;

    public static void sendQuesNoteToNet(Bitmap sendBottomBitmap, Bitmap sendRenderBitmap, String paintContent,
                                         long userId, String classroomId, String username, boolean isAnonymity,
                                         OnSendNoteListener onSendNoteListener) {
        // A fresh record per call keeps this send's URLs apart from other sends, and the three
        // uploads started below all fill this one record.
        SendDataCheck check = new SendDataCheck();
        mNoteSendListener = onSendNoteListener;
        int botWidth = sendBottomBitmap.getWidth();
        int botHeight = sendBottomBitmap.getHeight();
        // Only the base bitmap's size is checked, and its width and height are also sent as the
        // note size. A 0 in either dimension starts no uploads and reports failure at once.
        if (botWidth != 0 && botHeight != 0) {
            // The three tasks run on the executor and may finish in any order. The path returned
            // by saveSendBitmap is the file uploaded as type 0.
            Utils.mostExecutor.execute(() -> uploadFile(NoteSaveViewModel.getInstance().saveSendBitmap(
                    sendBottomBitmap, NoteConfig.getSendBottomImgName()), 0, check,
                    userId, classroomId, username, botWidth, botHeight, isAnonymity));

            // The render bitmap goes up as type 1 and carries the base bitmap's size, not its own.
            Utils.mostExecutor.execute(() -> uploadFile(NoteSaveViewModel.getInstance().saveSendBitmap(
                    sendRenderBitmap, NoteConfig.getSendRenderImgName()), 1, check,
                    userId, classroomId, username, botWidth, botHeight, isAnonymity));

            Utils.mostExecutor.execute(() -> {
                // The paint content is first written to a file because uploads take a local path.
                String path = NoteConfig.getSendPaintPath();
                boolean result = FileUtil.writeFile(path, paintContent);
                // On a failed write no paint upload starts, and isSendPaint false tells
                // checkToSaveSendData not to wait for a paint URL, so the note can go out with the
                // two images alone.
                check.isSendPaint = result;
                if (result) {
                    uploadFile(path, 2, check, userId, classroomId, username, botWidth, botHeight, isAnonymity);
                }
            });
        } else {
            if (mNoteSendListener != null) {
                mNoteSendListener.onSendNote(false, null, "获取图片失败");
            }
        }
    }

    /**
     * Detaches the listener only. Uploads already running keep going, but their results are no
     * longer delivered.
     */
    public static void clearAll() {
        mNoteSendListener = null;
    }

    /**
     * 上传文件
     *
     * @param urlPath       本地文件路径
     * @param type          0：上传笔记背板图；1：上传手写痕迹图；2：上传手写内容
     * @param sendDataCheck 数据检测
     */
    private static void uploadFile(String urlPath, int type, SendDataCheck sendDataCheck,
                                   long userId, String classroomId,
                                   String username, int botWidth, int botHeight, boolean isAnonymity) {
        Log.d("SendNoteTask", "uploadFile: localPath = " + urlPath);
        // Uploads the local file and, on success, records the returned URL in the slot for type,
        // then asks checkToSaveSendData whether the note can be posted.
        NoteNetWork.getInstance().uploadFile(urlPath, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String Callback, String token, String fileNetUrl, String... extras) {
                Log.d("SendNoteTask", "onSuccess: fileNetUrl = " + fileNetUrl);
                // An empty URL counts as a failed upload even though the request itself succeeded.
                if (!TextUtils.isEmpty(fileNetUrl)) {
                    // The class lock keeps the writes from the three upload callbacks apart. A
                    // type outside 0–2 stores nothing.
                    synchronized (SendNoteTask.class) {
                        switch (type) {
                            case 0:
                                sendDataCheck.botBitmapUrl = fileNetUrl;
                                break;
                            case 1:
                                sendDataCheck.renderBitmapUrl = fileNetUrl;
                                break;
                            case 2:
                                sendDataCheck.paintUrl = fileNetUrl;
                                break;
                            default:
                                break;
                        }
                    }
                    // Runs after every successful upload, but the post goes out only once the
                    // check sees all the URLs it needs.
                    checkToSaveSendData(sendDataCheck, userId, classroomId, username, botWidth, botHeight, isAnonymity);
                } else {
                    if (mNoteSendListener != null) {
                        mNoteSendListener.onSendNote(false, null, "文件上传失败");
                    }
                }
            }

            @Override
            public void onProgress(double progress) {
            }

            // One failed part reports failure. The other uploads are not cancelled, and their
            // later results still go into the record.
            @Override
            public void onFailed(String Callback, int errorCode, String msg) {
                Log.e("SendNoteTask", "onFailed: reqFlag = " + Callback + " errorCode = " + errorCode + " errorStr = " + msg);
                if (mNoteSendListener != null) {
                    mNoteSendListener.onSendNote(false, null, "文件上传失败");
                }
            }
        });
    }

    /**
     * 校验数据完整性，上传到服务器
     */
    private static void checkToSaveSendData(SendDataCheck sendDataCheck, long userId, String classroomId,
                                            String username, int botWidth, int botHeight, boolean isAnonymity) {
        // Example: bottom and render URLs are set, isSendPaint is true and paintUrl is null, so
        // nothing happens until the paint upload lands. With isSendPaint false, the same state
        // posts at once with a null paint URL.
        if (!TextUtils.isEmpty(sendDataCheck.botBitmapUrl)
                && !TextUtils.isEmpty(sendDataCheck.renderBitmapUrl)
                && (!sendDataCheck.isSendPaint || !TextUtils.isEmpty(sendDataCheck.paintUrl))) {
            NoteNetWork.getInstance().sendQuesNote(userId, classroomId, username,
                    sendDataCheck.botBitmapUrl, sendDataCheck.renderBitmapUrl, sendDataCheck.paintUrl,
                    botWidth, botHeight, isAnonymity, new BaseRequestCallBack<String>() {
                        @Override
                        public void successCallBack(String s) {
                            Log.d("SendNoteTask", "successCallBack: s = " + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // A code of 200 in the body means success, and its data object
                                // goes to the listener. Any other code passes the body's msg on as
                                // the reason.
                                int code = JSONUtil.getInt(jsonObject, "code");
                                if (code == 200) {
                                    JSONObject dataObject = JSONUtil.getJSONObject(jsonObject, "data");
                                    Log.d("SendNoteTask", "successCallBack: data = " + dataObject);
                                    if (mNoteSendListener != null) {
                                        mNoteSendListener.onSendNote(true, dataObject, "发送问贴成功");
                                    }
                                } else {
                                    String msg = JSONUtil.getString(jsonObject, "msg");
                                    if (mNoteSendListener != null) {
                                        mNoteSendListener.onSendNote(false, null, msg);
                                    }
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON ends in failure with a fixed
                                // reason.
                                e.printStackTrace();
                                if (mNoteSendListener != null) {
                                    mNoteSendListener.onSendNote(false, null, "解析异常");
                                }
                            }
                        }

                        @Override
                        public void failedCallBack(int i, String s) {
                            // A failed request passes the callback's own message through as the
                            // reason.
                            Log.e("SendNoteTask", "failedCallBack: code = " + i + " msg = " + s);
                            if (mNoteSendListener != null) {
                                mNoteSendListener.onSendNote(false, null, s);
                            }
                        }
                    });
        }
    }

    public interface OnSendNoteListener {
        /**
         * 发送问帖完成
         *
         * @param isSendSuccess    true：发送成功；false：发送失败
         * @param data             服务器返回的数据
         * @param reason           结果描述
         */
        void onSendNote(boolean isSendSuccess, JSONObject data, String reason);
    }

    /**
     * 数据完整校验
     */
    private static class SendDataCheck {
        /**
         * Set from the upload callbacks. An empty value means that part has not uploaded yet.
         */
        String botBitmapUrl;
        String renderBitmapUrl;
        String paintUrl;
        /**
         * Starts true so that a paint URL is required. It is set false only when writing the paint
         * file fails.
         */
        boolean isSendPaint = true;
    }

}
