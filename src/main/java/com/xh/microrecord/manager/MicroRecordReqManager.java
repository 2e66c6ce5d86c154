/*
 * Wraps the task's micro-record endpoints, all built from URL_MICRO_RECORDS with the task id.
 * Listing and the single-lesson calls treat a server code of 200 as success; any other code or a
 * transport failure reaches onFail with only the message. Uploading chains two steps:
 * UploadFileManager sends the course file and an optional thumbnail, and only after that succeeds
 * is the lesson POSTed with the returned addresses. Downloads go straight to HttpBaseDownload into
 * the task's folder under the micro-record path.
 */
package com.xh.microrecord.manager;

import android.net.Uri;

import com.xh.business_module.db.MicroRecordCourseEntity;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseDownload;
import com.xh.microrecord.bean.req.InsertMicroRecordReqBean;

import com.xh.microrecord.bean.res.MicroRecordRes;
import com.xh.networkclient.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's micro-lessons of a task: list, upload (files first, then the lesson), order,
 * delete, download.
 */
public class MicroRecordReqManager {

    private static final String URL_MICRO_RECORDS = "/api/v1/microRecord/tasks/%s";

    public interface OnMicroRecordResultListener {
        void onSuccess(MicroRecordRes microRecordRes);

        void onFail(String message);
    }

    public interface OnGetMicroRecordListListener {
        void onGetMicroRecordList(List<MicroRecordRes> microRecordResList);

        void onFail(String message);
    }

    public interface OnDownloadResultListener {
        void onSuccess(String filePath);

        void onFail(String message);
    }

    /**
     * The callbacks below read data directly; it is null when the response carries none.
     */
    public static class MicroRecordResBean extends BaseResBean {
        private MicroRecordRes data;
    }

    public static class MicroRecordListResBean extends BaseResBean {
        private List<MicroRecordRes> data;
    }

    /**
     * Example: task "t1" gives /api/v1/microRecord/tasks/t1; the id is inserted as is, without URL
     * encoding.
     */
    private String url(String taskId) {
        return String.format(URL_MICRO_RECORDS, taskId);
    }

    public void getMicroCourseList(String taskId, OnGetMicroRecordListListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url(taskId), null, new BaseRequestCallBack<MicroRecordListResBean>() {
            @Override
            public void successCallBack(MicroRecordListResBean bean) {
                if (bean.getCode() == 200) {
                    // A 200 with no list passes null to the listener unchanged.
                    listener.onGetMicroRecordList(bean.data);
                } else {
                    listener.onFail(bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Uploads the course file and its thumbnail, then adds the lesson with their addresses.
     */
    public void upLoadMicroCourse(MicroRecordCourseEntity course, OnMicroRecordResultListener listener) {
        List<String> files = new ArrayList<>();
        files.add(course.getCoursePath());
        // A thumbnail is sent only if its path is set and names an existing regular file;
        // otherwise only the course file goes.
        boolean hasThumbnail = course.getThumbnailPath() != null && new File(course.getThumbnailPath()).isFile();
        if (hasThumbnail) {
            files.add(course.getThumbnailPath());
        }
        UploadFileManager.getInstance().batchUpload(files, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> urls) {
                // The code reads urls in the order of files: index 0 is the course file, index 1
                // the thumbnail when one was sent, otherwise an empty string is sent. The duration
                // is narrowed to int.
                InsertMicroRecordReqBean.MicroRecordReq req = new InsertMicroRecordReqBean.MicroRecordReq(course.getIndex(), hasThumbnail && urls.size() > 1 ? urls.get(1) : "", urls.get(0),
                        (int) course.getDuration());
                InsertMicroRecordReqBean reqBean = new InsertMicroRecordReqBean(req);
                reqBean.setBizIndex(course.getIndex());
                request(HttpRequest.RequestMethod.POST, url(course.getTaskId()), reqBean, listener);
            }

            @Override
            public void onFailedCallBack(String requestUrl, int errorCode, String errorMsg) {
                listener.onFail(errorMsg);
            }
        }, false);
    }

    /**
     * Sends the lessons' new order (their microRecordId and index).
     */
    public void updateMicroCourse(String taskId, List<MicroRecordCourseEntity> courses, OnMicroRecordResultListener listener) {
        // Body is {"list": [{"microRecordId": id, "bizIndex": index}, ...]}, one item per course
        // in the given order; no courses send an empty list.
        Map<String, Object> order = new HashMap<>();
        List<Map<String, Object>> items = new ArrayList<>();
        for (MicroRecordCourseEntity course : courses) {
            Map<String, Object> item = new HashMap<>();
            item.put("microRecordId", course.getMicroRecordId());
            item.put("bizIndex", course.getIndex());
            items.add(item);
        }
        order.put("list", items);
        request(HttpRequest.RequestMethod.PUT, url(taskId), order, listener);
    }

    public void deleteMicroCourse(String taskId, String microRecordId, OnMicroRecordResultListener listener) {
        // DELETE goes to the lesson's own path under the task, for example
        // tasks/t1/<microRecordId>.
        request(HttpRequest.RequestMethod.DELETE, url(taskId) + "/" + microRecordId, null, listener);
    }

    public void downloadMicroCourse(String taskId, String courseUrl, OnDownloadResultListener listener) {
        // Saves to <micro-record path>/<taskId>/<last URL path segment>, so a URL ending in
        // /x.mcwp lands in that task's folder as x.mcwp.
        String savePath = FilePathUtil.getMicroRecordPath() + File.separator + taskId + File.separator + Uri.parse(courseUrl).getLastPathSegment();
        HttpBaseDownload.download(courseUrl, savePath, true, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String path) {
                listener.onSuccess(path);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Shared by add, reorder and delete: the response's data goes to onSuccess only with code 200,
     * otherwise onFail gets the server message.
     */
    private void request(HttpRequest.RequestMethod method, String url, Object body, OnMicroRecordResultListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", method, url, body, new BaseRequestCallBack<MicroRecordResBean>() {
            @Override
            public void successCallBack(MicroRecordResBean bean) {
                if (bean.getCode() == 200) {
                    listener.onSuccess(bean.data);
                } else {
                    listener.onFail(bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.onFail(msg);
            }
        });
    }
}
