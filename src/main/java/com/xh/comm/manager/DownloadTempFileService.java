/*
 * Works out which temporary answer files for a task are missing on the device, downloads them in a
 * background IntentService, and saves the downloaded paths to the student answer sheet.
 * startDownloadAction runs in the caller, builds the list of files to fetch and sends it in the
 * Intent. onHandleIntent unpacks that list, and handleDownloadAction starts one download per
 * entry. The per-entry callbacks share a completion counter and a success list, and the answer
 * sheet is updated once, when the last callback arrives.
 */
package com.xh.comm.manager;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.SimpleDownloadTempFileBean;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.stu.bean.other.StudentTempKeyboardBean;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Map;

public class DownloadTempFileService extends IntentService {

    private static final String TAG = "DownloadTempFileService";

    private static final String ACTION_DOWNLOAD_TEMP_STROKES_FILE = "action_download_temp_strokes_file";
    private static final String EXTRA_DOWNLOAD_LIST = "extra_download_list";

    /**
     * Stroke files come from onlineUrlMap keyed by index, and at most one keyboard file comes from
     * tempKeyboardJson. Example: online {0: URL A, 1: URL B} with local {0: an existing file}
     * queues only index 1. With a null local map both are queued, without checking the URLs.
     */
    public static void startDownloadAction(String taskId, Map<Integer, String> localFilePathMap, Map<Integer, String> onlineUrlMap, String tempKeyboardJson) {
        ArrayList<SimpleDownloadTempFileBean> mList = new ArrayList<>();
        if (onlineUrlMap != null) {
            for (Integer index : onlineUrlMap.keySet()) {
                String onlineUrl = onlineUrlMap.get(index);
                if (localFilePathMap == null) {
                    //本地映射表为空 代表一定要下载文件
                    mList.add(new SimpleDownloadTempFileBean(index, onlineUrl));
                    continue;
                }
                String localFilePath = localFilePathMap.get(index);
                // With a local map, an entry is queued only when its URL is non-empty and online,
                // and its local path is empty or points to no file.
                if (!TextUtils.isEmpty(onlineUrl) && SimpleCommonUtils.isOnlineUrl(onlineUrl) && (TextUtils.isEmpty(localFilePath) || !FileUtil.isFileExist(localFilePath))) {
                    mList.add(new SimpleDownloadTempFileBean(index, onlineUrl));
                }
            }
        }
        // The keyboard entry is built with its left, top, right and bottom. It is queued whenever
        // its path is non-empty, with no check of local files.
        StudentTempKeyboardBean tempKeyboardBean = GsonUtil.fromJson(StudentTempKeyboardBean.class, tempKeyboardJson);
        if (tempKeyboardBean != null) {
            String onlineUrl = tempKeyboardBean.getTempKeyboardPath();
            if (!TextUtils.isEmpty(onlineUrl)) {
                mList.add(new SimpleDownloadTempFileBean(tempKeyboardBean.getLeft(), tempKeyboardBean.getTop(), tempKeyboardBean.getRight(),
                        tempKeyboardBean.getBottom(), onlineUrl));
            }
        }
        // No service is started when nothing needs downloading.
        if (mList.size() > 0) {
            Intent intent = new Intent(Utils.getContext(), DownloadTempFileService.class);
            intent.setAction(ACTION_DOWNLOAD_TEMP_STROKES_FILE);
            intent.putExtra("taskId", taskId);
            intent.putParcelableArrayListExtra(EXTRA_DOWNLOAD_LIST, mList);
            Utils.getContext().startService(intent);
        }
    }

    public DownloadTempFileService() {
        // The name given to IntentService is used for its worker thread.
        super("DownloadTempStrokesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread; intents with any other action are ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD_TEMP_STROKES_FILE.equals(action)) {
                String taskId = intent.getStringExtra("taskId");
                ArrayList<SimpleDownloadTempFileBean> downloadList = intent.getParcelableArrayListExtra(EXTRA_DOWNLOAD_LIST);
                handleDownloadAction(taskId, downloadList);
            }
        }
    }

    private void handleDownloadAction(String taskId, ArrayList<SimpleDownloadTempFileBean> simpleDownloadTempFileBeanList) {
        int allCount = simpleDownloadTempFileBeanList.size();
        HLog.d(TAG, "handleDownloadAction: taskId=" + taskId + " 一共几张=" + allCount);
        // A one-element array holds the counter so the anonymous callbacks can change it. Each
        // success and each failure adds one, and allCount is the target.
        int[] successCountArray = {0};
        ArrayList<SimpleDownloadTempFileBean> successList = new ArrayList<>();
        for (SimpleDownloadTempFileBean simpleDownloadTempFileBean : simpleDownloadTempFileBeanList) {
            int fileType = simpleDownloadTempFileBean.getFileType();
            int index = simpleDownloadTempFileBean.getIndex();
            String onlineUrl = simpleDownloadTempFileBean.getOnlineUrl();
            HLog.d(TAG, "去下载笔迹文件:  index=" + index + " onlineUrl = " + onlineUrl);
            // fileType == 0 picks one of the two path forms of getTempAnswerFileRoot. index and
            // fileType are passed as trailing arguments and come back in the success callback's
            // extra array.
            DownloadFileManager.getInstance().downloadFile(onlineUrl, FilePathUtil.getTempAnswerFileRoot(taskId, fileType == 0, index), new DownloadFileManager.DownloadFileObserver() {

                @Override
                public void onStartDownload(boolean startDownload) {

                }

                @Override
                public void onDownloadProgress(int progress) {

                }

                @Override
                public void onDownloadSuccess(String localPath, Object[] extra) {
                    // The entry is found again by both index and file type from extra, so entries
                    // sharing an index but differing in type stay apart.
                    int index = (Integer) extra[0];
                    int fileType = (Integer) extra[1];
                    HLog.d(TAG, "onDownloadSuccess: 下载成功了 index=" + index + " fileType=" + fileType + " localPath=" + localPath);
                    successCountArray[0]++;
                    for (SimpleDownloadTempFileBean simpleDownloadTempFileBean : simpleDownloadTempFileBeanList) {
                        if (simpleDownloadTempFileBean.getFileType() == fileType && simpleDownloadTempFileBean.getIndex() == index) {
                            simpleDownloadTempFileBean.setLocalPath(localPath);
                            successList.add(simpleDownloadTempFileBean);
                            break;
                        }
                    }
                    // Failures also increment the counter but set no path. Once every download has
                    // reported back, only the entries that downloaded are written to the answer sheet.
                    if (successCountArray[0] == allCount && !successList.isEmpty()) {
                        StudentAnswerSheetDaoHelper.getInstance().updateDownloadTempStrokes(taskId, successList);
                    }
                }

                @Override
                public void onDownloadFailed(int errorCode, String errorMsg) {
                    //有文件下载失败 无法保存临时数据
                    successCountArray[0]++;
                    // index and onlineUrl here are the loop values captured for this particular
                    // download.
                    HLog.d(TAG, "onDownloadFailed: 有文件下载失败 index=" + index + " onlineUrl=" + onlineUrl + " code=" + errorCode + " msg=" + errorMsg);
                    // Example: three entries with one failure reach allCount on the last callback
                    // and save the two successes. If all three fail, nothing is written.
                    if (successCountArray[0] == allCount && !successList.isEmpty()) {
                        StudentAnswerSheetDaoHelper.getInstance().updateDownloadTempStrokes(taskId, successList);
                    }
                }
            }, index, fileType);
        }
    }
}
