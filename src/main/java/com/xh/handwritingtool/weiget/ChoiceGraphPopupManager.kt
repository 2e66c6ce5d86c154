/*
 * Shows a four-column grid of graph draw types in a popup next to an anchor view. It reports the
 * chosen type and each show or dismiss to an IGraphStateListener. initPopupWindow does the whole
 * job on each call: the root layout is inflated only once and reused, but the popup window and
 * adapter are rebuilt every time. dismissPopupWindow closes the most recently built popup, which
 * fires the dismiss callback.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.handtoolview.R
import com.xh.handwritingtool.adapter.ChoiceGraphDrawTypeAdapter
import com.xh.handwritingtool.listener.IGraphStateListener
import com.xh.handwritingtool.uils.HandToolUtils
import com.zhitongyunle.xh_handwriting.DrawType

class ChoiceGraphPopupManager(context: Context) {
    private var mLayoutInflater: LayoutInflater
    private var mContext: Context
    private var mPopupWindow: BasePopupWindow? = null
    private var mPopupWindowWidth: Int = 0
    private var mPopupWindowHeight: Int = 0
    private var mRootLayout: View? = null
    private var mRecyclerView: RecyclerView? = null
    private var mMarginDimension: Int = 0
    private var mChoiceGraphDrawTypeAdapter: ChoiceGraphDrawTypeAdapter? = null
    private var mIGraphStateListener: IGraphStateListener? = null

    /**
     * Width, per-row height and margin are read once from dimension resources and reused on every
     * show.
     */
    init {
        mContext = context
        mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mPopupWindowWidth = HandToolUtils.getDimension(mContext, R.dimen.dp_416)
        mPopupWindowHeight = HandToolUtils.getDimension(mContext, R.dimen.dp_126)
        mMarginDimension = HandToolUtils.getDimension(mContext, R.dimen.dp_8)
    }

    fun initPopupWindow(
        view: View,
        orientationIsVertical: Boolean,
        selectedGraphType: DrawType?,
        graphDrawTypeList: List<DrawType>,
        listener: IGraphStateListener?,
        hasGraphicsArc2: Boolean
    ) {
        mIGraphStateListener = listener
        // Later calls reuse this same root view as content for each new popup.
        if (mRootLayout == null) {
            mRootLayout = mLayoutInflater.inflate(
                R.layout.layout_hand_writing_tool_graph_popup_window,
                null
            )
        }
        mRecyclerView =
            mRootLayout!!.findViewById<View>(R.id.recycler_view_graph_hand_writing_tool) as RecyclerView
        mRecyclerView?.layoutManager = GridLayoutManager(mContext, 4)
        mPopupWindow = BasePopupWindow(mContext)
        mPopupWindow!!.contentView = mRootLayout
        mPopupWindow!!.width = mPopupWindowWidth
        // One row is allowed per four types, plus one. For example, 8 types give 8/4+1 = 3 rows,
        // and 7 types give 2 rows.
        mPopupWindow!!.height = (graphDrawTypeList.size / 4 + 1) * mPopupWindowHeight
        // Runs on every dismissal, whether it comes from an outside touch, an item click or
        // dismissPopupWindow.
        mPopupWindow!!.setOnDismissListener {
            mIGraphStateListener?.onGraphPopupWindowShowStateChange(false)
        }
        mChoiceGraphDrawTypeAdapter = ChoiceGraphDrawTypeAdapter(
            graphDrawTypeList,
            selectedGraphType,
            hasGraphicsArc2
        )
        mRecyclerView!!.adapter = mChoiceGraphDrawTypeAdapter
        // A click marks the chosen type in the adapter and reports it, then dismisses the popup,
        // which in turn reports the hidden state.
        mChoiceGraphDrawTypeAdapter!!.setOnItemClickListener { adapter, view, position ->
            mChoiceGraphDrawTypeAdapter?.let { graphAdapter ->
                val chooseGraphType = graphAdapter.data[position]
                graphAdapter.setSelectedGraphType(chooseGraphType)
                mIGraphStateListener?.onGraphDrawTypeSelected(chooseGraphType)
                mPopupWindow!!.dismiss()
            }
        }
        mPopupWindow!!.isOutsideTouchable=true
        mPopupWindow!!.setBackgroundDrawable(ColorDrawable())
        mPopupWindow!!.isClippingEnabled=false
        // In vertical layout the popup sits to the right of the anchor, past its width plus the
        // margin. It is raised by the anchor's height so the tops line up. In horizontal layout it
        // drops below the anchor by the margin.
        if (orientationIsVertical) {
            mPopupWindow!!.showAsDropDown(view, view.width + mMarginDimension, -view.height)
        } else {
            mPopupWindow!!.showAsDropDown(view, 0, mMarginDimension)
        }
        // The shown state is reported right after showing, while the hidden state comes from the
        // dismiss listener.
        mIGraphStateListener?.onGraphPopupWindowShowStateChange(true)
    }

    fun dismissPopupWindow(){
        // Does nothing if initPopupWindow has never run.
        mPopupWindow?.dismiss()
    }

}
