package com.xh.comm.bean.channel;

import android.os.Parcel;

/**
 * Channel message of an audio (raise-hand) task; handed to the raise-hand dialog as its newest
 * result.
 */
public class AudioChannelBean extends BaseChannelBean {

    public AudioChannelBean(String taskId) {
        super(taskId);
    }

    /**
     * Has no fields of its own; the parent reads everything from the parcel.
     */
    protected AudioChannelBean(Parcel in) {
        super(in);
    }

    /**
     * Needed so unparcelling creates this class rather than the parent.
     */
    public static final Creator<AudioChannelBean> CREATOR = new Creator<AudioChannelBean>() {
        public AudioChannelBean createFromParcel(Parcel source) {
            return new AudioChannelBean(source);
        }

        public AudioChannelBean[] newArray(int size) {
            return new AudioChannelBean[size];
        }
    };
}
