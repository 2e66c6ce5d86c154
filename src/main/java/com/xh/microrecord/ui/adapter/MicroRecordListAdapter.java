/*
 * Binds each MicroCourseBean to a list row whose look depends on the item's integer status, and
 * carries out the data side of drag reordering. convert sets the full row state for each status.
 * The payload overload of onBindViewHolder only refreshes the duration text, which makes repeated
 * updates cheap. The drag callback in this package calls onMove on each step and onMoveCompleted
 * on release, and both forward to the OnMoveListener. setAllStatus and setCountDownSec only change
 * state, so the views show the change on the next bind.
 */
package com.xh.microrecord.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.microrecord.R;
import com.xh.microrecord.bean.MicroCourseBean;
import com.xh.xhcore.common.util.DensityUtil;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MicroRecordListAdapter extends BaseQuickAdapter<MicroCourseBean, BaseViewHolder> {
    /**
     * "m:ss" formats a numeric duration as epoch milliseconds, so 65000 prints "1:05". Only the
     * minutes within the hour appear, so 3,665,000 ms also prints "1:05".
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("m:ss", Locale.CHINA);
    private OnMoveListener mOnMoveListener;
    /**
     * Seconds left, shown on rows with status 3 or 6; a value of 0 or less hides the countdown.
     */
    private int mCountDownSec;

    public MicroRecordListAdapter() {
        super(R.layout.item_micro_record_list);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload, whatever it contains, takes the light path that rewrites only the
        // time text and leaves icons and visibility as they were last bound.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            TextView tvTime = holder.getView(R.id.tv_time);
            tvTime.setText(simpleDateFormat.format(mData.get(position).getDuration()));
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, MicroCourseBean item) {
        FrameLayout flItemRoot = holder.getView(R.id.fl_item_root);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) flItemRoot.getLayoutParams();
        // The margin is reset for every other position because a recycled holder may still carry
        // the 4dp from an earlier first row.
        if (holder.getAdapterPosition() == 0) {
            layoutParams.topMargin = DensityUtil.dp2px(4);
        } else {
            layoutParams.topMargin = 0;
        }
        flItemRoot.setLayoutParams(layoutParams);
        TextView tvTime = holder.getView(R.id.tv_time);
        tvTime.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));

        String time;
        // Status 6 shows a fixed text label at the smaller dp_15 size; every other status shows
        // the formatted duration at dp_21.
        if (item.getStatus() == 6) {
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.dp_15));
            time = "暂停中";
        } else {
            time = simpleDateFormat.format(item.getDuration());
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.dp_21));
        }
        tvTime.setText(time);
        TextView tvIndex = holder.getView(R.id.tv_index);
        tvIndex.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
        // The stored index is 0-based, so index 0 is displayed as "1".
        holder.setText(R.id.tv_index, String.valueOf(item.getIndex() + 1));
        // Each branch sets every view it toggles, because holders are recycled. setGone(id, true)
        // shows a view and setGone(id, false) makes it GONE, whereas setVisible(id, false) makes
        // it INVISIBLE so it still takes up space. A status not listed here falls to default, and
        // the row keeps whatever the holder last showed.
        switch (item.getStatus()) {
            case 0:
                holder.setAlpha(R.id.fl_background, 1.f);
                holder.setTextColor(R.id.tv_time, Color.WHITE);
                holder.setImageResource(R.id.iv_status, R.drawable.icon_record_normal_micro_record);
                holder.setBackgroundRes(R.id.fl_background, R.drawable.shape_micro_record_item_normal);

                holder.setVisible(R.id.ll_normal, true);
                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, false);
                holder.setGone(R.id.ll_countDown, false);
                holder.setGone(R.id.tv_index, true);
                break;
            case 1:
                // Status 1 matches status 0 except that the background is dimmed to 30% alpha.
                holder.setAlpha(R.id.fl_background, .3f);
                holder.setTextColor(R.id.tv_time, Color.WHITE);
                holder.setImageResource(R.id.iv_status, R.drawable.icon_record_normal_micro_record);
                holder.setBackgroundRes(R.id.fl_background, R.drawable.shape_micro_record_item_normal);

                holder.setVisible(R.id.ll_normal, true);
                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, false);
                holder.setGone(R.id.ll_countDown, false);
                holder.setGone(R.id.tv_index, true);
                break;
            case 2:
                holder.setAlpha(R.id.fl_background, 1.f);
                holder.setTextColor(R.id.tv_time, Color.WHITE);
                holder.setImageResource(R.id.iv_status, R.drawable.icon_record_normal_micro_record);
                holder.setBackgroundRes(R.id.fl_background, R.drawable.shape_micro_record_item_dark);
                // Statuses 2, 4 and 5 register iv_right as a child click target and show it, each
                // with its own icon; taps reach the adapter's item-child click listener.
                holder.addOnClickListener(R.id.iv_right);

                // Status 2 hides the normal content and shows the drag label; the drag callback
                // applies the same look when a row is picked up.
                holder.setVisible(R.id.ll_normal, false);
                holder.setVisible(R.id.tv_drag, true);
                holder.setGone(R.id.iv_right, true);
                holder.setImageResource(R.id.iv_right, R.drawable.icon_delete_circle_micro_record);
                holder.setGone(R.id.ll_countDown, false);
                holder.setGone(R.id.tv_index, true);
                break;
            case 4:
                holder.setAlpha(R.id.fl_background, 1.f);
                holder.setTextColor(R.id.tv_time, Color.WHITE);
                holder.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.white));
                holder.setImageResource(R.id.iv_status, R.drawable.icon_play_green_micro_record);
                holder.setBackgroundRes(R.id.fl_background, R.drawable.shape_micro_record_item_dark);
                holder.setVisible(R.id.ll_normal, true);

                holder.addOnClickListener(R.id.iv_right);

                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, true);
                holder.setImageResource(R.id.iv_right, R.drawable.icon_quit_micro_record);
                holder.setGone(R.id.ll_countDown, false);
                holder.setGone(R.id.tv_index, false);
                break;
            case 5:
                holder.setAlpha(R.id.fl_background, 1.f);
                holder.setTextColor(R.id.tv_time, Color.WHITE);
                holder.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.white));
                holder.setImageResource(R.id.iv_status, R.drawable.icon_stop_green_micro_record);
                holder.setBackgroundRes(R.id.fl_background, R.drawable.shape_micro_record_item_dark);
                holder.setVisible(R.id.fl_background, true);
                holder.setVisible(R.id.ll_normal, true);

                holder.addOnClickListener(R.id.iv_right);

                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, true);
                holder.setImageResource(R.id.iv_right, R.drawable.icon_quit_micro_record);
                holder.setGone(R.id.ll_countDown, false);
                holder.setGone(R.id.tv_index, false);
                break;
            case 6:
                holder.setAlpha(R.id.fl_background, 1.f);
                holder.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.white));
                holder.setImageResource(R.id.iv_status, R.drawable.icon_record_off_micro_record);
                holder.setBackgroundRes(R.id.fl_background, R.drawable.shape_micro_record_item_dark);
                holder.setVisible(R.id.ll_normal, true);

                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, false);
                holder.setGone(R.id.tv_index, false);
                // The countdown uses the value held at bind time, so after setCountDownSec the row
                // must be rebound before the new number appears.
                if (mCountDownSec > 0) {
                    TextView countDownTv = holder.getView(R.id.tv_count_down);
                    countDownTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
                    countDownTv.setText(String.valueOf(mCountDownSec));
                    holder.setGone(R.id.ll_countDown, true);
                } else {
                    holder.setGone(R.id.ll_countDown, false);
                }
                break;
            case 3:
                holder.setAlpha(R.id.fl_background, 1.f);
                holder.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.white));
                holder.setImageResource(R.id.iv_status, R.drawable.icon_record_on_micro_record);
                holder.setBackgroundRes(R.id.fl_background, R.drawable.shape_micro_record_item_dark);
                // Status 3 differs from status 6 only in its status icon and in showing the
                // duration at the normal text size.
                holder.setVisible(R.id.ll_normal, true);

                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, false);
                holder.setGone(R.id.tv_index, false);
                if (mCountDownSec > 0) {
                    TextView countDownTv = holder.getView(R.id.tv_count_down);
                    countDownTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
                    countDownTv.setText(String.valueOf(mCountDownSec));
                    holder.setGone(R.id.ll_countDown, true);
                } else {
                    holder.setGone(R.id.ll_countDown, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Changes only the beans and sends no notify, so the caller must refresh the list before the
     * rows change.
     */
    public void setAllStatus(int status) {
        for (MicroCourseBean item : getData()) {
            item.setStatus(status);
        }
    }

    /**
     * Swaps both the list entries and their index fields, so if the indices matched the positions
     * before the step they still match after it. For example, dragging row 2 up to 1 sets that
     * bean's index to 1 and the other bean's index to 2, then swaps the two entries.
     * notifyItemMoved animates the move without rebinding either row.
     */
    void onMove(int srcPosition, int dstPosition) {
        //改变相应item的index 实际顺序和UI顺序
        mData.get(srcPosition).setIndex(dstPosition);
        mData.get(dstPosition).setIndex(srcPosition);

        Collections.swap(mData, srcPosition, dstPosition);
        notifyItemMoved(srcPosition, dstPosition);
        if (mOnMoveListener != null)
            mOnMoveListener.onMoved();
    }

    /**
     * Called from the drag callback's clearView with the dropped row's final adapter position.
     */
    void onMoveCompleted(int adapterPosition) {
        if (mOnMoveListener != null)
            mOnMoveListener.onMoveCompleted(adapterPosition);
    }

    public void setOnMoveListener(OnMoveListener listener) {
        mOnMoveListener = listener;
    }

    /**
     * Takes effect on the next bind of a row with status 3 or 6.
     */
    public void setCountDownSec(int countDownSec) {
        mCountDownSec = countDownSec;
    }

    /**
     * onMoved fires on every swap during a drag; onMoveCompleted fires once, when the row is
     * released.
     */
    public interface OnMoveListener {
        void onMoved();

        void onMoveCompleted(int position);
    }

}
