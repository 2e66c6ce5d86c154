// Stand-in for the maker's unpublished `frame` library (frame.activity.PageChangeHelper).
package frame.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.xh.common.base.BaseActivity;
import com.xh.common.listener.Interpolator;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps a feature's page, or its minimised button, on whichever BaseActivity is in front. The
 * helper remembers which of the two is wanted (the page index) and, each time another activity
 * comes to the front or refreshShowStatus() is called, asks the listener to show it there, or to
 * hide it (recoverably) where isCanShow() refuses that activity's class. While the page is shown,
 * back presses go to the listener's onBackInterpolator() first.
 */
public class PageChangeHelper {

    public static final int INDEX_NONE = 0;
    public static final int INDEX_PAGE = 1;
    public static final int INDEX_BTN = 2;

    private static final String TAG = "PageChangeHelper";

    private final Application application;
    private final String name;
    private BasePageChangeListener listener;
    private int pageIndex = INDEX_NONE;
    private boolean requestActivityFocus = true;
    private BaseActivity curActivity;
    private final Set<BaseActivity> backHooked = Collections.newSetFromMap(new WeakHashMap<>());
    private final Interpolator backInterpolator = () ->
            pageIndex == INDEX_PAGE && listener != null && listener.onBackInterpolator();

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof BaseActivity && activity != curActivity) {
                curActivity = (BaseActivity) activity;
                refreshShowStatus();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == curActivity) {
                curActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public PageChangeHelper(Application application, String name) {
        this.application = application;
        this.name = name;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void setPageChangeListener(BasePageChangeListener listener) {
        this.listener = listener;
    }

    /** Which of page (1) or button (2) is wanted, or neither (0); applied at the next change. */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** Whether the activity's window takes focus back when the page is shown on it. */
    public void setRequestActivityFocus(boolean requestActivityFocus) {
        this.requestActivityFocus = requestActivityFocus;
    }

    public void showPage(BaseActivity activity) {
        pageIndex = INDEX_PAGE;
        curActivity = activity;
        refreshShowStatus();
    }

    public void hidePage() {
        if (pageIndex == INDEX_PAGE) {
            pageIndex = INDEX_NONE;
        }
        if (listener != null) {
            listener.hidePage();
        }
    }

    public void showBtn(BaseActivity activity) {
        pageIndex = INDEX_BTN;
        curActivity = activity;
        refreshShowStatus();
    }

    /** Hides the button for good, until showBtn is called again. */
    public void hideBtn() {
        if (pageIndex == INDEX_BTN) {
            pageIndex = INDEX_NONE;
        }
        if (listener != null) {
            listener.hideBtn(false);
        }
    }

    /** Shows what is wanted on the front activity, or hides it there if it may not show. */
    public void refreshShowStatus() {
        BaseActivity activity = curActivity;
        if (listener == null || activity == null || pageIndex == INDEX_NONE) {
            return;
        }
        boolean canShow = listener.isCanShow(activity.getClass());
        Log.d(TAG, name + " refreshShowStatus: index=" + pageIndex + " canShow=" + canShow + " " + activity);
        if (pageIndex == INDEX_PAGE) {
            if (canShow) {
                if (backHooked.add(activity)) {
                    activity.addBackInterpolator(backInterpolator);
                }
                listener.showPage(activity);
                if (requestActivityFocus) {
                    activity.getWindow().getDecorView().requestFocus();
                }
            } else {
                listener.hidePage();
            }
        } else if (canShow) {
            listener.showBtn(activity);
        } else {
            listener.hideBtn(true);
        }
    }

    /** Stops following activities and lets go of them; the listener's views are left as they are. */
    public void clearAll() {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        for (BaseActivity activity : backHooked) {
            activity.removeBackInterpolator(backInterpolator);
        }
        backHooked.clear();
        curActivity = null;
        pageIndex = INDEX_NONE;
    }

    /** Callbacks with do-nothing defaults; isCanShow allows every activity by default. */
    public static class BasePageChangeListener {

        public void showPage(BaseActivity activity) {
        }

        public void hidePage() {
        }

        public void showBtn(BaseActivity activity) {
        }

        /** canRecovery: hidden only because the front activity may not show it. */
        public void hideBtn(boolean canRecovery) {
        }

        public boolean isCanShow(Class activityClass) {
            return true;
        }

        /** Return true to consume a back press while the page is shown. */
        public boolean onBackInterpolator() {
            return false;
        }
    }
}
