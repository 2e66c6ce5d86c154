package com.xh.business_module.log;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.OperationFileHelper;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.File;

/**
 * Uploads the local operation log to the file server, for reports that carry it.
 */
public class LogReportHelper {
    private static final LogReportHelper instance = new LogReportHelper();

    public interface OnLogUploadListener {
        /**
         * @param logUrl where the uploaded log can be fetched, "" when there was none to upload or
         *               the upload failed
         */
        void onUploaded(String logUrl);
    }

    public static LogReportHelper getInstance() {
        return instance;
    }

    public void uploadLog(OnLogUploadListener listener) {
        File log = new File(XHSPUtil.getString(OperationFileHelper.OPERATION_LOG), "operlog.txt");
        // No file: "" is reported at once on the caller's thread, and no request is made.
        if (!log.isFile()) {
            listener.onUploaded("");
            return;
        }
        HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104004", log.getPath(), new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String requestUrl, String message, String url, String... urls) {
                // url is where the uploaded file can be fetched. Any further urls are ignored.
                listener.onUploaded(url);
            }

            @Override
            public void onFailed(String requestUrl, int errorCode, String errorMsg) {
                // A failure is reported like a missing log, so callers cannot tell the two apart.
                listener.onUploaded("");
            }
        });
    }
}
