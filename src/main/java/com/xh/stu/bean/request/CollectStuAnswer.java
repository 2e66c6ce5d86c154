/*
 * One collected page of a student's answer: its page index, image and thumbnail addresses,
 * keyboard text, task id and a wkJson string, passable as a Parcelable. The parcel constructor
 * reads the fields in the order writeToParcel writes them. It hands them to the second public
 * constructor, whose parameter order matches that write order.
 */
package com.xh.stu.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收藏的一页学生答案：手写的是图片地址，键盘的是该页答案的json(text)
 */
public class CollectStuAnswer implements Parcelable {
    private int index;
    private String imageUrl;
    private String thumbnail;
    private String text;
    private String taskId;
    private String wkJson;

    public CollectStuAnswer(String imageUrl, int index, String thumbnail, String text, String taskId, String wkJson) {
        this.imageUrl = imageUrl;
        this.index = index;
        this.thumbnail = thumbnail;
        this.text = text;
        this.taskId = taskId;
        this.wkJson = wkJson;
    }

    /**
     * Takes the same fields in parcel order, index and text first, and only reorders them and
     * delegates.
     */
    public CollectStuAnswer(int index, String text, String imageUrl, String thumbnail, String taskId, String wkJson) {
        this(imageUrl, index, thumbnail, text, taskId, wkJson);
    }

    public int getIndex() {
        return index;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public String getWkJson() {
        return wkJson;
    }

    @Override
    public String toString() {
        return "CollectStuAnswer{index=" + index + ", imageUrl='" + imageUrl + "', text='" + text + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with CollectStuAnswer(Parcel). Changing one side alone would
     * shift text, imageUrl and the rest into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(thumbnail);
        dest.writeString(taskId);
        dest.writeString(wkJson);
    }

    protected CollectStuAnswer(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<CollectStuAnswer> CREATOR = new Creator<CollectStuAnswer>() {
        @Override
        public CollectStuAnswer createFromParcel(Parcel in) {
            return new CollectStuAnswer(in);
        }

        @Override
        public CollectStuAnswer[] newArray(int size) {
            return new CollectStuAnswer[size];
        }
    };
}
