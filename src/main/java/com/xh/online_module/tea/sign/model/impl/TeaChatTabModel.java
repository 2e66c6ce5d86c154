/*
 * Sends the teacher chat tab's HTTP requests (greeting update, latest messages, and message pages
 * relative to an id) and reports each outcome to the TeaChatTabPresenter given at construction.
 * Each call returns at once, and the result arrives later in a BaseRequestCallBack. There a
 * response code of 200 counts as success, while any other code or a transport failure goes to the
 * matching presenter failure method. The latest-message and new-message fetches raise
 * ChatMsgHelper's shared refresh-running flag before sending and lower it on every callback path.
 * History fetches leave that flag untouched.
 */
package com.xh.online_module.tea.sign.model.impl;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.online_module.common.helper.ChatMsgHelper;
import com.xh.online_module.stu.sign.bean.req.GreetingBean;
import com.xh.online_module.stu.sign.bean.req.GroupMsgBean;
import com.xh.online_module.stu.sign.bean.req.LatestMsgBean;
import com.xh.online_module.tea.sign.bean.ChatMsg;
import com.xh.online_module.tea.sign.bean.CommonResBean;
import com.xh.online_module.tea.sign.bean.ResChatMsgBean;
import com.xh.online_module.tea.sign.model.ITeaChatTabModel;
import com.xh.online_module.tea.sign.presenter.impl.TeaChatTabPresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

/**
 * 老师端签到框架model层
 */
public class TeaChatTabModel implements ITeaChatTabModel {
    /**
     * Receives every result from the callbacks below and is held for the model's whole lifetime.
     */
    private TeaChatTabPresenter presenter;

    public TeaChatTabModel(TeaChatTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateGreeting(GreetingBean greetingBean) {
        // Sends a PATCH with the greeting bean as the body. On success the presenter is given the
        // greeting text from the request bean, not anything from the response.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH,
                "/api/v1/sign/greeting",
                greetingBean,
                new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean commonResBean) {
                        XHLog.d("xhhyj", "更新标准语成功: " + commonResBean);
                        if (commonResBean != null) {
                            if(commonResBean.getCode() == 200){
                                presenter.updateGreetingSuc(greetingBean.getGreeting());
                            } else {
                                presenter.updateGreetingFail(commonResBean.getCode(), "更新标准语失败");
                            }
                        } else {
                            // A null body is reported with code 401 and its own message, which
                            // keeps it apart from codes the server sends.
                            presenter.updateGreetingFail(401, "更新标准语返回为空");
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        XHLog.d("xhhyj", "更新标准语失败: code: " + i + " msg: " + s);
                        presenter.updateGreetingFail(i, s);
                    }
                });
    }

    @Override
    public void getLatestMsg(LatestMsgBean msgBean) {
        // The flag is raised before the request goes out, so it already reads as running while the
        // request is in flight.
        setRefresh(true);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/group/message/latest",
                msgBean,
                new BaseRequestCallBack<ResChatMsgBean>() {
                    @Override
                    public void successCallBack(ResChatMsgBean chatMsgBean) {
                       XHLog.d("xhhyj", "获取最新消息成功: "+ chatMsgBean);
                       if(chatMsgBean == null){
                           setRefresh(false);
                           // Empty-body and transport failures pass getHttpMsg() as the third
                           // argument, while a non-200 server code passes an empty string.
                           presenter.getLatestMsgFail(500, "获取最新消息为空", getHttpMsg());
                           return;
                       }
                        // On a 200 the presenter is called before the flag is lowered, so code
                        // running inside getLatestMsgSuc still sees a refresh as running. The
                        // transport-failure path lowers the flag first.
                        if(chatMsgBean.getCode() == 200){
                                presenter.getLatestMsgSuc(chatMsgBean.getData());
                            setRefresh(false);
                        } else {
                            presenter.getLatestMsgFail(chatMsgBean.getCode(), chatMsgBean.getMsg(), "");
                            setRefresh(false);
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        setRefresh(false);
                        XHLog.d("xhhyj", "获取最新消息失败: code: " + i + " msg: " + s);
                        presenter.getLatestMsgFail(i, s, getHttpMsg());
                    }
                });
    }

    /**
     * Writes to the ChatMsgHelper singleton, so the flag is shared with every other user of that
     * instance.
     */
    private void setRefresh(boolean isRefresh){
        ChatMsgHelper.getInstance().setRefreshRunning(isRefresh);
    }

    @Override
    public void getHistoryMsgFromId(GroupMsgBean msgBean) {
        // Uses the same endpoint as getNewMsgFromId. Which messages come back depends on the
        // GroupMsgBean's contents, and this path does not touch the refresh flag.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/group/message",
                msgBean,
                new BaseRequestCallBack<ResChatMsgBean>() {
                    @Override
                    public void successCallBack(ResChatMsgBean chatMsgBean) {
                        if(chatMsgBean != null){
                            XHLog.d("xhhyj", "获取历史消息成功: "+ chatMsgBean);
                            if (chatMsgBean.getCode() == 200) {
                                List<ChatMsg> dataList = chatMsgBean.getData();

                                presenter.getHistoryMsgFromIdSuc(dataList);

                            } else {
                                presenter.getHistoryMsgFromIdFail(chatMsgBean.getCode(), chatMsgBean.getMsg(), "");
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        XHLog.d("xhhyj", "获取历史消息失败: code: " + i + " msg: " + s);
                        // Transport failures here pass an empty string rather than getHttpMsg() as
                        // the third argument.
                        presenter.getHistoryMsgFromIdFail(i, s, "");
                    }
                });
    }

    @Override
    public void getNewMsgFromId(GroupMsgBean msgBean) {
        // Raised before sending and lowered on every branch of both callbacks, a null body
        // included.
        setRefresh(true);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/group/message",
                msgBean,
                new BaseRequestCallBack<ResChatMsgBean>() {
                    @Override
                    public void successCallBack(ResChatMsgBean chatMsgBean) {
                        if(chatMsgBean != null){
                            XHLog.d("xhhyj", "获取最新消息成功: "+ chatMsgBean);
                            if (chatMsgBean.getCode() == 200) {
                                List<ChatMsg> dataList = chatMsgBean.getData();

                                presenter.getNewMsgFromIdSuc(dataList);

                            } else {
                                presenter.getNewMsgFromIdFail(chatMsgBean.getCode(), chatMsgBean.getMsg(), "");
                            }
                            // Lowered after the presenter call on both the 200 and non-200
                            // branches, so the flag still reads as running during
                            // getNewMsgFromIdSuc and getNewMsgFromIdFail.
                            setRefresh(false);
                        } else {
                            setRefresh(false);
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        XHLog.d("xhhyj", "获取最新消息失败: code: " + i + " msg: " + s);
                        presenter.getNewMsgFromIdFail( i, s, "");
                        setRefresh(false);
                    }
                });
    }




}
