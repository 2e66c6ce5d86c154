/*
 * Groups the detail-screen message payloads as static nested classes, and only the start bean
 * carries fields.
 */
package com.xh.business_module.synchronous.bean;

/**
 * 同步统计详情的消息数据
 */
public class SynCommonDetailBean {

    /**
     * 开始同步详情（消息3001、4001）：第几题，共几题，填空题的空数
     */
    public static class SynStartDetailBean {
        /**
         * The three counts default to 0, and nothing in this class assigns them.
         */
        private int topicIndex;
        private int topicSize;
        private int blanks;

        public int getTopicIndex() {
            return topicIndex;
        }

        public int getTopicSize() {
            return topicSize;
        }

        public int getBlanks() {
            return blanks;
        }
    }

    /**
     * 详情界面切换
     */
    public static class SynSwitchBean {
    }

    /**
     * 详情列表或滚动区的滚动
     */
    public static class SynScrollBean {
    }
}
