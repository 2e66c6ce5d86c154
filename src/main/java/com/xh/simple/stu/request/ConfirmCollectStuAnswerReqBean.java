/*
 * Request body that confirms the answer images added by hand for one student in a simple-class
 * homework. The task id is passed to BaseTeaReqBean, whose taskId, userId, desktopId and
 * classroomId fields also appear in toString. The getters for strings and the image list never
 * return null: they give an empty string or an empty list instead, while toString prints the raw
 * fields.
 */
package com.xh.simple.stu.request;

import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.tea.bean.req.BaseTeaReqBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：简单班级作业-手动添加学生作答图片-确定按钮
 */
public class ConfirmCollectStuAnswerReqBean extends BaseTeaReqBean {

    private String homeworkId;
    private int stuId;
    /**
     * The list passed to the constructor or setter is stored as given.
     */
    private List<CollectStuAnswer> images;
    // 答案类型
    private int answerType;
    private String content;

    public ConfirmCollectStuAnswerReqBean(String taskId, String homeworkId, int stuId, List<CollectStuAnswer> images, int answerType, String content) {
        super(taskId);
        this.homeworkId = homeworkId;
        this.stuId = stuId;
        this.images = images;
        this.answerType = answerType;
        this.content = content;
    }

    public String getHomeworkId() {
        return null == homeworkId ? "" : homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public List<CollectStuAnswer> getImages() {
        // When images is null, each call returns a new empty list, so items added to it are not
        // kept in the bean.
        return null == images ? new ArrayList<>() : images;
    }

    public void setImages(List<CollectStuAnswer> images) {
        this.images = images;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public String getContent() {
        return null == content ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ConfirmCollectStuAnswerReqBean{" +
                "homeworkId='" + homeworkId + '\'' +
                ", stuId=" + stuId +
                ", images=" + images +
                ", answerType=" + answerType +
                ", content='" + content + '\'' +
                ", taskId='" + taskId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                '}';
    }
}
