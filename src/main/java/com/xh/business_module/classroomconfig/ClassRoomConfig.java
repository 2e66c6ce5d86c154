/*
 * Process-wide holder of the teacher-side classroom state, created on the first getInstance call.
 * Most fields are plain values exposed through getters and setters. The user name and school id
 * are not stored: they are read live from the platform's logged-in user each time they are asked
 * for.
 */
package com.xh.business_module.classroomconfig;

import com.xh.common.util.Utils;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.util.HashMap;

/**
 * 教师端（及学生端打开教师页面时）当前课堂的状态。
 * 桌面 ViewPager 第 0 页是备课桌面，其余是上课桌面。
 */
public class ClassRoomConfig {

    /**
     * Double-checked locking. The volatile field lets threads that skip the lock still see a fully
     * built instance, and the second null check inside the lock stops two threads from both
     * creating one.
     */
    private static volatile ClassRoomConfig instance;

    public static ClassRoomConfig getInstance() {
        if (instance == null) {
            synchronized (ClassRoomConfig.class) {
                if (instance == null) {
                    instance = new ClassRoomConfig();
                }
            }
        }
        return instance;
    }

    private int userId;
    private String classRoomId = "";
    private String classroomName = "";
    private String bigScreenUserId = "";
    private String prepareClassRoomDeskTopId = "";
    private String beginClassRoomDeskTopId = "";
    private int classRoomViewpagerDefaultPosition;
    private boolean classRoomBroadCastStatus;
    private boolean fromTrainingPlatform;
    private boolean outLineClass;
    private boolean activeClassOver;
    private boolean schoolMode;
    private boolean pdfSyncStatus;
    private boolean pptSyncStatus;
    private float scareSize = 1f;
    private String currentPptPageUrl = "";
    private final HashMap<String, String> subTaskIdRelationMap = new HashMap<>();

    /**
     * Public field, read and written directly without a getter or lock.
     */
    public boolean isSynState;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Read from the platform user on each call; with no logged-in user this returns an empty
     * string.
     */
    public String getNickName() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        return user == null ? "" : user.getUsername();
    }

    /**
     * Same live lookup as getNickName; returns 0 when no user is logged in.
     */
    public long getSchoolId() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        return user == null ? 0 : user.getSchoolId();
    }

    public String getSchoolName() {
        return "";
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public String getBigScreenUserId() {
        return bigScreenUserId;
    }

    public String getPrepareClassRoomDeskTopId() {
        return prepareClassRoomDeskTopId;
    }

    public String getBeginClassRoomDeskTopId() {
        return beginClassRoomDeskTopId;
    }

    public int getClassRoomViewpagerDefaultPosition() {
        return classRoomViewpagerDefaultPosition;
    }

    /**
     * 第 0 页取备课桌面，否则取上课桌面
     */
    public String getDesktopIdByViewPagerPosition() {
        // Position 0 gives the prepare desktop id; any other position, e.g. 2, gives the class
        // desktop id.
        return classRoomViewpagerDefaultPosition == 0 ? prepareClassRoomDeskTopId : beginClassRoomDeskTopId;
    }

    public boolean getClassRoomBroadCastStatus() {
        return classRoomBroadCastStatus;
    }

    public boolean isFromTrainingPlatform() {
        return fromTrainingPlatform;
    }

    public boolean isOutLineClass() {
        return outLineClass;
    }

    public void setActiveClassOver(boolean activeClassOver) {
        this.activeClassOver = activeClassOver;
    }

    public void setSchoolMode(boolean schoolMode) {
        this.schoolMode = schoolMode;
    }

    public boolean getPdfSyncStatus() {
        return pdfSyncStatus;
    }

    public void setPdfSyncStatus(boolean pdfSyncStatus) {
        this.pdfSyncStatus = pdfSyncStatus;
    }

    public boolean getPptSyncStatus() {
        return pptSyncStatus;
    }

    public void setPptSyncStatus(boolean pptSyncStatus) {
        this.pptSyncStatus = pptSyncStatus;
    }

    public void setScareSize(float scareSize) {
        this.scareSize = scareSize;
    }

    public void setCurrentPptPageUrl(String currentPptPageUrl) {
        this.currentPptPageUrl = currentPptPageUrl;
    }

    /**
     * Returns the live map, not a copy, so entries added by any caller are seen by every user of
     * this instance. The field is final and is never replaced.
     */
    public HashMap<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap;
    }
}
