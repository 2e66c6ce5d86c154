package com.xh.microclass.restore;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.common.util.Utils;

/**
 * Micro-classes recorded but not uploaded yet, kept so they can be sent again: one on a student's
 * corrected answer page, or one on a picture (block or question) of a task.
 */
public class MicroClassRestoreManager {

    /**
     * Every instance opens the same preferences file, so instances made by newInstance all see the
     * same entries.
     */
    private final SharedPreferences preferences = Utils.getContext().getSharedPreferences("micro_class_restore", Context.MODE_PRIVATE);

    public static MicroClassRestoreManager newInstance() {
        return new MicroClassRestoreManager();
    }

    public void saveSingleCorrectRestoreBean(String taskId, int stuId, int position, String filePath) {
        // Saving under the same task, student and position replaces the earlier path.
        preferences.edit().putString(singleKey(taskId, stuId, position), filePath).apply();
    }

    public void deleteSingleCorrectRestoreBean(String taskId, int stuId, int position) {
        preferences.edit().remove(singleKey(taskId, stuId, position)).apply();
    }

    public void saveImageBlockOrQuestion(String taskId, int position, int type, String filePath) {
        preferences.edit().putString(imageKey(taskId, position, type), filePath).apply();
    }

    public void deleteImageBlockOrQuestion(String taskId, int position, int type) {
        preferences.edit().remove(imageKey(taskId, position, type)).apply();
    }

    private static String singleKey(String taskId, int stuId, int position) {
        // For example, task "t1", student 5, position 2 gives "single_t1_5_2".
        return "single_" + taskId + "_" + stuId + "_" + position;
    }

    private static String imageKey(String taskId, int position, int type) {
        // For example, "image_t1_2_3". The two prefixes keep both kinds of entry apart in one
        // file.
        return "image_" + taskId + "_" + position + "_" + type;
    }
}
