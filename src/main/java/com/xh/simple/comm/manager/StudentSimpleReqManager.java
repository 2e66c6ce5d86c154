/*
 * Submits a student's answers, saves temporary answers and loads a task's detail for the student
 * side, all through one shared instance. submitStudentAnswers stores the request, the modify flag
 * and the observer in fields. If an upload is asked for, answers whose text is an existing local
 * file are batch uploaded first; onBatchSuccessCallBack puts the returned URLs into those answers
 * and then calls postQuestionAnswer, otherwise postQuestionAnswer runs at once. Server code 200
 * reports success, 432 or 458 asks for a resubmit, and any other code reports failure.
 * queryTaskDetail stores the answer sheet and material in the local database off the calling
 * thread, then reads back a page of answers for its observer.
 */
package com.xh.simple.comm.manager;

import android.text.TextUtils;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.UploadFileBean;
import com.xh.comm.manager.BatchUploadFileManager;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean.AnswerQuestionParam;
import com.xh.stu.bean.result.CommonResBean;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 学生端请求（提交答案，提交临时答案）
 */
public class StudentSimpleReqManager implements BatchUploadFileManager.UploadFileResultObserver {
    /**
     * Log tag used by every HLog call in this class.
     */
    private static final String TAG = "StudentSimpleReqManager";

    /**
     * Created on the first getInstance call and reused afterwards, so all callers share the fields
     * below.
     */
    private static StudentSimpleReqManager instance;

    /**
     * Shared by submitStudentAnswers and submitMyTempAnswer; each call replaces it, so a response
     * that arrives later goes to whichever observer was set last.
     */
    private SubmitAnswerResultObserver mSubmitAnswerResultObserver;

    private StudentSimpleReqManager() {

    }

    /**
     * Returns the shared instance, creating it when none exists yet.
     */
    public static StudentSimpleReqManager getInstance() {
        if (instance == null) {
            instance = new StudentSimpleReqManager();
        }
        return instance;
    }

    /**
     * Kept between starting the upload and postQuestionAnswer, which reads the ids for the URL and
     * the param for the body from it.
     */
    private SubmitAnswersReqBean mSubmitAnswerReqBean;
    /**
     * Holds only the answers that were uploaded, in the same order as the upload list, so the
     * batch callback can match URLs by position.
     */
    private List<AnswerQuestionParam.StudentAnswer> mStuAnswerList;
    /**
     * Chooses PUT when true and POST when false in postQuestionAnswer.
     */
    private boolean mIsModify;

    /**
     * 上交答案
     * @param isModify  上交答案(true修改) ；false增加
     * @param submitAnswerReqBean 上交答案参数
     * @param resultObserver 上交答案结果回调
     */
    public void submitStudentAnswers(boolean isModify, boolean needUpload, SubmitAnswersReqBean submitAnswerReqBean,
                                     SubmitAnswerResultObserver resultObserver) {
        // These fields are set before any branch because postQuestionAnswer and the upload
        // callbacks read them later, possibly after this method has returned.
        mSubmitAnswerResultObserver = resultObserver;
        mSubmitAnswerReqBean = submitAnswerReqBean;
        mIsModify = isModify;
        HLog.d(TAG, "submitStudentAnswers: 上交作业 isModify=" + isModify);
        if (needUpload) {
            // The uploaded answers are kept in a field because the batch upload callback later
            // rewrites the same entries in place.
            AnswerQuestionParam param = mSubmitAnswerReqBean.getParam();
            // A new list for each submit, so the upload callback only sees this submit's entries.
            mStuAnswerList = new ArrayList<>();
            if (param.getAnswers().size() > 0) {
                // 有文件批量投递
                ArrayList<UploadFileBean> filePaths = new ArrayList<>();
                for (AnswerQuestionParam.StudentAnswer answer : param.getAnswers()) {
                    String filePath = answer.getAnswer();
                    // Only answers whose text names an existing file are uploaded; for answers
                    // ["A", "/sdcard/x.jpg"], one UploadFileBean is made with the second answer's
                    // index, mStuAnswerList holds only that answer, and "A" is sent unchanged.
                    if (FileUtil.isFileExist(filePath)) {
                        filePaths.add(new UploadFileBean(answer.getIndex(), filePath));
                        mStuAnswerList.add(answer);
                    }
                }
                // When no answer pointed to an existing file, the upload is skipped and the
                // answers are posted directly.
                if (filePaths.size() > 0) {
                    // Passing this makes onBatchSuccessCallBack or onFailedCallBack receive the
                    // result, which decides whether the answers get posted.
                    BatchUploadFileManager.getInstance().batchUpload(filePaths, true, this);
                } else {
                    postQuestionAnswer();
                }
            } else {
                postQuestionAnswer();
            }
        } else {
            postQuestionAnswer();
        }
    }

    /**
     * 保存临时作业
     */
    public void submitMyTempAnswer(SaveTempAnswerReqBean submitMyTempAnswerReqBean,
                                   SubmitAnswerResultObserver resultObserver) {
        // Replaces the shared observer; the request bean is sent as the body to a fixed endpoint.
        mSubmitAnswerResultObserver = resultObserver;
        HLog.d(TAG, "保存临时作业 请求url: /api/v1/question/uploadTempAnswer 请求参数: " + submitMyTempAnswerReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/question/uploadTempAnswer",
                submitMyTempAnswerReqBean,
                new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean submitSingleAnswerResbBean) {
                        if (mSubmitAnswerResultObserver != null) {
                            // Code 200 goes to successCallBack, 432 or 458 to submitAgainCallBack,
                            // and any other code to failedCallBack with the server message and an
                            // empty third argument.
                            if (submitSingleAnswerResbBean.getCode() == 200) {
                                mSubmitAnswerResultObserver.successCallBack(submitSingleAnswerResbBean);
                            } else if (submitSingleAnswerResbBean.getCode() == 432 || submitSingleAnswerResbBean.getCode() == 458) {
                                mSubmitAnswerResultObserver.submitAgainCallBack(submitSingleAnswerResbBean);
                            } else {
                                mSubmitAnswerResultObserver.failedCallBack(submitSingleAnswerResbBean.getCode(), submitSingleAnswerResbBean.getMsg(), "");
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Request failures go through the common error handler first, then the
                        // observer receives getHttpMsg() as its third argument.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        if (mSubmitAnswerResultObserver != null) {
                            mSubmitAnswerResultObserver.failedCallBack(code, msg, getHttpMsg());
                        }
                    }
                });
    }

    /**
     * 上交答案请求
     */
    private void postQuestionAnswer() {
        // All ids go into the path; for teacher "t1", classroom "c1", desktop "d1", task "k1" and
        // student 7 the URL is
        // "/api/v3/teachers/t1/classrooms/c1/desktops/d1/question/tasks/k1/answers/7". The %d
        // needs an integer student id.
        String url = String.format(
                Locale.getDefault(),
                "/api/v3/teachers/%s/classrooms/%s/desktops/%s/question/tasks/%s/answers/%d",
                mSubmitAnswerReqBean.getTeacherId(),
                mSubmitAnswerReqBean.getClassroomId(),
                mSubmitAnswerReqBean.getDesktopId(),
                mSubmitAnswerReqBean.getTaskId(),
                mSubmitAnswerReqBean.getStudentId());
        HLog.d(TAG, "上交答案 请求url: " + url + " 入参： " + mSubmitAnswerReqBean.toString() + " mIsModify=" + mIsModify);
        // Only the param part is sent as the body; at this point uploaded answers already hold
        // URLs in place of local paths.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                mIsModify ? HttpRequest.RequestMethod.PUT : HttpRequest.RequestMethod.POST,
                url,
                mSubmitAnswerReqBean.getParam(),
                new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean submitSingleAnswerResbBean) {
                        HLog.d(TAG, "successCallBack: resBean=" + submitSingleAnswerResbBean.toString());
                        if (mSubmitAnswerResultObserver != null) {
                            if (submitSingleAnswerResbBean.getCode() == 200) {
                                mSubmitAnswerResultObserver.successCallBack(submitSingleAnswerResbBean);
                            } else if (submitSingleAnswerResbBean.getCode() == 432
                                    || submitSingleAnswerResbBean.getCode() == 458) {
                                mSubmitAnswerResultObserver.submitAgainCallBack(submitSingleAnswerResbBean);
                            } else {
                                mSubmitAnswerResultObserver.failedCallBack(submitSingleAnswerResbBean.getCode(), submitSingleAnswerResbBean.getMsg(), "");
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Unlike the temporary-answer path, no common error handler runs here and
                        // the third argument is empty.
                        if (mSubmitAnswerResultObserver != null) {
                            mSubmitAnswerResultObserver.failedCallBack(code, msg, "");
                        }
                    }
                });
    }

    /** 批量投递文件成功回调 */
    @Override
    public void onBatchSuccessCallBack(List<String> fileUrl) {
        // A null list means no upload list was built by submitStudentAnswers, so the submit is
        // reported as failed instead of posted.
        if (mStuAnswerList != null) {
            int size = mStuAnswerList.size();
            // A null URL list is reported as a failed upload and nothing is posted.
            if (fileUrl != null) {
                for (int i = 0; i < fileUrl.size(); i++) {
                    if (i < size) {
                        // Uploaded URLs are matched to the uploaded answers by position: the i-th
                        // URL replaces the answer text of the i-th uploaded entry in mStuAnswerList,
                        // and URLs beyond the list size are dropped.
                        mStuAnswerList.get(i).setAnswer(fileUrl.get(i));
                    }
                }
                // Posting happens even if fewer URLs than entries came back; entries without a
                // matching URL keep their local path.
                postQuestionAnswer();
            } else {
                if (null != mSubmitAnswerResultObserver) {
                    mSubmitAnswerResultObserver.failedCallBack(0, "", "上传作业失败...");
                }
            }
        } else {
            if (null != mSubmitAnswerResultObserver) {
                mSubmitAnswerResultObserver.failedCallBack(0, "", "上传作业失败...");
            }
        }
    }

    /** 批量投递文件失败回调 */
    @Override
    public void onFailedCallBack(String fileName, int code, String msg) {
        // The file name is passed in the observer's second argument and the message in the third.
        if (mSubmitAnswerResultObserver != null) {
            mSubmitAnswerResultObserver.failedCallBack(code, fileName, msg);
        }
    }

    /**
     * Observer for queryTaskDetail only, replaced on each call.
     */
    private IQueryTaskDetailResultObserver mIQueryTaskDetailResultObserver;

    /**
     * 查询学生端的任务详情
     */
    public void queryTaskDetail(StudentGetTaskDetailReqBean reqBean,
                                final IQueryTaskDetailResultObserver iQueryTaskDetailResultObserver) {
        mIQueryTaskDetailResultObserver = iQueryTaskDetailResultObserver;
        String taskId = reqBean.getTaskId();
        int pageIndex = reqBean.getPage();
        int sort = reqBean.getSort();
        String url = "";
        // The URL is built before the id check so the rejection log can include it.
        url = String.format(Locale.getDefault(), "/api/v3/students/%d/classrooms/%s/desktops/%s/tasks/%s/detail", reqBean.getStudentId(), reqBean.getClassroomId() , reqBean.getDesktopId(), taskId);
        // An empty classroom or desktop id is rejected locally with code 500 and no request is
        // sent.
        if (TextUtils.isEmpty(reqBean.getClassroomId()) || TextUtils.isEmpty(reqBean.getDesktopId())) {
            HLog.d(TAG, "学生获取任务详情 请求url: " + url + " 请求参数课堂id或者桌面id为空");
            if (mIQueryTaskDetailResultObserver != null) {
                mIQueryTaskDetailResultObserver.failedCallBack(500, "请求数据错误");
            }
            return;
        }
        HLog.d(TAG, "学生获取任务详情 请求url: " + url  + " 请求参数: " + reqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, reqBean,
                new BaseRequestCallBack<SimpleTaskDetailBean>() {
            @Override
            public void successCallBack(final SimpleTaskDetailBean resBean) {
                // Only code 200 triggers the database work; other codes go straight to
                // failedCallBack with the server message.
                if (resBean.getCode() == 200) {
                    final SimpleTaskDataBean detailResBeanData = resBean.getData();
                    // Database writes and the page query run in call() and the observer is called
                    // from onResult; the two fields carry the data across because call() returns
                    // an empty string.
                    new AbstractRxAsyncTask<String>() {
                        private boolean mLookAnswerListPermission;
                        private List<SimpleStuAnswersBean> mStuAnswersBeanList;
                        @Override
                        protected String call() {
                            ShortAnswerSheetBean sheetBeean = detailResBeanData.getAnswerSheet();
                            // The sheet is inserted with the request's sort before the page query
                            // below, so that query can see the fresh data.
                            StudentAnswerSheetDaoHelper.getInstance().insertAnswersSheetBean(sheetBeean, sort);
                            MaterialInfoEntity materialInfoEntity = detailResBeanData.getMaterial();
                            if (materialInfoEntity != null) {
                                // setUrlIndexs runs on the entity before insert, so the stored
                                // material includes what it sets.
                                MaterialInfoEntityDaoHelper.newInstance().setUrlIndexs(materialInfoEntity);
                                MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, detailResBeanData.getMaterialType());
                            }
                            if (sheetBeean != null) {
                                // stuSearch equal to 0 grants permission; any other value, or a
                                // null sheet, leaves the flag false.
                                mLookAnswerListPermission = sheetBeean.getStuSearch() == 0;
                            }
                            // Reads the answers for this task using the request's sort and page
                            // index captured at the start of queryTaskDetail.
                            mStuAnswersBeanList = StudentAnswerSheetDaoHelper.getInstance().queryNextPageStudentAnswerList(taskId, sort, pageIndex);
                            return "";
                        }

                        @Override
                        protected void onResult(String result) {
                            if (mIQueryTaskDetailResultObserver != null) {
                                mIQueryTaskDetailResultObserver.successCallBack(mLookAnswerListPermission, mStuAnswersBeanList);
                            }
                        }
                    }.execute();
                } else {
                    if (mIQueryTaskDetailResultObserver != null) {
                        mIQueryTaskDetailResultObserver.failedCallBack(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Common error handling runs first, then the observer gets the raw code and
                // message.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                if (mIQueryTaskDetailResultObserver != null) {
                    mIQueryTaskDetailResultObserver.failedCallBack(code, msg);
                }
            }
        });
    }

    /**
     * 上交答案结果回调
     */
    public interface SubmitAnswerResultObserver {
        /**
         * Called only when the server code is 200.
         */
        void successCallBack(CommonResBean submitSingleAnswerResbBean);
        /**
         * Called when the server code is 432 or 458.
         */
        void submitAgainCallBack(CommonResBean submitSingleAnswerResbBean);
        /**
         * The second argument carries a server message or a file name and the third a message or
         * an empty string, depending on which path failed.
         */
        void failedCallBack(int code, String url, String msg);
    }

    /**
     * 查询任务详情结果回调
     */
    public interface IQueryTaskDetailResultObserver {
        /**
         * Receives the permission flag from the answer sheet and the page of answers read from the
         * local database.
         */
        void successCallBack(boolean isLookAnswerListPermission, List<SimpleStuAnswersBean> stuAnswersBeanList);
        void failedCallBack(int code, String msg);
    }
}
