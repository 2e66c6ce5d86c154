/*
 * Keeps a task's list of recorded micro-courses in step across the local database, the server and
 * the list view. The constructor looks up the task's resource info, builds a MicroRecordListLayout
 * and a TeaMicroRecordManager for display and recording, and registers itself for that manager's
 * list-change and download callbacks. It then loads the list from the database when persistence is
 * on, or from the server when persistence is off or the database has no rows. Each new recording
 * is stored locally, shown, and uploaded at once; the server's reply is written back and the list
 * is rebuilt from the database. Deletes and reorders go to the server first and change local data
 * only on success, while the isUploading flag keeps startRecord from starting a recording during
 * an upload.
 */
package com.xh.microrecord.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.xh.business_module.db.MicroRecordCourseEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.MicroRecordCourseDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.microrecord.bean.MicroCourseBean;
import com.xh.microrecord.bean.res.MicroRecordRes;
import com.xh.microrecord.ui.MicroRecordListLayout;
import com.xh.microrecord.utils.StringUtils;
import com.xh.microrecord.utils.file.FileUtils;
import com.xh.player.widget.RecordPDFView;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.FileUtil;
import frame.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 微课列表管理类，以及微课服务接口的调用类
 * <p>
 * 每条微课都需立即上传，每上传成功一条就保存一次
 */

public class MicroRecordCourseManager implements TeaMicroRecordManager.OnMicroCourseListChangeListener,
        TeaMicroRecordManager.OnRequestDownloadListener {
    public static final String TAG = "MicroRecordCourseManager";
    /**
     * Stays null when the constructor exits early with isDeleted set.
     */
    private TeaMicroRecordManager microRecordManager;
    private MicroRecordCourseDaoHelper courseDaoHelper;
    private MicroRecordReqManager microRecordReqManager;
    /**
     * Assigned only after the task detail and its resource info are found; every database and
     * server call below is keyed by it.
     */
    private String taskId;

    /**
     * 微课是否正在上传标志，上传失败会置为false
     */
    private boolean isUploading;
    /**
     * True when the task detail or its resource info is missing from the database; in that case no
     * view, recorder or request manager is created.
     */
    private boolean isDeleted;

    /**
     * 是否正在显示确认删除对话框
     */
    private boolean isShowingConfirmDialog;
    /**
     * 是否本地持久化
     */
    private boolean persistence;

    public MicroRecordCourseManager(final String taskId, final boolean editable, ViewGroup parentView
            , boolean persistence) {
        this.courseDaoHelper = MicroRecordCourseDaoHelper.getInstance();
        this.persistence = persistence;
        // A missing TaskDetail or ResourceInfo returns before taskId, the layout and the managers
        // are set.
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if(taskDetail == null){
            isDeleted = true;
            return;
        }
        ResourceInfo resourceInfo = taskDetail.getResourceInfo();
        if(resourceInfo == null){
            isDeleted = true;
            return;
        }
        String zipFileUrl = resourceInfo.getZipUrl();
        Context mContext = parentView.getContext();
        this.taskId = taskId;
        MicroRecordListLayout microRecordListLayout = new MicroRecordListLayout(parentView.getContext(), editable);
        // The recorder gets the task's zip URL and a per-task folder; for taskId "t1" the folder
        // is FilePathUtil.getMicroRecordPath() + "/t1/" with a '/' separator.
        microRecordManager = new TeaMicroRecordManager(mContext, microRecordListLayout, zipFileUrl,
                getMicroRecordPath(taskId), editable);
        //设置批注目录
        microRecordManager.setPdfHandWritingNoteDir(FilePathUtil.getNotePath() + File.separator + taskId);
        microRecordReqManager = new MicroRecordReqManager();
        ViewUtil.addView(parentView, microRecordListLayout, ViewUtil.ViewLevel.LOW);

        // Listeners are registered before the list loads, so add, delete, swap and download events
        // from the view reach this class.
        microRecordManager.setOnMicroCourseListChangeListener(this);
        microRecordManager.setOnRequestDownloadListener(this);

        loadMicroRecordCourseList();
    }

    public void setResourceLocalPath(String resourceLocalPath){
        microRecordManager.setResourceLocalPath(resourceLocalPath);
    }

    /**
     * HandWritingView、RecordPDFView会有批注产生，需要将监听事件传入
     */
    public void bindViews(RecordPdfHandWritingView handWritingView, RecordPDFView pdfView) {
        // Annotations made in either view are passed to listeners obtained from the recorder.
        handWritingView.setHandWritingListener(microRecordManager.obtainHandWritingListener());
        pdfView.setRecordPdfListener(microRecordManager.obtainPdfListener());
    }

    public void startRecord(String coverListData) {
        // Guard that keeps the recorder, the packer and the upload from overlapping.
        if (microRecordManager.isRecording() || isUploading || microRecordManager.isPacking()) {
            // 正在录制、打包或微课正上传时不能录制新的微课
            return;
        }
        // The cover data is handed over first so it is in place when recording begins.
        microRecordManager.setCoverListData(coverListData);
        microRecordManager.startRecord();
    }

    public void stopRecord(boolean fromBtnClick) {
        // Does nothing unless a recording is running or paused.
        if (microRecordManager.isRecording() || microRecordManager.isPausing()) {
            microRecordManager.stopRecord(fromBtnClick);
        }
    }

    /**
     * 微课播放界面添加了微课
     */
    @Override
    public void onAddCourse(MicroCourseBean microCourseBean) {
        String filePath = microCourseBean.getThumbnail();
        String coursePath = microCourseBean.getPath();
        long duration = microCourseBean.getDuration();
        // insertCourse saves, shows and uploads the new course in that order.
        insertCourse(filePath, coursePath, duration);
    }

    /**
     * 微课播放界面删除了微课
     */
    @Override
    public void onDeleteCourse(MicroCourseBean microCourseBean) {
        deleteCourseRecord(microCourseBean);
    }

    /**
     * 微课播放界面交换了微课顺序
     */
    @Override
    public void onSwapCourse(Map<Long, Integer> idIndexMap,
            TeaMicroRecordManager.OnMicroCourseListChangeListener.OnSwapResultListener onSwapResultListener) {
        // Each stored entity gets its new index from idIndexMap by entity id; for example {7→0,
        // 3→1} gives entity 7 index 0 and entity 3 index 1. Every entity of the task needs an
        // entry, because the Integer is unboxed to int.
        List<MicroRecordCourseEntity> entityList = courseDaoHelper.findAllByTaskId(taskId);
        for (MicroRecordCourseEntity recordCourse : entityList) {
            int index = idIndexMap.get(recordCourse.getId());
            recordCourse.setIndex(index);
        }
        //排序后会将index升序
        Collections.sort(entityList);
        // The server is updated first; the database and the view change only in onSuccess, so
        // after a failure the stored order is unchanged and the caller hears onSwapFail.
        microRecordReqManager.updateMicroCourse(taskId, entityList, new MicroRecordReqManager.OnMicroRecordResultListener() {
            @Override
            public void onSuccess(MicroRecordRes microRecordRes) {
                courseDaoHelper.insertOrReplace(entityList);
                List<MicroCourseBean> courseList = convertFormat(entityList);
                microRecordManager.setMicroCourseBeanList(courseList);
                onSwapResultListener.onSwapSuccess();
            }

            @Override
            public void onFail(String message) {
                onSwapResultListener.onSwapFail();
            }
        });
    }

    private void loadMicroRecordCourseList() {
        if (persistence) {
            // The database query runs in call(), and the list is handled in onResult.
            new AbstractRxAsyncTask<List<MicroRecordCourseEntity>>() {
                @Override
                protected List<MicroRecordCourseEntity> call() {
                    return courseDaoHelper.findAllByTaskId(taskId);
                }

                @Override
                protected void onResult(List<MicroRecordCourseEntity> objects) {
                    HLog.d(TAG, "数据库微课列表数：" + objects.size());
                    // Only the first unuploaded entity is uploaded here; any later ones stay as
                    // they are.
                    MicroRecordCourseEntity unUploadedCourse = checkAllUpload(objects);
                    List<MicroCourseBean> microCourseBeanList = convertFormat(objects);
                    microRecordManager.setMicroCourseBeanList(microCourseBeanList);
                    if (unUploadedCourse != null) {
                        upload(unUploadedCourse);
                    }
                    // An empty local list falls back to the server; with persistence off the
                    // server is always asked.
                    if (objects.isEmpty()) {
                        requestMicroRecordListAndInsert();
                    }
                }
            }.execute();
        } else {
            requestMicroRecordListAndInsert();
        }
    }

    /**
     * 上传微课，失败时提示重试
     */
    private void upload(MicroRecordCourseEntity course) {
        // Set before the request and cleared on both outcomes, which blocks startRecord in the
        // meantime.
        isUploading = true;
        microRecordManager.showProgress(false);
        microRecordReqManager.upLoadMicroCourse(course, new MicroRecordReqManager.OnMicroRecordResultListener() {
            @Override
            public void onSuccess(MicroRecordRes microRecordRes) {
                //实体赋值
                course.setIndex(microRecordRes.getBizIndex());
                course.setMicroRecordId(microRecordRes.getMicroRecordId());
                course.setThumbnailUrl(microRecordRes.getThumbnailUrl());
                course.setCourseUrl(microRecordRes.getMicroRecordUrl());
                //持久化
                MicroRecordCourseDaoHelper.getInstance().insertOrReplace(course);
                //微课列表更新
                List<MicroRecordCourseEntity> courseEntityList = MicroRecordCourseDaoHelper.getInstance().findAllByTaskId(taskId);
                List<MicroCourseBean> microCourseBeanList = convertFormat(courseEntityList);
                microRecordManager.setMicroCourseBeanList(microCourseBeanList);
                microRecordManager.hideProgress();
                isUploading = false;
            }

            @Override
            public void onFail(String message) {
                microRecordManager.hideProgress();
                isUploading = false;
                // Retry calls upload again with the same entity, which sets isUploading and shows
                // progress again.
                microRecordManager.showUploadFailDialog(() -> upload(course));
            }
        });
    }

    /**
     * @return 返回第一个未上传成功的微课实体
     */
    private MicroRecordCourseEntity checkAllUpload(List<MicroRecordCourseEntity> objects) {
        // Walks the list in order and stops at the first entity with isUploaded false; an empty
        // list or a fully uploaded one gives null.
        for (MicroRecordCourseEntity entity : objects) {
            if (!entity.isUploaded()) {
                return entity;
            }
        }
        return null;
    }


    private List<MicroCourseBean> convertFormat(List<MicroRecordCourseEntity> recordCourses) {
        // Keeps the input order, so a sorted entity list gives a sorted bean list.
        List<MicroCourseBean> microCourseBeanList = new ArrayList<>();
        for (MicroRecordCourseEntity recordCourse : recordCourses) {
            microCourseBeanList.add(convertFormat(recordCourse));
        }
        return microCourseBeanList;
    }

    private MicroCourseBean convertFormat(MicroRecordCourseEntity recordCourse) {
        MicroCourseBean microCourseBean = new MicroCourseBean();
        microCourseBean.setId(recordCourse.getId());
        microCourseBean.setIndex(recordCourse.getIndex());
        microCourseBean.setDuration(recordCourse.getDuration());
        microCourseBean.setPath(recordCourse.getCoursePath());
        microCourseBean.setUrl(recordCourse.getCourseUrl());
        // A local cover path is preferred; with an empty thumbnailPath and a set thumbnailUrl the
        // bean shows the URL, which is the case for entities built from server records.
        if (StringUtils.isEmpty(recordCourse.getThumbnailPath())) {
            //若不存在封面路径，则显示封面url，
            microCourseBean.setThumbnail(recordCourse.getThumbnailUrl());
        } else {
            microCourseBean.setThumbnail(recordCourse.getThumbnailPath());
        }

        return microCourseBean;
    }

    /**
     * 接口返回的微课结果集转化
     */
    private MicroRecordCourseEntity convertFormat(MicroRecordRes response) {
        // Built from a server record with no local course or cover path; coursePath is filled only
        // when onRequestDownload succeeds.
        MicroRecordCourseEntity entity = new MicroRecordCourseEntity();
        entity.setTaskId(taskId);
        entity.setIndex(response.getBizIndex());
        entity.setMicroRecordId(response.getMicroRecordId());
        entity.setCourseUrl(response.getMicroRecordUrl());
        entity.setThumbnailUrl(response.getThumbnailUrl());
        entity.setDuration(response.getDuration());
        return entity;
    }

    /**
     * 微课结束录制后，会添加到列表
     */
    private void insertCourse(final String thumbnailPath, final String path, final long duration) {
        // The database insert comes first so the entity has the id the bean and later callbacks
        // use; the bean is added before upload so it shows at once.
        MicroRecordCourseEntity courseEntity = courseDaoHelper.insertMicroRecordCourse(taskId, thumbnailPath, path, duration);
        MicroCourseBean microCourseBean = convertFormat(courseEntity);
        microRecordManager.addMicroCourseBean(microCourseBean);
        upload(courseEntity);
    }

    //删除微课
    private void deleteCourseRecord(MicroCourseBean microCourseBean) {
        // An id with no stored entity does nothing: no request, no message.
        MicroRecordCourseEntity entity = courseDaoHelper.findById(microCourseBean.getId());
        if (entity != null) {
            // The server delete uses the stored microRecordId; the local row, the list entry and
            // the files are removed only after it succeeds.
            microRecordReqManager.deleteMicroCourse(taskId, entity.getMicroRecordId(), new MicroRecordReqManager.OnMicroRecordResultListener() {
                @Override
                public void onSuccess(MicroRecordRes microRecordRes) {
                    courseDaoHelper.deleteMicroRecordCourse(microCourseBean.getId());
                    microRecordManager.removeMicroCourseBean(microCourseBean.getId());
                    microRecordManager.showToast("微课已删除！");
                    microRecordManager.hideProgress();
                    //（本地文件有可能不存在）删除微课包及其解压后的目录
                    clearMicroCourseResource(entity.getCoursePath());
                }

                @Override
                public void onFail(String message) {
                    microRecordManager.hideProgress();
                    microRecordManager.showToast("删除失败，请检查网络后重试");
                }
            });
        }
    }

    /**
     * （本地文件有可能不存在）删除微课包及其解压后的目录
     */
    private void clearMicroCourseResource(String filePath) {
        // Only .mcwp package paths are handled; anything else, or an empty path, leaves the files
        // alone.
        if (StringUtils.isEmpty(filePath) || !filePath.endsWith(".mcwp")) {
            return;
        }
        FileUtils.deleteFile(new File(filePath));
        // Cuts off the five characters of ".mcwp" to get the unpacked folder, e.g. "/x/c.mcwp"
        // gives "/x/c".
        String dirPath = filePath.substring(0, filePath.length() - 5);
        FileUtil.deleteDirectoryFile(dirPath);
    }

    private void requestMicroRecordListAndInsert() {
        // A null or empty server list leaves the view unchanged and only hides the progress.
        microRecordManager.showProgress(false);
        microRecordReqManager.getMicroCourseList(taskId, new MicroRecordReqManager.OnGetMicroRecordListListener() {
            @Override
            public void onGetMicroRecordList(List<MicroRecordRes> microRecordResList) {
                if (microRecordResList == null) {
                    HLog.d(TAG, "服务端拉取微课列表为空");
                } else {
                    HLog.d(TAG, "服务端微课列表数：" + microRecordResList.size());
                }
                if (microRecordResList != null && !microRecordResList.isEmpty()) {
                    List<MicroRecordCourseEntity> courseEntities = new ArrayList<>();
                    for (MicroRecordRes response : microRecordResList) {
                        MicroRecordCourseEntity entity = convertFormat(response);
                        courseEntities.add(entity);
                    }
                    //排序后会将index升序
                    Collections.sort(courseEntities);
                    // Stored and shown in the same sorted order, so database and view agree.
                    courseDaoHelper.insertOrReplace(courseEntities);
                    List<MicroCourseBean> microCourseBeanList = convertFormat(courseEntities);
                    microRecordManager.setMicroCourseBeanList(microCourseBeanList);
                }
                microRecordManager.hideProgress();
            }

            @Override
            public void onFail(String message) {
                microRecordManager.hideProgress();
                CommonDialogHelper.getInstance()
                        .setTitle("")
                        .setMsgContent("微课下载失败: " + message)
                        .setFirstButtonText("重试")
                        .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {
                                // Retry shows progress and runs the whole request again; a further
                                // failure shows this dialog again.
                                CommonDialogHelper.getInstance().showProgress(false);
                                requestMicroRecordListAndInsert();
                            }

                            @Override
                            public void secButtonClick() {
                            }
                        })
                        .showSingleDialog(DensityUtil.dp2px(360), true);
            }
        });
    }

    private String getMicroRecordPath(String taskId) {
        // Ends with a separator, so callers can append a file name directly.
        return FilePathUtil.getMicroRecordPath() + File.separator + taskId + File.separator;
    }

    /**
     * 微课播放界面下载微课
     */
    @Override
    public void onRequestDownload(long id,
            TeaMicroRecordManager.OnRequestDownloadListener.OnDownloadResultListener onDownloadResultListener) {
        // The stored entity gives the download URL; the returned file path is saved to it so later
        // plays can use the local file.
        MicroRecordCourseEntity entity = courseDaoHelper.findById(id);
        if(entity != null) {
            microRecordReqManager.downloadMicroCourse(taskId, entity.getCourseUrl(), new MicroRecordReqManager.OnDownloadResultListener() {
                @Override
                public void onSuccess(String filePath) {
                    entity.setCoursePath(filePath);
                    courseDaoHelper.insertOrReplace(entity);
                    onDownloadResultListener.onSuccess(filePath);
                }

                @Override
                public void onFail(String message) {
                    onDownloadResultListener.onFail(message);
                }
            });
        }else{
            // With no stored entity the caller is told of the failure at once, with no request
            // made.
            LogUtils.e("错误，播放时数据库无此微课,id: " + id);
            onDownloadResultListener.onFail("数据库无此微课");
        }
    }

    public void setOnRecordStatusListener(TeaMicroRecordManager.OnRecordStatusListener onRecordStatusListener) {
        microRecordManager.setOnRecordStatusListener(onRecordStatusListener);
    }

    /**
     * 是否正在录制
     */
    public boolean isRecording() {
        return microRecordManager.isRecording();
    }

    public void onDestroy() {
        microRecordManager.onDestroy();
    }

    public void show(boolean show) {
        microRecordManager.show(show);
    }

    public boolean isDeleted() {
        // Read this before other calls, since a deleted manager has no recorder behind it.
        return isDeleted;
    }

    public boolean isShowingConfirmDialog() {
        return isShowingConfirmDialog;
    }

    public void setShowingConfirmDialog(boolean showingConfirmDialog) {
        isShowingConfirmDialog = showingConfirmDialog;
    }

    public boolean isEmpty() {
        return microRecordManager.isEmpty();
    }

    public boolean isRecordPausing() {
        return microRecordManager.isPausing();
    }
}
