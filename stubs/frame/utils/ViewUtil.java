// Stand-in for the maker's unpublished `frame` library (frame.utils.ViewUtil).
package frame.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adds overlay views to a container in layers: a view added with a higher level stays above
 * those with a lower one, whatever the order of the calls. Children added by other code count
 * as below every level.
 */
public class ViewUtil {

    public enum ViewLevel {
        LOW, MEDIUM, HIGH, HIGH_2, HIGH_3
    }

    private static final Map<View, ViewLevel> LEVELS = new WeakHashMap<>();

    public static void addView(ViewGroup parent, View view, ViewLevel level) {
        if (parent == null || view == null) {
            return;
        }
        removeFromParent(view);
        LEVELS.put(view, level);
        int index = parent.getChildCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewLevel childLevel = LEVELS.get(parent.getChildAt(i));
            if (childLevel != null && childLevel.compareTo(level) > 0) {
                index = i;
                break;
            }
        }
        parent.addView(view, index);
    }

    /** Adds the view at the lowest level. */
    public static void addView(View view, ViewGroup parent) {
        addView(parent, view, ViewLevel.LOW);
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
