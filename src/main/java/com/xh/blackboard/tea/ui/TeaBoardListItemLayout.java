/*
 * Builds one row of the teacher's board page list. It inflates the item layout into the given
 * parent, with a height that depends on the row's position, and shows the 1-based page number. It
 * loads the board's thumbnail while tracking the load state, so a tap retries only after a
 * failure. setChecked swaps the row background to mark the selected board.
 */
package com.xh.blackboard.tea.ui;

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

/**
 * TeaBoardListItemLayout
 * Description：老师端列表每页的Layout
 */

public class TeaBoardListItemLayout {
    private static final String TAG = "TeaBoardListItemLayout";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    private View viewBg;
    private ImageView ivThumb;
    private LoadImageView ivThumbLoad;
    private TextView tvPosition;

    private boolean isChecked;
    private BlackboardBean mBlackboardBean;

    private View contentView;

    /**
     * The first row is 150dp with no top padding. Every later row is 160dp with 10dp of top
     * padding, so rows are spaced apart while the content keeps 150dp. For example, position 3
     * gets 160dp, 10dp padding and the label "4".
     */
    public TeaBoardListItemLayout(BaseActivity context, ViewGroup viewGroup, int position, BlackboardBean blackboardBean) {
        mBlackboardBean = blackboardBean;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the row's size comes only from the params given to addView
        // below.
        contentView = layoutInflater.inflate(R.layout.blackboard_list_item, null);
        ViewGroup.MarginLayoutParams layoutParams;
        if (position != 0) {
            // 非首项设置上间隔
            layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_160));
            contentView.setPadding(0, (int) context.getResources().getDimension(R.dimen.dp_10), 0, 0);
        } else {
            layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_150));
        }
        viewGroup.addView(contentView, layoutParams);

        findView();
        initView(context, position);
    }

    public BlackboardBean getBlackboardBean() {
        return mBlackboardBean;
    }

    public View getContentView() {
        return contentView;
    }

    private void findView() {
        viewBg = contentView.findViewById(R.id.view_bg);
        ivThumb = (ImageView) contentView.findViewById(R.id.iv_thumb);
        ivThumbLoad = (LoadImageView) contentView.findViewById(R.id.iv_thumb_load);
        tvPosition = (TextView) contentView.findViewById(R.id.tv_position);
    }

    private void initView(Activity activity, int position) {
        // 加载图片
        initImage(activity);

        tvPosition.setText(String.valueOf(position + 1));

        ivThumbLoad.setOnClickListener(v -> {
            // Taps reload only after a failed load; in any other state the tap is just tracked.
            if (ivThumbLoad.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
                HLog.d(TAG, "initView ivThumb.getLoadType() = " + ivThumbLoad.getLoadType());
                // 加载失败时点击重新加载
                initImage(activity);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Only the background changes here; the thumbnail and number stay as built.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        MLog.d(PARENT_TAG, TAG, "setChecked: isChecked: " + isChecked +
                " imgPath: " + mBlackboardBean.getThumbPath());
        if (isChecked) {
            viewBg.setBackgroundResource(R.drawable.blackboard_list_item_bg_checked);
        } else {
            viewBg.setBackgroundResource(R.drawable.blackboard_list_item_bg_normal);
        }
    }

    // 加载图片
    private void initImage(Activity activity) {
        // The local thumbnail path is preferred. The URL is used only when the path is empty, and
        // if both are empty nothing is loaded.
        String imgUrl = mBlackboardBean.getThumbPath();
        String imgHttpUrl = mBlackboardBean.getThumbUrl();
        // 先加载本地缩略图
        if (!TextUtils.isEmpty(imgUrl) || !TextUtils.isEmpty(imgHttpUrl)) {
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = imgHttpUrl;
            }
            // Resetting to success before each attempt clears an earlier failure, so a retry tap
            // cannot start a second reload until this one fails. DiskCacheStrategy.NONE keeps
            // Glide from caching the thumbnail on disk.
            ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
            SmartGlideUtil.getInstance().loadImage(imgUrl, true, DiskCacheStrategy.NONE,
                    new ILoadResultObserver() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap, Object[] source) {
                            ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                        }

                        @Override
                        public void onLoadFailed(String error) {
                            ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                        }
                    }, ivThumb);
        } else {
            // With no path and no URL, the state stays success, so tapping never retries and the
            // thumbnail view is left as inflated.
            ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
            HLog.d(TAG, "initView: 当前黑板缩略图不存在" + mBlackboardBean);
        }
    }

}
