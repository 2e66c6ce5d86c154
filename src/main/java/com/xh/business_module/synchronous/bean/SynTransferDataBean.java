/*
 * Objective-question sync payload whose code field tells the receiver which kind of change it
 * describes. Every field except position has a setter, and any field left unset stays 0 or null.
 */
package com.xh.business_module.synchronous.bean;

import com.xh.business_module.db.SelectionEntity;

import java.util.List;

/**
 * 客观题同步数据（消息107、108）
 * code: 1 viewPager，2 列表滚动，3 选择题题号，4 选择题下标，5 图表选中项
 */
public class SynTransferDataBean {
    private int code;
    private String taskId;
    private int index;
    private int offset;
    /**
     * position has neither a setter nor a constructor that assigns it, so on a bean built here it
     * always reads 0.
     */
    private int position;
    private int topicNum;
    private int choiceChartSelectionIndex;
    /**
     * Both lists are stored and returned by reference, not copied, and are null until set.
     */
    private List<SelectionEntity> choiceEntityList;
    private List<String> stuNameList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPosition() {
        return position;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public int getChoiceChartSelectionIndex() {
        return choiceChartSelectionIndex;
    }

    public void setChoiceChartSelectionIndex(int choiceChartSelectionIndex) {
        this.choiceChartSelectionIndex = choiceChartSelectionIndex;
    }

    public List<SelectionEntity> getChoiceEntityList() {
        return choiceEntityList;
    }

    public void setChoiceEntityList(List<SelectionEntity> choiceEntityList) {
        this.choiceEntityList = choiceEntityList;
    }

    public List<String> getStuNameList() {
        return stuNameList;
    }

    public void setStuNameList(List<String> stuNameList) {
        this.stuNameList = stuNameList;
    }
}
