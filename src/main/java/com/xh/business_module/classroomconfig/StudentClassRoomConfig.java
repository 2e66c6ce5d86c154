/*
 * Process-wide holder of the student's current classroom state, created lazily and read by many
 * screens. Classroom, teacher, desktop, lock and school-mode values are stored through setters.
 * The student's id, name and school id are looked up from the platform user on each call. There
 * are two reset paths: clearSynConfig resets only the sync teacher and scale values, and
 * clearAllConfig swaps in a fresh instance so every field returns to its default.
 */
package com.xh.business_module.classroomconfig;

import android.text.TextUtils;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.util.Utils;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端当前课堂的状态：进入课堂时由桌面写入，各功能页面读取，退出课堂时清空。
 * 学生本人的信息（id、昵称、学校）取自平台登录用户。
 */
public class StudentClassRoomConfig {

    /**
     * Double-checked locking. Volatile publishes a fully built instance, and it also makes the
     * replacement done in clearAllConfig visible to other threads.
     */
    private static volatile StudentClassRoomConfig instance;

    public static StudentClassRoomConfig getInstance() {
        if (instance == null) {
            synchronized (StudentClassRoomConfig.class) {
                if (instance == null) {
                    instance = new StudentClassRoomConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 课堂锁定状态；NONE 表示未锁定。
     */
    public static class ClassLockState {
        /**
         * Shared unlocked value: state 0 with empty content and help. setLockState returns this
         * same object, so comparing a state set through it with NONE by reference works.
         */
        public static final ClassLockState NONE = new ClassLockState(0, "", "");

        private final int lockState;
        private final String lockContent;
        private final String listenHelp;

        /**
         * Package-private, so outside classes get lock states only through setLockState or NONE.
         */
        ClassLockState(int lockState, String lockContent, String listenHelp) {
            this.lockState = lockState;
            this.lockContent = lockContent;
            this.listenHelp = listenHelp;
        }

        public int getLockState() {
            return lockState;
        }

        public String getLockContent() {
            return lockContent;
        }

        public String getListenHelp() {
            return listenHelp;
        }
    }

    /**
     * String fields start empty rather than null, and allDeskTopIds starts as an empty list.
     */
    private String classRoomId = "";
    private String classRoomName = "";
    private int teacherId;
    private String teacherName = "";
    private String currentClassRoomDeskTopId = "";
    private List<String> allDeskTopIds = new ArrayList<>();
    private String stuClassName = "";
    private String agentVoiceDesktopId = "";
    private String taskId = "";
    private long enterClassRoomTime;
    private boolean schoolMode;
    private String schoolModeBoxIpAddress = "";
    private String boxIpAddress = "";
    private String studentForTeacherLocalAddress = "";
    private boolean formal;
    private boolean formalToOne;
    private boolean formalToClass;
    private boolean autoClass;
    private boolean smartClass;
    private ClassLockState lockState = ClassLockState.NONE;
    private boolean signOutTempStatus;
    private boolean signOutSuccess;

    /**
     * Public fields, read and written directly; they return to their defaults only when
     * clearAllConfig swaps the instance.
     */
    public long endForCwpLockedTime;
    public boolean endForCwpLockedExpired;
    public boolean hasTimeLimit;

    //同步状态
    private boolean stuSyncStatus;
    /**
     * clearSynConfig returns these to 0, empty strings and 1f; stuSyncStatus is not among them.
     */
    private int synTeaId;
    private String synTeaClassRoomId = "";
    private String synTeaDesktopId = "";
    private float scareSize = 1f;
    private float materialScareSize = 1f;

    private CPVDUser getUser() {
        return CPVDUserData.getUser(Utils.getContext());
    }

    public int getStudentId() {
        CPVDUser user = getUser();
        // The platform user id is a long and is narrowed to int here; returns 0 when no user is
        // logged in.
        return user == null ? 0 : (int) user.getUserId();
    }

    public String getNickName() {
        CPVDUser user = getUser();
        return user == null ? "" : user.getUsername();
    }

    public long getStuSchoolId() {
        CPVDUser user = getUser();
        return user == null ? 0 : user.getSchoolId();
    }

    public String getSchoolName() {
        return "";
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public String getClassName() {
        return classRoomName;
    }

    public void setClassRoomName(String classRoomName) {
        this.classRoomName = classRoomName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCurrentClassRoomDeskTopId() {
        return currentClassRoomDeskTopId;
    }

    public void setCurrentClassRoomDeskTopId(String currentClassRoomDeskTopId) {
        this.currentClassRoomDeskTopId = currentClassRoomDeskTopId;
    }

    public List<String> getAllDeskTopIds() {
        return allDeskTopIds;
    }

    /**
     * Stores the caller's list itself, and getAllDeskTopIds returns that same list, so changes
     * made by either side are shared.
     */
    public void setAllDeskTopIds(List<String> allDeskTopIds) {
        this.allDeskTopIds = allDeskTopIds;
    }

    public String getStuClassName() {
        return stuClassName;
    }

    public void setStuClassName(String stuClassName) {
        this.stuClassName = stuClassName;
    }

    public void setAgentVoiceDesktopId(String agentVoiceDesktopId) {
        this.agentVoiceDesktopId = agentVoiceDesktopId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getEnterClassRoomTime() {
        return enterClassRoomTime;
    }

    public void setEnterClassRoomTime(long enterClassRoomTime) {
        this.enterClassRoomTime = enterClassRoomTime;
    }

    public boolean isSchoolMode() {
        return schoolMode;
    }

    public void setSchoolMode(boolean schoolMode) {
        this.schoolMode = schoolMode;
    }

    public String getSchoolModeBoxIpAddress() {
        return schoolModeBoxIpAddress;
    }

    public void setSchoolModeBoxIpAddress(String schoolModeBoxIpAddress) {
        this.schoolModeBoxIpAddress = schoolModeBoxIpAddress;
    }

    public String getBoxIpAddress() {
        return boxIpAddress;
    }

    public String getStudentForTeacherLocalAddress() {
        return studentForTeacherLocalAddress;
    }

    public void setStudentForTeacherLocalAddress(String studentForTeacherLocalAddress) {
        this.studentForTeacherLocalAddress = studentForTeacherLocalAddress;
    }

    /**
     * 正课堂
     */
    public boolean isFormal() {
        return formal;
    }

    public void setFormal(boolean formal) {
        this.formal = formal;
    }

    public boolean isFormalToOne() {
        return formalToOne;
    }

    public boolean isFormalToClass() {
        return formalToClass;
    }

    public boolean isAutoClass() {
        return autoClass;
    }

    public boolean isSmartClass() {
        return smartClass;
    }

    /**
     * 课堂已结束（下课）
     */
    public boolean classIsOver() {
        // The answer comes from UpClassStateHelper, not from a field here, so clearAllConfig does
        // not change it.
        return UpClassStateHelper.isEndUpClass();
    }

    public ClassLockState getLockState() {
        return lockState;
    }

    /**
     * lockState 为 0 且无听课帮助时回到 NONE。
     */
    public void setLockState(int lockState, String lockContent, String listenHelp) {
        // Example: (0, "locked", "") resets to NONE and drops the content. (0, "", "help") stores
        // a new state because help text is present. Any non-zero state is always stored.
        if (lockState == 0 && TextUtils.isEmpty(listenHelp)) {
            this.lockState = ClassLockState.NONE;
        } else {
            this.lockState = new ClassLockState(lockState, lockContent, listenHelp);
        }
    }

    public void setSignOutTempStatus(boolean signOutTempStatus) {
        this.signOutTempStatus = signOutTempStatus;
    }

    public void setSignOutSuccess(boolean signOutSuccess) {
        this.signOutSuccess = signOutSuccess;
    }

    public boolean isStuSyncStatus() {
        return stuSyncStatus;
    }

    public void setStuSyncStatus(boolean stuSyncStatus) {
        this.stuSyncStatus = stuSyncStatus;
    }

    public int getSynTeaId() {
        return synTeaId;
    }

    public void setSynTeaId(int synTeaId) {
        this.synTeaId = synTeaId;
    }

    public String getSynTeaClassRoomId() {
        return synTeaClassRoomId;
    }

    public void setSynTeaClassRoomId(String synTeaClassRoomId) {
        this.synTeaClassRoomId = synTeaClassRoomId;
    }

    public String getSynTeaDesktopId() {
        return synTeaDesktopId;
    }

    public void setSynTeaDesktopId(String synTeaDesktopId) {
        this.synTeaDesktopId = synTeaDesktopId;
    }

    public float getScareSize() {
        return scareSize;
    }

    public void setScareSize(float scareSize) {
        this.scareSize = scareSize;
    }

    public float getMaterialScareSize() {
        return materialScareSize;
    }

    public void setMaterialScaleSize(float materialScareSize) {
        this.materialScareSize = materialScareSize;
    }

    /**
     * 退出同步页面时清除同步老师的信息和缩放比例
     */
    public void clearSynConfig() {
        // Leaves stuSyncStatus and the classroom fields untouched; only the synced teacher's ids
        // and both scale values are reset.
        synTeaId = 0;
        synTeaClassRoomId = "";
        synTeaDesktopId = "";
        scareSize = 1f;
        materialScareSize = 1f;
    }

    /**
     * 退出课堂时清除全部课堂状态
     */
    public void clearAllConfig() {
        // Replaces the shared instance rather than clearing fields. A reference obtained before
        // this call keeps the old values, while later getInstance calls return the new object.
        instance = new StudentClassRoomConfig();
    }
}
