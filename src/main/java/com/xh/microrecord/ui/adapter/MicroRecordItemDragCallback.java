/*
 * Lets users reorder the micro-record list by dragging rows vertically; swiping is turned off.
 * ItemTouchHelper calls getMovementFlags to ask whether a row may move. It then calls onMove on
 * each step so the adapter swaps its data, and onSelectedChanged when a row is picked up so the
 * row can be restyled and the listener told. On release it calls clearView so the adapter can
 * report the final position. setStatus controls dragging for the whole list, and the pick-up
 * restyle only happens once setOnStartDragListener has been given a listener.
 */
package com.xh.microrecord.ui.adapter;

import android.graphics.Color;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.microrecord.R;
import com.xh.microrecord.bean.MicroCourseBean;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class MicroRecordItemDragCallback extends ItemTouchHelper.Callback {
    private static final String TAG = "MicroRecordItemDragCallback";
    /**
     * Starts at 0, so every row can be dragged until setStatus changes it.
     */
    private int mStatus;
    private MicroRecordListAdapter mAdapter;
    private OnStartDragListener mListener;

    public MicroRecordItemDragCallback(MicroRecordListAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        MicroRecordListAdapter adapter = (MicroRecordListAdapter) recyclerView.getAdapter();
        // Dragging is allowed while the status is 0, or for items whose own status is 2
        boolean canDrag = mStatus == 0
                || ((MicroCourseBean) adapter.getData().get(viewHolder.getAdapterPosition())).getStatus() == 2;
        // Only UP and DOWN are granted and the swipe flags stay 0, so rows can only be moved up or
        // down. When mStatus is 0 the per-item status lookup above is skipped by short-circuit.
        int dragFlags = canDrag ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        LogUtils.d(TAG, "onMove: " + source.getAdapterPosition() + " to " + target.getAdapterPosition());
        // Returns true even when the source position is stale, which tells ItemTouchHelper the
        // move was handled.
        if (mAdapter != null && source.getAdapterPosition() != RecyclerView.NO_POSITION)
            mAdapter.onMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // viewHolder is null when the drag ends and the state goes idle, so this block runs only
        // on pick-up. It repeats the adapter's status-2 styling so the lifted row shows the drag
        // look at once, but it leaves tv_index alone.
        if (viewHolder != null && mListener != null) {
            mListener.onStartDrag(viewHolder.getAdapterPosition());
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            holder.setAlpha(R.id.fl_background, 1.f);
            holder.setTextColor(R.id.tv_time, Color.WHITE);
            holder.setImageResource(R.id.iv_status, R.drawable.icon_record_normal_micro_record);
            holder.setBackgroundRes(R.id.fl_background, R.drawable.shape_micro_record_item_dark);
            holder.addOnClickListener(R.id.iv_right);

            holder.setVisible(R.id.ll_normal, false);
            holder.setVisible(R.id.tv_drag, true);
            holder.setGone(R.id.iv_right, true);
            holder.setImageResource(R.id.iv_right, R.drawable.icon_delete_circle_micro_record);
            holder.setGone(R.id.ll_countDown, false);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after the drop animation, so the position logged and reported is where the row
        // finally landed.
        LogUtils.d(TAG, "onMoveCompleted: " + viewHolder.getAdapterPosition());
        if (mAdapter != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            mAdapter.onMoveCompleted(viewHolder.getAdapterPosition());
        }
    }

    /**
     * The swipe flags are 0, so ItemTouchHelper has no swipe to deliver here.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setOnStartDragListener(OnStartDragListener listener) {
        mListener = listener;
    }

    public interface OnStartDragListener {
        void onStartDrag(int position);
    }
}
