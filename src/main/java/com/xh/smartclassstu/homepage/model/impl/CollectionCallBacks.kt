/*
 * Turns the network callbacks for the collection list and for opening a collected task into plain
 * success and error lambdas. A reply counts as success only when its code is 200 and its data is
 * present. A non-200 code, null data or a transport failure goes to error with a non-null message,
 * which is empty when the server sent none. When error is null, failures are silently dropped. The
 * click callback hides the shared progress dialog first on both paths, so the dialog closes
 * whatever the outcome.
 */
package com.xh.smartclassstu.homepage.model.impl

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.smartclassstu.homepage.model.bean.CollectionItem
import com.xh.smartclassstu.homepage.model.bean.CollectionPage

class CollectionPageResBean(val code: Int, val msg: String?, val data: CollectionPage?)

class CollectionItemResBean(val code: Int, val msg: String?, val data: CollectionItem?)

/**
 * 收藏任务列表的结果：200 且有数据交给 success，其余交给 error
 */
class CollectionTaskListCallBack(
    private val success: (CollectionPage) -> Unit,
    private val error: ((Int, String) -> Unit)?
) : BaseRequestCallBack<CollectionPageResBean>() {

    override fun successCallBack(response: CollectionPageResBean) {
        val data = response.data
        if (response.code == 200 && data != null) {
            success(data)
        } else {
            error?.invoke(response.code, response.msg ?: "")
        }
    }

    override fun failedCallBack(code: Int, msg: String?) {
        error?.invoke(code, msg ?: "")
    }
}

/**
 * 点开收藏任务的结果；请求前显示的进度框在这里关掉
 */
class CollectionTaskClickCallBack(
    private val success: (CollectionItem) -> Unit,
    private val error: ((Int, String) -> Unit)?
) : BaseRequestCallBack<CollectionItemResBean>() {

    override fun successCallBack(response: CollectionItemResBean) {
        CommonDialogHelper.getInstance().hideProgress()
        val data = response.data
        if (response.code == 200 && data != null) {
            success(data)
        } else {
            error?.invoke(response.code, response.msg ?: "")
        }
    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        error?.invoke(code, msg ?: "")
    }
}
