/*
 * Models one student row: identity, a pinyin form of the name with its first character, flags for
 * hand raised, invited and recording, an answer count, and the list of that student's audio
 * answers. The name is converted to pinyin once, in the constructor. The answer methods share one
 * list and reorder it in place. getRecentAudioAnswerInfoBean and setRecentAudioAnswerPreviewing
 * sort it by recordIndex from high to low, so the order seen through getAudioAnswerInfoBeanList
 * changes after those calls.
 */
package com.xh.audioanswer.tea.bean;

import com.github.promeg.pinyinhelper.Pinyin;
import com.xh.audioanswer.comm.bean.StudentOnceAudioAnswerInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 展示学生列表 bean
 */
public class AudioAnswerStudentBean {

    private int stuId; //学生Id
    private String stuChineseName; //学生名字
    private String namePinYin;  // 学生名字拼音
    private char firstLetter; //名字的首字母

    private boolean isHand; //是否举手
    private int answerCount; //回答次数
    private boolean isInvite;  //是否邀请播放
    private long addPlayListTime; //点击添加到展示列表的系统时间
    private boolean isRecording; //是否正在录音

    //此部分记录该学生所有的回答bean
    private List<StudentOnceAudioAnswerInfoBean> mAudioAnswerInfoBeanList;

    public AudioAnswerStudentBean(int stuId, String stuChineseName) {
        this.stuId = stuId;
        this.stuChineseName = stuChineseName;
        // The empty separator joins the syllables into one string. The name must be non-empty: for
        // an empty name the pinyin is empty, and taking its first char on the next line throws.
        this.namePinYin = Pinyin.toPinyin(stuChineseName, "");
        this.firstLetter = namePinYin.toCharArray()[0];
    }

    public String getStuChineseName() {
        return stuChineseName;
    }

    /**
     * Only the name changes; namePinYin and firstLetter keep the values derived in the constructor
     * unless they are set too.
     */
    public void setStuChineseName(String stuChineseName) {
        this.stuChineseName = stuChineseName;
    }

    public char getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(char firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public boolean isHand() {
        return isHand;
    }

    public void setHand(boolean hand) {
        isHand = hand;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setInvite(boolean invite) {
        isInvite = invite;
    }

    public long getAddPlayListTime() {
        return addPlayListTime;
    }

    public void setAddPlayListTime(long addPlayListTime) {
        this.addPlayListTime = addPlayListTime;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public List<StudentOnceAudioAnswerInfoBean> getAudioAnswerInfoBeanList() {
        return mAudioAnswerInfoBeanList;
    }

    /**
     * 获取最近拿一次回答的结构 StudentOnceAudioAnswerInfoBean
     * @return StudentOnceAudioAnswerInfoBean
     */
    public StudentOnceAudioAnswerInfoBean getRecentAudioAnswerInfoBean(){
        if (mAudioAnswerInfoBeanList != null && mAudioAnswerInfoBeanList.size() != 0){
            //先将本次回答排序，从大到小
            if (mAudioAnswerInfoBeanList.size()>1){
                // Subtracting o1 from o2 sorts by recordIndex descending, in place: indexes 1, 3,
                // 2 become 3, 2, 1, so the head is the highest index.
                Collections.sort(mAudioAnswerInfoBeanList, (o1, o2) ->
                        (o2.getRecordIndex()-o1.getRecordIndex()));
            }

            return mAudioAnswerInfoBeanList.get(0);
        }
        return null;
    }

    /**
     * 获取正在预览此同学本次回答 StudentOnceAudioAnswerInfoBean
     * @return StudentOnceAudioAnswerInfoBean
     */
    public StudentOnceAudioAnswerInfoBean getIsPreviewingAudioAnswerInfoBean(){
        if (mAudioAnswerInfoBeanList != null && mAudioAnswerInfoBeanList.size() !=0){
            // The first flagged answer in the current list order wins; right after
            // setRecentAudioAnswerPreviewing(true) that is the highest-index answer.
            for (StudentOnceAudioAnswerInfoBean bean :mAudioAnswerInfoBeanList){
                if(bean.isPreviewing()){
                    return bean;
                }
            }
           // No answer is flagged, so this falls back to the highest index, which also sorts the
           // list.
           return getRecentAudioAnswerInfoBean();
        }
        return null;
    }

    public void setAudioAnswerInfoBeanList(List<StudentOnceAudioAnswerInfoBean> mAudioAnswerInfoBeanList) {
        this.mAudioAnswerInfoBeanList = mAudioAnswerInfoBeanList;
    }

    /**
     * 增加本次回答的信息
     * @param infoBean StudentOnceAudioAnswerInfoBean.class
     */
    public void addAudioAnswerInfoBeanList(StudentOnceAudioAnswerInfoBean infoBean){
        // The list is created on the first add. Adds are not deduplicated, so the same answer can
        // appear twice.
        if (mAudioAnswerInfoBeanList == null){
            mAudioAnswerInfoBeanList = new ArrayList<>();
        }
        mAudioAnswerInfoBeanList.add(infoBean);
    }

    /**
     * 设置本次或者回答(如果本次有多条就取recordIndex最大的)是否正在预览,
     * 其余设置为非预览状态
     * @param isPreview 是否预览
     */
    public void setRecentAudioAnswerPreviewing(boolean isPreview){
        // A null or empty list leaves everything unchanged.
        if (mAudioAnswerInfoBeanList !=null && mAudioAnswerInfoBeanList.size()>0){

           int size = mAudioAnswerInfoBeanList.size();
            if (size == 1){
                // With one answer there is nothing to sort, so its flag is set to isPreview
                // directly.
                mAudioAnswerInfoBeanList.get(0).setPreviewing(isPreview);
            }else {
                Collections.sort(mAudioAnswerInfoBeanList, (o1, o2) ->
                        (o2.getRecordIndex()-o1.getRecordIndex()));

                // After this branch exactly one answer, the head, is previewing; with isPreview
                // false, none is.
                if (isPreview){
                    //需要都将其他状态改为 非预览状态
                    mAudioAnswerInfoBeanList.get(0).setPreviewing(true);
                    for (int i = 1; i < mAudioAnswerInfoBeanList.size(); i++) {
                        mAudioAnswerInfoBeanList.get(i).setPreviewing(false);
                    }
                }else {
                    for (int i = 0; i < mAudioAnswerInfoBeanList.size(); i++) {
                        mAudioAnswerInfoBeanList.get(i).setPreviewing(false);
                    }
                }
            }

        }
    }
}
