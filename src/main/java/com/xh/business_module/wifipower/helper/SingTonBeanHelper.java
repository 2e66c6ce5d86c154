/*
 * An eagerly created singleton that reads the current network type from NetWorkCheckHelper and
 * wraps it in a NetStateBean.
 */
package com.xh.business_module.wifipower.helper;

import com.xh.business_module.wifipower.module.NetStateBean;
import com.xh.common.util.NetWorkCheckHelper;

public class SingTonBeanHelper {

    private static final SingTonBeanHelper instance = new SingTonBeanHelper();

    public static SingTonBeanHelper getInstance() {
        return instance;
    }

    /**
     * 此刻的网络状态
     */
    public NetStateBean getNetStateBean() {
        // Builds a new bean on each call from the type at that moment; nothing is cached.
        return new NetStateBean(NetWorkCheckHelper.getInstance().getNetWorkType());
    }
}
