package com.xh.microrecord.lisener;

/**
 * Told how a micro-lesson recording goes: its length while recording, then the packing of the
 * course file.
 */
public abstract class MicroRecordListener {

    public void onRecordProgress(long totalDuration) {
    }

    public void onPackageCourseStart() {
    }

    public void onPackageCourseProgress(int progress) {
    }

    /**
     * @param path     the packed course file
     * @param courseId the recording's id
     * @param duration its length in milliseconds
     */
    public void onPackageCourseComplete(String path, String courseId, long duration) {
    }

    /**
     * @param desc why the course file could not be packed
     */
    public void onPackageCourseFail(String desc) {
    }
}
