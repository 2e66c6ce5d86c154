/*
 * Sends the teacher's per-question requests through HttpBusinessBaseReq and reports each reply to
 * an observer the caller supplies. The requests invite or cancel a student's correction, toggle a
 * like, upload micro-lessons for answers or materials, and update a tag. Every public method first
 * stores its observer in an instance field, then logs the path and bean, then sends the request.
 * The anonymous callback reads that field rather than its own parameter, so the observer of that
 * kind registered most recently receives the result. The lazily created singleton means these
 * fields are shared by all callers. Reply code 200 is success; other codes and transport failures
 * reach the observer's failure method.
 */
package com.xh.tea.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.bean.req.ConfirmOrCancelLikeReqBean;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.bean.req.UpdateTagReqBean;
import com.xh.view.TipDialogHelper;

/**
 * 单题批改的请求集合
 */
public class SingleCorrectReqManager {

    private static final String TAG = "SingleCorrectReqManager";

    /**
     * Created on the first getInstance() call and reused afterwards, so the observer fields below
     * live as long as the process and are shared by all callers.
     */
    private static SingleCorrectReqManager instance;

    /**
     * Written by inviteStudentCorrect and read only when its reply arrives; if a second invite is
     * sent before the first reply, both replies go to the newer observer.
     */
    private InviteStudentCorrectResultObserver mInviteStuCorrectResultObserver;

    private ConfirmOrCancelLikeResultObserver mConfirmOrCancelLikeResultObserver;

    private UpdateTagObserver mUpdateTagObserver;

    /**
     * Shared by uploadImageSmallClass and uploadMaterialSmallClass, so whichever of the two ran
     * last decides which listener hears the replies of both.
     */
    private UploadImageSmallClassListener uploadImageSmallClassListener;

    private SingleCorrectReqManager() {

    }

    /**
     * Creates the instance only when none exists yet; every later call returns that same object.
     */
    public static SingleCorrectReqManager getInstance() {
        if (instance == null) {
            instance = new SingleCorrectReqManager();
        }
        return instance;
    }

    /**
     * 邀请或者取消邀请学生去批改本道题
     *
     * @param isInvite                      学生去批改本道题，还是取消学生去批改本道题
     */
    public void inviteStudentCorrect(boolean isInvite, BaseTeaReqBean baseToeaReqBean, final InviteStudentCorrectResultObserver mInviteStuCorrectResultObserver) {
        // Stored before sending so that the callback can reach it; if it is null, every outcome is
        // dropped apart from the log line and the shared error handling.
        this.mInviteStuCorrectResultObserver = mInviteStuCorrectResultObserver;
        // The bean must be non-null, because its toString() runs here before any request is made
        // and a null bean throws a NullPointerException.
        HLog.d(TAG, "设置听令,邀请学生去批改作业: " + "请求url=/api/v1/question/helpToCorrect" + " 邀请吗？=" + isInvite + " 参数=" + baseToeaReqBean.toString());
        // isInvite picks the path: true posts the bean to helpToCorrect and false posts the same
        // bean to cancelCorrecting. The reply is parsed as CommonResBean.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, isInvite ? "/api/v1/question/helpToCorrect" : "/api/v1/question/cancelCorrecting", baseToeaReqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean commonResBean) {
                if (commonResBean.getCode() == 200) {//请求成功 and 数据返回成功
                    if (SingleCorrectReqManager.this.mInviteStuCorrectResultObserver != null) {
                        SingleCorrectReqManager.this.mInviteStuCorrectResultObserver.successCallBack();
                    }
                } else if (commonResBean.getCode() == 432 || commonResBean.getCode() == 458) {
                    // Reply codes 432 and 458 go to repeatCallBack instead of failedCallBack; for
                    // example, a reply with code 458 never reaches failedCallBack.
                    if (SingleCorrectReqManager.this.mInviteStuCorrectResultObserver != null) {
                        SingleCorrectReqManager.this.mInviteStuCorrectResultObserver.repeatCallBack();
                    }
                } else {
                    // Any other code, for example 500, is passed together with the server message
                    // to failedCallBack.
                    if (SingleCorrectReqManager.this.mInviteStuCorrectResultObserver != null) {
                        SingleCorrectReqManager.this.mInviteStuCorrectResultObserver.failedCallBack(commonResBean.getCode(), commonResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // On a transport-level failure, the shared helper first handles the code, the
                // message and this request's getHttpMsg(); only then is the observer told.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                if (SingleCorrectReqManager.this.mInviteStuCorrectResultObserver != null) {
                    SingleCorrectReqManager.this.mInviteStuCorrectResultObserver.failedCallBack(code, msg);
                }
            }
        });
    }

    /**
     * 确认或者取消like
     */
    public void confirmOrCancelLike(final ConfirmOrCancelLikeReqBean confirmOrCancelLikeReqBean, ConfirmOrCancelLikeResultObserver mConfirmOrCancelLikeResultObserver) {
        this.mConfirmOrCancelLikeResultObserver = mConfirmOrCancelLikeResultObserver;
        // As in the invite call, a null bean fails at this toString() before anything is sent.
        HLog.d(TAG, "确认or取消like: " + "请求url=/api/v1/question/like" + " 参数=" + confirmOrCancelLikeReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/question/like", confirmOrCancelLikeReqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean commonResBean) {
                if (commonResBean.getCode() == 200) {//请求成功 and 数据返回成功
                    if (SingleCorrectReqManager.this.mConfirmOrCancelLikeResultObserver != null) {
                        // The isLike value comes from the request bean, not from the reply, so the
                        // observer receives the state it asked for. The bean is final so that this
                        // callback can read it.
                        SingleCorrectReqManager.this.mConfirmOrCancelLikeResultObserver.successCallBack(confirmOrCancelLikeReqBean.getIsLike());
                    }
                } else {
                    if (SingleCorrectReqManager.this.mConfirmOrCancelLikeResultObserver != null) {
                        SingleCorrectReqManager.this.mConfirmOrCancelLikeResultObserver.failedCallBack(commonResBean.getCode(), commonResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Same failure order as the invite call: the shared error helper runs first, then
                // the observer is called.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                if (SingleCorrectReqManager.this.mConfirmOrCancelLikeResultObserver != null) {
                    SingleCorrectReqManager.this.mConfirmOrCancelLikeResultObserver.failedCallBack(code, msg);
                }
            }
        });
    }

    /**
     * 查看学生答案上的微课的上传
     */
    public void uploadImageSmallClass(ImageRecordReqBean imageSmallClassBeanReqBean, final UploadImageSmallClassListener uploadImageSmallClassListener) {
        // Overwrites the listener that uploadMaterialSmallClass also uses.
        this.uploadImageSmallClassListener = uploadImageSmallClassListener;
        HLog.d(TAG, "学生答案上的微课上传: " + "请求url=/api/v1/question/setWK" + " 参数=" + imageSmallClassBeanReqBean.toString());
        // Unlike the invite and like calls, this reply is parsed as BaseResBean.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/question/setWK", imageSmallClassBeanReqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                if (baseResBean.getCode() == 200) {//请求成功 and 数据返回成功
                    if (SingleCorrectReqManager.this.uploadImageSmallClassListener != null) {
                        SingleCorrectReqManager.this.uploadImageSmallClassListener.successCallBack();
                    }
                } else {
                    if (SingleCorrectReqManager.this.uploadImageSmallClassListener != null) {
                        // A rejection from the server passes false because no dialog is shown on
                        // this path.
                        SingleCorrectReqManager.this.uploadImageSmallClassListener.failedCallBack(baseResBean.getCode(), baseResBean.getMsg(), false);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // On a transport failure, a tip dialog is offered on the current top activity for
                // this code and getHttpMsg(). TipDialogHelper's boolean result is forwarded as
                // isShowDialog.
                boolean showDialgo = TipDialogHelper.showTipDialog(ContextMessage.getTopActivity(), code, null, getHttpMsg());
                if (SingleCorrectReqManager.this.uploadImageSmallClassListener != null) {
                    SingleCorrectReqManager.this.uploadImageSmallClassListener.failedCallBack(code, msg, showDialgo);
                }
            }
        });
    }

    /**
     * 查看材料上的微课的上传
     */
    public void uploadMaterialSmallClass(ImageRecordReqBean imageSmallClassBeanReqBean, final UploadImageSmallClassListener uploadImageSmallClassListener) {
        this.uploadImageSmallClassListener = uploadImageSmallClassListener;
        HLog.d(TAG, "材料上的微课上传: " + "请求url=/api/v1/cwp/material" + " 参数=" + imageSmallClassBeanReqBean.toString());
        // Same flow as uploadImageSmallClass, except that the bean is sent with PUT to the
        // material path.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/api/v1/cwp/material", imageSmallClassBeanReqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                if (baseResBean.getCode() == 200) {//请求成功 and 数据返回成功
                    if (SingleCorrectReqManager.this.uploadImageSmallClassListener != null) {
                        SingleCorrectReqManager.this.uploadImageSmallClassListener.successCallBack();
                    }
                } else {
                    if (SingleCorrectReqManager.this.uploadImageSmallClassListener != null) {
                        SingleCorrectReqManager.this.uploadImageSmallClassListener.failedCallBack(baseResBean.getCode(), baseResBean.getMsg(), false);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                boolean showDialgo = TipDialogHelper.showTipDialog(ContextMessage.getTopActivity(), code, null, getHttpMsg());
                if (SingleCorrectReqManager.this.uploadImageSmallClassListener != null) {
                    SingleCorrectReqManager.this.uploadImageSmallClassListener.failedCallBack(code, msg, showDialgo);
                }
            }
        });
    }

    /**
     * 查看学生的答案，老师可以判断这道题是否是标注的
     */
    public void updateTag(UpdateTagReqBean updateTagReqBean, UpdateTagObserver mUpdateTagObserver) {
        // Follows the upload pattern: non-200 replies pass false, and transport failures pass the
        // tip dialog's result.
        this.mUpdateTagObserver = mUpdateTagObserver;
        HLog.d(TAG, "更新是否是标注: " + "请求url=/api/v1/question/updateTag" + " 参数=" + updateTagReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/question/updateTag", updateTagReqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                if (baseResBean.getCode() == 200) {//请求成功 and 数据返回成功
                    if (SingleCorrectReqManager.this.mUpdateTagObserver != null) {
                        SingleCorrectReqManager.this.mUpdateTagObserver.successCallBack();
                    }
                } else {
                    if (SingleCorrectReqManager.this.mUpdateTagObserver != null) {
                        SingleCorrectReqManager.this.mUpdateTagObserver.failedCallBack(baseResBean.getCode(), baseResBean.getMsg(), false);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                boolean showDialgo = TipDialogHelper.showTipDialog(ContextMessage.getTopActivity(), code, null, getHttpMsg());
                if (SingleCorrectReqManager.this.mUpdateTagObserver != null) {
                    SingleCorrectReqManager.this.mUpdateTagObserver.failedCallBack(code, msg, showDialgo);
                }
            }
        });
    }

    /**
     * 邀请学生去批改本道题，取消邀请学生去批改本道题
     **/
    public interface InviteStudentCorrectResultObserver {
        void successCallBack();

        /**
         * Called only for reply codes 432 and 458, in place of failedCallBack.
         */
        void repeatCallBack();

        void failedCallBack(int code, String msg);
    }

    /**
     * 确认or取消like
     **/
    public interface ConfirmOrCancelLikeResultObserver {
        /**
         * isLike is the request bean's value, handed back when the reply code is 200.
         */
        void successCallBack(int isLike);

        void failedCallBack(int code, String msg);
    }

    /**
     * 查看答案上的微课上传
     */
    public interface UploadImageSmallClassListener {
        /**
         * Called on code 200 from either the answer upload or the material upload, since both
         * share one listener field.
         */
        void successCallBack();

        /**
         * 失败回调
         *
         * @param isShowDialog 是否处理框出来了
         */
        void failedCallBack(int code, String msg, boolean isShowDialog);
    }

    /**
     * 更新是否是标注
     */
    public interface UpdateTagObserver {
        /**
         * 成功回调
         */
        void successCallBack();

        /**
         * 失败回调
         */
        void failedCallBack(int code, String msg, boolean isShowDialog);
    }


}
