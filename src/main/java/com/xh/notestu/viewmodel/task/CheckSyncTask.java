/*
 * Fetches the student's page list for the classroom, checks the reply's code, parses the cloud
 * pages and merges them with the local ones in two passes. The merged page list and the upload and
 * download lists then go to the listener that is current when the reply arrives. clearAll cuts
 * that listener off.
 */
package com.xh.notestu.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.note.viewmodel.network.NoteNetWork;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.utils.ParseNoteUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares the local pages with those on the cloud. A page is the same page on both when its
 * unique tag is; the newer copy wins. The result: every page (the winners, in notebook order), the
 * local pages the cloud lacks or has older, and the cloud pages this device lacks or has older.
 */
public class CheckSyncTask {
    /**
     * Set by each checkSync call and read only when a reply arrives, so a reply goes to whichever
     * listener is set at that moment.
     */
    private OnCheckSyncListener mListener;

    public void checkSync(long userId, String classroomId, List<NoteBean> localList, OnCheckSyncListener listener) {
        mListener = listener;
        NoteNetWork.getInstance().getNoteList(userId, classroomId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // optInt gives 0 when "code" is missing, so such a reply counts as failure and
                    // passes on "msg", which is empty when absent.
                    if (json.optInt("code") != 200) {
                        onResult(false, json.optString("msg"), null, null, null);
                        return;
                    }
                } catch (JSONException e) {
                    // A body that is not JSON fails with a fixed message and no lists.
                    onResult(false, "解析异常", null, null, null);
                    return;
                }
                List<NoteBean> cloudList = new ArrayList<>();
                // Once the code check has passed, the same body is parsed again for the pages.
                ParseNoteUtil.parseNoteList(s, cloudList);
                List<NoteBean> allList = new ArrayList<>();
                List<NoteBean> needUpload = new ArrayList<>();
                List<NoteBean> needDownload = new ArrayList<>();
                if (localList != null) {
                    for (NoteBean local : localList) {
                        NoteBean cloud = ParseNoteUtil.getSameNoteBean(local, cloudList);
                        // Local wins when the cloud has no match or holds an older copy: local
                        // time 1500 against cloud 1200 goes to upload. Equal times keep the local
                        // copy in the full list and put it in neither of the other two lists.
                        if (cloud == null || local.getUpdateTime() > cloud.getUpdateTime()) {
                            needUpload.add(local);
                            allList.add(local);
                        } else if (cloud.getUpdateTime() > local.getUpdateTime()) {
                            needDownload.add(cloud);
                            allList.add(cloud);
                        } else {
                            allList.add(local);
                        }
                    }
                }
                // The second pass adds the cloud pages that have no local match. With a null local
                // list, every cloud page is downloaded.
                for (NoteBean cloud : cloudList) {
                    if (localList == null || ParseNoteUtil.getSameNoteBean(cloud, localList) == null) {
                        needDownload.add(cloud);
                        allList.add(cloud);
                    }
                }
                // Orders by page index. List.sort is stable, so pages with equal indices keep the
                // order they were added in: matched pages first, then cloud-only pages.
                allList.sort((a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
                onResult(true, "", allList, needUpload, needDownload);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                onResult(false, msg, null, null, null);
            }
        });
    }

    private void onResult(boolean isSuccess, String msg, List<NoteBean> all, List<NoteBean> needUpload, List<NoteBean> needDownload) {
        if (mListener != null) {
            mListener.onResult(isSuccess, msg, all, needUpload, needDownload);
        }
    }

    /** Later results reach nobody. */
    public void clearAll() {
        mListener = null;
    }

    public interface OnCheckSyncListener {
        void onResult(boolean isSuccess, String msg, List<NoteBean> allNoteBeanList, List<NoteBean> needUploadList, List<NoteBean> needDownLoadList);
    }
}
