/*
 * The flag is stored before the toast, so the prompt counts as shown even though nothing plays.
 */
package com.xh.smartclassstu.helper;

import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * 听课说明视频：首页在没有正在上课的课堂时自动提示一次（"NoviceVideo" 记下已提示过）。
 * 本机没有听课说明视频的资源，提示暂无。
 */
public class NoviceVideoHelper {

    public void checkVideoResource() {
        XHSPUtil.put("NoviceVideo", true);
        ToastUtils.showShort("暂无听课说明视频");
    }
}
