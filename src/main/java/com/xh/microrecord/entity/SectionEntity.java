package com.xh.microrecord.entity;

import java.io.File;

/**
 * One recorded section of a micro-lesson and where its files lie: the course folder (dirRoot)
 * holds the project file (name.tcwe) and the section folder with the sound (audio.amr) and the
 * action file; the packed course is dirRoot.mcwp.
 */
public class SectionEntity {
    private final String dirRoot;
    private final String name;
    private final String courseType;
    /**
     * Not part of the paths; set separately from the constructor values.
     */
    private long duration;
    private PowerPointEntity powerPointEntity;

    public SectionEntity(String dirRoot, String name, String courseType) {
        this.dirRoot = dirRoot;
        this.name = name;
        this.courseType = courseType;
    }

    public String getDirRoot() {
        return dirRoot;
    }

    public String getName() {
        return name;
    }

    /**
     * e.g. name "s1" gives "Layer_s1".
     */
    public String getNewLayerName() {
        return "Layer_" + name;
    }

    public String getSectionDirName() {
        return "section";
    }

    /**
     * e.g. dirRoot "/x/c1" gives "/x/c1/section".
     */
    public String getDirectory() {
        return dirRoot + File.separator + getSectionDirName();
    }

    public String getAudioFile() {
        return getDirectory() + File.separator + "audio.amr";
    }

    public String getActionFile() {
        // e.g. "/x/c1/section/s1-android_make".
        return getDirectory() + File.separator + name + "-android_make";
    }

    public String getTcwePath() {
        // The project file lies in the section folder: "/x/c1/section/s1.tcwe".
        return getDirectory() + File.separator + name + ".tcwe";
    }

    public String getCourseWareZipPath() {
        // Beside dirRoot, not inside it: "/x/c1" packs to "/x/c1.mcwp". A dirRoot ending in a
        // separator would put ".mcwp" inside the folder.
        return dirRoot + ".mcwp";
    }

    public String getCourseType() {
        return courseType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public PowerPointEntity getPowerPointEntity() {
        return powerPointEntity;
    }

    public void setPowerPointEntity(PowerPointEntity powerPointEntity) {
        this.powerPointEntity = powerPointEntity;
    }

    /**
     * The unit of the handwriting coordinates in the action file.
     */
    public String getAxisUnit() {
        return "px";
    }
}
