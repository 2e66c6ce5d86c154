/*
 * Keeps the picked image paths for a RecyclerView and adds one trailing "add" cell while it holds
 * fewer than selectMax paths. Every row inflates the same item layout. getItemViewType marks the
 * cell at index list.size() as the add cell. onBindViewHolder gives that cell a fixed add image,
 * and its click asks the listener for up to selectMax minus the current count more images. Picture
 * cells load their path with rounded corners and show a delete control that removes that entry and
 * redraws the whole list. addNewData appends picked paths, and setList and getList share the list
 * reference directly with callers.
 */
package com.xh.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.sign_module_new.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description PictureSelectorView
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder>{

    /**
     * View type for the trailing add cell; TYPE_PICTURE marks cells that show a held path.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    private LayoutInflater mInflater;
    private OnAddPicClickListener mOnAddPicClickListener;
    /**
     * Held image paths; setList swaps in the caller's list and getList hands it back as is, so
     * changes on either side are seen by this adapter.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Upper bound on held paths; defaults to 9 and decides whether the add cell is shown.
     */
    private int selectMax = 9;
    private Context context;


    /**
     * 点击添加图片跳转
     */
    public interface OnAddPicClickListener {
        /**
         * mMaxCount is how many more images may be added, computed as selectMax minus the held
         * count.
         */
        void onAddPicClick(int mMaxCount);
    }

    public GridImageAdapter(Context context, OnAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<String> list) {
        this.list = list;
    }


    public List<String> getList() {
        return list;
    }
    @Override
    public int getItemCount() {
        // Example: with selectMax 3 and two paths the count is 3 (two pictures plus the add cell);
        // with three paths it is also 3, but with no add cell.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }
    @Override
    public int getItemViewType(int position) {
        return isShowAddItem(position) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_choose_photo, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    /**
     * 是否显示"添加"图片
     */
    private boolean isShowAddItem(int position) {
        // Only the index right after the last path counts as the add cell; once list.size()
        // reaches selectMax that index is never asked for, because getItemCount stops at the list
        // size.
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.viewDelete.setVisibility(View.GONE);
            SmartGlideUtil.getInstance().loadImage(R.mipmap.bg_feed_back_pic_add,holder.mImg);
            holder.mImg.setOnClickListener(v -> {
                // Passes the remaining capacity, e.g. 3 - 1 = 2 when one image is already held.
                mOnAddPicClickListener.onAddPicClick(selectMax - list.size());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Returning here keeps the add cell from calling list.get(position), whose index would
            // be one past the last path.
            return ;
        }
        String s = list.get(position);
        ImageView imageView = holder.mImg;
        SmartGlideUtil.getInstance().loadImageRound(s,4, imageView);
        //列表显示删除按钮
        holder.viewDelete.setVisibility(View.VISIBLE);
        holder.getAdapterPosition();
        holder.viewDelete.setOnClickListener(view -> {
            // Removes by the position captured at bind time; notifyDataSetChanged then rebinds all
            // cells, which also brings the add cell back when the count drops below selectMax.
            list.remove(position);
            notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void addNewData(ArrayList<String> stringArrayList) {
        // Appends to the shared list and redraws all cells.
        list.addAll(stringArrayList);
        notifyDataSetChanged();
    }

    /**
     * Holds the image view and the delete control, looked up once from item_choose_photo.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        View  viewDelete;

        ViewHolder(View view) {
            super(view);
            mImg =  view.findViewById(R.id.item_iv_pic);
            viewDelete = view.findViewById(R.id.item_ll_delete);
        }
    }



}
