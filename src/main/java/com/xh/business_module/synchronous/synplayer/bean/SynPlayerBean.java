/*
 * Carries the overall synchronised-playback state: a status code plus either progress and room
 * details or total and online counts. It implements Parcelable, so writeToParcel and the Parcel
 * constructor must keep the same field order, and CREATOR rebuilds instances from a Parcel.
 */
package com.xh.business_module.synchronous.synplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 同步播放总体状态
 */
public class SynPlayerBean implements Parcelable{

    /**
     * Intended values for status; nothing in this class checks that status holds one of them, so
     * any int is accepted and passed through a Parcel unchanged.
     */
    public static final int SYNC_STATISTICS = 1;
    public static final int SYN_CHANGED_STATISTICS = 2;
    public static final int SYNC_PLAYER_STATE_PAUSE = 3;
    public static final int SYNC_PLAYER_STATE_PLAYING = 4;
    public static final int SYNC_PLAYER_STATE_PLAYING_AND_CLOSE_STATISTICS = 5;
    public static final int SYNC_PLAYER_STATE_PAUSE_AND_START_LIVE = 6;
    public static final int SYNC_PLAYER_STATE_PLAYING_AND_STOP_LIVE = 7;
    public static final int SYNC_PLAYER_STATE_CONTINUE = 8;
    public static final int SYNC_PRE_PLAYER_STATE_PAUSE = 9;
    public static final int SYNC_RESET_STATISTICS = 10;
    public static final int SYNC_PREPARE_LIST_PLAYER_STATE_PAUSE = 11;


    /**
     * 同步状态
     */
    private int status;
    /**
     * 播放进度
     */
    private int currentProgress;
    /**
     * 房间的id
     */
    private String roomId;
    /**
     * 总数
     */
    private int totalNum;
    /**
     * 在线数
     */
    private int onlineNum;

    /**
     * 是否打开快速填写界面
     */
    private boolean isShowQuickWrite;

    /**
     * Leaves totalNum and onlineNum at 0.
     */
    public SynPlayerBean(boolean isShowQuickWrite, int status, int currentProgress, String roomId) {
        this.isShowQuickWrite = isShowQuickWrite;
        this.status = status;
        this.currentProgress = currentProgress;
        this.roomId = roomId;
    }

    /**
     * Leaves isShowQuickWrite false, currentProgress 0 and roomId null, so readers must know which
     * constructor built the object.
     */
    public SynPlayerBean(int status, int totalNum, int onlineNum) {
        this.status = status;
        this.totalNum = totalNum;
        this.onlineNum = onlineNum;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public boolean isShowQuickWrite() {
        return isShowQuickWrite;
    }

    public void setShowQuickWrite(boolean showQuickWrite) {
        isShowQuickWrite = showQuickWrite;
    }

    @Override
    public String toString() {
        return "SynPlayerBean{" +
                ", status=" + status +
                ", currentProgress=" + currentProgress +
                ", roomId='" + roomId + '\'' +
                ", totalNum=" + totalNum +
                ", onlineNum=" + onlineNum +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeInt(this.currentProgress);
        dest.writeString(this.roomId);
        dest.writeInt(this.totalNum);
        dest.writeInt(this.onlineNum);
        // The boolean is written as one byte, 1 for true and 0 for false, and the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.isShowQuickWrite ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: status, currentProgress,
     * roomId, totalNum, onlineNum, then the flag byte. Reordering either side shifts every later
     * value.
     */
    protected SynPlayerBean(Parcel in) {
        this.status = in.readInt();
        this.currentProgress = in.readInt();
        this.roomId = in.readString();
        this.totalNum = in.readInt();
        this.onlineNum = in.readInt();
        this.isShowQuickWrite = in.readByte() != 0;
    }

    /**
     * Parcel-based reconstruction looks up this static field by name; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<SynPlayerBean> CREATOR = new Parcelable.Creator<SynPlayerBean>() {
        @Override
        public SynPlayerBean createFromParcel(Parcel source) {
            return new SynPlayerBean(source);
        }

        @Override
        public SynPlayerBean[] newArray(int size) {
            return new SynPlayerBean[size];
        }
    };
}
