/*
 * Keeps one shared instance that holds the current student's note pages for a classroom and keeps
 * them in step with the server. init reads the student and classroom ids, loads local notes
 * through NoteDataModel and asks the server for its note count; checkToStart then either proceeds
 * at once or waits on checkSync. Adding, deleting and editing notes write locally first, then
 * syncNote diffs against compareNoteList, a snapshot of the last synced list, and uploads newer
 * pages. Sync results replace mNoteBeanList on the main handler and fan out to the registered
 * listener helpers, and a note added before any page exists is parked until the next sync
 * finishes.
 */
package com.xh.notestu.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.note.NoteManager;
import com.xh.note.data.NoteDataModel;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.data.utils.ParseNoteUtil;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.listener.OnCheckSyncHelper;
import com.xh.notestu.viewmodel.listener.OnImgPaintHelper;
import com.xh.notestu.viewmodel.listener.OnNodeDeleteHelper;
import com.xh.notestu.viewmodel.listener.OnNoteDataHelper;
import com.xh.notestu.viewmodel.listener.OnNoteSendHelper;
import com.xh.notestu.viewmodel.listener.OnNoteSyncHelper;
import com.xh.notestu.viewmodel.task.CheckSyncTask;
import com.xh.notestu.viewmodel.task.DeleteNoteTask;
import com.xh.notestu.viewmodel.task.GetNumberTask;
import com.xh.notestu.viewmodel.task.LocalNoteTask;
import com.xh.note.viewmodel.task.SendNoteTask;
import com.xh.note.viewmodel.task.SyncNoteTask;

import frame.utils.BitmapUtil;
import frame.utils.FileUtil;
import frame.utils.ListUtil;
import frame.utils.MLog;
import frame.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @brief 处理账号等基本信息
 * 上传下载等同步操作
 * 图片粘贴等后续操作
 */
public class NoteSaveViewModel {

    private static final String TAG = "NoteSaveViewModel";
    /**
     * Passed as the first argument to MLog so this class logs under the note module's shared tag.
     */
    private static String PARENT_TAG = NoteManager.PARENT_TAG;

    /**
     * The three identity fields are filled only by init from StudentClassRoomConfig and are the
     * key for every task and stored setting below.
     */
    private long userId; //学生id
    private String userName;
    private String classroomId; //课堂id

    /**
     * Both task fields stay null until init, and every method that uses them checks for null, so
     * sync calls made before init do nothing.
     */
    private CheckSyncTask mCheckSyncTask;

    private SyncNoteTask mSyncNoteTask;

    private OnCheckSyncHelper mOnCheckSync = new OnCheckSyncHelper();

    /**
     * Each helper keeps its own registered listeners and fans events out to them; clearAll empties
     * every one.
     */
    private OnImgPaintHelper mOnImgPaint = new OnImgPaintHelper();
    private OnNoteDataHelper mOnNoteData = new OnNoteDataHelper();
    private OnNoteSendHelper mOnNoteSend = new OnNoteSendHelper();
    private OnNoteSyncHelper mOnNoteSync = new OnNoteSyncHelper();
    /**
     * Set only when checkToStart has to wait for checkSync, and cleared after its first delivery,
     * so that callback fires at most once.
     */
    private OnCheckToStartListener mCheckToStartListener;

    /**
     * volatile is needed for the double-checked locking in getInstance, so that a thread never
     * sees a partly built instance.
     */
    private static volatile NoteSaveViewModel instance;

    /**
     * The null check runs again inside the lock because two threads can both pass the outer check
     * before one of them creates the instance.
     */
    public static NoteSaveViewModel getInstance() {
        if (instance == null) {
            synchronized (NoteSaveViewModel.class) {
                if (instance == null) {
                    instance = new NoteSaveViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private NoteSaveViewModel() {
    }

    /**
     * 笔迹保存使用的单线程池
     */
    private Executor singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Needs to run before the other methods, because it creates the sync tasks and loads
     * mNoteBeanList from NoteDataModel.
     */
    public void init(Context context) {
        userId = StudentClassRoomConfig.getInstance().getStudentId();
        userName = StudentClassRoomConfig.getInstance().getNickName();
        classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();

        mSyncNoteTask = new SyncNoteTask();
        mCheckSyncTask = new CheckSyncTask();

        // Runs before the recovery page index and the local base path are read on the next lines.
        NoteConfig.init(classroomId);

        // Restores the page that switchPageIndex last stored for this student and classroom.
        nowIndex = NoteConfig.getRecoveryPageIndex(userId, classroomId);
        NoteDataModel.getInstance().init(
                context, userId, classroomId, NoteConfig.getLocalFileBasePath());
        mNoteBeanList = NoteDataModel.getInstance().getNoteBeanList();
        // The count request is asynchronous, so lastSize is seeded from the local count here and
        // its callback reports any change later.
        requestGetNoteNumber();
        lastSize = getNoteNumber();
    }

    /**
     * Passes straight away when local pages exist; otherwise it shows a progress dialog and lets
     * the checkSync callback hide it and answer on the main handler.
     */
    public void checkToStart(OnCheckToStartListener startListener) {
        // Drops any listener left from an earlier call, so only the newest caller can be answered
        // by a pending check.
        mCheckToStartListener = null;
        if (mNoteBeanList != null && mNoteBeanList.size() > 0) {
            startListener.onResult(true, null);
        } else {
            CommonDialogHelper.getInstance().showProgress(false);
            mCheckToStartListener = startListener;
            checkSync();
        }
    }

    /**
     * 将笔迹保存到文件
     */
    public void saveNoteActionUp(String strokes, NoteBean waitNoteBean) {
        // Saving goes through the single-thread executor, so stroke saves run one at a time in the
        // order they were submitted, each to a path built from the note's unique tag.
        LocalNoteTask
                .savePaintToFile(waitNoteBean, strokes, NoteConfig.getPaintPath(waitNoteBean.getUniqueTag()), singleExecutor);
    }

    //-----------------------------------------------------------------------
    // ---------------------- 实时缓存的笔记和图片数据 ---------------------------
    //-----------------------------------------------------------------------

    private List<NoteBean> mNoteBeanList;
    /**
     * Page the user is on; passed to data listeners after deletes and forced syncs.
     */
    private int nowIndex;

    //-----------------------------------------------------------------------
    // ---------------------- 实时云端比对数据 -------------------------------
    //-----------------------------------------------------------------------

    private List<NoteBean> compareNoteList; //可以是云端数据，也可以是本地数据

    //-----------------------------------------------------------------------
    // ---------------------- 云端限制数据 ---------------------------
    //-----------------------------------------------------------------------

    private int noteNetSize; // 获取网络预存的笔记数量
    /**
     * Public and static, raised only when the server reports more than 20 notes, and never lowered
     * in this class, not even by clearAll.
     */
    public static int MAX_PAGE_NUMBER = 20; // 当前课堂最大笔记页码
    /**
     * Stores the server count and re-checks the displayed count; on failure nothing changes and
     * noteNetSize keeps its old value.
     */
    private void requestGetNoteNumber() {
        GetNumberTask.getNumber(userId, classroomId, (isSuccess, msg, number) -> {
            if (isSuccess) {
                noteNetSize = number;
                // Example: a server count of 25 sets the limit to 25, while a count of 12 leaves
                // it at 20.
                if (noteNetSize > 20) {
                    MAX_PAGE_NUMBER = noteNetSize;
                }
                checkNumberChanged();
            }
        });
    }

    //-----------------------------------------------------------------------
    // --------------------- 图片笔记操作 ---------------------------------
    //-----------------------------------------------------------------------

    private String waitStrokes;
    /**
     * These three fields hold a note that arrived while no page existed yet; doNoteSyncListener
     * replays it and then clears them.
     */
    private NoteImgBean waitNoteImgBean;
    private String waitThumbPath;

    /**
     * Returns true whenever the page limit allows a new page, even when the note is only parked to
     * wait for a sync.
     */
    public boolean addNewNote(String strokes, NoteImgBean noteImgBean, String thumbnailPath, boolean goNet) {
        if (canAddNewNote()) {
            int index;
            if (mNoteBeanList == null) {
                index = 0;
            } else {
                index = mNoteBeanList.size();
            }
            // With no local page and goNet false, the note is parked and a sync runs first.
            // Example: empty list, goNet false, so the data is stored; when the sync reports back,
            // the replay uses goNet true and creates the page at index 0.
            if (goNet || index != 0) {
                NoteBean noteBean = NoteDataModel.getInstance().addNewNote(index);
                // The same moment is stamped on the note and stored per student and classroom,
                // which getUpdateTime reads back.
                noteBean.setUpdateTime(System.currentTimeMillis());
                NoteConfig.setNoteUpdateTime(userId, classroomId, System.currentTimeMillis());
                if (!TextUtils.isEmpty(strokes)) {
                    LocalNoteTask.savePaintToFile(noteBean, strokes, NoteConfig.getPaintPath(noteBean.getUniqueTag()), singleExecutor);
                }
                // The image is bound to the new note's ids and becomes the only entry of a fresh
                // list at position 0, replacing any image list the note had.
                if (noteImgBean != null) {
                    noteImgBean.setUserId(noteBean.getUserId());
                    noteImgBean.setClassroomId(noteBean.getClassroomId());
                    noteImgBean.setIndex(noteBean.getIndex());
                    noteImgBean.setUniqueTag(noteBean.getUniqueTag());
                    noteImgBean.setCanEdit(false);
                    noteImgBean.setUniqueTag(noteBean.getUniqueTag());
                    List<NoteImgBean> imgBeanList = new ArrayList<>();
                    noteBean.setNoteImgBeanList(imgBeanList);
                    noteImgBean.setPosition(imgBeanList.size());
                    imgBeanList.add(noteImgBean);

                    NoteSaveViewModel.getInstance().updateImgInfo(noteBean, noteImgBean);
                }
                // The note is persisted only after its thumbnail path is set, so the stored record
                // includes it.
                noteBean.setThumbPath(thumbnailPath);
                NoteDataModel.getInstance().insertOrUpdate(noteBean);
                // Listeners are notified first, then the count is checked, then a sync uploads the
                // new page.
                mOnNoteData.doNoteDataListener(mNoteBeanList, index);
                checkNumberChanged();
                syncNote();
            } else {
                this.waitStrokes = strokes;
                this.waitNoteImgBean = noteImgBean;
                this.waitThumbPath = thumbnailPath;
                syncNote();
            }
            return true;
        }
        return false;
    }

    /**
     * Creates an empty page at the given index locally only; unlike the other overload it stamps
     * no update time and starts no sync.
     */
    public void addNewNote(int index) {
        if (canAddNewNote()) {
            NoteBean noteBean = NoteDataModel.getInstance().addNewNote(index);
            NoteDataModel.getInstance().insertOrUpdate(noteBean);
            mOnNoteData.doNoteDataListener(mNoteBeanList, index);
            checkNumberChanged();
        }
    }

    public List<NoteBean> getNoteBeanList() {
        return mNoteBeanList;
    }

    //-----------------------------------------------------------------------
    // --------------------- 请求答疑操作 ---------------------------------
    //-----------------------------------------------------------------------

    public void sendQuesNoteToNet(Bitmap srcBitmap, Bitmap thumbBitmap, String srcPath, boolean isQues) {
        // The result comes back through mOnSendNoteListener, which passes it to the note-send
        // listeners.
        SendNoteTask.sendQuesNoteToNet(srcBitmap, thumbBitmap, srcPath, userId, classroomId, userName, isQues, mOnSendNoteListener);
    }

    //-----------------------------------------------------------------------
    // ---------------------------- 学情同步操作 ----------------------------
    //-----------------------------------------------------------------------

    public void switchPageIndex(int pageIndex) {
        // Persisted so that the next init can restore this page.
        nowIndex = pageIndex;
        NoteConfig.setRecoveryPageIndex(userId, classroomId, nowIndex);
    }

    public int getIndex() {
        return nowIndex;
    }

    /**
     * Asks the server which pages differ from the local list and answers the checkToStart caller,
     * if one is waiting.
     */
    public void checkSync() {
        Log.d(TAG, "checkSync: ");
        if (mCheckSyncTask != null) {
            mCheckSyncTask.checkSync(userId, classroomId, mNoteBeanList, new CheckSyncTask.OnCheckSyncListener() {
                @Override
                public void onResult(boolean isSuccess, String msg, List<NoteBean> allNoteBeanList, List<NoteBean> needUploadList, List<NoteBean> needDownLoadList) {
                    HLog.d(TAG, "syncNote: isSuccess = " + isSuccess + " msg = " + msg);

                    // Success with nothing to download means the server list can serve as the
                    // snapshot, so later syncNote calls can diff locally without asking the server
                    // again.
                    if (isSuccess && (needDownLoadList == null || needDownLoadList.size() == 0)) {
                        MLog.d(PARENT_TAG, TAG, "checkSync: 首次获取数据成功，不需要再比较远端数据");
                        compareNoteList = ParseNoteUtil.genCompareNoteList(allNoteBeanList);
                        Log.d(TAG, "checkSync: compareNoteList: " + compareNoteList.size());
                    }

                    // Pages to download trigger a forced sync, which replaces the local list and
                    // notifies data listeners.
                    if (isSuccess && (needDownLoadList != null && needDownLoadList.size() > 0)) {
                        Log.d(TAG, "checkSync: 直接同步");
                        getInstance().syncNote(allNoteBeanList, needUploadList, needDownLoadList, true);
                    }

                    // The waiting start listener is answered on the main handler whether the check
                    // succeeded or not.
                    Utils.sHandler.post(() -> {
                        if (mCheckToStartListener != null) {
                            CommonDialogHelper.getInstance().hideProgress();
                            mCheckToStartListener.onResult(isSuccess, msg);
                            mCheckToStartListener = null;
                        }
                    });
                }
            });
        }
    }

    /**
     * Uploads local changes; it first builds the compareNoteList snapshot from a server check when
     * none exists yet.
     */
    public void syncNote() {
        Log.d(TAG, "syncNote: ");
        if (compareNoteList == null || compareNoteList.size() == 0) {
            // When the local list is null this path starts no check, so no sync listener is called
            // and a parked note stays parked.
            if (mCheckSyncTask != null && mNoteBeanList != null) {
                mCheckSyncTask.checkSync(userId, classroomId, mNoteBeanList, new CheckSyncTask.OnCheckSyncListener() {
                    @Override
                    public void onResult(boolean isSuccess, String msg, List<NoteBean> allNoteBeanList, List<NoteBean> needUploadList, List<NoteBean> needDownLoadList) {
                        if (isSuccess) {
                            compareNoteList = ParseNoteUtil.genCompareNoteList(allNoteBeanList);
                            syncNote(allNoteBeanList, needUploadList, needDownLoadList, true);
                        } else {
                            // Failure still goes through doNoteSyncListener, which also replays
                            // any parked note.
                            doNoteSyncListener(false, msg);
                        }
                        HLog.d(TAG, "syncNote: isSuccess = " + isSuccess + " msg = " + msg);
                    }
                });
            }
        } else {
            if (mNoteBeanList != null) {
                Log.d(TAG, "syncNote: compareNoteList: " + compareNoteList.size());
                List<NoteBean> needUpLoadList = new ArrayList<>();
                // A page is uploaded when the snapshot has no matching page or the local update
                // time is newer. Example: local 2000 against snapshot 1500 is uploaded; equal
                // times are skipped.
                for (NoteBean noteBean : mNoteBeanList) {
                    NoteBean sourceBean = ParseNoteUtil.getSameNoteBean(noteBean, compareNoteList);
                    if (sourceBean == null || noteBean.getUpdateTime() > sourceBean.getUpdateTime()) {
                        needUpLoadList.add(noteBean);
                    }
                }
                // An empty download list with isForceSync false means data listeners are not told
                // about this sync.
                syncNote(mNoteBeanList, needUpLoadList, new ArrayList<>(), false);
            }
        }
    }

    /**
     * Runs the upload and download through SyncNoteTask and applies the result on the main
     * handler.
     */
    public void syncNote(final List<NoteBean> allNoteBeanList, final List<NoteBean> needUploadList, final List<NoteBean> needDownLoadList, boolean isForceSync) {
        if (mSyncNoteTask != null) {
            mSyncNoteTask.startSync(allNoteBeanList, needUploadList, needDownLoadList, new SyncNoteTask.OnSyncNoteListener() {

                @Override
                public void onDownLoadSuccess(List<NoteBean> needDownLoadList) {
                    // Downloaded pages go to the image-paint listeners so their images and strokes
                    // can be drawn.
                    NoteSaveViewModel.getInstance().mOnImgPaint.doImgPaintListener(needDownLoadList);
                }

                @Override
                public void onResult(boolean isSuccess, String msg, List<NoteBean> allNoteBeanList) {
                    Log.d(TAG, "syncNote onResult: noteBeanList.size: " + allNoteBeanList.size());
                    // The result is applied on the main handler, so the list swap and listener
                    // calls happen on that thread.
                    Utils.sHandler.post(() -> {
                        if (isSuccess) {
                            // On success the list is stored, replaces the in-memory list and
                            // becomes the new snapshot, so the next syncNote diff compares against
                            // it.
                            NoteDataModel.getInstance().uploadNoteList(allNoteBeanList);
                            NoteSaveViewModel.getInstance().mNoteBeanList = allNoteBeanList;
                            compareNoteList = ParseNoteUtil.genCompareNoteList(allNoteBeanList);
                            // Only a forced sync refreshes data listeners and the note count,
                            // because downloaded pages may have changed what is shown.
                            if (isForceSync) {
                                NoteSaveViewModel.getInstance().mOnNoteData.doNoteDataListener(NoteSaveViewModel.getInstance().mNoteBeanList, nowIndex);
                                checkNumberChanged();
                            }
                        }
                        // Sync listeners are told of every result, success or failure.
                        NoteSaveViewModel.getInstance().doNoteSyncListener(isSuccess, msg);
                        HLog.d(TAG, "syncNote: isSuccess1 = " + isSuccess + " msg1 = " + msg + " mNoteBeanList.size: " + NoteSaveViewModel.getInstance().mNoteBeanList.size());
                    });
                }
            });
        }
    }

    //-----------------------------------------------------------------------
    // ---------------------------- 图片处理 --------------------------------
    //-----------------------------------------------------------------------

    /**
     * 保存临时图片
     */
    public String saveTempBitmap(Bitmap sourceBitmap) {
        // The file is named after the current time in milliseconds with quality 100, in the temp
        // dir that clearAll deletes.
        String tempDir = NoteConfig.getTempDir();
        String fileName = System.currentTimeMillis() + ".jpg";
        String filePath = tempDir + File.separator + fileName;
        BitmapUtil.saveBitmapFile(sourceBitmap, tempDir, fileName, 100);
        return filePath;
    }

    /**
     * 压缩为webp后保存到本地目录
     */
    public String saveSendBitmap(Bitmap srcBitmap, String fileName) {
        // A null bitmap gives a null path, and no file is written.
        if (srcBitmap == null) {
            return null;
        }
        HLog.d(TAG, "saveSendBitmap: width = " + srcBitmap.getWidth() + " height = " + srcBitmap.getHeight());
        String targetPath = NoteConfig.getLocalFileBasePath() + File.separator + fileName;
        // The convert listener is cleared before compressing at quality 100 to a webp file under
        // the local base path.
        ConvertWebpTools.getInstance().setConverListener(null).compress(srcBitmap, 100, targetPath);
        return targetPath;
    }

    /**
     * Decodes the source file and writes it again as webp, named by its position, in the note's
     * image dir; the source file is left as it is.
     */
    public String renameCropName(NoteBean noteBean, String sourcePath, int position) {
        String saveDir = NoteConfig.getSaveImgDir(noteBean.getUniqueTag());
        String name = position + ".webp";
        String targetPath = saveDir + File.separator + name;
        ConvertWebpTools.getInstance()
                .setConverListener(null).compress(BitmapFactory.decodeFile(sourcePath), 100, targetPath);
        return targetPath;
    }

    public long getUpdateTime() {
        long updateTime = NoteConfig.getNoteUpdateTime(userId, classroomId);
        // Zero means no time was stored, so the current time is used instead.
        if (updateTime == 0) {
            updateTime = System.currentTimeMillis();
        }
        return updateTime;
    }

    /**
     * 更新图片信息及笔记更新时间
     */
    public void updateImgInfo(NoteBean noteBean, NoteImgBean noteImgBean) {
        NoteDataModel.getInstance().updateImgInfo(noteImgBean);
        NoteDataModel.getInstance().updateTimeInfo(noteBean);
    }

    /**
     * Stays -1 until updateInfo records a note's update time.
     */
    private long lastUpdateTime = -1;
    /**
     * Returns true as soon as a note is found at the index; local files and data are removed only
     * after the server delete succeeds, on the main handler.
     */
    public boolean deleteNoteBean(int index) {
        NoteBean deleteNoteBean = ListUtil.getListObject(mNoteBeanList, index);
        if (deleteNoteBean != null) {
            DeleteNoteTask.deleteNote(userId, classroomId, deleteNoteBean, (isSuccess, msg) -> Utils.sHandler.post(() -> {
                if (isSuccess) {
                    String paintPath = deleteNoteBean.getPaintPath();
                    String thumbPath = deleteNoteBean.getThumbPath();
                    if (!TextUtils.isEmpty(paintPath)) {
                        FileUtil.deleteFile(paintPath);
                    }
                    if (!TextUtils.isEmpty(thumbPath)) {
                        FileUtil.deleteFile(thumbPath);
                    }
                    NoteDataModel.getInstance().deleteNoteBean(deleteNoteBean);
                    mOnNoteData.doNoteDataListener(mNoteBeanList, nowIndex);
                }
                // Delete listeners hear the result either way, and the count is checked
                // afterwards.
                doNodeDelete(isSuccess, msg, deleteNoteBean);
                checkNumberChanged();
            }));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the image file and its record locally; nothing is sent to the server here.
     */
    public void deleteImgInfo(NoteImgBean deleteNoteImgBean) {
        String imgPath = deleteNoteImgBean.getImgPath();
        if (!TextUtil.isEmpty(imgPath)) {
            FileUtil.deleteFile(imgPath);
        }
        NoteDataModel.getInstance().deleteImgInfo(deleteNoteImgBean);
    }

    /**
     * Saves the note's data and time fields and records its update time for getLastUpdateTime.
     */
    public void updateInfo(NoteBean noteBean) {
        NoteDataModel.getInstance().updateInfo(noteBean);
        NoteDataModel.getInstance().updateTimeInfo(noteBean);
        lastUpdateTime = noteBean.getUpdateTime();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Resets the session: lastSize goes back to -1, so the next count check always fires. The ids,
     * noteNetSize, MAX_PAGE_NUMBER, the parked note, the count listener and the delete listeners
     * are left as they are.
     */
    public void clearAll() {
        mCheckToStartListener = null;
        lastSize = -1;
        mNoteBeanList = null;
        compareNoteList = null;
        GetNumberTask.clearAll();
        if (mCheckSyncTask != null) {
            mCheckSyncTask.clearAll();
        }
        if (mSyncNoteTask != null) {
            mSyncNoteTask.clearAll();
        }
        SendNoteTask.clearAll();
        NoteDataModel.getInstance().clearAll();
        // Removes the files that saveTempBitmap wrote.
        FileUtil.deleteDirectoryFile(NoteConfig.getTempDir());
        mOnCheckSync.clearListenerList();
        mOnNoteSync.clearListenerList();
        mOnNoteData.clearListenerList();
        mOnNoteSend.clearListenerList();
        mOnImgPaint.clearListenerList();
    }



    /**
     * The limit is 20 when MAX_PAGE_NUMBER is above 20, and MAX_PAGE_NUMBER otherwise. Example:
     * limit 25 with 20 notes gives false; limit 20 with 19 notes gives true.
     */
    public boolean canAddNewNote() {
        int noteNumber = getNoteNumber();
        if (MAX_PAGE_NUMBER > 20) {
            if (noteNumber >= 20) {
                return false;
            }
        } else {
            if (noteNumber >= MAX_PAGE_NUMBER) {
                return false;
            }
        }
        return true;
    }

    //-----------------------------------------------------------------------
    // ----------------- 注册监听回调事件 -------------------
    //------------------- 实时检查监听、同步监听、数据加载、获取图片解析 -------------------
    //-----------------------------------------------------------------------

    public void addOnCheckSyncListener(OnCheckSyncHelper.OnCheckSyncListener checkSyncChangedListener) {
        mOnCheckSync.addOnCheckSyncListener(checkSyncChangedListener);
    }

    public void removeOnCheckSyncListener(OnCheckSyncHelper.OnCheckSyncListener checkSyncChangedListener) {
        mOnCheckSync.removeOnCheckSyncListener(checkSyncChangedListener);
    }

    /**
     * Called after every sync attempt; after telling the listeners, it replays a parked note with
     * goNet true so that the note is created even at index 0.
     */
    public void doNoteSyncListener(boolean isSuccess, String msg) {
        mOnNoteSync.doNoteSyncListener(isSuccess, msg);
        if (waitNoteImgBean != null || waitStrokes != null || waitThumbPath != null) {
            addNewNote(waitStrokes, waitNoteImgBean, waitThumbPath, true);
            // The parked fields are cleared after the replay so the same note is not added twice.
            waitStrokes = null;
            waitNoteImgBean = null;
            waitThumbPath = null;
        }
    }

    public void addOnNoteSyncListener(OnNoteSyncHelper.OnNoteSyncListener noteSyncListener) {
        mOnNoteSync.addNoteSyncListener(noteSyncListener);
    }

    public void removeOnNoteSyncListener(OnNoteSyncHelper.OnNoteSyncListener noteSyncListener) {
        mOnNoteSync.removeNoteSyncListener(noteSyncListener);
    }

    public void addOnNoteDataListener(OnNoteDataHelper.OnNoteDataListener noteDataListener) {
        mOnNoteData.addNoteDataListener(noteDataListener);
    }

    public void removeOnNoteDataListener(OnNoteDataHelper.OnNoteDataListener noteDataListener) {
        mOnNoteData.removeNoteDataListener(noteDataListener);
    }

    public void addOnNoteSendListener(OnNoteSendHelper.OnNoteSendListener noteSendListener) {
        mOnNoteSend.addNoteSendListener(noteSendListener);
    }

    public void removeOnNoteSendListener(OnNoteSendHelper.OnNoteSendListener noteSendListener) {
        mOnNoteSend.removeNoteSendListener(noteSendListener);
    }

    public void addOnImgPaintListener(OnImgPaintHelper.OnImgPaintListener imgPaintListener) {
        mOnImgPaint.addImgPaintListener(imgPaintListener);
    }

    public void removeOnImgPaintListener(OnImgPaintHelper.OnImgPaintListener imgPaintListener) {
        mOnImgPaint.removeImgPaintListener(imgPaintListener);
    }

    public interface OnCheckToStartListener {
        void onResult(boolean isSuccess, String msg);
    }

    /**
     * Forwards every send result to the registered note-send listeners.
     */
    private SendNoteTask.OnSendNoteListener mOnSendNoteListener = (isSuccess, data, msg) -> mOnNoteSend.doNoteSendListener(isSuccess, data, msg);

//-------------------------------------------------------------------
// ---------------------- 笔记数量检查 ------------------------
//------------------------------------------------------------------

    private int lastSize = -1;

    /**
     * Uses the local page count, or the server count when there are no local pages. Example: 0
     * local pages and a server count of 5 give 5; 3 local pages give 3 whatever the server says.
     */
    public int getNoteNumber() {
        int fileNumber = mNoteBeanList == null ? 0 : mNoteBeanList.size();
        if (fileNumber == 0) {
            return Math.max(0, noteNetSize);
        }

        return fileNumber;
    }

    /**
     * Notifies only when the count differs from the last one reported, so repeated calls with the
     * same count stay silent.
     */
    private void checkNumberChanged() {
        int nowSize = getNoteNumber();
        if (nowSize != lastSize) {
            lastSize = nowSize;
            if (mNumberChangedListener != null) {
                mNumberChangedListener.onNumberChanged(nowSize);
            }
        }
    }

    public interface OnNumberChangedListener {
        void onNumberChanged(int size);
    }

    /**
     * Holds a single listener; each call to setNoteNumberListener replaces the previous one.
     */
    private OnNumberChangedListener mNumberChangedListener;

    public void setNoteNumberListener(OnNumberChangedListener listener) {
        mNumberChangedListener = listener;
    }

    /**
     * 删除事件监听
     */
    private OnNodeDeleteHelper mNodeDeleteHelper = new OnNodeDeleteHelper();

    /**
     * Called from deleteNoteBean with the server result and the note that was deleted.
     */
    public void doNodeDelete(boolean isSuccess, String msg, NoteBean questNoteBean) {
        mNodeDeleteHelper.doNodeDelete(isSuccess, msg, questNoteBean);
    }

    public void addNodeDeleteListener(OnNodeDeleteHelper.OnNodeDeleteListener listener) {
        mNodeDeleteHelper.addNodeDeleteListener(listener);
    }

    public void removeNodeDeleteListener(OnNodeDeleteHelper.OnNodeDeleteListener listener) {
        mNodeDeleteHelper.removeNodeDeleteListener(listener);
    }

    public void enterNote() {
    }
}
