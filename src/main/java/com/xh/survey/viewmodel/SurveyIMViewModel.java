/*
 * Listens for survey socket messages and turns them into listener callbacks, and sends a student's
 * chosen option to the teacher. init() registers mMessageHandlerListener with
 * MessageHandleForDefaultHelper. Each claimed message is parsed from its JSON data into a
 * SurveyBean where needed, filtered by the classroom's desk ids, and handed on Utils.sHandler to a
 * snapshot of onSurveyMessageListenerList. clearAll() drops the listeners and unregisters the
 * handler, so init() and fresh adds are needed before messages reach anyone again.
 */
package com.xh.survey.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.util.Utils;
import com.xh.surveystu.data.bean.SurveyBean;
import com.xh.surveystu.viewmodel.utils.ParseSurveyUtil;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyIMViewModel {

    /**
     * Message types are consecutive offsets from BASE_TYPE; the handler switches on create,
     * complete and close, while SURVEY_UPDATE_OPTION is only used for the outgoing message built
     * in sendToUpdateOptions.
     */
    private static final int BASE_TYPE = 0x9C40;

    public static final int SURVEY_CREATE = BASE_TYPE + 1;

    public static final int SURVEY_COMPLETE = BASE_TYPE + 2;

    public static final int SURVEY_UPDATE_OPTION = BASE_TYPE + 3;

    public static final int SURVEY_CLOSE = BASE_TYPE + 4;


    /**
     * Null until the first add and reset to null by clearAll(); while it is null the handler
     * returns false, so no survey message is claimed.
     */
    private List<OnSurveyMessageListener> onSurveyMessageListenerList;

    /**
     * Returns true for the create, complete and close types even when the data is empty or fails
     * to parse, so those messages count as handled; any other type returns false.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {

        if (onSurveyMessageListenerList == null) {
            return false;
        }
        boolean result = false;
        Log.d("SurveyIMPresenter","initConfig: socketMessage = "+socketMessage);
        switch (socketMessage.getType()) {
            case SURVEY_CREATE:
                result = true;
                String data = socketMessage.getData();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A create message flagged isConnect only triggers onConnectTea and
                        // returns before any survey parsing.
                        if (JSONUtil.getBoolean(jsonObject, "isConnect")) {
                            // Callbacks are posted to sHandler and run over a fresh copy taken at
                            // run time, so a listener can add or remove listeners inside its
                            // callback without disturbing the loop.
                            Utils.sHandler.post(() -> {
                                for (OnSurveyMessageListener messageListener : copyMessageListenerList()) {
                                    messageListener.onConnectTea();
                                }
                            });
                            return true;
                        }
                        SurveyBean surveyBean = ParseSurveyUtil.parseSurvey(jsonObject);
                        // Only surveys whose desktop id is in the classroom's desk list are
                        // forwarded; others are dropped silently but still reported as handled.
                        if (isInDesk(surveyBean.getDeskTopId())){
                            Log.d("SurveyIMPresenter","initConfig: surveyBean = "+surveyBean);
                            Utils.sHandler.post(() -> {
                                for (OnSurveyMessageListener messageListener : copyMessageListenerList()) {
                                    messageListener.onOpenSurvey(surveyBean);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed; result is already true, so the message
                        // is still claimed.
                        e.printStackTrace();
                    }
                }
                break;
            case SURVEY_COMPLETE:
                result = true;
                String data2 = socketMessage.getData();
                if (!TextUtils.isEmpty(data2)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data2);
                        SurveyBean surveyBean = ParseSurveyUtil.parseSurvey(jsonObject);
                        if (isInDesk(surveyBean.getDeskTopId())){
                            Utils.sHandler.post(() -> {
                                for (OnSurveyMessageListener messageListener : copyMessageListenerList()) {
                                    messageListener.onCompleteSurvey(surveyBean);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SURVEY_CLOSE:
                result = true;
                // Close carries the survey id as the raw data string rather than JSON, and is
                // forwarded without a desk check.
                String surveyId = socketMessage.getData();
                if (!TextUtils.isEmpty(surveyId)){
                    Utils.sHandler.post(()->{
                        for (OnSurveyMessageListener messageListener : copyMessageListenerList()) {
                            messageListener.onCloseSurvey(surveyId);
                        }
                    });
                }
                break;
        }
        return result;
    };

    private SurveyIMViewModel() {

    }

    private static volatile SurveyIMViewModel instance;

    /**
     * Double-checked locking on the volatile field creates the single instance once, even under
     * concurrent first calls.
     */
    public static SurveyIMViewModel getInstance() {
        if (instance == null){
            synchronized (SurveyIMViewModel.class){
                if (instance == null){
                    instance = new SurveyIMViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * SurveyViewModel.init() calls this; until it runs, no socket messages reach this class.
     */
    public void init() {
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * Builds a JSON object with questionnaireId, stuName, userId and index and sends it to the
     * teacher id held by StudentClassRoomConfig; a JSONException from building it is printed and
     * nothing is sent.
     */
    public void sendToUpdateOptions(String questionnaireId , String stuName ,long userId ,int index) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionnaireId",questionnaireId);
            jsonObject.put("stuName",stuName);
            jsonObject.put("userId",userId);
            jsonObject.put("index",index);

            Log.d("SurveyIMPresenter","sendToCompleteSurvey : jsonObject = "+jsonObject);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateBDefault();
            socketMessage.setDataString(jsonObject.toString());
            socketMessage.setMessageType(SURVEY_UPDATE_OPTION);

            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the config has no desk list; otherwise a plain contains check, e.g. list
     * [d1, d2] with id d2 gives true, id d3 gives false.
     */
    private boolean isInDesk(String deskTopId){
        List<String> deskTopList = StudentClassRoomConfig.getInstance().getAllDeskTopIds();
        boolean isInDesk= deskTopList != null && deskTopList.contains(deskTopId);
        Log.d("SurveyIMPresenter","isInDesk: deskTopList = "+deskTopList+" deskTopId = "+deskTopId+" isInDesk = "+isInDesk);
        return isInDesk;
    }

    /**
     * Returns a new list even when none is registered, so callers can always loop over it.
     */
    private List<OnSurveyMessageListener> copyMessageListenerList() {
        List<OnSurveyMessageListener> result = new ArrayList<>();
        if (onSurveyMessageListenerList != null) {
            result.addAll(onSurveyMessageListenerList);
        }
        return result;
    }

    /**
     * Clears the listeners before unregistering; a message arriving in between finds a null list
     * and returns false.
     */
    public void clearAll() {
        onSurveyMessageListenerList = null;
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * The list is created lazily; null listeners and ones already present (by equals) are ignored,
     * so each listener is called at most once per message.
     */
    public void addOnQuesMessageListener(OnSurveyMessageListener messageListener) {
        if (onSurveyMessageListenerList == null) {
            onSurveyMessageListenerList = new ArrayList<>();
        }
        if (messageListener != null && !onSurveyMessageListenerList.contains(messageListener)) {
            onSurveyMessageListenerList.add(messageListener);
        }
    }

    public void removeOnQuesMessageListener(OnSurveyMessageListener messageListener) {
        if (onSurveyMessageListenerList != null && messageListener != null) {
            onSurveyMessageListenerList.remove(messageListener);
        }
    }

    /**
     * Concrete class with empty callbacks so a subclass overrides only the events it needs; each
     * callback runs on the sHandler thread.
     */
    public static class OnSurveyMessageListener {
        protected void onOpenSurvey(SurveyBean surveyBean) {
        }

        protected void onCompleteSurvey(SurveyBean surveyBean) {
        }

        protected void onCloseSurvey(String data){}

        protected void onConnectTea() {
        }
    }
}
