/*
 * Hosts the favourites screen: a subject list above two fragments, collected classes at index 0
 * and collected tasks at index 1, which the radio group switches between. Subject taps reach both
 * fragments. Top edit bar actions (select all, cancel) and the cancel-collection button reach only
 * the fragment at currentPosition, by casting fragments[0] or fragments[1] to its concrete type,
 * so the order of the list must stay fixed. The fragments report back through IEditStatusView and
 * the public helpers, which update the chosen count, the check-all box and the animated bottom
 * bar. A data-restore event makes onDestroy send a refresh message.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.base.BaseActivity
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.communits.FilterItemsAbilitiesHelper
import com.xh.responsebean.FilterItem
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.presenter.impl.CollectionPresenter
import com.xh.smartclassstu.homepage.ui.adapter.SubjectAdapter
import com.xh.smartclassstu.homepage.ui.impl.ICollectionView
import com.xh.smartclassstu.homepage.ui.impl.IEditStatusView
import com.xh.smartclassstu.homepage.widget.TopEditView
import com.xh.view.util.DisplayUtil
import frame.view.alpha.AlphaImageView

class CollectionActivity : BaseActivity<ICollectionView, CollectionPresenter>(),
    View.OnClickListener, RadioGroup.OnCheckedChangeListener, TopEditView.OnEditChangeListener, IEditStatusView {
    override val layoutResId: Int
        get() = R.layout.activity_collection_layout
    private lateinit var ivBack: AlphaImageView
    private lateinit var typeGroup: RadioGroup
    private lateinit var subjectRecycler: RecyclerView
    private lateinit var containerLayout: FrameLayout
    private lateinit var collectionClass: RadioButton
    private lateinit var collectionTask: RadioButton
    private lateinit var subjectAdapter: SubjectAdapter
    /**
     * Index into fragments of the visible one; only switchFragment sets it.
     */
    private var currentPosition = 0
    private lateinit var topEditView: TopEditView
    private lateinit var mLlBottomEvent: View
    /**
     * Bottom padding in px, from 72dp, given to the container while the bottom bar is open so the
     * bar does not cover the list.
     */
    private var recyclePaddingBottom: Int = 0
    private lateinit var tvCancelCollected: View
    private var haveRecovery = false //是否有恢复班级
    private val fragments:MutableList<Fragment> =  ArrayList()

    override fun initView() {
        ivBack = generateFindViewById(R.id.iv_back)
        typeGroup = generateFindViewById(R.id.typeGroup)
        subjectRecycler = generateFindViewById(R.id.subject_recycler)
        containerLayout = generateFindViewById(R.id.container_layout)
        collectionClass = generateFindViewById(R.id.class_collection)
        collectionTask = generateFindViewById(R.id.task_collection)
        topEditView = generateFindViewById(R.id.top_edit_view)
        mLlBottomEvent = generateFindViewById(R.id.ll_bottom_event)
        tvCancelCollected = generateFindViewById(R.id.tv_collect_cancel)
        ivBack.setOnClickListener(this)
        typeGroup.setOnCheckedChangeListener(this)
        topEditView.setOnCallBackListener(this)
        tvCancelCollected.setOnClickListener(this)
        initAdapter()
        initFragment()
        recyclePaddingBottom = DisplayUtil.dp2px(this, 72F)
    }

    private fun initFragment() {
        // Both fragments start filtered by the first subject, which matches SubjectAdapter's
        // default highlight at position 0; first() throws if there are no filter items.
        fragments.add(CollectClassFragment.newInstance(FilterItemsAbilitiesHelper.getInstance().filterItems.first().code))
        fragments.add(CollectionTaskFragment.newInstance(FilterItemsAbilitiesHelper.getInstance().filterItems.first().code))
        // The first call adds both fragments in one transaction and shows the class one.
        switchFragment(0)
    }

    private fun initAdapter() {
        val items = FilterItemsAbilitiesHelper.getInstance().filterItems
        subjectAdapter = SubjectAdapter(items)
        subjectAdapter.setOnItemClickListener { adapter, _, position ->
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent() &&
                !NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                subjectAdapter.currentPos = position
                subjectAdapter.notifyDataSetChanged()
                val filterItem = adapter.data[position] as FilterItem
                (fragments[0] as CollectClassFragment).setSubjectCode(filterItem.code)
                (fragments[1] as CollectionTaskFragment).subjectChange?.invoke(filterItem.code)
            }
        }
        subjectRecycler.adapter = subjectAdapter
    }

    override fun initPresenter(): CollectionPresenter {
        return CollectionPresenter()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.tv_collect_cancel -> {
                // Cancelling collection acts only on the fragment now shown.
                if (currentPosition == 0) {
                    (fragments[currentPosition] as CollectClassFragment).onCancelCollectedClick()
                } else {
                    (fragments[currentPosition] as CollectionTaskFragment).cancelCollectionTask()
                }
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.class_collection -> {
                switchFragment(0)
            }
            R.id.task_collection -> {
                switchFragment(1)
            }
        }
    }

    private fun switchFragment(position: Int) {
        currentPosition = position
        val supportFragmentManager = supportFragmentManager
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Fragments not yet added are added in the same transaction before show or hide, so every
        // fragment is attached and only the chosen one is visible.
        for ((index, fr) in fragments.withIndex()) {
            if (!fr.isAdded) {
                beginTransaction.add(R.id.container_layout, fr)
            }
            if (index == position) beginTransaction.show(fr)
            else beginTransaction.hide(fr)
        }
        // commit() runs the transaction later, and it throws IllegalStateException if it is called
        // after the activity has saved its state.
        beginTransaction.commit()
    }

    override fun onCheckChange(isCheck: Boolean) {
        if (currentPosition == 0) {
            (fragments[currentPosition] as CollectClassFragment).setAllSelectStatus(isCheck)
        } else {
            (fragments[currentPosition] as CollectionTaskFragment).checkAllState(isCheck)
        }
    }

    override fun onCancelClick() {
        // Leaving edit mode hides the top bar and slides the bottom bar away before the fragment
        // drops its selections.
        topEditView.visibility = View.GONE
        doBottomAnimEventView(false)
        if (currentPosition == 0) {
            (fragments[currentPosition] as CollectClassFragment).cancelEditMode()
        } else {
            (fragments[currentPosition] as CollectionTaskFragment).hideCheckState()
        }
    }

    override fun setNum(num: String?) {
        topEditView.setChooseNum(num)
    }

    override fun setCheckAll(isCheckAll: Boolean) {
        topEditView.setChecked(isCheckAll)
    }

    override fun setEditStatus(isEdit: Boolean) {
        topEditView.visibility = if (isEdit) View.VISIBLE else View.GONE
    }

    override fun isCheckAll(): Boolean {
        return topEditView.isCheckAll
    }

    /**
     * Slides the bottom bar by animating translationY over 100 ms. Opening runs from 72dp down to
     * 0, into view, and closing runs from 0 to 72dp, out of view. The container padding changes at
     * once and is not animated.
     */
    fun doBottomAnimEventView(isOpen: Boolean) {
        var parentH = DisplayUtil.dp2px(this, 72F)

        var startH = 0//来回跳动起始高度
        var endH = 0//来回跳动终点高度
        if (isOpen) {
            startH = parentH
        } else {
            endH = parentH
        }
        containerLayout.setPadding(0, 0, 0, if (isOpen) recyclePaddingBottom else 0)

        val valueAnim = ValueAnimator.ofInt(startH, endH)
        valueAnim.addUpdateListener { animation ->
            val h = animation.animatedValue as Int
            mLlBottomEvent.translationY = h.toFloat()
        }
        valueAnim.duration = 100
        valueAnim.interpolator = LinearInterpolator()
        valueAnim.start()
    }

    /**
     * Lets fragments show or hide the top edit bar directly, outside setEditStatus.
     */
    fun setTopEditViewVisibility(visible: Boolean) {
        when(visible){
            true -> topEditView.visibility=View.VISIBLE
            else -> topEditView.visibility=View.GONE
        }
    }

    fun getTopEditView(): TopEditView {
        return topEditView
    }

    /**
     * Disabled by fragments while nothing is chosen, for example.
     */
    fun setCancelCollectedEnabled(enable: Boolean) {
        tvCancelCollected.isEnabled = enable
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when {
            // Only this action is handled. It just records that a restore happened, so the refresh
            // is sent once on destroy and not once per event.
            TextUtils.equals(action, "data_recovery_edit_list") -> {
                haveRecovery = true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Other screens are told to reload their class lists only after this screen closes.
        if (haveRecovery) {
            ContextMessage.sendMsg("class_refresh_with_restore", "")
        }
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }
}
