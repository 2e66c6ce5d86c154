package com.xh.tea.bean.req;

/**
 * A short-answer task: time type and range, the task it hangs on, handwriting (0) or keyboard (1)
 * and the number of questions.
 */
public class CreateSimpleTopicReqBean {
    private int timeType;
    private String relationTaskId;
    private int timeRange;
    private int writeType;
    private int topicNum;

    /**
     * timeRange, writeType and topicNum are adjacent ints, so passing them in another order still
     * compiles.
     */
    public CreateSimpleTopicReqBean(int timeType, String relationTaskId, int timeRange, int writeType, int topicNum) {
        this.timeType = timeType;
        this.relationTaskId = relationTaskId;
        this.timeRange = timeRange;
        this.writeType = writeType;
        this.topicNum = topicNum;
    }
}
