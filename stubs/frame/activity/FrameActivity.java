// Stand-in for the maker's unpublished `frame` library (frame.activity.FrameActivity).
package frame.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.common.listener.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen: shows getLayoutResId() and then calls initView(), reports network changes to
 * netWorkChange(), lets back-press interceptors go first, and calls onMyDestroy() when it is
 * destroyed. onMsgEvent() is the hook the app's message bus delivers its messages to.
 */
public abstract class FrameActivity extends AppCompatActivity {

    private final List<Interpolator> backInterpolators = new ArrayList<>();

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            boolean available = info != null && info.isConnected();
            netWorkChange(available, info == null ? -1 : info.getType());
        }
    };

    public abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initView();
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Finds and sets up the views once the layout is set. */
    public void initView() {
    }

    /** Called with the network state when it changes; netType is a ConnectivityManager type, -1 without network. */
    protected void netWorkChange(boolean isNetWorkAvailable, int netType) {
    }

    /** Called for each message sent on the app's message bus while this screen lives. */
    public void onMsgEvent(String action, Object object) {
    }

    /** The window's content frame, where overlays are added above the layout. */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /** The interceptor is asked first on back press (the latest added first); true consumes it. */
    public void addBackInterpolator(Interpolator interpolator) {
        if (interpolator != null && !backInterpolators.contains(interpolator)) {
            backInterpolators.add(interpolator);
        }
    }

    public void removeBackInterpolator(Interpolator interpolator) {
        backInterpolators.remove(interpolator);
    }

    @Override
    public void onBackPressed() {
        for (int i = backInterpolators.size() - 1; i >= 0; i--) {
            if (backInterpolators.get(i).interpolator()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /** Releases what the screen set up; runs as it is destroyed. */
    protected void onMyDestroy() {
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        onMyDestroy();
        super.onDestroy();
    }
}
