/*
 * Binds each QuickWriteDetail to a teacher-side cell whose look depends on the item's selection,
 * the adapter-wide isPause flag, the star mark, the call state and a permission read once at
 * construction. Unselected cells show the thumbnail, loaded with Glide, and a star icon when the
 * item is marked. Selected cells hide the thumbnail and show action buttons instead. In one mode
 * this is a toggleable star button. In the other it is a conversation button or a calling icon,
 * plus a fixed star. Taps on both buttons go to the adapter's item-child click listener.
 */
package com.xh.quickhandwrite.tea.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.authority.AppPermissionManager;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.tea.ui.widget.DrawableTextView;
import com.xh.quickwrite.R;

public class TeaQuickWriteAdapter extends BaseQuickAdapter<QuickWriteDetail, BaseViewHolder> {


    public TeaQuickWriteAdapter() {
        super(R.layout.tutor_quick_write_item);
        // Field initializers run before this constructor body, so hasPermission already holds the
        // checked value when it is logged.
        HLog.d("TeaQuickWriteAdapter", " 讲解权限:hasPermission :  "+hasPermission);
    }

    /**
     * Shared by every row and changed only through setPause, which then rebinds the whole list.
     */
    boolean isPause = false;

    private boolean hasPermission = AppPermissionManager.getInstance().hasPermission(19);

    @Override
    protected void convert(BaseViewHolder helper, QuickWriteDetail item) {
        //绑定控件
        final ImageView ivImage = helper.getView(R.id.ivImage);
        final TextView tvName = helper.getView(R.id.tvNameBottom);
        final ImageView ivStar = helper.getView(R.id.iv_star_center);
        final DrawableTextView dtvSetAsStar = helper.getView(R.id.dtv_set_as_star);
        final DrawableTextView dtvConversation = helper.getView(R.id.dtv_conversation);

        //具体的元素赋值
        tvName.setText(item.getStudentName());
        // Registered on every bind so that the hosting screen's item-child click listener receives
        // taps on the star and conversation buttons.
        helper.addOnClickListener(R.id.dtv_set_as_star);
        helper.addOnClickListener(R.id.dtv_conversation);
        //判断选中状态
        if (item.isSelected()) {
            ivStar.setVisibility(View.GONE);
            ivImage.setVisibility(View.INVISIBLE);
            helper.itemView.setSelected(true);
            dtvConversation.setSelected(false);
            // Example: a selected, marked item with isCall true while isPause is true shows the
            // calling icon in ivStar, no conversation button, and a disabled, selected star
            // button.
            if (isPause) {
                if (item.isCall()) { //通话
                    dtvConversation.setVisibility(View.GONE);
                    ivStar.setVisibility(View.VISIBLE);
                    ivStar.setImageResource(R.drawable.ic_phone_calling);
                } else {
                    dtvConversation.setVisibility(View.VISIBLE);
                }
                if (item.isMarked()) { // 标记
                    dtvSetAsStar.setVisibility(View.VISIBLE);
                    // Disabled here, so in this mode the mark can only be shown, not toggled.
                    dtvSetAsStar.setEnabled(false);
                    dtvSetAsStar.setSelected(true);
                } else {
                    dtvSetAsStar.setVisibility(View.GONE);
                }

            } else {
                dtvConversation.setVisibility(View.GONE);
                // In this mode the star button stays enabled, and its text and selected state
                // reflect the current mark.
                dtvSetAsStar.setVisibility(View.VISIBLE);
                dtvSetAsStar.setEnabled(true);
                if (item.isMarked()) {
                    dtvSetAsStar.setText("已星标");
                    dtvSetAsStar.setSelected(true);
                } else {
                    dtvSetAsStar.setText("设为星标");
                    dtvSetAsStar.setSelected(false);
                }
            }


        } else {
            helper.itemView.setSelected(false);
            //判断是否标记为星标
            ivStar.setVisibility(View.VISIBLE);
            if (item.isMarked()) {
                ivStar.setImageResource(R.drawable.ic_star_enable);
            } else {
                // Clearing the drawable keeps the view visible but empty, so a recycled row does
                // not keep a previous item's star.
                ivStar.setImageDrawable(null);
            }
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(Utils.getContext()).load(item.getThumbnailUrl()).into(ivImage);
            dtvSetAsStar.setVisibility(View.GONE);
            dtvConversation.setVisibility(View.GONE);
        }

        // Applied last so that it overrides any branch above that made the conversation button
        // visible.
        if (!hasPermission) {
            dtvConversation.setVisibility(View.GONE);
        }


    }

    public void setPause(boolean pause) {
        isPause = !pause;

        // Rebinds every row so that the new flag takes effect on all visible cells.
        this.notifyDataSetChanged();
    }


}
