/*
 * Builds a white, wrap-content text popup showing the class name and the teacher name, separated
 * by two spaces and read once from StudentClassRoomConfig when the popup is built. show drops it
 * below the anchor, and clearAll dismisses it.
 */
package com.xh.hoverbtnstu.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

/**
 * Under the status bar of an automatic class: the classroom the student is in and its teacher.
 */
public class TopClickPopup extends PopupWindow {

    public TopClickPopup(Activity activity) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView content = new TextView(activity);
        // Converts 12 dp to pixels, so at density 2.0 the padding is 24 px, truncated to an int.
        int padding = (int) (activity.getResources().getDisplayMetrics().density * 12);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(0xFFFFFFFF);
        content.setText(StudentClassRoomConfig.getInstance().getClassName() + "  " + StudentClassRoomConfig.getInstance().getTeacherName());
        setContentView(content);
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void clearAll() {
        dismiss();
    }
}
