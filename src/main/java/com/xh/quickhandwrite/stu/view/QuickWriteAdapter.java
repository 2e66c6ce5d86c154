/*
 * Binds each QuickWriteDetail to a student-side grid cell: the thumbnail is loaded through
 * SmartGlideUtil, and the cell also shows the selection state, a star marker and the student name.
 * The image background is cleared before loading and set back to the selector drawable when the
 * load finishes, whether it succeeded or failed. Rows are recycled, so every branch sets the
 * selected state and visibility explicitly.
 */
package com.xh.quickhandwrite.stu.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.log.HLog;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickwrite.R;

public class QuickWriteAdapter extends BaseQuickAdapter<QuickWriteDetail, BaseViewHolder> {


    public QuickWriteAdapter() {
        super(R.layout.tutor_quick_write_stu_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, QuickWriteDetail item) {
        //绑定控件
        final ImageView ivImage = helper.getView(R.id.ivImage);
        final TextView tvName = helper.getView(R.id.tvNameBottom);
        final ImageView ivStar = helper.getView(R.id.ivStarBottom);


        //具体的元素赋值
        ivImage.setBackground(null);
        // The background is restored only inside these callbacks, so a cell shows no frame until
        // its thumbnail load settles.
        SmartGlideUtil.getInstance().loadImage(item.getThumbnailUrl(), new ILoadResultObserver() {

            @Override
            public void onLoadFailed(String error) {
                ivImage.setBackgroundResource(R.drawable.selector_quick_write_item_iv);
                HLog.e("QuickWriteAdapter", "quickwrite stu adapter image load fail:" + error);
            }

            @Override
            public void onLoadSuccess(Bitmap bitmap, Object... args) {
                ivImage.setBackgroundResource(R.drawable.selector_quick_write_item_iv);
            }
        }, ivImage);

        //判断选中状态
        if (item.isSelected()) {
            // Both the image and the whole row get the selected state, so selector drawables on
            // either one respond.
            ivImage.setSelected(true);
            helper.itemView.setSelected(true);
        } else {
            ivImage.setSelected(false);
            // This false branch is needed because a recycled row may still carry the selected
            // state of the item it showed before.
            helper.itemView.setSelected(false);
        }
        //判断是否标记为星标
        if (item.isMarked()) {
            ivStar.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so unmarked cells do not reserve room for the star.
            ivStar.setVisibility(View.GONE);
        }
        //设置学生名
        tvName.setText(item.getStudentName());


    }


}
