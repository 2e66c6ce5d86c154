// Stand-in for the maker's unpublished `frame` library (frame.utils.KeyBoardUtils).
package frame.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {

    /** Hides the soft keyboard of the activity's window. */
    public static void closeKeyboard(Activity activity) {
        if (activity != null) {
            closeKeyboard(activity.getWindow().getDecorView());
        }
    }

    /** Hides the soft keyboard of the view's window; a null view is ignored. */
    public static void closeKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
