/*
 * Parcelable holder of a list of Ma items plus index, width, height, senderScareSize and the isS
 * flag, on top of what BaseChannelBean keeps. writeToParcel writes the base part first, then the
 * list, the three ints, the float and the flag. The Parcel constructor reads them back in that
 * same order, so a field added to one side must be added at the same position in the other. getMas
 * never returns null.
 */
package com.xh.business_module.synchronous.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.comm.bean.channel.BaseChannelBean;
import com.xh.comm.bean.channel.Ma;

import java.util.ArrayList;
import java.util.List;

public class ChannelStokesBean extends BaseChannelBean implements Parcelable {
    /**
     * Passes taskId, material and matchSizeFlag to the base class. index, width, height and
     * senderScareSize stay 0.
     */
    public ChannelStokesBean(String taskId, List<Ma> mas, boolean material, boolean matchSizeFlag, boolean isS) {
        super(taskId, material, matchSizeFlag);
        this.mMas = mas;
        this.isS = isS;
    }

    /**
     * Calls the base no-arg constructor implicitly, so no task id is set here. Only the list and
     * the two display sizes are stored.
     */
    public ChannelStokesBean(List<Ma> mas, int widthOfShow, int heightOfShow) {
        this.mMas = mas;
        width = widthOfShow;
        height = heightOfShow;
    }

    public ChannelStokesBean(String taskId, List<Ma> mas) {
        super(taskId);
        this.mMas = mas;
    }

    public ChannelStokesBean(String taskId, List<Ma> mas, int index) {
        super(taskId);
        this.mMas = mas;
        this.index = index;
    }

    private List<Ma> mMas;
    private int index;
    private int width;
    private int height;
    private float senderScareSize;


    /**
     * When mMas is null, this returns a new empty list so callers can iterate over it. Items added
     * to that list are not stored in the bean.
     */
    public List<Ma> getMas() {
        return mMas == null ? new ArrayList<>() : mMas;
    }

    public float getSenderScareSize() {
        return senderScareSize;
    }

    public void setSenderScareSize(float senderScareSize) {
        this.senderScareSize = senderScareSize;
    }

    public void setMas(List<Ma> mas) {
        this.mMas = mas;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isS() {
        return isS;
    }

    public void setS(boolean isS) {
        this.isS = isS;
    }

    /**
     * Declared after its accessors. It stays false unless the first constructor or setS sets it.
     */
    private boolean isS;

    public static final Creator<ChannelStokesBean> CREATOR = new Creator<ChannelStokesBean>() {
        @Override
        public ChannelStokesBean createFromParcel(Parcel in) {
            return new ChannelStokesBean(in);
        }

        @Override
        public ChannelStokesBean[] newArray(int size) {
            return new ChannelStokesBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        // If mMas is null, writeTypedList writes a -1 length, and createTypedArrayList reads that
        // back as null, which getMas then hides.
        dest.writeTypedList(mMas);
        dest.writeInt(this.index);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeFloat(this.senderScareSize);
        // The boolean goes out as one byte, 1 or 0. The read side treats any nonzero byte as true.
        dest.writeByte(this.isS ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must follow the exact write order: base, list, index, width, height, float, byte. If
     * the width and height reads were swapped, the two sizes would come back exchanged with no
     * error.
     */
    protected ChannelStokesBean(Parcel in) {
        super(in);
        mMas = in.createTypedArrayList(Ma.CREATOR);
        index = in.readInt();
        width = in.readInt();
        height = in.readInt();
        senderScareSize = in.readFloat();
        isS = in.readByte() != 0;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ChannelStokesBean{" +
                "mMas=" + mMas +
                ", index=" + index +
                ", width=" + width +
                ", height=" + height +
                ", senderScareSize=" + senderScareSize +
                ", isS=" + isS +
                '}';
    }
}
