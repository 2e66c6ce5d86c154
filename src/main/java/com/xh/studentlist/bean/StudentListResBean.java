/*
 * A response bean whose data holds a list of per-student rows. Every field has a getter and none
 * has a setter, so values arrive only through whatever fills the fields when the response is
 * parsed.
 */
package com.xh.studentlist.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * The teacher's student list: per student whether online, the interactions, the latest one,
 * whether answering, and whether followed (1) or not (2).
 */
public class StudentListResBean extends BaseResBean {
    /**
     * Stays null when the response has no data, so callers must check it before reading the list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the list is absent, not an empty list.
         */
        private List<StuListBean> stuList;

        public List<StuListBean> getStuList() {
            return stuList;
        }

        public static class StuListBean {
            private int stuId;
            private String stuName;
            /**
             * Booleans not present in the response read as false.
             */
            private boolean online;
            private int interactNum;
            private int lastEventType;
            private boolean doingHomeWork;
            /**
             * An int that stays 0 when not filled, which is neither of the two statuses this bean
             * describes.
             */
            private int attentionStatus;

            public int getStuId() {
                return stuId;
            }

            public String getStuName() {
                return stuName;
            }

            public boolean isOnline() {
                return online;
            }

            public int getInteractNum() {
                return interactNum;
            }

            public int getLastEventType() {
                return lastEventType;
            }

            public boolean isDoingHomeWork() {
                return doingHomeWork;
            }

            public int getAttentionStatus() {
                return attentionStatus;
            }
        }
    }
}
