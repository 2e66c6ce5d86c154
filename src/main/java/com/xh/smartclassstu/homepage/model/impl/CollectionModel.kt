/*
 * Sends the student's collection requests: it pages through the collected task list, fetches one
 * task's details and cancels a batch of collections. Each method builds a path from a student id
 * and the task identifiers. It then passes that path, with a callback, to
 * HttpBusinessBaseReq.baseHttpBusinessRequest. The click and cancel calls first show a progress
 * dialog, and only the cancel callbacks shown here hide it again.
 */
package com.xh.smartclassstu.homepage.model.impl

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.smartclassstu.homepage.model.bean.CollectionItem
import com.xh.smartclassstu.homepage.model.bean.CollectionPage
import com.xh.smartclassstu.homepage.model.bean.CollectionTask
import com.xh.smartclassstu.homepage.model.bean.UnCollectionRequest
import com.xh.xhcore.common.http.strategy.LogUtils
import java.util.Locale

class CollectionModel {

    /**
     * Read once when the model is constructed, so listing and detail requests keep that id even if
     * the config changes later; cancellation reads the id again on each call.
     */
    private val stuId = StudentClassRoomConfig.getInstance().studentId

    fun collectionTaskList(
        page: Int = 0, subject: Int,
        success: (CollectionPage) -> Unit, error: ((Int, String) -> Unit)? = null
    ) {
        var url = String.format(Locale.getDefault(), "/api/v1/favorite/users/%d/getStuCollectList", stuId)
        // The page size is fixed at 20; for example, subject 2 and page 0 append
        // ?subject=2&page=0&size=20.
        url += "?subject=$subject&page=$page&size=20"
        LogUtils.e("cb", "收藏的url是：$url")

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url, null,
            CollectionTaskListCallBack(success, error)
        )
    }

    fun collectionTaskClick(
        collectionTask: CollectionTask,
        success: (CollectionItem) -> Unit, error: ((Int, String) -> Unit)? = null
    ) {
        // With student 7 and ids c1, d2 and t3, this yields
        // /api/v1/favorite/users/7/classrooms/c1/desktops/d2/tasks/t3/stuCollectTaskDetail.
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/favorite/users/%d/classrooms/%s/desktops/%s/tasks/%s/stuCollectTaskDetail",
            stuId, collectionTask.classroomId, collectionTask.desktopId,
            collectionTask.taskId
        )
        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url.toString(), null,
            CollectionTaskClickCallBack(success, error)
        )
    }

    fun cancelCollectionTask(data: List<CollectionTask>, success: (idList: List<String>) -> Unit) {
        val url = String.format(
            "/api/v1/favorite/users/%d/stuCancelCollect",
            StudentClassRoomConfig.getInstance().studentId
        )

        // Each given task becomes one entry of the POST body in input order, and an empty list
        // still sends a request.
        val list = data.map {
            UnCollectionRequest(it.classroomId, it.taskId, it.desktopId)
        }

        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",  HttpRequest.RequestMethod.POST, url, list,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(t: BaseResBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // report the ids of the tasks that were removed from the collection
                    if (t.code == 200) {
                        // The ids come from the request body, not the response; any other code
                        // leaves success uncalled and shows no message.
                        success.invoke(list.map { it.taskId })
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShort(msg)
                }
            })
    }
}
