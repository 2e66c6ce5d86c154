/*
 * Builds GET requests for one blank of a fill-in-the-blank task in a teacher's classroom and
 * desktop, and reports each reply to the presenter given at construction. getStus fetches a page
 * of student answers for the blank, filtered by a type and a content string, and getWrongAnswers
 * fetches a page of wrong answers for the same blank. Both send through HttpBusinessBaseReq with a
 * typed callback and sort each reply into one of four outcomes: a null body, a body with code 200,
 * a body with any other code, or a failure reported by the request layer. Only the code-200 case
 * calls a success method; every other outcome logs, shows a toast and calls the matching fail
 * method.
 */
package com.xh.synchronous.model.impl;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.bean.CompletionTopicDetailResBean;
import com.xh.common.bean.CompletionTopicDetailWrongResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.synchronous.model.ISynCompletionDetailModel;
import com.xh.synchronous.presenter.ISynCompletionDetailPresenter;
import com.xh.tea.completion.bean.requestbean.CompletionDetailBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class SynCompletionDetailModel implements ISynCompletionDetailModel {

    /**
     * Receives every success and fail call. It is set once in the constructor and dereferenced
     * inside the callbacks, so it must not be null when a reply arrives.
     */
    private ISynCompletionDetailPresenter mPresenter;

    public SynCompletionDetailModel(ISynCompletionDetailPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Percent-encodes a query value as UTF-8 and turns URLEncoder's plus signs into %20. For
     * example, "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc"; the literal plus was already
     * encoded as %2B, so the replace leaves it alone. A null value comes back as null, which
     * String.format then writes as the text null.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, the raw value would go into the query unencoded.
            return value;
        }
    }

    /**
     * Requests one page of answers for the blank at getTopicIndex. The type is sent as a query
     * parameter and also handed back unchanged to the presenter on success or failure, so the
     * caller can tell which request a reply belongs to.
     */
    @Override
    public void getStus(final CompletionDetailBean completionDetailBean, final int type) {
        // Locale.getDefault() feeds the %d fields, so in a locale with other digits the numbers in
        // the path and query may not be ASCII. Content is percent-encoded before it is put into
        // the query, so a value with &, ? or spaces stays one value.
        String urlErr = String.format(Locale.getDefault(),
                "/api/v1/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/blanks/%d" +
                        "/?page=%d&size=%d&type=%d&content=%s", completionDetailBean.getTeacherId(),
                completionDetailBean.getClassroomId(), completionDetailBean.getDesktopId(), completionDetailBean.getTaskId(),
                completionDetailBean.getTopicIndex(), completionDetailBean.getPage(), completionDetailBean.getSize(),
                type, encodeQueryValue(completionDetailBean.getContent()));
        HLog.d("xhhyj", "getStus url:" + urlErr);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                urlErr, "", new BaseRequestCallBack<CompletionTopicDetailResBean>() {
                    @Override
                    public void successCallBack(CompletionTopicDetailResBean resBean) {
                        // A null body counts as a failure: a short toast, a log line, then
                        // getStusFail with the same type.
                        if (resBean == null) {
                            ToastUtils.showShort("resBean 为空");
                            HLog.d("xhhyj", "getStus resBean 为空");
                            mPresenter.getStusFail(type);
                            return;
                        }
                        // Only a code of exactly 200 counts as success; any other code, including
                        // other 2xx values, takes the else branch.
                        if (resBean.getCode() == 200) {
                            HLog.d("xhhyj", "老师获取填空题详情成功： code: " +
                                    resBean.getCode() + " msg: " + resBean.getMsg()
                                    + ",taskId:" + completionDetailBean.getTaskId()
                                    + ",index:" + completionDetailBean.getTopicIndex());
                            // getData() is passed on as returned, without a null check.
                            mPresenter.getStusSuc(resBean.getData(), type);
                        } else {
                            HLog.d("xhhyj", "老师获取填空题详情失败： code: " +
                                    resBean.getCode() + " msg: " + resBean.getMsg()
                                    + ",taskId:" + completionDetailBean.getTaskId()
                                    + ",index:" + completionDetailBean.getTopicIndex());
                            ToastUtils.showLong("老师获取填空题详情失败： code: " +
                                    resBean.getCode() + " msg: " + resBean.getMsg());
                            mPresenter.getStusFail(type);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d("xhhyj", "老师获取填空题详情失败： code: " + code + " msg: " + msg);
                        ToastUtils.showLong("老师获取填空题详情失败： code: " + code + " msg: " + msg);
                        mPresenter.getStusFail(type);
                    }
                });
    }

    /**
     * Uses the same path segments as getStus but ends in /wrong, with only page and size in the
     * query. No type is sent, so the presenter's success and fail methods here take no type.
     */
    @Override
    public void getWrongAnswers(final CompletionDetailBean completionDetailBean) {
        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/blanks/%d" +
                        "/wrong?page=%d&size=%d", completionDetailBean.getTeacherId(),
                completionDetailBean.getClassroomId(), completionDetailBean.getDesktopId(), completionDetailBean.getTaskId(),
                completionDetailBean.getTopicIndex(), completionDetailBean.getPage(), completionDetailBean.getSize());
        HLog.d("xhhyj", "getWrongAnswers url:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                url, "", new BaseRequestCallBack<CompletionTopicDetailWrongResBean>() {
                    @Override
                    public void successCallBack(CompletionTopicDetailWrongResBean resBean) {
                        // Null-body handling mirrors getStus but calls getWrongAnswersFail.
                        if (resBean == null) {
                            ToastUtils.showShort("resBean 为空");
                            HLog.d("xhhyj", "getWrongAnswers resBean 为空");
                            mPresenter.getWrongAnswersFail();
                            return;
                        }
                        // Again only code 200 is success; any other code logs, shows a long toast
                        // with the code and message, and calls getWrongAnswersFail.
                        if (resBean.getCode() == 200) {
                            HLog.d("xhhyj", "老师获取填空题错误答案成功： code: " +
                                    resBean.getCode() + " msg: " + resBean.getMsg()
                                    + ",taskId:" + completionDetailBean.getTaskId()
                                    + ",index:" + completionDetailBean.getTopicIndex());
                            mPresenter.getWrongAnswersSuc(resBean.getData());
                        } else {
                            HLog.d("xhhyj", "老师获取填空题错误答案失败： code: " +
                                    resBean.getCode() + " msg: " + resBean.getMsg()
                                    + ",taskId:" + completionDetailBean.getTaskId()
                                    + ",index:" + completionDetailBean.getTopicIndex());
                            ToastUtils.showLong("老师获取填空题错误答案失败： code: " +
                                    resBean.getCode() + " msg: " + resBean.getMsg());
                            mPresenter.getWrongAnswersFail();
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d("xhhyj", "老师获取填空题错误答案失败： code: " + code + " msg: " + msg);
                        ToastUtils.showLong("老师获取填空题错误答案失败： code: " + code + " msg: " + msg);
                        mPresenter.getWrongAnswersFail();
                    }
                });
    }
}
