/*
 * Base data carrier for channel messages: holds a task id and two flags and writes them to an
 * Android Parcel in a fixed order. Subclasses call the base writeToParcel first and then append
 * their own fields. They also call the base Parcel constructor before reading their own values, so
 * the base bytes always come first in the parcel.
 */
package com.xh.comm.bean.channel;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseChannelBean implements Parcelable {
    protected String taskId;
    protected boolean isSynMaterial = false;
    protected boolean isDraft = false;

    public BaseChannelBean() {

    }

    public BaseChannelBean(String taskId, boolean isSynMaterial) {
        this.taskId = taskId;
        this.isSynMaterial = isSynMaterial;
    }

    public BaseChannelBean(String taskId, boolean isSynMaterial, boolean isDraft) {
        this.taskId = taskId;
        this.isSynMaterial = isSynMaterial;
        this.isDraft = isDraft;
    }

    public BaseChannelBean(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        // A null task id is reported as the empty string, though the field and the parcel may
        // still hold null.
        return taskId == null ? "" : taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isSynMaterial() {
        return isSynMaterial;
    }

    public void setSynMaterial(boolean synMaterial) {
        isSynMaterial = synMaterial;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean draft) {
        isDraft = draft;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        // Booleans travel as one byte, 1 for true and 0 for false; reading treats any non-zero
        // byte as true.
        dest.writeByte(this.isSynMaterial ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDraft ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads taskId, isSynMaterial and isDraft in exactly the order writeToParcel wrote them;
     * changing one side alone shifts every later value, subclass fields included.
     */
    protected BaseChannelBean(Parcel in) {
        this.taskId = in.readString();
        this.isSynMaterial = in.readByte() != 0;
        this.isDraft = in.readByte() != 0;
    }

}
