/*
 * Holds one short-answer sheet as a greenDAO entity. Plain settings, counters and three long
 * timestamps each sit in their own column, while five Integer-to-Integer maps are each flattened
 * into one String column by IntegerMapConverter on save and rebuilt on load. The task id lives in
 * the base class, so the full constructor passes it through setTaskId. The student answer list is
 * transient and exists only in memory.
 */
package com.xh.business_module.db;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * The answer sheet of a short-answer task: its settings and counters, the student answers it came with
 * (stuAnswers, not stored here) and the sort those answers were stored under.
 */
@Entity
public class ShortAnswerSheetBean extends SimpleAnswerSheetBean {
    private int stuId;
    private int stuSearch;
    private int writeType;
    private int time;
    private boolean setAnswer;
    private boolean finalScoreStart;
    private boolean modifyStart;
    private int modifyCount;
    private int totalCount;
    /**
     * createTime, endTime and nowTime are copied in as given; nothing in this class compares or
     * orders them.
     */
    private long createTime;
    private long endTime;
    private long nowTime;
    /**
     * Each map is written through IntegerMapConverter when the entity is saved, so changes made to
     * a map after saving reach the database only on the next save or update.
     */
    @Convert(converter = IntegerMapConverter.class, columnType = String.class)
    private Map<Integer, Integer> submitMap;
    @Convert(converter = IntegerMapConverter.class, columnType = String.class)
    private Map<Integer, Integer> correctedMap;
    @Convert(converter = IntegerMapConverter.class, columnType = String.class)
    private Map<Integer, Integer> modifyMap;
    @Convert(converter = IntegerMapConverter.class, columnType = String.class)
    private Map<Integer, Integer> selfCommentMap;
    @Convert(converter = IntegerMapConverter.class, columnType = String.class)
    private Map<Integer, Integer> viewedMap;
    private int sort;
    @Transient
    private List<SimpleStuAnswersBean> stuAnswers;

    /**
     * Assigns every stored field in one call. The maps are kept by reference, not copied, so later
     * changes the caller makes to them show up in this bean.
     */
    public ShortAnswerSheetBean(String taskId, int stuId, int stuSearch, int writeType, int time, boolean setAnswer, boolean finalScoreStart, boolean modifyStart, int modifyCount, int totalCount, long createTime, long endTime, long nowTime, Map<Integer, Integer> submitMap, Map<Integer, Integer> correctedMap, Map<Integer, Integer> modifyMap, Map<Integer, Integer> selfCommentMap, Map<Integer, Integer> viewedMap, int sort) {
        setTaskId(taskId);
        this.stuId = stuId;
        this.stuSearch = stuSearch;
        this.writeType = writeType;
        this.time = time;
        this.setAnswer = setAnswer;
        this.finalScoreStart = finalScoreStart;
        this.modifyStart = modifyStart;
        this.modifyCount = modifyCount;
        this.totalCount = totalCount;
        this.createTime = createTime;
        this.endTime = endTime;
        this.nowTime = nowTime;
        this.submitMap = submitMap;
        this.correctedMap = correctedMap;
        this.modifyMap = modifyMap;
        this.selfCommentMap = selfCommentMap;
        this.viewedMap = viewedMap;
        this.sort = sort;
    }

    /**
     * Leaves every field at 0, false or null, maps included, so a caller must null-check a map
     * before reading it.
     */
    public ShortAnswerSheetBean() {
    }

    public int getStuId() {
        return this.stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getStuSearch() {
        return this.stuSearch;
    }

    public void setStuSearch(int stuSearch) {
        this.stuSearch = stuSearch;
    }

    public int getWriteType() {
        return this.writeType;
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    public int getTime() {
        return this.time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * This is a getter; it is named getSetAnswer only because the boolean field itself is called
     * setAnswer.
     */
    public boolean getSetAnswer() {
        return this.setAnswer;
    }

    public void setSetAnswer(boolean setAnswer) {
        this.setAnswer = setAnswer;
    }

    public boolean getFinalScoreStart() {
        return this.finalScoreStart;
    }

    public void setFinalScoreStart(boolean finalScoreStart) {
        this.finalScoreStart = finalScoreStart;
    }

    public boolean getModifyStart() {
        return this.modifyStart;
    }

    public void setModifyStart(boolean modifyStart) {
        this.modifyStart = modifyStart;
    }

    public int getModifyCount() {
        return this.modifyCount;
    }

    public void setModifyCount(int modifyCount) {
        this.modifyCount = modifyCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getNowTime() {
        return this.nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    /**
     * Returns the live map, not a copy, so edits through it change this bean and reach the stored
     * column on the next save.
     */
    public Map<Integer, Integer> getSubmitMap() {
        return this.submitMap;
    }

    public void setSubmitMap(Map<Integer, Integer> submitMap) {
        this.submitMap = submitMap;
    }

    public Map<Integer, Integer> getCorrectedMap() {
        return this.correctedMap;
    }

    public void setCorrectedMap(Map<Integer, Integer> correctedMap) {
        this.correctedMap = correctedMap;
    }

    public Map<Integer, Integer> getModifyMap() {
        return this.modifyMap;
    }

    public void setModifyMap(Map<Integer, Integer> modifyMap) {
        this.modifyMap = modifyMap;
    }

    public Map<Integer, Integer> getSelfCommentMap() {
        return this.selfCommentMap;
    }

    public void setSelfCommentMap(Map<Integer, Integer> selfCommentMap) {
        this.selfCommentMap = selfCommentMap;
    }

    public Map<Integer, Integer> getViewedMap() {
        return this.viewedMap;
    }

    public void setViewedMap(Map<Integer, Integer> viewedMap) {
        this.viewedMap = viewedMap;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Returns the list as held; it stays null unless something assigned it in memory, and loading
     * a sheet from the database never fills it.
     */
    public List<SimpleStuAnswersBean> getStuAnswers() {
        return stuAnswers;
    }
}
