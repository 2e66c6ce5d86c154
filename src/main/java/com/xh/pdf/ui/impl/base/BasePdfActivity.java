/*
 * Shows a local PDF file with two handwriting layers over it, a main board and a scratch board,
 * along with head bars, page counters and an optional thumbnail strip. initView reads the launch
 * bundle and picks the synced or unsynced tool bar. It then sizes the container to the teacher's
 * aspect ratio in initArea and loads the file through loadPdfFile. The viewer's page, scroll, zoom
 * and render callbacks pass the page number, offsets and zoom ratio to both boards, so strokes
 * stay aligned with the page. Subclasses supply the role logic, click handling and the empty hooks
 * that run at those points. Shared fields such as curPage, isScroll, isFling and initZoom tie the
 * viewer callbacks to the thumbnail adapter.
 */
package com.xh.pdf.ui.impl.base;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ppt_module.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.business_module.interfaces.IBlackboard;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ToastUtils;
import com.xh.handwritingtool.bean.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.pdf.ui.impl.IPdfView;
import com.xh.pdf.utils.PdfDialogUtils;
import com.xh.pdf.utils.PreviewUtils;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.PdfInterceptRelativeLayout;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.ScreenUtil;

import java.io.File;

/**
 * PDF预览
 */
public abstract class BasePdfActivity extends BaseActivity<IPdfView, PdfPresenter> implements IPdfView, View.OnClickListener, IBlackboard {

    private static final String TAG = "BasePdfActivity";
    protected SynHeadBar synHeadBar;
    protected UnSynHeadBar unSynHeadBar;
    protected PdfHandWritingView handWritingView;
    protected PdfHandWritingView handWritingScratchView;
    protected PdfInterceptRelativeLayout rlContainer;
    protected HandWritingToolView handWritingTools;
    protected View statusBar;
    protected ZoomPDFView pdfView;
    protected String taskId = ""; //任务id
    protected String subTaskId;
    protected String desktopId = "";
    protected String sourceId = "";
    protected String taskName;//任务标题
    protected FrameLayout flContent;
    protected boolean isPreview;
    /**
     * Zoom that fits the widest page to the view width, set in onInitiallyRendered and reduced for
     * students whose container is narrower. The zoom listener and the scroll callback divide by
     * it, and it stays 0 until the first render.
     */
    protected float initZoom;// 初次打开的缩放比例

    @Deprecated
    protected boolean isFromPrepare;
    protected boolean isFromPrepareDeskTop;
    /**
     * One-based page number written by the page-change callback. The thumbnail adapter highlights
     * the item at position curPage - 1.
     */
    private int curPage;  //当前页
    protected TextView tvNavInfo;
    protected TextView tvNavInfo2;
    protected int originTotalNumber;
    /**
     * Turns false on the first ACTION_DOWN on the PDF. Until then setScroll leaves both boards
     * drawable, so scrolling that happens before any touch does not lock drawing.
     */
    private boolean isNoTouch = true;
    protected ImageView taskNarratorIv;
    /**
     * Ratio between the student's shown area and the teacher's area, computed in initArea and
     * corrected in onInitiallyRendered when teaScale is above 1.
     */
    protected float mScaleSize;
    protected View rlTitleLayout;
    protected int teaAreaHeight;
    protected int teaAreaWidth;
    protected int taskType = 0;

    /**
     * Last position offset reported by the page-scroll callback.
     */
    protected float scrollOffset;

    /**
     * Read once when the activity is constructed. dispatchTouchEvent uses it to locate the
     * thumbnail strip at the bottom of the screen.
     */
    protected int screenHeight = SimpleCommonUtils.getRealHeight();

    @Override
    public void onClick(View v) {
        baseClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A stylus press outside the thumbnail strip stops any fling and runs onScrollStop at once,
     * which re-enables drawing for teachers before the pen moves. The strip is taken as the bottom
     * recyclerView.getHeight() pixels: with screenHeight 1600 and a 200 px strip, a press at rawY
     * > 1400 passes straight through. The event is always dispatched normally afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            if (recyclerView != null && event.getRawY() > screenHeight - recyclerView.getHeight()) {
                //落在缩略图区域内，放行事件
            } else {
                // 停止惯性滑动
                pdfView.stopFling();
                onScrollStop();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 黑板接口
     */
    @Override
    public ViewGroup getBlackboardContainer() {
        return rlContainer;
    }

    @Override
    public ViewGroup getHandWritingToolContainer() {
        return synHeadBar.getToolContainer();
    }

    @Override
    public int getTaskType() {
        return taskType;
    }

    protected abstract void baseClick(View v);

    /**
     * 处理角色业务
     */
    public abstract void handlingRoleBusiness();

    @Override
    public boolean nativeStatusBarIsDark() {
        return true;
    }

    @Override
    protected void netWorkChange(boolean netWork, int type) {
    }


    public void onEveryPageChanged(int page) {

    }

    @Override
    public void onPageLoadRecoverCurPageNoteCache(int page) {

    }

    public abstract boolean isTeacher();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pdf;
    }

    protected Boolean isAutoSyn;

    /**
     * The bundle handling must finish before handlingRoleBusiness and presenter.onViewInit,
     * because those steps run after the presenter has received its data and area.
     */
    @Override
    public void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Both flags take their defaults when there is no bundle: isAutoSyn is false and
        // isFromPrepare is true.
        isAutoSyn = bundle != null && bundle.getBoolean("isAutoSyn");
        isFromPrepare = bundle == null || bundle.getBoolean("isFromPrepare", true);
        isPreview = getIntent().getBooleanExtra("class_task_preview", false);
        synHeadBar = findViewById(R.id.synHeadBar);
        unSynHeadBar = findViewById(R.id.unSynHeadBar);
        rlTitleLayout = unSynHeadBar;
        synHeadBar.getHandWritingTool().setHasGraphicsArc2(false);
        unSynHeadBar.getHandWritingTool().setHasGraphicsArc2(false);
        statusBar = generateFindViewById(R.id.status_bar_content);
        pdfView = (ZoomPDFView) generateFindViewById(R.id.dpf_view_preview_office_word);
        tvNavInfo = (TextView) generateFindViewById(R.id.tv_page_num_preview_office_word);
        tvNavInfo2 = (TextView) generateFindViewById(R.id.tv_page_num_preview_office_word2);
        rlContainer = (PdfInterceptRelativeLayout) generateFindViewById(R.id.rlContainer);
        flContent = (FrameLayout) generateFindViewById(R.id.fl_content);
        handWritingView = (PdfHandWritingView) generateFindViewById(R.id.handWritingView);
        handWritingScratchView = (PdfHandWritingView) generateFindViewById(R.id.handWritingScratchView);
        taskNarratorIv = (ImageView) generateFindViewById(R.id.taskNarratorIv);

        handWritingView.setRecentPointThreshold(400);
        handWritingScratchView.setRecentPointThreshold(400);

        HandWritingToolView synHandWritingTool = synHeadBar.getHandWritingTool();
        HandWritingToolView unSynHandWritingTool = unSynHeadBar.getHandWritingTool();
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && RoleJudgmentHelper.getInstance().isTeacherClient()) {
            synHandWritingTool.setDefaultPenColor(InitialPenColor.RED);
            unSynHandWritingTool.setDefaultPenColor(InitialPenColor.RED);
        }
        // Only the chosen tool bar is wired to the main board later in this method. The
        // scratch-paper button is made visible only on the unsynced bar.
        if (isAutoSyn) {
            handWritingTools = synHandWritingTool;
        } else {
            handWritingTools = unSynHandWritingTool;
            unSynHandWritingTool.setScratchPaperBtnVisibility(true);
        }
        // Preview mode hides the tools and turns off drawing on both boards. onScrollStop also
        // skips re-enabling drawing in preview.
        if (isPreview) {
            handWritingTools.setVisibility(View.GONE);
            handWritingView.setCanDraw(false);
            handWritingScratchView.setCanDraw(false);
        }

        // PDF单击时，智能显示或折叠工具
        pdfView.setSelected(true);
        // Only ACTION_UP inside the middle half of the screen width toggles the selected state and
        // the head bar. For example, with a width of 1920, x must lie between 480 and 1440. The
        // listener returns false, so the PDF still handles the gesture.
        pdfView.setTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isNoTouch = false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int screenWidth = SimpleCommonUtils.getRealWidth();
                    if (event.getX() > screenWidth / 4 && event.getX() < screenWidth * 3 / 4) {
                        pdfView.setSelected(!pdfView.isSelected());
                        if (pdfView.isSelected()) {
                            getSynHeadBar().animDown();
                        } else {
                            getSynHeadBar().animUp();
                        }
                    }
                }
                return false;
            }
        });


        //处理黑板逻辑
        handWritingView.setPivotX(0);
        handWritingView.setPivotY(0);
        handWritingScratchView.setPivotX(0);
        handWritingScratchView.setPivotY(0);
        handWritingTools.setHandWritingView(handWritingView);
        // Only the main board gets an intercept handler. It passes its flag to
        // pdfView.setIntercept, so drawing on the board can hold back PDF scrolling.
        handWritingView.setInterceptHandler(intercept -> pdfView.setIntercept(intercept));//黑板控制pdf滑动

        // Without a bundle nothing is loaded, taskId stays empty and the area is never set up. The
        // role hooks still run below.
        if (bundle != null) {
            boolean sync = bundle.getBoolean("sync", false);//同步模式/老师
            if (isTeacher()) {
                ClassRoomConfig.getInstance().setPdfSyncStatus(sync);  //true：同屏
            } else {//批量
                StudentClassRoomConfig.getInstance().setStuSyncStatus(sync);
            }
            teaAreaHeight = bundle.getInt("teaAreaHeight", 0);
            teaAreaWidth = bundle.getInt("teaAreaWidth", 0);
            // The default of 1 keeps the teaScale correction in onInitiallyRendered switched off.
            teaScale = bundle.getFloat("teaScale", 1);
            HLog.d("cb", "传进来的高度:" + teaAreaHeight + ">>传进来的宽度:" + teaAreaWidth);
            synHeadBar.setLocked(true);
            taskId = bundle.getString("taskId");
            subTaskId = bundle.getString("subTaskId");
            desktopId = bundle.getString("desktopId");
            sourceId = bundle.getString("sourceId");
            taskName = bundle.getString("taskMemo");
            // The prepare-desktop flag is true when the classroom pager's default position is 0.
            // Both getIsFromPrepareDeskTop and teaCurrentDeskIsPrepare return it.
            isFromPrepareDeskTop = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;
            originTotalNumber = bundle.getInt("originTotalNumber", 0);
            loadPath = bundle.getString("url");
            taskType = bundle.getInt("taskType", 0);
            HLog.d("cb", "taskType:" + taskType);
            // The presenter gets its data and the container is sized before loading starts, so the
            // render callbacks find them ready. A missing file goes to onPdfOpenError and shows a
            // toast instead.
            if (new File(loadPath).exists()) {
                presenter.setIntentData(loadPath, desktopId, sourceId, taskId, originTotalNumber, subTaskId, isAutoSyn);//存储必要的参数
                presenter.setTaskType(taskType);
                initArea(teaAreaHeight, teaAreaWidth);
                HLog.e("cb", "学生加载的同步地址是：" + loadPath);
                loadPdfFile(loadPath);
            } else {
                onPdfOpenError();
                ToastUtils.showShort("文件不存在，请重新下载！");
            }
        }

        handlingRoleBusiness();//处理角色
        presenter.onViewInit();//角色业务初始化完成
        if (isPreview) {
            presenter.setSlideCoverEnable(false);
        }
        HLog.d(TAG, "init this:" + this + " taskId:" + taskId);
    }

    /**
     * Moves the view from one own-height below its laid-out position back into place over 200 ms.
     * animDown is the reverse.
     */
    private void animUp(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        animator.setDuration(200);
        animator.start();
    }

    private void animDown(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        animator.setDuration(200);
        animator.start();
    }

    private SeekBar pdfSeekBar;
    private RecyclerView recyclerView;
    /**
     * Thumbnail width in pixels, taken from page 0's aspect ratio and thumbHeight. For example, a
     * 600x800 page with thumbHeight 300 gives 225. It is 0 until the first render.
     */
    int thumbWidth;

    /**
     * Built lazily on the first click of the expand button. It reads pdfView.getPageCount for the
     * seek-bar max and the item count, so the document must already be loaded. The seek bar works
     * in one-based pages and the list in zero-based positions.
     */
    private void initThumbnail() {
        llBottom = generateFindViewById(R.id.llBottom);
        pdfSeekBar = (SeekBar) generateFindViewById(R.id.pdfSeekBar);
        recyclerView = (RecyclerView) generateFindViewById(R.id.recycleView);

        llBottom.setVisibility(View.VISIBLE);
        pdfSeekBar.setMax(pdfView.getPageCount());
        pdfSeekBar.setProgress(curPage);
        // 屏幕宽度大于文档宽度时，拖动栏禁用
        int screenWidth = SimpleCommonUtils.getRealWidth();
        // The seek bar is disabled when all thumbnails plus 10 dp gaps fit on screen. Assuming 10
        // dp is 20 px, 10 pages of 225 px need 2450 px, which exceeds a width of 1920, so the bar
        // stays enabled.
        if (pdfView.getPageCount() * (thumbWidth + DensityUtil.dp2px(10)) < screenWidth) {
            pdfSeekBar.setEnabled(false);
        }
        pdfSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int mProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from the page callback are ignored here. Only
                // user drags preview the page number and scroll the strip.
                if (!fromUser) return;
                mProgress = progress;
                tvNavInfo.setText(progress + "/" + pdfView.getPageCount());
                tvNavInfo2.setText(progress + "/" + pdfView.getPageCount());
                recyclerView.scrollToPosition(progress - 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The PDF jumps only when the drag is released. progress - 1 turns the one-based page
            // into the viewer's zero-based index.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mProgress = seekBar.getProgress();
                pdfView.stopFling();
                pdfView.jumpTo(mProgress - 1);
                recyclerView.scrollToPosition(mProgress - 1);
                myNotifyDataChange();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // While the list is settling, isFling makes binds show a transparent image instead of
        // rendering a page bitmap. When it goes idle, every item is rebound so the real thumbnails
        // load.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    isFling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isFling = false;
                    myNotifyDataChange();
                } else {
                    isFling = false;
                }
            }
        });
        recyclerView.setAdapter(new RecyclerView.Adapter<Holder>() {

            // One renderer for the file is created per adapter and reused by every bind.
            PreviewUtils previewUtils = new PreviewUtils(loadPath, pdfView);

            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_thumbnail, parent, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pdfView.stopFling();
                        // The adapter position is zero-based. The seek bar and onPageChange expect
                        // one-based pages, hence the + 1.
                        pdfView.jumpTo(holder.getAdapterPosition());
                        pdfSeekBar.setProgress(holder.getAdapterPosition() + 1);
                        onPageChange(holder.getAdapterPosition() + 1);
                        handWritingView.cancelGeometryView();
                        handWritingScratchView.cancelGeometryView();
                        myNotifyDataChange();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                // While the PDF is scrolling (isScroll), no thumbnail is highlighted. Otherwise
                // the item at curPage - 1 gets the highlight colour.
                if (isScroll) {
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                } else if (curPage - 1 == position) {
                    holder.itemView.setBackgroundColor(0xFF458FFD);
                } else {
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
                if (!isFling) {
                    previewUtils.loadBitmapFromPdf(holder.ivImage, position, 122);
                } else {
                    holder.ivImage.setImageResource(R.color.color_transparent);
                }
                holder.tvIndex.setText(String.valueOf(position + 1));
            }

            @Override
            public int getItemCount() {
                return pdfView.getPageCount();
            }
        });
        recyclerView.scrollToPosition(curPage - 1);
        myNotifyDataChange();
    }

    /**
     * Clears isScroll before rebinding so that the current-page highlight returns. It must only
     * run after initThumbnail has set the adapter.
     */
    private void myNotifyDataChange() {
        isScroll = false;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private View llBottom;
    private boolean isScroll;

    /**
     * Does nothing when showThumbnail is false. Both head bars share one listener and start
     * selected.
     */
    protected void showExpanseView() {//缩略图
        if (!showThumbnail) return;
        View.OnClickListener expanseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView == null) {
                    initThumbnail();
                }
                // The first click passes true. The selected state then flips to false, tvNavInfo2
                // is hidden and llBottom slides up from its own height into place. The next click
                // reverses each step.
                boolean selected = synHeadBar.getExpanseView().isSelected();
                showThumbnail(selected);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        synHeadBar.getExpanseView().setOnClickListener(expanseListener);
        unSynHeadBar.getExpanseView().setOnClickListener(expanseListener);
        synHeadBar.getExpanseView().setSelected(true);
        unSynHeadBar.getExpanseView().setSelected(true);
    }

    private boolean showThumbnail = true;

    private void showThumbnail(boolean selected) {
        synHeadBar.getExpanseView().setSelected(!selected);
        unSynHeadBar.getExpanseView().setSelected(!selected);

        //显示
        if (!selected) {
            tvNavInfo2.setVisibility(View.VISIBLE);
            animDown(llBottom);
        } else {
            tvNavInfo2.setVisibility(View.GONE);
            animUp(llBottom);
        }
    }

    @Override
    public float getInitZoom() {
        return initZoom;
    }

    public float getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Takes a one-based page. It does nothing until the thumbnail strip exists.
     */
    public void onPageChange(int page) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(page - 1);
            myNotifyDataChange();
        }
    }

    private boolean isFling;

    /**
     * Used only as a source of callbacks; it has no layout of its own. setScroll marks scrolling,
     * and once the PDF has been touched it turns drawing off on both boards. hide and hideDelayed
     * both count as the end of a scroll.
     */
    private ScrollHandle scrollHandle = new ScrollHandle() {
        @Override
        public void destroyLayout() {

        }

        @Override
        public void setupLayout(PDFView pdfView) {

        }

        @Override
        public void setScroll(float position) {
            if (!isNoTouch) {
                handWritingView.setCanDraw(false);
                handWritingScratchView.setCanDraw(false);
            }
            isScroll = true;
            onPdfScroll();
        }

        @Override
        public void hide() {
            onScrollStop();
        }


        @Override
        public void hideDelayed() {
            onScrollStop();
        }


        @Override
        public void setPageNum(int pageNum) {

        }

        @Override
        public boolean shown() {
            return true;
        }

        @Override
        public void show() {

        }
    };

    /**
     * Created with the looper of the thread that constructs the activity.
     */
    Handler mPageHandler  = new Handler();

    /**
     * Debounces page changes. Each call drops anything still pending on this handler, so only the
     * last page within 100 ms reaches onEveryPageChanged. For example, flipping 3, 4, 5 quickly
     * reports only 5. Nothing is reported after the activity is destroyed.
     */
    private void onEveryPagedChangedDelay(int currentPage) {
        mPageHandler.removeCallbacksAndMessages(null);
        mPageHandler.postDelayed(() -> {
            if (isDestroyAlready) {
                return;
            }
            onEveryPageChanged(currentPage);
        }, 100);
    }

    /**
     * Only a teacher outside preview gets drawing turned back on here. For students, the boards
     * stay as setScroll left them. The strip is then refreshed and scrolled to curPage.
     */
    protected void onScrollStop() {
        isScroll = false;
        if (isTeacher() && !isPreview) {
            handWritingView.setCanDraw(true);
            handWritingScratchView.setCanDraw(true);
        }
        onPdfScrollEnd();
        onPageChange(curPage);
    }

    /**
     * Teacher's scale from the bundle, defaulting to 1. scale holds the current zoom divided by
     * initZoom.
     */
    private float teaScale;
    private float scale;

    private String loadPath;

    public void loadPdfFile(String localPath) {//pdf画布加载背景
        // 缩放监听
        pdfView.setZoomListener((detectorScale, focal) -> {
            scale = detectorScale / initZoom;
            handWritingView.onScale(scale);
            handWritingScratchView.onScale(scale);
            pdfZoom(detectorScale, scale, focal);
        });
        pdfView.fromFile(new File(localPath))//文件
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // The viewer's page index is zero-based, while curPage and the counters
                        // are one-based.
                        curPage = page + 1;
                        tvNavInfo.setText((page + 1) + "/" + pageCount);
                        tvNavInfo2.setText((page + 1) + "/" + pageCount);
                        if (recyclerView != null) {
                            // The seek bar and the list are created together in initThumbnail, so
                            // the null check on recyclerView covers both.
                            pdfSeekBar.setProgress(curPage);
                            recyclerView.scrollToPosition(page);
                        }
                        onEveryPagedChangedDelay(curPage);
                    }
                })
                .onLoad(nbPages -> {//OnLoadComplete那个接口
                    tvNavInfo.setText("1/" + nbPages);
                    tvNavInfo2.setText("1/" + nbPages);
                    HLog.d(TAG, "pdf load 1 /" + nbPages);
                })
                .enableAnnotationRendering(true)
                .password(null)
                .onPageScroll(new OnPageScrollListener() {//OnPageScrollListener那个接口
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                        isBottom = false;
                        // isBottom is set when the scroll fraction gets within about one millionth
                        // of 1. The tolerance lets float rounding at the very end still count.
                        if (positionOffset >= 0.999999f) {
                            isBottom = true;
                        }
                        scrollOffset = positionOffset;
                        // Offsets are divided by the zoom ratio so the boards scroll in unzoomed
                        // units. For example, a y offset of -1200 at ratio 2 becomes -600.
                        float zoom = pdfView.getZoom() / initZoom;
                        // pdf界面滚动时，同时滚动黑板上已绘制轨迹
                        handWritingView.scroll((int) (pdfView.getCurrentXOffset() / zoom), (int) (pdfView.getCurrentYOffset() / zoom));
                        handWritingScratchView.scroll((int) (pdfView.getCurrentXOffset() / zoom), (int) (pdfView.getCurrentYOffset() / zoom));
                        pdfPageScroll(page, zoom, positionOffset);
                    }
                }).linkHandler(null)
                .enableDoubletap(false)//双击
                .scrollHandle(scrollHandle)
                .enableAntialiasing(true)//更好的抗锯齿支持,但会使渲染更慢
                .spacing(0)//更新页面间的间距
                .pageFitPolicy(FitPolicy.HEIGHT)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages) {
                        float maxWidth = 0;
                        int index = 0;
                        for (int i = 0; i < pdfView.getPageCount(); i++) {
                            if (pdfView.getPageSize(i).getWidth() > maxWidth) {
                                maxWidth = pdfView.getPageSize(i).getWidth();
                                index = i;
                            }
                        }
                        pdfView.fitToWidth(index);
                        initZoom = pdfView.getZoom(); //初次宽度适应屏幕,算出缩放比例
                        float pdfWidth = pdfView.getWidth();
                        int width = rlContainer.getLayoutParams().width;
                        // A student whose container has an explicit width scales the base zoom by
                        // container width over view width. For example, 1.2 × 1600 / 1920 gives
                        // 1.0.
                        if (!isTeacher() && width > 0) {//对比当前界面的缩放
                            initZoom = initZoom * width / pdfWidth;
                        }
                        XHSPUtil.put("pdf_scale", initZoom);
                        XHSPUtil.put("screen_full_height", ScreenUtil.getScreenTotalHeight(BasePdfActivity.this));
                        // Zoom is limited to between the base zoom and three times the base zoom.
                        pdfView.setMinZoom(initZoom);//设置最小(默认)缩放
                        pdfView.setMaxZoom(initZoom * 3);//设置最大缩放
                        // The stroke threshold for both boards is set to three times the screen's
                        // pixel area.
                        int maxSize = ScreenUtil.getScreenWidth(BasePdfActivity.this) * ScreenUtil.getScreenHeight(BasePdfActivity.this) * 3;
                        handWritingView.setStrokesThreshold(maxSize);
                        handWritingScratchView.setStrokesThreshold(maxSize);
                        HLog.d(TAG, "teaScale " + teaScale + " initZoom " + initZoom + " width:" + rlContainer.getLayoutParams().width + " pdfWidth:" + pdfWidth);

                        //老师比例缩得太大了
                        if (teaScale > 1.001f) {
                            mScaleSize /= (teaScale / initZoom);
                            HLog.d(TAG, "矫正后比例 " + mScaleSize);
                            if (isTeacher()) {
                                ClassRoomConfig.getInstance().setScareSize(mScaleSize);
                            } else {
                                StudentClassRoomConfig.getInstance().setScareSize(mScaleSize);
                            }
                        }

                        // Sums the unzoomed page heights and hands the total, scaled by the base
                        // zoom, to the presenter. The compound += converts the running sum to int
                        // at each step.
                        int totalHeight = 0;
                        for (int i = 0; i < pdfView.getPageCount(); i++) {
                            totalHeight += pdfView.getPageSize(i).getHeight();
                        }
                        presenter.setPDFHeight(totalHeight * initZoom);
                        thumbWidth = (int) (thumbHeight * pdfView.getPageSize(0).getWidth() / pdfView.getPageSize(0).getHeight());
                        onRender();
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        onPdfOpenError();
                    }
                })
                .load();
    }

    /**
     * Thumbnail height of 122 dp, converted to pixels.
     */
    int thumbHeight = DensityUtil.dp2px(122);
    protected boolean isBottom;

    protected void onPdfScroll() {

    }

    protected void onPdfScrollEnd() {

    }

    protected void onRender() {

    }

    protected void pdfPageScroll(int page, float zoom, float positionOffset) {

    }

    protected void onPdfOpenError() {

    }

    protected void pdfZoom(float detectorScale, float scale, PointF focal) {

    }

    /**
     * Sizes the image from thumbHeight and the current thumbWidth when the holder is created. A
     * holder created while thumbWidth is still 0 keeps a zero width.
     */
    private class Holder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvIndex;

        public Holder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvIndex = itemView.findViewById(R.id.tvIndex);
            ivImage.getLayoutParams().height = thumbHeight;
            ivImage.getLayoutParams().width = thumbWidth;
            ivImage.setLayoutParams(ivImage.getLayoutParams());
        }
    }

    /**
     * Fits the teacher's aspect ratio inside this screen and sizes the container to match. For
     * example, a teacher area of 1920x1080 (1.78) on a 2000x1200 screen (1.67) takes the first
     * branch: height 1080 × 2000 / 1920 = 1125 and scale 2000 / 1920 ≈ 1.04. A zero dimension only
     * sets the scale to 1 and leaves the container and modules untouched.
     */
    protected void initArea(int areaHeight, int areaWidth) {
        presenter.setTeaAreaHeightAndWidth(areaHeight, areaWidth, teaScale);
        if (areaHeight == 0 || areaWidth == 0) {//老师未传递
            if (isTeacher()) {
                ClassRoomConfig.getInstance().setScareSize(1);
            } else {
                StudentClassRoomConfig.getInstance().setScareSize(1);
            }
            return;
        }
        float area = (float) areaWidth / areaHeight;
        HLog.d(TAG, "setArea: 老师的宽=" + areaWidth + "，高=" + areaHeight + "，宽高比 =" + area);
        int showHeight = SimpleCommonUtils.getRealHeight();
        int showWidth = SimpleCommonUtils.getRealWidth();
        float show = (float) showWidth / showHeight;
        HLog.d(TAG, "setArea: 学生的宽=" + showWidth + "，高=" + showHeight + "，宽高比 =" + show);
        if (area >= show) {
            showHeight = areaHeight * showWidth / areaWidth;
            if (showWidth == areaWidth) {
                mScaleSize = 1;    //都是100%
            } else {
                mScaleSize = (float) showWidth / areaWidth;
            }
            Log.d(TAG, "mScaleSize:" + mScaleSize + " stuAreaWidth:" + showWidth + " teaAreaWidth:" + areaWidth);
        } else {
            // Here the teacher's area is relatively taller. For example, 1600x1200 on 2000x1200
            // keeps height 1200 and gives width 1600 with a scale of exactly 1.
            showWidth = areaWidth * showHeight / areaHeight;
            if (showHeight == areaHeight) {
                mScaleSize = 1;
            } else {
                mScaleSize = (float) showHeight / areaHeight;
            }
            Log.d(TAG, "mScaleSize:" + mScaleSize + " stuAreaHeight:" + showHeight + " teaAreaHeight:" + areaHeight);
        }

        // A ratio above 10 shows a dialog whose confirm closes the activity. The scale is reset to
        // 1 and the method returns before resizing or initialising any module.
        if (mScaleSize > 10) {//缩放比例异常，提示退出并按1处理
            Log.e(TAG, "缩放比例异常: " + mScaleSize);
            PdfDialogUtils PdfDialogUtils = new PdfDialogUtils();
            PdfDialogUtils.showConfirmDialog("缩放比例计算异常，请退出重试！", false, this::finshActivity);
            mScaleSize = 1;
            return;
        }

        // The container is resized first. The role-specific presenter module then receives the
        // same shown size, and the scale is stored in that role's config.
        ViewGroup.LayoutParams layoutParams = rlContainer.getLayoutParams();
        layoutParams.height = showHeight;
        layoutParams.width = showWidth;
        rlContainer.setLayoutParams(layoutParams);
        if (isTeacher()) {
            presenter.initTeaModule(showHeight, showWidth);
            ClassRoomConfig.getInstance().setScareSize(mScaleSize);//设置缩放比例
        } else {
            presenter.initStuModule(showHeight, showWidth);
            StudentClassRoomConfig.getInstance().setScareSize(mScaleSize);
        }

        ZhLog.log("缩放比例是:" + mScaleSize);
        android.util.Log.d(TAG, "initArea:  学生最后显示宽=" + showWidth + "，高=" + showHeight);
        ZhLog.log("显示参数: screenHeight：" + showHeight + "  showWidth:" + showWidth);
    }

    /**
     * All three cleanup calls share one try block, so the first one that throws skips the rest and
     * only logs the message.
     */
    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        try {
            presenter.clearPdfSyncStatus(isTeacher());
            ScreenshotViewUtil.getInstance().destroyUtil();
            PdfBridgeManager.getInstance().getAnswerSheetInterface().clearCache();
        } catch (Exception e) {
            ZhLog.log(e.getMessage());
        }

    }

    @Override
    public PdfPresenter initPresenter() {
        return new PdfPresenter(this);
    }

    @Override
    public SynHeadBar getSynHeadBar() {
        return synHeadBar;
    }

    @Override
    public PdfHandWritingView getHandWritingView() {
        return handWritingView;
    }

    /**
     * The scratch board, which draws and scrolls alongside the main board but has no intercept
     * handler.
     */
    @Override
    public PdfHandWritingView getHandWritingScratchView() {
        return handWritingScratchView;
    }

    @Override
    public String getTaskDetailId() {
        return taskId;
    }

    @Override
    public void finshActivity() {
        finish();
    }

    @Override
    public boolean getIsFromPrepareDeskTop() {
        return isFromPrepareDeskTop;
    }

    @Override
    public RelativeLayout getRlContainer() {
        return rlContainer;
    }

    @Override
    public ZoomPDFView getZoomPdfView() {
        return pdfView;
    }

    /**
     * Returns the local file path read from the bundle's "url" entry, not a web address.
     */
    @Override
    public String getWebViewUrl() {
        return loadPath;
    }

    @Override
    public View getRlTitleLayout() {
        return rlTitleLayout;
    }

    @Override
    public void setTitleLayoutVisible(int visible) {
        rlTitleLayout.setVisibility(visible);
    }

    @Override
    public HandWritingToolView getHandWritingToolsView() {
        return handWritingTools;
    }

    @Override
    public boolean teaCurrentDeskIsPrepare() {
        return isFromPrepareDeskTop;
    }

    /**
     * Always taken from the unsynced head bar, whichever bar is active.
     */
    @Override
    public ImageView getIvDraftView() {
        return unSynHeadBar.getDraftView();
    }

    @Override
    public void switchNarratorViewStatus(boolean isFront) {

    }
}
