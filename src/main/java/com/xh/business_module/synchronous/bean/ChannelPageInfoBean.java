/*
 * Carries the sync state of one page: a task id, the im flag, i, s, sx, sy, rs, ds, sop, isS and
 * iTea, plus optional scale and image-ratio beans. Each of the five constructors fills a different
 * subset. Fields a constructor skips keep Java defaults (null, 0 or false) until a setter fills
 * them. Nothing checks the values, and scaleBean and mImageRatioBean are set only through their
 * setters.
 */
package com.xh.business_module.synchronous.bean;

/**
 * 页面信息
 */
public class ChannelPageInfoBean {

    private String taskId;
    private int i;
    private boolean im;//是否是材料
    private String s;
    private int sx;
    private int sy;
    private String rs;
    private boolean sop;
    private String ds;
    private SynScaleInfoBean scaleBean;
    private SynSimpleImageRatioBean mImageRatioBean;
    //是否是简版
    private boolean isS;
    //是否来自老师端
    private boolean iTea;

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    /**
     * Leaves rs, ds, iTea, isS, scaleBean and the image-ratio bean at their defaults.
     */
    public ChannelPageInfoBean(String taskId, boolean im, int i, String s, int sx, int sy, boolean sop) {
        this.taskId = taskId;
        this.im = im;
        this.i = i;
        this.s = s;
        this.sx = sx;
        this.sy = sy;
        this.sop = sop;
    }

    /**
     * Same as the first constructor, plus rs. rs comes between s and sx in the parameter list, so
     * the two string arguments must not be swapped.
     */
    public ChannelPageInfoBean(String taskId, boolean im, int i, String s, String rs,
                               int sx, int sy, boolean sop) {
        this.taskId = taskId;
        this.im = im;
        this.i = i;
        this.s = s;
        this.rs = rs;
        this.sx = sx;
        this.sy = sy;
        this.sop = sop;
    }

    //来自老师
    public ChannelPageInfoBean(String taskId, boolean im, int i, String s, int sx, int sy, boolean sop, boolean iTea) {
        // This is the only constructor that sets iTea. The other constructors leave it false
        // unless setiTea is called.
        this.taskId = taskId;
        this.im = im;
        this.i = i;
        this.s = s;
        this.sx = sx;
        this.sy = sy;
        this.sop = sop;
        this.iTea = iTea;
    }

    /**
     * This differs from the iTea constructor only in its last parameter, so a String or a boolean
     * there picks the overload at compile time.
     */
    public ChannelPageInfoBean(String taskId, boolean im, int i, String s, int sx, int sy, boolean sop, String ds) {
        this.taskId = taskId;
        this.im = im;
        this.i = i;
        this.s = s;
        this.sx = sx;
        this.sy = sy;
        this.sop = sop;
        this.ds = ds;
    }

    /**
     * Shortest form: i, sx and sy stay 0, sop stays false, and rs and ds stay null.
     */
    public ChannelPageInfoBean(String taskId, boolean im, String s) {
        this.taskId = taskId;
        this.im = im;
        this.s = s;
    }

    public boolean isiTea() {
        return iTea;
    }

    public void setiTea(boolean iTea) {
        this.iTea = iTea;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isIm() {
        return im;
    }

    public void setIm(boolean im) {
        this.im = im;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public String getS() {
        return s;
    }

    /**
     * This sets the string field s. setS(boolean) further down writes the isS flag instead, and
     * the argument type decides which of the two runs.
     */
    public void setS(String s) {
        this.s = s;
    }

    public int getSx() {
        return sx;
    }

    public void setSx(int sx) {
        this.sx = sx;
    }

    public int getSy() {
        return sy;
    }

    public void setSy(int sy) {
        this.sy = sy;
    }

    public boolean isSop() {
        return sop;
    }

    public void setSop(boolean sop) {
        this.sop = sop;
    }

    public SynScaleInfoBean getScaleBean() {
        return scaleBean;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public void setScaleBean(SynScaleInfoBean scaleBean) {
        this.scaleBean = scaleBean;
    }

    public SynSimpleImageRatioBean getImageRatioBean() {
        return mImageRatioBean;
    }

    public void setImageRatioBean(SynSimpleImageRatioBean mImageRatioBean) {
        this.mImageRatioBean = mImageRatioBean;
    }

    public boolean isS() {
        return isS;
    }

    /**
     * This writes isS, not s, which is set by setS(String) above.
     */
    public void setS(boolean isS) {
        this.isS = isS;
    }

    /**
     * Prints only iTea, im, i, sop and isS. taskId, s, rs, ds, sx, sy and both nested beans never
     * show up in logs.
     */
    @Override
    public String toString() {
        return "ChannelPageInfoBean{" +
                " iTea="+iTea+
                ", 是否是材料=" + im +
                ", 索引=" + i +
                ", 草稿纸是否打开=" + sop +
                ", 是否是简版=" + isS +
                '}';
    }
}
