// Stand-in for the maker's unpublished `frame` library (frame.utils.KeyBoardListenerUtil).
package frame.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the change in the window's visible height.
 */
public class KeyBoardListenerUtil {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /** A shrink by more than this many pixels counts as a keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int visibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                rootView.getWindowVisibleDisplayFrame(frame);
                int height = frame.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                if (listener != null) {
                    if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                        listener.keyBoardShow(visibleHeight - height);
                        visibleHeight = height;
                    } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                        listener.keyBoardHide(height - visibleHeight);
                        visibleHeight = height;
                    }
                }
            }
        });
    }
}
