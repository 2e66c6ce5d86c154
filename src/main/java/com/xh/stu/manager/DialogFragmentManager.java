/*
 * A lazily created singleton closes whatever fragment holds a given tag in an activity's support
 * FragmentManager: a DialogFragment is dismissed and any other fragment is removed. One method
 * checks only AppManager's current activity. The other walks AppManager's activities by depth from
 * 0 until getActivity returns null.
 */
package com.xh.stu.manager;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.xh.common.base.AppManager;

/**
 * 学生端按 tag 关闭弹窗
 */
public class DialogFragmentManager {
    private static DialogFragmentManager instance;

    public static DialogFragmentManager getInstance() {
        if (instance == null) {
            instance = new DialogFragmentManager();
        }
        return instance;
    }

    private DialogFragmentManager() {
    }

    /**
     * 关闭当前页面上该 tag 的弹窗
     */
    public void removeFragmentDialog(String tag) {
        remove(AppManager.getAppManager().currentActivity(), tag);
    }

    /**
     * 关闭所有打开的页面上该 tag 的弹窗(弹窗可能加在了下层页面上)
     */
    public void removeFragmentDialog2(String tag) {
        // The loop has no bound of its own; it ends only when AppManager returns null for a depth.
        for (int depth = 0; ; depth++) {
            Activity activity = AppManager.getAppManager().getActivity(depth);
            if (activity == null) {
                return;
            }
            remove(activity, tag);
        }
    }

    private void remove(Activity activity, String tag) {
        // A null activity also fails instanceof, so it is skipped here.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // The state-loss variants let this run after the activity has saved its state without the
        // fragment library throwing.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        } else if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
