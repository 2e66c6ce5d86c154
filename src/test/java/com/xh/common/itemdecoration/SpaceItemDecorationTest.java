/*
 * Checks that `SpaceItemDecoration(4, 7)` gives each item 4 px of space on the left and 7 px on
 * the top, in both vertical and horizontal lists. It does this by reading the second child's
 * decorated bounds. In the vertical case the expected top also shows that 7 px is reserved below
 * each item.
 */
package com.xh.common.itemdecoration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpaceItemDecorationTest {
    @Test
    public void spacesItemsOnBothAxesForEitherOrientation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each orientation gets its own list, adapter and layout; the second `setContentView`
        // replaces the first list.
        for (int orientation : new int[]{RecyclerView.VERTICAL, RecyclerView.HORIZONTAL}) {
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
            list.addItemDecoration(new SpaceItemDecoration(4, 7));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View item = new View(parent.getContext());
                    item.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
                    return new RecyclerView.ViewHolder(item) { };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

                @Override
                public int getItemCount() {
                    return 2;
                }
            });
            activity.setContentView(list);
            list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 200, 200);
            Rect offsets = new Rect();
            // The decorated bounds include the offsets, so each offset is the gap between these
            // bounds and the view's own edges.
            list.getDecoratedBoundsWithMargins(list.getChildAt(1), offsets);
            View second = list.getChildAt(1);
            assertEquals(4, second.getLeft() - offsets.left);
            assertEquals(7, second.getTop() - offsets.top);
            // Vertically, the first item takes 7 on top, 10 of height and 7 below; the second's
            // own 7 then puts its top at 31. Horizontally, the items sit side by side, so the
            // second's top is just 7.
            assertEquals(orientation == RecyclerView.VERTICAL ? 7 + 10 + 7 + 7 : 7, second.getTop());
        }
    }
}
