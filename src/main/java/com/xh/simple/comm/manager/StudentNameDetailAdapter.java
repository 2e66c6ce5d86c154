/*
 * Binds each letter group to one row: the group's first letter, and all of the group's names
 * joined on a single line.
 */
package com.xh.simple.comm.manager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.simple.comm.bean.StudentNameDetailBean;
import com.xh.simple_module.R;

import java.util.List;

/**
 * 点赞同学列表：每行一个首字母和这组同学的名字
 */
public class StudentNameDetailAdapter extends BaseQuickAdapter<StudentNameDetailBean, BaseViewHolder> {

    public StudentNameDetailAdapter(List<StudentNameDetailBean> data) {
        super(R.layout.layout_item_student_name_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentNameDetailBean item) {
        StringBuilder names = new StringBuilder();
        for (StudentNameDetailBean.StudentNameBean student : item.getStudentList()) {
            // Two spaces go between names but not before the first, so students A and B give "A
            // B"; an empty group gives empty text.
            names.append(names.length() == 0 ? "" : "  ").append(student.getStuName());
        }
        helper.setText(R.id.tv_letter_student_name_detail, item.getFirstLetter());
        helper.setText(R.id.tv_names_student_name_detail, names.toString());
    }
}
