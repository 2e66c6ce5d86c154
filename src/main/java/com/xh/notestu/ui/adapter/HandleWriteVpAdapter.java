/*
 * Pager adapter that builds one page per note: a KeepRateGroup holding a NoteHandWritingView at a
 * fixed child size. Pages that are alive are tracked in mViewCache so clearAll can reach them.
 * Whenever the pager changes its primary page, the new handwriting view is reported to the
 * listener. Because getItemPosition always answers POSITION_NONE, each setDataList makes the pager
 * destroy and recreate every page.
 */
package com.xh.notestu.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.xh.common.log.LLog;
import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.ui.view.KeepRateGroup;
import com.xh.notestu.ui.view.NoteHandWritingView;

import frame.utils.ListUtil;

import java.util.LinkedList;
import java.util.List;

public class HandleWriteVpAdapter extends PagerAdapter {

    private static final String TAG = "HandleWriteVpAdapter";

    private List<NoteBean> dataList;

    private Context mContext;

    private float rate;
    private boolean keepWidthOrHeight;

    /**
     * Holds every page currently instantiated. instantiateItem adds to it and destroyItem removes
     * from it.
     */
    private LinkedList<KeepRateGroup> mViewCache = null;

    private NoteHandWritingView mCurHandWritingView;
    private OnHandWritingChangedListener mHandWritingChangedListener;

    private int childWidth;
    private int childHeight;

    public HandleWriteVpAdapter(Context mContext, List<NoteBean> dataList, float keepRate, int childWidth, int childHeight, boolean keepWidthOrHeight, OnHandWritingChangedListener mHandWritingChangedListener) {
        this.mContext = mContext;

        this.childWidth = childWidth;
        this.childHeight = childHeight;

        this.dataList = ListUtil.copyArrayList(dataList);
        this.rate = keepRate;
        this.keepWidthOrHeight = keepWidthOrHeight;
        this.mHandWritingChangedListener = mHandWritingChangedListener;

        mViewCache = new LinkedList<>();
    }

    /**
     * With POSITION_NONE, this notify destroys all existing pages and rebuilds them from the new
     * list.
     */
    public void setDataList(List<NoteBean> dataList) {
        this.dataList = ListUtil.copyArrayList(dataList);
        notifyDataSetChanged();
    }

    /**
     * Clears the content of live pages only; they stay attached and remain in the cache.
     */
    public void clearAll() {
        for (KeepRateGroup rateGroup : mViewCache) {
            rateGroup.clearAll();
        }
    }

    @Override
    public int getCount() {
        // A null list is reported as zero pages.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as gone, so any data change rebuilds pages instead of reusing views
        // bound to old NoteBeans.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The position must lie within 0 to getCount()-1; a fresh view is built for it on every
        // call.
        NoteBean noteBean = dataList.get(position);

        KeepRateGroup keepRateGroup = getKeepRateGroup(mContext, noteBean);

        mViewCache.add(keepRateGroup);

        LLog.d(TAG, "instantiateItem: position: " + position + " noteBean: " + noteBean);
        // The group itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        container.addView(keepRateGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return keepRateGroup;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Log.d(TAG, "destroyItem: position: " + position);
        KeepRateGroup rateGroup = (KeepRateGroup) object;
        // The page leaves the cache before it is cleared, so clearAll never reaches a destroyed
        // page.
        mViewCache.remove(rateGroup);
        rateGroup.clearAll();
        container.removeView(rateGroup);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        KeepRateGroup keepRateGroup = (KeepRateGroup) object;
        NoteHandWritingView handWritingView = keepRateGroup.getNoteHandWritingView();
        // The pager calls this repeatedly for the same page, so the listener fires only when the
        // view instance changes. After a rebuild the same position has a new view, so the listener
        // fires again.
        if (mCurHandWritingView != handWritingView) {
            mCurHandWritingView = handWritingView;
            if (mHandWritingChangedListener != null) {
                mHandWritingChangedListener.onChanged(handWritingView);
            }
        }
    }

    public NoteHandWritingView getCurHandWritingView() {
        return mCurHandWritingView;
    }

    private KeepRateGroup getKeepRateGroup(Context context, NoteBean noteBean) {
        KeepRateGroup rateGroup = new KeepRateGroup(context);
        rateGroup.setRate(rate);
        rateGroup.setBackgroundResource(R.drawable.note_main_bg);
        rateGroup.setKeepWidthOrHeight(keepWidthOrHeight);
        // Every page gets the same childWidth and childHeight; only the note differs between
        // pages.
        NoteHandWritingView noteHandWritingView = new NoteHandWritingView(context, childWidth, childHeight, noteBean);
        rateGroup.setNoteHandWritingView(noteHandWritingView);

        return rateGroup;
    }

    public interface OnHandWritingChangedListener {
        void onChanged(NoteHandWritingView noteHandWritingView);
    }
}
