/*
 * Parcelable summary of one student's corrected reply: student id, final score, a thumbnail URL
 * and an optional list of SendReplyStrokesFileBean entries. The public constructor does not set
 * the list, so it stays null until setStrokesFileBeanList is called. Fields are parcelled in a
 * fixed order that the parcel constructor reads back.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SendReplyInfoBean implements Parcelable {

    private int stuId;
    private int finalScore;
    private String thumbnailUrl;//原图缩略图

    private List<SendReplyStrokesFileBean> strokesFileBeanList;

    public SendReplyInfoBean(int stuId, int finalScore, String thumbnailUrl) {
        this.stuId = stuId;
        this.finalScore = finalScore;
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getFinalScore() {
        return finalScore;
    }

    public void setFinalScore(int finalScore) {
        this.finalScore = finalScore;
    }

    public List<SendReplyStrokesFileBean> getStrokesFileBeanList() {
        return strokesFileBeanList;
    }

    public void setStrokesFileBeanList(List<SendReplyStrokesFileBean> strokesFileBeanList) {
        this.strokesFileBeanList = strokesFileBeanList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.stuId);
        dest.writeInt(this.finalScore);
        dest.writeString(this.thumbnailUrl);
        // Each list element is written with its own writeToParcel; a null list is written as a
        // marker and read back as null.
        dest.writeTypedList(this.strokesFileBeanList);
    }

    protected SendReplyInfoBean(Parcel in) {
        this.stuId = in.readInt();
        this.finalScore = in.readInt();
        this.thumbnailUrl = in.readString();
        // Uses the element class's CREATOR, so that class's field order governs how each entry is
        // rebuilt.
        this.strokesFileBeanList = in.createTypedArrayList(SendReplyStrokesFileBean.CREATOR);
    }

    public static final Parcelable.Creator<SendReplyInfoBean> CREATOR = new Parcelable.Creator<SendReplyInfoBean>() {
        @Override
        public SendReplyInfoBean createFromParcel(Parcel source) {
            return new SendReplyInfoBean(source);
        }

        @Override
        public SendReplyInfoBean[] newArray(int size) {
            return new SendReplyInfoBean[size];
        }
    };
}
