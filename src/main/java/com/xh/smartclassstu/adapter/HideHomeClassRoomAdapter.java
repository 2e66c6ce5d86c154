/*
 * Binds classroom entries into the rows of a list of hidden classrooms. Tapping a row or its
 * recovery button posts a message through ContextMessage that carries the row's item. Rows are
 * found by a linear scan on classroom id, which removeItem, updateClassRoom and updateSchoolMode
 * all rely on; each does nothing when the id is not in the list. Updates change the held item in
 * place and then rebind its row through notifyItemChanged.
 */
package com.xh.smartclassstu.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uilib.ondrawable.OneDrawable;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.DateUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.ClassListConfig;

import java.util.Date;

public class HideHomeClassRoomAdapter extends BaseQuickAdapter<ClassRoomDetail, BaseViewHolder> {

    public HideHomeClassRoomAdapter() {
        super(R.layout.student_hideclassroom_page_list_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassRoomDetail item) {
        // The background is rebuilt on every bind, so recycled rows follow the current dark-mode
        // state.
        Drawable bgDrawable = OneDrawable.createBgDrawableWithDarkMode(helper.itemView.getContext(), R.drawable.teacher_classroom_item_bg, 0.1f);
        helper.itemView.setBackgroundDrawable(bgDrawable);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextMessage.sendMsg("enter_class_detail", item);
            }
        });
        // Records the row's current position on the item itself at each bind, so the item sent
        // with the click messages carries where it was last shown.
        item.setAdapterPosition(helper.getAdapterPosition());
        // The school-mode icon shows only for classroomWhere 2; updateSchoolMode writes 2 for
        // school mode and 1 otherwise, keeping the two in step.
        helper.setVisible(R.id.ivSchooMode, item.getClassroomWhere() == 2);
        helper.setText(R.id.tvClassRoomName, item.getClassroomName());
        helper.setText(R.id.tvClassId, item.getClassroomId());
        helper.setText(R.id.tvTeacherName, item.getCreator());
        // Avatar text is the creator's first character, e.g. "Li" gives "L"; a null or empty
        // creator keeps the default text.
        String nameLittle = "无";
        if (!TextUtils.isEmpty(item.getCreator())) {
            nameLittle = item.getCreator().substring(0, 1);
        }
        // createTime is read as epoch milliseconds and shown as year, month and day joined by
        // dots.
        helper.setText(R.id.tvCreateTime, DateUtils.getDate2Str("yyyy.MM.dd", new Date(item.getCreateTime())));
        helper.setText(R.id.tvNameLittle, nameLittle);
        // The update badge appears only when isNeedUpdate is exactly 1.
        helper.setVisible(R.id.ivUpdate, item.getIsNeedUpdate() == 1);
        // The background index is creatorId mod 3, so only the first three entries of HEAD_BG_COLORS
        // are used; a negative creatorId gives a negative index and throws.
        helper.setBackgroundRes(R.id.tvNameLittle, ClassListConfig.HEAD_BG_COLORS[item.getCreatorId() % 3]);
        helper.getView(R.id.tvRecovery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextMessage.sendMsg("student_recovery_classroom", item);
            }
        });
    }

    public void removeItem(ClassRoomDetail classRoomDetail) {
        // Only the first row with a matching id is removed; an unknown id leaves the list
        // untouched.
        int adapterPosition = getAdapterPosition(classRoomDetail.getClassroomId());
        if (adapterPosition > -1) {
            remove(adapterPosition);
        }
    }

    /**
     * Returns the first index whose classroom id equals the argument, or -1 when none matches; the
     * argument must not be null, since equals is called on it.
     */
    public int getAdapterPosition(String classRoomId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (classRoomId.equals(getItem(i).getClassroomId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies only name, public flag, server class id, location, task count and student count onto
     * the listed item; creator, creation time and the update flag stay as they were.
     */
    public void updateClassRoom(ClassRoomDetail classRoomDetail) {
        int adapterPosition = getAdapterPosition(classRoomDetail.getClassroomId());
        if (adapterPosition > -1) {
            ClassRoomDetail classRoomDetail1 = getItem(adapterPosition);
            classRoomDetail1.setClassroomName(classRoomDetail.getClassroomName());
            classRoomDetail1.setIsPublic(classRoomDetail.getIsPublic());
            classRoomDetail1.setServerClassId(classRoomDetail.getServerClassId());
            classRoomDetail1.setClassroomWhere(classRoomDetail.getClassroomWhere());
            classRoomDetail1.setTaskNum(classRoomDetail.getTaskNum());
            classRoomDetail1.setStuNum(classRoomDetail.getStuNum());
            notifyItemChanged(adapterPosition, "");
        }
    }

    public void updateSchoolMode(UpdateSchoolModeBean modeBean) {
        int adapterPosition = getAdapterPosition(modeBean.getClassroomId());
        if (adapterPosition > -1) {
            ClassRoomDetail classRoomDetail1 = getItem(adapterPosition);
            if (classRoomDetail1 != null) {
                // A server class id of 0 keeps the stored id; any other number replaces it as a
                // decimal string, e.g. 57 becomes "57".
                if (modeBean.getServerClassId() != 0) {
                    classRoomDetail1.setServerClassId("" + modeBean.getServerClassId());
                }
                classRoomDetail1.setClassroomWhere(modeBean.isSchoolMode() ? 2 : 1);
                notifyItemChanged(adapterPosition, "");
            }
        }
    }

}
