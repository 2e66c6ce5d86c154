/*
 * Stores a classroom task as a greenDAO row in the TaskDetail table, keyed by the task id string,
 * with many plain counter, flag and text columns. Two to-one links hang off columns: taskType
 * points at a MenuDetail id, and sourceId at a ResourceInfo key. getResourceInfo loads the
 * resource through the attached DaoSession and caches it against the key it used, while the two
 * relation setters change the link and its column together. getStuCurrentTaskId and
 * getSubTaskIdRelationMap derive their values from subTaskId and from the JSON in
 * subTaskIdRelationMapStr. fromPrepareDeskTop is transient and lives only in memory.
 */
package com.xh.business_module.db;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.greendao.DaoSession;
import com.xh.greendao.ResourceInfoDao;

import java.util.HashMap;

import org.greenrobot.greendao.DaoException;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.ToOne;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A task on a classroom desktop, as the server sends it and as it is kept locally.
 */
@Entity(nameInDb = "TaskDetail")
public class TaskDetail {
    /**
     * This is the primary key of the TaskDetail table, so saving another bean with the same taskId
     * through insertOrReplace replaces the row.
     */
    @Id
    private String taskId;
    private String classroomId;
    private String desktopId;
    /**
     * taskType is a long and also serves as the join column to MenuDetail's id. getItemType
     * narrows it to int, so a value above Integer.MAX_VALUE wraps; for example, 2147483648L
     * becomes -2147483648.
     */
    private long taskType;
    private int number;
    private int completedNum;
    /**
     * Kept as one String. Nothing in this class splits or counts it, and completedNum is a
     * separate column that is never checked against it.
     */
    private String completedUserIdList;
    private String memo;
    private int isMemoVisible;
    private int isRelated;
    private String content;
    private int timeLength;
    private String defaultDesktopId;
    private long createTime;
    private int isFromPPT;
    private int isStartUpload;
    private int viewedNum;
    private int originTotalNumber;
    private int isShowResult;
    private int positive;
    private int negative;
    private int isVote;
    private String localAudioPath;
    private int index;
    /**
     * This is the join column for resourceInfo. setResourceInfo overwrites it with the resource's
     * own source id, or with null when given null.
     */
    private String sourceId;
    private String defaultDesktopName;
    private String extend;
    private String materialIcon;
    private int sentMark;
    private int taskStatus;
    private String viewedIds;
    private int unScoredNum;
    private boolean finishSign;
    private int modifyType;
    private String subDesktopId;
    private int score;
    private float answerCardMark;
    private int asideStatus;
    private int mediaTime;
    private int percent;
    private int waitMaxTime;
    private int taskMaxTime;
    private boolean homeworkAutoPass;
    private boolean advanceSignOut;
    private int interactionLength;
    private int pauseLength;
    private int teaWidth;
    private int teaHeight;
    private int showStatus;
    private String backupTaskId;
    /**
     * Raw JSON text for the map from sub desktop to sub task. getSubTaskIdRelationMap parses it
     * anew on every call, so edits to a returned map are never written back here.
     */
    private String subTaskIdRelationMapStr;
    /**
     * When non-empty, it takes the place of taskId in getStuCurrentTaskId.
     */
    private String subTaskId;
    private String endForCwpLockContent;
    private int stuDoingAnswerTag;
    private String classroomStageContent;
    /**
     * Joined through taskType; setMenuDetail keeps this object and the taskType column in step.
     */
    @ToOne(joinProperty = "taskType")
    private MenuDetail menuDetail;
    /**
     * Holds the cached result for the key recorded in resourceInfo__resolvedKey.
     */
    @ToOne(joinProperty = "sourceId")
    private ResourceInfo resourceInfo;
    @Transient
    private boolean fromPrepareDeskTop;
    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * The key that the cached resourceInfo belongs to. Null means nothing has been resolved yet,
     * and being transient it is dropped when the bean is serialized.
     */
    private transient String resourceInfo__resolvedKey;

    /**
     * Sets every column in declaration order but none of the relation caches or the DaoSession.
     * The first getResourceInfo call on such a bean therefore takes the load path, and it throws
     * if no session has been attached.
     */
    public TaskDetail(String taskId, String classroomId, String desktopId, long taskType, int number, int completedNum, String completedUserIdList, String memo, int isMemoVisible, int isRelated, String content, int timeLength, String defaultDesktopId, long createTime, int isFromPPT, int isStartUpload, int viewedNum, int originTotalNumber, int isShowResult, int positive, int negative, int isVote, String localAudioPath, int index, String sourceId, String defaultDesktopName, String extend, String materialIcon, int sentMark, int taskStatus, String viewedIds, int unScoredNum, boolean finishSign, int modifyType, String subDesktopId, int score, float answerCardMark, int asideStatus, int mediaTime, int percent, int waitMaxTime, int taskMaxTime, boolean homeworkAutoPass, boolean advanceSignOut, int interactionLength, int pauseLength, int teaWidth, int teaHeight, int showStatus, String backupTaskId, String subTaskIdRelationMapStr, String subTaskId, String endForCwpLockContent, int stuDoingAnswerTag, String classroomStageContent) {
        this.taskId = taskId;
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskType = taskType;
        this.number = number;
        this.completedNum = completedNum;
        this.completedUserIdList = completedUserIdList;
        this.memo = memo;
        this.isMemoVisible = isMemoVisible;
        this.isRelated = isRelated;
        this.content = content;
        this.timeLength = timeLength;
        this.defaultDesktopId = defaultDesktopId;
        this.createTime = createTime;
        this.isFromPPT = isFromPPT;
        this.isStartUpload = isStartUpload;
        this.viewedNum = viewedNum;
        this.originTotalNumber = originTotalNumber;
        this.isShowResult = isShowResult;
        this.positive = positive;
        this.negative = negative;
        this.isVote = isVote;
        this.localAudioPath = localAudioPath;
        this.index = index;
        this.sourceId = sourceId;
        this.defaultDesktopName = defaultDesktopName;
        this.extend = extend;
        this.materialIcon = materialIcon;
        this.sentMark = sentMark;
        this.taskStatus = taskStatus;
        this.viewedIds = viewedIds;
        this.unScoredNum = unScoredNum;
        this.finishSign = finishSign;
        this.modifyType = modifyType;
        this.subDesktopId = subDesktopId;
        this.score = score;
        this.answerCardMark = answerCardMark;
        this.asideStatus = asideStatus;
        this.mediaTime = mediaTime;
        this.percent = percent;
        this.waitMaxTime = waitMaxTime;
        this.taskMaxTime = taskMaxTime;
        this.homeworkAutoPass = homeworkAutoPass;
        this.advanceSignOut = advanceSignOut;
        this.interactionLength = interactionLength;
        this.pauseLength = pauseLength;
        this.teaWidth = teaWidth;
        this.teaHeight = teaHeight;
        this.showStatus = showStatus;
        this.backupTaskId = backupTaskId;
        this.subTaskIdRelationMapStr = subTaskIdRelationMapStr;
        this.subTaskId = subTaskId;
        this.endForCwpLockContent = endForCwpLockContent;
        this.stuDoingAnswerTag = stuDoingAnswerTag;
        this.classroomStageContent = classroomStageContent;
    }

    /**
     * Every int and float starts at 0, every boolean at false and every String at null, so
     * getStuCurrentTaskId also returns null until a task id is set.
     */
    public TaskDetail() {
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getClassroomId() {
        return this.classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return this.desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public long getTaskType() {
        return this.taskType;
    }

    public void setTaskType(long taskType) {
        this.taskType = taskType;
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getCompletedNum() {
        return this.completedNum;
    }

    public void setCompletedNum(int completedNum) {
        this.completedNum = completedNum;
    }

    public String getCompletedUserIdList() {
        return this.completedUserIdList;
    }

    public void setCompletedUserIdList(String completedUserIdList) {
        this.completedUserIdList = completedUserIdList;
    }

    public String getMemo() {
        return this.memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getIsMemoVisible() {
        return this.isMemoVisible;
    }

    public void setIsMemoVisible(int isMemoVisible) {
        this.isMemoVisible = isMemoVisible;
    }

    public int getIsRelated() {
        return this.isRelated;
    }

    public void setIsRelated(int isRelated) {
        this.isRelated = isRelated;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTimeLength() {
        return this.timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public String getDefaultDesktopId() {
        return this.defaultDesktopId;
    }

    public void setDefaultDesktopId(String defaultDesktopId) {
        this.defaultDesktopId = defaultDesktopId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsFromPPT() {
        return this.isFromPPT;
    }

    public void setIsFromPPT(int isFromPPT) {
        this.isFromPPT = isFromPPT;
    }

    public int getIsStartUpload() {
        return this.isStartUpload;
    }

    public void setIsStartUpload(int isStartUpload) {
        this.isStartUpload = isStartUpload;
    }

    public int getViewedNum() {
        return this.viewedNum;
    }

    public void setViewedNum(int viewedNum) {
        this.viewedNum = viewedNum;
    }

    public int getOriginTotalNumber() {
        return this.originTotalNumber;
    }

    public void setOriginTotalNumber(int originTotalNumber) {
        this.originTotalNumber = originTotalNumber;
    }

    public int getIsShowResult() {
        return this.isShowResult;
    }

    public void setIsShowResult(int isShowResult) {
        this.isShowResult = isShowResult;
    }

    public int getPositive() {
        return this.positive;
    }

    public void setPositive(int positive) {
        this.positive = positive;
    }

    public int getNegative() {
        return this.negative;
    }

    public void setNegative(int negative) {
        this.negative = negative;
    }

    public int getIsVote() {
        return this.isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public String getLocalAudioPath() {
        return this.localAudioPath;
    }

    public void setLocalAudioPath(String localAudioPath) {
        this.localAudioPath = localAudioPath;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDefaultDesktopName() {
        return this.defaultDesktopName;
    }

    public void setDefaultDesktopName(String defaultDesktopName) {
        this.defaultDesktopName = defaultDesktopName;
    }

    public String getExtend() {
        return this.extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getMaterialIcon() {
        return this.materialIcon;
    }

    public void setMaterialIcon(String materialIcon) {
        this.materialIcon = materialIcon;
    }

    public int getSentMark() {
        return this.sentMark;
    }

    public void setSentMark(int sentMark) {
        this.sentMark = sentMark;
    }

    public int getTaskStatus() {
        return this.taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getViewedIds() {
        return this.viewedIds;
    }

    public void setViewedIds(String viewedIds) {
        this.viewedIds = viewedIds;
    }

    public int getUnScoredNum() {
        return this.unScoredNum;
    }

    public void setUnScoredNum(int unScoredNum) {
        this.unScoredNum = unScoredNum;
    }

    public boolean getFinishSign() {
        return this.finishSign;
    }

    public void setFinishSign(boolean finishSign) {
        this.finishSign = finishSign;
    }

    public int getModifyType() {
        return this.modifyType;
    }

    public void setModifyType(int modifyType) {
        this.modifyType = modifyType;
    }

    public String getSubDesktopId() {
        return this.subDesktopId;
    }

    public void setSubDesktopId(String subDesktopId) {
        this.subDesktopId = subDesktopId;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public float getAnswerCardMark() {
        return this.answerCardMark;
    }

    public void setAnswerCardMark(float answerCardMark) {
        this.answerCardMark = answerCardMark;
    }

    public int getAsideStatus() {
        return this.asideStatus;
    }

    public void setAsideStatus(int asideStatus) {
        this.asideStatus = asideStatus;
    }

    public int getMediaTime() {
        return this.mediaTime;
    }

    public void setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
    }

    public int getPercent() {
        return this.percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getWaitMaxTime() {
        return this.waitMaxTime;
    }

    public void setWaitMaxTime(int waitMaxTime) {
        this.waitMaxTime = waitMaxTime;
    }

    public int getTaskMaxTime() {
        return this.taskMaxTime;
    }

    public void setTaskMaxTime(int taskMaxTime) {
        this.taskMaxTime = taskMaxTime;
    }

    public boolean getHomeworkAutoPass() {
        return this.homeworkAutoPass;
    }

    public void setHomeworkAutoPass(boolean homeworkAutoPass) {
        this.homeworkAutoPass = homeworkAutoPass;
    }

    public boolean getAdvanceSignOut() {
        return this.advanceSignOut;
    }

    public void setAdvanceSignOut(boolean advanceSignOut) {
        this.advanceSignOut = advanceSignOut;
    }

    public int getInteractionLength() {
        return this.interactionLength;
    }

    public void setInteractionLength(int interactionLength) {
        this.interactionLength = interactionLength;
    }

    public int getPauseLength() {
        return this.pauseLength;
    }

    public void setPauseLength(int pauseLength) {
        this.pauseLength = pauseLength;
    }

    public int getTeaWidth() {
        return this.teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public int getTeaHeight() {
        return this.teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    public int getShowStatus() {
        return this.showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public String getBackupTaskId() {
        return this.backupTaskId;
    }

    public void setBackupTaskId(String backupTaskId) {
        this.backupTaskId = backupTaskId;
    }

    public String getSubTaskIdRelationMapStr() {
        return this.subTaskIdRelationMapStr;
    }

    public void setSubTaskIdRelationMapStr(String subTaskIdRelationMapStr) {
        this.subTaskIdRelationMapStr = subTaskIdRelationMapStr;
    }

    public String getSubTaskId() {
        return this.subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public String getEndForCwpLockContent() {
        return this.endForCwpLockContent;
    }

    public void setEndForCwpLockContent(String endForCwpLockContent) {
        this.endForCwpLockContent = endForCwpLockContent;
    }

    public int getStuDoingAnswerTag() {
        return this.stuDoingAnswerTag;
    }

    public void setStuDoingAnswerTag(int stuDoingAnswerTag) {
        this.stuDoingAnswerTag = stuDoingAnswerTag;
    }

    public String getClassroomStageContent() {
        return this.classroomStageContent;
    }

    public void setClassroomStageContent(String classroomStageContent) {
        this.classroomStageContent = classroomStageContent;
    }

    /** The task list and the task opener switch on this: it is the task type. */
    public int getItemType() {
        return (int) taskType;
    }

    /** The id of this student's own part of the task: the sub task id when there is one. */
    public String getStuCurrentTaskId() {
        // TextUtils.isEmpty treats null and a zero-length string alike, so either one falls back
        // to taskId. With taskId "t1" and subTaskId "s1" the result is "s1"; with subTaskId null
        // it is "t1".
        return TextUtils.isEmpty(subTaskId) ? taskId : subTaskId;
    }

    /** Sub desktop id to sub task id, kept as JSON in subTaskIdRelationMapStr; null when absent. */
    public HashMap<String, String> getSubTaskIdRelationMap() {
        // Returns null rather than an empty map, so callers must null-check the result.
        if (TextUtils.isEmpty(subTaskIdRelationMapStr)) {
            return null;
        }
        // Builds a new Gson and a new map on every call, and malformed JSON makes Gson throw
        // JsonSyntaxException. For example, {"d1":"s1"} gives a map with the single entry d1 to
        // s1.
        return new Gson().fromJson(subTaskIdRelationMapStr, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    public void setFromPrepareDeskTop(boolean fromPrepareDeskTop) {
        this.fromPrepareDeskTop = fromPrepareDeskTop;
    }

    /** To-one relationship, resolved on first access. */
    public ResourceInfo getResourceInfo() {
        // The key is read once, so the load below and the key recorded afterwards are the same
        // value.
        String __key = this.sourceId;
        // This compares references, not contents. A load happens when nothing is resolved yet, or
        // when the resolved key is not the same String object as sourceId. setResourceInfo stores
        // one object in both, so a later get does not reload, whereas setSourceId with an equal
        // but separate string does trigger a reload.
        if (resourceInfo__resolvedKey == null || resourceInfo__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            // A detached bean cannot load, so this throws DaoException rather than returning the
            // old cached resource.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ResourceInfoDao targetDao = daoSession.getResourceInfoDao();
            // load looks the resource up by primary key and returns null when no row matches; that
            // null is still cached against the key.
            ResourceInfo resourceInfoNew = targetDao.load(__key);
            // The result and its key are assigned together under the same lock that
            // setResourceInfo and setMenuDetail take.
            synchronized (this) {
                resourceInfo = resourceInfoNew;
                // When sourceId is null, the recorded key stays null, so every later call takes
                // the load path again.
                resourceInfo__resolvedKey = __key;
            }
        }
        return resourceInfo;
    }

    public void setResourceInfo(ResourceInfo resourceInfo) {
        synchronized (this) {
            this.resourceInfo = resourceInfo;
            // The column follows the object. When the resource's id is non-null, the next
            // getResourceInfo returns this object without loading. When it is null, or the
            // resource itself is null, the next get goes back to the DaoSession.
            sourceId = resourceInfo == null ? null : resourceInfo.getSourceId();
            resourceInfo__resolvedKey = sourceId;
        }
    }

    public void setMenuDetail(@NotNull MenuDetail menuDetail) {
        // taskType is a primitive long and cannot hold null, so a null MenuDetail is refused with
        // DaoException before anything changes.
        if (menuDetail == null) {
            throw new DaoException("To-one property 'taskType' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.menuDetail = menuDetail;
            // taskType takes the menu's id, which also changes getItemType; for example, a
            // MenuDetail with id 3 makes getItemType return 3.
            taskType = menuDetail.getId();
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The session is transient, so a serialized and restored bean has none, and
        // getResourceInfo throws until a session is attached again.
        this.daoSession = daoSession;
    }
}
