package com.xh.ws.socketrelation.bean;

import com.google.gson.Gson;

/**
 * One classroom socket message: its type, its data as text and the module that built it, which
 * MessageHandleHelper routes it by. Sent and received as this object's JSON.
 */
public class SocketMessage {
    private static final Gson GSON = new Gson();

    public int messageType;
    /** Sent as data: a String as it is, any other bean as its JSON. */
    public transient Object dataBean;
    private String data;
    private int forward;
    private String messageCreate;

    public static SocketMessage getInstance() {
        return new SocketMessage();
    }

    public SocketMessage setMessageType(int messageType) {
        this.messageType = messageType;
        return this;
    }

    /**
     * Same as setMessageType but returns nothing, as a plain bean setter.
     */
    public void setType(int type) {
        this.messageType = type;
    }

    public int getType() {
        return messageType;
    }

    public SocketMessage setDataBean(Object dataBean) {
        this.dataBean = dataBean;
        return this;
    }

    public SocketMessage setDataString(String data) {
        // Clears dataBean because getData() prefers it, and a bean left over from earlier would
        // hide this string.
        this.dataBean = null;
        this.data = data;
        return this;
    }

    public void setData(String data) {
        setDataString(data);
    }

    public String getData() {
        // dataBean, when set, wins over data. A String comes back unquoted, and any other bean
        // becomes JSON, e.g. a bean with field id = 3 gives {"id":3}.
        if (dataBean != null) {
            return dataBean instanceof String ? (String) dataBean : GSON.toJson(dataBean);
        }
        return data;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public int getForward() {
        return forward;
    }

    public String getMessageCreate() {
        return messageCreate;
    }

    /**
     * Records which module built the message; each setMessageCreate method fixes one of these
     * names.
     */
    private SocketMessage create(String by) {
        messageCreate = by;
        return this;
    }

    public SocketMessage setMessageCreateBDefault() {
        return create("default");
    }

    public SocketMessage setMessageCreateByWwz() {
        return create("wwz");
    }

    public SocketMessage setMessageCreateByCanvas() {
        return create("canvas");
    }

    public SocketMessage setMessageCreateOnline() {
        return create("online");
    }

    public SocketMessage setMessageCreateBFzl() {
        return create("fzl");
    }

    public SocketMessage setMessageCreateZtag() {
        return create("ztag");
    }

    public SocketMessage setMessageCreateBYjj() {
        return create("yjj");
    }

    /** true: built on the teacher side of the simple app, false: on the student side. */
    public SocketMessage setMessageCreateBYSimple(boolean fromTeacher) {
        return create(fromTeacher ? "simple_teacher" : "simple_student");
    }

    @Override
    public String toString() {
        // getData() serializes dataBean again on every call here.
        return "SocketMessage{type=" + messageType + ", create=" + messageCreate + ", forward=" + forward
                + ", data=" + getData() + "}";
    }
}
