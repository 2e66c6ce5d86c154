/*
 * Builds and shows a popup where the user picks a pen draw type, a pen color and one of four pen
 * sizes, and reports each pick to an ILineStateListener. initPopupWindow must run first: it stores
 * the listener and size array, inflates the root layout once for reuse, fills the two
 * RecyclerViews, wires the four size buttons, then creates a new BasePopupWindow and shows it next
 * to the anchor view. Each pick, whether a list item click or a size button through onClick,
 * updates the adapter or size views, notifies the listener and dismisses. onDismiss then sends
 * false, pairing with the true sent right after showing.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.adapter.ChoicePenColorAdapter
import com.xh.handwritingtool.adapter.ChoicePenDrawTypeAdapter
import com.xh.handwritingtool.bean.ChoicePenParameterBean
import com.xh.handwritingtool.bean.PenColorSelectBean
import com.xh.handwritingtool.listener.ILineStateListener
import com.xh.handwritingtool.uils.HandToolUtils
import com.zhitongyunle.xh_handwriting.DrawType
import java.util.ArrayList

/**
 * 画笔选择弹框，包含画笔的粗细，画笔的颜色，书写状态等
 */
class ChoiceLinePopupManager constructor(context: Context) : View.OnClickListener ,
    PopupWindow.OnDismissListener {
    private val TAG = "ChoiceLinePopupManager"

    private val mContext: Context

    private val mLayoutInflater: LayoutInflater

    //弹框
    private var mPopupWindow: BasePopupWindow? = null
    /**
     * Inflated only on the first initPopupWindow call and kept afterwards, so later calls rebind
     * the same child views.
     */
    private var mRootLayout: View? = null
    private val mPopupWindowHeight: Int
    private val mPopupWindowWidth: Int
    /**
     * Width used when the color list is hidden, so the popup only fits the type list and the size
     * buttons.
     */
    private val mPopupWindowWidthNoColor: Int
    /**
     * Gap in pixels between the anchor view and the popup, used in both placement branches.
     */
    private val mMarginDimension: Int


    //RecyclerView
    //画笔类型
    private var mRecyclerViewDrawType: RecyclerView? = null
    private var mChoicePenDrawTypeAdapter: ChoicePenDrawTypeAdapter? =
        null

    //画笔颜色
    private var mRecyclerViewPenColor: RecyclerView? = null
    private var mChoicePenColorAdapter: ChoicePenColorAdapter? = null

    //画笔粗细
    private var mClShapeHandWritingPenSize: ConstraintLayout? = null
    /**
     * Size buttons in small1..small4 order, each tagged with its pen size; setPenSize walks this
     * list to mark the selected one.
     */
    private val mPenSizeViewList: MutableList<View> =
        ArrayList()
    /**
     * Snapshot of the inflated layout's own constraints, which serves as the small1 arrangement,
     * while small2..small4 come from separate layout files.
     */
    private var mConstraintSetSmall1: ConstraintSet? = null
    private var mConstraintSetSmall2: ConstraintSet? = null
    private var mConstraintSetSmall3: ConstraintSet? = null
    private var mConstraintSetSmall4: ConstraintSet? = null

    /*-----------------------------------选中监听 S------------------------------------------*/
    private var mPenParameterSelectedListener: ILineStateListener? = null

    /*-----------------------------------选中监听 E------------------------------------------*/

    init {
        mContext = context
        mLayoutInflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mPopupWindowHeight = HandToolUtils.getDimension(mContext, R.dimen.dp_288)
        mPopupWindowWidth = HandToolUtils.getDimension(mContext, R.dimen.dp_360)
        mPopupWindowWidthNoColor = HandToolUtils.getDimension(mContext, R.dimen.dp_240)
        mMarginDimension = HandToolUtils.getDimension(mContext, R.dimen.dp_8)
    }

    fun initPopupWindow(
        view: View,
        orientationIsVertical: Boolean,
        selectChoicePenParameterBean: ChoicePenParameterBean,
        selectedPenSize: Float,
        penDrawTypeList: List<DrawType>,
        penColorSelectBeanList: MutableList<PenColorSelectBean>,
        penSizeArray: FloatArray,
        penParameterSelectedListener: ILineStateListener,
        whiteColorIsShow: Boolean,
        redColorIsShow: Boolean,
        orangeColorIsShow: Boolean,
        colorSelectListVisibility: Boolean
    ) {
        mPenParameterSelectedListener = penParameterSelectedListener
        // Must be stored before initPenSizeList, which reads indexes 0..3 of this lateinit array,
        // so it needs at least four entries.
        mPenSizeArray = penSizeArray

        if (mRootLayout == null) {
            mRootLayout = mLayoutInflater.inflate(
                R.layout.layout_hand_writing_tool_line_popup_window,
                null
            )
        }

        //画笔类型列表
        initPenDrawTypeList(penDrawTypeList, selectChoicePenParameterBean.getPenDrawType())

        //画笔颜色列表
        initPenColorList(
            penColorSelectBeanList,
            selectChoicePenParameterBean.getPenColor(),
            whiteColorIsShow,
            redColorIsShow,
            orangeColorIsShow,
            colorSelectListVisibility
        )

        //画笔粗细
        initPenSizeList(selectedPenSize)
        mPopupWindow = BasePopupWindow(mContext)
        mPopupWindow!!.setContentView(mRootLayout)
        mPopupWindow!!.setHeight(mPopupWindowHeight)
        // The narrower width matches the GONE color list and spacer set in initPenColorList.
        mPopupWindow!!.setWidth(if (colorSelectListVisibility) mPopupWindowWidth else mPopupWindowWidthNoColor)
        mPopupWindow!!.setOutsideTouchable(true)
        mPopupWindow!!.setOnDismissListener(this)
        // ColorDrawable() with no color is transparent, so only the inflated layout's own
        // background shows.
        mPopupWindow!!.setBackgroundDrawable(ColorDrawable())
        // Lets the popup extend past the screen edges instead of being shifted to fit.
        mPopupWindow!!.setClippingEnabled(false)
        // Vertical toolbar: the popup goes right of the anchor, and the negative y offset lifts it
        // to the anchor's top. For example, an anchor 100 px wide and 50 px tall with an 8 px
        // margin gives offsets x = 108, y = -50.
        if (orientationIsVertical) {
            mPopupWindow!!.showAsDropDown(
                view,
                view.width + mMarginDimension,
                -view.height
            )
        } else {
            // Horizontal toolbar: the popup drops below the anchor with the margin as the gap.
            mPopupWindow!!.showAsDropDown(view, 0, mMarginDimension)
        }

        if (mPenParameterSelectedListener != null) {
            mPenParameterSelectedListener!!.onPenPopupWindowShowStateChange(true)
        }
    }

    /**
     * Fills a vertical list of draw types; the adapter receives the current type so it can
     * highlight it.
     */
    private fun initPenDrawTypeList(
        penDrawTypeList: List<DrawType>,
        selectPenDrawType: DrawType
    ) {
        mRecyclerViewDrawType =
            mRootLayout!!.findViewById<View>(R.id.recycler_view_line_hand_writing_tool) as RecyclerView
        mRecyclerViewDrawType?.setLayoutManager(LinearLayoutManager(mContext))
        mChoicePenDrawTypeAdapter =
            ChoicePenDrawTypeAdapter(penDrawTypeList, selectPenDrawType)
        mRecyclerViewDrawType?.setAdapter(mChoicePenDrawTypeAdapter)
        // A click reads the item at position, marks it selected in the adapter, reports it and
        // closes the popup.
        mChoicePenDrawTypeAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            public override fun onItemClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                view: View,
                position: Int
            ) {
                if (mChoicePenDrawTypeAdapter != null) {
                    val choiceDrawType =
                        mChoicePenDrawTypeAdapter!!.getData().get(position) as DrawType
                    mChoicePenDrawTypeAdapter!!.setSelectedPenType(choiceDrawType)
                    if (mPenParameterSelectedListener != null) {
                        mPenParameterSelectedListener!!.onPenDrawTypeSelected(choiceDrawType)
                    }
                    dismissPopupWindow()
                }
            }
        })
    }

    /**
     * Sets up the two-column color grid, or hides it with its spacer when
     * colorSelectListVisibility is false.
     */
    private fun initPenColorList(
        penColorSelectBeanList: MutableList<PenColorSelectBean>,
        selectPenColor: Int,
        whiteColorIsShow: Boolean,
        redColorIsShow: Boolean,
        orangeColorIsShow: Boolean,
        colorSelectListVisibility: Boolean
    ) {
        mRecyclerViewPenColor =
            mRootLayout!!.findViewById<View>(R.id.recycler_view_color_hand_writing_tool) as RecyclerView
        //占位View，控制recyclerView的横向位置
        val spacerRecyclerViewColorLeft =
            mRootLayout!!.findViewById<View>(R.id.spacer_recycler_view_color_hand_writing_tool_left)!!
        if (colorSelectListVisibility) {
            mRecyclerViewPenColor!!.setVisibility(View.VISIBLE)
            spacerRecyclerViewColorLeft.setVisibility(View.VISIBLE)
            val layoutManager = GridLayoutManager(mContext, 2)
            mRecyclerViewPenColor!!.setLayoutManager(layoutManager)
            // Filters the caller's list in place, so entries removed here are gone from that list
            // for the caller too. Orange, white and red are dropped only when their show flag is
            // false.
            val iterator =
                penColorSelectBeanList.iterator()
            while (iterator.hasNext()) {
                val penColorResId = iterator.next().getPenColorResId()
                // All three checks compare the same resource id, and the three color resources are
                // different, so at most one branch removes a given entry.
                if (penColorResId == R.color.color_FA9D00 && !orangeColorIsShow) {
                    iterator.remove()
                }
                if (penColorResId == R.color.color_FFFFFF && !whiteColorIsShow) {
                    iterator.remove()
                }
                if (penColorResId == R.color.color_ED2424 && !redColorIsShow) {
                    iterator.remove()
                }
            }
            // The adapter gets the selected color value, which is compared with getPenColor, not
            // with the resource id used above.
            mChoicePenColorAdapter =
                ChoicePenColorAdapter(penColorSelectBeanList, selectPenColor)
            mRecyclerViewPenColor!!.setAdapter(mChoicePenColorAdapter)
            mChoicePenColorAdapter!!.setOnItemClickListener(object :
                BaseQuickAdapter.OnItemClickListener {
                public override fun onItemClick(
                    adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                    view: View,
                    position: Int
                ) {
                    if (mChoicePenColorAdapter != null) {
                        val choicePenColor =
                            mChoicePenColorAdapter!!.getData().get(position) as PenColorSelectBean
                        val penColor: Int = choicePenColor.getPenColor()
                        mChoicePenColorAdapter!!.setSelectPenColor(penColor)
                        if (mPenParameterSelectedListener != null) {
                            mPenParameterSelectedListener!!.onPenColorSelected(penColor)
                        }
                        dismissPopupWindow()
                    }
                }
            })
        } else {
            // Hiding the spacer as well as the list lets the layout collapse to the narrower popup
            // width.
            mRecyclerViewPenColor!!.setVisibility(View.GONE)
            spacerRecyclerViewColorLeft.setVisibility(View.GONE)
        }
    }

    /**
     * The four pen sizes; index i belongs to button small(i+1).
     */
    private lateinit var mPenSizeArray: FloatArray
    private fun initPenSizeList(selectedPenSize: Float) {
        mClShapeHandWritingPenSize =
            mRootLayout!!.findViewById<View>(R.id.cl_shape_hand_writing_pen_size) as ConstraintLayout

        val viewIdArray = intArrayOf(
            R.id.btn_hand_writing_tool_pen_size_small1,
            R.id.btn_hand_writing_tool_pen_size_small2,
            R.id.btn_hand_writing_tool_pen_size_small3,
            R.id.btn_hand_writing_tool_pen_size_small4
        )
        // Pairs viewIdArray[i] with mPenSizeArray[i]. The size is stored as a boxed Float tag,
        // which setPenSize and onClick cast back.
        for (i in 0..3) {
            val view = mRootLayout!!.findViewById<View>(viewIdArray[i]) as ImageView
            mPenSizeViewList.add(view)

            //设置tag
            view.setTag(R.id.tag_tool_pen_size, mPenSizeArray[i])
            view.setOnClickListener(this)
        }
        // Cloned only while still null, so it keeps the constraints from the first time this runs.
        if (mConstraintSetSmall1 == null) {
            mConstraintSetSmall1 = ConstraintSet()
            mConstraintSetSmall1!!.clone(mClShapeHandWritingPenSize)
        }
        // The small2..small4 sets are rebuilt from their layout files on every call.
        mConstraintSetSmall2 = ConstraintSet()
        mConstraintSetSmall2!!.clone(
            mContext,
            R.layout.layout_hand_writing_tool_pen_size_small2
        )
        mConstraintSetSmall3 = ConstraintSet()
        mConstraintSetSmall3!!.clone(
            mContext,
            R.layout.layout_hand_writing_tool_pen_size_small3
        )
        mConstraintSetSmall4 = ConstraintSet()
        mConstraintSetSmall4!!.clone(
            mContext,
            R.layout.layout_hand_writing_tool_pen_size_small4
        )
        // Applies the caller's current size so the matching button starts selected and placed.
        setPenSize(selectedPenSize)
    }

    /**
     * Matches penSize against the array by exact float equality. With sizes [2f, 4f, 6f, 8f],
     * penSize 4f applies the small2 set and selects only the second button. A value not in the
     * array applies no set and selects no button.
     */
    private fun setPenSize(penSize: Float) {
        Log.d(TAG, "setPenSize: penSize=$penSize")
        // Null until initPenSizeList has looked up the container, so calls before that do nothing.
        if (mClShapeHandWritingPenSize == null) {
            return
        }
        // A 100 ms AutoTransition animates the constraint change that the branch below applies to
        // the container.
        val transition: Transition = AutoTransition()
        transition.setDuration(100)
        TransitionManager.beginDelayedTransition(
            mClShapeHandWritingPenSize!!,
            transition
        )
        if (penSize == mPenSizeArray[0]) {
            mConstraintSetSmall1!!.applyTo(mClShapeHandWritingPenSize)
        } else if (penSize == mPenSizeArray[1]) {
            mConstraintSetSmall2!!.applyTo(mClShapeHandWritingPenSize)
        } else if (penSize == mPenSizeArray[2]) {
            mConstraintSetSmall3!!.applyTo(mClShapeHandWritingPenSize)
        } else if (penSize == mPenSizeArray[3]) {
            mConstraintSetSmall4!!.applyTo(mClShapeHandWritingPenSize)
        }
        for (view in mPenSizeViewList) {
            val viewPenSizeTag = view.getTag(R.id.tag_tool_pen_size) as Float
            view.setSelected(viewPenSizeTag == penSize)
        }
    }

    /**
     * Handles only the four size buttons: it reads the size from the view tag, reports it, updates
     * the visuals and closes the popup.
     */
    override fun onClick(v: View) {
        val id: Int = v.getId()
        if (id == R.id.btn_hand_writing_tool_pen_size_small1 || id == R.id.btn_hand_writing_tool_pen_size_small2 || id == R.id.btn_hand_writing_tool_pen_size_small3 || id == R.id.btn_hand_writing_tool_pen_size_small4) {
            val tagPenSize = v.getTag(R.id.tag_tool_pen_size)
            val penSize = tagPenSize as Float
            if (mPenParameterSelectedListener != null) {
                mPenParameterSelectedListener!!.onPenSizeSelected(penSize)
            }
            setPenSize(penSize)
            dismissPopupWindow()
        }
    }

    /**
     * Runs on every dismissal, whether by an outside touch or by dismissPopupWindow after a pick,
     * so the listener always learns that the popup is hidden.
     */
    override fun onDismiss() {
        if (mPenParameterSelectedListener != null) {
            mPenParameterSelectedListener!!.onPenPopupWindowShowStateChange(false)
        }
    }

    /**
     * Does nothing if initPopupWindow has never created a window.
     */
    fun dismissPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow!!.dismiss()
        }
    }
}
