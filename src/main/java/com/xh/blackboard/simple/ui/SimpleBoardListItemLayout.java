/*
 * Builds one row of the board list. It inflates the item layout, adds it to the given parent with
 * a height that depends on the row's position, and shows a page number and a thumbnail. The
 * thumbnail prefers the local path over the URL and loads through SmartGlideUtil, whose callbacks
 * switch the LoadImageView between success and fail states. Tapping a failed thumbnail retries the
 * load. The owning popup toggles the checked background with setChecked and reads the bean back to
 * match rows against its selection.
 */
package com.xh.blackboard.simple.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.blackboard.R;
import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;

import frame.utils.MLog;
import frame.view.LoadImageView;

public class SimpleBoardListItemLayout {
    private static final String TAG = "TeaBoardListItemLayout";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;


    private View contentView;
    private View viewBg;
    private ImageView ivThumb;
    private LoadImageView ivThumbLoad;
    private TextView tvPosition;
    private BlackboardBean mBlackboardBean;
    private boolean isChecked;


    public SimpleBoardListItemLayout(BaseActivity activity, ViewGroup contentParent, int position, BlackboardBean blackboardBean) {
        mBlackboardBean = blackboardBean;
        // Inflated with a null root, so the layout params passed to addView below decide the row
        // size rather than the XML root.
        contentView = LayoutInflater.from(activity).inflate(R.layout.blackboard_list_item, null);
        ViewGroup.MarginLayoutParams mlp;

        // The first row is 150dp tall with no padding, and every later row is 160dp with 10dp of
        // top padding. For example, position 2 gets a 10dp gap above its content, while position 0
        // sits flush at the top.
        if (position != 0) {
            mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.dp_160));
            contentView.setPadding(0, (int) activity.getResources().getDimension(R.dimen.dp_10), 0, 0);
        } else {
            mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.dp_150));
        }
        contentParent.addView(contentView, mlp);

        // findView must run before initView, because initView and initImage use the fields it
        // fills.
        findView();
        initView(activity, position);
    }


    public BlackboardBean getBlackboardBean() {
        return mBlackboardBean;
    }


    public View getContentView() {
        return contentView;
    }

    private void findView() {
        viewBg = contentView.findViewById(R.id.view_bg);
        ivThumb = contentView.findViewById(R.id.iv_thumb);
        ivThumbLoad = contentView.findViewById(R.id.iv_thumb_load);
        tvPosition = contentView.findViewById(R.id.tv_position);
    }

    private void initView(Activity activity, int position) {
        initImage(activity);

        // position is zero-based, so the first row shows "1".
        tvPosition.setText(String.valueOf(position + 1));
        ivThumbLoad.setOnClickListener(v -> {
            // A tap reloads only after a failed load. In any other state the tap is just tracked.
            if (ivThumbLoad.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
                HLog.d(TAG, "initView ivThumb.getLoadType() = " + ivThumbLoad.getLoadType());
                initImage(activity);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        // mBlackboardBean is dereferenced without a check, so the constructor must have received a
        // non-null bean.
        MLog.d(PARENT_TAG, "TeaBoardListItemLayout","setChecked: isChecked: " + isChecked + " imgPath: " + mBlackboardBean.getThumbPath());
        if (checked) {
            viewBg.setBackgroundResource(R.drawable.blackboard_list_item_bg_checked);
        } else {
            viewBg.setBackgroundResource(R.drawable.blackboard_list_item_bg_normal);
        }
    }

    /**
     * 初始化图片
     */
    private void initImage(Activity activity) {
        //优先加载本地
        String thumbPath = mBlackboardBean.getThumbPath();
        String thumbUrl = mBlackboardBean.getThumbUrl();
        // Example: an empty path with a non-empty URL loads the URL. If both are empty, the state
        // is marked success and nothing is loaded, so ivThumb keeps whatever it showed before.
        if (TextUtils.isEmpty(thumbPath)) {
            if (TextUtils.isEmpty(thumbUrl)) {
                ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                HLog.d(TAG, "initView: 当前黑板缩略图不存在" + mBlackboardBean);
                return;
            }
            thumbPath = thumbUrl;
        }

        // Resetting to success before the load clears a previous fail state on retry, and the
        // observer then sets the final state.
        ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
        // DiskCacheStrategy.NONE keeps Glide from caching the image on disk, so each load,
        // including a retry, reads the source again.
        SmartGlideUtil.getInstance().loadImage(thumbPath, true, DiskCacheStrategy.NONE, new ILoadResultObserver() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, Object[] tag) {
                ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
            }
        }, ivThumb);
    }
}
