// Stand-in for the platform's class basket (com.xuehai.basket, not served here; the basket and the
// school box are servers on the school's network and are not rebuilt). No class has a basket or box
// on this host: every check answers each class's business and file services not enabled, with no
// address, and since that never changes there is nothing to tell observers.
package com.xuehai.basket;

import com.xuehai.service.ServiceObserver;
import com.xuehai.service.ServiceStatus;

import java.util.ArrayList;
import java.util.List;

public class BasketManager {

    private static final BasketManager INSTANCE = new BasketManager();
    private final BasketFileService basketFileService = new BasketFileService();
    private boolean schoolMode;

    public static BasketManager getInstance() {
        return INSTANCE;
    }

    public static void addObserver(ServiceObserver observer) {
    }

    public static void removeObserver(ServiceObserver observer) {
    }

    public BasketFileService getBasketFileServer() {
        return basketFileService;
    }

    /** Whether the app uses the school box rather than a class basket. */
    public void setSchoolMode(boolean schoolMode) {
        this.schoolMode = schoolMode;
    }

    public void asyncCheckService(int[] classIds, OnCheckServiceListener listener) {
        List<ServiceStatus> statuses = new ArrayList<>();
        for (int classId : classIds) {
            statuses.add(new ServiceStatus(classId, getBusinessServerType(classId), getBusinessServerIp(classId) != null));
            statuses.add(new ServiceStatus(classId, getFileServerType(classId), getFileServerIp(classId) != null));
        }
        listener.onFinish(statuses);
    }

    public boolean isBusinessEnable(int classId, List<ServiceStatus> statuses) {
        return isEnable(classId, ServiceStatus.TYPE_BUSINESS, statuses);
    }

    public boolean isFileEnable(int classId, List<ServiceStatus> statuses) {
        return isEnable(classId, ServiceStatus.TYPE_FILE, statuses);
    }

    private boolean isEnable(int classId, String type, List<ServiceStatus> statuses) {
        for (ServiceStatus status : statuses) {
            if (status.getClassId() == classId && type.equals(status.getServerType())) {
                return status.isEnable();
            }
        }
        return false;
    }

    public String getBusinessServerType(int classId) {
        return ServiceStatus.TYPE_BUSINESS;
    }

    public String getFileServerType(int classId) {
        return ServiceStatus.TYPE_FILE;
    }

    /** The class's basket (or, for class 0, the box) address: none on this host. */
    public String getBusinessServerIp(int classId) {
        return null;
    }

    public String getFileServerIp(int classId) {
        return null;
    }

    public interface OnCheckServiceListener {
        void onFinish(List<ServiceStatus> businessFileServiceBeans);
    }
}
