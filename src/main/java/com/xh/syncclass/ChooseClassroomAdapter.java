/*
 * Lists classrooms with their room and creator names. A tap on a row sends two ContextMessage
 * events, first to close the chooser and then to enter that classroom, with the item as payload.
 */
package com.xh.syncclass;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.common.util.ContextMessage;
import com.xh.responsebean.ClassRoomDetail;

/**
 * 正在上课的课堂：点一个课堂即关闭选择框并进入该课堂
 */
public class ChooseClassroomAdapter extends BaseQuickAdapter<ClassRoomDetail, BaseViewHolder> {

    public ChooseClassroomAdapter() {
        super(R.layout.choose_sync_classroom_item);
        setOnItemClickListener((adapter, view, position) -> {
            ClassRoomDetail classRoomDetail = getItem(position);
            // A null item sends neither message.
            if (classRoomDetail != null) {
                // The close message is sent before the enter message, which carries the tapped
                // ClassRoomDetail.
                ContextMessage.sendMsg("close_choose_sync_classroom", null);
                ContextMessage.sendMsg("enter_class_detail", classRoomDetail);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassRoomDetail item) {
        helper.setText(R.id.tvSyncClassroomName, item.getClassroomName());
        helper.setText(R.id.tvSyncTeacherName, item.getCreator());
    }
}
