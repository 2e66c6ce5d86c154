/*
 * Callbacks for one resource's download and optional decode step. In
 * ResourceDownloadIntentService, downLoadSuccess(needDecode) decides whether completion waits for
 * callBackDecodeSuccessOrFaild, and resourceFileHasExit reports a file that is already present.
 */
package com.xh.business_module.resourcehelper;

import com.xh.business_module.db.ResourceInfo;
import com.xh.commbean.MsgInfo;

/**
 * 资源下载（及解压）过程的回调
 */
public interface ICommDownLoadResourceListener {
    void resourceFileHasExit(ResourceInfo resourceInfo);

    void getResourceSuccess();

    void resourceChangeUpdateSourceId(String sourceId);

    void showDownLoadDialog(int status);

    void downLoadProgress(int progress);

    void downLoadSuccess(boolean needDecode);

    void downLoadHasError(int code, String msg);

    void callBackException(String msg);

    void showDecodeProgress();

    void setDecodeProgressMsg(MsgInfo msgInfo);

    void callBackDecodeSuccessOrFaild(MsgInfo msgInfo);
}
