/*
 * Plain holder of one survey's state. SurveyLayout reads it to draw rows and computes each
 * option's share from allCount. The click handler sends it back with the picked option. Options
 * carry their own index, which is compared with optionIndex to find the chosen row.
 */
package com.xh.surveystu.data.bean;

import java.util.List;

/**
 * A class survey (questionnaire) of one desktop: its options with how many students chose each,
 * whether the teacher has completed it, and the option this student chose.
 */
public class SurveyBean {
    private String surveyId;
    private boolean isComplete;
    private String deskTopId;
    /**
     * The chosen option is the one whose Options.index equals this value; as an int field it is 0
     * until set.
     */
    private int optionIndex;
    /**
     * Must be set before the page is drawn, because SurveyLayout iterates it directly.
     */
    private List<Options> optionsList;
    /**
     * The divisor for every option's percentage; a value of 0 makes every percentage 0.
     */
    private int allCount;

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public int getOptionIndex() {
        return optionIndex;
    }

    public void setOptionIndex(int optionIndex) {
        this.optionIndex = optionIndex;
    }

    public List<Options> getOptionsList() {
        return optionsList;
    }

    public void setOptionsList(List<Options> optionsList) {
        this.optionsList = optionsList;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    @Override
    public String toString() {
        // Leaves out the options list, so log lines show only ids, flags, the chosen index and the
        // total.
        return "SurveyBean{surveyId='" + surveyId + "', isComplete=" + isComplete + ", deskTopId='" + deskTopId
                + "', optionIndex=" + optionIndex + ", allCount=" + allCount + '}';
    }

    /**
     * One answer row: index identifies it, title is its text, and stuCount is how many students
     * chose it.
     */
    public static class Options {
        private int index;
        private String title;
        private int stuCount;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStuCount() {
            return stuCount;
        }

        public void setStuCount(int stuCount) {
            this.stuCount = stuCount;
        }
    }
}
