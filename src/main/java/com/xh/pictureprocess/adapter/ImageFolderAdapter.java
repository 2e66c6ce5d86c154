/*
 * Binds image folder entries into rows of a folder picker and reports which folder the user taps.
 * Each row shows the folder's first image as a thumbnail, the folder name and its image count. Its
 * check icon is selected only when the row's adapter position equals the stored selected index.
 * Tapping either the check icon or the whole row stores that row's position and hands the folder
 * name and its image paths to the registered callback.
 */
package com.xh.pictureprocess.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.pictureprocess.bean.ImageFolderInfo;

import java.util.List;

public class ImageFolderAdapter extends BaseQuickAdapter<ImageFolderInfo, BaseViewHolder> {
    private Context mContext;
    /**
     * Adapter position of the checked row; it starts at 0, so the first folder is checked until
     * another index is set.
     */
    private int mSelectedIndex = 0;
    private OnImageFolderClick mOnImageFolderClick;

    public void setOnImageFolderClick(OnImageFolderClick onImageFolderClick) {
        mOnImageFolderClick = onImageFolderClick;
    }

    public ImageFolderAdapter(List<ImageFolderInfo> data, Context context) {
        this(R.layout.image_gallery_folder_item_layout, data);
        mContext = context;
    }

    /**
     * @param layoutResId The layout resource id of each item.
     * @param data        The folders to show.
     */
    public ImageFolderAdapter(int layoutResId, List<ImageFolderInfo> data) {
        super(layoutResId, data);
    }

    /**
     * Returns this adapter so the call can be chained; it does not notify the list, so rows
     * already bound keep their old check state until they are bound again.
     */
    public ImageFolderAdapter setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        return ImageFolderAdapter.this;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ImageFolderInfo item) {
        ImageView imageView = helper.getView(R.id.image_folder_image_view);
        RelativeLayout relativeLayout = helper.getView(R.id.image_folder_item_rl);
        ImageView imageCb = helper.getView(R.id.set_answer_check_iv);
        SmartGlideUtil.getInstance().loadImage(item.getFirstImagePath(), R.drawable.image_loading_icon, R.drawable.image_load_failed, imageView);
        helper.setText(R.id.image_folder_folder_name_tv, item.getFolderName())
                .setText(R.id.image_folder_image_num_tv, item.getImageCount() + "");
        imageCb.setSelected(helper.getAdapterPosition() == mSelectedIndex);
        imageCb.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The position is read at click time rather than bind time, because the row may
                // have moved since it was bound.
                mSelectedIndex = helper.getAdapterPosition();
                if (null != mOnImageFolderClick) {
                    mOnImageFolderClick.onFolderClick(item.getFolderName(), item.getLocalImageList());
                }
            }
        });
        relativeLayout.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mSelectedIndex = helper.getAdapterPosition();
                if (null != mOnImageFolderClick) {
                    mOnImageFolderClick.onFolderClick(item.getFolderName(), item.getLocalImageList());
                }
            }
        });
    }

    /**
     * Receives the tapped folder's name and the item's own list of image paths.
     */
    public interface OnImageFolderClick {
        void onFolderClick(String folderName, List<String> localImageList);
    }
}
