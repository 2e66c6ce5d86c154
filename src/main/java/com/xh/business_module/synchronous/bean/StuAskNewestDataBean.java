/*
 * Adds an int askType to the task id and student id kept by BaseSynChannelBean. All three are set
 * through one constructor.
 */
package com.xh.business_module.synchronous.bean;

/**
 * 学生主动获取老师端最新数据
 */
public class StuAskNewestDataBean extends BaseSynChannelBean{
    //获取同步数据类型
    private int askType;

    public StuAskNewestDataBean(String taskId, int stuId, int askType) {
        super(taskId, stuId);
        this.askType = askType;
    }

    public int getAskType() {
        return askType;
    }

    public void setAskType(int askType) {
        this.askType = askType;
    }

    /**
     * Prints only askType, leaving out taskId and stuId from the base class.
     */
    @Override
    public String toString() {
        return "StuAskNewestDataBean{" +
                "askType=" + askType +
                '}';
    }
}
