/*
 * Builds a handwriting toolbar with a pen button, a rubber button, a graph button and a list of
 * optional extra buttons, and uses it to drive one or more bound HandWritingView and
 * ScrollHandWritingView canvases. XML attributes and a cached size and colour config set up the
 * layout and the starting pen. loadLayout inflates the layout, wires the buttons and the adapter,
 * picks the starting pen and resets the UI. Button clicks open popup managers, whose callbacks
 * (this class implements their listener interfaces) change the working pen bean, size or graph
 * type. Each change is pushed to every bound canvas and reported as a HandWritingToolMoreConfig to
 * the registered observer. While a popup is open, each canvas's canDraw flag is saved and cleared,
 * then restored when the popup closes.
 */
package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.handtoolview.R;
import com.xh.handwritingtool.adapter.OtherToolViewAdapter;
import com.xh.handwritingtool.bean.ChoicePenParameterBean;
import com.xh.handwritingtool.bean.HandWritingToolConfig;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.bean.InitialPenColor;
import com.xh.handwritingtool.bean.InitialPenSize;
import com.xh.handwritingtool.bean.OtherToolViewParameterBean;
import com.xh.handwritingtool.bean.PenColorSelectBean;
import com.xh.handwritingtool.bean.PenColorToolBean;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.listener.IGraphStateListener;
import com.xh.handwritingtool.listener.ILineStateListener;
import com.xh.handwritingtool.listener.IRubberStateListener;
import com.xh.handwritingtool.uils.HandToolUtils;
import com.xh.handwritingtool.uils.HandwritingToolConfigUtil;
import com.zhitongyunle.xh_handwriting.DrawType;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;
import com.zhitongyunle.xh_handwriting.ScrollHandWritingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Every UI event lands in a method below: this class is the click listener for the three tool
 * buttons and the float-layout controls, and the item-click listener for the extra-button list. It
 * is also the listener for the three popup managers and the geometry listener for both canvas
 * types.
 */
public class HandWritingToolView extends ConstraintLayout implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener,
        IGraphStateListener,
        ILineStateListener,
        IRubberStateListener,
        HandWritingView.IGeometryViewListener,
        ScrollHandWritingView.IGeometryViewListener {

    private static final String TAG = HandWritingToolView.class.getSimpleName();
    /**
     * These tool indexes equal the tag loadLayout sets on each tool button, so pen, rubber and
     * graph must stay in that order in mToolViewList.
     */
    private static final int TOOL_INDEX_PEN = 0;
    private static final int TOOL_INDEX_RUBBER = 1;
    private static final int TOOL_INDEX_GRAPH = 2;

    /**
     * Root of the inflated layout. For the float layout, loadLayout does not attach it to this
     * view, so a subclass must place it through addFloatHandWritingToolView.
     */
    protected View mConvertView;

    private ConstraintLayout mLlTopContentLayout;
    private ConstraintLayout mLlBottomContentLayout;
    private HandwritingToolButton mBtnLineType;
    private HandwritingToolButton mBtnRubber;
    private HandwritingToolButton mBtnGraph;
    private RecyclerView mRecyclerViewOtherToolView;
    private OtherToolViewAdapter mOtherToolViewAdapter;

    private ImageView mBtnCloseActivity;

    /**
     * Pen colour resources. Index i here matches index i of the selector and head-top drawable
     * arrays in initView, and block i of four head-bottom drawables. Indexes 6, 7 and 8 are gated
     * by the orange, white and red flags in checkoutIsAllowedPenColor.
     */
    private int[] mPenColorResIdArray = {
            R.color.color_000000,
            R.color.color_999999,
            R.color.color_1749B3,
            R.color.color_006FFF,
            R.color.color_00733B,
            R.color.color_60BA46,
            R.color.color_FA9D00,
            R.color.color_FFFFFF,
            R.color.color_ED2424
    };

    /**
     * Pen sizes, read by the initial size index. The default index 1 selects 2.5f, and a valid
     * index is 0 to 3.
     */
    private float[] mPenSizeArray = {1f, 2.5f, 5f, 9f};

    /**
     * Line types offered by the pen tool. Their order fixes the offset j inside each colour's
     * block of head-bottom drawables, and entry 0 (CURVE) is the default line type.
     */
    private List<DrawType> mPenDrawTypeArray = Arrays.asList(DrawType.CURVE, DrawType.LINE, DrawType.DASH, DrawType.DASHLINE);
    /**
     * Graph shapes, parallel to mHeadGraphDrawableArray. Both hold ten entries, and
     * initToolTypeView reads the same index from each.
     */
    private List<DrawType> mGraphDrawTypeArray = Arrays.asList(DrawType.ARROW, DrawType.NUMBER_AXIS, DrawType.COORDINATE, DrawType.TRIANGLE,
            DrawType.TRAPEZIUM, DrawType.RECTANGLE,
            DrawType.CIRCLE, DrawType.CIRCLE_INCLUSIVE_CENTER,
            DrawType.OVAL, DrawType.ARC2);

    private int[] mHeadGraphDrawableArray = {R.drawable.hand_writing_tool_head_tuxing_jiantou,
            R.drawable.hand_writing_tool_head_tuxing_shuzhou,
            R.drawable.hand_writing_tool_head_tuxing_zuobiaozhou,
            R.drawable.hand_writing_tool_head_tuxing_sanjiaoxing,
            R.drawable.hand_writing_tool_head_tuxing_tixing,
            R.drawable.hand_writing_tool_head_tuxing_juxing,
            R.drawable.hand_writing_tool_head_tuxing_yuan,
            R.drawable.hand_writing_tool_head_tuxing_yuanxingdaiyuanxin,
            R.drawable.hand_writing_tool_head_tuxing_tuoyuan,
            R.drawable.hand_writing_tool_head_tuxing_yuanhu
    };

    private Context mContext;

    /**
     * One entry per colour, built in initView. It is used to validate colours, as the fallback
     * colour source, and as the colour list handed to the pen popup.
     */
    private List<PenColorSelectBean> mPenColorSelectBeanList;
    /**
     * One entry per pair of colour and line type (nine colours times four types gives 36 entries).
     * It is searched by colour and type to find the drawables for the pen button.
     */
    private List<PenColorToolBean> mPenColorToolBeanList;
    private List<View> mToolViewList = new ArrayList<>();
    private HandToolObserver.IAddScratchPaperObserver mScratchPaperObserver;
    private HandToolObserver.IClearStrokesObserver mIClearStrokesObserver;
    private HandToolObserver.IToolConfigChangeObserver mToolConfigChangeObserver;
    private HandToolObserver.ICloseActivityObserver mCloseActivityObserver;

    /**
     * The default bean holds the starting colour and line type. The working bean is changed by the
     * popups and by restoreHandWritingConfig, and resetUI only rebuilds it from the default when
     * it is null.
     */
    private ChoicePenParameterBean mDefaultChoicePenParameterBean;
    private ChoicePenParameterBean mSelectChoicePenParameterBean;
    /**
     * Graph shape picked in the graph popup, or null when none is active. Most tool switches reset
     * it to null.
     */
    private DrawType mSelectedGraphType;
    private float mSelectedPenSize;
    /**
     * One of the TOOL_INDEX values. It drives the button styling and decides whether the canvases
     * write, draw shapes or erase.
     */
    private int mSelectedToolIndex;

    /**
     * The bound canvases. Both lists stay null until a setHandWritingView or set...Views call, and
     * onClick refuses to act while both are null.
     */
    private List<HandWritingView> mHandWritingViewList;
    private List<ScrollHandWritingView> mScrollHandWritingViewList;
    private int mInitialPenColorIndex;
    private int mInitialPenSizeIndex;
    /**
     * When true, the cached size and colour config is skipped and the initial indexes alone decide
     * the starting pen.
     */
    private boolean mUnUseCacheConfig;
    private boolean mRedColorIsShow;
    private boolean mWhiteColorIsShow;
    private boolean mOrangeColorIsShow;
    private boolean mHasClearFunction;
    private boolean mOrientationIsVertical;
    private boolean mScratchPaperBtnVisibility;
    private boolean mScreenshotBtnVisibility;
    private boolean mTakePhotoBtnVisibility;
    private boolean mMicroRecordBtnVisibility;
    private boolean mCoverBtnVisibility;
    private HandToolObserver.ITakePhotoObserver mITakePhotoObserver;
    private HandToolObserver.IMicroRecordObserver mIMicroRecordObserver;
    private HandToolObserver.ICoverObserver mICoverObserver;
    private boolean mColorSelectListVisibility;
    private HandToolObserver.IScreenshotObserver mIScreenshotObserver;
    /**
     * Snapshots of each canvas's canDraw flag, taken when a popup opens and written back and
     * cleared when it closes.
     */
    private HashMap<HandWritingView, Boolean> handWritingViewHashMap = new HashMap<>();
    private HashMap<ScrollHandWritingView, Boolean> scrollHandWritingViewHashMap = new HashMap<>();
    private boolean hasGraphicsArc2 = true;
    private ChoiceLinePopupManager mChoiceLinePopupManager;
    private ChoiceRubberClearAllPopupManager mChoiceRubberClearAllPopupManager;
    private ChoiceGraphPopupManager mChoiceGraphPopupManager;
    private ImageView mBtnLastToggle;
    private ImageView mBtnNextToggle;
    private LinearLayout mLlChangePage;
    private boolean mIsVisibilityGestureMode;
    private boolean mIsVisibilityWriteMode;
    private HandToolObserver.ITogglePageObserver mTogglePageObserver;
    private View mSplineView;
    /**
     * Selects the float layout, which is the only layout with the close, gesture-switch and
     * page-turn controls.
     */
    private boolean mIsSpecialDevice;
    private LinearLayout mLlSwitchToggle;
    private TextView mTvSwitchToggle;

    public HandWritingToolView(Context context) {
        super(context);
        initView(context, null, false);
    }

    /**
     * The constructors that take isSpecialDevice select the float layout. The others pass false
     * and get the vertical or horizontal layout.
     */
    public HandWritingToolView(Context context, boolean isSpecialDevice) {
        super(context);
        initView(context, null, isSpecialDevice);
    }

    public HandWritingToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, false);
    }

    public HandWritingToolView(Context context, AttributeSet attrs, boolean isSpecialDevice) {
        super(context, attrs);
        initView(context, attrs, isSpecialDevice);
    }

    public HandWritingToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, false);
    }

    public HandWritingToolView(Context context, AttributeSet attrs, int defStyleAttr, boolean isSpecialDevice) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, isSpecialDevice);
    }

    /**
     * Empty hook that runs at the end of loadLayout for the float layout only. Because that layout
     * is inflated without a parent, a subclass can override this to place mConvertView.
     */
    protected void addFloatHandWritingToolView() {

    }

    public void initView(Context context, AttributeSet attrs, boolean isSpecialDevice) {
        this.mContext = context;
        this.mIsSpecialDevice = isSpecialDevice;

        // attrs is null from the code-only constructors. Then these defaults apply: colour index
        // 3, size index 1, colour list shown, arc shape shown, and every other flag false.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.HandWritingToolView);
        this.mUnUseCacheConfig = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_un_use_cache_config, false);
        this.mInitialPenColorIndex = typedArray.getInt(R.styleable.HandWritingToolView_htv_initial_pen_color, 3);
        this.mInitialPenSizeIndex = typedArray.getInt(R.styleable.HandWritingToolView_htv_initial_pen_size, 1);
        this.mRedColorIsShow = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_red_color_is_show, false);
        this.mWhiteColorIsShow = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_white_color_is_show, false);
        this.mOrangeColorIsShow = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_orange_color_is_show, false);
        this.mHasClearFunction = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_has_clear_function, false);
        this.hasGraphicsArc2 = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_has_graphics_arc2, true);
        this.mOrientationIsVertical = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_orientation_vertical, false);
        this.mScratchPaperBtnVisibility = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_scratch_paper_btn_visibility, false);
        this.mScreenshotBtnVisibility = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_screenshot_btn_visibility, false);
        this.mTakePhotoBtnVisibility = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_take_photo_btn_visibility, false);
        this.mMicroRecordBtnVisibility = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_micro_record_btn_visibility, false);
        this.mCoverBtnVisibility = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_cover_btn_visibility, false);
        this.mColorSelectListVisibility = typedArray.getBoolean(R.styleable.HandWritingToolView_htv_color_select_list_visibility, true);
        // The TypedArray is recycled once every attribute has been read, so it must not be used
        // after this line.
        typedArray.recycle();

        // Swatch drawables for the colour popup, one per entry of mPenColorResIdArray and in the
        // same order.
        int[] selectorResIdArray = {R.drawable.shape_hand_writing_pen_color_000000,
                R.drawable.shape_hand_writing_pen_color_999999,
                R.drawable.shape_hand_writing_pen_color_1749b3,
                R.drawable.shape_hand_writing_pen_color_006fff,
                R.drawable.shape_hand_writing_pen_color_00733b,
                R.drawable.shape_hand_writing_pen_color_60ba46,
                R.drawable.shape_hand_writing_pen_color_fa9d00,
                R.drawable.shape_hand_writing_pen_color_ffffff,
                R.drawable.shape_hand_writing_pen_color_ed2424
        };

        // Top-of-button pen drawables, one per colour and in the same order as
        // mPenColorResIdArray.
        int[] headTopResIdArray = {R.drawable.hand_writing_tool_head_pen_color_000000,
                R.drawable.hand_writing_tool_head_pen_color_999999,
                R.drawable.hand_writing_tool_head_pen_color_1749b3,
                R.drawable.hand_writing_tool_head_pen_color_006fff,
                R.drawable.hand_writing_tool_head_pen_color_00733b,
                R.drawable.hand_writing_tool_head_pen_color_60ba46,
                R.drawable.hand_writing_tool_head_pen_color_fa9d00,
                R.drawable.hand_writing_tool_head_pen_color_ffffff,
                R.drawable.hand_writing_tool_head_pen_color_ed2424
        };

        // Bottom-of-button drawables, four per colour in the order of mPenDrawTypeArray. The entry
        // for colour i and line type j is therefore at i * 4 + j.
        int[] headBottomResIdArray = {R.drawable.hand_writing_tool_head_pen_color_000000_shiquxian,
                R.drawable.hand_writing_tool_head_pen_color_000000_shizhixian,
                R.drawable.hand_writing_tool_head_pen_color_000000_xuquxian,
                R.drawable.hand_writing_tool_head_pen_color_000000_xuzhixian,

                R.drawable.hand_writing_tool_head_pen_color_999999_shiquxian,
                R.drawable.hand_writing_tool_head_pen_color_999999_shizhixian,
                R.drawable.hand_writing_tool_head_pen_color_999999_xuquxian,
                R.drawable.hand_writing_tool_head_pen_color_999999_xuzhixian,

                R.drawable.hand_writing_tool_head_pen_color_1749b3_shiquxian,
                R.drawable.hand_writing_tool_head_pen_color_1749b3_shizhixian,
                R.drawable.hand_writing_tool_head_pen_color_1749b3_xuquxian,
                R.drawable.hand_writing_tool_head_pen_color_1749b3_xuzhixian,

                R.drawable.hand_writing_tool_head_pen_color_006fff_shiquxian,
                R.drawable.hand_writing_tool_head_pen_color_006fff_shizhixian,
                R.drawable.hand_writing_tool_head_pen_color_006fff_xuquxian,
                R.drawable.hand_writing_tool_head_pen_color_006fff_xuzhixian,

                R.drawable.hand_writing_tool_head_pen_color_00733b_shiquxian,
                R.drawable.hand_writing_tool_head_pen_color_00733b_shizhixian,
                R.drawable.hand_writing_tool_head_pen_color_00733b_xuquxian,
                R.drawable.hand_writing_tool_head_pen_color_00733b_xuzhixian,

                R.drawable.hand_writing_tool_head_pen_color_60ba46_shiquxian,
                R.drawable.hand_writing_tool_head_pen_color_60ba46_shizhixian,
                R.drawable.hand_writing_tool_head_pen_color_60ba46_xuquxian,
                R.drawable.hand_writing_tool_head_pen_color_60ba46_xuzhixian,

                R.drawable.hand_writing_tool_head_pen_color_fa9d00_shiquxian,
                R.drawable.hand_writing_tool_head_pen_color_fa9d00_shizhixian,
                R.drawable.hand_writing_tool_head_pen_color_fa9d00_xuquxian,
                R.drawable.hand_writing_tool_head_pen_color_fa9d00_xuzhixian,

                R.drawable.hand_writing_tool_head_pen_color_ffffff_shiquxian,
                R.drawable.hand_writing_tool_head_pen_color_ffffff_shizhixian,
                R.drawable.hand_writing_tool_head_pen_color_ffffff_xuquxian,
                R.drawable.hand_writing_tool_head_pen_color_ffffff_xuzhixian,

                R.drawable.hand_writing_tool_head_pen_color_ed2424_shiquxian,
                R.drawable.hand_writing_tool_head_pen_color_ed2424_shizhixian,
                R.drawable.hand_writing_tool_head_pen_color_ed2424_xuquxian,
                R.drawable.hand_writing_tool_head_pen_color_ed2424_xuzhixian};

        mPenColorSelectBeanList = new ArrayList<>();
        mPenColorToolBeanList = new ArrayList<>();

        // Builds both bean lists from the parallel arrays. Colours are resolved once here, so
        // later lookups compare plain color ints.
        for (int i = 0; i < mPenColorResIdArray.length; i++) {
            int penColorResId = mPenColorResIdArray[i];
            int penColor = HandToolUtils.getColor(mContext, penColorResId);
            int penColorSelectorResId = selectorResIdArray[i];
            PenColorSelectBean penColorSelectBean = new PenColorSelectBean(penColorResId, penColor, penColorSelectorResId);
            mPenColorSelectBeanList.add(penColorSelectBean);

            for (int j = 0; j < mPenDrawTypeArray.size(); j++) {
                int headTopPenDrawable = headTopResIdArray[i];
                // Example: colour index 2 with DASH (j = 2) reads entry 2 * 4 + 2 = 10.
                int headBottomPenDrawableResId = headBottomResIdArray[i * mPenDrawTypeArray.size() + j];
                DrawType penDrawType = mPenDrawTypeArray.get(j);
                PenColorToolBean penColorToolBean = new PenColorToolBean(penColorResId, penColor, penDrawType,
                        headTopPenDrawable, headBottomPenDrawableResId);
                mPenColorToolBeanList.add(penColorToolBean);
            }

        }

        // Popups are dismissed when the toolbar is detached from the window, so that none stays on
        // screen after its toolbar is gone.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                dismissPopupWindow();
            }
        });

        // The layout is built after the bean lists because the pen set-up in loadLayout looks
        // colours up in them.
        loadLayout();

    }

    /**
     * Rebuilds the whole toolbar. It removes the old children, inflates the chosen layout, and
     * wires the tool buttons and the extra-button list. It then re-derives the starting pen and
     * resets the UI without telling the observer. It runs from initView, setOrientationIsVertical
     * and setSimpleOrangeColorIsShow.
     */
    private void loadLayout() {
        // Clearing first keeps a reload from stacking a second inflated layout next to the first.
        removeAllViews();
        // The float layout takes priority over orientation. Otherwise the vertical flag picks the
        // vertical or horizontal layout.
        int layoutResId = mIsSpecialDevice ? R.layout.layout_hand_writing_tool_view_float
                : (mOrientationIsVertical ? R.layout.layout_hand_writing_tool_view_vertical : R.layout.layout_hand_writing_tool_view_horizontal);
        // With a null root, the float layout is built detached from this view. The other layouts
        // are inflated straight into this view.
        mConvertView = LayoutInflater.from(mContext).inflate(layoutResId, mIsSpecialDevice ? null : this);
        mBtnLineType = mConvertView.findViewById(R.id.btn_hand_writing_tool_view_line_type);
        mBtnRubber = mConvertView.findViewById(R.id.btn_hand_writing_tool_view_rubber);
        mBtnGraph = mConvertView.findViewById(R.id.btn_hand_writing_tool_view_graph);
        mRecyclerViewOtherToolView = mConvertView.findViewById(R.id.recycler_view_other_tool_view);

        // The list order sets each button's tag to its TOOL_INDEX value (pen 0, rubber 1, graph
        // 2), which setBtnSelected compares against.
        mToolViewList.clear();
        mToolViewList.add(mBtnLineType);
        mToolViewList.add(mBtnRubber);
        mToolViewList.add(mBtnGraph);
        for (int i = 0; i < mToolViewList.size(); i++) {
            View view = mToolViewList.get(i);
            view.setOnClickListener(this);
            view.setTag(R.id.tag_tool_index, i);
        }

        // Extra buttons are added in a fixed order: scratch paper, screenshot, take photo, cover,
        // micro record. Each is added only when its visibility flag is set, and all start
        // unselected.
        List<OtherToolViewParameterBean> otherToolViewParameterBeanList = new ArrayList<>();
        if (mScratchPaperBtnVisibility) {
            otherToolViewParameterBeanList.add(new OtherToolViewParameterBean(OTHER_TOOL_TYPE_SCRATCH_PAPER, false, R.drawable.shape_hand_writing_other_tool_scratch_paper_selector));
        }
        if (mScreenshotBtnVisibility) {
            otherToolViewParameterBeanList.add(new OtherToolViewParameterBean(OTHER_TOOL_TYPE_SCREEN_SHOT, false, R.drawable.shape_hand_writing_other_tool_screen_shot_selector));
        }
        if (mTakePhotoBtnVisibility) {
            otherToolViewParameterBeanList.add(new OtherToolViewParameterBean(OTHER_TOOL_TYPE_TAKE_PHOTO, false, R.drawable.shape_hand_writing_other_tool_take_photo_selector));
        }
        if (mCoverBtnVisibility) {
            otherToolViewParameterBeanList.add(new OtherToolViewParameterBean(OTHER_TOOL_TYPE_COVER, false, R.drawable.shape_hand_writing_other_tool_cover_selector));
        }
        if (mMicroRecordBtnVisibility) {
            otherToolViewParameterBeanList.add(new OtherToolViewParameterBean(OTHER_TOOL_TYPE_MICRO_RECORD, false, R.drawable.shape_hand_writing_other_tool_micro_record_selector));
        }
        // The item layout and the list direction both follow the orientation flag.
        mOtherToolViewAdapter = new OtherToolViewAdapter(mOrientationIsVertical ? R.layout.layout_item_hand_writing_tool_other_tool_view_v :
                R.layout.layout_item_hand_writing_tool_other_tool_view_h, otherToolViewParameterBeanList, mOrientationIsVertical);
        mRecyclerViewOtherToolView.setLayoutManager(new LinearLayoutManager(getContext(), mOrientationIsVertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
        mRecyclerViewOtherToolView.setAdapter(mOtherToolViewAdapter);
        mOtherToolViewAdapter.setOnItemClickListener(this);

        // This must run after the adapter exists, because initToolTypeView, reached from here,
        // reads the adapter's item count to size the graph button.
        initDefaultPenColorAndSize();
        // Passing false keeps the observer from being told while the layout is being built.
        resetUI(false);

        // These views exist only in the float layout, so they are looked up and wired only here.
        if(mIsSpecialDevice){
            mBtnCloseActivity = mConvertView.findViewById(R.id.btn_close_activity);
            mLlSwitchToggle = mConvertView.findViewById(R.id.rl_switch_toggle_gesture);
            mTvSwitchToggle = mConvertView.findViewById(R.id.tv_switch_toggle_gesture);
            mBtnLastToggle = mConvertView.findViewById(R.id.btn_last_page_toggle_gesture);
            mBtnNextToggle = mConvertView.findViewById(R.id.btn_next_page_toggle_gesture);
            mSplineView = mConvertView.findViewById(R.id.spline_toggle_gesture);
            mLlChangePage = mConvertView.findViewById(R.id.ll_change_page_group);
            mLlTopContentLayout = mConvertView.findViewById(R.id.ll_top_content_layout);
            mLlBottomContentLayout = mConvertView.findViewById(R.id.ll_bottom_content_layout);
            // The toolbar starts in handwriting mode, which also registers this device model with
            // HandWritingViewHelper as a special device.
            toggleSwitchGesture(false);

            mBtnCloseActivity.setOnClickListener(this);
            mLlSwitchToggle.setOnClickListener(this);
            mBtnLastToggle.setOnClickListener(this);
            mBtnNextToggle.setOnClickListener(this);

            addFloatHandWritingToolView();
        }
    }

    /**
     * Adds childView at the given index only if it has no parent. Returns false for null or for a
     * view that already has a parent. Returns true once the add was attempted, even if addView
     * threw and the exception was only printed.
     */
    public static boolean addView(View childView, ViewGroup viewGroup, int index) {
        if (childView == null) {
            return false;
        }
        if (childView.getParent() == null) {
            try {
                viewGroup.addView(childView, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Picks the starting pen size and colour, then hands the colour to
     * initChoicePenParameterBeanList. Unless mUnUseCacheConfig is set, the cached config stored
     * under mInitialPenColorIndex is tried first, with the initial indexes as the fallback. A
     * cached size is taken as is, but a cached colour is used only if checkoutIsAllowedPenColor
     * accepts it.
     */
    private void initDefaultPenColorAndSize() {
        int penColorResId ;
        if (mUnUseCacheConfig) {
            // Example: the default size index 1 gives 2.5f. An index outside 0 to 3 would throw.
            mSelectedPenSize = mPenSizeArray[mInitialPenSizeIndex];
            penColorResId = getInitialPenColorResId();
        } else {
            // The initial colour index is also the cache key, so setDefaultPenColor with a
            // different colour reads and writes a different cache slot.
            HandWritingToolConfig handwritingToolConfig = HandwritingToolConfigUtil.getInstance().getHandwritingToolConfig(getContext(), mInitialPenColorIndex);
            if (handwritingToolConfig != null) {
                float penSize = handwritingToolConfig.getPenSize();
                penColorResId = handwritingToolConfig.getPenColor();

                mSelectedPenSize = penSize;
                // The cached value is already a color int, which is why false is passed for the
                // resource flag.
                if(checkoutIsAllowedPenColor(false, penColorResId)){
                    Log.d(TAG, "initDefaultPenColorAndSize: 缓存中的颜色是可以用的");
                }else{
                    penColorResId = getInitialPenColorResId();
                }
            } else {
                mSelectedPenSize = mPenSizeArray[mInitialPenSizeIndex];
                penColorResId = getInitialPenColorResId();
            }
        }
        initChoicePenParameterBeanList(penColorResId);
    }

    /**
     * Returns a resolved color int. It is the colour at mInitialPenColorIndex (which must be 0 to
     * 8) when its show flag allows it. Otherwise it is the colour of entry 3 of
     * mPenColorSelectBeanList, the color_006FFF resource.
     */
    private int getInitialPenColorResId() {
        int tempResId = mPenColorResIdArray[mInitialPenColorIndex];
        if(checkoutIsAllowedPenColor(true, tempResId)){
            Log.d(TAG, "initDefaultPenColorAndSize: 先去看缓存，但缓存颜色不符合要求，显示xml颜色");
            return HandToolUtils.getColor(mContext, tempResId);
        }else{
            Log.d(TAG, "initDefaultPenColorAndSize: 先去看缓存，但缓存颜色不符合要求，xml颜色也不符合要求，默认显示蓝色吧");
            return mPenColorSelectBeanList.get(3).getPenColor();
        }
    }

    /**
     * Builds the default pen bean from a color int and the first line type, and copies the
     * matching drawables into it. The int is compared against resolved colours, not resources; if
     * no entry matches, the drawables are left unset. It then builds the working bean from the
     * default and restyles the buttons.
     */
    private void initChoicePenParameterBeanList(int penColorResId) {
        Log.d(TAG, "initChoicePenParameterBeanList: ");
        DrawType penDrawType = mPenDrawTypeArray.get(0);
        mDefaultChoicePenParameterBean = new ChoicePenParameterBean(penColorResId, penDrawType);

        for (PenColorToolBean penColorToolBean : mPenColorToolBeanList) {
            int selectPenColor = penColorToolBean.getPenColor();
            DrawType selectPenDrawType = penColorToolBean.getPenDrawType();
            if (selectPenColor == penColorResId && selectPenDrawType == penDrawType) {
                mDefaultChoicePenParameterBean.setHeadTopPenDrawable(penColorToolBean.getHeadTopPenDrawableResId());
                mDefaultChoicePenParameterBean.setHeadBottomPenDrawable(penColorToolBean.getHeadBottomPenDrawableResId());
                break;
            }
        }

        mSelectChoicePenParameterBean = new ChoicePenParameterBean(mDefaultChoicePenParameterBean);

        initToolTypeView();
    }

    /**
     * 根据mSelectChoicePenParameterBean的颜色和线型,重新设置它的图片
     */
    private void updateSelectChoicePenParameterBean(){
        int selectPenColor = mSelectChoicePenParameterBean.getPenColor();
        DrawType selectPenDrawType = mSelectChoicePenParameterBean.getPenDrawType();
        // Uses the same lookup as initChoicePenParameterBeanList: the first bean whose colour and
        // line type both match. When nothing matches, the working bean keeps its previous
        // drawables.
        for (PenColorToolBean penColorToolBean : mPenColorToolBeanList) {
            int itemPenColor = penColorToolBean.getPenColor();
            DrawType itemPenDrawType = penColorToolBean.getPenDrawType();
            if (itemPenColor == selectPenColor && itemPenDrawType == selectPenDrawType) {
                mSelectChoicePenParameterBean.setHeadTopPenDrawable(penColorToolBean.getHeadTopPenDrawableResId());
                mSelectChoicePenParameterBean.setHeadBottomPenDrawable(penColorToolBean.getHeadBottomPenDrawableResId());
                break;
            }
        }

        initToolTypeView();
    }

    /**
     * 图形是否显示：弧形2
     */
    public void setHasGraphicsArc2(boolean hasGraphicsArc2){
        // Takes effect the next time the graph popup opens, since the flag is only read there.
        this.hasGraphicsArc2 = hasGraphicsArc2;
    }

    /**
     * Restyles the three tool buttons for mSelectedToolIndex. The selected button gets a highlight
     * background and the others get the color_00000000 background. Each button's drawables come
     * from the working pen bean or the selected graph shape. When not vertical, it also sets the
     * graph button's width.
     */
    private void initToolTypeView() {
        Log.d(TAG, "initToolTypeView: ");
        int otherButtonSize = mOtherToolViewAdapter.getItemCount();
        if(!mOrientationIsVertical){
            ViewGroup.LayoutParams layoutParams = mBtnGraph.getLayoutParams();
            int buttonWidth;
            // With no extra buttons the graph button takes the dp_56 dimension; otherwise it takes
            // dp_48.
            if(otherButtonSize == 0){
                buttonWidth = HandToolUtils.getDimension(getContext(),R.dimen.dp_56);
            } else {
                buttonWidth = HandToolUtils.getDimension(getContext(),R.dimen.dp_48);
            }

            layoutParams.width = buttonWidth;
            mBtnGraph.setLayoutParams(layoutParams);
        }

        switch (mSelectedToolIndex) {
            case TOOL_INDEX_PEN: {
                mBtnLineType.setBackgroundResource((mOrientationIsVertical || mIsSpecialDevice) ? R.drawable.shape_hand_writing_tool_view_pen_tool_view_background_select_v
                        : R.drawable.shape_hand_writing_tool_view_pen_tool_view_background_select_h);
                mBtnRubber.setBackgroundColor(HandToolUtils.getColor(getContext(), R.color.color_00000000));
                mBtnGraph.setBackgroundColor(HandToolUtils.getColor(getContext(), R.color.color_00000000));
                mBtnLineType.setToolDrawable(mSelectChoicePenParameterBean.getHeadTopPenDrawable(),
                        mSelectChoicePenParameterBean.getHeadBottomPenDrawable());
                mBtnRubber.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_normal);
                mBtnGraph.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal);
                break;
            }
            case TOOL_INDEX_RUBBER: {
                mBtnLineType.setBackgroundColor(HandToolUtils.getColor(getContext(), R.color.color_00000000));
                mBtnRubber.setBackgroundColor(HandToolUtils.getColor(getContext(), R.color.color_1A000000));
                mBtnGraph.setBackgroundColor(HandToolUtils.getColor(getContext(), R.color.color_00000000));
                // While another tool is active, the pen button keeps its current line-type
                // drawable at the bottom but shows the neutral top drawable.
                mBtnLineType.setToolDrawable(R.drawable.hand_writing_tool_head_pen_color_normal,
                        mSelectChoicePenParameterBean.getHeadBottomPenDrawable());
                mBtnRubber.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_select);
                mBtnGraph.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal);
                break;
            }
            case TOOL_INDEX_GRAPH: {
                mBtnLineType.setBackgroundColor(HandToolUtils.getColor(getContext(), R.color.color_00000000));
                mBtnRubber.setBackgroundColor(HandToolUtils.getColor(getContext(), R.color.color_00000000));
                int backgroundResourceId;
                // The graph highlight shape depends on whether extra buttons follow the graph
                // button and, when none do, on the layout.
                if (otherButtonSize == 0) {
                    if(mOrientationIsVertical || mIsSpecialDevice){
                        backgroundResourceId = R.drawable.shape_hand_writing_tool_view_graph_tool_view_background_select_v;
                    } else {
                        backgroundResourceId = R.drawable.shape_hand_writing_tool_view_graph_tool_view_background_select_h;
                    }
                } else {
                    backgroundResourceId = R.drawable.shape_hand_writing_tool_view_graph_tool_view_background_select;
                }
                mBtnGraph.setBackgroundResource(backgroundResourceId);
                mBtnLineType.setToolDrawable(R.drawable.hand_writing_tool_head_pen_color_normal,
                        mSelectChoicePenParameterBean.getHeadBottomPenDrawable());
                mBtnRubber.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_normal);

                // Finds the index of the selected shape and shows the drawable at the same index.
                // If the shape is not in the list, the last iteration falls back to the neutral
                // graph drawable. Example: TRIANGLE is at index 3, so the fourth drawable is
                // shown.
                if(mSelectedGraphType != null){
                    for (int i = 0; i < mGraphDrawTypeArray.size(); i++) {
                        DrawType drawType = mGraphDrawTypeArray.get(i);
                        if (drawType == mSelectedGraphType) {
                            int drawableResId = mHeadGraphDrawableArray[i];
                            mBtnGraph.setToolDrawable(drawableResId);
                            break;
                        }

                        if (i == mGraphDrawTypeArray.size() - 1) {
                            mBtnGraph.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal);
                        }
                    }
                }else{
                    mBtnGraph.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal);
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Accepts either a colour resource (resolved first, with -1 rejected) or a color int. The
     * first list entry with the same colour decides the result. Indexes 6, 7 and 8 return the
     * orange, white and red show flags, any other index returns true, and a colour missing from
     * the list returns false. Example: entry 7 is rejected while mWhiteColorIsShow is false.
     */
    private boolean checkoutIsAllowedPenColor(boolean isColorResId, int penColorOrResId) {
        int penColor;
        if (isColorResId) {
            if (penColorOrResId == -1) {
                return false;
            }
            penColor = HandToolUtils.getColor(mContext, penColorOrResId);
        } else {
            penColor = penColorOrResId;
        }

        for (int i = 0; i < mPenColorSelectBeanList.size(); i++) {
            PenColorSelectBean penColorSelectBean = mPenColorSelectBeanList.get(i);
            int integerColor = penColorSelectBean.getPenColor();
            if (integerColor == penColor) {
                if (i == 6) {
                    return mOrangeColorIsShow;
                } else if (i == 7){
                    return mWhiteColorIsShow;
                } else if (i == 8){
                    return mRedColorIsShow;
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Requires loadLayout to have run. The background is set on the inflated root, not on this
     * view.
     */
    public void setConvertViewBackground(int resId){
        mConvertView.setBackgroundResource(resId);
    }

    /**
     * The reload rebuilds the toolbar and re-derives the starting pen from the cache or the
     * initial indexes. This replaces the working pen bean and moves to the pen tool without
     * telling the observer.
     */
    public void setOrientationIsVertical(boolean orientationIsVertical) {
        this.mOrientationIsVertical = orientationIsVertical;
        loadLayout();
    }

    /**
     * Clicking the pen or rubber button while it is already selected opens its popup; clicking it
     * when unselected selects that tool and switches every canvas. The graph button opens its
     * popup on every click, and its config is reported only when that popup closes.
     */
    @Override
    public void onClick(View v) {
        // When no canvas is bound yet, a message is shown and the method returns. The click is
        // still tracked here because the tracking call at the end is skipped.
        if(mHandWritingViewList == null && mScrollHandWritingViewList == null){
            Toast.makeText(getContext(), R.string.handwriting_tool_is_not_initialized, Toast.LENGTH_SHORT).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_hand_writing_tool_view_line_type) {
            if (v.isSelected()) {
                showLineTypePopupWindow();
            } else {
                setBtnSelected(TOOL_INDEX_PEN);
                setHandWritingViewDrawType(mSelectChoicePenParameterBean.getPenDrawType());
            }
            // Any click on the pen button leaves graph mode, so the graph shape is cleared before
            // the config is reported.
            mSelectedGraphType = null;
            onToolConfigChange();
        } else if (id == R.id.btn_hand_writing_tool_view_graph) {
            // The graph popup is given the previous shape before it is cleared here. If the popup
            // closes without a new choice, onGraphPopupWindowShowStateChange moves back to the
            // pen.
            if (!v.isSelected()) {
                setBtnSelected(TOOL_INDEX_GRAPH);
            }
            showGraphPopupWindow();
            mSelectedGraphType = null;
        } else if (id == R.id.btn_hand_writing_tool_view_rubber) {
            if (v.isSelected()) {
                // The clear-all popup opens only when the clear function was enabled in XML.
                if(mHasClearFunction){
                    showClearAllStrokesPopupWindow();
                }
            } else {
                setBtnSelected(TOOL_INDEX_RUBBER);
                setHandWritingViewToRubber();
            }
            mSelectedGraphType = null;
            onToolConfigChange();
        } else if (id == R.id.btn_close_activity){
            if(mCloseActivityObserver != null){
                mCloseActivityObserver.onCloseActivity(v);
            }
        } else if(id == R.id.rl_switch_toggle_gesture){
            // The switch's selected state holds the current mode: selected means gesture mode.
            boolean gestureMode = !mLlSwitchToggle.isSelected();
            toggleSwitchGesture(gestureMode);
        } else if(id == R.id.btn_last_page_toggle_gesture){
            if(mTogglePageObserver != null){
                mTogglePageObserver.onTogglePage(false);
            }
        } else if(id == R.id.btn_next_page_toggle_gesture){
            if(mTogglePageObserver != null){
                mTogglePageObserver.onTogglePage(true);
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Switches the float layout between gesture and handwriting mode; it relies on views that are
     * looked up only for that layout. Gesture mode removes Build.MODEL from
     * HandWritingViewHelper's special devices and hides the bottom tools, and handwriting mode
     * adds it back and shows them. The top area wraps its content in gesture mode and fills its
     * constraints otherwise.
     */
    public void toggleSwitchGesture(boolean gestureMode) {
        if(gestureMode){//手势
            mTvSwitchToggle.setText("手势");
            HandWritingViewHelper.removeSpecialDevice(Build.MODEL);
            mLlBottomContentLayout.setVisibility(View.GONE);
        } else {//手写
            mTvSwitchToggle.setText("手写");
            HandWritingViewHelper.addSpecialDevice(Build.MODEL);
            mLlBottomContentLayout.setVisibility(View.VISIBLE);
        }
        mLlSwitchToggle.setSelected(gestureMode);
        setLastAndNextButtonVisibility();

        ConstraintLayout.LayoutParams layoutParams = (LayoutParams) mLlTopContentLayout.getLayoutParams();
        layoutParams.width = gestureMode ? ConstraintLayout.LayoutParams.WRAP_CONTENT : ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        mLlTopContentLayout.setLayoutParams(layoutParams);
    }

    /**
     * mBtnCloseActivity is found only in the float layout, so in other layouts this does nothing.
     */
    public void setCloseActivityButtonVisibility(boolean visible, int resId){
        if(mBtnCloseActivity != null){
            mBtnCloseActivity.setImageResource(resId);
            mBtnCloseActivity.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setCloseActivityButtonVisibility(boolean visible){
        setCloseActivityButtonVisibility(visible, R.drawable.close_activity_button);
    }

    /**
     * The popup manager is created once and reused. Each call hands it the current pen bean, the
     * size, the option arrays, the colour flags, and this as the listener. The colour list is
     * passed as a new ArrayList, not as the field itself.
     */
    private void showLineTypePopupWindow() {
        if(mChoiceLinePopupManager == null){
            mChoiceLinePopupManager = new ChoiceLinePopupManager(getContext());
        }
        mChoiceLinePopupManager.initPopupWindow(
                mBtnLineType,
                mOrientationIsVertical,
                mSelectChoicePenParameterBean,
                mSelectedPenSize,
                mPenDrawTypeArray,
                new ArrayList<>(mPenColorSelectBeanList),
                mPenSizeArray,
                this,
                mWhiteColorIsShow,
                mRedColorIsShow,
                mOrangeColorIsShow,
                mColorSelectListVisibility);
    }

    private void showClearAllStrokesPopupWindow() {
        if(mChoiceRubberClearAllPopupManager == null){
            mChoiceRubberClearAllPopupManager = new ChoiceRubberClearAllPopupManager(getContext());
        }
        mChoiceRubberClearAllPopupManager.initPopupWindow(mBtnRubber, mOrientationIsVertical, this);
    }

    /**
     * The first view passed here is the pen button, not the graph button. This matches the pen
     * button being locked in onGraphPopupWindowShowStateChange.
     */
    private void showGraphPopupWindow() {
        if (mChoiceGraphPopupManager == null) {
            mChoiceGraphPopupManager = new ChoiceGraphPopupManager(getContext());
        }

        mChoiceGraphPopupManager.initPopupWindow(mBtnLineType,
                mOrientationIsVertical,
                mSelectedGraphType,
                mGraphDrawTypeArray,
                this,
                hasGraphicsArc2);
    }

    /**
     * Records the tool, then marks as selected only the button whose tag matches it, and restyles
     * the buttons. onClick tests this selected state to tell a first click from a repeat click.
     */
    private void setBtnSelected(int toolIndex) {
        Log.d(TAG, "setBtnSelected toolIndex=" + toolIndex);
        mSelectedToolIndex = toolIndex;

        for (View view : mToolViewList) {
            int tagToolIndex = (int) view.getTag(R.id.tag_tool_index);
            boolean isSelect = mSelectedToolIndex == tagToolIndex;
            view.setSelected(isSelect);
        }

        initToolTypeView();
    }

    public void resetUI() {
        resetUI(true);
    }

    /**
     * Returns to the pen tool with no graph shape, keeping the current pen colour, line type and
     * size, and reapplies them to every canvas.
     */
    public void resetUI(boolean isNotify) {
        Log.d(TAG, "resetUI: mSelectedToolIndex=" + mSelectedToolIndex);
        mSelectedToolIndex = TOOL_INDEX_PEN;
        mSelectedGraphType = null;
        if (mSelectChoicePenParameterBean == null) {
            mSelectChoicePenParameterBean = new ChoicePenParameterBean(mDefaultChoicePenParameterBean);
        }

        resetHandwritingConfig(isNotify);
    }

    /**
     * Order matters here. Colour and size go to the canvases first and the buttons are restyled.
     * Then each canvas is put into pen, shape or rubber mode. The observer is told last, and only
     * when isNotify is true.
     */
    private void resetHandwritingConfig(boolean isNotify){
        setHandWritingViewPenColor();
        setHandWritingViewPenSize();
        setBtnSelected(mSelectedToolIndex);
        setHandWritingViewWriteOrRubber();
        if(isNotify){
            onToolConfigChange();
        }
    }

    /**
     * Sets the screenshot item's click flag. onItemClick ignores items whose flag is false.
     */
    public void setScreenShotButtonClickEnable(boolean clickEnable) {
        setOtherToolViewIsClickEnable(clickEnable, OTHER_TOOL_TYPE_SCREEN_SHOT);
    }

    public List<HandWritingView> getHandWritingViewList() {
        return mHandWritingViewList;
    }

    public List<ScrollHandWritingView> getScrollHandWritingViewList() {
        return mScrollHandWritingViewList;
    }

    /**
     * The colour is applied both to shape drawing (the geometry paint) and to freehand strokes.
     */
    private void setHandWritingViewPenColor() {
        int penColor = mSelectChoicePenParameterBean.getPenColor();
        if (mHandWritingViewList != null) {
            for (int i = 0; i < mHandWritingViewList.size(); i++) {
                HandWritingView HandWritingView = mHandWritingViewList.get(i);
                HandWritingView.setGeometryPaintColor(penColor);
                HandWritingView.setPenColor(penColor);
            }
        }

        if(mScrollHandWritingViewList != null){
            for (int i = 0; i < mScrollHandWritingViewList.size(); i++) {
                ScrollHandWritingView scrollHandWritingView = mScrollHandWritingViewList.get(i);
                scrollHandWritingView.setGeometryPaintColor(penColor);
                scrollHandWritingView.setPenColor(penColor);
            }
        }
    }

    private void setHandWritingViewPenSize() {
        Log.d(TAG, "setHandWritingViewPenSize: mSelectedPenSize=" + mSelectedPenSize);
        if (mHandWritingViewList != null) {
            for (int i = 0; i < mHandWritingViewList.size(); i++) {
                HandWritingView HandWritingView = mHandWritingViewList.get(i);
                HandWritingView.setPaintSizeThreshold(mSelectedPenSize);
            }
        }

        if(mScrollHandWritingViewList != null){
            for (int i = 0; i < mScrollHandWritingViewList.size(); i++) {
                ScrollHandWritingView scrollHandWritingView = mScrollHandWritingViewList.get(i);
                scrollHandWritingView.setPaintSizeThreshold(mSelectedPenSize);
            }
        }
    }

    /**
     * A null draw type is ignored. Each canvas is taken out of rubber mode with setToWriting
     * before the type is set, so the same call serves line types and graph shapes.
     */
    private void setHandWritingViewDrawType(DrawType drawType) {
        if(drawType == null){
            return;
        }

        if (mHandWritingViewList != null) {
            for (int i = 0; i < mHandWritingViewList.size(); i++) {
                HandWritingView HandWritingView = mHandWritingViewList.get(i);
                HandWritingView.setToWriting();
                HandWritingView.setDrawType(drawType);
            }
        }

        if(mScrollHandWritingViewList != null){
            for (int i = 0; i < mScrollHandWritingViewList.size(); i++) {
                ScrollHandWritingView scrollHandWritingView = mScrollHandWritingViewList.get(i);
                scrollHandWritingView.setToWriting();
                scrollHandWritingView.setDrawType(drawType);
            }
        }
    }

    private void setHandWritingViewToRubber() {
        if (mHandWritingViewList != null) {
            for (int i = 0; i < mHandWritingViewList.size(); i++) {
                HandWritingView HandWritingView = mHandWritingViewList.get(i);
                HandWritingView.setToRubber();
            }
        }

        if(mScrollHandWritingViewList != null){
            for (int i = 0; i < mScrollHandWritingViewList.size(); i++) {
                ScrollHandWritingView scrollHandWritingView = mScrollHandWritingViewList.get(i);
                scrollHandWritingView.setToRubber();
            }
        }
    }

    /**
     * Both overloads replace the initial colour and size indexes, recompute the starting pen and
     * reset the UI with notification. The one-argument form uses InitialPenSize.NORMAL. Each
     * getCode must be a valid index into the colour or size array.
     */
    public void setDefaultPenColor(InitialPenColor initialPenColorPosition) {
        Log.d(TAG, "setDefaultPenColor: 初始颜色index=" + mInitialPenColorIndex + " 需设置颜色index=" + initialPenColorPosition.getCode());
        initInitialPenConfig(initialPenColorPosition, InitialPenSize.NORMAL);
    }

    public void setDefaultPenColor(InitialPenColor initialPenColorPosition, InitialPenSize initialPenSizePosition) {
        Log.d(TAG, "setDefaultPenColor: 初始颜色index=" + mInitialPenColorIndex + " 需设置颜色index=" + initialPenColorPosition.getCode());
        initInitialPenConfig(initialPenColorPosition, initialPenSizePosition);
    }

    private void initInitialPenConfig(InitialPenColor initialPenColorPosition, InitialPenSize initialPenSizePosition){
        mInitialPenColorIndex = initialPenColorPosition.getCode();
        mInitialPenSizeIndex = initialPenSizePosition.getCode();
        initDefaultPenColorAndSize();
        resetUI(true);
    }

    public void setToolButtonsClickEnable(boolean clickEnable) {
        mBtnLineType.setEnabled(clickEnable);
        mBtnRubber.setEnabled(clickEnable);
        mBtnGraph.setEnabled(clickEnable);
    }

    /**
     * Handles taps on the extra buttons. isSelect is the item's flipped state, and a disabled item
     * returns before any work. Only scratch paper stores its new state here. Micro record and
     * cover just report the flipped value; their stored state is set through
     * setMicroRecordSelected and setCoverSelected. Take photo and screenshot carry no state.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<OtherToolViewParameterBean> data = (List<OtherToolViewParameterBean>) adapter.getData();
        OtherToolViewParameterBean otherToolViewParameterBean = data.get(position);

        int toolType = otherToolViewParameterBean.getToolType();
        boolean clickEnable = otherToolViewParameterBean.isClickEnable();
        boolean isSelect = !otherToolViewParameterBean.isSelect();

        Log.d(TAG, "onItemClick: toolType=" + toolType + " clickEnable=" + clickEnable);
        if (!clickEnable) {
            return;
        }

        switch (toolType) {
            case OTHER_TOOL_TYPE_SCRATCH_PAPER: {
                setOtherToolViewIsSelect(isSelect, OTHER_TOOL_TYPE_SCRATCH_PAPER);
                if (mScratchPaperObserver != null) {
                    mScratchPaperObserver.onScratchClicked(isSelect);
                }
                break;
            }
            case OTHER_TOOL_TYPE_TAKE_PHOTO: {
                if(mITakePhotoObserver != null){
                    mITakePhotoObserver.onTakePhotoClicked();
                }
                break;
            }
            case OTHER_TOOL_TYPE_MICRO_RECORD: {
                if(mIMicroRecordObserver != null){
                    mIMicroRecordObserver.onMicroRecordClicked(isSelect);
                }
                break;
            }
            case OTHER_TOOL_TYPE_COVER: {
                if(mICoverObserver != null){
                    mICoverObserver.onCoverClicked(isSelect);
                }
                break;
            }
            case OTHER_TOOL_TYPE_SCREEN_SHOT: {
                if(mIScreenshotObserver != null){
                    mIScreenshotObserver.onScreenshotClicked();
                }
                break;
            }
        }
    }

    /**
     * Each register method keeps a single observer, replacing any earlier one, and returns this so
     * that calls can be chained.
     */
    public HandWritingToolView registerScratchPaperObserver(HandToolObserver.IAddScratchPaperObserver iAddScratchPaperObserver) {
        this.mScratchPaperObserver = iAddScratchPaperObserver;
        return this;
    }

    public HandWritingToolView registerTakePhotoObserver(HandToolObserver.ITakePhotoObserver iTakePhotoObserver) {
        this.mITakePhotoObserver = iTakePhotoObserver;
        return this;
    }

    public HandWritingToolView registerMicroRecordObserver(HandToolObserver.IMicroRecordObserver iMicroRecordObserver) {
        this.mIMicroRecordObserver = iMicroRecordObserver;
        return this;
    }

    public HandWritingToolView registerCoverObserver(HandToolObserver.ICoverObserver iCoverObserver) {
        this.mICoverObserver = iCoverObserver;
        return this;
    }

    public HandWritingToolView registerScreenshotObserver(HandToolObserver.IScreenshotObserver iScreenshotObserver) {
        this.mIScreenshotObserver = iScreenshotObserver;
        return this;
    }

    /**
     * Stores which page buttons show in each mode and applies the setting at once. It reads the
     * gesture switch, which is looked up only in the float layout.
     */
    public HandWritingToolView registerTogglePageObserver(boolean isVisibilityGestureMode, boolean isVisibilityWriteMode, HandToolObserver.ITogglePageObserver togglePageObserver) {
        this.mTogglePageObserver = togglePageObserver;
        this.mIsVisibilityGestureMode = isVisibilityGestureMode;
        this.mIsVisibilityWriteMode = isVisibilityWriteMode;
        setLastAndNextButtonVisibility();
        return this;
    }

    /**
     * The gesture switch's selected state decides which of the two flags controls the divider and
     * the page-turn group.
     */
    private void setLastAndNextButtonVisibility() {
        if(mLlSwitchToggle.isSelected()){
            if(mSplineView != null){
                mSplineView.setVisibility(mIsVisibilityGestureMode ? View.VISIBLE : View.GONE);
            }
            if(mLlChangePage != null){
                mLlChangePage.setVisibility(mIsVisibilityGestureMode ? View.VISIBLE : View.GONE);
            }
        } else {
            if(mSplineView != null){
                mSplineView.setVisibility(mIsVisibilityWriteMode ? View.VISIBLE : View.GONE);
            }
            if(mLlChangePage != null){
                mLlChangePage.setVisibility(mIsVisibilityWriteMode ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Pen popup callback: the button drawables are refreshed for the new line type, then every
     * canvas switches to it and the config is reported.
     */
    @Override
    public void onPenDrawTypeSelected(DrawType drawType) {
        mSelectChoicePenParameterBean.setPenDrawType(drawType);
        updateSelectChoicePenParameterBean();
        setHandWritingViewDrawType(drawType);
        onToolConfigChange();
    }

    @Override
    public void onPenColorSelected(int selectColorValue) {
        // The new colour and the current size are cached under the initial colour index, so the
        // next start without mUnUseCacheConfig picks them up. The pen button is also marked as
        // selected.
        mSelectChoicePenParameterBean.setPenColor(selectColorValue);
        updateSelectChoicePenParameterBean();
        setHandWritingViewPenColor();
        mBtnLineType.setSelected(true);
        HandwritingToolConfigUtil.getInstance().setHandwritingToolConfig(getContext(), mInitialPenColorIndex, new HandWritingToolConfig(mSelectedPenSize, mSelectChoicePenParameterBean.getPenColor()));
        onToolConfigChange();
    }

    @Override
    public void onPenSizeSelected(float penSize) {
        // Size changes are cached under the same key as colour changes. The line type is not part
        // of the cached config.
        mSelectedPenSize = penSize;
        setHandWritingViewPenSize();
        HandwritingToolConfigUtil.getInstance().setHandwritingToolConfig(getContext(), mInitialPenColorIndex, new HandWritingToolConfig(mSelectedPenSize, mSelectChoicePenParameterBean.getPenColor()));
        onToolConfigChange();
    }

    @Override
    public void onGraphDrawTypeSelected(DrawType drawType) {
        // Setting a graph shape puts every canvas into that shape mode. initToolTypeView then
        // shows the shape's drawable on the graph button.
        mSelectedGraphType = drawType;
        setHandWritingViewDrawType(mSelectedGraphType);
        initToolTypeView();
        onToolConfigChange();
    }

    /**
     * While a popup is open, its button cannot be clicked and drawing is blocked on every canvas.
     * Closing the popup restores the saved canDraw flags.
     */
    @Override
    public void onPenPopupWindowShowStateChange(boolean isShow) {
        mBtnLineType.setClickable(!isShow);
        Log.d(TAG, "onPenPopupWindowShowStateChange: isShow=" + isShow);
        setHandWritingViewCanDraw(!isShow);
    }

    @Override
    public void onRubberPopupWindowShowStateChange(boolean isShow) {
        mBtnRubber.setClickable(!isShow);
        Log.d(TAG, "onRubberPopupWindowShowStateChange: isShow=" + isShow);
        setHandWritingViewCanDraw(!isShow);
    }

    @Override
    public void onGraphPopupWindowShowStateChange(boolean isShow) {
        mBtnLineType.setClickable(!isShow);

        // If the graph popup closes with no shape chosen while the graph tool is still active, the
        // toolbar returns to the pen and its line type.
        if(!isShow){
            if(mSelectedGraphType == null && mSelectedToolIndex == TOOL_INDEX_GRAPH){
                setBtnSelected(TOOL_INDEX_PEN);
                setHandWritingViewDrawType(mSelectChoicePenParameterBean.getPenDrawType());
            }
        }

        Log.d(TAG, "onGraphPopupWindowShowStateChange: isShow=" + isShow);
        setHandWritingViewCanDraw(!isShow);
        // This is the only popup-state callback that reports the config. It also covers the graph
        // button click, which did not report it.
        onToolConfigChange();
    }

    /**
     * With false, it saves each bound canvas's canDraw flag into the maps and turns drawing off.
     * With true, it writes the saved flags back (a missing value counts as true) and empties the
     * maps. Canvases bound after the snapshot are not in the maps and keep their own flag.
     */
    private void setHandWritingViewCanDraw(boolean canDrawing) {
        if (canDrawing) {
            if (handWritingViewHashMap != null) {
                Iterator<HandWritingView> it = handWritingViewHashMap.keySet().iterator();
                while (it.hasNext()) {
                    HandWritingView handWritingView = it.next();
                    Boolean canDraw = handWritingViewHashMap.get(handWritingView);
                    handWritingView.setCanDraw(canDraw == null ? true : canDraw);
                    Log.d(TAG, "setHandWritingViewCanDraw:恢复 handWritingView=" + handWritingView + " canDraw=" + canDraw);
                }
                handWritingViewHashMap.clear();
            }

            if(scrollHandWritingViewHashMap != null) {
                Iterator<ScrollHandWritingView> scrollIt = scrollHandWritingViewHashMap.keySet().iterator();
                while (scrollIt.hasNext()) {
                    ScrollHandWritingView scrollHandWritingView = scrollIt.next();
                    Boolean canDraw = scrollHandWritingViewHashMap.get(scrollHandWritingView);
                    scrollHandWritingView.setCanDraw(canDraw == null ? true : canDraw);
                }
                scrollHandWritingViewHashMap.clear();
            }
        } else {
            if (mHandWritingViewList != null) {
                if (handWritingViewHashMap == null) {
                    handWritingViewHashMap = new HashMap<>();
                } else {
                    handWritingViewHashMap.clear();
                }
                for (HandWritingView handWritingView : mHandWritingViewList) {
                    handWritingViewHashMap.put(handWritingView, handWritingView.getCanDraw());
                    Log.d(TAG, "setHandWritingViewCanDraw:记录 handWritingView=" + handWritingView + " canDraw=" + handWritingView.getCanDraw());
                    handWritingView.setCanDraw(false);
                }
            }

            if(mScrollHandWritingViewList != null) {
                if(scrollHandWritingViewHashMap == null) {
                    scrollHandWritingViewHashMap = new HashMap<>();
                } else  {
                    scrollHandWritingViewHashMap.clear();
                }

                for (ScrollHandWritingView scrollHandWritingView : mScrollHandWritingViewList) {
                    scrollHandWritingViewHashMap.put(scrollHandWritingView, scrollHandWritingView.getCanDraw());
                    scrollHandWritingView.setCanDraw(false);
                }
            }

        }
    }

    /**
     * Registers this as the geometry listener on every bound canvas, so shape save and cancel
     * events come back to the onSaveGeometry and onCancelGeometry methods.
     */
    private void setHandWritingViewListener() {
        Log.d(TAG, "setHandWritingViewListener: ");
        if (mHandWritingViewList != null) {
            for (int i = 0; i < mHandWritingViewList.size(); i++) {
                HandWritingView HandWritingView = mHandWritingViewList.get(i);
                HandWritingView.setGeometryViewListener(this);
            }
        }

        if(mScrollHandWritingViewList != null) {
            for (int i = 0; i < mScrollHandWritingViewList.size(); i++) {
                ScrollHandWritingView scrollHandWritingView = mScrollHandWritingViewList.get(i);
                scrollHandWritingView.setGeometryViewListener(this);
            }
        }
    }

    /**
     * Puts every canvas into the mode of the current tool. A graph tool with no shape falls back
     * to the pen tool and the pen's line type.
     */
    private void setHandWritingViewWriteOrRubber() {
        if (mSelectedToolIndex == TOOL_INDEX_PEN) {
            setHandWritingViewDrawType(mSelectChoicePenParameterBean.getPenDrawType());
        } else if (mSelectedToolIndex == TOOL_INDEX_GRAPH) {
            if (mSelectedGraphType == null) {
                setBtnSelected(TOOL_INDEX_PEN);
                setHandWritingViewDrawType(mSelectChoicePenParameterBean.getPenDrawType());
            } else {
                setHandWritingViewDrawType(mSelectedGraphType);
            }
        } else {
            setHandWritingViewToRubber();
        }
    }

    /**
     * Called from the clear-all popup. It clears each canvas, then notifies the clear observer if
     * one is registered.
     */
    @Override
    public void onClearAll() {
        if (mHandWritingViewList != null) {
            for (int i = 0; i < mHandWritingViewList.size(); i++) {
                HandWritingView HandWritingView = mHandWritingViewList.get(i);
                HandWritingView.clear();
            }
        }

        if(mScrollHandWritingViewList != null){
            for (int i = 0; i < mScrollHandWritingViewList.size(); i++) {
                ScrollHandWritingView scrollHandWritingView = mScrollHandWritingViewList.get(i);
                scrollHandWritingView.clear();
            }
        }

        if(mIClearStrokesObserver != null){
            mIClearStrokesObserver.onClearAll();
        }
    }

    /**
     * Cancelling a shape leaves the tool state unchanged.
     */
    @Override
    public void onCancelGeometry(HandWritingView HandWritingView) {

    }

    /**
     * After a shape is saved, the toolbar leaves graph mode: it switches to rubber if that canvas
     * is in rubber mode, otherwise back to the pen's line type. The work is posted so it runs on
     * the UI thread after this callback returns; the final parameter is captured by the runnable.
     */
    @Override
    public void onSaveGeometry(final HandWritingView HandWritingView) {
        post(new Runnable() {
            @Override
            public void run() {
                if (HandWritingView.isRubber()) {
                    setBtnSelected(TOOL_INDEX_RUBBER);
                    setHandWritingViewToRubber();
                } else {
                    setBtnSelected(TOOL_INDEX_PEN);
                    setHandWritingViewDrawType(mSelectChoicePenParameterBean.getPenDrawType());
                }
                mSelectedGraphType = null;
                onToolConfigChange();
            }
        });
    }

    @Override
    public void onCancelGeometry(ScrollHandWritingView scrollHandWritingView) {

    }

    /**
     * Same handling as the HandWritingView overload, applied to a scroll canvas.
     */
    @Override
    public void onSaveGeometry(final ScrollHandWritingView scrollHandWritingView) {
        post(new Runnable() {
            @Override
            public void run() {
                if (scrollHandWritingView.isRubber()) {
                    setBtnSelected(TOOL_INDEX_RUBBER);
                    setHandWritingViewToRubber();
                } else {
                    setBtnSelected(TOOL_INDEX_PEN);
                    setHandWritingViewDrawType(mSelectChoicePenParameterBean.getPenDrawType());
                }
                mSelectedGraphType = null;
                onToolConfigChange();
            }
        });
    }

    /**
     * Each visibility setter stores its flag, which the next loadLayout uses again, and adds the
     * item to or removes it from the live list.
     */
    public void setScreenshotVisibility(boolean screenshotBtnVisibility) {
        mScreenshotBtnVisibility = screenshotBtnVisibility;
        addOrRemoveButtonFromList(screenshotBtnVisibility, OTHER_TOOL_TYPE_SCREEN_SHOT, R.drawable.shape_hand_writing_other_tool_screen_shot_selector);
    }

    public void setScratchPaperBtnVisibility(boolean scratchPaperBtnVisibility) {
        this.mScratchPaperBtnVisibility = scratchPaperBtnVisibility;
        addOrRemoveButtonFromList(scratchPaperBtnVisibility, OTHER_TOOL_TYPE_SCRATCH_PAPER, R.drawable.shape_hand_writing_other_tool_scratch_paper_selector);
    }

    public void setTakePhotoBtnVisibility(boolean takePhotoBtnVisibility) {
        this.mTakePhotoBtnVisibility = takePhotoBtnVisibility;
        addOrRemoveButtonFromList(takePhotoBtnVisibility, OTHER_TOOL_TYPE_TAKE_PHOTO, R.drawable.shape_hand_writing_other_tool_take_photo_selector);
    }

    public void setMicroRecordBtnVisibility(boolean microRecordBtnVisibility) {
        this.mMicroRecordBtnVisibility = microRecordBtnVisibility;
        addOrRemoveButtonFromList(microRecordBtnVisibility, OTHER_TOOL_TYPE_MICRO_RECORD, R.drawable.shape_hand_writing_other_tool_micro_record_selector);
    }

    public void setCoverBtnVisibility(boolean coverBtnVisibility) {
        this.mCoverBtnVisibility = coverBtnVisibility;
        addOrRemoveButtonFromList(coverBtnVisibility, OTHER_TOOL_TYPE_COVER, R.drawable.shape_hand_writing_other_tool_cover_selector);
    }

    /**
     * Removing drops the first item of the given type, if there is one. Adding appends an item
     * only when no item of that type exists; new items start unselected with the given drawable.
     * The graph button width is then recomputed.
     */
    protected void addOrRemoveButtonFromList(boolean addButton, int type, int resId){
        List<OtherToolViewParameterBean> otherToolViewParameterBeans = mOtherToolViewAdapter.getData();

        if(!addButton){
            Iterator<OtherToolViewParameterBean> iterator = otherToolViewParameterBeans.iterator();
            while (iterator.hasNext()){
                OtherToolViewParameterBean toolViewParameterBean = iterator.next();
                if(toolViewParameterBean.getToolType() == type){
                    iterator.remove();
                    mOtherToolViewAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            int size = otherToolViewParameterBeans.size();
            if(size == 0){
                OtherToolViewParameterBean otherToolViewParameterBean = new OtherToolViewParameterBean(type, false, resId);
                otherToolViewParameterBeans.add(otherToolViewParameterBean);
            }else{
                // Example: with items of types 1 and 3, adding type 2 matches neither, so at i = 1
                // (the last index) type 2 is appended. Adding type 3 instead breaks at i = 1 and
                // nothing changes.
                for (int i = 0; i < size; i++) {
                    OtherToolViewParameterBean toolViewParameterBean = otherToolViewParameterBeans.get(i);
                    if(toolViewParameterBean.getToolType() == type){
                        break;
                    }
                    if(i == size - 1){
                        OtherToolViewParameterBean otherToolViewParameterBean = new OtherToolViewParameterBean(type, false, resId);
                        otherToolViewParameterBeans.add(otherToolViewParameterBean);
                    }
                }
            }

            mOtherToolViewAdapter.notifyDataSetChanged();
        }

        // Same width rule as initToolTypeView: dp_56 with no extra buttons and dp_48 otherwise,
        // applied only when not vertical.
        int otherButtonSize = mOtherToolViewAdapter.getItemCount();
        if(!mOrientationIsVertical){
            ViewGroup.LayoutParams layoutParams = mBtnGraph.getLayoutParams();
            int buttonWidth;
            if(otherButtonSize == 0){
                buttonWidth = HandToolUtils.getDimension(getContext(),R.dimen.dp_56);
            } else {
                buttonWidth = HandToolUtils.getDimension(getContext(),R.dimen.dp_48);
            }

            layoutParams.width = buttonWidth;
            mBtnGraph.setLayoutParams(layoutParams);
        }
    }

    public void setMicroRecordSelected(boolean isSelected){
        setOtherToolViewIsSelect(isSelected, OTHER_TOOL_TYPE_MICRO_RECORD);
    }

    public void setCoverSelected(boolean isSelected){
        setOtherToolViewIsSelect(isSelected, OTHER_TOOL_TYPE_COVER);
    }

    public void setScratchPaperSelected(boolean isSelected){
        setOtherToolViewIsSelect(isSelected, OTHER_TOOL_TYPE_SCRATCH_PAPER);
    }

    /**
     * Updates every item of the type, not just the first one.
     */
    private void setOtherToolViewIsClickEnable(boolean clickEnable, int type){
        List<OtherToolViewParameterBean> otherToolViewParameterBeanList = mOtherToolViewAdapter.getData();
        for (OtherToolViewParameterBean otherToolViewParameterBean : otherToolViewParameterBeanList) {
            int otherToolType = otherToolViewParameterBean.getToolType();
            if (otherToolType == type) {
                otherToolViewParameterBean.setClickEnable(clickEnable);
                mOtherToolViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stops at the first matching item; a type that is not in the list changes nothing.
     */
    private void setOtherToolViewIsSelect(boolean isSelected, int type) {
        List<OtherToolViewParameterBean> otherToolViewParameterBeanList = mOtherToolViewAdapter.getData();
        for (OtherToolViewParameterBean otherToolViewParameterBean : otherToolViewParameterBeanList) {
            int otherToolType = otherToolViewParameterBean.getToolType();
            if (otherToolType == type) {
                otherToolViewParameterBean.setSelect(isSelected);
                mOtherToolViewAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns false when no item of the type is in the list.
     */
    private boolean getOtherToolViewIsSelect(int type) {
        List<OtherToolViewParameterBean> otherToolViewParameterBeanList = mOtherToolViewAdapter.getData();
        for (OtherToolViewParameterBean otherToolViewParameterBean : otherToolViewParameterBeanList) {
            int otherToolType = otherToolViewParameterBean.getToolType();
            if (otherToolType == type) {
                return otherToolViewParameterBean.isSelect();
            }
        }

        return false;
    }

    /**
     * Removes the canvas from the list only. Its geometry listener and drawing settings stay as
     * they were.
     */
    public void removeHandWritingView(HandWritingView HandWritingView){
        if(mHandWritingViewList != null){
            mHandWritingViewList.remove(HandWritingView);
        }
    }

    public void removeHandWritingView(ScrollHandWritingView scrollHandWritingView){
        if(mScrollHandWritingViewList != null){
            mScrollHandWritingViewList.remove(scrollHandWritingView);
        }
    }

    public void setHandWritingView(HandWritingView HandWritingView) {
        setHandWritingView(HandWritingView, true);
    }

    /**
     * When isClear is true, or there is no list yet, this canvas becomes the only one. Otherwise
     * it is appended, unless it is already present, in which case the method returns without
     * reapplying anything. The canvases then get the current size, colour, listener and mode.
     */
    public void setHandWritingView(HandWritingView HandWritingView, boolean isClear){
        if(isClear || mHandWritingViewList == null){
            mHandWritingViewList = new ArrayList<>(Collections.singletonList(HandWritingView));
        } else {
            if(mHandWritingViewList.contains(HandWritingView)){
                return;
            }
            mHandWritingViewList.add(HandWritingView);
        }
        setHandWritingViewPenSize();
        setHandWritingViewPenColor();
        setHandWritingViewListener();
        setHandWritingViewWriteOrRubber();
    }

    public void setHandWritingViews(List<HandWritingView> HandWritingViewLists) {
        setHandWritingViews(HandWritingViewLists, true);
    }

    /**
     * Replaces or extends the list with a copy of the given views. Extending appends them all with
     * no contains check. Every bound canvas then gets the current settings.
     */
    public void setHandWritingViews(List<HandWritingView> HandWritingViewLists, boolean isClear){
        if(isClear || mHandWritingViewList == null){
            mHandWritingViewList = new ArrayList<>(HandWritingViewLists);
        } else {
            mHandWritingViewList.addAll(new ArrayList<>(HandWritingViewLists));
        }
        setHandWritingViewPenSize();
        setHandWritingViewPenColor();
        setHandWritingViewListener();
        setHandWritingViewWriteOrRubber();
    }

    public void setHandWritingView(ScrollHandWritingView scrollHandWritingView) {
        setHandWritingView(scrollHandWritingView, true);
    }

    /**
     * Scroll-canvas version of the single-view setter, with the same replace-or-append rules.
     */
    public void setHandWritingView(ScrollHandWritingView scrollHandWritingView, boolean isClear) {
        if(isClear || mScrollHandWritingViewList == null){
            mScrollHandWritingViewList = new ArrayList<>(Collections.singletonList(scrollHandWritingView));
        } else {
            if(mScrollHandWritingViewList.contains(scrollHandWritingView)){
                return;
            }
            mScrollHandWritingViewList.add(scrollHandWritingView);
        }
        setHandWritingViewPenSize();
        setHandWritingViewPenColor();
        setHandWritingViewListener();
        setHandWritingViewWriteOrRubber();
    }

    public void setScrollHandWritingViews(List<ScrollHandWritingView> scrollHandWritingViewLists) {
        setScrollHandWritingViews(scrollHandWritingViewLists, true);
    }

    /**
     * Scroll-canvas version of the list setter; extending also appends without a contains check.
     */
    public void setScrollHandWritingViews(List<ScrollHandWritingView> scrollHandWritingViewLists, boolean isClear){
        if(isClear || mScrollHandWritingViewList == null){
            mScrollHandWritingViewList = new ArrayList<>(scrollHandWritingViewLists);
        } else {
            mScrollHandWritingViewList.addAll(new ArrayList<>(scrollHandWritingViewLists));
        }
        setHandWritingViewPenSize();
        setHandWritingViewPenColor();
        setHandWritingViewListener();
        setHandWritingViewWriteOrRubber();
    }

    /**
     * These flags gate colours in checkoutIsAllowedPenColor and in the next pen popup. They do not
     * rebuild the layout or change the current colour.
     */
    public void setWhiteColorIsShow(boolean whiteColorIsShow) {
        mWhiteColorIsShow = whiteColorIsShow;
    }

    public void setRedColorIsShow(boolean redColorIsShow) {
        mRedColorIsShow = redColorIsShow;
    }

    public void setOrangeColorIsShow(boolean orangeColorIsShow) {
        mOrangeColorIsShow = orangeColorIsShow;
    }

    public HandWritingToolView registerClearStrokesObserver(HandToolObserver.IClearStrokesObserver iClearStrokesObserver) {
        this.mIClearStrokesObserver = iClearStrokesObserver;
        return this;
    }

    public HandWritingToolView registerToolConfigChangeObserver(HandToolObserver.IToolConfigChangeObserver iToolConfigChangeObserver) {
        this.mToolConfigChangeObserver = iToolConfigChangeObserver;
        return this;
    }

    public HandWritingToolView registerCloseActivityObserver(HandToolObserver.ICloseActivityObserver closeActivityObserver) {
        this.mCloseActivityObserver = closeActivityObserver;
        return this;
    }

    /**
     * Sends a new snapshot of the tool state to the config observer, if one is registered.
     */
    private void onToolConfigChange(){
        if(mToolConfigChangeObserver != null){
            mToolConfigChangeObserver.onConfigChange(getHandWritingConfig());
        }
    }

    /**
     * The snapshot holds the tool index, line type, graph shape (null when none), pen size, pen
     * colour and scratch-paper selection. restoreHandWritingConfig reads the same fields back.
     */
    public HandWritingToolMoreConfig getHandWritingConfig(){
        return new HandWritingToolMoreConfig(mSelectedToolIndex,
                mSelectChoicePenParameterBean.getPenDrawType(),
                mSelectedGraphType,
                mSelectedPenSize,
                mSelectChoicePenParameterBean.getPenColor(),
                getOtherToolViewIsSelect(OTHER_TOOL_TYPE_SCRATCH_PAPER),
                "" );
    }

    /**
     * Applies a saved snapshot; a null snapshot is ignored. The fields are set first, then the
     * button drawables follow the restored colour and line type, and last the canvases are updated
     * without telling the observer. The restored colour is not checked against the show flags.
     */
    public void restoreHandWritingConfig(HandWritingToolMoreConfig handWritingConfig){
        Log.d(TAG, "restoreHandWritingConfig: " + handWritingConfig);
        if(handWritingConfig == null){
            return;
        }

        mSelectedToolIndex = handWritingConfig.getSelectToolIndex();
        mSelectedGraphType = handWritingConfig.getDrawGraphicsType();
        mSelectedPenSize = handWritingConfig.getPenSize();
        setScratchPaperSelected(handWritingConfig.getScratchPaperIsSelect());
        mSelectChoicePenParameterBean.setPenDrawType(handWritingConfig.getDrawLineType());
        mSelectChoicePenParameterBean.setPenColor(handWritingConfig.getPenColorRes());
        updateSelectChoicePenParameterBean();
        resetHandwritingConfig(false);
    }

    /**
     * Read only when the pen popup opens.
     */
    public void setColorSelectListVisibility(boolean colorSelectListVisibility){
        this.mColorSelectListVisibility = colorSelectListVisibility;
    }

    /**
     * 设置 是否显示橙色
     */
    protected void setSimpleOrangeColorIsShow(boolean isShow){
        // This is true only when isShow is true and orange is still hidden: isShow true with the
        // flag false gives true != false. Any other case leaves the layout alone, so this method
        // can show orange but never hides it.
        boolean isResetUI = (isShow || mOrangeColorIsShow) != mOrangeColorIsShow ;
        if(isResetUI){
            Log.d(TAG, "setSimpleOrangeColorIsShow: 显示橙色，重置设置ui");
            mOrangeColorIsShow = true;
            // The reload rebuilds the toolbar and picks the starting pen again, so the newly
            // allowed colour can now be accepted.
            loadLayout();
        }
    }

    /**
     * Dismisses the popups of whichever managers have been created.
     */
    private void dismissPopupWindow() {
        if(mChoiceLinePopupManager != null){
            mChoiceLinePopupManager.dismissPopupWindow();
        }
        if(mChoiceGraphPopupManager != null){
            mChoiceGraphPopupManager.dismissPopupWindow();
        }
        if(mChoiceRubberClearAllPopupManager != null){
            mChoiceRubberClearAllPopupManager.dismissPopupWindow();
        }
    }

    /**
     * Type codes for the extra buttons, stored in each list item. They also select the branch
     * taken in onItemClick.
     */
    public static final int OTHER_TOOL_TYPE_SCRATCH_PAPER = 1;
    public static final int OTHER_TOOL_TYPE_SCREEN_SHOT = 2;
    public static final int OTHER_TOOL_TYPE_TAKE_PHOTO = 3;
    public static final int OTHER_TOOL_TYPE_MICRO_RECORD = 4;
    public static final int OTHER_TOOL_TYPE_COVER = 5;

}
