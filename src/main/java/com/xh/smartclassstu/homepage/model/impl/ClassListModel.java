/*
 * Sends hide and collect requests for selected folders and classrooms and reports the outcome to
 * the presenter passed to the constructor. Both operations join ids from the maps' values with
 * getIds, build a path scoped to UserStuBasicInfoBean.mUserId, and issue a DELETE request through
 * HttpBusinessBaseReq. A body code of 200 goes to the matching success callback with the id
 * strings that were sent plus any ids the server listed as failed; any other code, or a request
 * failure, goes to callBackHasError.
 */
package com.xh.smartclassstu.homepage.model.impl;

import com.xh.app.UserStuBasicInfoBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.OperationClassResponseData;
import com.xh.smartclassstu.homepage.model.IClassListModel;
import com.xh.smartclassstu.homepage.presenter.IClassListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ClassListModel implements IClassListModel {

    /**
     * Receives every result; the model never touches the view itself.
     */
    public IClassListPresenter classListPresenter;
    private final static String TAG = "ClassListModel";

    public ClassListModel(IClassListPresenter myClassPresenter) {
        this.classListPresenter = myClassPresenter;
    }

    @Override
    public void hideClassRoom(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> classroomMap) {

        // Folder ids come from getFolderId and classroom ids from getClassroomId of each map
        // value; the map keys are not used.
        String folderIds = getIds(folderMap, true);
        String classroomIds = getIds(classroomMap, false);

        String formatUrl = String.format(Locale.getDefault(), "/api/v2/hide/student/%s/home", UserStuBasicInfoBean.mUserId);
        // Ids are appended without encoding; with an empty folder map and classrooms a and b the
        // query becomes ?folderIds=&classroomIds=a,b.
        String url = formatUrl + "?folderIds=" + folderIds + "&classroomIds=" + classroomIds;
        HLog.d(TAG, "隐藏课堂:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null, new BaseRequestCallBack<OperationClassResponseData>() {

            @Override
            public void successCallBack(OperationClassResponseData operationClassResponseData) {
                // Success at the transport level is not enough: only a body code of 200 counts,
                // and anything else is reported as an error with the body's code and message.
                if (operationClassResponseData.getCode() == 200) {
                    OperationClassResponseData.OperationClassResponseBean data = operationClassResponseData.getData();
                    ArrayList<String> failedClassroomIds = null;
                    ArrayList<String> failedFolderIds = null;
                    // With no data block both failed lists are passed on as null.
                    if (data != null) {
                        failedClassroomIds = data.getClassroomIds();
                        failedFolderIds = data.getFolderIds();
                    }
                    // The joined strings sent in the request are passed back so the presenter can
                    // subtract the failed ids from exactly what was sent.
                    classListPresenter.hideSuccessCallBack(packageId, folderIds, classroomIds, classroomMap, failedClassroomIds, failedFolderIds, operationClassResponseData.getMsg());
                } else {
                    classListPresenter.callBackHasError(operationClassResponseData.getCode(), operationClassResponseData.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "删除课堂:code=" + code + ",msg=" + msg);
                classListPresenter.callBackHasError(code, msg);
            }
        });
    }


    @Override
    public void collected(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> classroomMap) {
        // Same flow as hideClassRoom, differing only in the path and in reporting success through
        // collectedSuccessCallBack.
        String folderIds = getIds(folderMap, true);
        String classroomIds = getIds(classroomMap, false);

        String formatUrl = String.format(Locale.getDefault(), "/api/v2/collectClass/student/%s/home", UserStuBasicInfoBean.mUserId);
        String url = formatUrl + "?folderIds=" + folderIds + "&classroomIds=" + classroomIds;
        HLog.d(TAG, "收藏课堂:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null, new BaseRequestCallBack<OperationClassResponseData>() {

            @Override
            public void successCallBack(OperationClassResponseData operationClassResponseData) {
                if (operationClassResponseData.getCode() == 200) {
                    OperationClassResponseData.OperationClassResponseBean data = operationClassResponseData.getData();
                    ArrayList<String> failedClassroomIds = null;
                    ArrayList<String> failedFolderIds = null;
                    if (data != null) {
                        failedClassroomIds = data.getClassroomIds();
                        failedFolderIds = data.getFolderIds();
                    }
                    classListPresenter.collectedSuccessCallBack(packageId, folderIds, classroomIds, classroomMap, failedClassroomIds, failedFolderIds, operationClassResponseData.getMsg());
                } else {
                    classListPresenter.callBackHasError(operationClassResponseData.getCode(), operationClassResponseData.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "收藏课堂:code=" + code + ",msg=" + msg);
                classListPresenter.callBackHasError(code, msg);
            }
        });
    }

    /**
     * Joins one id per map value with commas, in HashMap iteration order; two values with ids a
     * and b give "a,b", and an empty map gives an empty string.
     */
    private String getIds(HashMap<String, ClassRoomDetail> map, boolean isFolder) {
        StringBuilder builder = new StringBuilder();
        for (ClassRoomDetail classroom : map.values()) {
            builder.append(isFolder ? classroom.getFolderId() : classroom.getClassroomId());
            builder.append(",");
        }
        String folderIds = "";
        if (builder.length() > 0) {
            // Drops the trailing comma left by the loop.
            builder.deleteCharAt(builder.length() - 1);
            folderIds = builder.toString();
        }
        return folderIds;
    }
}
