/*
 * Holds one teacher-side sign-in task result: the signed and unsigned student lists, per-class
 * tallies, greeting texts and task settings such as sign type, sign mode, timing and switches.
 * Plain getters and setters carry the data, with two derived answers: getIsFinish reports finished
 * whenever the classroom config says the class is offline, and isCamera tests the sign mode. The
 * object travels between components as a Parcelable, and the nested student and class lists and
 * the classroom detail travel inside it. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.xh.sign.tea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.sign.common.bean.SimpleClassDetailDataBean;

import java.util.ArrayList;

public class SignStuListResBean implements Parcelable {


    /**
     * Matches signType 3, the after-class feedback task listed in the signType comment.
     */
    public static final int END_FEED_BACK_TYPE = 3;

    /**
     * Matches signType 1, the before-class sign-in task.
     */
    public static final int SIGN_TYPE_CLASS_BEGIN = 1;
    /**
     * Compared with signMode; 1 means photo sign-in, per the signMode comment.
     */
    private static final int SIGN_CAMERA_TYPE = 1;
    /**
     * Lists of StudentSignInfo rows for students who have and have not signed; they go into the
     * parcel as typed lists.
     */
    private ArrayList<StudentSignInfo> signedMembers;
    private SimpleClassDetailDataBean simpleClassroomTeaDetail;
    private ArrayList<StudentSignInfo> unSignMembers;
    private String greeting;
    /**
     * 课前签到问候语，签到时，使用的精彩文案
     */
    private String curGreeting;
    /**
     * 下课收集精彩文案任务是否结束 isFinish=1结束 0未结束
     */
    private int isFinish;
    /**
     * 是否静音
     */
    private int isSilent;
    /**
     * 签到类型名称
     */
    private String signTypeName;
    /**
     * 签到类型  1--上课前签到、3--下课前反馈、4--非定时签到
     */
    private int signType;
    /**
     * 拍照签到 or 语音签到 1--拍照签到、2--语音签到
     */
    private int signMode;

    /**
     * 开关-是否开启伴音
     */
    private int isMusicOpen = 1;

    /**
     * 教师状态 0--离开中心 1--启动云监控
     */
    private int teaStatus;

    /**
     * 迟到时间分钟数
     */
    private long lateTime;

    /**
     * 剩余签到时间 单位：秒
     */
    private long remainTime;

    /**
     * 签到任务开始时间 单位：秒
     */
    private long startTime;

    /**
     * 班级考勤情况
     */
    private ArrayList<ClassSignInfoBean> classes;

    /**
     * 班级模式 1--非大班 2--大班
     */
    private int classMode;

    /**
     * No-arg constructor; here isMusicOpen keeps its default of 1, while the Parcel constructor
     * overwrites it with the stored value.
     */
    public SignStuListResBean() {
    }

    public ArrayList<StudentSignInfo> getSignedMembers() {
        return signedMembers;
    }

    public void setSignedMembers(ArrayList<StudentSignInfo> signedMembers) {
        this.signedMembers = signedMembers;
    }

    public SimpleClassDetailDataBean getSimpleClassroomTeaDetail() {
        return simpleClassroomTeaDetail;
    }

    public void setSimpleClassroomTeaDetail(SimpleClassDetailDataBean simpleClassroomTeaDetail) {
        this.simpleClassroomTeaDetail = simpleClassroomTeaDetail;
    }

    public ArrayList<StudentSignInfo> getUnSignMembers() {
        return unSignMembers;
    }

    public void setUnSignMembers(ArrayList<StudentSignInfo> unSignMembers) {
        this.unSignMembers = unSignMembers;
    }

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public String getCurGreeting() {
        return curGreeting;
    }

    public void setCurGreeting(String curGreeting) {
        this.curGreeting = curGreeting;
    }

    /**
     * In offline-class mode this always returns the FINISH code and ignores the stored isFinish;
     * otherwise it returns the stored 0 or 1 unchanged.
     */
    public int getIsFinish() {
        return ClassRoomConfig.getInstance().isOutLineClass() ? SignTaskState.FINISH.getCode() : isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public int getIsSilent() {
        return isSilent;
    }

    public void setIsSilent(int isSilent) {
        this.isSilent = isSilent;
    }

    public String getSignTypeName() {
        return signTypeName;
    }

    public void setSignTypeName(String signTypeName) {
        this.signTypeName = signTypeName;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public int getSignMode() {
        return signMode;
    }

    public void setSignMode(int signMode) {
        this.signMode = signMode;
    }

    public int getIsMusicOpen() {
        return isMusicOpen;
    }

    public void setIsMusicOpen(int isMusicOpen) {
        this.isMusicOpen = isMusicOpen;
    }

    public int getTeaStatus() {
        return teaStatus;
    }

    public void setTeaStatus(int teaStatus) {
        this.teaStatus = teaStatus;
    }

    public long getLateTime() {
        return lateTime;
    }

    public void setLateTime(long lateTime) {
        this.lateTime = lateTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public ArrayList<ClassSignInfoBean> getClasses() {
        return classes;
    }

    public void setClasses(ArrayList<ClassSignInfoBean> classes) {
        this.classes = classes;
    }

    public int getClassMode() {
        return classMode;
    }

    public void setClassMode(int classMode) {
        this.classMode = classMode;
    }

    /**
     * True only for signMode 1; voice mode 2 and an unset 0 both give false.
     */
    public boolean isCamera() {
        return getSignMode() == SIGN_CAMERA_TYPE;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order here differs from declaration order, and the Parcel constructor follows it
     * exactly; startTime and simpleClassroomTeaDetail come last, after classMode.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList accepts a null list and marks it, so a null roster comes back as null
        // rather than as an empty list.
        dest.writeTypedList(this.signedMembers);
        dest.writeTypedList(this.unSignMembers);
        dest.writeString(this.greeting);
        dest.writeString(this.curGreeting);
        dest.writeInt(this.isFinish);
        dest.writeInt(this.isSilent);
        dest.writeString(this.signTypeName);
        dest.writeInt(this.signType);
        dest.writeInt(this.signMode);
        dest.writeInt(this.isMusicOpen);
        dest.writeInt(this.teaStatus);
        dest.writeLong(this.lateTime);
        dest.writeLong(this.remainTime);
        dest.writeTypedList(this.classes);
        dest.writeInt(this.classMode);
        dest.writeLong(this.startTime);
        // Nested Parcelable; flags are passed through so the detail object writes itself under the
        // same parcel flags.
        dest.writeParcelable(this.simpleClassroomTeaDetail, flags);
    }

    /**
     * Each read mirrors a write in writeToParcel; reading one field out of order shifts every
     * later value and corrupts the object.
     */
    protected SignStuListResBean(Parcel in) {
        this.signedMembers = in.createTypedArrayList(StudentSignInfo.CREATOR);
        this.unSignMembers = in.createTypedArrayList(StudentSignInfo.CREATOR);
        this.greeting = in.readString();
        this.curGreeting = in.readString();
        this.isFinish = in.readInt();
        this.isSilent = in.readInt();
        this.signTypeName = in.readString();
        this.signType = in.readInt();
        this.signMode = in.readInt();
        this.isMusicOpen = in.readInt();
        this.teaStatus = in.readInt();
        this.lateTime = in.readLong();
        this.remainTime = in.readLong();
        // Class tallies are rebuilt with ClassSignInfoBean.CREATOR, matching the writeTypedList
        // call that stored them.
        this.classes = in.createTypedArrayList(ClassSignInfoBean.CREATOR);
        this.classMode = in.readInt();
        this.startTime = in.readLong();
        // The detail class's own class loader is needed so the parcel can find its CREATOR when
        // unparceling.
        this.simpleClassroomTeaDetail = in.readParcelable(SimpleClassDetailDataBean.class.getClassLoader());
    }

    /**
     * Required by Parcelable; hands the parcel to the protected constructor.
     */
    public static final Creator<SignStuListResBean> CREATOR = new Creator<SignStuListResBean>() {
        @Override
        public SignStuListResBean createFromParcel(Parcel source) {
            return new SignStuListResBean(source);
        }

        @Override
        public SignStuListResBean[] newArray(int size) {
            return new SignStuListResBean[size];
        }
    };
}
