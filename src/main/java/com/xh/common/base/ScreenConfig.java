package com.xh.common.base;

import com.xh.common.util.Utils;
import com.xh.ztkt.R;

/**
 * The screen option of the device, from the settings in values.
 */
public class ScreenConfig {

    /**
     * Whether this is a teacher big screen with the WeChat QR code option: back and close buttons
     * on screens, multi-touch strokes dropped.
     */
    public static boolean isShowWxQrCode() {
        // Read from resources on every call; nothing is cached here.
        return Utils.getContext().getResources().getBoolean(R.bool.screen_show_wx_qr_code);
    }
}
