/*
 * POSTs a new task for the teacher's current desktop and reports the outcome to a listener. On
 * success it can first push the created task to every student over the socket. The URL is built
 * from ClassRoomConfig's user, classroom and the desktop at the current pager position.
 */
package com.xh.business_module.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.Locale;

/**
 * 老师在当前桌面创建任务，成功后可通知全部学生。
 */
public class CreateTaskHelper {

    /**
     * 老师发布新任务的消息类型，学生端收到后广播 action_socket_create_new_task
     */
    public static final int TYPE_CREATE_NEW_TASK = 0;

    public interface ICreateTaskCallBackListener {
        void createTaskSuccess(TaskDetail taskDetail);

        void createTaskFailed(int code, String msg);
    }

    /**
     * Response envelope filled by the HTTP layer; only code 200 with non-null data counts as
     * success.
     */
    static class CreateTaskResBean {
        private int code;
        private String msg;
        private TaskDetail data;
    }

    private static final CreateTaskHelper instance = new CreateTaskHelper();

    public static CreateTaskHelper getInstance() {
        return instance;
    }

    public <T> void createTask(int taskType, T body, ICreateTaskCallBackListener listener) {
        // By default students are notified.
        createTask(true, taskType, body, listener);
    }

    public <T> void createTask(final boolean needSendSocketMsg, int taskType, T body, final ICreateTaskCallBackListener listener) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // E.g. user 5, classroom "c", desktop "d" and type 3 give
        // /api/v1/teachers/5/classrooms/c/desktops/d/tasks?taskType=3.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%d/classrooms/%s/desktops/%s/tasks?taskType=%d",
                config.getUserId(), config.getClassRoomId(), config.getDesktopIdByViewPagerPosition(), taskType);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, body, new BaseRequestCallBack<CreateTaskResBean>() {
            @Override
            public void successCallBack(CreateTaskResBean response) {
                // A reply with any other code, or with no data, goes to createTaskFailed with the
                // server's code and message.
                if (response.code != 200 || response.data == null) {
                    listener.createTaskFailed(response.code, response.msg);
                    return;
                }
                // The socket message is sent before the listener is told of success.
                if (needSendSocketMsg) {
                    SocketMessage message = new SocketMessage();
                    message.setMessageCreateByCanvas();
                    message.setMessageType(TYPE_CREATE_NEW_TASK);
                    message.setDataBean(response.data);
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
                }
                listener.createTaskSuccess(response.data);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.createTaskFailed(code, msg);
            }
        });
    }
}
