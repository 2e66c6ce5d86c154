/*
 * Adds a fixed gap, given in dp, below each item of a RecyclerView except the last.
 */
package com.xh.recycledecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖直列表项之间的间距（dp），最后一项下面不留
 */
public class LinearManagerSpaceItem extends RecyclerView.ItemDecoration {
    private final int spaceDp;

    public LinearManagerSpaceItem(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Items being removed report NO_POSITION, and the last item (position count − 1) gets no
        // offset; with 5 items, positions 0 to 3 get the gap.
        if (adapter != null && position != RecyclerView.NO_POSITION && position < adapter.getItemCount() - 1) {
            // dp to pixels: 8 dp at density 2.0 gives 16 px, and Math.round keeps fractional
            // densities from truncating.
            outRect.bottom = Math.round(spaceDp * view.getResources().getDisplayMetrics().density);
        }
    }
}
