/*
 * A callback pair: callBackResource receives the local record, and resourceNotExists reports that
 * there is none.
 */
package com.xh.business_module.resourcehelper;

import com.xh.business_module.db.ResourceInfo;

/**
 * 资源是否已下载到本地的查询结果
 */
public interface ICheckResourceHasDownLoadCallBackListener {
    void callBackResource(ResourceInfo resourceInfo);

    void resourceNotExists();
}
