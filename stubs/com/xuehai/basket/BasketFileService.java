// Stand-in for the platform's class basket (com.xuehai.basket, not served here; the basket, a file
// server in the classroom, is not rebuilt). No class has a basket on this host: it is never enabled,
// has no address, and a download handed to it goes to the school box service.
package com.xuehai.basket;

import com.xuehai.service.box.BoxServer;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

public class BasketFileService {

    public ServiceUrl getServiceUrl(int classId) {
        return new ServiceUrl(BasketManager.getInstance().getFileServerIp(classId));
    }

    public boolean isServerEnable(int classId) {
        return BasketManager.getInstance().getFileServerIp(classId) != null;
    }

    public void download(FileServiceStatus.DownRequest request, FileServiceCallback.Download callback) {
        BoxServer.getInstance().download(request, callback);
    }

    public static class ServiceUrl {
        private final String ip;

        ServiceUrl(String ip) {
            this.ip = ip;
        }

        /** The basket's address for the path, "" when the class has no basket. */
        public String getMicroUrl(String path) {
            return ip == null ? "" : "http://" + ip + path;
        }
    }
}
