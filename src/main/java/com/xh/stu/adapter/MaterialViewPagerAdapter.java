/*
 * Pager adapter that builds one MaterialImageViewGroup per material entity up front, in the
 * constructor, and only attaches or detaches those same views as pages come and go. Views are
 * keyed by entity index in a SparseArray, and page positions follow the sorted keys rather than
 * list order. Before content is set, handwriting and scratch-paper fields that hold an online URL
 * are replaced by the stroke text from the entity's local temp file.
 */
package com.xh.stu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.comm.utils.Utils;
import com.xh.stu.weiget.MaterialImageViewGroup;

import frame.utils.FileUtil;

import java.util.List;

public class MaterialViewPagerAdapter extends PagerAdapter {
    private final static String TAG = "MaterialViewPagerAdapter";
    /**
     * Keyed by entity index, and SparseArray keeps keys sorted: entities with indexes 3, 1, 2
     * become pages 0, 1, 2 showing indexes 1, 2, 3.
     */
    private SparseArray<MaterialImageViewGroup> mGroupSparseArray = new SparseArray<>();
    private MaterialImageViewGroup.LoadedCallback loadedCallback;

    public MaterialViewPagerAdapter(Context context, List<MaterialInfoDetailEntity> detailEntities, MaterialImageViewGroup.LoadedCallback loadedCallback) {
        this.loadedCallback = loadedCallback;
        mGroupSparseArray.clear();
        for (MaterialInfoDetailEntity entity : detailEntities) {
            int index = entity.getIndex();
            MaterialImageViewGroup mGroupImage = new MaterialImageViewGroup(context, index);
            if (loadedCallback != null) {
                mGroupImage.setLoadedCallback(loadedCallback);
            }
            String remarks = entity.getImgHandwriting();
            //根据remarks判断是否需要读取临时文件
            if (!TextUtils.isEmpty(remarks) && Utils.isOnlineUrl(remarks)) {
                remarks = FileUtil.readFile(entity.getTempRemarkStokes());
            }

            String draftRemarks = entity.getDraftHandwriting();
            //根据draftRemarks判断是否需要读取临时文件
            if (Utils.isOnlineUrl(draftRemarks)) {
                draftRemarks = FileUtil.readFile(entity.getTempScratchPaperStokes());
            }
            mGroupImage.setContent(entity.getImageUrl(), remarks, draftRemarks, entity.getWkJson());
            // Two entities with the same index share a key, so the later one replaces the earlier
            // and the page count drops.
            mGroupSparseArray.put(index, mGroupImage);
        }
    }

    @Override
    public int getCount() {
        return mGroupSparseArray.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Converts a pager position to the key at that sorted rank.
        int atKey = mGroupSparseArray.keyAt(position);
        MaterialImageViewGroup viewGroup = mGroupSparseArray.get(atKey);
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged detach and re-add all views.
        return POSITION_NONE;
    }
}
