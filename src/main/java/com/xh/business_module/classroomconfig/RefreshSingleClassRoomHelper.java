/*
 * Fetches one classroom from the server and routes the result. checkClassRoomStatus hands it to a
 * caller's listener, and refreshSingleClassRoom broadcasts it as refresh_single_classroom. Both go
 * through querySingleClassRoom, which turns each HTTP response into either a classroom or an error
 * for the given listener.
 */
package com.xh.business_module.classroomconfig;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;

import java.util.Locale;

/**
 * 从服务器取单个课堂的最新信息：进入课堂前检查课堂状态，退出课堂后刷新首页上的该课堂。
 */
public class RefreshSingleClassRoomHelper {

    public interface ICheckClassRoomListener {
        void callBackCheckClassRoom(ClassRoomDetail classRoomDetail);

        void checkClassRoomHasError(int errorCode, String errorMsg);
    }

    private interface OnClassRoomListener {
        void onClassRoom(ClassRoomDetail classRoomDetail);

        void onError(int code, String msg);
    }

    /**
     * Response shape. Its private fields are read directly by querySingleClassRoom, which the
     * enclosing class is allowed to do.
     */
    static class SingleClassRoomResBean {
        private int code;
        private String msg;
        private ClassRoomDetail data;
    }

    private static final RefreshSingleClassRoomHelper instance = new RefreshSingleClassRoomHelper();

    public static RefreshSingleClassRoomHelper getInstance() {
        return instance;
    }

    /**
     * 课堂存在时回调最新的课堂信息（带上列表中老师屏幕的宽高），否则回调错误
     */
    public void checkClassRoomStatus(String classroomId, final int teaWidth, final int teaHeight, final ICheckClassRoomListener listener) {
        querySingleClassRoom(classroomId, new OnClassRoomListener() {
            @Override
            public void onClassRoom(ClassRoomDetail classRoomDetail) {
                // The width and height from the caller replace whatever the server sent, so the
                // returned detail carries the values the list already had.
                classRoomDetail.setTeaWidth(teaWidth);
                classRoomDetail.setTeaHeight(teaHeight);
                listener.callBackCheckClassRoom(classRoomDetail);
            }

            @Override
            public void onError(int code, String msg) {
                listener.checkClassRoomHasError(code, msg);
            }
        });
    }

    /**
     * 刷新首页列表中的该课堂（refresh_single_classroom）
     */
    public void refreshSingleClassRoom(String classroomId) {
        querySingleClassRoom(classroomId, new OnClassRoomListener() {
            @Override
            public void onClassRoom(ClassRoomDetail classRoomDetail) {
                ContextMessage.sendMsg("refresh_single_classroom", classRoomDetail);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    private void querySingleClassRoom(String classroomId, final OnClassRoomListener listener) {
        // The student id comes from the logged-in user through StudentClassRoomConfig, giving for
        // example userId=15&classroomId=abc. The classroom id is inserted as given, without URL
        // encoding.
        String url = String.format(Locale.getDefault(), "/api/v1/stu/classroom/single?userId=%d&classroomId=%s",
                StudentClassRoomConfig.getInstance().getStudentId(), classroomId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SingleClassRoomResBean>() {
            @Override
            public void successCallBack(SingleClassRoomResBean response) {
                // A 200 code alone is not enough: a null data field is also reported through
                // onError, with the server's code and message.
                if (response.code == 200 && response.data != null) {
                    listener.onClassRoom(response.data);
                } else {
                    listener.onError(response.code, response.msg);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport failures reach the same onError path as server-side errors.
                listener.onError(code, msg);
            }
        });
    }
}
