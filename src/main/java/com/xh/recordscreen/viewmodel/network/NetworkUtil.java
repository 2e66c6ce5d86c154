package com.xh.recordscreen.viewmodel.network;

import com.xh.common.http.OkHttpUtil;

/**
 * 录屏服务的请求：与 OkHttpUtil 相同（整地址的 GET/POST，结果在请求线程回调）
 */
public class NetworkUtil extends OkHttpUtil {
}
