/*
 * mMessageHandlerListener, registered by init, handles two socket message types and posts onOpen
 * or onClose through Utils.sHandler. The two HTTP calls report through onSend and onRefresh once
 * the server answers. A response counts as success only when its code is 200. mListener is shared
 * by both paths; clearAll nulls it and unregisters the socket handler, so late results are
 * dropped.
 */
package com.xh.quickanswer.viewmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.quickanswer.data.bean.QuickAnswer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The student's side of a quick answer. The teacher opens (QUICK_ANSWER_OPEN, data {id,
 * desktopId}) and closes (QUICK_ANSWER_CLOSE, data the id) it over the socket; the student's
 * answers go to /api/v1/quickAnswer/message and all answers come from /api/v1/quickAnswer/detail.
 * Listeners hear of everything on the main thread.
 */
public class QuickAnswerViewModel {
    /**
     * Both message types are consecutive offsets from this one base value.
     */
    private static final int BASE_TYPE = 0x9C50;
    public static final int QUICK_ANSWER_OPEN = BASE_TYPE + 1;
    public static final int QUICK_ANSWER_CLOSE = BASE_TYPE + 2;
    private static final String QUICK_ANSWER_URL = "/api/v1/quickAnswer";
    private static final Gson GSON = new Gson();

    private static volatile QuickAnswerViewModel instance;

    public static QuickAnswerViewModel getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerViewModel.class) {
                if (instance == null) {
                    instance = new QuickAnswerViewModel();
                }
            }
        }
        return instance;
    }

    private QuickAnswerViewModel() {
    }

    private OnQuickAnswerListener mListener;

    /**
     * Returns true for both quick-answer types, including an OPEN meant for another desk or
     * carrying bad JSON, and false for every other type.
     */
    private final MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = message -> {
        if (message.getType() == QUICK_ANSWER_OPEN) {
            try {
                JSONObject json = new JSONObject(message.getData());
                // An OPEN is taken only when its desktopId equals the current desk; a missing key
                // gives "", which matches only an empty desk id.
                if (TextUtils.equals(json.optString("desktopId"), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId())) {
                    QuickAnswer quickAnswer = new QuickAnswer();
                    quickAnswer.setQuickAnswerId(json.optString("id"));
                    quickAnswer.setDeskTopId(json.optString("desktopId"));
                    // The listener is read inside the posted task, so a clearAll that runs first
                    // makes the event vanish.
                    Utils.sHandler.post(() -> {
                        if (mListener != null) {
                            mListener.onOpen(quickAnswer);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        } else if (message.getType() == QUICK_ANSWER_CLOSE) {
            // The raw message data is used as the id, without parsing.
            String quickAnswerId = message.getData();
            Utils.sHandler.post(() -> {
                if (mListener != null) {
                    mListener.onClose(quickAnswerId);
                }
            });
            return true;
        }
        return false;
    };

    public void init(OnQuickAnswerListener listener) {
        mListener = listener;
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    public long getUserId() {
        return StudentClassRoomConfig.getInstance().getStudentId();
    }

    /** Sends the student's answer; once the server has it, it is added to the quick answer. */
    public void sendQuick(String content, QuickAnswer quickAnswer) {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        Map<String, Object> map = new HashMap<>();
        // With a null quickAnswer an empty id is sent, and the reply is then reported as a failure
        // even when the code is 200.
        map.put("quickAnswerId", quickAnswer == null ? "" : quickAnswer.getQuickAnswerId());
        map.put("classroomId", config.getClassRoomId());
        map.put("desktopId", config.getCurrentClassRoomDeskTopId());
        map.put("userId", getUserId());
        map.put("userName", config.getNickName());
        map.put("msg", content);
        HttpBusinessBaseReq.baseHttpMapRequest(CommonConstant.APP_SERVICE_ID, HttpRequest.RequestMethod.POST,
                QUICK_ANSWER_URL + "/message", map, true, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // For example, {"code":200,"data":{...}} adds one AnswerMsg;
                            // {"code":500,"msg":"x"} reports failure with "x".
                            if (json.optInt("code") == 200 && quickAnswer != null) {
                                QuickAnswer.AnswerMsg answerMsg = GSON.fromJson(json.getJSONObject("data").toString(), QuickAnswer.AnswerMsg.class);
                                // The list is created lazily, since a fresh quick answer from the
                                // socket has none.
                                if (quickAnswer.getAnswerMsgList() == null) {
                                    quickAnswer.setAnswerMsgList(new ArrayList<>());
                                }
                                quickAnswer.getAnswerMsgList().add(answerMsg);
                                onSend(true, quickAnswer, answerMsg, "");
                            } else {
                                onSend(false, quickAnswer, null, json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed body or a missing data object lands here and reports a
                            // fixed message.
                            onSend(false, quickAnswer, null, "解析异常");
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        onSend(false, quickAnswer, null, msg);
                    }
                });
    }

    /** Reloads every answer of the quick answer. */
    public void getQuick(QuickAnswer quickAnswer) {
        Map<String, Object> map = new HashMap<>();
        // quickAnswer must not be null; unlike sendQuick, there is no guard for it.
        map.put("quickAnswerId", quickAnswer.getQuickAnswerId());
        HttpBusinessBaseReq.baseHttpMapRequest(CommonConstant.APP_SERVICE_ID, HttpRequest.RequestMethod.GET,
                QUICK_ANSWER_URL + "/detail", map, true, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // On any other code the existing list is kept unchanged.
                            if (json.optInt("code") == 200) {
                                QuickAnswer.AnswerMsg[] msgs = GSON.fromJson(json.getJSONArray("data").toString(), QuickAnswer.AnswerMsg[].class);
                                List<QuickAnswer.AnswerMsg> list = new ArrayList<>();
                                for (QuickAnswer.AnswerMsg msg : msgs) {
                                    list.add(msg);
                                }
                                quickAnswer.setAnswerMsgList(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // onRefresh fires on success, bad code, parse error and failure alike, so
                        // the layout always leaves its refresh state.
                        if (mListener != null) {
                            mListener.onRefresh(quickAnswer);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (mListener != null) {
                            mListener.onRefresh(quickAnswer);
                        }
                    }
                });
    }

    /**
     * The listener is checked for null because clearAll may have run while a request was pending.
     */
    private void onSend(boolean isSuccess, QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsg, String msg) {
        if (mListener != null) {
            mListener.onSend(isSuccess, quickAnswer, answerMsg, msg);
        }
    }

    public void clearAll() {
        mListener = null;
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * onOpen and onClose come from socket messages; onSend and onRefresh come from request
     * results.
     */
    public interface OnQuickAnswerListener {
        void onOpen(QuickAnswer quickAnswer);

        void onClose(String quickAnswerId);

        void onSend(boolean isSuccess, QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsg, String msg);

        void onRefresh(QuickAnswer quickAnswer);
    }
}
