/*
 * Holds one pasted picture of a page, built by ParseImgUtil from synced JSON with the page's tag
 * and index copied in. Its identity is the page tag and position alone, so two beans with
 * different paths or urls still count as the same picture.
 */
package com.xh.notestu.data.bean;

import android.text.TextUtils;

/**
 * A picture pasted on a note page (uniqueTag and index name the page; position orders the page's
 * pictures): its local file and, once uploaded, its url.
 */
public class NoteImgBean {
    private String uniqueTag;
    private long userId;
    private String classroomId;
    private int index;
    /**
     * Taken from the JSON, or from the picture's place in the array when absent; it also names the
     * downloaded file, position.webp.
     */
    private int position;
    /**
     * Set after download to the page's image folder plus position.webp.
     */
    private String imgPath;
    private String imgUrl;
    private boolean canEdit;

    public String getUniqueTag() {
        return uniqueTag;
    }

    public void setUniqueTag(String uniqueTag) {
        this.uniqueTag = uniqueTag;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    /** The same picture: the same page and place. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NoteImgBean)) {
            return false;
        }
        NoteImgBean other = (NoteImgBean) o;
        // TextUtils.equals treats two null tags as equal; userId, index, paths and urls are
        // ignored.
        return TextUtils.equals(uniqueTag, other.uniqueTag) && position == other.position;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals: a null tag with position 3 hashes to 3.
        return (uniqueTag == null ? 0 : uniqueTag.hashCode()) * 31 + position;
    }

    @Override
    public String toString() {
        return "NoteImgBean{uniqueTag='" + uniqueTag + "', position=" + position + ", imgPath='" + imgPath + "'}";
    }
}
