package com.xh.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;

/**
 * Base of the dialog fragments: inflates the layout, then initView, and sizes and places the
 * window as the subclass says. While its view lives it receives ContextMessage messages in
 * onMsgEvent and hears of connectivity changes in netWorkChange.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View mRootView;
    /** Whether the network was connected when last heard of. */
    protected boolean netWorkStatus = true;
    /**
     * Bound once, so the same instance is added and removed.
     */
    private final ContextMessage.IMessageListener messageListener = this::onMsgEvent;
    private final BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = NetWorkCheckHelper.getInstance().getNetWorkType();
            netWorkStatus = type != -1;
            netWorkChange(netWorkStatus, type);
        }
    };

    protected abstract int getRootViewLayout();

    protected abstract void initView();

    protected abstract void netWorkChange(boolean isConnected, int netWorkType);

    /**
     * A ContextMessage message for this dialog.
     */
    public void onMsgEvent(String action, Object obj) {
    }

    /**
     * A head bar over the content; no dialog draws one.
     */
    protected boolean isNeedHeadView() {
        return false;
    }

    protected int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    /**
     * A window animation style, 0 for the default.
     */
    protected int getWindowAnimations() {
        return 0;
    }

    /**
     * Whether back closes the dialog.
     */
    protected boolean getOnCancelEnable() {
        return true;
    }

    protected boolean getOnCancelTouchOutside() {
        return true;
    }

    /**
     * Whether the window covers the status bar.
     */
    protected boolean isFullScreenWithStatusBar() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the dialog is created, so it goes in onCreate.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getRootViewLayout(), container, false);
        // Applied with each inflation, from getOnCancelEnable.
        setCancelable(getOnCancelEnable());
        initView();
        // Added after initView, so no message arrives before the views exist.
        ContextMessage.addMessageListener(messageListener);
        // The status is read now because registering for the sticky CONNECTIVITY_ACTION delivers
        // the current state at once. netWorkChange can therefore run soon after the view is
        // created.
        netWorkStatus = NetWorkCheckHelper.getInstance().getNetWorkType() != -1;
        // Registered with each view and unregistered in onDestroyView, so the two stay paired if
        // the view is made again.
        requireContext().registerReceiver(netWorkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Does nothing when there is no dialog or window, as when the fragment is shown without a
        // dialog.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // These run after super.onStart has shown the dialog, so they override the window's
        // defaults.
        getDialog().setCanceledOnTouchOutside(getOnCancelTouchOutside());
        Window window = getDialog().getWindow();
        // A transparent background drops the default frame, leaving the layout's own shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(getDialogWidth(), getDialogHeight());
        window.setGravity(getDialogGravity());
        // 0 keeps the default animation.
        if (getWindowAnimations() != 0) {
            window.setWindowAnimations(getWindowAnimations());
        }
        if (isFullScreenWithStatusBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onDestroyView() {
        ContextMessage.removeMessageListener(messageListener);
        requireContext().unregisterReceiver(netWorkReceiver);
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

    /**
     * True, with a toast, when the network was gone when last heard of.
     */
    public boolean getHasNoNetWorkStatus() {
        return NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus);
    }

    public void showProgress() {
        CommonDialogHelper.getInstance().showProgress();
    }

    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    /**
     * Closes the dialogs shown under these tags beside this one.
     */
    public void setDialogCancel(String... tag) {
        FragmentManager manager = getParentFragmentManager();
        // An empty tag list does nothing, and a tag with no fragment is skipped.
        for (String t : tag) {
            Fragment fragment = manager.findFragmentByTag(t);
            // instanceof also rules out null. The state-loss variant lets this run after state is
            // saved.
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
