package com.xh.microrecord.entity;

/**
 * The document a micro-lesson was recorded over, written into its project file.
 */
public class PowerPointEntity {
    /**
     * A local copy when one is set, otherwise the zip file's URL.
     */
    private String path;
    private String noteDir;
    private String coverListData;

    public PowerPointEntity(String path, String noteDir, String coverListData) {
        this.path = path;
        this.noteDir = noteDir;
        this.coverListData = coverListData;
    }
}
