/*
 * Adds each layout's view to a vertical LinearLayout that is created once per activity under a
 * fixed id, placed in the content view at the right edge and vertically centered. Views stack in
 * the order they were first added, each 56 dp square with 8 dp above it. The singleton remembers
 * every layout shown so clearAll can detach them all; dismiss only hides a view, while
 * removeLayout detaches it and forgets it.
 */
package com.xh.hoverbtn;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.util.ArrayList;
import java.util.List;

import frame.utils.ViewUtil;

/**
 * Keeps the features' floating buttons (survey, quick answer...) in one column at the right edge
 * of an activity, one above the other.
 */
public class FixedBtnManager {
    private static final FixedBtnManager instance = new FixedBtnManager();
    private final List<BaseLayout> layouts = new ArrayList<>();

    public static FixedBtnManager getInstance() {
        return instance;
    }

    public void show(Activity activity, BaseLayout layout) {
        LinearLayout column = column(activity);
        View view = layout.getView();
        // A view already in this activity's column keeps its place; a view in any other parent,
        // such as another activity's column, is detached first and appended at the bottom.
        if (view.getParent() != column) {
            ViewUtil.removeFromParent(view);
            int size = Utils.getPixelsFromDp(56);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.topMargin = Utils.getPixelsFromDp(8);
            column.addView(view, params);
        }
        view.setVisibility(View.VISIBLE);
        // The list holds each layout once, however often it is shown.
        if (!layouts.contains(layout)) {
            layouts.add(layout);
        }
    }

    public void dismiss(BaseLayout layout) {
        layout.getView().setVisibility(View.GONE);
    }

    public void removeLayout(Activity activity, BaseLayout layout) {
        ViewUtil.removeFromParent(layout.getView());
        layouts.remove(layout);
    }

    public void clearAll() {
        for (BaseLayout layout : layouts) {
            ViewUtil.removeFromParent(layout.getView());
        }
        layouts.clear();
    }

    private LinearLayout column(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View column = content.findViewById(R.id.fixed_btn_column);
        // Looking the column up by id keeps a single column per content view across show calls.
        if (column == null) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setId(R.id.fixed_btn_column);
            layout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
            params.rightMargin = Utils.getPixelsFromDp(8);
            content.addView(layout, params);
            return layout;
        }
        return (LinearLayout) column;
    }
}
