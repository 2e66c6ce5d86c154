/*
 * Holds the teacher's blackboards for one classroom as a lazily created singleton: local boards,
 * the selected board and the last gesture state (pan ratios and scale). start does one-time setup
 * from screen size and classroom config, then fetches the board list from the server. Changed
 * boards are uploaded before the list is installed, and the first board is opened. Outgoing
 * messages go through TeaBoardSendViewModel and always carry isLock, ratioX, ratioY and scale.
 * Incoming data is forwarded to OnTeaPageInfoHelper, which notifies page listeners. clearAll
 * returns the object to its pre-start state so the next start redoes setup.
 */
package com.xh.blackboard.tea.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.common.task.DownStrokeTask;
import com.xh.blackboard.tea.OnTeaPageInfoHelper;
import com.xh.blackboard.tea.data.TeaBlackboardDataModel;
import com.xh.blackboard.tea.viewmodel.config.TeaBlackboardConfig;
import com.xh.blackboard.tea.viewmodel.task.GetTeaBlackboardTask;
import com.xh.blackboard.tea.viewmodel.task.UpdateBlackboardTask;
import com.xh.blackboard.tea.viewmodel.task.UploadBoardTask;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.comm.bean.channel.Ma;
import com.xh.common.base.BaseActivity;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;

import frame.utils.FileUtil;
import frame.utils.ListUtil;
import frame.utils.MLog;
import frame.utils.ScreenUtil;
import frame.utils.TextUtil;
import frame.utils.UuidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field is instance state on the singleton, so it survives across screens until clearAll
 * resets it.
 */
public class TeaBoardViewModel {
    /**
     * createBlackboard refuses to create a board and canCreateNewBoard returns false once the list
     * holds this many boards; with 3 boards present, createBlackboard returns null.
     */
    public static final int MAX_BOARD_NUM = 3; // 最多拥有的白板数量
    private static final String TAG = "TeaBoardViewModel";
    /**
     * Multiplier for the drawable height; a screen total height of 1200 gives teaHeight 3600.
     */
    public static final int SCREEN_PAGE_NUM = 3;
    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile TeaBoardViewModel instance;
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;
    /**
     * Measured once on the first start and stamped onto every board createBlackboard makes.
     */
    private int teaWidth, teaHeight;
    private TeaBlackboardDataModel mTeaBlackboardDataModel;
    private String classroomId;
    private int userId;
    /**
     * Starts true and is forced back to true by clearAll and startBlackboardList; each open,
     * choose, refresh and list message sends its current value.
     */
    private boolean isLock = true;
    /**
     * Guards the one-time setup in start; clearAll sets it false so the next start repeats that
     * setup.
     */
    private boolean isInit;

    /**
     * Receives data restored from incoming messages and fans it out to registered page listeners.
     */
    private OnTeaPageInfoHelper mOnPageInfoHelper = new OnTeaPageInfoHelper();
    /**
     * 本地保存的总共的白板数据
     */
    private List<BlackboardBean> mBlackboardBeanList;
    /**
     * 当前选择的白板
     */
    private BlackboardBean curBlackboardBean;
    /**
     * Last gesture state, written only by sendGestureInfo and 0 until then; every open, choose,
     * refresh and list message repeats it.
     */
    private float ratioX, ratioY, scale;

    private TeaBoardViewModel() {
    }

    /**
     * The outer null check skips locking once created; the inner one stops two threads that both
     * passed the outer check from each building an instance.
     */
    public static TeaBoardViewModel getInstance() {
        if (instance == null) {
            synchronized (TeaBoardViewModel.class) {
                if (instance == null) {
                    instance = new TeaBoardViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * Setup runs only on the first call after construction or clearAll. Every call, including
     * repeated ones, asks the server for the board list and reports through
     * startBlackboardListener.
     */
    public void start(BaseActivity activity, OnStartBlackboardListener startBlackboardListener) {
        if (!isInit) {
            isInit = true;
            teaWidth = ScreenUtil.getScreenWidth(activity);
            // 板书区域高度为SCREEN_PAGE_NUM个屏幕高度
            teaHeight = ScreenUtil.getScreenTotalHeight(activity) * SCREEN_PAGE_NUM;
            TeaBoardIMViewModel.getInstance().init();
            classroomId = ClassRoomConfig.getInstance().getClassRoomId();
            userId = ClassRoomConfig.getInstance().getUserId();
            // Runs before getDatabaseDir is read on the next line.
            TeaBlackboardConfig.init(classroomId);
            // 初始化板书数据库
            mTeaBlackboardDataModel = new TeaBlackboardDataModel(TeaBlackboardConfig.getDatabaseDir());
            // 查找本地板书数据库的数据
            mBlackboardBeanList = mTeaBlackboardDataModel.findBlackboardList(classroomId);
            Log.d(TAG, "checkInit: mBlackboardBeanList: " + mBlackboardBeanList);
        }
        requestToGetBoard(startBlackboardListener);
    }

    /**
     * The close message is sent first. The upload of changed boards then runs with an empty
     * completion, so nothing waits for it to finish.
     */
    public void close() {
        // 发送关闭白板指令
        TeaBoardSendViewModel.getInstance().sendCloseBoard(null);
        // 在关闭白板的时候检查是否需要上传白板数据到服务端
        checkToAutoUpload(mBlackboardBeanList, () -> {
            // 这里什么都不需要做
        });
    }

    /**
     * Returns null at the limit. Otherwise the new board is appended to the list and inserted in
     * the database, but not selected; callers pick it with chooseBlackboard. The list is created
     * here if start has not set one, which startBlackboardList relies on.
     */
    public BlackboardBean createBlackboard() {
        int listSize = mBlackboardBeanList == null ? 0 : mBlackboardBeanList.size();
        if (listSize >= MAX_BOARD_NUM) {
            // 超过数量上限
            MLog.d(PARENT_TAG, TAG, "createBlackboard: \u5df2\u8fbe\u4e0a\u9650");
            return null;
        }
        // 生成新白板
        BlackboardBean blackboardBean = genBlackboardBean();
        blackboardBean.setTeaWidth(teaWidth);
        blackboardBean.setTeaHeight(teaHeight);
        if (mBlackboardBeanList == null) {
            mBlackboardBeanList = new ArrayList<>();
        }
        // 插入白板到集合
        mBlackboardBeanList.add(blackboardBean);
        // 写入数据库
        if (mTeaBlackboardDataModel != null) {
            mTeaBlackboardDataModel.insertBlackboard(blackboardBean);
        }
        return blackboardBean;
    }

    /**
     * 选中白板
     */
    public void chooseBlackboard(BlackboardBean blackboardBean) {
        MLog.d(PARENT_TAG, TAG, "chooseBlackboard: blackboardBean: " + blackboardBean);
        this.curBlackboardBean = blackboardBean;
        // 发送白板选中
        sendChooseData(null);
        if (mOnTeaBlackboardGetListener != null) {
            mOnTeaBlackboardGetListener.onChoose(blackboardBean);
        }
    }

    public boolean isLock() {
        return isLock;
    }

    /**
     * Unlocking only sends the unlocked status. Locking first lets the new-stroke listener inspect
     * the current board, then sends a refresh carrying isLock true.
     */
    public void setLockStatus(boolean isLock) {
        this.isLock = isLock;
        TeaBoardSendViewModel.getInstance().setLock(isLock);
        if (!isLock) {
            // 发送解锁状态
            TeaBoardSendViewModel.getInstance().sendLockStatus(false, -1, 100);
        } else {
            // 检查新笔迹
            TeaBoardViewModel.getInstance().checkNewBlackboard(curBlackboardBean);
            // 加锁的时候进行通知刷新白板数据
            sendRefreshData(null);
        }
    }

    /**
     * 删除白板
     */
    public void deleteBlackboard(BlackboardBean blackboardBean) {
        if (blackboardBean == null || mBlackboardBeanList == null) {
            return;
        }
        // The index is taken before removal because reselection below needs it.
        int position = ListUtil.getIndexObject(mBlackboardBeanList, blackboardBean);
        if (position == -1) {
            return;
        }
        // 从集合中移除白板
        mBlackboardBeanList.remove(blackboardBean);
        // 从数据库中删除白板数据
        if (mTeaBlackboardDataModel != null) {
            mTeaBlackboardDataModel.deleteBlackboard(blackboardBean);
        }
        // 从存储中清除缩略图以及stroke文件
        FileUtil.deleteFile(blackboardBean.getThumbPath());
        FileUtil.deleteFile(blackboardBean.getStrokePath());
        // 重新选择白板
        BlackboardBean chooseBean;
        // Removing the only board creates a fresh one, so a current board is still chosen.
        if (mBlackboardBeanList.size() == 0) {
            // 重新创建
            chooseBean = createBlackboard();
        } else {
            chooseBean = ListUtil.getListObject(mBlackboardBeanList, position);
            if (chooseBean == null) {
                chooseBean = ListUtil.getListObject(mBlackboardBeanList, position - 1);
            }
        }
        chooseBlackboard(chooseBean);
    }

    public BlackboardBean getCurBlackboardBean() {
        return curBlackboardBean;
    }

    public List<BlackboardBean> getBlackboardBeanList() {
        return mBlackboardBeanList;
    }

    public int getPosition(BlackboardBean blackboardBean) {
        return ListUtil.getIndexObject(mBlackboardBeanList, blackboardBean);
    }

    public int getListSize() {
        return mBlackboardBeanList == null ? 0 : mBlackboardBeanList.size();
    }

    /**
     * 是否可以创建新的白板，上限3个白板
     */
    public boolean canCreateNewBoard() {
        int size = mBlackboardBeanList == null ? 0 : mBlackboardBeanList.size();
        return size < MAX_BOARD_NUM;
    }

    /**
     * 检查是否有新的笔迹
     */
    public void checkNewBlackboard(BlackboardBean blackboardBean) {
        if (blackboardBean != null && mGetNewStrokeListener != null) {
            mGetNewStrokeListener.checkNewStroke(blackboardBean);
        }
    }

    /**
     * 打开白板，发送openBoard数据
     */
    public void sendOpenBlackboard(String msgId) {
        TeaBoardSendViewModel.getInstance().sendOpenBoard(curBlackboardBean, isLock,
                ratioX, ratioY, scale, msgId, 100);
    }

    /**
     * 发送chooseBoard数据
     */
    public void sendChooseData(String msgId) {
        TeaBoardSendViewModel.getInstance().sendChooseBoard(curBlackboardBean, isLock,
                ratioX, ratioY, scale, msgId, 100);
        // 发送完后检查上传的白板列表
        checkUploadSendBoardList();
    }

    /**
     * 发送refreshBoard数据
     */
    public void sendRefreshData(String msgId) {

        TeaBoardSendViewModel.getInstance().sendDataRefresh(curBlackboardBean, isLock,
                ratioX, ratioY, scale, msgId, 100);
    }

    /**
     * 保存并发送手势信息
     */
    public void sendGestureInfo(float ratioX, float ratioY, float scale) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.scale = scale;
        TeaBoardSendViewModel.getInstance().sendGestureInfo(ratioX, ratioY, scale, 100);
    }

    public float getRatioX() {
        return ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }

    public float getScale() {
        return scale;
    }

    /**
     * 下载笔迹
     */
    public void downloadStroke(BlackboardBean boardBean) {
        Log.d(TAG, "downloadStroke: blackboardBean: " + boardBean);
        if (boardBean == null) {
            return;
        }
        // 笔迹不为空，直接发起回调
        if (!TextUtils.isEmpty(boardBean.getStrokeStr())) {
            if (mOnDownloadListener != null) {
                mOnDownloadListener.onDownResult(true, boardBean, "");
            }
            return;
        }
        // 从存储路径读取笔迹
        if (!TextUtil.isEmpty(boardBean.getStrokePath())) {
            // The file is read off the calling thread. The download listener is called from that
            // executor thread, not posted back.
            Utils.mostExecutor.execute(() -> {
                String strokeStr = FileUtil.readFile(boardBean.getStrokePath());
                Log.d(TAG, "downloadStroke: strokeStr.length: " + strokeStr.length());
                boardBean.setStrokeStr(strokeStr);
                if (mOnDownloadListener != null) {
                    mOnDownloadListener.onDownResult(true, boardBean, "");
                }
            });
            return;
        }
        // 笔迹url不能为空，否则直接发起回调
        if (TextUtils.isEmpty(boardBean.getStrokeUrl())) {
            if (mOnDownloadListener != null) {
                mOnDownloadListener.onDownResult(true, boardBean, "");
            }
            return;
        }
        // 尝试去下载笔迹并发起回调
        DownStrokeTask.downStroke(boardBean, TeaBlackboardConfig.getPaintDir(),
                (isSuccess, strokeBean, msg) -> {
                    if (isSuccess) {
                        updateBlackboard(strokeBean);
                    }
                    if (mOnDownloadListener != null) {
                        mOnDownloadListener.onDownResult(isSuccess, strokeBean, msg);
                    }
                });
    }

    /**
     * Returns null for a null or recycled bitmap. Otherwise the bitmap is written at quality 100
     * to the thumb dir as id plus ".thumb", so board id "x" gives "<thumbDir>/x.thumb". The bean
     * is updated in memory only; updateBlackboard must be called to persist it.
     */
    public String saveBitmap(Bitmap offscreenBitmap, BlackboardBean blackboardBean) {
        if (offscreenBitmap == null || offscreenBitmap.isRecycled()) {
            return null;
        }
        HLog.d(TAG, "saveBitmap: width = " + offscreenBitmap.getWidth() + " height = " + offscreenBitmap.getHeight());
        // 将offscreenBitmap保存到文件，地址放入thumbPath
        String filePath = TeaBlackboardConfig.getThumbDir() +
                File.separator + blackboardBean.getId() + ".thumb";
        // 每次都删除之前的文件
        FileUtil.deleteFile(filePath);
        ConvertWebpTools.getInstance().setConverListener(null).compress(offscreenBitmap, 100, filePath);
        blackboardBean.setThumbPath(filePath);
        // 还是需要更新数据库
        blackboardBean.setChanged(true);
        blackboardBean.setUpdateTime(System.currentTimeMillis());
        return filePath;
    }

    /**
     * A null stroke string is written as an empty file, so strokePath is always set. As with
     * saveBitmap, the database is not touched here.
     */
    public String saveStroke(String strokeStr, BlackboardBean blackboardBean) {
        if (strokeStr == null) {
            strokeStr = "";
        }
        HLog.d(TAG, "saveStroke: strokeStr = " + strokeStr);
        // 将笔迹保存到文件，地址放入strokePath
        String filePath = TeaBlackboardConfig.getPaintDir() +
                File.separator + blackboardBean.getId() + ".stroke";
        // 每次都删除之前的文件
        FileUtil.deleteFile(filePath);
        FileUtil.writeFile(filePath, strokeStr);
        blackboardBean.setStrokePath(filePath);
        // 还是需要更新数据库
        blackboardBean.setChanged(true);
        blackboardBean.setUpdateTime(System.currentTimeMillis());
        return filePath;
    }

    /**
     * 更新数据库
     */
    public void updateBlackboard(BlackboardBean blackboardBean) {
        if (mTeaBlackboardDataModel != null) {
            mTeaBlackboardDataModel.updateBlackboard(blackboardBean);
        }
    }

    /**
     * After this, start sees isInit false and redoes setup. The data model reference is kept but
     * its data is cleared.
     */
    public void clearAll() {
        isLock = true;
        // 取消im相关的监听、解绑
        TeaBoardIMViewModel.getInstance().clearAll();
        // 取消发送相关数据的监听、解绑
        TeaBoardSendViewModel.getInstance().clearAll();
        // 解绑OnTeaPageInfoHelper
        mOnPageInfoHelper.clearListenerList();
        isInit = false;
        // 释放集合引用
        mBlackboardBeanList = null;
        curBlackboardBean = null;
        // 清除掉板书数据库
        if (mTeaBlackboardDataModel != null) {
            mTeaBlackboardDataModel.clearAll();
        }
        mOnTeaBlackboardGetListener = null;
        mOnDownloadListener = null;
    }

    /**
     * 请求得到白板
     */
    public void requestToGetBoard(OnStartBlackboardListener startBlackboardListener) {
        GetTeaBlackboardTask.getBlackboardInfo(classroomId, userId, null,
                new GetTeaBlackboardTask.OnGetBlackboardListener() {
                    @Override
                    public void onSuccess(List<BlackboardBean> blackboardBeanList) {
                        MLog.d(PARENT_TAG, TAG, "requestToGetBoard onSuccess: \u5f00\u59cb\u68c0\u6d4b\u5e76\u81ea\u52a8\u4e0a\u4f20");
                        checkToAutoUpload(blackboardBeanList, () -> Utils.sHandler.post(() -> {
                            startBlackboardList(blackboardBeanList);
                            if (startBlackboardListener != null) {
                                startBlackboardListener.onResult(true, "");
                            }
                        }));
                    }

                    @Override
                    public void onFail(String msg) {
                        MLog.d(PARENT_TAG, TAG, "requestToGetBoard onFail: msg: " + msg);
                        Utils.sHandler.post(() -> {
                            if (startBlackboardListener != null) {
                                startBlackboardListener.onResult(false, msg);
                            }
                        });
                    }
                });
    }

    /**
     * 开始黑板列表
     * 设置当前黑板为第一个
     */
    private void startBlackboardList(List<BlackboardBean> blackboardBeanList) {
        this.mBlackboardBeanList = blackboardBeanList;
        if (mBlackboardBeanList == null || mBlackboardBeanList.size() == 0) {
            // createBlackboard builds a new list when the server returned null, so get(0) below
            // has a board.
            createBlackboard();
        }
        // 先设置为加锁状态
        isLock = true;
        curBlackboardBean = mBlackboardBeanList.get(0);
        MLog.d(PARENT_TAG, TAG, "useBlackboardList: curBlackboardBean: " + curBlackboardBean);
        sendOpenBlackboard(null);
        if (mOnTeaBlackboardGetListener != null) {
            mOnTeaBlackboardGetListener.onChoose(curBlackboardBean);
        }
    }

    /**
     * 检测是否需要上传白板列表中的文件，然后发送白板简略列表
     */
    public void checkUploadSendBoardList() {
        List<BlackboardBean> boardBeanList = mBlackboardBeanList;
        // The current index is computed when the runnable runs, so after an upload it reflects the
        // board selected at that moment.
        Runnable simpleRunnable = () ->
                TeaBoardSendViewModel.getInstance().sendBlackboardListToSimple(boardBeanList, isLock,
                        ratioX, ratioY, scale, ListUtil.getIndexObject(boardBeanList, curBlackboardBean));
        if (boardBeanList != null) {
            // 筛选出需要上传的白板列表
            List<BlackboardBean> uploadList = new ArrayList<>();
            for (BlackboardBean bean : boardBeanList) {
                if (!bean.isChanged()) {
                    continue;
                }
                uploadList.add(bean);
            }
            if (uploadList.size() == 0) {
                // 不需要上传，直接发送白板列表
                simpleRunnable.run();
                return;
            }
            MLog.d(PARENT_TAG, TAG, "successCallBack: \u5f00\u59cb\u4e0a\u4f20\u6587\u4ef6\uff0c\u800c\u540e\u4e0a\u4f20\u5230\u4e1a\u52a1\u670d\u52a1");
            // 进入正式上传操作
            UploadBoardTask.uploadBlackboard(uploadList, Utils.mostExecutor, (isSuccess, msg) -> {
                MLog.d(PARENT_TAG, TAG, "compareBoardList: \u4e0a\u4f20\u6587\u4ef6\u6210\u529f\uff0c\u5f00\u59cb\u66f4\u65b0\u4e1a\u52a1\u670d\u52a1\uff0cisSuccess: " +
                        isSuccess + " msg: " + msg);
                for (BlackboardBean bean : uploadList) {
                    // 更新本地数据库
                    updateBlackboard(bean);
                }
                // 发送白板列表
                simpleRunnable.run();
            });
        }
    }

    /**
     * 进行上传操作
     *
     * @param blackboardBeanList 要检查的白板列表
     * @param aftRunnable        上传流程结束后执行
     */
    public void checkToAutoUpload(List<BlackboardBean> blackboardBeanList, Runnable aftRunnable) {
        if (blackboardBeanList != null) {
            // 筛选出需要上传的白板列表
            List<BlackboardBean> uploadList = new ArrayList<>();
            for (BlackboardBean bean : blackboardBeanList) {
                if (!bean.isChanged()) {
                    continue;
                }
                uploadList.add(bean);
            }
            if (uploadList.size() == 0) {
                // 不需要上传，进入最后一步
                aftRunnable.run();
                return;
            }
            MLog.d(PARENT_TAG, TAG, "successCallBack: \u5f00\u59cb\u4e0a\u4f20\u6587\u4ef6\uff0c\u800c\u540e\u4e0a\u4f20\u5230\u4e1a\u52a1\u670d\u52a1");
            // 进入正式上传操作
            UploadBoardTask.uploadBlackboard(uploadList, Utils.mostExecutor, (isSuccess, msg) -> {
                MLog.d(PARENT_TAG, TAG, "compareBoardList: \u4e0a\u4f20\u6587\u4ef6\u6210\u529f\uff0c\u5f00\u59cb\u66f4\u65b0\u4e1a\u52a1\u670d\u52a1\uff0cisSuccess: " +
                        isSuccess + " msg: " + msg);
                for (BlackboardBean bean : uploadList) {
                    // 更新本地数据库
                    updateBlackboard(bean);
                }
                // 更新业务服务的白板信息
                UpdateBlackboardTask.updateBlackboardInfo(classroomId, userId, blackboardBeanList,
                        (updateSuccess, updateMsg) -> {
                            MLog.d(PARENT_TAG, TAG, "checkUploadResult: \u4e1a\u52a1\u670d\u52a1\u66f4\u65b0\u7ed3\u679c isSuccess: " +
                                    updateSuccess + " msg: " + updateMsg);
                            // The changed flags are cleared only when both the file upload
                            // (isSuccess) and the server update (updateSuccess) succeed, and for
                            // every board in blackboardBeanList rather than only uploadList;
                            // aftRunnable runs whatever either result was.
                            if (isSuccess && updateSuccess) {
                                // Flag clearing is posted, while aftRunnable below runs directly
                                // in this callback, so aftRunnable can run before the flags are
                                // cleared.
                                Utils.sHandler.post(() -> {
                                    // 将对应的白板设为未更改状态
                                    for (BlackboardBean bean : blackboardBeanList) {
                                        bean.setChanged(false);
                                        // 更新本地数据库
                                        updateBlackboard(bean);
                                    }
                                });
                            }
                            aftRunnable.run();
                        });
            });
        } else {
            aftRunnable.run();
        }
    }

    /**
     * 生成白板
     */
    private BlackboardBean genBlackboardBean() {
        BlackboardBean blackboardBean = new BlackboardBean();
        blackboardBean.setId(UuidUtil.genUUID());
        blackboardBean.setChanged(true);
        blackboardBean.setClassroomId(classroomId);
        blackboardBean.setCreateTime(System.currentTimeMillis());
        blackboardBean.setUpdateTime(System.currentTimeMillis());
        return blackboardBean;
    }

    /**
     * 白板选中监听
     */
    public interface OnTeaBlackboardGetListener {
        /**
         * 当白板被选择的时候回调此方法
         */
        void onChoose(BlackboardBean blackboardBean);

    }

    /**
     * Set through setGetNewStrokeListener and called by checkNewBlackboard, including when the
     * lock is turned on.
     */
    public interface OnGetNewStrokeListener {
        /**
         * 检查新笔迹
         */
        void checkNewStroke(BlackboardBean blackboardBean);
    }

    /**
     * Called once per requestToGetBoard, with the result posted through Utils.sHandler.
     */
    public interface OnStartBlackboardListener {
        /**
         * 白板初始化结果
         */
        void onResult(boolean isSuccess, String msg);
    }

    /**
     * Success is also reported when the board had no stroke data to load.
     */
    public interface OnDownloadListener {
        void onDownResult(boolean isSuccess, BlackboardBean blackboardBean, String msg);
    }

    /**
     * Each listener slot holds one listener, and the setter replaces it. clearAll drops the
     * chosen-board and download listeners.
     */
    private OnTeaBlackboardGetListener mOnTeaBlackboardGetListener;
    private OnDownloadListener mOnDownloadListener;
    private OnGetNewStrokeListener mGetNewStrokeListener;

    public void setOnTeaBlackboardGetListener(OnTeaBlackboardGetListener onTeaBlackboardGetListener) {
        mOnTeaBlackboardGetListener = onTeaBlackboardGetListener;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.mOnDownloadListener = onDownloadListener;
    }

    /**
     * 添加页面信息监听
     */
    public void addPageInfoListener(OnTeaPageInfoHelper.OnPageInfoListener listener) {
        mOnPageInfoHelper.addPageInfoListener(listener);
    }

    public void removePageInfoListener(OnTeaPageInfoHelper.OnPageInfoListener listener) {
        mOnPageInfoHelper.removePageInfoListener(listener);
    }

    // 将接收到的notifyData过来的数据，分别赋予相应的解析类
    public void restoreRealTimeStrokes(List<Ma> penPointList) {
        mOnPageInfoHelper.restoreRealTimeStrokes(penPointList);
        notifyData();
    }

    public void restoreGeometryStrokes(String geometryStr) {
        mOnPageInfoHelper.restoreGeometryStrokes(geometryStr);
        notifyData();
    }

    public void clearStokes() {
        mOnPageInfoHelper.clearStokes();
        notifyData();
    }

    public void restoreTotalStrokes(String totalStrokes) {
        mOnPageInfoHelper.restoreTotalStrokes(totalStrokes);
        notifyData();
    }

    public void restoreGestureInfo(float ratioX, float ratioY, float scale) {
        mOnPageInfoHelper.restoreGestureInfo(ratioX, ratioY, scale);
        notifyData();
    }

    public void restoreLock(boolean isLock) {
        mOnPageInfoHelper.setLock(isLock);
        notifyData();
    }

    /**
     * notifyData is called as soon as checkToSave returns, not from inside its callback, so it is
     * not tied to the moment the board switches.
     */
    public void receivedChooseBoard(BlackboardBean boardBean) {
        // 先进行检查保存后，然后自动进行切换
        mOnPageInfoHelper.checkToSave(() -> chooseBlackboard(boardBean));
        notifyData();
    }

    /**
     * Unlike the other restore methods, this one does not call notifyData.
     */
    public void restoreToolConfig(HandWritingToolMoreConfig config) {
        mOnPageInfoHelper.setToolConfig(config);
    }

    // 通过OnTeaPageInfoHelper通知数据update
    public void notifyData() {
        mOnPageInfoHelper.notifyData();
    }

    // 设置检查新笔迹的监听
    public void setGetNewStrokeListener(OnGetNewStrokeListener getNewStrokeListener) {
        this.mGetNewStrokeListener = getNewStrokeListener;
    }

}
