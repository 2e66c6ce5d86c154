/*
 * Fetches the url, resolved through XHMicroServer to the configured server, with GET and
 * asynchronously. It then streams the body into savePath. An HTTP error reports its code, message
 * and body; a network or write error reports -1 with the exception message.
 */
package com.xh.xhcore.common.http.strategy.xh.download;

import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.xh.XHBaseOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.callback.BaseXHHttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file to savePath; the callback's success gets that path.
 */
public class XHDownloadOkHttpProxy extends XHBaseOkHttpProxy<XHDownloadOkHttpProxy> {

    private String savePath;

    public static XHDownloadOkHttpProxy createOkHttp() {
        return new XHDownloadOkHttpProxy();
    }

    public XHDownloadOkHttpProxy setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public XHDownloadOkHttpProxy request() {
        Request request = new Request.Builder().url(XHMicroServer.getInstance().getActualUrl(url)).build();
        newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(-1, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the response, and with it the body, on every branch,
                // including the early return.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // Reading the error body consumes it; the status line's code and message
                        // go to failed.
                        deliverFailure(r.code(), r.message(), r.body() == null ? "" : r.body().string());
                        return;
                    }
                    save(r);
                    // The stored callback is cast to a String callback: success receives savePath,
                    // not the body.
                    deliver(() -> downloadCallback().success(savePath));
                } catch (IOException e) {
                    deliverFailure(-1, String.valueOf(e.getMessage()), null);
                }
            }
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    private BaseXHHttpCallback<String> downloadCallback() {
        return (BaseXHHttpCallback<String>) callback;
    }

    private void save(Response response) throws IOException {
        File file = new File(savePath);
        File parent = file.getParentFile();
        // Creates missing parent directories; an existing parent, or a bare file name with no
        // parent, needs nothing.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Copies in 8 KB chunks so large files are never held in memory whole; a file already at
        // the path is overwritten.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
