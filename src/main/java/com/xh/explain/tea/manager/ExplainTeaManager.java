/*
 * Tracks one explaining student by id and sends every explain message only to that student over
 * the teacher-to-student socket; while no student is chosen, each send is dropped. init must come
 * before startConversation, because taskId, width and height go into the START payload. The open
 * flag and the listener list are local state, reset by closeExplain and clear.
 */
package com.xh.explain.tea.manager;

import com.google.gson.JsonObject;
import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 老师端讲解管理类. The teacher lets one student explain on the shared screen:
 * startConversation asks that student (EXPLAIN_START), hangUpExplain ends it (EXPLAIN_END),
 * changedStuExplain shows the student the material explained (EXPLAIN_MATERIAL), clearTeaStrokes
 * wipes what was written (EXPLAIN_CLEAR).
 */
public class ExplainTeaManager {
    /**
     * These message types are read by the student-side manager's switch, so both sides must keep
     * the same values.
     */
    public static final int EXPLAIN_START = 0x9C81;
    public static final int EXPLAIN_END = 0x9C82;
    public static final int EXPLAIN_MATERIAL = 0x9C83;
    public static final int EXPLAIN_CLEAR = 0x9C84;

    private static volatile ExplainTeaManager instance;
    private final List<OnTutorTeaExplainListener> listeners = new ArrayList<>();
    private String taskId;
    private int width;
    private int height;
    private boolean isOpen;
    private boolean isSun;
    /**
     * Id of the student currently explaining. 0 means none, and send drops every message while it
     * is 0.
     */
    private int explainStuId;

    public static ExplainTeaManager getInstance() {
        if (instance == null) {
            synchronized (ExplainTeaManager.class) {
                if (instance == null) {
                    instance = new ExplainTeaManager();
                }
            }
        }
        return instance;
    }

    private ExplainTeaManager() {
    }

    /** The screen the explaining is on (width x height) and its task. */
    public void init(String taskId, int width, int height) {
        this.taskId = taskId;
        this.width = width;
        this.height = height;
    }

    public void openExplain(boolean... gravityOrientation) {
        isOpen = true;
    }

    /** Shows the explaining again, e.g. after the screen turned. */
    public void recoveryStuExplain(boolean... gravityOrientation) {
        // Becomes open only while a student is still chosen; with explainStuId at 0 it stays
        // closed.
        isOpen = explainStuId != 0;
    }

    public void closeExplain(boolean... removeAllView) {
        // Hanging up first lets the student receive EXPLAIN_END while the id is still set.
        hangUpExplain();
        isOpen = false;
    }

    public void startConversation(int stuId, String stuName) {
        // Switching from student 5 to student 7 sends EXPLAIN_END to 5 before the id becomes 7.
        // Choosing the same student again skips the hang-up and sends START again.
        if (explainStuId != 0 && explainStuId != stuId) {
            hangUpExplain();
        }
        explainStuId = stuId;
        isOpen = true;
        JsonObject data = new JsonObject();
        data.addProperty("taskId", taskId);
        data.addProperty("width", width);
        data.addProperty("height", height);
        data.addProperty("stuName", stuName);
        // The payload is a JSON string built from init's values, so init should run before this.
        send(EXPLAIN_START, data.toString());
    }

    public void hangUpExplain() {
        if (explainStuId != 0) {
            // The data is the bare taskId rather than JSON. The id is reset only after sending,
            // because send needs it to address the student.
            send(EXPLAIN_END, taskId);
            explainStuId = 0;
        }
    }

    public void changedStuExplain(int position, String url) {
        JsonObject data = new JsonObject();
        data.addProperty("position", position);
        data.addProperty("url", url);
        // Like every message here, this reaches nobody unless a student is explaining.
        send(EXPLAIN_MATERIAL, data.toString());
    }

    public void clearTeaStrokes() {
        send(EXPLAIN_CLEAR, taskId);
    }

    /** The explaining pen follows the quick write's light (sun) or dark board. */
    public void quickWriteSwitchColor(boolean isSun) {
        this.isSun = isSun;
    }

    public void addTeaExplainListener(OnTutorTeaExplainListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clear() {
        // Hangs up and closes before the listeners are dropped.
        closeExplain();
        listeners.clear();
    }

    private void send(int type, String data) {
        if (explainStuId != 0) {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(
                    new SocketMessage().setDataString(data).setMessageType(type).setMessageCreateByWwz(), explainStuId);
        }
    }
}
