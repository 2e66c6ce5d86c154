/*
 * Data for the note-cache response.
 */
package com.xh.business_module.notemanager.bean;

import java.util.List;

/**
 * 任务的笔记缓存：老师同步区域的宽高和比例，及服务器上每页笔记的地址
 */
public class GetNoteCacheDataResponseBean {
    private String taskId;
    private int teaAreaWidth;
    private int teaAreaHeight;
    /**
     * 1 when the bean is built with new, as the recovery service does on failure.
     */
    private float teaScale = 1f;
    private List<NoteBean> notes;

    public String getTaskId() {
        return taskId;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public float getTeaScale() {
        return teaScale;
    }

    public List<NoteBean> getNotes() {
        return notes;
    }

    public static class NoteBean {
        private int pageNo;
        private String noteFrom; //"" 笔记，"draft" 草稿
        private String serverPath;

        public int getPageNo() {
            return pageNo;
        }

        public String getNoteFrom() {
            // A missing source is read as "", the same value as an ordinary note, so the table
            // lookup never gets null.
            return noteFrom == null ? "" : noteFrom;
        }

        public String getServerPath() {
            return serverPath;
        }
    }
}
