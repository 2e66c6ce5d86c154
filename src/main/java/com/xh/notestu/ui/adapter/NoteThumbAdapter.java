/*
 * RecyclerView adapter that shows each note as a thumbnail with its 1-based page number and passes
 * taps to a listener with the bound note. The image source is the local thumbnail path if present,
 * otherwise the thumbnail URL. It is loaded through Glide with caching turned off, or the view is
 * cleared when the note has neither.
 */
package com.xh.notestu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteBean;

import java.util.List;

public class NoteThumbAdapter extends RecyclerView.Adapter<NoteThumbAdapter.ViewHolder> {

    private static final String TAG = "NoteThumbAdapter";
    private List<NoteBean> mNoteBeanList;
    private Context mContext;

    private OnItemClickListener mItemClickListener;

    public NoteThumbAdapter(Context mContext, OnItemClickListener mItemClickListener) {
        this.mContext = mContext;
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Keeps the caller's list reference and redraws all rows. Later changes to that list show up
     * only after another notify.
     */
    public void setData(List<NoteBean> noteBeanList) {
        mNoteBeanList = noteBeanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.note_thumb_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setNoteBean(mNoteBeanList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as no rows.
        return mNoteBeanList == null ? 0 : mNoteBeanList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(NoteBean noteBean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImg;
        private TextView tvNum;

        private NoteBean mNoteBean;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvNum = itemView.findViewById(R.id.tv_num);
            // The handler is set once per holder and reads mNoteBean at click time, so it reports
            // whichever note was bound last. The tracking call runs even when there is no listener
            // or no bound note.
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null && mNoteBean != null) {
                    mItemClickListener.onItemClick(mNoteBean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void setNoteBean(NoteBean noteBean) {
            // A null note returns early, leaving the previous image, number and bound note in
            // place.
            if (noteBean == null) {
                return;
            }
            this.mNoteBean = noteBean;
            String showUrl = null;
            // The local path wins when both are set; for example, a note with both a path and a
            // URL loads the path.
            if(!TextUtils.isEmpty(noteBean.getThumbPath())){
                showUrl = noteBean.getThumbPath();
            }else if(!TextUtils.isEmpty(noteBean.getThumbUrl())){
                showUrl = noteBean.getThumbUrl();
            }
            Log.d(TAG, "setNoteBean: noteBean: " + noteBean);
            if(showUrl != null){
                // Both memory and disk caching are off, so the file at the same path or URL is
                // read again on every bind.
                Glide.with(mContext.getApplicationContext())
                        .load(showUrl)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(ivImg);
            }else {
                // Clearing stops a recycled holder from showing the previous note's image.
                Glide.with(mContext.getApplicationContext())
                        .clear(ivImg);
            }
            // The stored index is 0-based, so index 0 is shown as "1".
            tvNum.setText(String.valueOf(noteBean.getIndex() + 1));
        }

    }
}
