/*
 * Read-only snapshot of the material panel state for message 117: the kind of change, the panel
 * height in the sender's coordinates and whether the panel is open. There are no setters, so every
 * value is fixed at construction.
 */
package com.xh.business_module.synchronous.bean;

/**
 * 同步中辅助材料面板的状态（消息117）
 * code: 1 展开/收起后的状态，2 手动拖动的进度，3 收起关闭
 */
public class SynAttachMaterialBean {
    private int code;
    private String taskId;
    private int type; //材料类型
    private int sh; //面板高度（发送方坐标）
    private boolean io; //是否打开
    private boolean isS; //是否来自精简端

    public SynAttachMaterialBean(int code, String taskId, int type, int sh, boolean io) {
        this.code = code;
        this.taskId = taskId;
        this.type = type;
        this.sh = sh;
        this.io = io;
    }

    /**
     * Delegates to the five-argument constructor, then sets the source flag, which otherwise stays
     * false.
     */
    public SynAttachMaterialBean(int code, String taskId, int type, int sh, boolean io, boolean isS) {
        this(code, taskId, type, sh, io);
        this.isS = isS;
    }

    public int getCode() {
        return code;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getSh() {
        return sh;
    }

    public boolean isIo() {
        return io;
    }

    public boolean isS() {
        return isS;
    }
}
