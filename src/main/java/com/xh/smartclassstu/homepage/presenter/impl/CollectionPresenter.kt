/*
 * Handles a student's collected tasks: listing pages, clicking an item and cancelling collections
 * are passed straight to CollectionModel, while opening a task first writes shared classroom
 * config and then routes by item type. For resource-backed items it looks up the local resource
 * record, deletes stale .doc/.docx records, and asks ResourceHelper whether the resource is
 * present. Found resources are dispatched by resource type, after an async note-cache fetch or a
 * cwp unzip. Missing ones start a download service. Most launches go through the caller's jump
 * callback, which gets a type code and an Intent that carries collectionTask = true, either
 * directly or inside its bundle.
 */
package com.xh.smartclassstu.homepage.presenter.impl

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.xh.business_module.autodownload.MyResourceHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.ResourceInfo
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener
import com.xh.business_module.resourcehelper.ResourceHelper
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.comm.manager.CloudBeanBatchDownloadManager
import com.xh.comm.weiget.PreviewRelevanceAudioDialog
import com.xh.common.log.HLog
import com.xh.common.log.ZhLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.ToastUtils
import com.xh.moduleconfig.simple.SimpleModuleManager
import com.xh.smartclassstu.homepage.model.bean.CollectionItem
import com.xh.smartclassstu.homepage.model.bean.CollectionPage
import com.xh.smartclassstu.homepage.model.bean.CollectionTask
import com.xh.smartclassstu.homepage.model.impl.CollectionModel
import com.xh.smartclassstu.homepage.ui.impl.ICollectionView
import com.xh.stu.manager.DialogFragmentManager
import com.xh.xhcore.common.base.XhBasePresenter

class CollectionPresenter : XhBasePresenter<ICollectionView>() {

    /**
     * Created once in init and used by the three pass-through methods: collectionTaskList,
     * collectionClick and cancelCollectionTask.
     */
    private var collectionMode: CollectionModel

    init {
        collectionMode = CollectionModel()
    }

    /**
     * Results come back only through the callbacks. The error callback is optional and defaults to
     * null.
     */
    fun collectionTaskList(page: Int, subject: Int, success: (CollectionPage) -> Unit, error: ((Int, String) -> Unit)? = null) {
        collectionMode.collectionTaskList(page, subject, success, error)
    }

    fun collectionClick(collectTask: CollectionTask, success: (CollectionItem) -> Unit, error: ((Int, String) -> Unit)? = null) {
        collectionMode.collectionTaskClick(collectTask, success, error)
    }

    /**
     * 跳转任务
     */
    fun jumpTask(task: TaskDetail, jump: (Int, Intent) -> Unit) {
        // Shared singletons are written before dispatch, so later screens see this task's desktop,
        // its classroom and the student as the current user; this happens for every itemType,
        // including those the else branch ignores.
        StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId = task.desktopId
        StudentClassRoomConfig.getInstance().setClassRoomId(task.classroomId)
        ClassRoomConfig.getInstance().setUserId(StudentClassRoomConfig.getInstance().studentId)
        when (task.itemType) {
            // These item types need a local resource, so nothing is launched here. The result, if
            // any, arrives later through jump.
            14, 18, 4, 8, 10, 11, 24 -> {
                checkRecourseDownLoad(task, jump)
            }
            2, 3 -> {
                // Item types 2 and 3 skip the resource check and the jump callback, starting the
                // student answer activity directly with the current student as the watched
                // student.
                val intent = Intent()
                intent.putExtra("taskId", task.taskId)
                intent.putExtra("taskType", task.itemType)
                intent.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().studentId)
                SimpleModuleManager.getInstance().startSimpleStudentAnswerActivity(intent)
            }
            else -> {
            }
        }
    }

    /**
     * 检测资源是否已经下载 ，若没有下载开始下载，do检测资源是否已下载,正常本地任务步骤
     */
    fun checkRecourseDownLoad(taskDetail: TaskDetail, jump: (Int, Intent) -> Unit) {
        // A taskType 4 task with no sourceId gets one computed from its content, so the database
        // lookup and checkResourceExit below have a key.
        if (taskDetail.taskType == 4L && TextUtils.isEmpty(taskDetail.sourceId)) {
            taskDetail.sourceId = MyResourceHelper.mockAudioSourceId(taskDetail.content)
        }
        val resourceInfoTmp = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.sourceId)
        //存在doc、docx格式的课程 都按照未下载下来处理
        if (resourceInfoTmp != null) {
            val downloadFilePath = resourceInfoTmp.downloadFilePath
            // Deleting a record whose file ends in .doc or .docx makes the following existence
            // check treat it as not downloaded, so it is fetched again. For example, "lesson.docx"
            // is deleted but "lesson.pdf" is kept; the match is case-sensitive.
            if (downloadFilePath.endsWith(".doc") || downloadFilePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……")
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.sourceId)
            }
        }
        // callBackResource runs when the resource is found and resourceNotExists when it is not.
        // Both decide the next step; this method returns before either runs.
        ResourceHelper.getInstance().checkResourceExit(taskDetail, object : ICheckResourceHasDownLoadCallBackListener {
            override fun callBackResource(resourceInfo: ResourceInfo) {
                when (resourceInfo.type) {
                    // For these resource types the note cache for taskId is loaded in call() and
                    // consumed in onResult(), where the launch bundle is built from it.
                    5, 8, 6, 2, 1 -> {
                        //获取笔记缓存数据
                        val taskId = taskDetail.taskId
                        val subTaskId = taskDetail.stuCurrentTaskId
                        object : AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {
                            override fun call(): GetNoteCacheDataResponseBean {
                                // A null cache is replaced by a default bean, so onResult never
                                // receives null and the teacher-area fields then hold the bean's
                                // defaults.
                                var noteCacheData = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId)
                                if (noteCacheData == null) {
                                    //没加载到笔记缓存数据时使用的默认值
                                    noteCacheData = GetNoteCacheDataResponseBean()
                                }
                                return noteCacheData
                            }

                            override fun onResult(noteCacheDataResponseBean: GetNoteCacheDataResponseBean) {
                                if (taskDetail.taskType == 18L) {
                                    // For taskType 18 the dialog tagged CloudBeanDownloadingDialog
                                    // is removed before the resource opens.
                                    DialogFragmentManager.getInstance().removeFragmentDialog2("CloudBeanDownloadingDialog")
                                }
                                val downloadFilePath = resourceInfo.downloadFilePath
                                // The url is downloadFilePath without its last extension, followed
                                // by localPath. For example, "/res/abc.zip" with localPath
                                // "/index.html" gives "/res/abc/index.html".
                                val substring = downloadFilePath.substring(0, downloadFilePath.lastIndexOf("."))
                                val url = substring + resourceInfo.localPath
                                val bundle = Bundle()
                                bundle.putString("taskId", taskId)
                                bundle.putString("subTaskId", subTaskId)
                                bundle.putInt("teaAreaHeight", noteCacheDataResponseBean.teaAreaHeight)
                                bundle.putInt("teaAreaWidth", noteCacheDataResponseBean.teaAreaWidth)
                                bundle.putString("taskMemo", taskDetail.memo)
                                bundle.putFloat("teaScale", noteCacheDataResponseBean.teaScale)
                                bundle.putBoolean("collectionTask", true)
                                val intent = Intent()
                                intent.putExtra("bundle", bundle)
                                // 视频课程
                                if (resourceInfo.type == 5) {
                                    bundle.putString("url", url)
                                    bundle.putInt("taskType", 8)
                                    jump(taskDetail.itemType, intent)
                                } else if (resourceInfo.type == 6) {//doc视频文件
                                    //进入doc视频播放界面
                                    bundle.putString("url", url)
                                    // Type 6 always uses taskType 11. Both taskType branches make
                                    // the same jump call.
                                    bundle.putInt("taskType", 11)
                                    if (taskDetail.taskType == 18L) {
                                        jump(taskDetail.itemType, intent)
                                    } else {
                                        jump(taskDetail.itemType, intent)
                                    }
                                } else if (resourceInfo.type == 8) {//doc文件
                                    // Type 8 passes the raw downloadFilePath rather than the
                                    // derived url, and chooses taskType 18 or 14 from the task's
                                    // own taskType.
                                    bundle.putString("url", resourceInfo.downloadFilePath)
                                    if (taskDetail.taskType == 18L) {
                                        bundle.putInt("taskType", 18)
                                        jump(taskDetail.itemType, intent)
                                    } else {
                                        bundle.putInt("taskType", 14)
                                        jump(taskDetail.itemType, intent)
                                    }
                                } else if (resourceInfo.type == 2) {//音频
                                    // Audio resources open in a preview dialog, so jump is not
                                    // called and the bundle built above is unused.
                                    PreviewRelevanceAudioDialog.showPreviewAudioDialog(taskDetail.memo, resourceInfo.downloadFilePath, taskDetail.timeLength, taskDetail.taskId)
                                } else if (resourceInfo.type == 1) {//图片
                                    // Images use a separate Intent with flat extras instead of the
                                    // bundle, and jump receives resourceInfo.type (1) instead of
                                    // the task's itemType.
                                    val intent = Intent()
                                    intent.putExtra("taskId", resourceInfo.taskId)
                                    intent.putExtra("taskType", resourceInfo.type)
                                    intent.putExtra("path", resourceInfo.downloadFilePath)
                                    intent.putExtra("sourceId", resourceInfo.sourceId)
                                    intent.putExtra("downloadFilePath", resourceInfo.downloadFilePath)
                                    intent.putExtra("collectionTask", true)
                                    jump(resourceInfo.type, intent)
                                }
                            }
                        }.execute()
                    }
                    // Type 3 resources must be unzipped before anything can open them, so the
                    // launch happens in cwpUnZipDownload's success callback.
                    3 -> {//cwp 直接解压
                        cwpUnZipDownload(resourceInfo, jump)
                    }
                    else -> {
                    }
                }
            }

            override fun resourceNotExists() {
                ZhLog.log("资源不存在.............")
                // A missing resource only starts the download service with the three flags shown.
                // The task is not opened here, so the user must click again after the download
                // finishes.
                StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, true, false, false)
            }
        })
    }

    /**
     * A new manager is created for each call, and every callback path calls clear() on it, so none
     * is reused.
     */
    internal fun cwpUnZipDownload(resourceInfo: ResourceInfo, jump: (Int, Intent) -> Unit) {
        val manager = CloudBeanBatchDownloadManager()
        manager.unzipCwpFile(resourceInfo.downloadFilePath,
                object : CloudBeanBatchDownloadManager.IBatchDownloadCallback {
                    override fun onDownloadSuccess(localPathMap: MutableMap<String, String>) {
                        HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onDownloadSuccess")
                        val intent = Intent()
                        intent.putExtra("taskId", resourceInfo.taskId)
                        intent.putExtra("taskType", resourceInfo.type)
                        intent.putExtra("path", resourceInfo.downloadFilePath)
                        intent.putExtra("sourceId", resourceInfo.sourceId)
                        intent.putExtra("collectionTask", true)
                        // On success, jump receives the resource type rather than the task's
                        // itemType. The intent carries the downloaded archive path as both path
                        // and sourceId context.
                        jump(resourceInfo.type, intent)
                        manager.clear()
                    }

                    override fun onDownloadFailed(code: Int, msg: String) {
                        HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onDownloadFailed code:$code,msg:$msg")
                        // On download failure the user sees the code and message in a long toast,
                        // and the resource record is kept.
                        ToastUtils.showLong("视频文件下载失败，code:$code,msg:$msg")
                        manager.clear()
                    }

                    override fun onUnZipFailed(code: Int, msg: String) {
                        HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onUnZipFailed code:$code,msg:$msg")
                        // On unzip failure the record is deleted by sourceId, so the next check
                        // reports the resource as missing and downloads it again. No toast is
                        // shown here.
                        manager.clear()
                        ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.sourceId)
                    }
                })
    }

    /**
     * Passed straight to the model. The success callback receives the list of strings the model
     * returns.
     */
    fun cancelCollectionTask(data: List<CollectionTask>, success: (List<String>) -> Unit) {
        collectionMode.cancelCollectionTask(data, success)
    }
}
