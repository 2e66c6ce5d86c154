/*
 * Stores one student's answer as a greenDAO row and also serves as an item in the adapter
 * library's multi-type list. getItemType reports 0 for rows built by the stored-field constructors
 * and whatever value the head-row constructor was given. The pages come from SimpleAnswerInfoBean
 * rows whose stuAnswersId matches dbId. getAnswers queries them once through the attached
 * DaoSession and caches the list until resetAnswers clears it. getAnswers2 reads that cache
 * without touching the database, so it returns null when nothing is cached.
 */
package com.xh.business_module.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.greendao.DaoSession;
import com.xh.greendao.SimpleAnswerInfoBeanDao;
import com.xh.tea.bean.TotalCorrectAnswerHeadBean;

import java.util.List;

import org.greenrobot.greendao.DaoException;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinProperty;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One student's answer to a short-answer task. dbId is the local key; id is the server's answer id;
 * sort and rank place the row in the list last stored for that sort.
 */
@Entity
public class SimpleStuAnswersBean implements MultiItemEntity {
    /**
     * getAnswers passes dbId as its query key, so the bean must be inserted, and dbId set, before
     * its pages can be found.
     */
    @Id(autoincrement = true)
    private Long dbId;
    private Long id;
    private String taskId;
    private int sort;
    private int rank;
    private int stuId;
    private String stuName;
    private String className;
    private String homeworkId;
    private int writeType;
    private int finalScore;
    private int localFinalScore;
    private int likeCount;
    /**
     * The is* fields are ints, not booleans, and nothing in this class restricts their values.
     */
    private int isLike;
    private int isTag;
    private int isCorrecting;
    private int isCorrected;
    private int isModified;
    private int isCollected;
    private int selfComment;
    private int singleModify;
    private boolean modifyStart;
    private int correctRole;
    private int correctUserId;
    private String thumbnailUrl;
    /**
     * The join matches this bean's dbId against SimpleAnswerInfoBean.stuAnswersId. The list is not
     * held in this row's columns, and inserting this bean does not insert its pages.
     */
    @ToMany(joinProperties = {@JoinProperty(name = "dbId", referencedName = "stuAnswersId")})
    private List<SimpleAnswerInfoBean> answers;
    /** 1 for the head row of the teacher's list, 0 for a student row. */
    @Transient
    private int itemType;
    /** The head row's state of the teacher's list. */
    @Transient
    private TotalCorrectAnswerHeadBean totalCorrectAnswerHeadBean;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Sets every column but leaves answers, itemType and the head bean at their defaults, so a
     * bean built this way is a student row of type 0 whose pages are not yet loaded.
     */
    public SimpleStuAnswersBean(Long dbId, Long id, String taskId, int sort, int rank, int stuId, String stuName, String className, String homeworkId, int writeType, int finalScore, int localFinalScore, int likeCount, int isLike, int isTag, int isCorrecting, int isCorrected, int isModified, int isCollected, int selfComment, int singleModify, boolean modifyStart, int correctRole, int correctUserId, String thumbnailUrl) {
        this.dbId = dbId;
        this.id = id;
        this.taskId = taskId;
        this.sort = sort;
        this.rank = rank;
        this.stuId = stuId;
        this.stuName = stuName;
        this.className = className;
        this.homeworkId = homeworkId;
        this.writeType = writeType;
        this.finalScore = finalScore;
        this.localFinalScore = localFinalScore;
        this.likeCount = likeCount;
        this.isLike = isLike;
        this.isTag = isTag;
        this.isCorrecting = isCorrecting;
        this.isCorrected = isCorrected;
        this.isModified = isModified;
        this.isCollected = isCollected;
        this.selfComment = selfComment;
        this.singleModify = singleModify;
        this.modifyStart = modifyStart;
        this.correctRole = correctRole;
        this.correctUserId = correctUserId;
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Leaves itemType at 0, so the bean counts as a student row.
     */
    public SimpleStuAnswersBean() {
    }

    /** The head row of the teacher's list. */
    public SimpleStuAnswersBean(TotalCorrectAnswerHeadBean totalCorrectAnswerHeadBean, int itemType) {
        // Only the head state and its type are set. dbId stays null and no session is attached, so
        // calling getAnswers on a head row throws DaoException.
        this.totalCorrectAnswerHeadBean = totalCorrectAnswerHeadBean;
        this.itemType = itemType;
    }

    public TotalCorrectAnswerHeadBean getTotalCorrectAnswerHeadBean() {
        return totalCorrectAnswerHeadBean;
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getStuId() {
        return this.stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return this.stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getHomeworkId() {
        return this.homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getWriteType() {
        return this.writeType;
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    public int getFinalScore() {
        return this.finalScore;
    }

    public void setFinalScore(int finalScore) {
        this.finalScore = finalScore;
    }

    public int getLocalFinalScore() {
        return this.localFinalScore;
    }

    public void setLocalFinalScore(int localFinalScore) {
        this.localFinalScore = localFinalScore;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsLike() {
        return this.isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsTag() {
        return this.isTag;
    }

    public void setIsTag(int isTag) {
        this.isTag = isTag;
    }

    public int getIsCorrecting() {
        return this.isCorrecting;
    }

    public void setIsCorrecting(int isCorrecting) {
        this.isCorrecting = isCorrecting;
    }

    public int getIsCorrected() {
        return this.isCorrected;
    }

    public void setIsCorrected(int isCorrected) {
        this.isCorrected = isCorrected;
    }

    public int getIsModified() {
        return this.isModified;
    }

    public void setIsModified(int isModified) {
        this.isModified = isModified;
    }

    public int getIsCollected() {
        return this.isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public int getSelfComment() {
        return this.selfComment;
    }

    public void setSelfComment(int selfComment) {
        this.selfComment = selfComment;
    }

    public int getSingleModify() {
        return this.singleModify;
    }

    public void setSingleModify(int singleModify) {
        this.singleModify = singleModify;
    }

    public boolean getModifyStart() {
        return this.modifyStart;
    }

    public void setModifyStart(boolean modifyStart) {
        this.modifyStart = modifyStart;
    }

    public int getCorrectRole() {
        return this.correctRole;
    }

    public void setCorrectRole(int correctRole) {
        this.correctRole = correctRole;
    }

    public int getCorrectUserId() {
        return this.correctUserId;
    }

    public void setCorrectUserId(int correctUserId) {
        this.correctUserId = correctUserId;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /** The answers as they are now, without loading: from the server, or once loaded by getAnswers. */
    public List<SimpleAnswerInfoBean> getAnswers2() {
        return answers;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<SimpleAnswerInfoBean> getAnswers() {
        // This first check is not locked, so once a list is cached it is returned with no locking
        // and no query.
        if (answers == null) {
            final DaoSession daoSession = this.daoSession;
            // A bean that was never loaded through, or attached to, a DaoSession cannot query, so
            // the first access throws instead of returning null.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleAnswerInfoBeanDao targetDao = daoSession.getSimpleAnswerInfoBeanDao();
            // The query runs outside the lock, so two threads may both query; the second check
            // below keeps whichever result was stored first.
            List<SimpleAnswerInfoBean> answersNew = targetDao._querySimpleStuAnswersBean_Answers(dbId);
            synchronized (this) {
                // This re-check runs under the lock. If another thread has filled the list in the
                // meantime, that list wins and this query's result is dropped.
                if (answers == null) {
                    answers = answersNew;
                }
            }
        }
        // Returns the cached list itself, so adding to it changes the cache but not the database.
        return answers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAnswers() {
        // After this, the next getAnswers queries again, which needs the DaoSession to still be
        // attached.
        answers = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The field is transient, so the session is lost when the bean is serialized, and
        // getAnswers cannot load until a session is attached again.
        this.daoSession = daoSession;
    }
}
