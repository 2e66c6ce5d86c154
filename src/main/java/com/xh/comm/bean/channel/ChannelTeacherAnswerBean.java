/*
 * Carries a teacher's answer for a task: board width and height as ints plus handwriting, keyboard
 * and image parameter strings. A parcel holds the base task id and flags first, then these five
 * values. The Parcel constructor reads them back in the same sequence, and CREATOR wraps that
 * constructor for Android's unmarshalling.
 */
package com.xh.comm.bean.channel;

import android.os.Parcel;

public class ChannelTeacherAnswerBean extends BaseChannelBean {
    private int boardWidth;
    private int boardHeight;
    private String handWritingParams;
    private String keyBoardParams;
    private String imageParams;

    public ChannelTeacherAnswerBean(String taskId, int boardWidth, int boardHeight, String handWritingParams, String keyBoardParams, String imageParams) {
        // Only the task id is set here; isSynMaterial and isDraft keep their default false.
        super(taskId);
        this.boardWidth = boardWidth;
        this.boardHeight = boardHeight;
        this.handWritingParams = handWritingParams;
        this.keyBoardParams = keyBoardParams;
        this.imageParams = imageParams;
    }

    public String getHandWritingParams() {
        return handWritingParams;
    }

    public void setHandWritingParams(String handWritingParams) {
        this.handWritingParams = handWritingParams;
    }

    public String getKeyBoardParams() {
        return keyBoardParams;
    }

    public void setKeyBoardParams(String keyBoardParams) {
        this.keyBoardParams = keyBoardParams;
    }

    public String getImageParams() {
        return imageParams;
    }

    public void setImageParams(String imageParams) {
        this.imageParams = imageParams;
    }

    public int getBoardWidth() {
        return boardWidth;
    }

    public void setBoardWidth(int boardWidth) {
        this.boardWidth = boardWidth;
    }

    public int getBoardHeight() {
        return boardHeight;
    }

    public void setBoardHeight(int boardHeight) {
        this.boardHeight = boardHeight;
    }

    /**
     * super(in) must run first because the base fields sit at the start of the parcel; then
     * boardWidth, boardHeight and the three strings are read in the order they were written.
     */
    protected ChannelTeacherAnswerBean(Parcel in) {
        super(in);
        this.boardWidth = in.readInt();
        this.boardHeight = in.readInt();
        this.handWritingParams = in.readString();
        this.keyBoardParams = in.readString();
        this.imageParams = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the base fields before these five values mirrors the read order of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.boardWidth);
        dest.writeInt(this.boardHeight);
        dest.writeString(this.handWritingParams);
        dest.writeString(this.keyBoardParams);
        dest.writeString(this.imageParams);
    }

    /**
     * Android uses this to rebuild instances and arrays from a parcel; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<ChannelTeacherAnswerBean> CREATOR = new Creator<ChannelTeacherAnswerBean>() {
        public ChannelTeacherAnswerBean createFromParcel(Parcel source) {
            return new ChannelTeacherAnswerBean(source);
        }

        public ChannelTeacherAnswerBean[] newArray(int size) {
            return new ChannelTeacherAnswerBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Delegates to the base, which returns 0, meaning the parcel carries no special contents
        // such as file descriptors.
        return super.describeContents();
    }

}
