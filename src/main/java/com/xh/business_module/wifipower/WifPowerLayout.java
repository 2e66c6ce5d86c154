/*
 * Pins a small white-on-translucent TextView to the top-right of an activity's content view and
 * shows the network label, the speed text and the battery level in it. show adds the view and
 * takes the network label from SingTonBeanHelper. changeSpeed and changeNetWorkState store their
 * part and re-render. The battery level is read again on every render. Calls made before show or
 * after hide only store the values.
 */
package com.xh.business_module.wifipower;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.business_module.wifipower.helper.SingTonBeanHelper;
import com.xh.business_module.wifipower.module.NetStateBean;
import com.xh.common.base.BaseActivity;

/**
 * 页面右上角的一行小字：网络、网速和电量
 */
public class WifPowerLayout {

    /**
     * Null while hidden; refresh returns early in that case.
     */
    private TextView textView;
    /**
     * Both parts start empty, so a render before any speed arrives shows a blank in that place.
     */
    private String netState = "";
    private String speed = "";

    public void show(BaseActivity activity) {
        // Removes any label from an earlier show, so repeated calls never stack two views.
        hide();
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        // ARGB value: black at about half alpha.
        textView.setBackgroundColor(0x80000000);
        textView.setTextSize(12);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        ((ViewGroup) activity.getContentView()).addView(textView, params);
        // getNetStateBean builds a new bean each time, so the label reflects the network at show
        // time.
        changeNetWorkState(SingTonBeanHelper.getInstance().getNetStateBean());
    }

    public void hide() {
        if (textView != null && textView.getParent() != null) {
            ((ViewGroup) textView.getParent()).removeView(textView);
        }
        textView = null;
    }

    public void changeSpeed(String speed) {
        this.speed = speed;
        refresh();
    }

    public void changeNetWorkState(NetStateBean netState) {
        this.netState = netState.getStateText();
        refresh();
    }

    private void refresh() {
        if (textView == null) {
            return;
        }
        // Registering a null receiver only returns the sticky battery intent; no receiver is kept,
        // so nothing needs to be unregistered.
        Intent battery = textView.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing intent or extra gives -1, shown as "--". A level of 57 renders as the network
        // label, the speed, then "电量57%".
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        textView.setText(netState + " " + speed + " 电量" + (level < 0 ? "--" : level + "%"));
    }
}
