/*
 * Fetches one student's completion-task detail by a GET with taskId and stuId in the query, and
 * hands the answer sheet, material and question count to a TaskDetailListener. When showProgress
 * is set, a progress dialog opens before the request and is closed in both callbacks before the
 * listener hears anything. A missing body, a code other than 200 or missing data counts as
 * failure, and the serialized answer then goes along as httpResult.
 */
package com.xh.common.manager;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;

/**
 * 填空题任务详情：某个学生的题卡(answerSheet)、材料(material)与题数(amount)
 */
public class CompletionTaskNetManager {
    private static final CompletionTaskNetManager INSTANCE = new CompletionTaskNetManager();

    public static CompletionTaskNetManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param showProgress 请求期间显示进度框
     */
    public void getStuCompletionTaskDetail(BaseTaskDetailReqBean reqBean, boolean showProgress, TaskDetailListener listener) {
        if (showProgress) {
            // This is paired with the hideProgress calls in both callbacks under the same flag, so
            // the dialog never stays open after an answer.
            CommonDialogHelper.getInstance().showProgress(false);
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/tea/completion/stuAnswer?taskId=" + reqBean.getTaskId() + "&stuId=" + reqBean.getUserId(), null,
                new BaseRequestCallBack<DetailResBean>() {
                    @Override
                    public void successCallBack(DetailResBean bean) {
                        if (showProgress) {
                            CommonDialogHelper.getInstance().hideProgress();
                        }
                        // A code of 200 without data still fails. A null body gives code -1, an
                        // empty msg and Gson's text for null, "null", as httpResult.
                        if (bean == null || bean.getCode() != 200 || bean.data == null) {
                            listener.onGetTeaTaskFailed(bean == null ? -1 : bean.getCode(),
                                    bean == null ? "" : bean.getMsg(), GsonUtil.toJsonStr(bean));
                            return;
                        }
                        listener.onGetTeaTaskSuccess(bean.data.answerSheet, bean.data.material, bean.data.amount);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (showProgress) {
                            CommonDialogHelper.getInstance().hideProgress();
                        }
                        // A transport failure has no body to pass, so httpResult is empty.
                        listener.onGetTeaTaskFailed(code, msg, "");
                    }
                });
    }

    public interface TaskDetailListener {
        void onGetTeaTaskSuccess(CompletionAnswerSheetBean answerSheetBean, MaterialInfoEntity materialInfoEntity, int amount);

        void onGetTeaTaskFailed(int code, String msg, String httpResult);
    }

    static class DetailResBean extends BaseResBean {
        Detail data;
    }

    static class Detail {
        CompletionAnswerSheetBean answerSheet;
        MaterialInfoEntity material;
        int amount;
    }
}
