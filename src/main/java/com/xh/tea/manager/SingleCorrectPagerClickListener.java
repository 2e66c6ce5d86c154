/*
 * Holds one process-wide object with two replaceable callback slots: one for item taps and long
 * presses, which carry an index and an ImageSmallClassInfo, and one for image long presses, which
 * carry touch coordinates, index, type, url, a re-upload flag and a cache observer. Each setter
 * overwrites its slot, so only the most recently set listener is returned by the getter. clear()
 * empties both slots, and the getters return null until a listener is set again.
 */
package com.xh.tea.manager;

import com.xh.common.widget.ImageLongClickAssist;
import com.xh.tea.bean.req.ImageRecordReqBean;

/**
 * Where the answer pages send taps on their micro-lesson items and long presses on their images:
 * to the screen that registered last. newInstance() gives the one shared instance.
 */
public class SingleCorrectPagerClickListener {
    /**
     * Created eagerly at class load, so newInstance() returns this same object on every call
     * despite its name.
     */
    private static final SingleCorrectPagerClickListener instance = new SingleCorrectPagerClickListener();
    private RecordItemClickListener mOnItemClickListener;
    private ImageItemClickListener mImageItemClickListener;

    public static SingleCorrectPagerClickListener newInstance() {
        return instance;
    }

    private SingleCorrectPagerClickListener() {
    }

    public void setOnItemClickListener(RecordItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public RecordItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setImageItemClickListener(ImageItemClickListener imageItemClickListener) {
        mImageItemClickListener = imageItemClickListener;
    }

    public ImageItemClickListener getImageItemClickListener() {
        return mImageItemClickListener;
    }

    public void clear() {
        mOnItemClickListener = null;
        mImageItemClickListener = null;
    }

    public interface RecordItemClickListener {
        void onItemClick(int index, ImageRecordReqBean.ImageSmallClassInfo info);

        void onItemLongClick(int index, ImageRecordReqBean.ImageSmallClassInfo info);
    }

    public interface ImageItemClickListener {
        void onImageLongClick(float x, float y, int index, int type, String url, boolean isReUpload,
                              ImageLongClickAssist.IClearCacheAndReloadImageObserver observer);
    }
}
