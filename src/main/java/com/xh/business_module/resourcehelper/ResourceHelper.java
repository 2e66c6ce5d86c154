/*
 * Finds learning resources in the local database, checks that their files are on disk, and
 * otherwise downloads, records and unpacks them, reporting every result through listener
 * callbacks. The public entry points look up a ResourceInfo by id or URL and pass it to
 * checkFileHasDownLoad to confirm the file. When no usable copy exists, downLoadResourceBySourceId
 * fetches the record over HTTP, downLoadResource fetches the file through StuFtpManager, and
 * doHandDownLoadSuccess saves the record, binds it to its task and extracts archives off the main
 * thread. Shared state is the singleton instance, the proxy of the latest download (used by
 * stopDownLoad) and a downloading flag that only setDownloading changes.
 */
package com.xh.business_module.resourcehelper;

import android.net.Uri;
import android.text.TextUtils;

import com.hzy.lib7z.ExtractCallback;
import com.hzy.lib7z.Z7Extractor;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.commbean.MsgInfo;
import com.xh.common.base.AppModeManager;
import com.xh.common.helper.BuryHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.communits.FilePathCheckToos;
import com.xh.ftp.StuFtpManager;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.SingleResourceResponseBean;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ResourceHelper {
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static ResourceHelper downLoadResourceHelper;
    /**
     * Handle of the most recently started download, taken from the startDownload callback. Only
     * one is kept, so starting a second download replaces the handle that stopDownLoad would
     * cancel.
     */
    protected XHDownloadOkHttpProxy xhDownloadOkHttpProxy;
    /**
     * Flag kept for callers. No method in this class changes it except setDownloading.
     */
    private boolean isDownloading;

    public boolean isDownloading() {
        HLog.v("chf", "isDownloading " + isDownloading);
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        this.isDownloading = downloading;
        HLog.v("chf", "setDownloading " + isDownloading);
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public synchronized static ResourceHelper getInstance() {
        if (downLoadResourceHelper == null) {
            synchronized (ResourceHelper.class) {
                if (downLoadResourceHelper == null) {
                    downLoadResourceHelper = new ResourceHelper();
                }
            }
        }
        return downLoadResourceHelper;
    }


    /**
     * 资源已存在则直接回调，否则下载
     *
     * @param resourceInfo
     * @param taskId
     */
    public void downloadResourceOnly(ResourceInfo resourceInfo, String taskId, String sourceId, int userId, ICommDownLoadResourceListener downLoadResourceListener) {
        //如果有本地文件路径则直接回调
        if (resourceInfo != null) {
            ZhLog.log("***resourceInfo 对象不为空");
            // A passed-in object is still checked against the database by its source id. If no
            // stored record exists, the download uses this object's own zipUrl.
            doHandleExitResource(resourceInfo, taskId, userId,downLoadResourceListener);
            ZhLog.log("***资源id:" + resourceInfo.getSourceId() + " 资源地址:" + resourceInfo.getDownloadFilePath() + "   文件路径:" + resourceInfo.getLocalPath());
        } else {
            ZhLog.log("resourceInfo 对象为空 查找资源是否存在开始 资源id：" + sourceId);
            // With no object passed, fall back to the database record for sourceId.
            ResourceInfo resourceById = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId);
            if (resourceById != null) {
                ZhLog.log("资源已经下载过了，同步到该任务");
                // The stored record is rebound to this task, and the relation is persisted before
                // the file check. The link therefore exists even if the file turns out to be
                // missing and is downloaded again.
                resourceById.setTaskId(taskId);
                TaskDetailDaoHelper.getInstance().setTaskDetailRelation(resourceById);
                doHandleExitResource(resourceById, taskId, userId, downLoadResourceListener);
            } else {
                ZhLog.log("资源本地没有下载过，通过资源id获取资源，然后下载");
                // Nothing cached, so the record is fetched from the server. The empty sourceUrl
                // can be replaced there if the task has a detail row.
                downLoadResourceBySourceId(taskId, sourceId, userId, downLoadResourceListener,"");
            }

        }
    }


    /**
     * 传入资源地址时,判断资源是否需要下载
     *
     * @param zipUrl
     * @param userId
     * @param downLoadResourceListener
     */
    public void checkAndDownloadResource(String zipUrl, int userId, ICommDownLoadResourceListener downLoadResourceListener) {
        // Lookup here is by download URL instead of source id.
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceByUrl(zipUrl);
        if (resourceInfo != null) {
            ZhLog.log("听课说明存在下载过啦 : resourceInfo: " + resourceInfo.toString());
            // The resource is not tied to any task, so the task id is empty.
            doHandleExitResource(resourceInfo, "", userId, downLoadResourceListener);
        } else {
            // With both taskId and sourceId empty, the server request relies on the URL. A source
            // id returned by the server is reported through resourceChangeUpdateSourceId.
            downLoadResourceBySourceId("", "", userId, downLoadResourceListener,zipUrl);
        }
    }


    /**
     * 查询资源是否存在
     *
     * @param sourceId                      资源id
     * @param checkPptHasDownLoadCallBackListener
     */
    public void checkResourceExit(String sourceId, String taskId, ICheckResourceHasDownLoadCallBackListener checkPptHasDownLoadCallBackListener) {
        ResourceInfo queryResource = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId);
        if (queryResource != null) {
            queryResource.setTaskId(taskId);
            TaskDetailDaoHelper.getInstance().setTaskDetailRelation(queryResource);
            // The listener receives queryResource, which carries the task id set above, rather
            // than the record that checkFileHasDownLoad reloads from the database.
            checkFileHasDownLoad(sourceId, new ICheckResourceHasDownLoadCallBackListener() {
                @Override
                public void callBackResource(ResourceInfo resourceInfo) {
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.callBackResource(queryResource);
                    }
                }

                @Override
                public void resourceNotExists() {
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.resourceNotExists();
                    }

                }
            });
        } else {
            // No record at all, so it is reported as missing without touching the disk.
            if (checkPptHasDownLoadCallBackListener != null) {
                checkPptHasDownLoadCallBackListener.resourceNotExists();
            }
        }

    }

    /**
     * 查询资源是否存在
     *
     * @param taskDetail                      任务详情
     * @param checkPptHasDownLoadCallBackListener
     */
    public void checkResourceExit(TaskDetail taskDetail, ICheckResourceHasDownLoadCallBackListener checkPptHasDownLoadCallBackListener) {
        // taskDetail must not be null, because its source id is read straight away.
        ResourceInfo queryResource = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        if (queryResource != null) {
            ZhLog.log("***下载过直接进入");
            queryResource.setTaskId(taskDetail.getTaskId());
            TaskDetailDaoHelper.getInstance().setTaskDetailRelation(queryResource);
            checkFileHasDownLoad(taskDetail.getSourceId(), new ICheckResourceHasDownLoadCallBackListener() {
                @Override
                public void callBackResource(ResourceInfo resourceInfo) {
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.callBackResource(queryResource);
                    }
                }

                @Override
                public void resourceNotExists() {
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.resourceNotExists();
                    }

                }
            });

        } else {
            // When the resource is not cached and the app is offline, a no-network dialog is shown
            // and the method returns without calling the listener. Callers get no callback in this
            // case.
            if (AppModeManager.getInstance().isOffLine()) {
                NetWorkCheckHelper.getInstance().getNoNetWorkAlertDialog();
                return;
            } else {
                if (checkPptHasDownLoadCallBackListener != null) {
                    checkPptHasDownLoadCallBackListener.resourceNotExists();
                }
            }
        }


    }


    /**
     * 查询资源是否存在(特殊老师端处理)
     *
     * @param sourceId                      资源id
     * @param checkPptHasDownLoadCallBackListener
     */
    public void checkResourceExitTutor(String taskID, String sourceId, ICheckResourceHasDownLoadCallBackListener checkPptHasDownLoadCallBackListener) {
        // Same flow as the String overload: the record is rebound to taskID and the file is
        // verified. Unlike the TaskDetail overload, there is no offline check.
        ResourceInfo queryResource = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId);
        if (queryResource != null) {
            ZhLog.log("***下载过直接进入");
            queryResource.setTaskId(taskID);
            TaskDetailDaoHelper.getInstance().setTaskDetailRelation(queryResource);
            checkFileHasDownLoad(sourceId, new ICheckResourceHasDownLoadCallBackListener() {
                @Override
                public void callBackResource(ResourceInfo resourceInfo) {
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.callBackResource(queryResource);
                    }
                }

                @Override
                public void resourceNotExists() {
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.resourceNotExists();
                    }

                }
            });
        } else {
            if (checkPptHasDownLoadCallBackListener != null) {
                checkPptHasDownLoadCallBackListener.resourceNotExists();
            }
        }


    }

    /**
     * 资源是否存在，存在则不下载了
     *
     * @param resourceInfo
     * @param downLoadResourceListener
     */
    private void doHandleExitResource(ResourceInfo resourceInfo, String taskId, int userId, ICommDownLoadResourceListener downLoadResourceListener) {
        // A file already on disk goes to resourceFileHasExit with the record reloaded from the
        // database. Otherwise the passed-in resourceInfo is downloaded.
        checkFileHasDownLoad(resourceInfo.getSourceId(), new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo downLoadResourceListener1) {
                if (downLoadResourceListener != null) {
                    downLoadResourceListener.resourceFileHasExit(downLoadResourceListener1);
                }
            }

            @Override
            public void resourceNotExists() {
                downLoadResource(resourceInfo, downLoadResourceListener);
            }
        });

    }

    /**
     * Reports the outcome through exactly one callback. When the stored download path is empty,
     * neither callback is called.
     */
    public void checkFileHasDownLoad(String sourcrId, ICheckResourceHasDownLoadCallBackListener checkPptHasDownLoadCallBackListener) {
        ResourceInfo resourceById = ResourceInfoDaoHelper.getInstance().getResourceById(sourcrId);
        if (resourceById != null) {
            String downloadFilePath = resourceById.getDownloadFilePath();
            ZhLog.log("******获取下载本地路径为:" + downloadFilePath);
            if (!TextUtils.isEmpty(downloadFilePath)) {
                // File.length() returns 0 for a missing file as well as an empty one. In both
                // cases the database record is deleted and the resource is reported missing, so
                // callers download it again.
                long length = new File(downloadFilePath).length();
                if (length <= 0) {
                    HLog.e("chf", " checkFileHasDownLoad 本地文件为空： " + resourceById.toString());
                    ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceById.getSourceId());
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.resourceNotExists();
                    }
                    return;
                }

                //需要解压的路径处理
                if (FilePathCheckToos.getInstance().needDecode(downloadFilePath)) {
                    ZhLog.log("******下载路径为空并校验是否文件存在");
                    //去掉压缩包后缀得到解压目录
                    downloadFilePath = downloadFilePath.substring(0, downloadFilePath.lastIndexOf("."));

                    //如果是包含文件格式则不需要拼接
                    String checkPlayVideoPath = downloadFilePath;
                    // Unless appSubType is 1, the record's localPath is appended so the check
                    // targets an entry inside the extracted directory. With type 1, the directory
                    // path itself is checked.
                    if (resourceById.getAppSubType() != 1) {
                        checkPlayVideoPath = downloadFilePath + resourceById.getLocalPath();
                    }
                    // Extraction counts as done when this single path exists. The other extracted
                    // files are not inspected.
                    File file = new File(checkPlayVideoPath);
                    //校验文件是否存在
                    if (file.exists()) {
                        if (checkPptHasDownLoadCallBackListener != null) {
                            checkPptHasDownLoadCallBackListener.callBackResource(resourceById);
                        }
                    } else {
                        if (checkPptHasDownLoadCallBackListener != null) {
                            checkPptHasDownLoadCallBackListener.resourceNotExists();
                        }
                    }
                }//不需要解压的路径处理
                else {
                    //校验文件是否存在
                    File file = new File(downloadFilePath);
                    if (file.exists()) {
                        if (checkPptHasDownLoadCallBackListener != null) {
                            checkPptHasDownLoadCallBackListener.callBackResource(resourceById);
                        }
                    } else {
                        ZhLog.log("ppt资源文件不存在，重新下载");
                        if (checkPptHasDownLoadCallBackListener != null) {
                            checkPptHasDownLoadCallBackListener.resourceNotExists();
                        }
                    }
                }

            }

        } else {
            if (checkPptHasDownLoadCallBackListener != null) {
                checkPptHasDownLoadCallBackListener.resourceNotExists();
            }
        }

    }


    /**
     * 根据资源id下载资源
     *
     * @param sourceId
     * @param downLoadResourceListener
     */
    private void downLoadResourceBySourceId(String taskId, String sourceId, int userId, ICommDownLoadResourceListener downLoadResourceListener,String sourceUrl) {

        // A matching task detail decides the URL sent to the server and overrides the passed one.
        // Type 4 uses the task's content, and any other type sends an empty URL. When no task
        // matches, the caller's sourceUrl is kept.
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if (taskDetail != null) {
            if (taskDetail.getTaskType() == 4) {
                sourceUrl = taskDetail.getContent();
            }else{
                sourceUrl = "";
            }
        }
        // Only sourceUrl is percent-encoded, so its own "?" and "&" stay inside the parameter. For
        // example, sourceId "s1", userId 7 and an empty URL give
        // "/api/v1/resource/single?sourceId=s1&userId=7&sourceUrl=".
        String url = "/api/v1/resource/single?sourceId=" + sourceId + "&userId=" + userId+"&sourceUrl="+Uri.encode(sourceUrl);
        ZhLog.log("获取资源地址:" +url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<SingleResourceResponseBean>() {
                    @Override
                    public void successCallBack(SingleResourceResponseBean singleResourceResponseBean) {
                        ZhLog.log("获取到资源实体:" + GsonUtil.toJsonStr(singleResourceResponseBean));
                        // Success is judged by the code inside the response body. Any value other
                        // than 200 is passed to downLoadHasError with the server's message.
                        if (singleResourceResponseBean.getCode() == 200) {
                            if (downLoadResourceListener != null) {
                                // This fires as soon as the record arrives, before any file
                                // transfer starts.
                                downLoadResourceListener.getResourceSuccess();
                            }
                            ResourceInfo data = singleResourceResponseBean.getData();
                            // The caller's sourceId takes precedence over the server's. Only when
                            // the caller had none is the server's id announced through
                            // resourceChangeUpdateSourceId.
                            if (!TextUtils.isEmpty(sourceId)) {
                                data.setSourceId(sourceId);
                            }
                            else{
                                if(!TextUtils.isEmpty(data.getSourceId())){
                                    if (downLoadResourceListener != null) {
                                        downLoadResourceListener.resourceChangeUpdateSourceId(data.getSourceId());
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(taskId)) {
                                data.setTaskId(taskId);
                            }

                            // The fetched record is not saved yet. It is written to the database
                            // only in doHandDownLoadSuccess, after the file arrives.
                            downLoadResource(data, downLoadResourceListener);
                        } else {
                            if (downLoadResourceListener != null) {
                                downLoadResourceListener.downLoadHasError(singleResourceResponseBean.getCode(), singleResourceResponseBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String errMsg) {
                        // Transport failures use the same error callback as non-200 responses.
                        if (downLoadResourceListener != null) {
                            downLoadResourceListener.downLoadHasError(code, errMsg);
                        }
                    }
                });
    }


    /**
     * 单个班级资源下载成功
     */
    public void doHandDownLoadSuccess(String filePath, String zipUrl, ResourceInfo resourceInfo, ICommDownLoadResourceListener downLoadResourceListener) {
        // A null path, a missing file or a zero-length file ends here with code 400. Nothing is
        // saved to the database.
        if (filePath == null || new File(filePath).length() == 0) {
            HLog.e("chf", filePath + " 文件为空");
            if (downLoadResourceListener != null) {
                downLoadResourceListener.downLoadHasError(400, " 文件下载失败，文件为空");
            }
            return;
        }
        //统一ppt本地资源路径
        resourceInfo.setDownloadFilePath(filePath);
        ZhLog.log("*******下载成功并保持到本地数据库");
        BuryHelper.setResourceDownloadBury(resourceInfo.getSourceId(), resourceInfo.getType());
        //更新ppt到数据库
        ResourceInfoDaoHelper.getInstance().insert(resourceInfo);
        //下载资源成功后通知
        ContextMessage.sendMsg("notifi_doanload_resource_success", resourceInfo.getSourceId());
        //绑定任务和资源的关系
        if (!TextUtils.isEmpty(resourceInfo.getTaskId())) {
            // The resource is bound to a task only when it carries a task id. Downloads started
            // from a bare URL skip this.
            TaskDetailDaoHelper.getInstance().setTaskDetailRelation(resourceInfo);
        }
        //判断是否需要进行解码
        boolean needDecode = FilePathCheckToos.getInstance().needDecode(zipUrl);
        //提示下载完成
        if (downLoadResourceListener != null) {
            // The flag tells the listener whether extraction progress will follow.
            downLoadResourceListener.downLoadSuccess(needDecode);
        }
        //资源下载成功后进行解压缩处理
        if (needDecode) {
            if (downLoadResourceListener != null) {
                downLoadResourceListener.showDecodeProgress();
            }
            //new一个解压目录
            String substring = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            String localPath = FilePathUtil.getDownLoadPath() + substring;
            // Extraction runs on the io scheduler and results arrive on the main thread. Message
            // type 1 is progress, type 2 is an error and type 3 is completion.
            Flowable.create((FlowableOnSubscribe<MsgInfo>) e -> {
                //解压文件
                Z7Extractor.extractFile(filePath, localPath, new ExtractCallback() {
                    @Override
                    public void onProgress(String name, long ratio) {
                        // Progress text combines the entry name with the ratio reported by the
                        // extractor.
                        MsgInfo msgInfo = new MsgInfo(1, name + "  : " + ratio);
                        e.onNext(msgInfo);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        MsgInfo msgInfo = new MsgInfo(2, message);
                        e.onNext(msgInfo);
                        e.onComplete();

                    }
                });
                MsgInfo msgInfo = new MsgInfo(3, "解压完成");
                e.onNext(msgInfo);
                e.onComplete();
            }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(msgInfo -> {
                switch (msgInfo.type) {
                    case 1:
                        if (downLoadResourceListener != null) {
                            downLoadResourceListener.setDecodeProgressMsg(msgInfo);
                        }
                        break;
                    case 2:
                    // Error and completion share one callback, so the listener must tell them
                    // apart by msgInfo.type.
                    case 3:
                        if (downLoadResourceListener != null) {
                            downLoadResourceListener.callBackDecodeSuccessOrFaild(msgInfo);
                        }
                        break;
                }

            });
        }
    }

    /**
     * 下载资源
     *
     * @param resource
     * @param downLoadResourceListener
     */
    protected void downLoadResource(ResourceInfo resource, ICommDownLoadResourceListener downLoadResourceListener) {
        // Catches exceptions raised while preparing the request, such as a null zipUrl, and passes
        // them to callBackException.
        try {
            //当前下载文件路径
            String zipUrl = resource.getZipUrl();
            // The file name is whatever follows the last "/", so ".../files/abc.7z" gives
            // "abc.7z". A URL without "/" is kept whole, because lastIndexOf returns -1 and the
            // index becomes 0.
            String name = zipUrl.substring(zipUrl.lastIndexOf("/") + 1);

            ZhLog.log("***zipUrl:" + zipUrl + "    name:" + name);

            if (!TextUtils.isEmpty(name)) {
                // Removes every "?!" sequence from the name before it is used as a local file
                // name.
                name = name.replace("?!","");
            }

            // Every download lands in the shared download directory under that name.
            String localPath = FilePathUtil.getDownLoadPath() + name;
            ZhLog.logppt("本地路径是:" + localPath);

            StuFtpManager.getInstance().downloadFromTeacher(localPath,
                    "ztktv4_resource", zipUrl, true, new StuFtpManager.BaseFtpDownloadCallBack() {
                        @Override
                        public void onSuccess(String filePath) {
                            // The original zipUrl is passed on so doHandDownLoadSuccess can decide
                            // whether to extract.
                            doHandDownLoadSuccess(filePath, zipUrl, resource,
                                    downLoadResourceListener);

                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            super.onFailed(code, msg);
                            // For code 107001301, only a short toast is shown and the listener
                            // gets no error callback. Every other code is forwarded.
                            if (code == 107001301) {
                                ToastUtils.showShort("取消下载成功");
                            } else {
                                if (downLoadResourceListener != null) {
                                    downLoadResourceListener.downLoadHasError(code, msg);
                                }
                            }
                        }

                        @Override
                        public void onProgress(int index, double fileSize, double count, String path) {
                            super.onProgress(index, fileSize, count, path);
                            // The percentage is truncated to an int: 512 of 2048 bytes gives 25.
                            // Because the values are doubles, a fileSize of 0 gives NaN (cast to
                            // 0) when count is 0, and Infinity (cast to Integer.MAX_VALUE)
                            // otherwise.
                            int proress = (int) (count * 100 / fileSize);
                            if (downLoadResourceListener != null) {
                                downLoadResourceListener.downLoadProgress(proress);
                            }
                        }

                        @Override
                        public void startDownload(XHDownloadOkHttpProxy xhDownloadOkHttpProxy, int status) {
                            super.startDownload(xhDownloadOkHttpProxy, status);
                            // The proxy is stored on the singleton so stopDownLoad can cancel this
                            // transfer later.
                            ResourceHelper.this.xhDownloadOkHttpProxy = xhDownloadOkHttpProxy;
                            if (downLoadResourceListener != null) {
                                downLoadResourceListener.showDownLoadDialog(status);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (downLoadResourceListener != null) {
                // The listener receives the exception message, which can be null.
                downLoadResourceListener.callBackException(e.getMessage());
            }
        }
    }

    /**
     * Only the latest stored proxy is cancelled. The field is not cleared afterwards, so a later
     * call targets the same proxy again.
     */
    public void stopDownLoad() {
        if (xhDownloadOkHttpProxy != null) {
            xhDownloadOkHttpProxy.cancel();
        } else {
            ZhLog.log("停止下载失败，对象为空");
        }

    }
}
