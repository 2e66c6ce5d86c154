/*
 * Builds and sends the student question-note HTTP requests through one lazily created shared
 * instance. Creating the instance asks DnsManager for an address; when one comes back, it becomes
 * the static base URL and the server type is cleared, and every later request reads both static
 * values. Each request method copies its arguments into a fresh map, turning null strings into ""
 * and booleans into 1 or 0. It then hands the map, the HTTP method, the full URL and the caller's
 * callback to HttpBusinessBaseReq. File upload alone goes to a fixed upload URL through
 * HttpBaseUpload.
 */
package com.xh.question.viewmodel.network;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.dns.DnsManager;
import com.xh.networkclient.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QuesStuNetWork {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static QuesStuNetWork instance;
    /**
     * Passed as the first argument of every request. It starts as the common service id and is
     * emptied by the constructor once a resolved address replaces the base URL.
     */
    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;
    /**
     * Prefix for every request URL. It stays empty unless the constructor's address lookup returns
     * a non-empty value.
     */
    private static String QUES_STU_BASE_URL = "";


    /**
     * The first check skips the lock once the instance exists. The second check, under the class
     * lock, keeps two racing threads from both constructing, so the constructor's address lookup
     * runs once.
     */
    public static QuesStuNetWork getInstance() {
        if (instance == null) {
            synchronized (QuesStuNetWork.class) {
                if (instance == null) {
                    instance = new QuesStuNetWork();
                }
            }
        }
        return instance;
    }

    /**
     * Runs only on the first getInstance call. If the lookup returns an empty value, the common
     * service id and the empty base URL stay in place for every request.
     */
    private QuesStuNetWork() {
        String ip = DnsManager.getInstance().getIp("问贴");
        if (!TextUtils.isEmpty(ip)) {
            QUES_STU_BASE_URL = ip;
            SERVER_TYPE = "";
        }
    }

    /**
     * Static final, so it is built once at class initialization from QUES_STU_BASE_URL as it
     * stands then. Each request therefore puts QUES_STU_BASE_URL, as the constructor left it, in
     * front of its path.
     */
    private static final String QUES_NOTE_BASE_URL = QUES_STU_BASE_URL + "/api/v1/questionNotes";
    //查询题目笔记列表
    private static final String SEND_QUES_NOTE_URL = QUES_NOTE_BASE_URL + "/selectQuestionList";
    //获取问题
    private static final String GET_QUES_NOTE = QUES_NOTE_BASE_URL + "/selectQuestionReceive";
    //放弃笔记
    private static final String GIVE_UP_QUES_NOTE = QUES_NOTE_BASE_URL + "/deleteQuestionQuit";
    //重传笔记
    private static final String RE_SEND_QUES_NOTE = QUES_NOTE_BASE_URL + "/student/updateQuestionInfo";
    //更新问题
    private static final String UPDATE_QUES_NOTE = QUES_NOTE_BASE_URL + "/updateQuestionAnswer";
    //配置信息
    private static final String SELECT_CONFIG_INFO = QUES_NOTE_BASE_URL + "/selectConfigInfo";


    /**
     * 文件上传
     *
     * @param filePath 待上传本地文件路径
     * @param listener 回调监听
     */
    public void uploadFile(String filePath, RequestCallBack.UploadListener listener) {
        // The upload goes to this fixed URL and uses neither QUES_STU_BASE_URL nor SERVER_TYPE;
        // the listener gets the result directly.
        HttpBaseUpload.httpUpload("http://upload.example/XHFileServer/file/upload/CA104004",
                filePath, listener);
    }

    /**
     * 查询题目笔记列表
     *
     * @param userId       用户ID
     * @param classroomId  班级id
     * @param sort         排序方式
     * @param order        是否顺序，true为1，false为0
     * @param initiative   initiative参数，true为1，false为0
     * @param pageNum      页码
     * @param isMy         是否为我的题目，true为1，false为0
     * @param id           题目id
     * @param createTime   题目创建时间
     * @param backCallBack 回调监听
     */
    public <T> void selectQuestionList(long userId, String classroomId,int sort, boolean order, boolean initiative,
                                       int pageNum, boolean isMy, String id, long createTime,
                                       BaseRequestCallBack<T> backCallBack) {
        // Example: order true, initiative false and isMy true are sent as order=1, initiative=0
        // and isMy=1. pageSize is always 12 and role always 1, whatever the caller passes.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("classroomId", classroomId == null ? "" : classroomId);
        params.put("sort", sort);
        params.put("order", order?1:0);
        params.put("pageNum", pageNum);
        params.put("pageSize", 12);
        params.put("role", 1);
        params.put("id", id == null ? "" : id);
        params.put("createTime", createTime);
        params.put("isMy", isMy?1:0);
        params.put("initiative", initiative?1:0);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, QUES_STU_BASE_URL + SEND_QUES_NOTE_URL, params,
                false, backCallBack);
    }

    /**
     * 获取问题
     */
    public <T> void getQuestion(long userId, String classroomId, String id, boolean isMy, BaseRequestCallBack<T> backCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id == null ? "" : id);
        params.put("userId", userId);
        params.put("isMy", isMy?1:0);
        params.put("classroomId", classroomId == null ? "" : classroomId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, QUES_STU_BASE_URL + GET_QUES_NOTE, params,
                false, backCallBack);
    }

    /**
     * 放弃问题
     */
    public <T> void giveUpQuestion(long userId,String classroomId, String id, BaseRequestCallBack<T> backCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id == null ? "" : id);
        params.put("userId", userId);
        params.put("classroomId", classroomId == null ? "" : classroomId);
        // Giving up uses DELETE, reSendQuestion and updateQuestion use PUT, and the lookups use
        // GET; the parameter map is handed over the same way in each case.
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.DELETE, QUES_STU_BASE_URL + GIVE_UP_QUES_NOTE, params,
                false, backCallBack);
    }

    /**
     * 重发问题
     */
    public <T> void reSendQuestion(String id, String classroomId, String imgUrl, String paintUrl, BaseRequestCallBack<T> backCallBack) {
        // imgUrl and paintUrl may arrive null when a file was not uploaded; they are sent as empty
        // strings then.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id == null ? "" : id);
        params.put("imgUrl", imgUrl == null ? "" : imgUrl);
        params.put("paintUrl", paintUrl == null ? "" : paintUrl);
        params.put("classroomId", classroomId == null ? "" : classroomId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.PUT, QUES_STU_BASE_URL + RE_SEND_QUES_NOTE, params,
                false, backCallBack);
    }

    /**
     * 更新问题
     */
    public <T> void updateQuestion(String id,long userId,String classroomId,String userName,
                                   String imgUrl, String paintUrl, BaseRequestCallBack<T> backCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id == null ? "" : id);
        params.put("userId", userId);
        params.put("classroomId", classroomId == null ? "" : classroomId);
        try {
            // Only userName is URL-encoded, as UTF-8, before it goes into the map. Every Java
            // platform supports UTF-8, so the catch, which would leave the userName key out, is
            // not expected to run.
            params.put("userName", URLEncoder.encode(userName == null ? "" : userName,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("imgUrl", imgUrl == null ? "" : imgUrl);
        params.put("paintUrl", paintUrl == null ? "" : paintUrl);

        // Logs the raw userName and then every key and value actually sent, including the encoded
        // name.
        Set set = params.keySet();
        Log.d("QuesStuNetWork", "updateQuestion: ===============");
        Log.d("QuesStuNetWork", "updateQuestion: userName = "+userName);
        for (Object str:
             set) {
            Log.d("QuesStuNetWork", "updateQuestion: key = "+str+" value = "+params.get(str));
        }

        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.PUT, QUES_STU_BASE_URL + UPDATE_QUES_NOTE, params,
                false, backCallBack);
    }


    /**
     * 获取配置信息
     *
     * @param backCallBack 请求回调监听
     */
    public <T> void selectConfigInfo(String classroomId, BaseRequestCallBack<T> backCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("classroomId", classroomId == null ? "" : classroomId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, QUES_STU_BASE_URL + SELECT_CONFIG_INFO, params,
                false, backCallBack);
    }
}
