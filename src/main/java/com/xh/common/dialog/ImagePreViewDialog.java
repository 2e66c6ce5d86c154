/*
 * Full-screen dialog fragment that previews an image from a local path, showing a loading overlay
 * until the image loader reports success and offering tap-to-retry on failure. initView finds the
 * views, then reads the arguments, wires the clicks and starts loading, in that order. When opened
 * from the sign camera, a teacher sees a status icon that toggles the picture's shield status
 * through PicShieldTask and broadcasts the new value. A student instead sees a status banner while
 * the picture is not enabled, which changeSelfPicShieldStatus updates later.
 */
package com.xh.common.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.helper.PicShieldTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;

import frame.view.LoadImageView;

/***
 *图片预览弹窗
 */
public class ImagePreViewDialog extends BaseDialogFragment {

    private ImageView ivPreView;
    private View rlLoadingView;
    private LoadImageView loadImageView;
    private View ivBack;
    private String localPath;
    private ImageView ivPicStatus;
    private String taskId;
    /**
     * Starts from the "preview_enable" argument, default true, and changes only after a successful
     * toggle.
     */
    private boolean picStatus;
    private View llStuStatus;

    private boolean fromSignCamera;
    private boolean teacherClient;
    private int userId;

    @Override
    protected int getRootViewLayout() {
        return R.layout.activity_image_preview;
    }


    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean isFullScreenWithStatusBar() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }


    @Override
    protected void netWorkChange(boolean isNetworkConnect, int type) {

    }

    @Override
    protected void initView() {
        ivPreView = (ImageView) generateFindViewById(R.id.iv_simple_topic_image_background);
        rlLoadingView = generateFindViewById(R.id.rl_loading_view);
        ivBack = generateFindViewById(R.id.iv_back);
        loadImageView = (LoadImageView) generateFindViewById(R.id.liv_loading);
        ivPicStatus = (ImageView) generateFindViewById(R.id.iv_pic_status);
        llStuStatus = generateFindViewById(R.id.ll_stu_status);
        rlLoadingView.setVisibility(View.VISIBLE);
        loadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        // initData must run after the view lookups because it changes view visibility.
        initData();
        initListener();
        loadImage();
    }

    private void initData(){
        // The fragment must be created with arguments; getArguments() returns null otherwise and
        // the reads below would throw.
        Bundle arguments = getArguments();
        localPath = arguments.getString("preview_local_path","");
        taskId = arguments.getString("taskId","");
        picStatus = arguments.getBoolean("preview_enable",true);
        fromSignCamera = arguments.getBoolean("is_from_sign_camera",false);
        userId = arguments.getInt("pic_shield_user_id",0);

        teacherClient = RoleJudgmentHelper.getInstance().isTeacherClient();
        // Teacher in sign-camera mode: the icon is shown and set from the initial status.
        if (fromSignCamera && teacherClient){
            ivPicStatus.setVisibility(View.VISIBLE);
            setPicShieldStatus();
        }

        // Student in sign-camera mode: the banner is shown only when the picture is disabled, e.g.
        // preview_enable false.
        if (fromSignCamera && !picStatus && !teacherClient){
            llStuStatus.setVisibility(View.VISIBLE);
        }
    }

    private void setPicShieldStatus(){
        // A true status selects the not_enable drawable, false the enable drawable.
        ivPicStatus.setImageResource(picStatus?R.drawable.ic_pic_shield_not_enable_content:
                R.drawable.ic_pic_shield_enable_content);
    }

    private void initListener() {
        // The back button and a tap on the image both close the dialog.
        ivBack.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivPreView.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivPicStatus.setOnClickListener(v ->{
            // Quick repeated taps are still tracked but send no further request.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Requests the opposite of the current status; picStatus changes only when the
            // callback reports success, so a failed request leaves the icon as it was.
            PicShieldTask.changePicStatus(userId, taskId, !picStatus, new PicShieldTask.OnChangePicStatusCallBack() {
                @Override
                public void changePicStatusSuccess(boolean newStatus) {
                    picStatus = newStatus;
                    setPicShieldStatus();
                     // Broadcasts the new status under this action name so other components can
                     // react.
                     ContextMessage.sendMsg("action_photo_sign_pic_change", picStatus);
                }

                @Override
                public void changePicStatusFailed(int failedCode, String msg) {
                    ToastUtils.showShort(msg);
                }
            });
              SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }



    public void loadImage() {
        // DiskCacheStrategy.DATA caches the retrieved source data on disk rather than transformed
        // results.
        SmartGlideUtil.getInstance().loadImage(localPath, DiskCacheStrategy.DATA, new ILoadResultObserver() {
            @Override
            public void onLoadFailed(String failedType) {
                if (loadImageView != null) {
                    loadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                    // Retry resets the loader to loading and calls loadImage again; each failure
                    // installs a fresh listener.
                    loadImageView.setOnClickListener(v -> {
                        loadImageView.setLoadType(LoadImageView.LoadType.LOADING);
                        rlLoadingView.setVisibility(View.VISIBLE);
                        loadImage();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
            }

            @Override
            public void onLoadSuccess(Bitmap bitmap, Object... dataSource) {
                // Removes the retry listener so tapping the loader after success does nothing.
                loadImageView.setOnClickListener(null);
                loadImageView.setClickable(false);
                loadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                loadImageView.setVisibility(View.GONE);
                rlLoadingView.setVisibility(View.GONE);
                ivPreView.setImageBitmap(bitmap);
            }
        });
    }

    public void changeSelfPicShieldStatus(int uId, boolean changePicStatus) {
        // Applies only to a student's sign-camera preview of the same user: with uId equal to
        // userId, changePicStatus false shows the banner and true hides it.
        if (uId == userId && fromSignCamera && !teacherClient) {
            llStuStatus.setVisibility(changePicStatus?View.GONE:View.VISIBLE);
        }
    }
}
