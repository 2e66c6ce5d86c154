/*
 * Shows a teacher's task images in a pager where each page has a remark handwriting layer, a
 * scratch layer and at most one recorded micro-lesson attachment. Loaded material arrives through
 * setImageMaterialData, which builds the pager. Page changes move the activity's handwriting tools
 * to the new page and refresh mSmallClassList. On save, updateDate writes each page's strokes to
 * local files, compares MD5s with stored ones and queues changed paths in pathList; the handler
 * later maps the uploaded URLs back onto the entities and calls updateImage. Recording, upload and
 * delete callbacks share mSmallClassItem and mSmallClassItemList, so each result lands on the page
 * where the action started.
 */
package com.xh.simple.tea.ui.impl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.FileMD5DaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.inter.IHandWritingStokesObserver;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.ImageLongClickAssist;
import com.xh.common.widget.IndicatorView;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.microclass.RecordManager;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.simple.tea.presenter.impl.TeacherImagePresenter;
import com.xh.simple.tea.ui.ITeacherImageView;
import com.xh.simple_module.R;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.image.adapter.SimpleImagePagerAdapter;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.tea.manager.ImageSmallClassPlayManager;
import com.xh.tea.manager.ImageTeaSmallClassManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.tea.weiget.ImageHandwritingPagerGroup;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHFileUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc ：教师图片的fragment
 */
public class TeacherImageFragment extends BaseFragment<ITeacherImageView, TeacherImagePresenter> implements ITeacherImageView, ViewPager.OnPageChangeListener,
        HandToolObserver.IAddScratchPaperObserver,
        SingleCorrectPagerClickListener.RecordItemClickListener,
        SingleCorrectPagerClickListener.ImageItemClickListener,
        IHandWritingStokesObserver,
        HandToolObserver.IClearStrokesObserver {
    private final String TAG = "TeacherImageFragment";
    /**
     * Task id and memo are read from the fragment arguments in onCreate, before initView uses them
     * for the detail request, the DAO queries and the long-click helper.
     */
    private String mTaskId;
    private String memo;

    /**
     * Built in initViewPager, so it stays null until the image list arrives; the page-change,
     * scratch-toggle and recording callbacks all dereference it.
     */
    private SimpleImagePagerAdapter mSimpleImagePagerAdapter;

    /**
     * Detail entities of the loaded material. Callbacks index it by pager position, while the
     * stroke save loops match entries by getUrlIndex against each page's own index.
     */
    private List<MaterialInfoDetailEntity> mImageInfoList;
    /**
     * Pager size taken from the root view during the first initViewPager; zero means it has not
     * been read yet.
     */
    private int mViewPagerHeight;
    private int mViewPagerWidth;

    private RelativeLayout mRlContent;
    private ViewPagerSlide mViewPagerSlide;
    private IndicatorView mIndicatorView;
    /**
     * Page count, also used as the offscreen page limit, so every page stays attached and the
     * child-view loops in updateDate, stokesChanged and saveTempStokes reach each page.
     */
    private int mPageSize;
    /**
     * Task type from the arguments (default 0), forwarded to presenter.updateImage after the
     * strokes are uploaded.
     */
    private int mTaskType;
    /**
     * Set when the prepare-sync event has already detached the recording and click listeners, so
     * onDestroy does not detach them a second time.
     */
    private boolean isSynDes;

    private MaterialInfoEntity mMaterialInfoEntity;

    /**
     * 是否是我的答案列表跳进的
     */
    private boolean mIsFromAnswerList;
    /**
     * 是否是预览模式
     */
    private boolean mIsPreviewMode;

    private ImageTeaSmallClassManager mImageTeaSmallClassManager;
    private ImageSmallClassPlayManager mImageSmallClassPlayManager;

    /**
     * Floating-menu helper for image long presses; onPageSelected keeps its position in step with
     * the pager.
     */
    private ImageLongClickAssist mImageLongClickAssist;

    // 图片微课 一个图片问题只有一个附件
    private ImageRecordReqBean.ImageSmallClassInfo mSmallClassInfo;
    /**
     * Attachment index captured on long click and passed to the delete request together with
     * mSmallClassInfo.
     */
    private int mIndex;
    /**
     * Attachment list of the page currently shown, reloaded from the manager in initViewPager and
     * onPageSelected; the record listener allows a capture only while it is empty.
     */
    private List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassList;
    // 正在上传或删除的微课所属的页面及其附件列表
    private int mSmallClassItem;
    private List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassItemList;

    /**
     * Handler bound to the looper of the thread that creates the fragment. It receives upload
     * results from doUploadFileSuc (what 1) and doUploadFileFail (what 2).
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 1) {
                try {
                    hideProgress();
                    // Result URLs are paired with pathList by index, so resultList.get(i) belongs
                    // to pathList.get(i); a null list or a size mismatch shows an error toast and
                    // nothing is saved.
                    List<String> resultList = (List<String>) msg.obj;
                    if (resultList==null || pathList==null|| resultList.size() != pathList.size()) {
                        showToast("笔迹上传错误！");
                        return;
                    }
                    if (pathList != null && pathList.size() > 0) {
                        for (int i = 0; i < pathList.size(); i++) {
                            String path = pathList.get(i);
                            // Each queued path is checked against every entity's temp remark path
                            // and temp scratch path. For example, pathList [remarkA, paperA] with
                            // results [u0, u1] sets imgHandwriting to u0 and draftHandwriting to
                            // u1 on the entity that owns those paths.
                            for (MaterialInfoDetailEntity entity : mImageInfoList) {
                                if(TextUtils.isEmpty(path)){
                                    continue;
                                }
                                if (path.equals(entity.getTempRemarkStokes())) {
                                    entity.setImgHandwriting(resultList.get(i));
                                }
                                if (path.equals(entity.getTempScratchPaperStokes())) {
                                    entity.setDraftHandwriting(resultList.get(i));
                                }
                            }
                        }
                    }
                    // All entities, changed or not, are sent in one update request together with
                    // the task type.
                    ImageCreateReqBean bean = new ImageCreateReqBean(mImageInfoList, mTaskId);
                    presenter.updateImage(bean, mTaskType);
                } catch (Exception e) {
                    e.printStackTrace();
                    HLog.d("xhhyj", e.getMessage());
                }
            }
            // The failure message carries the error code in arg1 and the error text in obj, as
            // packed by doUploadFileFail.
            if (msg.what == 2) {
                showToast("笔迹上传失败，errorCode:" + msg.arg1 + ",errorStr:" + msg.obj);
            }

        }
    };
    /**
     * Paths queued for upload. updateDate clears and refills it, the handler pairs upload results
     * with it, and setFileMd5 records hashes for it.
     */
    private List<String> pathList = new ArrayList<>();

    @Override
    public int layoutId() {
        return R.layout.fragment_teacher_image;
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void initView() {
        presenter.getCurrentRelation();

        // The content, pager and indicator views are bound here; initViewPager and onPageSelected
        // use the pager and indicator later.
        mRlContent = generateFindViewById(R.id.rl_fragment_content);
        mViewPagerSlide = generateFindViewById(R.id.image_check_view_pager);
        mIndicatorView = generateFindViewById(R.id.image_image_check_indicator);

        presenter.getTaskDetail(mTaskId,mIsFromAnswerList);
       // Registers the recording listener with the activity so captures and upload results reach
       // mOnRecordListener.
       registerSmallClass();

        mImageTeaSmallClassManager = new ImageTeaSmallClassManager((BaseActivity) getActivity(), mTaskId);

        mImageSmallClassPlayManager = new ImageSmallClassPlayManager();

        // Makes this fragment both the attachment click receiver and the image click receiver on
        // the shared listener instance; clearWkListener clears it again.
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this);
        SingleCorrectPagerClickListener.newInstance().setImageItemClickListener(this);

        mImageLongClickAssist = new ImageLongClickAssist((BaseActivity) getActivity());
        mImageLongClickAssist.setTaskId(mTaskId);
        mImageLongClickAssist.setMemo(memo);
        mImageLongClickAssist.setSourceFrom(3);
    }

    @Override
    public TeacherImagePresenter initPresenter() {
        return new TeacherImagePresenter();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView, so mTaskId and the flags are set when the detail request is made.
        // Missing keys fall back to 0 or false, and a missing bundle leaves mTaskId null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            memo = bundle.getString("taskMemo");
            mTaskType = bundle.getInt("taskType", 0);
            mIsFromAnswerList = bundle.getBoolean("is_from_answer_list", false);
            mIsPreviewMode = bundle.getBoolean("class_task_preview", false);
        }
    }

    @Override
    public void setImageMaterialData(MaterialInfoEntity data) {
        // Stores the material, returns with a toast if it or getImage is null, then takes the list
        // from getImages. A null or empty list only shows a failure toast and leaves the pager
        // unbuilt.
        mMaterialInfoEntity = data;
        if (mMaterialInfoEntity == null || mMaterialInfoEntity.getImage() == null) {
            ToastUtils.showShortSafe("图片信息为空!");
            return;
        }
        mImageInfoList = mMaterialInfoEntity.getImages();
        if (mImageInfoList != null) {
            mPageSize = mImageInfoList.size();
            if (mPageSize > 0) {
                initViewPager();
            } else {
                HLog.d(TAG, "获取数据问题 集合为空"
                );
                ToastUtils.showShortSafe("获取数据失败!");
            }
        } else {
            HLog.d(TAG, "获取数据问题 集合为空"
            );
            ToastUtils.showShortSafe("获取数据失败!");
        }
    }

    public boolean isImageEmpty(){
        // Returns true and shows a toast when no material is loaded, getImage is null or getImages
        // has no items; otherwise returns false without a toast.
        if ((mMaterialInfoEntity == null || mMaterialInfoEntity.getImage() == null)||(mMaterialInfoEntity.getImages().size()==0)) {
            ToastUtils.showShortSafe("图片信息为空!");
            return true;
        }
        return false;
    }

    /**
     * 获取图片信息
     */
    public void getImageMaterialData() {
        // Needs a loaded material because the reload queries by its material id. In call() the
        // entity is read from the DAO; in onResult its images are re-indexed through the helper
        // and passed to setImageMaterialData, which rebuilds the pager.
        if(mMaterialInfoEntity==null){
            return;
        }
        new AbstractRxAsyncTask<MaterialInfoEntity>() {
            @Override
            protected MaterialInfoEntity call() {
                return MaterialInfoEntityDaoHelper.newInstance().query(mMaterialInfoEntity.getMaterialId());
            }

            @Override
            protected void onResult(MaterialInfoEntity result) {
                MaterialInfoEntityDaoHelper.newInstance().setIndex(result.getImages());
                setImageMaterialData(result);

            }
        };
    }

    /**
     * 初始化滑层器
     */
    private void initViewPager() {
        // Width and height are read only while still zero, so later rebuilds reuse the first size
        // measured.
        if (mViewPagerHeight == 0) {
            mViewPagerHeight = mRootView.getHeight();
        }
        if (mViewPagerWidth == 0) {
            mViewPagerWidth = mRootView.getWidth();
        }
        mViewPagerSlide.setEnabled(false);

        // The adapter gets a fresh DAO query of the task's detail rows rather than mImageInfoList,
        // so it shows the locally stored state, including temp stroke paths and attachment JSON.
        List<MaterialInfoDetailEntity> materialInfoDetailEntityDaoHelpers = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId);

        mSimpleImagePagerAdapter = new SimpleImagePagerAdapter(getContext(), mIsPreviewMode, materialInfoDetailEntityDaoHelpers,
                mViewPagerWidth, mViewPagerHeight, this, mViewPagerSlide, new ILoadSuccessObserver() {
            @Override
            public void onImageLoadSuccess() {
                //延迟后重置当前页的手写工具
                ViewHandler.runOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getActivity() != null) {
                                ImageHandwritingPagerGroup image = mSimpleImagePagerAdapter.getHandwritingViewPagerGroup(mViewPagerSlide.getCurrentItem());
                                ((TeacherImageActivity) getActivity()).resetHandWritingToolsView(image.getTeaRemarkHandWritingView(), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }
        });
        mViewPagerSlide.setAdapter(mSimpleImagePagerAdapter);
        mViewPagerSlide.setOffscreenPageLimit(mPageSize);
        mViewPagerSlide.setCurrentItem(0);
        mViewPagerSlide.addOnPageChangeListener(this);

        // With one page the indicator is hidden (INVISIBLE keeps its space); otherwise each
        // indicator tap moves the pager to that position.
        if (mPageSize == 1) {
            mIndicatorView.setVisibility(View.INVISIBLE);
        } else {
            mIndicatorView.setVisibility(View.VISIBLE);
            mIndicatorView.setTotalCount(mPageSize, new IndicatorView.IIndicatorClickObserver() {
                @Override
                public void onIndicatorClick(int position) {
                    mViewPagerSlide.setCurrentItem(position);
                }
            });
        }

        // The page listener is added after setCurrentItem(0), so onPageSelected does not run for
        // the first page, and its attachment list is loaded here instead.
        int currentItem = mViewPagerSlide.getCurrentItem();
        MaterialInfoDetailEntity entity = mImageInfoList.get(currentItem);
        mSmallClassList = mImageTeaSmallClassManager.getImageSmallClassInfos(entity);

    }


    @Override
    public void showTaskDeleted() {
        // Single-button dialog; confirming finishes the host activity if the fragment is still
        // attached, and the second-button callback does nothing.
        CommonDialogHelper.getInstance()
                .setMsgContent(getResources().getString(R.string.task_has_delete))
                .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if(getActivity()!=null){
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }

    @Override
    public void doUploadFileSuc(List<String> result) {
        // Results are posted to the handler instead of being handled inline, so the entity updates
        // and the presenter call run on the handler's thread.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = result;
        if(handler!=null){
            handler.sendMessage(msg);
        }
    }

    @Override
    public void doUploadFileFail(int errorCode, String errorStr) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = errorCode;
        msg.obj = errorStr;
        if(handler!=null){
            handler.sendMessage(msg);
        }
    }

    /**
     * Set by setStorkeChanged and by the stroke observers onLocalStrokesChanged and onClearAll;
     * stokesChanged inspects content only while it is true.
     */
    private boolean isStrokesChanged;

    @Override
    public void setStorkeChanged(boolean isStrokeChanged) {
        this.isStrokesChanged= isStrokeChanged;
    }

    @Override
    public void setFileMd5() {
        // Stores hashes for each path of the last upload batch, so the next updateDate compares
        // against them and skips files that have not changed.
        FileMD5DaoHelper.newInstance().insertFileMd5(pathList);
    }

    @Override
    public void needClose() {
        ((TeacherImageActivity) getActivity()).needClose();
    }

    public MaterialInfoEntity getMaterialInfoEntity() {
        return mMaterialInfoEntity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // If the new page's scratch layer is visible, the tools attach to it in scratch mode;
        // otherwise the remark layer is used, so the tool state matches what the page shows.
        TeacherImageActivity mActivity = (TeacherImageActivity) getActivity();
        if (mActivity == null) {
            return;
        }
        ImageHandwritingPagerGroup viewGroup = mSimpleImagePagerAdapter.getHandwritingViewPagerGroup(mViewPagerSlide.getCurrentItem());
        HandWritingView handWritingView = viewGroup.getTeaScratchHandwritingView();
        if (handWritingView.getVisibility() == View.VISIBLE) {
            mActivity.resetHandWritingToolsView(handWritingView, true);
        } else {
            mActivity.resetHandWritingToolsView(viewGroup.getTeaRemarkHandWritingView(), false);
        }

        // The indicator, attachment list and long-click helper follow the new page, so later
        // recording, deletion and menu actions target it.
        mIndicatorView.setSelectedIndex(position);//置该位置
        int currentItem = mViewPagerSlide.getCurrentItem();
        MaterialInfoDetailEntity entity = mImageInfoList.get(currentItem);

        mSmallClassList = mImageTeaSmallClassManager.getImageSmallClassInfos(entity);

        mImageLongClickAssist.setPosition(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * 上传笔迹文件
     */

    public void updateDate() {
        // Progress stays visible until the upload result arrives (the handler hides it) or until
        // no path turns out to be queued.
        showProgress();
        // Only attached pager children are scanned. Each child reports its own page index, which
        // is matched to the entity whose getUrlIndex equals it.
        int count = mViewPagerSlide.getChildCount();
        pathList.clear();
        for (int i = 0; i < count; i++) {
            ImageHandwritingPagerGroup childView = (ImageHandwritingPagerGroup) mViewPagerSlide.getChildAt(i);
            int position = childView.getIndex();//index

            // If any page allows drawing on neither layer, the whole save ends here with the
            // progress hidden and nothing uploaded.
            if (!childView.getTeaRemarkHandWritingView().getCanDraw() && !childView.getTeaScratchHandwritingView().getCanDraw()) {
                hideProgress();
                return;
            }

            for (MaterialInfoDetailEntity entity : mImageInfoList) {
                if (position == entity.getUrlIndex()) {
                    //获取到该位置对应的目标file路径
                    String remarkStokePath = FilePathUtil.getTeacherLocalImageStrokePath(entity.getMaterialId(), "remark_strokes_local", position);
                    //获取目标文件的md5
                    String filemd5 = FileMD5DaoHelper.newInstance().getFileMd5(remarkStokePath);
                    // The stored MD5 is read before the file is overwritten, so the comparison
                    // below measures the change since the hash was last recorded by setFileMd5.
                    HLog.d("xhhyj", "更新前笔迹文件md5：" + filemd5);
                    boolean isWrite = FileUtil.writeFile(remarkStokePath, childView.getTeaRemarkStrokes());
                    if (isWrite) {
                        //获取更新完成后的笔迹文件md5
                        String filemd5New = XHFileUtil.getFileMD5ToString(remarkStokePath);
                        HLog.d("xhhyj", "更新后笔迹文件md5：" + filemd5New);
                        // With no stored hash the file is queued unless the strokes are empty.
                        // With a stored hash it is queued only when the new hash is non-empty and
                        // differs; for example, stored abc and new abd queues it, while equal
                        // hashes skip it.
                        if (TextUtils.isEmpty(filemd5)) {
                            if (TextUtils.isEmpty(childView.getTeaRemarkStrokes())) {
                                //若笔迹为空则不需要上传
                            } else {
                                entity.setTempRemarkStokes(remarkStokePath);
                                //加入待上传列表
                                pathList.add(remarkStokePath);
                                HLog.d("xhhyj", "上传md5为空，需要上传笔迹文件路径："+remarkStokePath);
                            }
                        } else {
                            if (!TextUtils.isEmpty(filemd5New)) {
                                if (!filemd5New.equals(filemd5)) {
                                    //md5不相同，替换本地缓存
                                    entity.setTempRemarkStokes(remarkStokePath);
                                    //加入待上传列表
                                    pathList.add(remarkStokePath);
                                    HLog.d("xhhyj", "需要上传笔迹文件路径："+remarkStokePath);
                                }
                            }
                        }

                        // Scratch strokes follow the same rule, but they are written only after
                        // the remark file was written; a failed remark write skips the scratch
                        // file for that page.
                        String paperStokePath = FilePathUtil.getTeacherLocalImageStrokePath(entity.getMaterialId(), "paper_strokes_local", position);
                        String oldfilemd5 = FileMD5DaoHelper.newInstance().getFileMd5(paperStokePath);
                        HLog.d("xhhyj", "更新前草稿文件md5："+oldfilemd5);
                        boolean isPaperWrite = FileUtil.writeFile(paperStokePath, childView.getTeaScratchStrokes());
                        if (isPaperWrite) {
                            //获取更新完成后的草稿文件md5
                            String newfilemd5 = XHFileUtil.getFileMD5ToString(paperStokePath);
                            HLog.d("xhhyj", "更新后草稿文件md5："+newfilemd5);
                            if (TextUtils.isEmpty(oldfilemd5)) {
                                if (TextUtils.isEmpty(childView.getTeaScratchStrokes())) {
                                    //若草稿为空则不需要上传
                                } else {
                                    entity.setTempScratchPaperStokes(paperStokePath);
                                    //加入待上传的列表
                                    pathList.add(paperStokePath);
                                    HLog.d("xhhyj", "上传md5为空，需要上传草稿文件路径："+paperStokePath);
                                }
                            } else {
                                if (!TextUtils.isEmpty(newfilemd5)) {
                                    if (!newfilemd5.equals(oldfilemd5)) {
                                        entity.setTempScratchPaperStokes(paperStokePath);
                                        //加入待上传列表
                                        pathList.add(paperStokePath);
                                        HLog.d("xhhyj", "需要上传草稿文件路径："+paperStokePath);
                                    }
                                }
                            }
                            // The stored row for this page gets both temp paths even when nothing
                            // was queued; stokesChanged reads them later.
                            MaterialInfoDetailEntity item = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId, position);
                            if (item != null) {
                                item.setTempRemarkStokes(remarkStokePath);
                                item.setTempScratchPaperStokes(paperStokePath);
                                MaterialInfoDetailEntityDaoHelper.newInstance().update(item);//更新
                            }
                        }else{
                            Toast.makeText(getContext(),"草稿文件写入失败" ,Toast.LENGTH_LONG).show();
                            HLog.d("xhhyj", "草稿文件写入失败,paperStokePath:"+paperStokePath);
                        }
                    } else {
                        Toast.makeText(getContext(), "笔迹文件写入失败", Toast.LENGTH_LONG).show();
                        HLog.d("xhhyj", "笔迹文件写入失败,remarkStokePath:"+remarkStokePath);
                    }

                    // Only the first entity matching the page index is handled.
                    break;
                }
            }
        }
        // The upload starts only when paths are queued; otherwise no result will come, so the
        // progress is hidden here.
        if (pathList != null && pathList.size() > 0) {
            presenter.uploadStorkes(pathList);
        } else {
            hideProgress();
        }
    }

    /**
     * 切换草稿模式与批注模式
     */
    @Override
    public void onScratchClicked(boolean isScratch) {

        if(getActivity()==null){
            return;
        }
        TeacherImageActivity activity = (TeacherImageActivity) getActivity();
        if (activity == null) {
            return;
        }

        // Shows or hides the current page's scratch layer and moves the tools to the scratch or
        // remark layer to match; notifyDataSetChanged then makes the adapter redraw.
        ImageHandwritingPagerGroup viewGroup = mSimpleImagePagerAdapter.getHandwritingViewPagerGroup(mViewPagerSlide.getCurrentItem());
        if (viewGroup != null) {
            //mViewPagerSlide.getCurrentItem(),获取当前滑层器的page
            HandWritingView handWritingView = viewGroup.getTeaScratchHandwritingView();
            handWritingView.setVisibility(isScratch?View.VISIBLE:View.GONE);
            activity.resetHandWritingToolsView(isScratch ? handWritingView : viewGroup.getTeaRemarkHandWritingView(), isScratch);
            mSimpleImagePagerAdapter.notifyDataSetChanged();//基于adapter刷新显示
        }
    }

    public boolean stokesChanged() {
        //笔记是否变更
        boolean stokesChanged = false;
        // Returns true at the first attached page whose live remark strokes, temp remark file,
        // live scratch strokes or temp scratch file is non-empty. Each check runs only while
        // isStrokesChanged is set, so without that flag the result is false.
        int count = mViewPagerSlide.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageHandwritingPagerGroup childView = (ImageHandwritingPagerGroup) mViewPagerSlide.getChildAt(i);
            int position = childView.getIndex();
            MaterialInfoDetailEntity item = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId, position);
            //当前笔迹内容
            String teacherRemarkDrawStrokes = childView.getTeaRemarkStrokes();
            String localImgHandwriting = item.getImgHandwritingLocal();
            String tempRemarkStokes = item.getTempRemarkStokes();
            if (isStrokesChanged) {
                if (!TextUtils.isEmpty(teacherRemarkDrawStrokes)) {
                    stokesChanged = true;
                    break;
                }
            }
            // 临时笔迹文件内容
            if (isStrokesChanged) {
                // Temp files are the ones written by updateDate or saveTempStokes; non-empty
                // content there also counts as a change.
                String result = FileUtil.readFile(tempRemarkStokes);
                if (!TextUtils.isEmpty(result)) {
                    stokesChanged = true;
                    break;
                }
            }

            String teacherScratchstrokes = childView.getTeaScratchStrokes();
            String localimgHandwriting = item.getDraftHandwritingLocal();
            String tempScratchStokes = item.getTempScratchPaperStokes();
            if (isStrokesChanged) {
                if (!TextUtils.isEmpty(teacherScratchstrokes)) {
                    stokesChanged = true;
                    break;
                }
            }
            if (isStrokesChanged) {
                String strokesStr = FileUtil.readFile(tempScratchStokes);
                if (!TextUtils.isEmpty(strokesStr)) {
                    stokesChanged = true;
                    break;
                }
            }
        }

        return stokesChanged;
    }

    public void saveTempStokes() {
        // Writes both layers of each attached page to the same local files that updateDate uses
        // and records the paths in the page's stored row, with no hashing or upload. The row is
        // updated only if both writes succeed, and a page without a stored row is skipped.
        int count = mViewPagerSlide.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageHandwritingPagerGroup childView = (ImageHandwritingPagerGroup) mViewPagerSlide.getChildAt(i);
            int position = childView.getIndex();//index
            for (MaterialInfoDetailEntity entity : mImageInfoList) {
                if (position == entity.getUrlIndex()) {
                    MaterialInfoDetailEntity item = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId, position);
                    if (item != null) {
                        String remarkStokePath = FilePathUtil.getTeacherLocalImageStrokePath(entity.getMaterialId(), "remark_strokes_local", position);
                        boolean isWrite = FileUtil.writeFile(remarkStokePath, childView.getTeaRemarkStrokes());
                        if(isWrite){
                            item.setTempRemarkStokes(remarkStokePath);
                            String strokePath = FilePathUtil.getTeacherLocalImageStrokePath(entity.getMaterialId(),"paper_strokes_local",position);
                            boolean isWrite2 = FileUtil.writeFile(strokePath, childView.getTeaScratchStrokes());
                            if(isWrite2){
                                item.setTempScratchPaperStokes(strokePath);
                                MaterialInfoDetailEntityDaoHelper.newInstance().update(item);//更新
                            }else{
                                HLog.d("xhhyj", "保存临时草稿文件写入失败,paperStokePath:"+strokePath);
                            }
                        }else{
                            HLog.d("xhhyj", "保存临时笔迹文件写入失败,remarkStokePath:"+remarkStokePath);
                        }
                    }
                    break;
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the managers and, unless the sync event already did so, detaches the recording
        // and click listeners. Pending handler messages are dropped, so no upload result is
        // handled after destruction.
        if (mImageTeaSmallClassManager != null) {
            mImageTeaSmallClassManager.clear();
        }

        if (mImageSmallClassPlayManager != null) {
            mImageSmallClassPlayManager.clear();
        }
        if (mImageLongClickAssist != null) {
            mImageLongClickAssist.clear();
        }

        if(!isSynDes){
            HLog.d(TAG,"onDestroy: clearWkListener");
            clearWkListener();
        }

        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 图片微课

    private void registerSmallClass() {
        RecordManager.getInstance().addOnRecordListener(getActivity(), mOnRecordListener);
    }

    /**
     * Page on which the capture started; onResult moves the pager back to it before attaching the
     * recording.
     */
    private int mStartRecordIndex = 0;

    private RecordManager.OnRecordListener mOnRecordListener = new RecordManager.OnRecordListener() {
        @Override
        public boolean canGetImg() {
            // A capture is allowed only when the current page has no attachment; a null list is
            // replaced by an empty one, so that check returns true.
            if (mSmallClassList == null) {
                mSmallClassList = new ArrayList<>();
            }
            return mSmallClassList.size() == 0;
        }

        @Override
        public Bitmap onGetImg() {
            // Remembers the page and returns null while its view group is not built; otherwise the
            // adapter supplies the bitmap.
            mStartRecordIndex = mViewPagerSlide.getCurrentItem();
            ImageHandwritingPagerGroup temp = mSimpleImagePagerAdapter.getHandwritingViewPagerGroup(mStartRecordIndex);
            if (temp == null) {
                return null;
            }
            return mSimpleImagePagerAdapter.getBitmapByImg();
        }

        @Override
        public void onResult(String filePath, String fileUrl, int audioLen) {
            //回到开始录制时的页面
            mViewPagerSlide.setCurrentItem(mStartRecordIndex, false);
            HLog.d(TAG, "返回微课地址:  filePath: " + filePath + " 远端地址: " + fileUrl + " time: " + audioLen);
            // After the jump back, this is the start page, so the recording is attached to the
            // page where capture began.
            int currentItem = mViewPagerSlide.getCurrentItem();
            MaterialInfoDetailEntity entity = mImageInfoList.get(currentItem);
            // A non-empty remote URL, or a page with no attachment yet, goes through
            // sendSmallClass on the main thread. Otherwise the list is replaced by the new local
            // recording, marked not uploaded and saved into the row's attachment JSON without a
            // request.
            if (!TextUtils.isEmpty(fileUrl) || Utils.isListEmpty(mSmallClassList)) {
                ViewHandler.runOnMain(() -> sendSmallClass(filePath, fileUrl, audioLen, currentItem));
            } else {
                ImageRecordReqBean.ImageSmallClassInfo info = new ImageRecordReqBean.ImageSmallClassInfo(fileUrl, audioLen, filePath);
                info.setUnUpload(true);

                // 一个图片问题只有一个附件
                mSmallClassList.clear();
                mSmallClassList.add(info);
                entity.setWkJson(JsonUtil.toJsonString(mSmallClassList));
                MaterialInfoDetailEntityDaoHelper.newInstance().update(entity);
            }
        }

        @Override
        public void onReSend(String filePath, String fileUrl) {
            int currentItem = mViewPagerSlide.getCurrentItem();
            MaterialInfoDetailEntity entity = mImageInfoList.get(currentItem);

            // A retry that returned a URL fills the first attachment, marks it uploaded and sends
            // it for page number currentItem + 1 (page 0 is sent as 1). Without a URL the
            // attachment is stored as not uploaded; with no attachment at all, a failure toast
            // shows.
            if (fileUrl != null && !Utils.isListEmpty(mSmallClassList)) {
                ImageRecordReqBean.ImageSmallClassInfo smallClassInfo = mSmallClassList.get(0);
                smallClassInfo.setFileUrl(fileUrl);
                smallClassInfo.setUnUpload(false);

                ImageRecordReqBean bean = new ImageRecordReqBean(
                        mTaskId, currentItem + 1,
                        0,
                        JsonUtil.toJsonString(mSmallClassList));

                // The page and its list are captured before the asynchronous upload, so the
                // listener updates that page even if the user swipes away in the meantime.
                mSmallClassItem = currentItem;
                mSmallClassItemList = mSmallClassList;
                ViewHandler.runOnMain(() -> {
                    mImageTeaSmallClassManager
                            .uploadTeaImageSmallClass(bean, smallClassInfo, mUploadSmallClassListener);
                });
            } else if(!Utils.isListEmpty(mSmallClassList)) {
                mSmallClassList.get(0).setUnUpload(true);
                entity.setWkJson(JsonUtil.toJsonString(mSmallClassList));
                MaterialInfoDetailEntityDaoHelper.newInstance().update(entity);
            } else {
                ViewHandler.runOnMain(() -> {
                    ToastUtils.showShort("发送微课文件服务失败!");
                });
            }
        }
    };

    private void sendSmallClass(String filePath, String fileUrl, int audioLen, int currentItem) {
        // Rejects the recording with a toast if the page already has an attachment. Otherwise the
        // list is replaced by a single new item, marked not uploaded when fileUrl is empty, and
        // the manager uploads it for page number currentItem + 1.
        MaterialInfoDetailEntity entity = mImageInfoList.get(currentItem);
        if (entity == null) {
            return;
        }
        if (mSmallClassList != null && mSmallClassList.size() >= 1) {
            // 只能有一个附件
            ToastUtils.showShort("只能有一个微课附件!");
            return;
        }

        if (mSmallClassList != null) {
            ImageRecordReqBean.ImageSmallClassInfo smallClassInfo
                    = new ImageRecordReqBean.ImageSmallClassInfo(fileUrl, audioLen, filePath);
            smallClassInfo.setUnUpload(TextUtils.isEmpty(fileUrl));

            // 一个图片问题只有一个附件
            mSmallClassList.clear();
            mSmallClassList.add(smallClassInfo);

            ImageRecordReqBean bean = new ImageRecordReqBean(
                    mTaskId, currentItem + 1,
                    0,
                    JsonUtil.toJsonString(mSmallClassList));

            mSmallClassItem = currentItem;
            mSmallClassItemList = mSmallClassList;
            mImageTeaSmallClassManager
                    .uploadTeaImageSmallClass(bean, smallClassInfo, mUploadSmallClassListener);
        }
    }

    private ImageTeaSmallClassManager.UploadSmallClassListener mUploadSmallClassListener = new ImageTeaSmallClassManager.UploadSmallClassListener() {
        @Override
        public void onUploadSuccess(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo) {
            // An item still without a URL is stored as not uploaded. One with a URL is marked
            // uploaded, stored, and its restore entry for the captured page is removed through the
            // restore manager.
            if (TextUtils.isEmpty(smallClassInfo.getFileUrl())) {
                updateImageRecordUrl(true);
            } else {
                smallClassInfo.setUnUpload(false);
                updateImageRecordUrl(false);

                MicroClassRestoreManager.newInstance()
                        .deleteImageBlockOrQuestion(mTaskId, mSmallClassItem,
                                3);
            }
        }

        @Override
        public void onUploadFailed(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo) {
            // On failure the first attachment of the captured page is marked not uploaded and
            // stored, so tapping it later resends it through onItemClick.
            int currentItem = mSmallClassItem;
            MaterialInfoDetailEntity entity = mImageInfoList.get(currentItem);

            if (!Utils.isListEmpty(mSmallClassItemList)) {
                mSmallClassItemList.get(0).setUnUpload(true);
                entity.setWkJson(JsonUtil.toJsonString(mSmallClassItemList));
                MaterialInfoDetailEntityDaoHelper.newInstance().update(entity);
            }
        }
    };

    /**
     * The recorded page's attachment JSON is updated in both the adapter and the database. An empty
     * list stores "", which removes the attachment.
     */
    private void updateImageRecordUrl(boolean notUpload) {
        int currentItem = mSmallClassItem;
        MaterialInfoDetailEntity entity = mImageInfoList.get(currentItem);
        String json = "";
        // The not-uploaded flag is applied to the first item before serialising, so the JSON given
        // to the adapter and to the row carries it.
        if (!Utils.isListEmpty(mSmallClassItemList)) {
            mSmallClassItemList.get(0).setUnUpload(notUpload);
            json = JsonUtil.toJsonString(mSmallClassItemList);

            mSimpleImagePagerAdapter.updateSmallClassData(currentItem, json);
        } else {
            mSimpleImagePagerAdapter.updateSmallClassData(currentItem, "");
        }
        // Pages are redrawn first, then the row is saved with the same JSON, so the adapter and
        // the database agree.
        mSimpleImagePagerAdapter.notifyDataSetChanged();
        entity.setWkJson(json);
        MaterialInfoDetailEntityDaoHelper.newInstance().update(entity);
    }

    // 播放微课
    @Override
    public void onItemClick(int position, ImageRecordReqBean.ImageSmallClassInfo info) {
        // An attachment still marked not uploaded is resent through the recording manager, whose
        // answer comes back in onReSend; an uploaded one is played.
        if (info.isUnUpload()) {
            ToastUtils.showShort("重新上传!");
            RecordManager.getInstance().reSendToNet(getActivity(), info.getFilePath(), info.getFileUrl());
        } else {
            mImageSmallClassPlayManager.playRecord(position, info, null);
        }
    }

    @Override
    public void onItemLongClick(int index, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo) {
        // The pressed attachment and its index are kept for the confirm callback. Any earlier
        // dialog under the same tag is removed first, so only one delete dialog is shown.
        mSmallClassInfo = smallClassInfo;
        mIndex = index;
        if(getActivity()==null){
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("DeleteRecordDialog");
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
        MessageDialogFragment messageDialog
                = MessageDialogFragment
                .newInstance(R.dimen.dp_340, R.dimen.dp_190);
        MessageDialogFragment msgDialog = messageDialog.setIsSingleButton(false)
                .setContentInfo("确定删除微课附件？",
                        R.color.color_333333, R.dimen.dp_24);
        msgDialog.setOnDoubleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color,
                R.dimen.dp_24, R.string.cancel, R.color.color_666666,
                R.dimen.dp_24)
                .setOnConfirmClickListener(() -> {
                            messageDialog.dismiss();
                            // Deletion runs only when noNetWorkCheck returns false. The page and
                            // its list are captured for mDeleteSmallClassListener before the
                            // request.
                            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                                int currentItem = mViewPagerSlide.getCurrentItem();
                                MaterialInfoDetailEntity entity = mImageInfoList.get(currentItem);
                                mSmallClassItem = currentItem;
                                mSmallClassItemList = mSmallClassList;
                                mImageTeaSmallClassManager.
                                        confirmDeleteTeaRecord(entity,
                                                mSmallClassInfo, mIndex, mDeleteSmallClassListener);
                            }
                        }
                );
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        fm.beginTransaction()
                .add(msgDialog, "DeleteRecordDialog")
                .commitAllowingStateLoss();
    }

    public  ImageTeaSmallClassManager.DeleteSmallClassListener mDeleteSmallClassListener
            = new ImageTeaSmallClassManager.DeleteSmallClassListener() {
        @Override
        public void onDeleteSuccess(ImageRecordReqBean bean) {
            // Clearing the captured list makes updateImageRecordUrl store an empty JSON for the
            // page, which removes the attachment. The captured list is the same object as
            // mSmallClassList was when the delete started, so that list empties too and canGetImg
            // allows a new capture.
            mSmallClassItemList.clear();
            updateImageRecordUrl(false);
        }

        @Override
        public void onDeleteFailed(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo, int errorCode) {
        }
    };

    @Override
    public void onImageLongClick(float x, float y, int index, int type, String teacherRemarkOrScore, boolean isReUpload, ImageLongClickAssist.IClearCacheAndReloadImageObserver observer) {
        // Forwards the press coordinates, page and item details to the floating menu, when the
        // helper exists.
        if (mImageLongClickAssist != null) {
            mImageLongClickAssist.showFloatMenu((int) x, (int) y, index, type, teacherRemarkOrScore, isReUpload, observer);
        }
    }


    @Override
    public void onMsgEvent(String event, Object object) {
        super.onMsgEvent(event, object);
        try {
            // Downloaded online handwriting reloads the detail rows into the adapter, and a note
            // update pushes the event's material images. The sync event detaches the listeners,
            // sets isSynDes so onDestroy skips that step, and reports the sync finished for this
            // task. Exceptions, such as a payload of the wrong type, are logged.
            if ("online_handwriting_download_complete".equals(event)) {
                refreshAdapter();
            } else if ("image_note_update".equals(event)) {
                // 刷新文本笔记
                MaterialInfoEntity materialInfoEntity = (MaterialInfoEntity) object;
                mSimpleImagePagerAdapter.refreshMaterialData(materialInfoEntity.getImages());
            }else if("prepare_existence_syn".equals(event)){
                HLog.d(TAG,"onMsgEvent: PREPARE_EXISTENCE_SYN clearWkListener");
                clearWkListener();
                isSynDes = true;

                PrePareToolManager.prepareSynFinish(mTaskId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d("xhhyj", e.getMessage());
        }

    }

    private void clearWkListener() {
        // Removes the activity's recording listener when attached and clears the shared click
        // listener instance.
        if(getActivity()!=null){
            RecordManager.getInstance().removeOnRecordListener(getActivity());
        }
        SingleCorrectPagerClickListener.newInstance().clear();

    }

    @Override
    public void onLocalStrokesChanged() {
        // Any local stroke change or clear-all arms isStrokesChanged, which enables the content
        // checks in stokesChanged.
        isStrokesChanged = true;
    }

    @Override
    public void onClearAll() {
        isStrokesChanged = true;
    }

    private void refreshAdapter() {
        // Does nothing before the adapter exists; otherwise the adapter gets the task's detail
        // rows freshly queried from the DAO.
        if (mSimpleImagePagerAdapter != null) {
            List<MaterialInfoDetailEntity> imageInfoDetailList = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId);
            mSimpleImagePagerAdapter.refreshMaterialData(imageInfoDetailList);
        }
    }
}
