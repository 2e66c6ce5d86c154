/*
 * Builds a two-page pager for one task, where page 0 lists the students whose answers are modified
 * and page 1 those not modified. getItem creates a new ModifyStudentFragment for each position and
 * passes the task id and a modified flag in its arguments. The fragment reads them back in
 * onCreateView, queries the answer-sheet helper and joins the names into one text view. The page
 * count and the titles both come from TITLES, so its order must match the position == 0 test.
 */
package com.xh.simple.tea.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.common.util.Utils;
import com.xh.simple_module.R;

/**
 * 修正情况：已修正、未修正两页，各列出学生名字
 */
public class ModifyDetailFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final int[] TITLES = {R.string.modified_student, R.string.unmodified_student};
    private final String mTaskId;

    public ModifyDetailFragmentPagerAdapter(FragmentManager fm, String taskId) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page; the other page is
        // held at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mTaskId = taskId;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        // Position 0 asks for modified answers and every other position for unmodified ones, which
        // with two titles means position 1.
        bundle.putBoolean("isModified", position == 0);
        ModifyStudentFragment fragment = new ModifyStudentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Utils.getString(TITLES[position]);
    }

    public static class ModifyStudentFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.layout_modify_detail_student, container, false);
            // requireArguments throws when no arguments were set, so this fragment has to be
            // created through getItem.
            boolean isModified = requireArguments().getBoolean("isModified");
            StringBuilder names = new StringBuilder();
            for (SimpleStuAnswersBean answer : TeacherAnswerSheetDaoHelper.getInstance().queryModifyStudentAnswers(requireArguments().getString("taskId"), isModified)) {
                // The two-space separator goes only before the second and later names, so A, B and
                // C give "A  B  C". No answers leave the text empty.
                names.append(names.length() == 0 ? "" : "  ").append(answer.getStuName());
            }
            ((TextView) view.findViewById(R.id.tv_modify_detail_student_names)).setText(names);
            return view;
        }
    }
}
