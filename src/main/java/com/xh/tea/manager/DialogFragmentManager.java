/*
 * Opens dialog fragments on whatever activity AppManager reports as current. Each show method
 * follows the same pattern: it looks for a fragment under the dialog's tag, removes it if one is
 * present, and then adds a fresh dialog under the same tag, leaving one instance under that tag.
 * Both commits use commitAllowingStateLoss, so they do not throw if the activity state has already
 * been saved. Any exception, such as one from a null current activity, is caught and printed
 * instead of reaching the caller.
 */
package com.xh.tea.manager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ImagePreViewDialog;
import com.xh.tea.weiget.CreateAudioDialog;
import com.xh.tea.weiget.CreateRaiseHandDialog;

/**
 * 弹窗、dialog的管理器
 */
public class DialogFragmentManager {

    /**
     * Tag names for other dialogs; the show methods below use their own literal tags instead.
     */
    public static final String TAG_REMIND_CLEAR_DATA_DIALOG = "RemindClearDataDialog";

    public static final String TAG_REMIND_SEND_DIALOG = "remindSendDialog";
    public static final String TAG_CORRECT_TIMEOUT_DIALOG = "CorrectTimeoutDialog";
    public static final String TAG_RELOAD_DATA_DIALOG = "ReLoadDataDialog";
    public static final String TAG_CORRECT_OVER_DIALOG = "CorrectOverDialog";
    public static final String TAG_PERMISSION_RECYCLED_DIALOG = "PermissionRecycledDialog";

    private static DialogFragmentManager instance;

    public static DialogFragmentManager getInstance() {
        if (instance == null) {
            instance = new DialogFragmentManager();
        }
        return instance;
    }


    private DialogFragmentManager() {
         }

    public void showCreateAudioDialog(){
        try {
            BaseActivity mainActivity =
                    AppManager.getAppManager().currentActivity();
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            // When the lookup finds nothing it returns null, so there is nothing to remove and
            // only the add runs.
            Fragment fragment =
                    fragmentManager.findFragmentByTag("CreateAudioDialog");
            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment).commitAllowingStateLoss();
            }
            CreateAudioDialog pop = new CreateAudioDialog();
            // Remove and add are separate transactions, committed in that order.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(pop, "CreateAudioDialog").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCreateRaiseHandDialog(){
        try {
            BaseActivity mainActivity =
                    AppManager.getAppManager().currentActivity();
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            Fragment fragment =
                    fragmentManager.findFragmentByTag("CreateRaiseHandDialog");
            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment).commitAllowingStateLoss();
            }
            CreateRaiseHandDialog pop = new CreateRaiseHandDialog();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(pop, "CreateRaiseHandDialog").commitAllowingStateLoss();
            // Records a data-collection event, but only after the add has been committed without
            // throwing.
            DataCollectionHelper.setBury(9, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new dialog so the caller can hold on to it, or null when any step threw. Commits
     * are scheduled rather than run at once, so the dialog may not yet be attached when it is
     * returned.
     */
    public ImagePreViewDialog showImagePreViewDialog(String path, boolean isFromSignCamera,String taskId,boolean previewEnable, int shieldUserId ) {
        try {
            BaseActivity mainActivity =
                    AppManager.getAppManager().currentActivity();
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            Fragment fragment =
                    fragmentManager.findFragmentByTag("ImagePreViewDialog");
            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment).commitAllowingStateLoss();
            }
            ImagePreViewDialog pop = new ImagePreViewDialog();

            // The inputs reach the dialog as fragment arguments under these keys, and the
            // arguments stay with the fragment if the system recreates it.
            Bundle bundle = new Bundle();
            bundle.putString("preview_local_path" ,path);
            bundle.putString("taskId",taskId);
            bundle.putBoolean("preview_enable" ,previewEnable);
            bundle.putBoolean("is_from_sign_camera",isFromSignCamera);
            bundle.putInt("pic_shield_user_id",shieldUserId);
            pop.setArguments(bundle);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(pop, "ImagePreViewDialog").commitAllowingStateLoss();
            return pop;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
