/*
 * Shows a dialog listing the students who liked something, grouped under first-letter keys. The
 * liked student's name and the ID list arrive as fragment arguments in onCreateView, and initView
 * uses them to build the header and the list. An AbstractRxAsyncTask resolves the IDs: call()
 * builds and sorts the groups, and onResult hands them to the adapter. The current user's ID uses
 * the account nickname keyed by the first pinyin character. Other IDs are looked up in the student
 * database and skipped when not found.
 */
package com.xh.simple.comm.weiget;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.Utils;
import com.xh.simple.comm.bean.StudentNameDetailBean;
import com.xh.simple.comm.manager.StudentNameDetailAdapter;
import com.xh.simple_module.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentLikeDetailDialog extends BaseDialogFragment {
    public static final String BY_LIKE_STU_NAME = "by_like_stu_name";
    public static final String LIKE_STU_ID_LIST = "like_stu_id_list";
    /**
     * Built in call() and read in onResult; stays null when no ID list was passed.
     */
    private List<StudentNameDetailBean> mStudentListBeanList;
    private StudentNameDetailAdapter mStudentNameDetailAdapter;

    private String byLikeStuName;
    //点赞学生id列表
    private List<Integer> mLikeStuIdList;
    private TextView mTvHead;
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            byLikeStuName = arguments.getString(BY_LIKE_STU_NAME);
            // Null when the argument was never put; call() then builds no list.
            mLikeStuIdList = arguments.getIntegerArrayList(LIKE_STU_ID_LIST);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_student_like_detail_dialog;
    }

    @Override
    protected void initView() {

        mTvHead = mRootView.findViewById(R.id.tv_head_student_like_detail);
        mRecyclerView = mRootView.findViewById(R.id.rv_content_student_like_detail);

        mTvHead.setText(Utils.getString(R.string.student_like_detail_list, byLikeStuName));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; items arrive in onResult.
        mStudentNameDetailAdapter = new StudentNameDetailAdapter(null);
        mRecyclerView.setAdapter(mStudentNameDetailAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider
                .Builder(getContext())
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setStyle(2)
                .setColorRes(R.color.color_E4E4E4)
                .setSize(1.0F)
                .build());

        // Loading starts after the adapter is attached, so onResult has an adapter to fill.
        disposeLikeListData();
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(com.xh.business_module.R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(com.xh.business_module.R.dimen.dp_560);
    }

    @Override
    protected void netWorkChange(boolean isMobile, int netType) {
    }

    private void disposeLikeListData() {

        // The result string is always empty; onResult uses it only as a completion signal and
        // reads the field instead.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {

                if (mLikeStuIdList != null) {
                    // Maps a letter key to the names filed under it. ArrayMap iteration order is
                    // not insertion order, which is why the groups are sorted below.
                    ArrayMap<String, List<StudentNameDetailBean.StudentNameBean>> tempLinkList = new ArrayMap<>();

                    for (Integer integer : mLikeStuIdList) {

                        if (integer.intValue() == ClassRoomConfig.getInstance().getUserId()) {
                            //当前用户自己点赞的
                            String nickName = ClassRoomConfig.getInstance().getNickName();
                            // For the current user the key is the single first character of the
                            // nickname's pinyin, joined with no separator.
                            addToList(tempLinkList, integer, String.valueOf(Pinyin.toPinyin(nickName, "").toCharArray()[0]), nickName);
                        } else {

                            Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(integer);
                            if (null != student) {
                                // Other students use their stored letters value as the key.
                                addToList(tempLinkList, integer, student.getLetters(), student.getUserName());
                            }
                        }
                    }

                    mStudentListBeanList = new ArrayList<>();
                    for (String key : tempLinkList.keySet()) {
                        StudentNameDetailBean studentListBean = new StudentNameDetailBean(key, tempLinkList.get(key));
                        mStudentListBeanList.add(studentListBean);
                    }

                    // Compares only the first character of each key; groups that tie on it keep
                    // their map iteration order.
                    Collections.sort(mStudentListBeanList, (o1, o2) -> Character.compare(o1.getFirstLetter().toCharArray()[0], o2.getFirstLetter().toCharArray()[0]));
                }
                return "";
            }

            private void addToList(ArrayMap<String, List<StudentNameDetailBean.StudentNameBean>> tempLinkList, Integer integer, String letters, String nickName) {
                // Appends to an existing group or starts a new one; an ID that appears twice in
                // the list produces two entries.
                if (tempLinkList.containsKey(letters)) {

                    List<StudentNameDetailBean.StudentNameBean> tempList = tempLinkList.get(letters);
                    if (tempList == null) {
                        tempList = new ArrayList<>();
                    }
                    tempList.add(new StudentNameDetailBean.StudentNameBean(integer, nickName));
                } else {
                    List<StudentNameDetailBean.StudentNameBean> sLinkedList = new ArrayList<>();
                    sLinkedList.add(new StudentNameDetailBean.StudentNameBean(integer, nickName));
                    tempLinkList.put(letters, sLinkedList);
                }
            }

            @Override
            protected void onResult(String result) {
                // Passes null when no ID list was given.
                mStudentNameDetailAdapter.setNewData(mStudentListBeanList);
            }
        }.execute();
    }
}
