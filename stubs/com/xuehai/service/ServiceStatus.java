// Stand-in for the platform's school services (com.xuehai.service, not served here): whether one
// service of a class (class id 0: the school box) can be used.
package com.xuehai.service;

public class ServiceStatus {
    public static final String TYPE_BUSINESS = "business";
    public static final String TYPE_FILE = "file";

    private final int classId;
    private final String serverType;
    private final boolean enable;

    public ServiceStatus(int classId, String serverType, boolean enable) {
        this.classId = classId;
        this.serverType = serverType;
        this.enable = enable;
    }

    public int getClassId() {
        return classId;
    }

    public String getServerType() {
        return serverType;
    }

    public boolean isEnable() {
        return enable;
    }
}
