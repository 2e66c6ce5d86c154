/*
 * Lays the picked images side by side, one crop view each, and on send hands those crop views to
 * the presenter to convert and upload; back just closes the screen. The presenter reads the image
 * paths from the launching intent before any view is built.
 */
package com.xh.pictureprocess.ui.impl;

import android.view.View;
import android.widget.LinearLayout;

import com.xh.business_module.R;
import com.xh.comm.weiget.ImageCropView;
import com.xh.common.base.BaseActivity;
import com.xh.pictureprocess.presenter.impl.ImageCropPresenter;
import com.xh.pictureprocess.ui.IImageCropView;

import java.util.ArrayList;

/**
 * Shows the picked images, each in a crop view; sending converts, uploads them and creates the
 * teacher's image task (the gallery closes with it).
 */
public class ImageCropActivity extends BaseActivity<IImageCropView, ImageCropPresenter>
        implements IImageCropView, View.OnClickListener {
    private final ArrayList<ImageCropView> mImageCropViews = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_image_crop;
    }

    @Override
    public ImageCropPresenter initPresenter() {
        return new ImageCropPresenter();
    }

    @Override
    protected void initView() {
        // Must run first: the loop below reads the image paths the presenter takes from this
        // intent.
        presenter.getIntent(getIntent());
        LinearLayout container = generateFindViewById(R.id.image_crop_container);
        for (String path : presenter.getImagePathList()) {
            ImageCropView cropView = new ImageCropView(this);
            cropView.setImagePath(path);
            // Zero width with weight 1 splits the container's width equally among the images, e.g.
            // three images each get a third.
            container.addView(cropView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mImageCropViews.add(cropView);
        }
        generateFindViewById(R.id.image_crop_back_iv).setOnClickListener(this);
        generateFindViewById(R.id.image_crop_send_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_crop_back_iv) {
            finish();
        } else if (id == R.id.image_crop_send_tv && !getHasNoNetWorkStatus()) {
            presenter.doZipImage(mImageCropViews);
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }
}
