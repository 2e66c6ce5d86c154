/*
 * batchUpload builds one multipart form from the paths, sends it asynchronously to the address
 * XHMicroServer resolves for url, and parses the JSON answer. Every outcome is posted to the main
 * thread, and each listener call hands back the url it was given. httpUpload is the one-file case
 * with empty fileType and fileNames.
 */
package com.xh.common.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the file server in one multipart POST ("file" parts, plus the fileType and
 * fileNames fields). The server answers {code, msg, data: [address of each file]}.
 */
public class HttpBaseUpload {

    /**
     * One client serves all uploads, so its connection pool and threads are shared across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    public static void httpUpload(String url, String filePath, RequestCallBack.UploadListener listener) {
        batchUpload(url, Collections.singletonList(filePath), "", "", listener);
    }

    public static void batchUpload(String url, List<String> filePaths, String fileType, String fileNames,
                                   RequestCallBack.UploadListener listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileType", fileType == null ? "" : fileType)
                .addFormDataPart("fileNames", fileNames == null ? "" : fileNames);
        // A path that is not a regular file fails the whole upload before anything is sent; an
        // empty list sends only the two text fields.
        for (String path : filePaths) {
            File file = new File(path);
            if (!file.isFile()) {
                onMain(() -> listener.onFailed(url, -1, "no such file: " + path));
                return;
            }
            body.addFormDataPart("file", file.getName(), RequestBody.create(OCTET, file));
        }
        Request request = new Request.Builder().url(XHMicroServer.getInstance().getActualUrl(url)).post(body.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> listener.onFailed(url, -1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into text before close, because the parsing below still needs
                // it.
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                String[] urls;
                String msg;
                try {
                    JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
                    msg = answer.has("msg") ? answer.get("msg").getAsString() : "";
                    // An HTTP error short-circuits and reports the body's code if present, else
                    // the HTTP status; for example HTTP 500 with {"msg":"x"} gives onFailed(url,
                    // 500, "x").
                    if (!response.isSuccessful() || answer.get("code").getAsInt() != 200) {
                        int code = answer.has("code") ? answer.get("code").getAsInt() : response.code();
                        onMain(() -> listener.onFailed(url, code, msg));
                        return;
                    }
                    JsonArray data = answer.getAsJsonArray("data");
                    urls = new String[data.size()];
                    for (int i = 0; i < urls.length; i++) {
                        urls[i] = data.get(i).getAsString();
                    }
                } catch (RuntimeException e) {
                    // Reached when the body is not the expected JSON, for example a 2xx answer
                    // with no code field or a data entry that cannot be read as a string; it
                    // reports the HTTP status with the raw body as the message.
                    onMain(() -> listener.onFailed(url, response.code(), text));
                    return;
                }
                // The first address is also passed on its own for single-file callers; an empty
                // data array gives "" there.
                onMain(() -> listener.onSuccess(url, msg, urls.length > 0 ? urls[0] : "", urls));
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
