/*
 * Request for handing in a short-answer task: teacher, classroom, desk, task and student ids for
 * the path, and an AnswerQuestionParam as the body. The constructor takes only the task id and
 * body, and copies the other ids from the shared classroom config at that moment. The body holds a
 * thumbnail address, one StudentAnswer per page, the time spent and a self rating.
 */
package com.xh.stu.bean.request;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

import java.util.List;

/**
 * 上交简答答案：路径上的老师、课堂、桌面、任务、学生，请求体是param
 */
public class SubmitAnswersReqBean {
    private int teacherId;
    private String classroomId;
    private String desktopId;
    private String taskId;
    private int studentId;
    private AnswerQuestionParam param;

    /**
     * The ids are read once here, so a bean built before a classroom or teacher change keeps the
     * old ids.
     */
    public SubmitAnswersReqBean(String taskId, AnswerQuestionParam param) {
        this.taskId = taskId;
        this.param = param;
        this.teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        this.classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        this.desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        this.studentId = StudentClassRoomConfig.getInstance().getStudentId();
    }

    public AnswerQuestionParam getParam() {
        return param;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStudentId() {
        return studentId;
    }

    @Override
    public String toString() {
        // Leaves out the teacher, classroom and desk ids. param prints through
        // AnswerQuestionParam's toString, which in turn prints each StudentAnswer.
        return "SubmitAnswersReqBean{taskId='" + taskId + "', studentId=" + studentId + ", param=" + param + '}';
    }

    /**
     * thumbnailUrl 答案缩略图，answers 每一页的答案，costTime 用时(毫秒)，selfComment 自评
     */
    public static class AnswerQuestionParam {
        private String thumbnailUrl;
        private List<StudentAnswer> answers;
        /**
         * An int count of milliseconds, so 60 seconds is stored as 60000.
         */
        private int costTime;
        private int selfComment;

        /**
         * The answers list is kept by reference, not copied.
         */
        public AnswerQuestionParam(String thumbnailUrl, List<StudentAnswer> answers, int costTime, int selfComment) {
            this.thumbnailUrl = thumbnailUrl;
            this.answers = answers;
            this.costTime = costTime;
            this.selfComment = selfComment;
        }

        public List<StudentAnswer> getAnswers() {
            return answers;
        }

        @Override
        public String toString() {
            return "AnswerQuestionParam{thumbnailUrl='" + thumbnailUrl + "', answers=" + answers + ", costTime=" + costTime + ", selfComment=" + selfComment + '}';
        }

        /**
         * 一页答案：index 第几页(从1起)，answer 答案图片(本地路径或上传后的地址)，textAnswer 键盘输入的文字
         */
        public static class StudentAnswer {
            private int index;
            private String answer;
            private String textAnswer;

            public StudentAnswer(int index, String answer, String textAnswer) {
                this.index = index;
                this.answer = answer;
                this.textAnswer = textAnswer;
            }

            public int getIndex() {
                return index;
            }

            public String getAnswer() {
                return answer;
            }

            /**
             * The only setter in the body, so the image reference can be replaced after
             * construction, for example a local path by its uploaded address, while index and text
             * stay fixed.
             */
            public void setAnswer(String answer) {
                this.answer = answer;
            }

            @Override
            public String toString() {
                return "StudentAnswer{index=" + index + ", answer='" + answer + "', textAnswer='" + textAnswer + "'}";
            }
        }
    }
}
