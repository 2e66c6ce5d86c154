package com.xh.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xh.common.dialog.CommonDialogHelper;

/**
 * Guards actions that need the network: a check that finds none tells the user and answers true.
 */
public class NetWorkCheckHelper {
    /**
     * Shared by the toast and the dialog so both show the same text.
     */
    private static final String NO_NETWORK = "当前网络不可用，请检查网络设置";
    private static final NetWorkCheckHelper instance = new NetWorkCheckHelper();

    public static NetWorkCheckHelper getInstance() {
        return instance;
    }

    /**
     * The type of the connected network (ConnectivityManager.TYPE_*), -1 when there is none.
     */
    public int getNetWorkType() {
        // Asked afresh on each call; a missing service counts as no network.
        ConnectivityManager manager = (ConnectivityManager) Utils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is known but not connected also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public boolean noNetWorkCheck() {
        return noNetWorkCheck(getNetWorkType() != -1);
    }

    /**
     * @param netWorkStatus the connection state a screen last heard of
     */
    public boolean noNetWorkCheck(boolean netWorkStatus) {
        if (!netWorkStatus) {
            ToastUtils.showShort(NO_NETWORK);
        }
        // True means there is no network and the caller should stop; the toast has already been
        // shown.
        return !netWorkStatus;
    }

    public void getNoNetWorkAlertDialog() {
        // One-button dialog with the same text; its button has no listener of its own.
        CommonDialogHelper.getInstance().setTitle("").setMsgContent(NO_NETWORK)
                .setFirstButtonText("确定").setCallBackListener(null).showSingleDialog(true);
    }
}
