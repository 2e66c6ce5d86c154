/*
 * A BaseQuickAdapter over TaskDetail rows using the tutor_student_task_item layout. It binds an
 * icon chosen by task type, the memo text and a status label. Rows are found by a linear scan on
 * taskId; remove and replace act on the first match and do nothing when there is none. A click
 * sends the clicked TaskDetail as a "classroom_item_click" message.
 */
package com.xh.studesktop.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.util.ContextMessage;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.LocalTaskResHelper;

/**
 * 学生桌面的任务列表：图标、任务说明、完成状态；按任务 id 删除或更新一项；点击一项时发出 classroom_item_click
 */
public class TutorStudentTaskListAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    public TutorStudentTaskListAdapter() {
        super(R.layout.tutor_student_task_item);
        // 点击任务交给桌面打开它
        setOnItemClickListener((adapter, view, position) -> ContextMessage.sendMsg("classroom_item_click", getItem(position)));
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        // The task type is cast to int before LocalTaskResHelper picks the icon resource.
        helper.setImageResource(R.id.iv_task_icon, LocalTaskResHelper.getLocalTaskRes((int) item.getTaskType()));
        helper.setText(R.id.tv_task_name, item.getMemo());
        // Status 1 means completed, 2 means locked, and any other value, including 0, shows as not
        // completed.
        helper.setText(R.id.tv_task_status, item.getTaskStatus() == 1 ? "已完成" : item.getTaskStatus() == 2 ? "已锁定" : "未完成");
    }

    /**
     * Returns the first row whose taskId equals the argument, or -1, by scanning the whole list
     * each call.
     */
    private int positionOf(String taskId) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getTaskId().equals(taskId)) {
                return i;
            }
        }
        return -1;
    }

    public void removeItemByTaskId(String taskId) {
        int position = positionOf(taskId);
        if (position > -1) {
            // BaseQuickAdapter's remove takes the row out of the data and notifies the list.
            remove(position);
        }
    }

    public void updateTaskDetailItemByTaskId(TaskDetail taskDetail) {
        int position = positionOf(taskDetail.getTaskId());
        if (position > -1) {
            // The row is replaced in place and only it is rebound; the new item has the same
            // taskId, so later lookups still find it.
            getData().set(position, taskDetail);
            notifyItemChanged(position);
        }
    }
}
