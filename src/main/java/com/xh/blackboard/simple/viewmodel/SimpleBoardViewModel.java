/*
 * Holds, as a lazily created singleton, the simple app's page list, the current page, and the
 * listeners of its one board screen. receiverBlackboardList replaces the list and may switch the
 * current page. downloadStroke loads a page's strokes and reports them to the download listener.
 * The restore methods pass the teacher side's edits through OnTeaPageInfoHelper to every page-info
 * listener. The save methods write thumbnail and stroke files under blackboard/simple and record
 * their paths on the bean. close drops only the data, while clearAll drops the listeners too.
 */
package com.xh.blackboard.simple.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.common.task.DownStrokeTask;
import com.xh.blackboard.tea.OnTeaPageInfoHelper;
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.channel.Ma;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;

import java.io.File;
import java.util.List;

import frame.utils.FileUtil;
import frame.utils.ListUtil;

/**
 * The simple app's copy of the teacher's blackboard: the pages the teacher sent (13020), the one
 * shown, and what the teacher's side writes on it. Changes the simple app makes go to the teacher
 * through SimpleBoardSendViewModel; the teacher's side owns and stores the pages.
 */
public class SimpleBoardViewModel {
    private static volatile SimpleBoardViewModel instance;

    /**
     * Double-checked locking on a volatile field, so only one instance is made.
     */
    public static SimpleBoardViewModel getInstance() {
        if (instance == null) {
            synchronized (SimpleBoardViewModel.class) {
                if (instance == null) {
                    instance = new SimpleBoardViewModel();
                }
            }
        }
        return instance;
    }

    private SimpleBoardViewModel() {
    }

    private final OnTeaPageInfoHelper mOnPageInfoHelper = new OnTeaPageInfoHelper();
    private List<BlackboardBean> mBlackboardBeanList;
    private BlackboardBean curBlackboardBean;
    /**
     * Single-slot listeners: setting one replaces the previous listener, and null removes it.
     */
    private TeaBoardViewModel.OnTeaBlackboardGetListener mOnTeaBlackboardGetListener;
    private TeaBoardViewModel.OnDownloadListener mOnDownloadListener;
    private TeaBoardViewModel.OnGetNewStrokeListener mGetNewStrokeListener;

    /**
     * The teacher's pages and the one it shows; an index outside the list keeps the page shown.
     */
    public void receiverBlackboardList(List<BlackboardBean> blackboardBeanList, int chooseIndex) {
        // The list is stored as given even when chooseIndex picks nothing. notifyData then runs in
        // every case, so listeners refresh against the new list.
        mBlackboardBeanList = blackboardBeanList;
        BlackboardBean chooseBean = ListUtil.getListObject(blackboardBeanList, chooseIndex);
        if (chooseBean != null) {
            curBlackboardBean = chooseBean;
            if (mOnTeaBlackboardGetListener != null) {
                mOnTeaBlackboardGetListener.onChoose(chooseBean);
            }
        }
        mOnPageInfoHelper.notifyData();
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
        // Returns 0 before any list arrives, or after close.
        return mBlackboardBeanList == null ? 0 : mBlackboardBeanList.size();
    }

    public boolean canCreateNewBoard() {
        // Compares with TeaBoardViewModel.MAX_BOARD_NUM; with no list yet the count is 0.
        return getListSize() < TeaBoardViewModel.MAX_BOARD_NUM;
    }

    /** Strokes inline, else from the local file, else downloaded from the url, as on the teacher's side. */
    public void downloadStroke(BlackboardBean boardBean) {
        if (boardBean == null) {
            return;
        }
        // Strokes already in memory, or nothing to load at all (a blank page), succeed at once on
        // the caller's thread. A local file is read on Utils.mostExecutor and reported from that
        // thread. Only a bean with just a url is downloaded, and only that branch can fail.
        if (!TextUtils.isEmpty(boardBean.getStrokeStr()) || (TextUtils.isEmpty(boardBean.getStrokePath()) && TextUtils.isEmpty(boardBean.getStrokeUrl()))) {
            onDownResult(true, boardBean, "");
        } else if (!TextUtils.isEmpty(boardBean.getStrokePath())) {
            Utils.mostExecutor.execute(() -> {
                boardBean.setStrokeStr(FileUtil.readFile(boardBean.getStrokePath()));
                onDownResult(true, boardBean, "");
            });
        } else {
            // Downloads to paint/<id>.stroke, the same file saveStroke writes, and fills
            // strokePath and strokeStr before reporting.
            DownStrokeTask.downStroke(boardBean, dir("paint"), this::onDownResult);
        }
    }

    private void onDownResult(boolean isSuccess, BlackboardBean boardBean, String msg) {
        // With no download listener set, the result is dropped.
        if (mOnDownloadListener != null) {
            mOnDownloadListener.onDownResult(isSuccess, boardBean, msg);
        }
    }

    public String saveBitmap(Bitmap offscreenBitmap, BlackboardBean blackboardBean) {
        if (offscreenBitmap == null || offscreenBitmap.isRecycled()) {
            // A missing or recycled bitmap writes nothing and leaves thumbPath unchanged.
            return null;
        }
        String filePath = dir("thumb") + File.separator + blackboardBean.getId() + ".thumb";
        // The old file is deleted first, and the new one is written at full quality under the same
        // name, <id>.thumb.
        FileUtil.deleteFile(filePath);
        ConvertWebpTools.getInstance().setConverListener(null).compress(offscreenBitmap, 100, filePath);
        blackboardBean.setThumbPath(filePath);
        return filePath;
    }

    public String saveStroke(String strokeStr, BlackboardBean blackboardBean) {
        String filePath = dir("paint") + File.separator + blackboardBean.getId() + ".stroke";
        FileUtil.deleteFile(filePath);
        // Null strokes are written as an empty file rather than skipped.
        FileUtil.writeFile(filePath, strokeStr == null ? "" : strokeStr);
        blackboardBean.setStrokePath(filePath);
        return filePath;
    }

    public void sendGestureInfo(float ratioX, float ratioY, float scale) {
        // Gesture changes made here go straight to the teacher's side; nothing is stored locally.
        SimpleBoardSendViewModel.getInstance().sendGestureInfo(ratioX, ratioY, scale);
    }

    public void restoreRealTimeStrokes(List<Ma> strokes) {
        // Each restore call fans out to every page-info listener, such as
        // SimpleBlackboardActivity's.
        mOnPageInfoHelper.restoreRealTimeStrokes(strokes);
    }

    public void restoreGeometryStrokes(String geometryStr) {
        mOnPageInfoHelper.restoreGeometryStrokes(geometryStr);
    }

    public void clearStokes() {
        mOnPageInfoHelper.clearStokes();
    }

    public void restoreGestureInfo(float ratioX, float ratioY, float scale) {
        mOnPageInfoHelper.restoreGestureInfo(ratioX, ratioY, scale);
    }

    public void restoreLock(boolean isLock) {
        mOnPageInfoHelper.setLock(isLock);
    }

    public void restoreToolConfig(HandWritingToolMoreConfig config) {
        mOnPageInfoHelper.setToolConfig(config);
    }

    /** The board closed: its pages are the teacher's, so nothing is kept. */
    public void close() {
        // Listeners stay registered, so a later receiverBlackboardList still reaches them.
        mBlackboardBeanList = null;
        curBlackboardBean = null;
    }

    public void clearAll() {
        close();
        mOnPageInfoHelper.clearListenerList();
        mOnTeaBlackboardGetListener = null;
        mOnDownloadListener = null;
        mGetNewStrokeListener = null;
    }

    public void setOnTeaBlackboardGetListener(TeaBoardViewModel.OnTeaBlackboardGetListener listener) {
        mOnTeaBlackboardGetListener = listener;
    }

    public void setOnDownloadListener(TeaBoardViewModel.OnDownloadListener listener) {
        mOnDownloadListener = listener;
    }

    public void setGetNewStrokeListener(TeaBoardViewModel.OnGetNewStrokeListener listener) {
        mGetNewStrokeListener = listener;
    }

    public void addPageInfoListener(OnTeaPageInfoHelper.OnPageInfoListener listener) {
        mOnPageInfoHelper.addPageInfoListener(listener);
    }

    public void removePageInfoListener(OnTeaPageInfoHelper.OnPageInfoListener listener) {
        mOnPageInfoHelper.removePageInfoListener(listener);
    }

    private static String dir(String name) {
        // For example, dir("paint") is <base>blackboard/simple/paint, created if missing; the
        // absolute path is returned.
        File dir = new File(FilePathUtil.getXueHaiFileBasePath() + "blackboard" + File.separator + "simple", name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
