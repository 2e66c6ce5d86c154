/*
 * Single-method interface, so it can be implemented with a lambda.
 */
package com.xh.business_module.synchronous.manager;

/**
 * 同步中列表数据加载完成
 */
public interface OnLoadAdapterDataDoneListener {
    void onLoadDone();
}
