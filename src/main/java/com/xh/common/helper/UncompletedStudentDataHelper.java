/*
 * Turns a server response listing the students who have not finished a task into display entries.
 * As a side effect, it stores a completed count on the locally stored task detail. That count is
 * the response's total minus the number of unfinished user ids, so a total of 40 with 3 ids gives
 * 37.
 */
package com.xh.common.helper;

import com.xh.business_module.db.Student;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.log.ZhLog;
import com.xh.responsebean.UnCompletedStudentResponseChildData;
import com.xh.responsebean.UnCompletedStudentResponseData;

import java.util.ArrayList;

public class UncompletedStudentDataHelper {
    public static ArrayList<StudentAnswerInfo> getUncompletedStudentList(String mTaskDetailId, UnCompletedStudentResponseData response) {
        ArrayList<StudentAnswerInfo> stuListForUncompleted = new ArrayList<>();
        UnCompletedStudentResponseChildData data = response.getData();
        // A null data object or null id list returns an empty list and leaves the task detail
        // untouched.
        if (data != null) {
            ArrayList<Integer> userIds = data.getUserIds();
            int totalNumber = data.getTotalNumber();
            if (userIds != null) {
                int completedNumber = totalNumber - userIds.size();
                ZhLog.log("新的人数是:" + completedNumber);
                TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskDetailId);
                // If no local task detail matches the id, the count is only logged and not saved,
                // but the student list is still built.
                if (taskDetail != null) {
                    taskDetail.setCompletedNum(completedNumber);
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                }
                for (Integer userId : userIds) {
                    // Ids with no local Student record are skipped, so the result can be shorter
                    // than userIds and the count above.
                    Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(userId);
                    if (student != null) {
                        StudentAnswerInfo studentAnswerInfo = new StudentAnswerInfo();
                        studentAnswerInfo.setStuName(student.getUserName());
                        studentAnswerInfo.setStuUserId(student.getUserId());
                        studentAnswerInfo.setLetters(student.getLetters());
                        stuListForUncompleted.add(studentAnswerInfo);
                    }
                }
            }
        }
        return stuListForUncompleted;
    }
}
