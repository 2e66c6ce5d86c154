/*
 * Builds the cloud-bean REST paths and sends each request through the shared business request
 * helper, wrapping the caller's callback in ResCallBack. Student calls put the classroom config's
 * student id into the path; teacher calls put the stored teacher_userId, and per-student teacher
 * calls append the student id. ResCallBack parses the body with Gson into the requested type and
 * turns a BaseResBean whose code is not 200 into onFails, so callers get one success path and one
 * failure path for both transport failures and backend refusals.
 */
package com.xh.pdf.http.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.CorrectTaskExtra;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.pdf.http.bean.req.CloudBeanForceHandInReqBean;
import com.xh.pdf.http.bean.req.CloudBeanPressParam;
import com.xh.pdf.http.bean.req.CloudBeanReqExtras;
import com.xh.pdf.http.bean.req.CloudBeanTeaCommentReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaCorrectReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaGradeReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaMarkStuReqBean;
import com.xh.pdf.http.bean.req.CloudBeanUpdatePreCommentReqBean;
import com.xh.pdf.http.bean.res.CloudBeanDetailResBean;
import com.xh.pdf.http.bean.res.CloudBeanGetDocumentAnswerResBean;
import com.xh.pdf.http.bean.res.CloudBeanScoreResBean;
import com.xh.pdf.http.bean.res.CloudBeanStudentListResBean;
import com.xh.responsebean.UnCompletedStudentResponseData;
import com.xh.xhcore.common.util.XHSPUtil;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the cloud-bean (pdf homework) screens.
 */
public class CloudBeanReqManager {
    private static final String TAG = "CloudBeanReqManager";
    /**
     * The manager holds no per-request state, so one shared instance serves every caller.
     */
    private static CloudBeanReqManager instance;

    public static CloudBeanReqManager getInstance() {
        if (instance == null) {
            instance = new CloudBeanReqManager();
        }
        return instance;
    }

    private CloudBeanReqManager() {
    }

    /**
     * The student id is read from the classroom config on each call; e.g. student 42 and task t1
     * give /api/v4/cloudBean/students/42/tasks/t1.
     */
    private static String studentTaskUrl(String taskId) {
        return "/api/v4/cloudBean/students/" + StudentClassRoomConfig.getInstance().getStudentId() + "/tasks/" + taskId;
    }

    /**
     * The task and the student's own homework in it.
     */
    public void getStudentHomework(String taskId, CloudBeanCallBack<CloudBeanDetailResBean> callBack) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, studentTaskUrl(taskId), null,
                new ResCallBack<>(CloudBeanDetailResBean.class, callBack));
    }

    /**
     * Hands in the strokes at answerUrl; force when the teacher collects the homework.
     */
    public void submitHomework(String taskId, String answerUrl, boolean force, CloudBeanCallBack<CloudBeanDetailResBean> callBack) {
        // The body is a plain map, so its keys are the wire names: answer carries the stroke
        // address and force marks a collected hand-in.
        Map<String, Object> body = new HashMap<>();
        body.put("answer", answerUrl);
        body.put("force", force);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, studentTaskUrl(taskId) + "/answer", body,
                new ResCallBack<>(CloudBeanDetailResBean.class, callBack));
    }

    /**
     * The teacher id is read from shared preferences on each call, not cached; e.g. teacher 7 and
     * task t1 give /api/v4/cloudBean/teachers/7/tasks/t1.
     */
    private static String teacherTaskUrl(String taskId) {
        return "/api/v4/cloudBean/teachers/" + XHSPUtil.getInt("teacher_userId") + "/tasks/" + taskId;
    }

    /**
     * E.g. teacher 7, task t1, student 42 give /api/v4/cloudBean/teachers/7/tasks/t1/students/42;
     * the correct, grade, tag, comment and reply calls append their action to it.
     */
    private static String studentUrl(String taskId, int stuId) {
        return teacherTaskUrl(taskId) + "/students/" + stuId;
    }

    /**
     * Common sender for teacher calls: E is whatever body the endpoint takes (a bean, a map, or
     * null for GET), and T is the type the answer is parsed into and handed to callBack.
     */
    private static <E, T> void request(HttpRequest.RequestMethod method, String url, E body, Class<T> type, CloudBeanCallBack<T> callBack) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", method, url, body, new ResCallBack<>(type, callBack));
    }

    /**
     * The teacher's view of the task: end flag, document switch, press counts, preset comments.
     * The correction center's extra carries nothing the request needs.
     */
    public void getCloudBeanDetail(String taskId, CorrectTaskExtra correctTaskExtra, CloudBeanCallBack<CloudBeanDetailResBean> callBack) {
        // correctTaskExtra is not read, so the path is the same as for a classroom task.
        request(HttpRequest.RequestMethod.GET, teacherTaskUrl(taskId), null, CloudBeanDetailResBean.class, callBack);
    }

    /**
     * Every student of the task with the homework's state.
     */
    public void getStudentList(String taskId, CloudBeanCallBack<CloudBeanStudentListResBean> callBack) {
        request(HttpRequest.RequestMethod.GET, teacherTaskUrl(taskId) + "/students", null, CloudBeanStudentListResBean.class, callBack);
    }

    public void correctQuestion(String taskId, int stuId, CloudBeanTeaCorrectReqBean reqBean, CloudBeanCallBack<BaseResBean> callBack) {
        request(HttpRequest.RequestMethod.PUT, studentUrl(taskId, stuId) + "/correct", reqBean, BaseResBean.class, callBack);
    }

    /**
     * Answers with CloudBeanScoreResBean rather than BaseResBean so the caller learns whether the
     * homework now counts as scored.
     */
    public void gradeQuestion(String taskId, int stuId, CloudBeanTeaGradeReqBean reqBean, CloudBeanCallBack<CloudBeanScoreResBean> callBack) {
        request(HttpRequest.RequestMethod.PUT, studentUrl(taskId, stuId) + "/grade", reqBean, CloudBeanScoreResBean.class, callBack);
    }

    public void updateStudentMark(String taskId, int stuId, CloudBeanTeaMarkStuReqBean reqBean, CloudBeanCallBack<BaseResBean> callBack) {
        request(HttpRequest.RequestMethod.PUT, studentUrl(taskId, stuId) + "/tag", reqBean, BaseResBean.class, callBack);
    }

    public void commentQuestion(String taskId, int stuId, CloudBeanTeaCommentReqBean reqBean, CloudBeanCallBack<BaseResBean> callBack) {
        request(HttpRequest.RequestMethod.PUT, studentUrl(taskId, stuId) + "/comment", reqBean, BaseResBean.class, callBack);
    }

    /**
     * Replaces the correction strokes of the student's first answer.
     */
    public void updateCorrectStroke(String taskId, int stuId, String reply, CloudBeanReqExtras extras, CloudBeanCallBack<BaseResBean> callBack) {
        // A map lets reply and extras go out as top-level fields without a dedicated bean.
        Map<String, Object> body = new HashMap<>();
        body.put("reply", reply);
        body.put("cloudBeanReqExtras", extras);
        request(HttpRequest.RequestMethod.PUT, studentUrl(taskId, stuId) + "/reply", body, BaseResBean.class, callBack);
    }

    /**
     * Answers with the student list, parsed as CloudBeanStudentListResBean.
     */
    public void forceHandIn(String taskId, CloudBeanForceHandInReqBean reqBean, CloudBeanCallBack<CloudBeanStudentListResBean> callBack) {
        request(HttpRequest.RequestMethod.POST, teacherTaskUrl(taskId) + "/forceHandIn", reqBean, CloudBeanStudentListResBean.class, callBack);
    }

    public void getUncompletedStu(String taskId, CloudBeanCallBack<UnCompletedStudentResponseData> callBack) {
        request(HttpRequest.RequestMethod.GET, teacherTaskUrl(taskId) + "/uncompleted", null, UnCompletedStudentResponseData.class, callBack);
    }

    public void pressForDelivery(String taskId, CloudBeanPressParam reqBean, CloudBeanCallBack<BaseResBean> callBack) {
        request(HttpRequest.RequestMethod.POST, teacherTaskUrl(taskId) + "/press", reqBean, BaseResBean.class, callBack);
    }

    public void updatePreComments(String taskId, CloudBeanUpdatePreCommentReqBean reqBean, CloudBeanCallBack<BaseResBean> callBack) {
        request(HttpRequest.RequestMethod.PUT, teacherTaskUrl(taskId) + "/preComments", reqBean, BaseResBean.class, callBack);
    }

    /**
     * Sets whether students may write on the document (documentAnswer); prepare tells the switch
     * was turned on the prepare desktop.
     */
    public void documentAnswerChange(String taskId, boolean prepare, boolean documentAnswer, CloudBeanCallBack<BaseResBean> callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("prepare", prepare);
        // The switch goes out as an int: true becomes 1 and false 0, the same 1 that
        // getDocumentAnswerSwitch reads back for writing on the document.
        body.put("documentAnswer", documentAnswer ? 1 : 0);
        request(HttpRequest.RequestMethod.PUT, teacherTaskUrl(taskId) + "/documentAnswer", body, BaseResBean.class, callBack);
    }

    public void getDocumentAnswerSwitch(String taskId, CloudBeanCallBack<CloudBeanGetDocumentAnswerResBean> callBack) {
        request(HttpRequest.RequestMethod.GET, teacherTaskUrl(taskId) + "/documentAnswer", null, CloudBeanGetDocumentAnswerResBean.class, callBack);
    }

    /**
     * Parses the answer as the given type; a BaseResBean passes on only when the backend says 200,
     * else its code and message do.
     */
    private static class ResCallBack<T> extends BaseRequestCallBack<T> {
        private final Class<T> type;
        private final CloudBeanCallBack<T> callBack;

        ResCallBack(Class<T> type, CloudBeanCallBack<T> callBack) {
            this.type = type;
            this.callBack = callBack;
        }

        @Override
        public T parseResponse(String body) {
            // A new Gson is built per parse; fields absent from the body keep their defaults, so a
            // data field may come back null.
            return new Gson().fromJson(body, type);
        }

        @Override
        public void successCallBack(T res) {
            // Only BaseResBean results are checked, and a result of any other type goes straight
            // to onSuccess. E.g. a grade answered with code 500 calls onFails(500, msg) and never
            // onSuccess.
            if (res instanceof BaseResBean && ((BaseResBean) res).getCode() != 200) {
                HLog.d(TAG, "request refused: " + res);
                callBack.onFails(((BaseResBean) res).getCode(), ((BaseResBean) res).getMsg());
            } else {
                callBack.onSuccess(res);
            }
        }

        @Override
        public void failedCallBack(int code, String msg) {
            // Failures from the base callback are passed on unchanged, so onFails receives both
            // these codes and the backend codes from successCallBack.
            callBack.onFails(code, msg);
        }
    }

    /**
     * The one callback shape every request here uses; onFails carries either a failure from the
     * base callback or a backend code other than 200.
     */
    public interface CloudBeanCallBack<T> {
        void onSuccess(T res);

        void onFails(int errorCode, String errorMsg);
    }
}
