/*
 * Stores choice-question options as greenDAO rows with a database-assigned id. taskId, index,
 * childIndex and userId together locate a row, but nothing makes that combination unique, so
 * saving the same option twice leaves two rows unless the id is reused. The flags and counts are
 * plain ints with no range check.
 */
package com.xh.business_module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One option of a choice question: whether it is the answer, whether the student chose it, and how many did.
 */
@Entity
public class SelectionEntity {
    @Id(autoincrement = true)
    private Long id;
    private String taskId;
    private int index;
    private int userId;
    private int childIndex;
    private String option;
    /**
     * isAnswer and isChoose are int flags rather than booleans; each reads 0 when unset.
     */
    private int isAnswer;
    private int isChoose;
    /**
     * selectCount and percent describe the whole option, yet each row also carries a userId, so
     * every student's row for an option holds its own copy of them.
     */
    private int selectCount;
    /**
     * A whole number, so a share such as one in three must be rounded by whoever sets it, for
     * example to 33.
     */
    private int percent;

    public SelectionEntity(Long id, String taskId, int index, int userId, int childIndex, String option, int isAnswer, int isChoose, int selectCount, int percent) {
        this.id = id;
        this.taskId = taskId;
        this.index = index;
        this.userId = userId;
        this.childIndex = childIndex;
        this.option = option;
        this.isAnswer = isAnswer;
        this.isChoose = isChoose;
        this.selectCount = selectCount;
        this.percent = percent;
    }

    public SelectionEntity() {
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

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getChildIndex() {
        return this.childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public String getOption() {
        return this.option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getIsAnswer() {
        return this.isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getIsChoose() {
        return this.isChoose;
    }

    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }

    public int getSelectCount() {
        return this.selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getPercent() {
        return this.percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
