/*
 * Holds the student's blackboard list and the current board as one shared instance. It fills them
 * from a network fetch or from teacher messages and reports changes through two settable
 * listeners. Each list replacement goes through useBlackboardList, which selects the given board,
 * or else the first one, and fires onChoose. A board's strokes come from memory, a local file or a
 * download, and the outcome goes to the stroke listener. init must run first to set the ids and
 * storage folders; clearAll drops the list, the current board and both listeners.
 */
package com.xh.blackboard.stu.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.stu.BlackboardStuManager;
import com.xh.blackboard.stu.viewmodel.config.StuBlackboardConfig;
import com.xh.blackboard.stu.viewmodel.task.GetStuBlackboardTask;
import com.xh.blackboard.stu.viewmodel.utils.DownStrokeStuTask;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.util.Utils;

import frame.utils.FileUtil;
import frame.utils.ListUtil;
import frame.utils.MLog;

import java.util.Iterator;
import java.util.List;

/**
 * 模型层，负责数据的获取更新和存储
 */
public class StuBoardViewModel {
    private static final String TAG = "StuBoardViewModel";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;
    public static final int MAX_BOARD_NUM = 3;

    private static volatile StuBoardViewModel instance;

    public static StuBoardViewModel getInstance() {
        if (instance == null) {
            synchronized (StuBoardViewModel.class) {
                if (instance == null) {
                    instance = new StuBoardViewModel();
                }
            }
        }
        return instance;
    }

    private StuBoardViewModel() {
    }

    /**
     * StuBlackboardConfig is set up before BlackboardDataConfig because the latter is given the
     * database folder that the former supplies.
     */
    public void init() {
        classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        userId = StudentClassRoomConfig.getInstance().getStudentId();
        Log.d("StuBoardViewModel", "checkInit: classroomId: " + classroomId);
        StuBlackboardConfig.init(classroomId);
        BlackboardDataConfig.init(Utils.getContext(), StuBlackboardConfig.getDatabaseDir());
    }

    public void requestToGetBoard(OnStartBlackboardListener onStartBlackboardListener) {
        // The current list is passed along with the ids. The callbacks may arrive off the
        // handler's thread, so state changes and the listener call are posted to Utils.sHandler.
        GetStuBlackboardTask.getBlackboardInfo(classroomId, userId, mBlackboardStuBeanList, new GetStuBlackboardTask.OnGetBlackboardListener() {
            @Override
            public void onSuccess(List<BlackboardStuBean> beans) {
                MLog.d(PARENT_TAG, TAG, "requestToGetBoard onSuccess: ");
                // Called before the post, on the callback's thread, with the paint folder from
                // StuBlackboardConfig.
                DownStrokeStuTask.attachLocalFile(beans, StuBlackboardConfig.getPaintDir());
                Utils.sHandler.post(() -> {
                    // Passing null as the board makes useBlackboardList select the first item of
                    // the fetched list.
                    useBlackboardList(beans, null);
                    if (onStartBlackboardListener != null) {
                        onStartBlackboardListener.onResult(true, "");
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                MLog.d(PARENT_TAG, TAG, "requestToGetBoard onFail: msg: " + msg);
                Utils.sHandler.post(() -> {
                    if (onStartBlackboardListener != null) {
                        onStartBlackboardListener.onResult(false, msg);
                    }
                });
            }
        });
    }
    /**=======================================数据处理================================================*/
    private String classroomId;
    private int userId;
    /**
     * Null until a list arrives and again after clearAll. getListSize then reports 0, while
     * getBlackboardStuBeanList returns null.
     */
    private List<BlackboardStuBean> mBlackboardStuBeanList;

    public void setBlackboardStuBeanList(List<BlackboardStuBean> blackboardStuBeanList, BlackboardStuBean blackboardStuBean) {
        MLog.d(PARENT_TAG, TAG, "setBlackboardStuBeanList: ");
        useBlackboardList(blackboardStuBeanList, blackboardStuBean);
    }

    private BlackboardStuBean curBlackboardStuBean;
    // 返回curBlackBoard可能为null
    public BlackboardStuBean getCurBlackboardStuBean() {
        return curBlackboardStuBean;
    }

    /**
     * Sets the current board without checking that it is in the list; when isCallback is false, no
     * listener is told.
     */
    public void chooseBlackboard(BlackboardStuBean blackboardStuBean, boolean isCallback) {
        MLog.d(PARENT_TAG, TAG, "chooseBlackboard: blackboardBean: " + blackboardStuBean);
        this.curBlackboardStuBean = blackboardStuBean;
        if (isCallback && mOnStuBlackboardGetListener != null) {
            mOnStuBlackboardGetListener.onChoose(mBlackboardStuBeanList, blackboardStuBean);
        }
    }

    public List<BlackboardStuBean> getBlackboardStuBeanList() {
        return mBlackboardStuBeanList;
    }

    public int getPosition(BlackboardStuBean blackboardBean) {
        return ListUtil.getIndexObject(mBlackboardStuBeanList, blackboardBean);
    }

    public int getListSize() {
        return mBlackboardStuBeanList == null ? 0 : mBlackboardStuBeanList.size();
    }

    /**
     * 下载笔画数据
     * @param blackboardBean
     */
    public void downloadStroke(BlackboardStuBean blackboardBean) {
        MLog.d(PARENT_TAG, TAG, "downloadStroke: mOnStrokeDownloadListener: "+mOnStrokeDownloadListener);
        if (!TextUtils.isEmpty(blackboardBean.getStrokeStr())) {
            MLog.d(PARENT_TAG, TAG, "downloadStroke: getStrokeStr");
            if (mOnStrokeDownloadListener != null) {
                mOnStrokeDownloadListener.onDownResult(true, blackboardBean, "");
            }
        } else if (!TextUtils.isEmpty(blackboardBean.getStrokePath())) {
            MLog.d(PARENT_TAG, TAG, "downloadStroke: getStrokePath");
            Utils.mostExecutor.execute(() -> {
                // The file contents are stored on the bean, so a later call for the same board
                // takes the first branch.
                blackboardBean.setStrokeStr(FileUtil.readFile(blackboardBean.getStrokePath()));
                if (mOnStrokeDownloadListener != null) {
                    mOnStrokeDownloadListener.onDownResult(true, blackboardBean, "");
                }
            });
        } else if (TextUtils.isEmpty(blackboardBean.getStrokeUrl())) {
            MLog.d(PARENT_TAG, TAG, "downloadStroke: 不需要下载");
            if (mOnStrokeDownloadListener != null) {
                mOnStrokeDownloadListener.onDownResult(true, blackboardBean, "");
            }
        } else {
            DownStrokeStuTask.downStroke(blackboardBean, StuBlackboardConfig.getPaintDir(), (isSuccess, bean, msg) -> {
                MLog.d(PARENT_TAG, TAG, "downloadStroke: down stroke isSuccess: " + isSuccess);
                if (mOnStrokeDownloadListener != null) {
                    mOnStrokeDownloadListener.onDownResult(isSuccess, bean, msg);
                }
            });
        }
    }

    public void receivedRefreshData(List<BlackboardStuBean> blackboardStuBeanList, BlackboardStuBean blackboardStuBean) {
        MLog.d(PARENT_TAG, TAG, "receivedRefreshData: ");
        useBlackboardList(blackboardStuBeanList, blackboardStuBean);
    }

    /**
     * Stores the strokes on the current board, if any, so downloadStroke for it returns them
     * directly. The strokes are redrawn even when no board is current.
     */
    public void receivedAllStrokes(String strokes) {
        MLog.d(PARENT_TAG, TAG, "receivedChooseBoard: ");
        if (curBlackboardStuBean != null) {
            curBlackboardStuBean.setStrokeStr(strokes);
        }
        BlackboardStuManager.getInstance().restoreTotalStrokes(strokes);

    }

    /**
     * A null list or an unknown id only calls requestToGetData, which just logs. Otherwise the
     * first board with a matching id is removed, and curBlackboardStuBean is left as it was, even
     * if it was that board.
     */
    public void receivedDeleteBoard(String id) {
        MLog.d(PARENT_TAG, TAG, "receivedDeleteBoard: ");
        if (mBlackboardStuBeanList == null) {
            MLog.d(PARENT_TAG, TAG, "receivedDeleteBoard: 列表为空，数据异常");
            requestToGetData();
            return;
        }
        BlackboardStuBean curBeam = null;
        for (BlackboardStuBean blackboardStuBean : mBlackboardStuBeanList) {
            if (TextUtils.equals(blackboardStuBean.getId(), id)) {
                curBeam = blackboardStuBean;
                break;
            }
        }
        if (curBeam == null) {
            MLog.d(PARENT_TAG, TAG, "receivedDeleteBoard: 找不到要删除的对象，数据异常");
            requestToGetData();
            return;
        }
        mBlackboardStuBeanList.remove(curBeam);
    }

    /**
     * Ignored when no board is current. Otherwise the values are saved on the bean before the
     * manager applies them.
     */
    public void restoreGestureInfo(float ratioX, float ratioY, float scale) {
        if (curBlackboardStuBean != null) {
            curBlackboardStuBean.setRatioX(ratioX);
            curBlackboardStuBean.setRatioY(ratioY);
            curBlackboardStuBean.setScale(scale);
            BlackboardStuManager.getInstance().restoreGestureInfo(curBlackboardStuBean);
        }
    }

    /**
     * Ignored when no board is current. Otherwise the flag is saved on the bean, and the manager
     * is given that bean.
     */
    public void receivedLockStatus(boolean isLock) {
        if (curBlackboardStuBean != null) {
            curBlackboardStuBean.setLock(isLock);
            BlackboardStuManager.getInstance().setLock(curBlackboardStuBean);
        }
    }

    /**
     * classroomId and userId are not reset, so they keep the values from the last init.
     */
    public void clearAll() {
        mBlackboardStuBeanList = null;
        curBlackboardStuBean = null;
        mOnStuBlackboardGetListener = null;
        mOnStrokeDownloadListener = null;
    }

    private void requestToGetData() {
        MLog.d(PARENT_TAG, TAG, "requestToGetData: ");
    }

    /**
     * The list is stored by reference, not copied. An explicit board wins; otherwise the first
     * item is chosen. Both paths fire onChoose. A null or empty list with no board leaves the
     * previous current board in place.
     */
    private void useBlackboardList(List<BlackboardStuBean> blackboardStuBeanList, BlackboardStuBean blackboardStuBean) {
        MLog.d(PARENT_TAG, TAG, "useBlackboardList: ");
        mBlackboardStuBeanList = blackboardStuBeanList;
        if (blackboardStuBean != null) {
            chooseBlackboard(blackboardStuBean,true);
        } else if (blackboardStuBeanList != null && blackboardStuBeanList.size() > 0) {
            chooseBlackboard(mBlackboardStuBeanList.get(0), true);
        }
    }

    /**=======================================获取列表的回调================================================*/
    private OnStuBlackboardGetListener mOnStuBlackboardGetListener;
    public void setOnStuBlackboardGetListener(OnStuBlackboardGetListener onStuBlackboardGetListener) {
        mOnStuBlackboardGetListener = onStuBlackboardGetListener;
    }

    /**
     * Fired from chooseBlackboard when isCallback is true, with the whole current list and the
     * chosen board.
     */
    public interface OnStuBlackboardGetListener {
        // 选择这个对象
        void onChoose(List<BlackboardStuBean> blackboardStuBeanList, BlackboardStuBean blackboardStuBean);
    }

    /**=======================================笔画下载的回调================================================*/
    private OnStrokeDownloadListener mOnStrokeDownloadListener;
    public void setOnStrokeDownloadListener(OnStrokeDownloadListener onStrokeDownloadListener) {
        mOnStrokeDownloadListener = onStrokeDownloadListener;
    }

    public interface OnStrokeDownloadListener {
        /**
         * isSuccess is always true for the three branches that do not download, and msg is empty
         * for them; only the download path can report failure.
         */
        void onDownResult(boolean isSuccess, BlackboardStuBean resultBean, String msg);
    }

    /**=======================================开启黑板================================================*/
    public interface OnStartBlackboardListener{
        /**
         * Called on the handler's thread with an empty msg on success and the task's failure text
         * otherwise.
         */
        void onResult(boolean isSuccess, String msg);
    }
}
