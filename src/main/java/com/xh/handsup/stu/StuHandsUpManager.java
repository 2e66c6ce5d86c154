package com.xh.handsup.stu;

import com.google.gson.JsonObject;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * description: 学生举手. Raises the student's hand to the teacher over the socket (HANDS_UP,
 * data {stuId, stuName, taskId, ifSpeak}).
 */
public class StuHandsUpManager {
    /**
     * Message type that marks a hands-up message on the socket; the teacher side must check for
     * the same value.
     */
    public static final int HANDS_UP = 0x9C71;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile StuHandsUpManager instance;
    private boolean isInit;

    public static StuHandsUpManager getInstance() {
        if (instance == null) {
            synchronized (StuHandsUpManager.class) {
                if (instance == null) {
                    instance = new StuHandsUpManager();
                }
            }
        }
        return instance;
    }

    private StuHandsUpManager() {
    }

    /** Hands go up only in a sync that set this up. */
    public void init() {
        isInit = true;
    }

    /** ifSpeak: 1 when the student asks to speak (voice), 0 to just raise the hand. */
    public void sendStuHandsUpToTea(String taskId, int ifSpeak) {
        // Until init() has been called, every hands-up request is dropped silently.
        if (!isInit) {
            return;
        }
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        JsonObject data = new JsonObject();
        data.addProperty("stuId", config.getStudentId());
        data.addProperty("stuName", config.getNickName());
        // A null taskId is sent as an empty string, so the field is always present as a string.
        data.addProperty("taskId", taskId == null ? "" : taskId);
        data.addProperty("ifSpeak", ifSpeak);
        SocketMessage message = new SocketMessage().setDataString(data.toString()).setMessageType(HANDS_UP).setMessageCreateByWwz();
        // Sent only to the teacher id currently held in the classroom config.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, config.getTeacherId());
    }
}
