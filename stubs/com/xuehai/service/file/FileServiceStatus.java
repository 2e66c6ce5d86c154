// Stand-in for the platform's file service (com.xuehai.service, not served here): a download request.
package com.xuehai.service.file;

public class FileServiceStatus {

    public static class DownRequest {
        private final String url;
        private final String savePath;
        private boolean autoRetry = true;
        private int classId;

        public DownRequest(String url, String savePath) {
            this.url = url;
            this.savePath = savePath;
        }

        public String getUrl() {
            return url;
        }

        public String getSavePath() {
            return savePath;
        }

        public void setAutoRetry(boolean autoRetry) {
            this.autoRetry = autoRetry;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }
    }
}
