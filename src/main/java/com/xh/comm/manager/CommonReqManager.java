/*
 * Sends two GET requests through HttpBusinessBaseReq and turns the server's response code into
 * observer calls. querySingleStudentAnswer builds a REST path from the request bean and fetches
 * one student's answer sheet. getMaterialInfo picks the desktop id from one of two config
 * singletons and fetches a material together with its type. In both methods a transport failure
 * goes first to HttpCallBackHandleHelper for shared handling and then to the observer.
 */
package com.xh.comm.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.TaskInfoResultBean;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * 公共的接口调用Manager类
 */
public class CommonReqManager {

    private static final String TAG = "CommonReqManager";
    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    private static CommonReqManager instance;
    /**
     * Observers are singleton fields. Each request's callback keeps its own observer, so a second
     * request does not take the first request's response.
     */
    private GetSingleStuAnswerObserver mGetSingleStuAnswerObserver;
    private GetMaterialInfoObserver mGetMaterialInfoObserver;

    private CommonReqManager() {
    }

    public static CommonReqManager getInstance() {
        if (instance == null) {
            instance = new CommonReqManager();
        }
        return instance;
    }

    public void querySingleStudentAnswer(QuerySingleAnswerReqBean querySingleAnswerReqBean,
                                         final GetSingleStuAnswerObserver observer) {
        this.mGetSingleStuAnswerObserver = observer;
        // Path values come from the bean in order: teacher, classroom, desktop, task and student.
        // For example, 7, "c1", "d2", "t3" and 9 give
        // /api/v3/teachers/7/classrooms/c1/desktops/d2/question/tasks/t3/answers/detail/students/9.
        String url = String.format(Locale.getDefault(), "/api/v3/teachers/%d/classrooms/%s/desktops/%s/question" + "/tasks/%s/answers/detail/students/%d", querySingleAnswerReqBean.getTeacherId(), querySingleAnswerReqBean.getClassroomId(), querySingleAnswerReqBean.getDesktopId(), querySingleAnswerReqBean.getTaskId(), querySingleAnswerReqBean.getStuId());
        HLog.d(TAG, "查询获取单个学生的答案 请求url: " + url + " 请求参数: " + querySingleAnswerReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, querySingleAnswerReqBean, new BaseRequestCallBack<SimpleTaskDetailBean>() {
            private final GetSingleStuAnswerObserver mGetSingleStuAnswerObserver = observer;

            @Override
            public void successCallBack(SimpleTaskDetailBean simpleTaskDetailBean) {
                if (mGetSingleStuAnswerObserver != null) {
                    String msg = simpleTaskDetailBean.getMsg();
                    // Only code 200 can succeed, and even then the answer sheet must be present.
                    if (simpleTaskDetailBean.getCode() == 200) {
                        ShortAnswerSheetBean answerSheet = simpleTaskDetailBean.getData().getAnswerSheet();
                        if (answerSheet != null) {
                            mGetSingleStuAnswerObserver.successCallBack(answerSheet);
                        } else {
                            // A 200 response without an answer sheet is reported as a failure with
                            // code 200 and the server's message.
                            mGetSingleStuAnswerObserver.failedCallBack(simpleTaskDetailBean.getCode(), msg);
                        }
                    } else if (simpleTaskDetailBean.getCode() == 469/*查无此人 答题中断*/ || simpleTaskDetailBean.getCode() == 471/*该题组和打开的题组不一致*/) {
                        // Codes 469 and 471 go to a separate callback, which also shows the
                        // message as a toast and hides the progress dialog.
                        mGetSingleStuAnswerObserver.canNotFoundStudentAnswerCallBack(msg);
                        ToastUtils.showShort(msg);
                        HLog.d(TAG, "querySingleStudentAnswer: msg=" + msg);
                        CommonDialogHelper.getInstance().hideProgress();
                    } else {
                        // Every other server code reaches failedCallBack together with the
                        // server's message.
                        mGetSingleStuAnswerObserver.failedCallBack(simpleTaskDetailBean.getCode(), msg);
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                // Shared error handling runs before the observer is told, so the observer sees the
                // error after it has already been handled.
                HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, getHttpMsg(), null);
                if (mGetSingleStuAnswerObserver != null) {
                    mGetSingleStuAnswerObserver.failedCallBack(errorCode, errorMsg);
                }
            }
        });
    }

    public void getMaterialInfo(String requestType, int reSit, int pptIndex, final GetMaterialInfoObserver observer) {
        this.mGetMaterialInfoObserver = observer;
        TaskInfoResultBean materialInfoObServer;
        // For reSit 1 or 2, the desktop id comes from ClassRoomConfig by view-pager position.
        if (reSit == 1 || reSit == 2) {//关卡中判断 可续传
            materialInfoObServer = new TaskInfoResultBean(requestType, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), pptIndex, StudentClassRoomConfig.getInstance().getStudentId(), new int[]{1});
        } else {//q-order没有可续传不用传
            // Any other reSit value uses the student's current classroom desktop id. All other
            // arguments are the same in both branches.
            materialInfoObServer = new TaskInfoResultBean(requestType, StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), pptIndex, StudentClassRoomConfig.getInstance().getStudentId(), new int[]{1});
        }

        HLog.d(TAG, "获取老师的材料信息 请求url: " + "/api/v1/question/getResult" + " 请求参数: " + materialInfoObServer.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/question/getResult", materialInfoObServer, new BaseRequestCallBack<SimpleTaskDetailBean>() {
            private final GetMaterialInfoObserver mGetMaterialInfoObserver = observer;

            @Override
            public void successCallBack(SimpleTaskDetailBean simpleTaskDetailBean) {
                if (mGetMaterialInfoObserver != null) {
                    // On code 200, the material and its type are read from the response data and
                    // passed on together.
                    if (simpleTaskDetailBean.getCode() == 200) {
                        SimpleTaskDataBean data = simpleTaskDetailBean.getData();
                        mGetMaterialInfoObserver.successCallBack(data.getMaterial(), data.getMaterialType());
                    } else {
                        mGetMaterialInfoObserver.failedCallBack(simpleTaskDetailBean.getCode(), simpleTaskDetailBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                // As in the answer query, shared error handling runs before the observer is
                // notified.
                HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, getHttpMsg(), null);
                if (mGetMaterialInfoObserver != null) {
                    mGetMaterialInfoObserver.failedCallBack(errorCode, errorMsg);
                }
            }
        });
    }

    public interface GetSingleStuAnswerObserver {
        void successCallBack(ShortAnswerSheetBean answerSheet);

        void failedCallBack(int errorCode, String errorMsg);

        void canNotFoundStudentAnswerCallBack(String msg);
    }

    public interface GetMaterialInfoObserver {

        void successCallBack(MaterialInfoEntity materialInfoEntity, int materialType);

        void failedCallBack(int errorCode, String errorMsg);
    }
}
