/*
 * Opens or closes the final evaluation of a question by posting a BaseTeaReqBean to openFinal or
 * closeFinal and reporting the outcome to a FinalScoreResultObserver. Both methods store their
 * observer in one shared field before sending. Each callback reads that field when the reply
 * arrives, so a later call of either method redirects any pending reply to the newer observer.
 * Transport failures go through HttpCallBackHandleHelper before the observer hears of them.
 */
package com.xh.tea.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;

import java.util.List;

/**
 * 总评批改的请求集合
 */
public class TotalCorrectReqManager {

    private static final String TAG = "TotalCorrectReqManager";

    /**
     * Lazily created on the first getInstance() call; its observer field is shared by every
     * caller.
     */
    private static TotalCorrectReqManager instance;

    /**
     * Written by both openFinalScore and closeFinalScore, so the latest call of either one owns
     * it.
     */
    private FinalScoreResultObserver mFinalScoreResultObserver;

    private TotalCorrectReqManager() {

    }

    public static TotalCorrectReqManager getInstance() {
        if(instance == null) {
            instance = new TotalCorrectReqManager();
        }
        return instance;
    }

    /**
     * 开启终评
     */
    public void openFinalScore(BaseTeaReqBean baseToeaReqBean,final FinalScoreResultObserver mFinalScoreResultObserver){
        this.mFinalScoreResultObserver = mFinalScoreResultObserver;
        // The bean must be non-null, since its toString() is evaluated here before sending.
        HLog.d(TAG, "开启终评: " + "请求url=/api/v1/question/openFinal" + " 参数=" + baseToeaReqBean.toString());
        // The open reply is parsed as CommonResBean, which carries no list to forward.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/question/openFinal",baseToeaReqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean commonResBean) {
                // Code 200 is reported as success, any other code as a failure.
                if (commonResBean.getCode() == 200) {//请求成功 and 数据返回成功
                    if(TotalCorrectReqManager.this.mFinalScoreResultObserver != null){
                        // On this path success always passes null, so observers must accept a null
                        // list.
                        TotalCorrectReqManager.this.mFinalScoreResultObserver.successCallBack(null);
                    }
                } else if (TotalCorrectReqManager.this.mFinalScoreResultObserver != null) {
                    TotalCorrectReqManager.this.mFinalScoreResultObserver.failedCallBack(commonResBean.getCode(), commonResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // The shared helper handles the error with this request's getHttpMsg() before the
                // observer is called.
                HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,getHttpMsg(),null);
                if(TotalCorrectReqManager.this.mFinalScoreResultObserver != null){
                    TotalCorrectReqManager.this.mFinalScoreResultObserver.failedCallBack(code,msg);
                }
            }
        });
    }


    /**
     * 关闭终评
     */
    public void closeFinalScore(BaseTeaReqBean baseToeaReqBean,final FinalScoreResultObserver mFinalScoreResultObserver){
        this.mFinalScoreResultObserver = mFinalScoreResultObserver;
        HLog.d(TAG, "关闭终评: " + "请求url=/api/v1/question/closeFinal" + " 参数=" + baseToeaReqBean.toString());
        // The close reply is parsed as CorrectAnswerResBean so that its data list can be handed
        // over.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/question/closeFinal",baseToeaReqBean, new BaseRequestCallBack<CorrectAnswerResBean>() {
            @Override
            public void successCallBack(CorrectAnswerResBean correctAnswerResBean) {
                if (correctAnswerResBean.getCode() == 200) {//请求成功 and 数据返回成功
                    if(TotalCorrectReqManager.this.mFinalScoreResultObserver != null){
                        // Forwards the reply's getData() list as it is; this is the only path that
                        // supplies a list.
                        TotalCorrectReqManager.this.mFinalScoreResultObserver.successCallBack(correctAnswerResBean.getData());
                    }
                } else if (TotalCorrectReqManager.this.mFinalScoreResultObserver != null) {
                    TotalCorrectReqManager.this.mFinalScoreResultObserver.failedCallBack(correctAnswerResBean.getCode(), correctAnswerResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Same failure order as openFinalScore: the helper runs first, then the observer
                // is called.
                HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,getHttpMsg(),null);
                if(TotalCorrectReqManager.this.mFinalScoreResultObserver != null){
                    TotalCorrectReqManager.this.mFinalScoreResultObserver.failedCallBack(code,msg);
                }
            }
        });
    }

    /**
     * 终评请求回调观察者
     */
    public interface FinalScoreResultObserver {
        /**
         * Receives null after openFinalScore and the reply's data list after closeFinalScore.
         */
        void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> commentSettingBeanList);

        void failedCallBack(int code, String msg);
    }

}
