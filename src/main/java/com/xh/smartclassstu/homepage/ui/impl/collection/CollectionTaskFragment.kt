/*
 * Shows a pull-to-refresh, paged list of collected tasks for one subject inside
 * CollectionActivity, with an edit mode for selecting items and removing them from the collection.
 * Refresh, load-more and subject changes all go through collectionTaskList, and they share the
 * page, isLast and subjectCode fields. The request callbacks check those fields to drop responses
 * that arrive after the page or subject has moved on. Tapping an item either toggles its selection
 * in edit mode or asks the presenter to open a viewer activity chosen by jumpMaterial. After any
 * selection change, actUpUi sends the count and the check-all state to the host activity.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.xh.common.base.BaseFragment
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.pdf.ui.impl.stu.StuCloudBeanActivity
import com.xh.pdf.ui.impl.stu.StuPdfActivity
import com.xh.ppt.ui.impl.stu.StuPptDisplayActivity
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.model.bean.CollectionTask
import com.xh.smartclassstu.homepage.presenter.impl.CollectionPresenter
import com.xh.smartclassstu.homepage.ui.adapter.CollectionTaskAdapter
import com.xh.smartclassstu.homepage.ui.adapter.visibleToBoolean
import com.xh.smartclassstu.homepage.ui.impl.ICollectionView
import com.xh.smartclassstu.homepage.widget.LoadCollectionMoreView
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHActivityUtil

@SuppressLint("SetTextI18n", "InflateParams")
class CollectionTaskFragment : BaseFragment<ICollectionView, CollectionPresenter>() {

    private lateinit var taskCount: TextView
    private lateinit var taskRecycler: RecyclerView
    private lateinit var taskAdapter: CollectionTaskAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyState: TextView
    private lateinit var errorLayout: LinearLayout
    private lateinit var mAdapterEmptyView: View

    /**
     * Set from the response's last flag; while true, the load-more runnable ends loading instead
     * of sending another request.
     */
    private var isLast = false               //是否是最后一页
    /**
     * Index of the next page to request. It goes up only after a successful response and is reset
     * to 0 on refresh and on subject change; at 0, the next result replaces the list instead of
     * being appended.
     */
    private var page = 0                     //页码
    private var subjectCode = 0              //学科代码

    /**
     * Assigned in initData, so it stays null until the view is set up; invoking it with a new
     * subject code resets paging and reloads the list.
     */
    var subjectChange: ((Int) -> Unit)? = null

    /**
     * Posted with a 200 ms delay by the adapter's load-more listener.
     */
    private val mLoadRunnable = Runnable {
        when (isLast) {
            true -> taskAdapter.loadMoreEnd()
            else -> collectionTaskList()
        }
    }

    override fun layoutId() = R.layout.fragment_collection_task

    override fun getBundleData() {
        // A missing argument or missing bundle falls back to subject code 0.
        subjectCode = arguments?.getInt(SUBJECT_CODE) ?: 0
    }

    override fun initView() {
        taskCount = generateFindViewById(R.id.task_count) as TextView
        taskRecycler = generateFindViewById(R.id.task_recycler) as RecyclerView
        refreshLayout = generateFindViewById(R.id.refreshLayout) as SwipeRefreshLayout
        // A pull is cancelled while load-more is in progress. Otherwise load-more is disabled so a
        // scroll cannot start a second request while page 0 reloads.
        refreshLayout.setOnRefreshListener {
            if (taskAdapter.isLoading) {
                LogUtils.d("cb", "正在加载中...,无法进行刷新")
                refreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            taskAdapter.setEnableLoadMore(false)
            page = 0
            isLast = false
            collectionTaskList()
        }
        // initAdapter must run before initData, because collectionTaskList uses taskAdapter.
        initAdapter()
        initData()
    }

    private fun initAdapter() {
        // One empty view holds both the "no tasks" text and the error layout; setEmptyView decides
        // which of the two is visible.
        mAdapterEmptyView = View.inflate(activity, R.layout.recycle_bin_empty, null)
        emptyState = mAdapterEmptyView.findViewById<TextView>(R.id.tv_empty)!!
        emptyState.text = "暂无任务"
        errorLayout = mAdapterEmptyView.findViewById<LinearLayout>(R.id.ll_error_layout)!!
        //网络错误重试
        errorLayout.setOnClickListener {
            collectionTaskList()
        }
        taskAdapter = CollectionTaskAdapter().apply {
            setLoadMoreView(LoadCollectionMoreView())
            //normal单击
            setOnItemClickListener { adapter, view, position ->
                //防止快速连续点击
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return@setOnItemClickListener
                }
                val data: CollectionTask =
                    adapter.data[position] as CollectionTask
                // The check icon of the tapped row is passed to checkState so that row can update
                // its own icon.
                val checkView: ImageView = view.findViewById<ImageView>(R.id.item_iv_check)!!
                //处于编辑状态直接选中状态
                if (taskAdapter.editMode) {
                    taskAdapter.checkState(checkView, data)
                    actUpUi()
                    return@setOnItemClickListener
                }
                //逻辑处理
                presenter.collectionClick(data, {
                    presenter.jumpTask(it.simpleStuTaskDTO, this@CollectionTaskFragment::jumpMaterial)
                }, { code, msg ->
                    when (code) {
                        431 -> {
                            ToastUtils.showShort(msg)
                            adapter.remove(position)
                            taskCount.text = "共${adapter.data.size}个收藏"
                            setEmptyView()
                        }
                        451 -> {
                            ToastUtils.showShort(msg)
                        }
                    }
                })
            }
            //longClick
            longClick = {
                val activity = activity as? CollectionActivity
                activity?.apply {
                    this.doBottomAnimEventView(true)
                    this.setTopEditViewVisibility(true)
                    actUpUi()
                }
            }
            //check click
            checkClick = {
                actUpUi()
            }
            //load more.
            setOnLoadMoreListener({
                taskRecycler.postDelayed(mLoadRunnable, 200)
            }, taskRecycler)

        }
        taskRecycler.addItemDecoration(SpaceItem(20))
        taskRecycler.adapter = taskAdapter
    }

    private fun actUpUi() {
        val activity = activity as? CollectionActivity
        // Example: with 3 of 5 items selected, the top box is unchecked, cancel is enabled and the
        // count reads 3. An empty list gives 0 == 0, so the box is checked.
        val countSize = taskAdapter.data.filter { it.select }.count()
        activity?.apply {
            this.getTopEditView().isChecked = countSize == taskAdapter.data.size
            this.setCancelCollectedEnabled(countSize != 0)
            this.setNum("$countSize")
        }
    }

    /**
     * 跳转各个模块播放页
     */
    private fun jumpMaterial(type: Int, intent: Intent) {
        // Types 14 and 11 open the PDF viewer, 3 and 1 the record preview, 8 the PPT display and
        // 18 the cloud viewer; any other type throws, and nothing here catches it. The record
        // preview is started from the top activity with the caller's intent retargeted.
        when (type) {
            14, 11 -> {
                XHActivityUtil.startActivity(this, StuPdfActivity::class.java, intent)
            }
            3, 1 -> {
                intent.setClass(requireContext(), StuPreviewRecordActivity::class.java)
                ContextMessage.getTopActivity().startActivity(intent)
            }
            8 -> XHActivityUtil.startActivity(
                activity, StuPptDisplayActivity::class.java, intent
            )
            18 -> {
                XHActivityUtil.startActivity(this, StuCloudBeanActivity::class.java, intent)
            }
            else -> throw Exception("暂不支持该类型任务收藏")
        }
    }

    private fun initData() {
        // A subject switch first leaves edit mode if it is active, so the host's bottom bar, check
        // box and count are reset before the new list loads.
        subjectChange = {
            page = 0
            subjectCode = it
            val activity = activity as? CollectionActivity
            activity?.apply {
                if (taskAdapter.editMode) {
                    taskAdapter.editMode = false
                    this.doBottomAnimEventView(false)
                    this.setTopEditViewVisibility(false)
                    this.getTopEditView().isChecked = false
                    this.setNum("0")
                }
            }
            collectionTaskList()
        }
        collectionTaskList()
    }

    private fun collectionTaskList() {
        // The spinner is shown only for a first-page load, not for load-more.
        if (page == 0) refreshLayout.isRefreshing = true
        // Captures the page and subject of this request. Example: the user requests subject 2 page
        // 0 and then switches to subject 3; when the subject 2 response arrives, subjectCode no
        // longer matches and the response is discarded.
        val requestPage = page
        val requestSubject = subjectCode
        presenter.collectionTaskList(page, subjectCode, loaded@{ data ->
            if (requestPage != page || requestSubject != subjectCode) return@loaded
            refreshLayout.isRefreshing = false
            taskCount.text = "共${data.recordCount}个收藏"
            isLast = data.last
            LogUtils.e("cb", "长度是${data.page.size}")
            taskAdapter.setEnableLoadMore(true)
            val activity = activity as? CollectionActivity
            val isCheckAll =activity?.getTopEditView()?.isCheckAll ?: false
            // If check-all is on in the host, newly loaded items arrive already selected so the
            // whole list stays selected.
            if (isCheckAll) data.page.forEach { it.select = true }
            when (page == 0) {
                true -> {
                    taskAdapter.setNewData(data.page)
                    setEmptyView(true)
                }
                else -> {
                    taskAdapter.addData(data.page)
                    taskAdapter.loadMoreComplete()
                }
            }
            // Example: after the first successful load page becomes 1, so the next load-more
            // requests page 1.
            page++
        }, failed@{ _, _ ->
            if (requestPage != page || requestSubject != subjectCode) return@failed
            refreshLayout.isRefreshing = false
            taskAdapter.setEnableLoadMore(true)
            // A first-page failure clears the list and shows the error layout. A later-page
            // failure marks load-more as failed, but only if a load is still in progress.
            when (page == 0) {
                true -> {
                    taskAdapter.setNewData(null)
                    setEmptyView(false)
                    taskAdapter.emptyView = mAdapterEmptyView
                }
                else -> {
                    if (taskAdapter.isLoading) taskAdapter.loadMoreFail()
                }
            }
        })
    }

    /**
     * 全选状态变更
     */
    fun checkAllState(isCheck: Boolean) {
        // Changes every loaded item's select flag, redraws the rows, then sends the new count to
        // the host.
        taskAdapter.data.forEach { it.select = isCheck }
        taskAdapter.notifyDataSetChanged()
        actUpUi()
    }

    /**
     * 隐藏check状态
     */
    fun hideCheckState() {
        // Only hides the check icons; the items' select flags are left as they are.
        taskAdapter.editMode = false
        taskAdapter.notifyDataSetChanged()
    }

    /**
     * 取消收藏
     */
    fun cancelCollectionTask() {
        // The presenter returns the IDs that were removed. Those items are filtered out locally,
        // and the count shown afterwards is the number of remaining loaded items, not the server's
        // record count.
        val selectList = taskAdapter.data.filter { it.select }
        presenter.cancelCollectionTask(selectList, { unList ->
            taskAdapter.setNewData(taskAdapter.data.filter { !unList.contains(it.taskId) })
            taskAdapter.editMode = false
            actUpUi()
            val activity = activity as? CollectionActivity
            activity?.apply {
                this.doBottomAnimEventView(false)
                this.setTopEditViewVisibility(false)
            }
            setEmptyView()
            taskCount.text = "共${taskAdapter.data.size}个收藏"
        })
    }

    /**
     * 数据为空时显示空视图，并切换空状态与错误布局的显示
     */
    private fun setEmptyView(isEmptyState: Boolean = true) {
        // Does nothing while the list has items. Called with no argument, it shows the "no tasks"
        // text.
        if (taskAdapter.data.isEmpty()) {
            taskAdapter.emptyView = mAdapterEmptyView
            visibleToBoolean(emptyState, isEmptyState)
            visibleToBoolean(errorLayout, !isEmptyState)
        }
    }

    companion object {

        const val SUBJECT_CODE = "subjectCode"

        /**
         * The index is stored under SUBJECT_CODE and read back in getBundleData as the starting
         * subject.
         */
        fun newInstance(index: Int): CollectionTaskFragment {
            val fragment = CollectionTaskFragment()
            fragment.arguments = Bundle().apply {
                putInt(SUBJECT_CODE, index)
            }
            return fragment
        }

    }

    override fun initPresenter() = CollectionPresenter()
}
