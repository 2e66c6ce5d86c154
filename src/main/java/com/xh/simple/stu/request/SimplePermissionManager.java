/*
 * Singleton that queries classroom permissions with a GET to /api/v1/authority and reports the
 * result to one observer. Each query stores its observer in a shared field and overwrites the
 * previous one, so a pending response reaches whichever observer was set last.
 * removeQueryPermissionObserver clears the field, after which results are dropped. A body code of
 * 200 delivers the data; any other body code, and any transport failure, goes to onQueryFailed.
 */
package com.xh.simple.stu.request;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.stu.bean.AuthorityDTO;
import com.xh.simple.stu.bean.AuthortyResBean;

/**
 * 简单班级作业的权限 manager类
 */
public class SimplePermissionManager {

    private static final String TAG = "SimplePermissionManager";

    // 点赞和拍照权限
    public static final int CLASSROOM_PERMISSION_TYPE_TAKE_PICTURE = 1;
    public static final int CLASSROOM_PERMISSION_TYPE_LIKE = 24;

    private static SimplePermissionManager instance = null;

    /**
     * Created on the first call and shared after that.
     */
    public static SimplePermissionManager getInstance() {
        if (null == instance) {
            instance = new SimplePermissionManager();
        }
        return instance;
    }

    private SimplePermissionManager() {
    }

    /**
     * 接口：权限查询接口
     */
    public void querySimplePermission(SimplePermissionReqBean simplePermissionReqBean, ISimplePermissionObserver iSimplePermissionObserver) {
        mISimplePermissionObserver = iSimplePermissionObserver;
        HLog.d(TAG, "\u67e5\u8be2\u8bfe\u5802\u6743\u9650 "
                + "\u8bf7\u6c42url=" + "/api/v1/authority"
                + " \u53c2\u6570=" + simplePermissionReqBean.toString());

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/authority",
                simplePermissionReqBean, new BaseRequestCallBack<AuthortyResBean>() {
                    @Override
                    public void successCallBack(AuthortyResBean authortyResBean) {
                        // A successful HTTP callback can still carry a non-200 body code, which is
                        // reported as a failure with an empty message.
                        if (authortyResBean.getCode() == 200) {
                            // 请求成功
                            if (mISimplePermissionObserver != null) {
                                mISimplePermissionObserver.onQuerySuccess(authortyResBean.getData());
                            }
                        } else {
                            if (mISimplePermissionObserver != null) {
                                mISimplePermissionObserver.onQueryFailed(authortyResBean.getCode(), "");
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        if (mISimplePermissionObserver != null) {
                            mISimplePermissionObserver.onQueryFailed(errCode, errMsg);
                        }
                        // Runs after the observer is notified and whether or not an observer is
                        // set, so the shared error handling still applies once the observer is
                        // removed.
                        HttpCallBackHandleHelper.getInstance().doHandleError(errCode, errMsg, getHttpMsg(), null);
                    }
                });
    }

    /**
     * 接口：监听 查询权限结果
     */
    public interface ISimplePermissionObserver {

        // 查询成功
        void onQuerySuccess(AuthorityDTO data);

        // 查询失败
        void onQueryFailed(int errCode, String errMsg);
    }

    public void removeQueryPermissionObserver() {
        if (null != mISimplePermissionObserver) {
            mISimplePermissionObserver = null;
        }
    }

    /**
     * Read only inside the request callbacks, so it holds whichever observer was stored last, not
     * the one tied to a given request.
     */
    private ISimplePermissionObserver mISimplePermissionObserver;
}
