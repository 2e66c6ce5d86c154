/*
 * Carries one image folder's name, path, first image path, image count and list of image paths,
 * and can be passed between Android components as a Parcelable. The fields are written to a Parcel
 * in one fixed order and read back in the same order. CREATOR rebuilds instances through the
 * protected Parcel constructor.
 */
package com.xh.pictureprocess.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderInfo implements Parcelable {
    private String folderName;
    private String folderPath;
    private String firstImagePath;
    /**
     * Stored on its own and not derived from localImageList, so the two can disagree if only one
     * of them is set.
     */
    private int imageCount;
    /**
     * Starts empty for the no-argument constructor; the five-argument constructor and the setter
     * store the given list as is, including null.
     */
    private List<String> localImageList = new ArrayList<>();

    public ImageFolderInfo() {
    }

    public ImageFolderInfo(String folderName, String folderPath, String firstImagePath, int imageCount, List<String> localImageList) {
        this.folderName = folderName;
        this.folderPath = folderPath;
        this.firstImagePath = firstImagePath;
        this.imageCount = imageCount;
        this.localImageList = localImageList;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public List<String> getLocalImageList() {
        return localImageList;
    }

    public void setLocalImageList(List<String> localImageList) {
        this.localImageList = localImageList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor field for field; reordering
        // either side reads values into the wrong fields.
        dest.writeString(this.folderName);
        dest.writeString(this.folderPath);
        dest.writeString(this.firstImagePath);
        dest.writeInt(this.imageCount);
        dest.writeStringList(this.localImageList);
    }

    protected ImageFolderInfo(Parcel in) {
        this.folderName = in.readString();
        this.folderPath = in.readString();
        this.firstImagePath = in.readString();
        this.imageCount = in.readInt();
        this.localImageList = in.createStringArrayList();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, and newArray
     * sizes arrays of them.
     */
    public static final Creator<ImageFolderInfo> CREATOR = new Creator<ImageFolderInfo>() {
        @Override
        public ImageFolderInfo createFromParcel(Parcel source) {
            return new ImageFolderInfo(source);
        }

        @Override
        public ImageFolderInfo[] newArray(int size) {
            return new ImageFolderInfo[size];
        }
    };
}
