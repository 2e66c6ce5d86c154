/*
 * Binds a grid of image paths for picking several images, where position 0 is a take-photo entry
 * and every other cell is a selectable image. All cells share one ordered list of selected paths.
 * A selected cell shows its 1-based place in that list as a badge, and once the list reaches the
 * maximum every unselected cell is disabled and covered by an overlay. Tapping a badge or an image
 * toggles its selection, redraws the whole grid so badges and disabled states are recomputed, and
 * reports new selections to the listener. Tapping the take-photo entry only reports the click.
 */
package com.xh.pictureprocess.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.transformat.RotateTransformation;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGalleryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Selected paths in selection order, which drives the badge numbers; it is handed out and
     * replaced by reference.
     */
    private ArrayList<String> mSelectedImageList = new ArrayList<>();
    private int mMaxSelectedCount = 5;
    private OnImageClickListener mImageClickListener;

    public void setImageClickListener(OnImageClickListener imageClickListener) {
        mImageClickListener = imageClickListener;
    }

    /**
     * @param data The image paths to show; position 0 is the take-photo entry.
     */
    public ImageGalleryAdapter(List<String> data) {
        super(R.layout.image_gallery_item_layout, data);
    }

    public ImageGalleryAdapter setMaxSelectedCount(int maxSelectedCount) {
        mMaxSelectedCount = maxSelectedCount;
        return ImageGalleryAdapter.this;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {
        FrameLayout frameLayout = helper.getView(R.id.image_gallery_item_fl);
        FrameLayout disabledFl = helper.getView(R.id.image_gallery_fl);
        ImageView imageView = helper.getView(R.id.image_gallery_image_view);
        TextView imageCb = helper.getView(R.id.image_gallery_selected_tv);
        // Example: with selections [a, b, c], cell c shows badge 3 (indexOf gives 2, plus 1).
        if (mSelectedImageList.contains(item)) {
            imageCb.setText(mSelectedImageList.indexOf(item) + 1 + "");
            imageCb.setSelected(true);
            imageCb.setEnabled(true);
            imageView.setEnabled(true);
            disabledFl.setVisibility(View.GONE);
            frameLayout.setEnabled(true);
        } else {
            imageCb.setSelected(false);
            imageCb.setText("");
            // When the selection is full, unselected cells can't be picked, so they are disabled
            // and the overlay is shown; with a cap of 5 and five selections, every other image
            // cell greys out.
            if (mSelectedImageList.size() == mMaxSelectedCount) {
                imageCb.setEnabled(false);
                imageView.setEnabled(false);
                frameLayout.setEnabled(false);
                disabledFl.setVisibility(View.VISIBLE);
            } else {
                imageCb.setEnabled(true);
                imageView.setEnabled(true);
                disabledFl.setVisibility(View.GONE);
                frameLayout.setEnabled(true);
            }
        }
        // The take-photo cell overrides the state set above: it is always enabled, never overlaid
        // and has no badge, even when the selection is full.
        if (helper.getAdapterPosition() == 0) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            SmartGlideUtil.getInstance().loadImage(R.mipmap.image_take_photo_icon, imageView);
            imageView.setBackgroundResource(R.mipmap.image_take_photo_bg);
            imageCb.setVisibility(View.GONE);
            frameLayout.setEnabled(true);
            imageView.setEnabled(true);
            disabledFl.setVisibility(View.GONE);
        } else {
            // The cache signature combines path and modification time, so a file rewritten in
            // place is loaded again instead of coming from Glide's cache.
            long time = new File(item).lastModified();
            ObjectKey signature = new ObjectKey(item + time);
            SmartGlideUtil.getInstance().loadImageCenterCrop(item, R.drawable.image_loading_icon, R.drawable.image_load_failed, signature, new RotateTransformation(item), imageView);
            imageCb.setVisibility(View.VISIBLE);
        }
        imageCb.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                imageCb.setSelected(!imageCb.isSelected());
                if (imageCb.isSelected()) {
                    if (mSelectedImageList.size() == mMaxSelectedCount) {
                        ToastUtils.showShort(String.format("最多可选%d张图片", mMaxSelectedCount));
                        // Rebinds only this cell so the badge that was just toggled on is drawn
                        // back as unselected.
                        notifyItemChanged(helper.getAdapterPosition());
                        return;
                    }
                    // The position is captured before notifyDataSetChanged, since RecyclerView
                    // reports no adapter position for holders after a full data change until the
                    // next layout.
                    int position = helper.getAdapterPosition();
                    mSelectedImageList.add(item);
                    // A full refresh is needed because one added image can fill the selection,
                    // which disables every other cell.
                    notifyDataSetChanged();
                    if (mImageClickListener != null) {
                        mImageClickListener.imageClick(item, position);
                    }
                } else {
                    mSelectedImageList.remove(item);
                    // Removing renumbers the rest: deselecting a from [a, b, c] makes b show 1 and
                    // c show 2, and may re-enable cells that were disabled at the cap.
                    notifyDataSetChanged();
                }
            }
        });
        imageView.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Image cells toggle the same way as the badge; position 0 skips selection and
                // only reports the click with its position.
                if (helper.getAdapterPosition() != 0) {
                    imageCb.setSelected(!imageCb.isSelected());
                    if (imageCb.isSelected()) {
                        if (mSelectedImageList.size() == mMaxSelectedCount) {
                            ToastUtils.showShort(String.format("最多可选%d张图片", mMaxSelectedCount));
                            notifyItemChanged(helper.getAdapterPosition());
                            return;
                        }
                        int position = helper.getAdapterPosition();
                        mSelectedImageList.add(item);
                        notifyDataSetChanged();
                        if (mImageClickListener != null) {
                            mImageClickListener.imageClick(item, position);
                        }
                    } else {
                        mSelectedImageList.remove(item);
                        notifyDataSetChanged();
                    }
                } else {
                    if (mImageClickListener != null) {
                        mImageClickListener.imageClick(item, helper.getAdapterPosition());
                    }
                }
            }
        });
    }

    /**
     * Returns the live list, so changes made by the caller show in the badges on the next bind.
     */
    public ArrayList<String> getSelectedImageList() {
        return mSelectedImageList;
    }

    /**
     * Adopts the given list itself rather than a copy; null is replaced with an empty list, and
     * the grid is redrawn in both cases.
     */
    public ImageGalleryAdapter setSelectedImageList(ArrayList<String> selectedImageList) {
        mSelectedImageList = selectedImageList;
        if (null == selectedImageList) {
            mSelectedImageList = new ArrayList<>();
        }
        notifyDataSetChanged();
        return ImageGalleryAdapter.this;
    }

    public interface OnImageClickListener {
        void imageClick(String url, int adapterPosition);
    }
}
