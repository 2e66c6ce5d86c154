/*
 * Lets the user pick local images folder by folder in a five-column grid. bindFolder and
 * showImageList fill the folder list and the grid once loading, started at the end of initView,
 * has results; the grid's first cell opens the camera, and a taken photo joins the grid already
 * selected. Confirm hands the picks back as the result, sends them as a message, or opens the crop
 * screen, by the intent's flags.
 */
package com.xh.pictureprocess.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.constants.PictureProcessActivityHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.pictureprocess.adapter.ImageFolderAdapter;
import com.xh.pictureprocess.adapter.ImageGalleryAdapter;
import com.xh.pictureprocess.bean.ImageFolderInfo;
import com.xh.pictureprocess.presenter.impl.ImageGalleryPresenter;
import com.xh.pictureprocess.ui.IImageGalleryView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks local images by folder. The teacher's picks go to the crop screen, which creates an image
 * task; for class feedback they are handed back as the result, for a short-answer reference
 * answer they are sent as "simple_teacher_set_answer_crop_image_path". Position 0 takes a photo.
 */
public class ImageGalleryActivity extends BaseActivity<IImageGalleryView, ImageGalleryPresenter>
        implements IImageGalleryView, View.OnClickListener {
    /**
     * Request code matching the camera result back in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 1001;
    private ImageGalleryAdapter mImageAdapter;
    private RecyclerView mFolderRv;
    private TextView mFolderNameTv;
    /**
     * Set from the launching intent; class feedback takes precedence if both flags are set.
     */
    private boolean mFromClassFeedBack;
    private boolean mFromSetSimpleTopic;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    public ImageGalleryPresenter initPresenter() {
        return new ImageGalleryPresenter();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        mFromClassFeedBack = intent.getBooleanExtra("is_from_tea_class_feed_back", false);
        mFromSetSimpleTopic = intent.getBooleanExtra("is_from_tea_set_simple_topic", false);
        RecyclerView imageRv = generateFindViewById(R.id.image_gallery_rv);
        imageRv.setLayoutManager(new GridLayoutManager(this, 5));
        mImageAdapter = new ImageGalleryAdapter(new ArrayList<>())
                .setMaxSelectedCount(intent.getIntExtra("max_selected_image_count", 5));
        mImageAdapter.setImageClickListener((url, adapterPosition) -> {
            // Only position 0, the take-photo cell, opens the camera; other taps do nothing here.
            if (adapterPosition == 0) {
                PictureProcessActivityHelper.jumpForResult(this, PictureProcessActivityHelper.TAKE_CAMERA_ACTIVITY,
                        REQUEST_TAKE_PHOTO, new Intent());
            }
        });
        imageRv.setAdapter(mImageAdapter);
        mFolderRv = generateFindViewById(R.id.image_gallery_folder_rv);
        mFolderRv.setLayoutManager(new LinearLayoutManager(this));
        mFolderNameTv = generateFindViewById(R.id.image_gallery_folder_tv);
        mFolderNameTv.setOnClickListener(this);
        generateFindViewById(R.id.image_gallery_back_iv).setOnClickListener(this);
        generateFindViewById(R.id.image_gallery_confirm_tv).setOnClickListener(this);
        // Loading starts after the adapter and folder list exist, since its results fill both.
        presenter.loadImage(this);
    }

    @Override
    public void showImageList(List<String> imagePathList) {
        List<String> data = new ArrayList<>();
        // The first cell is the take-photo entry.
        data.add("");
        // Image paths therefore sit one position after their index in the given list, e.g. the
        // first image is at position 1.
        data.addAll(imagePathList);
        mImageAdapter.setNewData(data);
    }

    @Override
    public void bindFolder(List<ImageFolderInfo> folders) {
        // Expects a non-empty list: the first folder's name is shown as the current one, and an
        // empty list would throw here.
        mFolderNameTv.setText(folders.get(0).getFolderName());
        ImageFolderAdapter folderAdapter = new ImageFolderAdapter(folders, this);
        folderAdapter.setOnImageFolderClick((folderName, localImageList) -> {
            mFolderNameTv.setText(folderName);
            // Choosing a folder closes the folder list and refills the grid with that folder's
            // images behind a fresh take-photo cell.
            mFolderRv.setVisibility(View.GONE);
            showImageList(localImageList);
        });
        mFolderRv.setAdapter(folderAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_gallery_back_iv) {
            finish();
        } else if (id == R.id.image_gallery_folder_tv) {
            mFolderRv.setVisibility(mFolderRv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.image_gallery_confirm_tv) {
            confirmSelected();
        }
    }

    private void confirmSelected() {
        ArrayList<String> selected = new ArrayList<>(mImageAdapter.getSelectedImageList());
        if (selected.isEmpty()) {
            // An empty selection only shows a prompt and keeps the screen open.
            ToastUtils.showShort("请选择图片");
            return;
        }
        // Order matters: class feedback wins over the short-answer flag, and only the crop path
        // keeps this screen open.
        if (mFromClassFeedBack) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("key_feed_back_list", selected));
            finish();
        } else if (mFromSetSimpleTopic) {
            ContextMessage.sendMsg("simple_teacher_set_answer_crop_image_path", selected);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("image_path", selected);
            bundle.putBoolean("isStudent", false);
            launcher(this, ImageCropActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent can be null, so the path is read only when one came back.
        String picPath = data == null ? null : data.getStringExtra("picPath");
        // The photo is taken only for the take-photo request, a non-empty path and a file that
        // exists on disk.
        if (requestCode == REQUEST_TAKE_PHOTO && !TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
            // Inserted at position 1, right after the take-photo cell, so the new photo heads the
            // grid, and added to the selection.
            mImageAdapter.getData().add(1, picPath);
            mImageAdapter.getSelectedImageList().add(picPath);
            mImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        // The crop screen created the task.
        if ("image_gallery_finish_msg".equals(action)) {
            finish();
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }
}
