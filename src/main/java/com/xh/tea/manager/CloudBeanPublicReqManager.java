/*
 * Sends a PUT that sets a task's attribute on the server and turns the reply into either a success
 * or a failure call on a callback the caller supplies. The single shared instance holds no state,
 * so each call stands on its own.
 */
package com.xh.tea.manager;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.bean.req.CloudBeanAttributeBean;
import com.xh.xhcore.common.util.XHSPUtil;

public class CloudBeanPublicReqManager {
    private static final String TAG = "CloudBeanPublicReqManager";
    private static CloudBeanPublicReqManager instance;

    /**
     * Creates the single instance on first use. The second null check inside the class lock stops
     * a thread that was waiting on the lock from building another one.
     */
    public static CloudBeanPublicReqManager getInstance() {
        if (instance == null) {
            synchronized (CloudBeanPublicReqManager.class) {
                if (instance == null) {
                    instance = new CloudBeanPublicReqManager();
                }
            }
        }
        return instance;
    }

    private CloudBeanPublicReqManager() {
    }

    public void setAttribute(boolean enable,long attribute, TaskDetail mTaskDetail, final CloudBeanCallBack callBack) {
        // The path is filled from the stored teacher id and from the task's classroom, desktop and
        // task ids; for example, teacher 7, classroom 3, desktop 2 and task 9 give
        // .../teachers/7/classrooms/3/desktops/2/tasks/9/attribute. mTaskDetail must not be null.
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/attribute", XHSPUtil.getInt("teacher_userId"), mTaskDetail.getClassroomId(), mTaskDetail.getDesktopId(), mTaskDetail.getTaskId());
        // The boolean is sent as 1 or 0.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT,
               url, new CloudBeanAttributeBean(enable?1:0,attribute), new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        HLog.d(TAG,"设置作业属性，返回:"+ bean.getCode()+" "+ bean.getDesc()+" "+ bean.getMsg());
                        // A reply that arrives but whose body code is not 200 still counts as a
                        // failure, and the server's message is passed on to onFails.
                        if (bean.getCode() != 200) {
                            callBack.onFails(bean.getMsg());
                            return;
                        }
                        callBack.onSuccess();
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Only the message reaches the callback; the transport error code is
                        // logged and then dropped.
                        HLog.d(TAG,"设置作业属性失败，返回:"+ code+" "+ msg);
                        callBack.onFails(msg);
                    }
                });

    }

    public interface CloudBeanCallBack{
        void onFails(String msg);
        void onSuccess();
    }

}
