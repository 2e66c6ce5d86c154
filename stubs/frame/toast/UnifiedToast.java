// Stand-in for the maker's unpublished `frame` library (frame.toast.UnifiedToast).
package frame.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * App-wide toasts that may be asked for from any thread; they are shown on the main thread.
 */
public class UnifiedToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A short notice. */
    public static void showMsg(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /** An error, kept on screen longer. */
    public static void showError(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        Application app = currentApplication();
        if (app != null) {
            MAIN.post(() -> Toast.makeText(app, msg, duration).show());
        }
    }

    /** The running app, found without an init call, as the library is used without one. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
