/*
 * Requests one page of the favorites list with a GET and passes the outcome to an observer. The
 * observer is kept in a field rather than captured for each call, so every new request replaces
 * it, and a reply to an earlier request reaches the most recent observer.
 */
package com.xh.tea.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;

/**
 * @description 收藏相关
 */
public class CollectReqManager {
    private static final String TAG = "CollectReqManager";
    private static CollectReqManager instance;
    public static CollectReqManager getInstance(){
        if(instance == null) instance = new CollectReqManager();
        return instance;
    }
    /**
     * Replaced on every getCollectList call. While it is null, both successes and failures are
     * dropped without notice.
     */
    private GetCollectListObserver mGetCollectListObserver;
    private CollectReqManager(){}

    /**
     * 获取收藏夹
     * @param bean
     */
    public void getCollectList(CollectListReqBean bean, GetCollectListObserver getCollectListObserver){
        mGetCollectListObserver = getCollectListObserver;
        String url = "/api/v1/favorite/page";
        HLog.d(TAG,"获取收藏夹列表 请求url: "+url+" 入参： "+bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                url, bean, new BaseRequestCallBack<CollectionResBean>(){
                    @Override
                    public void successCallBack(CollectionResBean bean) {
                        if(mGetCollectListObserver != null){
                            // A reply that arrives counts as success only when its body code is
                            // 200; otherwise the body code and message go to failedCallBack.
                            if(bean.getCode() == 200){
                                mGetCollectListObserver.successCallBack(bean);
                            }else {
                                mGetCollectListObserver.failedCallBack(bean.getCode(),bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Transport failures first go through the shared error handler and then to
                        // the observer, if one is set.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,getHttpMsg(),null);
                        if(mGetCollectListObserver != null){
                            mGetCollectListObserver.failedCallBack(code, msg);
                        }
                    }
                });
    }


    /**
     * 获取收藏夹列表 监听
     */
    public interface GetCollectListObserver{
        void successCallBack(CollectionResBean bean);
        void failedCallBack(int code, String msg);
    }
}
