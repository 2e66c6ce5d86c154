/*
 * Wraps the audio-answer HTTP calls: a teacher opening and closing it for a classroom desktop, a
 * student submitting, and a file upload. Each request method formats a path from the classroom and
 * desktop IDs and sends it through HttpBusinessBaseReq. It then maps the reply onto the caller's
 * callback: a body code of 200 becomes success with the message, and any other code becomes failed
 * with that code and message. Transport failures pass their code and message through unchanged. A
 * null body or a null caller callback ends handling after logging, and nothing is reported.
 */
package com.xh.online_module.yinda.http;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.online_module.yinda.http.bean.CloseYinDaBean;
import com.xh.online_module.yinda.http.bean.SubmitYinDaBean;
import com.xh.xhcore.common.util.XHLog;

import java.util.Locale;

public class YinDaManager {

    /**
     * Created lazily on the first getInstance call; the class keeps no other state.
     */
    private static YinDaManager instance;

    /**
     * The check and the assignment are not synchronized, so the single instance relies on callers
     * not racing on the first call.
     */
    public static YinDaManager getInstance() {
        if (instance == null) {
            instance = new YinDaManager();
        }
        return instance;
    }

    private YinDaManager() {

    }

    /**
     * 教师开启音答
     *
     * @param classRoomId           课堂ID或班级ID
     * @param classRoomDesktopId    课堂桌面ID或班级桌面ID
     * @param baseRequestCallBack   网络请求回调
     */
    public void openYinDa(String classRoomId, String classRoomDesktopId, BaseRequestCallBack baseRequestCallBack) {
        // 创建请求会话连接
        String baseUrl = "";
        // 创建请求方式
        HttpRequest.RequestMethod requestMethod = HttpRequest.RequestMethod.POST;
        // 创建请求地址
        String uri = String.format(Locale.getDefault(), "/api/v2/classrooms/%s/desktops/%s/audio_answers", classRoomId, classRoomDesktopId);

        // 发送请求
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                baseUrl,
                requestMethod,
                uri,
                null,
                new BaseRequestCallBack<BaseResBean>() {
                    // Open is a POST with no body. For IDs "12" and "5" the path is
                    // /api/v2/classrooms/12/desktops/5/audio_answers.
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        XHLog.d("xhhyj", "老师开启音答成功，resBean：" + resBean);
                        // A null body returns before the caller is told anything, so neither
                        // success nor failed fires.
                        if (resBean == null) {
                            return;
                        }
                        if (baseRequestCallBack == null) return;
                        // A successful HTTP call can still fail at the business level; only a body
                        // code of 200 counts as success.
                        if (resBean.getCode() == 200){
                            baseRequestCallBack.success(resBean.getMsg());
                        }else {
                            baseRequestCallBack.failed(resBean.getCode(),resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String message) {
                        // Transport or HTTP failures are forwarded as they arrive, without a
                        // body-code check.
                        XHLog.d("xhhyj", "老师开启音答失败，code：" + errorCode + ",msg:" + message);
                        if (baseRequestCallBack != null) {
                            baseRequestCallBack.failed(errorCode, message);
                        }
                    }
                });
    }

    /**
     * 教师关闭音答
     *
     * @param classRoomId           课堂ID或班级ID
     * @param classRoomDesktopId    课堂桌面ID或班级桌面ID
     * @param closeYinDaBean        关闭音答实体类
     * @param baseRequestCallBack   网络请求回调
     */
    public void closeYinDa(String classRoomId,String classRoomDesktopId, CloseYinDaBean closeYinDaBean, BaseRequestCallBack baseRequestCallBack) {
        // 创建请求会话连接
        String baseUrl = "";
        // 创建请求方式
        HttpRequest.RequestMethod requestMethod = HttpRequest.RequestMethod.PUT;
        // 创建请求地址
        String uri = String.format(Locale.getDefault(),"/api/v2/classrooms/%s/desktops/%s/audio_answers",classRoomId, classRoomDesktopId);

        // 发送请求
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                baseUrl,
                requestMethod,
                uri,
                closeYinDaBean,
                new BaseRequestCallBack<BaseResBean>() {
                    // Close uses PUT on the same path that open POSTs to, with closeYinDaBean as
                    // the body.
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        XHLog.d("xhhyj", "老师关闭音答成功，resBean：" + resBean);
                        if (resBean == null) {
                            return;
                        }
                        if (baseRequestCallBack == null) return;
                        // Same mapping as open: a body code of 200 becomes success, and any other
                        // code goes to failed with the server's code and message.
                        if (resBean.getCode() == 200){
                            baseRequestCallBack.success(resBean.getMsg());
                        }else {
                            baseRequestCallBack.failed(resBean.getCode(),resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String message) {
                        XHLog.d("xhhyj", "老师关闭音答失败，code：" + errorCode + ",msg:" + message);
                        if (baseRequestCallBack != null) {
                            baseRequestCallBack.failed(errorCode, message);
                        }
                    }
                });
    }

    /**
     * 学生提交音答
     *
     * @param classRoomId           课堂ID或班级ID
     * @param classRoomDesktopId    课堂桌面ID或班级桌面ID
     * @param submitYinDaBean       提交音答实体类
     * @param baseRequestCallBack   网络请求回调
     */
    public void submitYinDa(String classRoomId, String classRoomDesktopId, SubmitYinDaBean submitYinDaBean, BaseRequestCallBack baseRequestCallBack) {
        // 创建请求会话连接
        String baseUrl = "";
        // 创建请求方式
        HttpRequest.RequestMethod requestMethod = HttpRequest.RequestMethod.POST;
        // 创建请求地址
        String uri = String.format(Locale.getDefault(),"/api/v2/classrooms/%s/desktops/%s/audio_answers/stu_handin",classRoomId,classRoomDesktopId);

        // 发送请求
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                baseUrl,
                requestMethod,
                uri,
                submitYinDaBean,
                new BaseRequestCallBack<BaseResBean>() {
                    // The student submit POSTs submitYinDaBean to the stu_handin sub-path under
                    // the same classroom and desktop.
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        XHLog.d("xhhyj", "学生提交音答成功，resBean：" + resBean);
                        if (resBean == null) {
                            return;
                        }
                        if (baseRequestCallBack == null) return;
                        // A reply with a null body returns silently here as well; otherwise only a
                        // body code of 200 counts as success.
                        if (resBean.getCode() == 200){
                            baseRequestCallBack.success(resBean.getMsg());
                        }else {
                            baseRequestCallBack.failed(resBean.getCode(),resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String message) {
                        XHLog.d("xhhyj", "老师提交音答失败，code：" + errorCode + ",msg:" + message);
                        if (baseRequestCallBack != null) {
                            baseRequestCallBack.failed(errorCode, message);
                        }
                    }
                });
    }

    /**
     * 上传文件
     *
     * @param filePath          上传文件path
     * @param uploadListener    上传文件回调接口
     */
    public void uploadFile(String filePath, RequestCallBack.UploadListener uploadListener) {
        // The upload goes to a fixed endpoint, and the listener is passed straight to
        // HttpBaseUpload without wrapping.
        HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104004",filePath,uploadListener);
    }
}
