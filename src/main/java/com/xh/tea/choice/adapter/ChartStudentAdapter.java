/*
 * Shows the names of the students who chose one option, one centred TextView per name. Each row
 * view is built in code, so no layout resource is involved, and convert sets that view's text
 * straight from the name string.
 */
package com.xh.tea.choice.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The names of the students who chose the selected option.
 */
public class ChartStudentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ChartStudentAdapter(List<String> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The row is the TextView itself, which convert relies on when it casts itemView back to
        // TextView.
        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        // Padding is given in raw pixels and does not scale with screen density.
        name.setPadding(8, 16, 8, 16);
        return createBaseViewHolder(name);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ((TextView) helper.itemView).setText(item);
    }
}
