/*
 * Checks that `CommonItemDecoration` reserves a one-pixel divider below every item of a vertical
 * list except the last one. The list holds 30 items of 10 px in a 200 px viewport and is scrolled
 * to the end. The test then measures the decorated bounds of the last two children.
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
public class CommonItemDecorationTest {
    @Test
    public void reservesTheDividerUnderEveryItemButTheLastOfTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new CommonItemDecoration(activity));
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
                // With 30 items of 11 px each (10 plus the divider), the content overflows the 200
                // px list, so reaching the last item needs a scroll.
                return 30;
            }
        });
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 200);
        // `scrollToPosition` only takes effect on the next layout, so measure and layout are
        // repeated.
        list.scrollToPosition(29);
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 200);

        // Children are in layout order, so the last child is adapter position 29 and the one
        // before it is position 28.
        View last = list.getChildAt(list.getChildCount() - 1);
        View beforeLast = list.getChildAt(list.getChildCount() - 2);
        assertEquals(29, list.getChildAdapterPosition(last));
        Rect bounds = new Rect();
        list.getDecoratedBoundsWithMargins(beforeLast, bounds);
        // The decorated bottom is one pixel below the item's bottom, which is the divider's space.
        assertEquals(1, bounds.bottom - beforeLast.getBottom());
        list.getDecoratedBoundsWithMargins(last, bounds);
        // No space is reserved under the final item, so it sits flush with the 200 px bottom edge.
        assertEquals(0, bounds.bottom - last.getBottom());
        assertEquals(200, last.getBottom());
    }
}
