/*
 * Posts the teacher's request bean to end answering of a task and reports through a
 * TeaForceHandInListener. Code 200 passes the answer's data on untyped. Another code passes that
 * code, msg and the serialized answer. A missing body reports -1 with empty texts, and a transport
 * failure passes its own code and msg with an empty httpResult.
 */
package com.xh.common.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.BaseTeaReqBean;

/**
 * 老师收取全部作答：服务器结束作答，data 为结束时间
 */
public class TeaForceHandInManager {
    private static final TeaForceHandInManager INSTANCE = new TeaForceHandInManager();

    public static TeaForceHandInManager getInstance() {
        return INSTANCE;
    }

    public void doTeaForceHandIn(BaseTeaReqBean reqBean, TeaForceHandInListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/tea/task/forceHandIn",
                reqBean, new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean bean) {
                        if (bean != null && bean.getCode() == 200) {
                            listener.onSuccess(bean.getData());
                        } else if (bean != null) {
                            listener.onFailed(bean.getCode(), bean.getMsg(), GsonUtil.toJsonStr(bean));
                        } else {
                            listener.onFailed(-1, "", "");
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        listener.onFailed(code, msg, "");
                    }
                });
    }

    public interface TeaForceHandInListener {
        void onSuccess(Object data);

        void onFailed(int code, String msg, String httpResult);
    }
}
