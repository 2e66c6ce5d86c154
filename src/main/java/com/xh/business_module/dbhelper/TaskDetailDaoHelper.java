/*
 * Stores tasks keyed by task id and returns the task lists for a desktop or classroom, newest
 * first by creation time. Writes are insert-or-replace, so a task received again overwrites the
 * stored one. Single-field updates load the row, change one field and call update, and do nothing
 * when the task is not stored. checkWhetherDeleteCompleteNum instead edits the loaded task and
 * leaves saving it to the caller, for example through updateTaskDetail.
 */
package com.xh.business_module.dbhelper;

import android.text.TextUtils;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.TaskDetailDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 任务dao
 */
public class TaskDetailDaoHelper {
    private static TaskDetailDaoHelper taskDetailDaoHelper;
    private final TaskDetailDao taskDetailDao;

    public static synchronized TaskDetailDaoHelper getInstance() {
        if (taskDetailDaoHelper == null) {
            taskDetailDaoHelper = new TaskDetailDaoHelper();
        }
        return taskDetailDaoHelper;
    }

    private TaskDetailDaoHelper() {
        taskDetailDao = DaoManager.getInstance().getDaoSession().getTaskDetailDao();
    }

    public void insert(TaskDetail taskDetail) {
        taskDetailDao.insertOrReplace(taskDetail);
    }

    public void insert(List<TaskDetail> taskDetails) {
        if (taskDetails != null) {
            // The whole list is written in one transaction; null is ignored.
            taskDetailDao.insertOrReplaceInTx(taskDetails);
        }
    }

    public void updateTaskDetail(TaskDetail taskDetail) {
        if (taskDetail != null) {
            taskDetailDao.insertOrReplace(taskDetail);
        }
    }

    public TaskDetail queryTaskDetailById(String taskId) {
        return taskDetailDao.load(taskId);
    }

    public void deleteTaskByTaskId(String taskId) {
        taskDetailDao.deleteByKey(taskId);
    }

    /**
     * @return 桌面上最新任务的创建时间，没有任务时为0
     */
    public long queryNewestTaskCreateTime(String desktopId) {
        // Sorting descending with limit 1 yields the single newest row; 0 stands for no tasks on
        // the desktop.
        List<TaskDetail> list = taskDetailDao.queryBuilder().where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .orderDesc(TaskDetailDao.Properties.CreateTime).limit(1).list();
        return list.isEmpty() ? 0 : list.get(0).getCreateTime();
    }

    public ArrayList<TaskDetail> queryAllTaskByDescCreateTime(String desktopId) {
        return new ArrayList<>(taskDetailDao.queryBuilder().where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .orderDesc(TaskDetailDao.Properties.CreateTime).list());
    }

    /**
     * @return 课堂最新的任务，没有时为null
     */
    public TaskDetail queryTaskDetailByClassRoomId(String classroomId) {
        // Picks the newest by creation time when the classroom has several tasks.
        List<TaskDetail> list = taskDetailDao.queryBuilder().where(TaskDetailDao.Properties.ClassroomId.eq(classroomId))
                .orderDesc(TaskDetailDao.Properties.CreateTime).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void updateAudioLocalUrl(String taskId, String localPath) {
        TaskDetail taskDetail = taskDetailDao.load(taskId);
        if (taskDetail != null) {
            taskDetail.setLocalAudioPath(localPath);
            taskDetailDao.update(taskDetail);
        }
    }

    /**
     * 绑定任务和资源：资源的taskId对应的任务记下资源id
     */
    public void setTaskDetailRelation(ResourceInfo resourceInfo) {
        // Looked up by the resource's taskId; if that task is not stored, the relation is not
        // recorded.
        TaskDetail taskDetail = taskDetailDao.load(resourceInfo.getTaskId());
        if (taskDetail != null) {
            taskDetail.setResourceInfo(resourceInfo);
            taskDetailDao.update(taskDetail);
        }
    }

    /**
     * 学生在已完成名单中时，从名单中去掉并把完成人数减一
     *
     * @return 查到的任务(已改未存)，查不到时为null
     */
    public TaskDetail checkWhetherDeleteCompleteNum(String taskId, String stuId) {
        TaskDetail taskDetail = taskDetailDao.load(taskId);
        // A null or empty list skips the check, so the count is left as it is.
        if (taskDetail != null && !TextUtils.isEmpty(taskDetail.getCompletedUserIdList())) {
            // Copies into an ArrayList because the list from Arrays.asList is fixed-size and
            // cannot remove.
            List<String> userIds = new ArrayList<>(Arrays.asList(taskDetail.getCompletedUserIdList().split(",")));
            // Only the first exact string match is removed. For example, "3,7,9" without "7"
            // becomes "3,9" and completedNum goes from 3 to 2. A student not in the list leaves
            // both unchanged.
            if (userIds.remove(stuId)) {
                taskDetail.setCompletedUserIdList(TextUtils.join(",", userIds));
                taskDetail.setCompletedNum(taskDetail.getCompletedNum() - 1);
            }
        }
        return taskDetail;
    }
}
