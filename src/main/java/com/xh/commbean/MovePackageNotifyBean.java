/*
 * Notifies listeners that classrooms or classroom packages were moved. It carries the moved ids,
 * the source and target folders and a map of the moved details. Everything except folderIds is
 * fixed by the constructor, and the map is stored as passed, so the sender and every reader share
 * one instance.
 */
package com.xh.commbean;

import android.text.TextUtils;

import com.xh.responsebean.ClassRoomDetail;

import java.util.HashMap;

/**
 * 课堂/课堂包被移动（隐藏、收藏、恢复）的通知。
 * 从课堂包里移出时带来源包 id（isMoveOut），从首页列表移入时来源为空（isMoveIn）。
 */
public class MovePackageNotifyBean {

    private final String classRoomIds;
    private final String fromFolderId;
    private final String toFolderId;
    private final HashMap<String, ClassRoomDetail> moveMap;
    /**
     * The only mutable field, filled by setFolderIds after construction; it stays null until then.
     */
    private String folderIds;

    public MovePackageNotifyBean(String classRoomIds, String fromFolderId, String toFolderId, HashMap<String, ClassRoomDetail> moveMap) {
        this.classRoomIds = classRoomIds;
        this.fromFolderId = fromFolderId;
        this.toFolderId = toFolderId;
        this.moveMap = moveMap;
    }

    public String getClassRoomIds() {
        return classRoomIds;
    }

    public String getFolderIds() {
        return folderIds;
    }

    public void setFolderIds(String folderIds) {
        this.folderIds = folderIds;
    }

    public String getFromFolderId() {
        return fromFolderId;
    }

    public HashMap<String, ClassRoomDetail> getMoveMap() {
        return moveMap;
    }

    /**
     * isMoveIn and isMoveOut are exact opposites, decided only by fromFolderId. A null or ""
     * source counts as moving in, so a bean built with fromFolderId "" reports isMoveIn true and
     * isMoveOut false.
     */
    public boolean isMoveIn() {
        return TextUtils.isEmpty(fromFolderId);
    }

    public boolean isMoveOut() {
        return !TextUtils.isEmpty(fromFolderId);
    }

    @Override
    public String toString() {
        return "MovePackageNotifyBean{classRoomIds='" + classRoomIds + "', folderIds='" + folderIds
                + "', fromFolderId='" + fromFolderId + "', toFolderId='" + toFolderId + "'}";
    }
}
