package com.xh.common.constants;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.common.base.AppManager;

/**
 * Opens the picture screens (gallery, crop, camera) by key, as ActivityLaunchHelper does for the
 * task screens.
 */
public class PictureProcessActivityHelper {
    public static final String IMAGE_GALLERY_ACTIVITY = "ImageGalleryActivity";
    public static final String CROP_IMAGE_ACTIVITY = "CropImageActivity";
    public static final String TAKE_CAMERA_ACTIVITY = "TakeCameraActivity";

    /**
     * The class of a key; an unknown key gives "".
     */
    public static String getClassName(String activityName) {
        // TextUtils.equals accepts null, so a null key falls through to "".
        if (TextUtils.equals(IMAGE_GALLERY_ACTIVITY, activityName)) {
            return "com.xh.pictureprocess.ui.impl.ImageGalleryActivity";
        } else if (TextUtils.equals(CROP_IMAGE_ACTIVITY, activityName)) {
            return "com.xh.stu.blank.ui.impl.CropImageActivity";
        } else if (TextUtils.equals(TAKE_CAMERA_ACTIVITY, activityName)) {
            return "com.xh.stu.simpletopic.ui.impl.TakeCameraActivity";
        }
        // No screen matches "", so pass only the three keys above.
        return "";
    }

    /**
     * The result comes back to this activity under requestCode. The intent is changed in place.
     */
    public static void jumpForResult(Activity activity, String activityName, int requestCode, Intent intent) {
        intent.setClassName(activity, getClassName(activityName));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * From the screen in front; nothing happens when there is none.
     */
    public static void jump(String activityName, Intent intent) {
        // Starts from AppManager's current screen rather than a given one, so no result comes
        // back.
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            return;
        }
        intent.setClassName(activity, getClassName(activityName));
        activity.startActivity(intent);
    }
}
