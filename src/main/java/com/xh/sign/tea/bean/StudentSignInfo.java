/*
 * Describes one student in a sign-in list or feed: name, id, sign and verify flags, photo links,
 * like count, the current user's like flag and a display type with optional content.
 * getShowContent builds the line shown for the entry from type, userName and content. The class is
 * an expandable list item whose item type and level are both fixed at 1. It is Parcelable; every
 * field except enter goes into the parcel, and read order matches write order.
 */
package com.xh.sign.tea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class StudentSignInfo extends AbstractExpandableItem implements Parcelable,
        MultiItemEntity {
    /**
     * Required by Parcelable; rebuilds a student through the protected Parcel constructor.
     */
    public static final Creator<StudentSignInfo> CREATOR = new Creator<StudentSignInfo>() {
        @Override
        public StudentSignInfo createFromParcel(Parcel source) {
            return new StudentSignInfo(source);
        }

        @Override
        public StudentSignInfo[] newArray(int size) {
            return new StudentSignInfo[size];
        }
    };
    private int likedCount; // 点赞数
    private String signUrl;   // 签到图片大图url
    private String signThumbnailUrl; // 签到图片缩略图url
    private boolean showPic; // 签到图片是否正在展示
    /**
     * Protected rather than private, so subclasses and this package can read the name and id
     * directly.
     */
    protected String userName;
    protected int userId;
    private int isSign; //1签到  0未签到
    private int isVerify; // 是否核实（0-未核实  1-核实）
    private int volumeQuality;
    private int type; // 展示类型（0-签到成功,1-发表内容）
    private String content; // 云助教内容 or 弹幕内容
    private int classroomStuCnt;  //班级总人数
    private int signedStuCnt; //已经签到的人数
    /**
     * 在点赞列表，用于标记当前用户是否点赞
     */
    private int currentUserLikedFlag = 0;

    public int getLikedCount() {
        return likedCount;
    }

    /**
     * Negative input is stored as 0, so a like count never drops below zero through this setter;
     * the Parcel constructor stores its value as read.
     */
    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount < 0 ? 0 : likedCount;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public String getSignThumbnailUrl() {
        return signThumbnailUrl;
    }

    public void setSignThumbnailUrl(String signThumbnailUrl) {
        this.signThumbnailUrl = signThumbnailUrl;
    }

    public boolean isShowPic() {
        return showPic;
    }

    public void setShowPic(boolean showPic) {
        this.showPic = showPic;
    }

    public int getCurrentUserLikedFlag() {
        return currentUserLikedFlag;
    }

    public void setCurrentUserLikedFlag(int currentUserLikedFlag) {
        this.currentUserLikedFlag = currentUserLikedFlag;
    }

    /**
     * Any non-zero flag counts as liked, not only 1.
     */
    public boolean isSignLike() {
        return currentUserLikedFlag != 0;
    }

    /**
     * Normalizes the flag to exactly 1 or 0.
     */
    public void setSignLike(boolean like) {
        if (like) {
            this.currentUserLikedFlag = 1;
        } else {
            this.currentUserLikedFlag = 0;
        }
    }

    /**
     * Type 0 gives the name followed by the fixed sign-success text, type 1 gives "name:  content"
     * with two spaces after the colon, and any other type gives an empty string.
     */
    public String getShowContent() {
        if (type == 0) {
            return userName + "签到成功~";
        } else if (type == 1) {
            return userName + ":  " + content;
        } else {
            return "";
        }
    }

    public StudentSignInfo() {
    }

    public int getClassroomStuCnt() {
        return classroomStuCnt;
    }

    public void setClassroomStuCnt(int classroomStuCnt) {
        this.classroomStuCnt = classroomStuCnt;
    }

    public int getSignedStuCnt() {
        return signedStuCnt;
    }

    public void setSignedStuCnt(int signedStuCnt) {
        this.signedStuCnt = signedStuCnt;
    }

    /**
     * Sets only name, sign state and volume quality; type stays 0, so getShowContent returns the
     * sign-success text for such an entry.
     */
    public StudentSignInfo(String name, int isSign, int volumeQuality) {
        this.userName = name;
        this.isSign = isSign;
        this.volumeQuality = volumeQuality;
    }

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public int getVolumeQuality() {
        return volumeQuality;
    }

    public void setVolumeQuality(int volumeQuality) {
        this.volumeQuality = volumeQuality;
    }

    public boolean isEnter() {
        return enter;
    }

    public void setEnter(boolean enter) {
        this.enter = enter;
    }

    /**
     * Not written to the parcel, so an unparceled copy always has enter false.
     */
    private boolean enter;

    public static final int SIGN_CLASS_TITLE = 2;

    /**
     * These match the isSign values 0 and 1 from the field comment above.
     */
    public static final int SIGN_STATUS_NOT_SIGNED = 0;
    public static final int SIGN_STATUS_SIGNED = 1;

    /**
     * Every student uses the same row type, 1, in a multi-item adapter whatever its sign state.
     */
    @Override
    public int getItemType() {
        return SIGN_STATUS_SIGNED;
    }

    /**
     * Level 1 places these entries one level below top-level items in the expandable list.
     */
    @Override
    public int getLevel() {
        return SIGN_STATUS_SIGNED;
    }

    @Override
    public String toString() {
        return "StudentSignInfo{" +
                "likedCount=" + likedCount +
                ", signUrl='" + signUrl + '\'' +
                ", signThumbnailUrl='" + signThumbnailUrl + '\'' +
                ", showPic=" + showPic +
                ", userName='" + userName + '\'' +
                ", userId=" + userId +
                ", isSign=" + isSign +
                ", isVerify=" + isVerify +
                ", volumeQuality=" + volumeQuality +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", classroomStuCnt=" + classroomStuCnt +
                ", signedStuCnt=" + signedStuCnt +
                ", currentUserLikedFlag=" + currentUserLikedFlag +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * showPic is written as a single byte 1 or 0, and the Parcel constructor reads any non-zero
     * byte back as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.likedCount);
        dest.writeString(this.signUrl);
        dest.writeString(this.signThumbnailUrl);
        dest.writeByte(this.showPic ? (byte) 1 : (byte) 0);
        dest.writeString(this.userName);
        dest.writeInt(this.userId);
        dest.writeInt(this.isSign);
        dest.writeInt(this.isVerify);
        dest.writeInt(this.volumeQuality);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeInt(this.classroomStuCnt);
        dest.writeInt(this.signedStuCnt);
        dest.writeInt(this.currentUserLikedFlag);
    }

    /**
     * Reads the fourteen written fields in the same order as writeToParcel.
     */
    protected StudentSignInfo(Parcel in) {
        this.likedCount = in.readInt();
        this.signUrl = in.readString();
        this.signThumbnailUrl = in.readString();
        this.showPic = in.readByte() != 0;
        this.userName = in.readString();
        this.userId = in.readInt();
        this.isSign = in.readInt();
        this.isVerify = in.readInt();
        this.volumeQuality = in.readInt();
        this.type = in.readInt();
        this.content = in.readString();
        this.classroomStuCnt = in.readInt();
        this.signedStuCnt = in.readInt();
        this.currentUserLikedFlag = in.readInt();
    }
}
