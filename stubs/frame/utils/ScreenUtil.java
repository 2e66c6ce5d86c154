// Stand-in for the maker's unpublished `frame` library (frame.utils.ScreenUtil).
package frame.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtil {

    /** Full display width in pixels. */
    public static int getScreenWidth(Context context) {
        return getRealSize(context).x;
    }

    /** Full display height in pixels, system bars included. */
    public static int getScreenTotalHeight(Context context) {
        return getRealSize(context).y;
    }

    /** Height of the area apps draw in, without the system decorations. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the activity's content view, or of its visible window frame before layout. */
    public static int getContentHeight(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content != null && content.getHeight() > 0) {
            return content.getHeight();
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height() > 0 ? frame.height() : getScreenHeight(activity);
    }

    private static Point getRealSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }
}
