/*
 * Shows a full-size overlay that lists note thumbnails and reports a tapped note to an
 * OnChooseListener. The adapter reloads only when the view model's last update time differs from
 * the one cached at the last load, or when that cache is -1. A data listener registered in the
 * constructor sets the cache back to -1 on each data change, and clearAll unregisters it. Tapping
 * the hide icon or the outside area removes the overlay.
 */
package com.xh.notestu.ui.layout;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.ui.adapter.NoteThumbAdapter;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.listener.OnNoteDataHelper;

import frame.utils.ViewUtil;

import java.util.List;

public class NoteThumbLayout {

    private static final String TAG = "NoteThumbLayout";

    private View contentView;
    private ImageView ivHide;
    private RecyclerView rvMain;
    private View viewOutside;
    private NoteThumbAdapter mNoteThumbAdapter;
    private boolean isShow;
    private OnChooseListener mChooseListener;

    //上一次更新时间，用于判断数据是否更新
    private long lastUpdateTime = -1;

    //监听数据更新，重置上一次更新事件
    private OnNoteDataHelper.OnNoteDataListener mNoteDataListener = (List<NoteBean> beans, int position) -> {
        //数据更新变化，重置刷新时间
        lastUpdateTime = -1;
    };

    //region getter setter
    public boolean isShow() {
        return isShow;
    }
    //endregion

    //region construct
    public NoteThumbLayout(Context context, OnChooseListener listener)   {
        mChooseListener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.note_thumb_layout, null);
        // findView must come first, because initView and initListener use the views it looks up.
        findView();
        initView();
        initListener();
    }
    //endregion

    //region public
    public void show(ViewGroup parentView) {

        // A second show while the overlay is visible is ignored, so the view is never added twice.
        if (isShow) {
            return;
        }

        isShow = true;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Detaches the view from any earlier container before it is added with MATCH_PARENT in
        // both directions.
        ViewUtil.removeFromParent(contentView);
        contentView.setLayoutParams(params);
        ViewUtil.addView(contentView, parentView);

        //检查数据是否更新
        //仅仅当数据有变化时，才更新数据列表展示
        long reantime = NoteSaveViewModel.getInstance().getLastUpdateTime();
        Log.d(TAG, "show: lastUpdateTime: " + reantime + " this.lastUpdateTime: " + lastUpdateTime);
        // Example: the first show has a cache of -1, so it loads and stores the model time, say
        // 500; a later show that reads 500 skips the reload; once the data listener sets -1, the
        // next show loads again.
        if (lastUpdateTime == -1
                || reantime != lastUpdateTime)   {
            lastUpdateTime = reantime;
            //设置数据展示
            mNoteThumbAdapter.setData(NoteSaveViewModel.getInstance().getNoteBeanList());
        }

    }

    public void hide()  {

        if (isShow) {
            isShow = false;
            ViewUtil.removeFromParent(contentView);
        }
    }

    /**
     * Only unregisters the data listener; the overlay stays attached if it is showing.
     */
    public void clearAll()  {
        //删除数据变化监听
        NoteSaveViewModel.getInstance().removeOnNoteDataListener(mNoteDataListener);
    }
    //endregion

    //region private
    private void findView() {
        viewOutside = contentView.findViewById(R.id.view_outside);
        ivHide = contentView.findViewById(R.id.iv_hide);
        rvMain = contentView.findViewById(R.id.rv_main);
    }

    private void initView() {
        // The adapter and layout manager use the current activity from AppManager, not the context
        // given to the constructor.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        mNoteThumbAdapter = new NoteThumbAdapter(activity, bean -> {
            //选择的数据
            if (mChooseListener != null)    {
                // The choice is only passed on; the overlay does not hide itself here.
                mChooseListener.onChoose(bean);
            }
        });

        rvMain.setAdapter(mNoteThumbAdapter);
        rvMain.setLayoutManager(new LinearLayoutManager(activity));
    }

    private void initListener() {

        ivHide.setOnClickListener(view -> {
            // The hide icon respects the quick-click check, but the outside area below hides
            // without it; the click is tracked in both cases.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                hide();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        viewOutside.setOnClickListener(view -> {
            hide();

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        //监听数据列表
        NoteSaveViewModel.getInstance().addOnNoteDataListener(mNoteDataListener);
    }
    //endregion

    //region interface
    public interface OnChooseListener   {
        void onChoose(NoteBean noteBean);
    }
    //endregion
}
