// Stand-in for the platform's school box service (com.xuehai.service, not served here; the box, a
// server on the school's network, is not rebuilt). There is no school box on this host: every box
// service reports not enabled, and a download goes straight to its own address (the IDC source)
// through the app's HTTP download, reported to the caller as not from the box.
package com.xuehai.service.box;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xuehai.service.ServiceStatus;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

import java.util.HashMap;
import java.util.Map;

public class BoxServer {

    private static final BoxServer INSTANCE = new BoxServer();

    public static BoxServer getInstance() {
        return INSTANCE;
    }

    public void checkBoxStatus(OnBoxStatusListener listener) {
        Map<String, ServiceStatus> map = new HashMap<>();
        map.put(ServiceStatus.TYPE_BUSINESS, new ServiceStatus(0, ServiceStatus.TYPE_BUSINESS, false));
        map.put(ServiceStatus.TYPE_FILE, new ServiceStatus(0, ServiceStatus.TYPE_FILE, false));
        listener.onResult(new BoxStatus(map));
    }

    public void download(FileServiceStatus.DownRequest request, final FileServiceCallback.Download callback) {
        XHDownloadOkHttpProxy proxy = XHDownloadOkHttpProxy.createOkHttp();
        proxy.setUrl(request.getUrl());
        proxy.setSavePath(request.getSavePath());
        callback.beforeStart(false, proxy);
        proxy.setCallback(new XHRequestCallBack.XHDownloadCallBack() {
            @Override
            public void success(String savePath) {
                callback.success(savePath);
            }

            @Override
            public void failed(int code, String msg) {
                callback.failed(code, msg);
            }
        });
        proxy.request();
    }

    public interface OnBoxStatusListener {
        void onResult(BoxStatus statusMap);
    }

    public static class BoxStatus {
        private final Map<String, ServiceStatus> serviceStatusMap;

        BoxStatus(Map<String, ServiceStatus> serviceStatusMap) {
            this.serviceStatusMap = serviceStatusMap;
        }

        public Map<String, ServiceStatus> getServiceStatusMap() {
            return serviceStatusMap;
        }
    }
}
