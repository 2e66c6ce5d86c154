package com.xh.synchronous.model;

/**
 * Loads the choice detail data, meaning the correct answer and the matching student names.
 */
public interface ISynChoiceDetailAnswerModel {
    /**
     * 获取答案（正确答案）
     * @param taskId
     * @param topicId
     */
    void getSelectDetail(String taskId, int topicId);

    /**
     * 异步请求学生名字
     *
     * @param taskId
     * @param topicId
     * @param references
     * @param type
     */
    void getStudentNames(final String taskId, final int topicId, final int references, final int type);
}
