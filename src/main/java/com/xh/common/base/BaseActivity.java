package com.xh.common.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.listener.Interpolator;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.StatusBarHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens: sets the layout, builds and attaches the presenter, then initView. While
 * alive it is on the screen stack, receives ContextMessage messages in onMsgEvent and hears of
 * connectivity changes in netWorkChange.
 */
public abstract class BaseActivity<V, P extends XhBasePresenter<V>> extends AppCompatActivity {

    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(BaseActivity activity, Configuration newConfig);
    }

    public interface OnActivityFocusListener {
        void onWindowFocusChanged(BaseActivity activity, boolean hasFocus);
    }

    protected P presenter;
    protected StatusBarHelper mStatusBarHelper;
    /** Whether the network was connected when last heard of. */
    protected boolean netWorkStatus = true;

    private final List<Interpolator> backInterpolators = new ArrayList<>();
    private final List<OnConfigurationChangedListener> configurationChangedListeners = new ArrayList<>();
    private final List<OnActivityFocusListener> focusListeners = new ArrayList<>();
    private final List<OnActivityLifeListener> lifeListeners = new ArrayList<>();
    private final ContextMessage.IMessageListener messageListener = this::onMsgEvent;
    private final BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = NetWorkCheckHelper.getInstance().getNetWorkType();
            netWorkStatus = type != -1;
            netWorkChange(netWorkStatus, type);
        }
    };

    public abstract int getLayoutResId();

    public abstract P initPresenter();

    protected abstract void initView();

    /**
     * @param isConnected whether a network is connected now
     * @param netWorkType ConnectivityManager.TYPE_* of it, -1 when none
     */
    protected abstract void netWorkChange(boolean isConnected, int netWorkType);

    /**
     * A ContextMessage message for this screen.
     */
    public void onMsgEvent(String action, Object obj) {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.init(this);
        AppManager.getAppManager().addActivity(this);
        mStatusBarHelper = new StatusBarHelper(getWindow(), nativeStatusBarIsDark());
        if (isFullScreenWithStatusBar()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(getLayoutResId());
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attach((V) this);
        }
        initView();
        ContextMessage.addMessageListener(messageListener);
        netWorkStatus = NetWorkCheckHelper.getInstance().getNetWorkType() != -1;
        registerReceiver(netWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        notifyLife(OnActivityLifeListener.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        notifyLife(OnActivityLifeListener.ON_START);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        notifyLife(OnActivityLifeListener.ON_RESTART);
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyLife(OnActivityLifeListener.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        notifyLife(OnActivityLifeListener.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifyLife(OnActivityLifeListener.ON_STOP);
    }

    @Override
    public void finish() {
        super.finish();
        notifyLife(OnActivityLifeListener.ON_FINISH);
    }

    @Override
    protected void onDestroy() {
        ContextMessage.removeMessageListener(messageListener);
        unregisterReceiver(netWorkReceiver);
        AppManager.getAppManager().removeActivity(this);
        onMyDestroy();
        if (presenter != null) {
            presenter.detach();
        }
        notifyLife(OnActivityLifeListener.ON_DESTROY);
        super.onDestroy();
    }

    /**
     * Teardown of a screen, run from onDestroy.
     */
    protected void onMyDestroy() {
    }

    /**
     * Lets a screen take a key first; true means it handled it.
     */
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onMyKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Back is first offered to the interpolators, newest first; one answering true takes it.
     */
    @Override
    public void onBackPressed() {
        for (int i = backInterpolators.size() - 1; i >= 0; i--) {
            if (backInterpolators.get(i).interpolator()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public void addBackInterpolator(Interpolator interpolator) {
        backInterpolators.add(interpolator);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (OnConfigurationChangedListener listener : new ArrayList<>(configurationChangedListeners)) {
            listener.onConfigurationChanged(this, newConfig);
        }
    }

    public void addOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        configurationChangedListeners.add(listener);
    }

    public void removeOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        configurationChangedListeners.remove(listener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (OnActivityFocusListener listener : new ArrayList<>(focusListeners)) {
            listener.onWindowFocusChanged(this, hasFocus);
        }
    }

    public void addOnActivityFocusListener(OnActivityFocusListener listener) {
        focusListeners.add(listener);
    }

    public void addActivityLifeListener(OnActivityLifeListener listener) {
        lifeListeners.add(listener);
    }

    public void removeActivityLifeListener(OnActivityLifeListener listener) {
        lifeListeners.remove(listener);
    }

    private void notifyLife(int event) {
        for (OnActivityLifeListener listener : new ArrayList<>(lifeListeners)) {
            listener.onLifeCall(this, event);
        }
    }

    /**
     * The frame the layout sits in; views added to it lie over the screen.
     */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * True, with a toast, when the network was gone when last heard of.
     */
    public boolean getHasNoNetWorkStatus() {
        return NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus);
    }

    /**
     * Dark status bar icons for light screens.
     */
    public boolean nativeStatusBarIsDark() {
        return true;
    }

    /**
     * Whether the layout reaches under a transparent status bar.
     */
    protected boolean isFullScreenWithStatusBar() {
        return false;
    }

    public void showProgress() {
        CommonDialogHelper.getInstance().showProgress();
    }

    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Starts {@code target} with {@code bundle} as its "bundle" extra.
     */
    public static void launcher(Context context, Class<? extends Activity> target, Bundle bundle) {
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
