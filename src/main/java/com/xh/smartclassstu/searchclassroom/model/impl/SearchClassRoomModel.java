/*
 * Sends the student's classroom search and join-classroom requests over HTTP and reports each
 * outcome to the presenter given at construction. Both requests build a query-string URL from the
 * current student ID, log it, and hand a typed callback to the shared business request helper. A
 * response code of 200 goes to the presenter's success method. Any other server code, and any
 * transport failure, goes to callBackHasError.
 */
package com.xh.smartclassstu.searchclassroom.model.impl;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.smartclassstu.searchclassroom.model.ISearchClassRoomModel;
import com.xh.smartclassstu.searchclassroom.presenter.ISearchClassRoomPresenter;

public class SearchClassRoomModel implements ISearchClassRoomModel {
    /**
     * Receives every result of both requests; set once in the constructor.
     */
    private ISearchClassRoomPresenter searchClassRoomPresenter;

    public SearchClassRoomModel(ISearchClassRoomPresenter iSearchClassRoomPresenter) {
        this.searchClassRoomPresenter = iSearchClassRoomPresenter;
    }

    @Override
    public void queryClassRoom(String key, final int page, int siz, int type) {
        String url = "/api/v2/stu/search/classroom?userId=" + StudentClassRoomConfig.getInstance().getStudentId() +
                "&content=" + key + "&page=" + page + "&size=" + siz + "&type=" + type;
        ZhLog.log(url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<ClassRoomListResponseBean>() {
                    @Override
                    public void successCallBack(ClassRoomListResponseBean response) {
                        if (response.getCode() == 200) {
                            // Page 0 counts as the first page: a page 0 result makes the view
                            // replace its list, while page 2 is appended.
                            boolean isFirstPage = page == 0;
                            searchClassRoomPresenter.callBackQueryClassRoomDetails(isFirstPage, response.getData());
                        } else {
                            searchClassRoomPresenter.callBackHasError(response.getCode(), response.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String mes) {
                        // Transport failures first go through the shared error handler with this
                        // callback's HTTP message. They then still reach the presenter, so it can
                        // roll back its page and clear its busy flag.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, mes, this.getHttpMsg(), null);
                        searchClassRoomPresenter.callBackHasError(code, mes);
                    }
                });
    }

    @Override
    public void applyJoinClassRoom(final ClassRoomDetail classRoomDetail) {
        String url = "/api/v1/stu/apply/classroom?userId=" + StudentClassRoomConfig.getInstance().getStudentId() + "&classroomId=" + classRoomDetail.getClassroomId();
        ZhLog.log(url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean response) {
                        if (response.getCode() == 200) {
                            searchClassRoomPresenter.applySuccess(classRoomDetail);
                        } else {
                            searchClassRoomPresenter.callBackHasError(response.getCode(), response.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String mes) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, mes, this.getHttpMsg(), null);
                        searchClassRoomPresenter.callBackHasError(code, mes);
                    }
                });
    }
}
