/*
 * Holds one chat or sign-in message and tells a multi-item list adapter which row layout to use
 * for it. getItemType maps the raw type field: types 4 and 5 become the silent row and type 3 the
 * student-sign row. Every other message counts as the current user's own text or someone else's,
 * decided by comparing fromId with the app's user id. The class is Parcelable, so writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.xh.sign.tea.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.base.XHApplication;

public class ChatMsg implements Parcelable, MultiItemEntity {

    /**
     * Read when the class loads and read again by getItemType, so a later change of user id is
     * picked up.
     */
    private static String xhUserId = XHApplication.getXHUserId();
    /**
     * Row type values returned by getItemType; the "other" text type is negative, and 0 is
     * returned when no user id is known.
     */
    private final int TYPE_TEXT_ME = 1;
    private final int TYPE_TEXT_OTHER = -1;
    private final int TYPE_SILENT = 2;
    private final int TYPE_STU_SIGN = 3;

    /**
     * Required by Parcelable; rebuilds a message through the Parcel constructor.
     */
    public static final Creator<ChatMsg> CREATOR = new Creator<ChatMsg>() {

        @Override
        public ChatMsg createFromParcel(Parcel in) {
            return new ChatMsg(in);
        }

        @Override
        public ChatMsg[] newArray(int size) {
            return new ChatMsg[size];
        }
    };
    private long msgId;
    private String fromId;
    private String nickname;
    private String content;
    private long createdTime;
    private String extend;
    private String groupId;
    private int status;
    /**
     * 打卡 type = 3
     */
    private int type;

    public ChatMsg() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go into both
     * at the same position.
     */
    protected ChatMsg(Parcel in) {
        msgId = in.readLong();
        fromId = in.readString();
        nickname = in.readString();
        content = in.readString();
        createdTime = in.readLong();
        extend = in.readString();
        groupId = in.readString();
        status = in.readInt();
        type = in.readInt();
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeString(fromId);
        dest.writeString(nickname);
        dest.writeString(content);
        dest.writeLong(createdTime);
        dest.writeString(extend);
        dest.writeString(groupId);
        dest.writeInt(status);
        dest.writeInt(type);
    }

    /**
     * Example: type 5 gives 2 and type 3 gives 3; type 0 sent by the current user gives 1, sent by
     * anyone else gives -1, and gives 0 when the user id is null or empty.
     */
    @Override
    public int getItemType() {
        if (isSilent()) {
            return TYPE_SILENT;
        } else if (getType() == 3) {
            return TYPE_STU_SIGN;
        } else {
            // The static copy is refreshed here, so every instance sees the latest id and not just
            // the one read at class load.
            xhUserId = XHApplication.getXHUserId();
            return TextUtils.isEmpty(xhUserId) ? 0 : xhUserId.equals(fromId) ? TYPE_TEXT_ME : TYPE_TEXT_OTHER;
        }
    }

    /**
     * 讨论组禁言、设置控制时段
     */
    private boolean isSilent() {
        // Types 4 and 5 both count as silent, per the comment above: discussion-group mute and a
        // controlled time period.
        return getType() == 4 || getType() == 5;
    }
}
